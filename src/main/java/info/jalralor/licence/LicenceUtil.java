/*
 * Signs data with an RSA private key taken from a JKS keystore, and verifies such signatures
 * against an X.509 certificate, both with SHA256withRSA. Data and signature streams are read fully
 * into memory through readAll. A signature file of exactly 256 bytes is checked directly against
 * the data. A longer file also carries an expiry time, which is checked before verification. Input
 * streams are closed in finally blocks, and sign closes its output only when asked.
 */
package info.jalralor.licence;

import com.google.common.primitives.Longs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.joda.time.DateTime;

public class LicenceUtil {

	/**
	 * The same password unlocks both the keystore and the private-key entry under alias. Checked
	 * crypto errors become IOException, while KeyStoreException is rethrown unchecked.
	 */
	public static void sign(InputStream data, InputStream keystore, String alias, String password, OutputStream out, boolean closeStream) throws IOException {
		try {
			KeyStore keyStore = KeyStore.getInstance("JKS");
			keyStore.load(keystore, password.toCharArray());
			
			KeyStore.ProtectionParameter param = new KeyStore.PasswordProtection(password.toCharArray());
			KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(alias, param);
			PrivateKey pk = entry.getPrivateKey();
	
			Signature sign = Signature.getInstance("SHA256withRSA");
	        sign.initSign(pk);
	        sign.update(readAll(data));
			out.write(sign.sign());
		} catch (NoSuchAlgorithmException | CertificateException | UnrecoverableEntryException | InvalidKeyException | SignatureException e) {
			throw new IOException("Ошибка при создании файла подписи", e);
		} catch (KeyStoreException e) {
			throw new RuntimeException(e);
		} finally {
			// data and keystore are closed even when signing fails. out stays open when
			// closeStream is false, so the caller can keep writing to it.
			data.close();
			if (closeStream)
				out.close();
			keystore.close();
		}
	}
	
	public static void sign(byte[] data, InputStream keystore, String alias, String password, String outFile) throws IOException {
		// Opens outFile for the raw signature bytes and always closes it afterwards.
		sign(new ByteArrayInputStream(data), keystore, alias, password, new FileOutputStream(outFile), true);
	}
	
	
	public static boolean verify(InputStream data, InputStream certStream, InputStream signStream) throws IOException {
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			X509Certificate cer = (X509Certificate) factory.generateCertificate(certStream);

            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initVerify(cer);
            
            boolean result;
            byte[] mac = readAll(data);

             
            byte[] allFile = readAll(signStream);
            // 256 bytes matches an RSA signature made with a 2048-bit key, so a file of that size
            // is taken to hold only the signature.
            if (allFile.length == 256) {
	            sig.update(mac);
	            result = sig.verify(allFile);
            } else {
            	// The file holds extra key data in front of the 256-byte signature
            	byte[] key = new byte[mac.length + allFile.length - 256];
            	byte[] signClean = new byte[256];
            	
            	System.arraycopy(mac, 0, key, 0, mac.length);
            	for (int i = 0; i < allFile.length; i++) {
            		if (i < allFile.length - 256)
            			key[i+6] = allFile[i];
            		else
            			signClean[i - 8] = allFile[i]; 
            	}
            	// The expiry is read as a big-endian long from the eight bytes at offsets 6 to 13
            	// of the combined buffer and compared with the current time in milliseconds.
            	long expires = Longs.fromByteArray(new byte[] { key[6], key[7], key[8], key[9], key[10], key[11], key[12], key[13] });
            	long current = new DateTime().getMillis();
            	
            	// An expired key ends verification with an IOException instead of returning false.
            	if (expires - current < 0) {
            		throw new IOException("Срок действия ключа истек.");
            	}
            	// In this case the signature must cover the combined buffer, not the bare data.
            	sig.update(key);
	            result = sig.verify(signClean);
            }

            return result;
		} catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
			// Every crypto failure is reported as a damaged or unreadable key or signature file.
			throw new IOException("Файл  ключа или подписи поврежден или недоступен.");
		} finally {
			certStream.close();
			signStream.close();
			data.close();
		}
	}
	
	public static boolean verify(byte[] data, String certFile, String signatureFile) throws IOException {
		return verify(new ByteArrayInputStream(data), new FileInputStream(certFile), new FileInputStream(signatureFile));
	}
	
	private static byte[] readFile(String file) throws IOException {
		return readAll(new FileInputStream(file));
	}
	
	/**
	 * Copies the stream into a byte array in 1024-byte chunks while available() reports waiting
	 * bytes, then closes the stream in every case.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[1024];
			while (in.available() != 0) {
				int len = in.read(buf);
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
