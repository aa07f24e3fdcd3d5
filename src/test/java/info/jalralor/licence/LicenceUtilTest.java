/*
 * Tests licence signing and checking, plus DateFormatter. Before all tests, the running JDK's
 * keytool creates an RSA key pair in a JKS store under a temporary directory and exports its
 * certificate. Tests sign with LicenceUtil or by hand with the private key, then check verify
 * against the certificate, covering plain signatures, expiring ones, tampered files and date
 * string conversions.
 */
package info.jalralor.licence;

import static org.junit.jupiter.api.Assertions.*;

import com.google.common.primitives.Bytes;
import com.google.common.primitives.Longs;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenceUtilTest {

	/**
	 * The bytes every signature here is made over.
	 */
	private static final byte[] MAC = {2, 0, 0, 0, 0, 9};
	private static final String PASS = "secret1";

	@TempDir
	static Path dir;
	static String ks, cer;

	@BeforeAll
	static void makeKeys() throws Exception {
		ks = dir.resolve("k.jks").toString();
		cer = dir.resolve("k.cer").toString();
		// The key pair is valid for 2 days.
		keytool("-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-storetype", "JKS", "-keystore", ks,
				"-storepass", PASS, "-keypass", PASS, "-alias", "lic", "-dname", "CN=Test", "-validity", "2");
		keytool("-exportcert", "-keystore", ks, "-storepass", PASS, "-alias", "lic", "-file", cer);
	}

	private static void keytool(String... args) throws Exception {
		// keytool is taken from java.home, so the test does not depend on PATH.
		List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString()));
		cmd.addAll(List.of(args));
		// stderr is merged into stdout and read fully before waitFor, so the process cannot block
		// on a full pipe. The output becomes the failure message.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), out);
	}

	private static String file(String name, byte[] content) throws IOException {
		return Files.write(dir.resolve(name), content).toString();
	}

	/** 8-byte big-endian expiry followed by the signature of MAC + expiry, as verify reads it. */
	private static byte[] expiring(long expires) throws Exception {
		KeyStore store = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(ks)) {
			store.load(in, PASS.toCharArray());
		}
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign((PrivateKey) store.getKey("lic", PASS.toCharArray()));
		// Longs.toByteArray gives 8 big-endian bytes. The signature covers MAC followed by expiry,
		// and the file holds the expiry followed by the signature.
		byte[] exp = Longs.toByteArray(expires);
		s.update(Bytes.concat(MAC, exp));
		return Bytes.concat(exp, s.sign());
	}

	@Test
	void plainSignatureVerifiesOnlyForItsData() throws Exception {
		String sig = dir.resolve("plain.sig").toString();
		LicenceUtil.sign(MAC, new FileInputStream(ks), "lic", PASS, sig);
		// 256 bytes is the signature size of a 2048-bit RSA key.
		assertEquals(256, Files.size(Paths.get(sig)));
		assertTrue(LicenceUtil.verify(MAC, cer, sig));
		// Changing only the last MAC byte must fail verification.
		assertFalse(LicenceUtil.verify(new byte[] {2, 0, 0, 0, 0, 8}, cer, sig));

		byte[] damaged = Files.readAllBytes(Paths.get(sig));
		// Flipping one bit of the signature gives false, not an exception.
		damaged[255] ^= 1;
		assertFalse(LicenceUtil.verify(MAC, cer, file("damaged.sig", damaged)));
	}

	@Test
	void expiringSignatureVerifiesUntilItsDate() throws Exception {
		long now = System.currentTimeMillis();
		// Expiry one day ahead, 86,400,000 ms, verifies.
		assertTrue(LicenceUtil.verify(MAC, cer, file("valid.sig", expiring(now + 86_400_000L))));

		// An expired licence is reported as an IOException with this message rather than as false.
		IOException e = assertThrows(IOException.class,
				() -> LicenceUtil.verify(MAC, cer, file("old.sig", expiring(now - 1000))));
		assertEquals("Срок действия ключа истек.", e.getMessage());

		byte[] moved = expiring(now + 86_400_000L);
		// Byte 7 is the lowest byte of the big-endian expiry, so flipping its low bit moves the
		// date by 1 ms, and the signature no longer matches.
		moved[7] ^= 1; // expiry changed after signing
		assertFalse(LicenceUtil.verify(MAC, cer, file("moved.sig", moved)));
	}

	@Test
	void dateFormatterConversions() {
		// Text in day.month.year form parses into those fields and formats back. The CBR parameter
		// uses slashes, a leap day formats, and dash-separated text throws
		// IllegalArgumentException.
		DateTime d = DateFormatter.stringToDateTime("05.03.2024");
		assertEquals(2024, d.getYear());
		assertEquals(3, d.getMonthOfYear());
		assertEquals(5, d.getDayOfMonth());
		assertEquals("05.03.2024", DateFormatter.dateTimeToString(d));
		assertEquals("05/03/2024", DateFormatter.dateTimeToCBRDateParameter(d));
		assertEquals("29.02.2024", DateFormatter.localDateToString(LocalDate.of(2024, 2, 29)));
		assertEquals(LocalDate.of(2023, 12, 31), DateFormatter.stringToLocalDate("31.12.2023"));
		assertThrows(IllegalArgumentException.class, () -> DateFormatter.stringToDateTime("2024-03-05"));
	}
}
