package info.jalralor.licence;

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

public class LicenceUtil {

    public static void sign(InputStream data,InputStream keystore , String alias ,String pass, OutputStream out,boolean closeOut ) throws IOException {
        try {
            KeyStore store = KeyStore.getInstance("JKS");
            store.load(keystore, pass.toCharArray());
            KeyStore.ProtectionParameter protParam =  new KeyStore.PasswordProtection(pass.toCharArray());
            KeyStore.PrivateKeyEntry pkEntry = (KeyStore.PrivateKeyEntry) store.getEntry(alias, protParam);
            PrivateKey pk = pkEntry.getPrivateKey();
            Signature sign = Signature.getInstance("SHA256withRSA");
            sign.initSign(pk);
            sign.update(readAll(data));
            out.write(sign.sign());
        }catch (NoSuchAlgorithmException|CertificateException|UnrecoverableEntryException|InvalidKeyException|SignatureException e){
            throw new IOException("Ошибка при создании файла подписи",e);
        } catch (KeyStoreException e) {
            throw new RuntimeException(e);
        } finally {
            data.close();
            if(closeOut)out.close();
            keystore.close();
        }
    }

    public static void sign(byte[] data,InputStream keystore , String alias ,String pass, String outFile ) throws IOException {
       sign(new ByteArrayInputStream(data),keystore , alias, pass,new FileOutputStream(outFile),true);

    }

    public static boolean verify(InputStream data, InputStream certStream, InputStream signStream) throws IOException {
        try {
        CertificateFactory fact = CertificateFactory.getInstance("X.509");
        X509Certificate cer = (X509Certificate) fact.generateCertificate(certStream);

        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initVerify(cer);
        sig.update(readAll(data));
        return sig.verify(readAll(signStream));
        }catch (CertificateException|NoSuchAlgorithmException|InvalidKeyException|SignatureException e){
            throw new IOException("Файл  ключа или подписи поврежден или недоступен");
        }finally {
            certStream.close();
            signStream.close();
            data.close();
        }

    }

    public static boolean verify(byte[] data, String certFile, String signatureFile) throws IOException {
        return verify(new ByteArrayInputStream(data),new FileInputStream(certFile),new FileInputStream(signatureFile));
    }

    private static byte[] readFile(String name) throws IOException {
        return readAll(new FileInputStream(name));
    }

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
