/*
 * Unit checks on the crypto, file and free-space helpers, run under Robolectric so the storage
 * paths and free-space figures come from Device. Each test starts from Device.start's mounted
 * storage with half a mebibyte free.
 */
package apps.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.talvovik.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Before
	public void setUp() {
		Device.start();
	}

	@Test
	public void cryptoStringRoundTripAndKey() {
		MyCrypto crypto = new MyCrypto("a");
		String hidden = crypto.encrypt_String(".IMG_1.jpg");
		// ".IMG_1.jpg" is 10 bytes and each byte becomes two lowercase hex digits, giving 20
		// characters.
		assertTrue(hidden.matches("[0-9a-f]{20}"));
		assertEquals(".IMG_1.jpg", crypto.dencrypt_String(hidden));
		// The same text under a different key must give different output, and the wrong key must
		// not recover the text.
		assertNotEquals(hidden, new MyCrypto("user@example.coma").encrypt_String(".IMG_1.jpg"));
		assertNotEquals(".IMG_1.jpg", new MyCrypto("user@example.coma").dencrypt_String(hidden));
		// more UTF-8 bytes than the key has, in fewer characters
		String accents = new String(new char[600]).replace('\0', '\u00e9');
		hidden = crypto.encrypt_String(accents);
		// 600 'é' characters are 1200 UTF-8 bytes, and at two hex digits per byte that makes 2400
		// characters.
		assertEquals(2400, hidden.length());
		// The expected text is rebuilt from the UTF-8 bytes with the platform default charset,
		// which is what the decrypted text must equal.
		assertEquals(new String(accents.getBytes(StandardCharsets.UTF_8)), crypto.dencrypt_String(hidden));
	}

	@Test
	public void cryptoLongStringIsChunkedByKeyLength() {
		MyCrypto crypto = new MyCrypto("a");
		StringBuilder text = new StringBuilder();
		while (text.length() < 2500) {
			text.append("ok-").append(text.length());
		}
		String s = text.toString();
		String hidden = crypto.encrypt_String(s);
		// The long string must encrypt exactly as pieces of 1024, 1024 and the remaining (at least
		// 452) characters, each encrypted on its own and then joined.
		assertEquals(crypto.encrypt_String(s.substring(0, 1024)) + crypto.encrypt_String(s.substring(1024, 2048))
				+ crypto.encrypt_String(s.substring(2048)), hidden);
		assertEquals(s, crypto.dencrypt_String(hidden));
	}

	@Test
	public void cryptoFileRoundTrip() throws Exception {
		byte[] data = new byte[3000];
		new Random(1).nextBytes(data);
		ByteArrayOutputStream hidden = new ByteArrayOutputStream();
		assertTrue(new MyCrypto("a").encrypt(new ByteArrayInputStream(data), hidden));
		// Output is the same 3000 bytes long as the input, so the stream form adds no header or
		// padding.
		assertEquals(data.length, hidden.size());
		assertFalse(java.util.Arrays.equals(data, hidden.toByteArray()));
		ByteArrayOutputStream clear = new ByteArrayOutputStream();
		assertTrue(new MyCrypto("a").decrypt(new ByteArrayInputStream(hidden.toByteArray()), clear));
		assertArrayEquals(data, clear.toByteArray());
	}

	@Test
	public void sdcardNameRules() throws Exception {
		Sdcard sd = new Sdcard();
		File from = new File(Device.storage(), "DCIM");
		String to = Device.simpleDir().getPath();
		Device.simpleDir().mkdirs();
		byte[] data = Files.readAllBytes(Device.jpeg(new File(from, "IMG.jpg")).toPath());

		// hideFile moves the file: the source is gone and the copy in the target directory gains a
		// leading dot.
		assertTrue(sd.hideFile(from.getPath(), to, "IMG.jpg"));
		assertFalse(new File(from, "IMG.jpg").exists());
		assertArrayEquals(data, Files.readAllBytes(new File(to, ".IMG.jpg").toPath()));

		Device.restoredDir().mkdirs();
		// exporthideFile copies rather than moves: the dot is dropped in the export and the hidden
		// file stays.
		sd.exporthideFile(to, Device.restoredDir().getPath(), ".IMG.jpg");
		assertArrayEquals(data, Files.readAllBytes(new File(Device.restoredDir(), "IMG.jpg").toPath()));
		assertTrue(new File(to, ".IMG.jpg").exists());

		// unhideFile moves the file back and strips the dot.
		sd.unhideFile(to, from.getPath(), ".IMG.jpg");
		assertFalse(new File(to, ".IMG.jpg").exists());
		assertArrayEquals(data, Files.readAllBytes(new File(from, "IMG.jpg").toPath()));
		// Copying a file that does not exist must raise IOException rather than return quietly.
		assertThrows(IOException.class, () -> sd.copyFile(new File(from, "none.jpg"), new File(to, "none.jpg")));

		// The extension test ignores case, and ".jpg" appearing in the middle of a name does not
		// count.
		assertTrue(sd.isImageJpg(".IMG_1.JPG"));
		assertFalse(sd.isImageJpg(".jpg.VID_1.mp4"));
	}

	@Test
	public void freeSpaceRule() {
		Sdcard sd = new Sdcard();
		// Device.start registered 2^19 free blocks, so 1 MiB fits, but a request for the whole
		// available size is refused.
		assertTrue(sd.thereIsSpacefor(1L << 20));
		assertFalse(sd.thereIsSpacefor(sd.getAvailableSizeSdCard()));
		Device.noFreeSpace();
		// With zero free blocks, even a single byte is refused.
		assertFalse(sd.thereIsSpacefor(1L));
	}
}
