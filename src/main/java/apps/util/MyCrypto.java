/*
 * Scrambles bytes by XOR with a key buffer of about 1024 bytes, so the same operation both
 * encrypts and decrypts. setKey builds that buffer from a caller key padded with a built-in filler
 * string, and both transforms (cc, cc_string) read it with the index wrapping at its length.
 * Streams are processed in 1024-byte reads through the shared buf field, while strings are XORed
 * and written as lowercase hex, which dencrypt_String parses back. Because buf and the key buffer
 * are instance fields changed in place, one instance should not run two transforms at once.
 */
package apps.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Custom Cryptography based on key
 *
 */
public class MyCrypto {
    /**
     * Shared read buffer for the stream methods; cc XORs it in place, so after a call it holds
     * scrambled data, not input.
     */
    protected byte[] buf = new byte[1024];
    // for the Key
    byte[] buff_change = new byte[1024];
    /**
     * Filler placed after the caller key in setKey; setKey also overwrites this field with the
     * combined, truncated text, so a second setKey call pads with the previous key rather than the
     * original filler.
     */
    String key_fissa = "abcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzaabcdefghilmnopqrstuvzabcdefghilmnopqrstuvzabcdefghilmnopqrstuvza";
    String testo_prova = "";

    public MyCrypto() {

    }

    /**
     * Builds the key buffer at once; the no-argument constructor keeps the default buffer until
     * setKey is called.
     */
    public MyCrypto(String Chiave) {
        setKey(Chiave);
    }

    public void setKey(String key) {
        try {
            // The length check counts UTF-8 bytes while the truncation below counts characters.
            // Example: key "5a" becomes "5a" followed by the first 1022 filler characters, which
            // for ASCII text is 1024 bytes.
            if (key.getBytes("UTF-8").length <= 1024) {
                key_fissa = key + key_fissa;
                key_fissa = key_fissa.substring(0, 1024);
                buff_change = key_fissa.getBytes("UTF-8");
            } else {
                // Longer keys are cut to their first 1024 characters, and key_fissa is left
                // untouched in this branch.
                buff_change = key.substring(0, 1024).getBytes("UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole stream and returns it XORed; each read restarts the key at index 0 because
     * cc indexes from the start of buf. Returns null if a read fails, and the input stream is not
     * closed here.
     */
    public byte[] decrypt(InputStream in) {
        int numRead;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            while ((numRead = in.read(buf)) >= 0) {
                // cc transforms all 1024 bytes of buf, but only the first numRead are written, so
                // stale bytes left from a shorter final read never reach the output.
                bos.write(cc(buf), 0, numRead);
            }
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            bos = null;
        }
        return (bos != null) ? bos.toByteArray() : null;
    }

    /**
     * Encrypt a String
     *
     * @param testo which you want to encrypt
     * @return encrypted String
     */
    public String encrypt_String(String testo) {
        byte[] buffTemp;
        String crypted = "";
        try {
            // Compares the character count with the key length; text within the limit is XORed in
            // a single pass.
            if (testo.length() <= buff_change.length) {
                buffTemp = testo.getBytes("UTF-8");
                crypted = bytesToHex(cc_string(buffTemp));
            } else {
                String testo1;
                int buff_change_length = buff_change.length;
                int lengh_testo = testo.length();
                int posizione_start = 0;
                // Longer text is cut into key-length character slices, each XORed from key index 0
                // and appended as hex. Example: 2500 characters give slices of 1024, 1024 and 452.
                while (lengh_testo > 0) {
                    if (lengh_testo < buff_change_length)
                        testo1 = testo.substring(posizione_start);
                    else {
                        testo1 = testo.substring(posizione_start, posizione_start + buff_change_length);
                    }

                    buffTemp = testo1.getBytes("UTF-8");
                    crypted = crypted + bytesToHex(cc_string(buffTemp));

                    lengh_testo = lengh_testo - buff_change_length;
                    posizione_start = posizione_start + buff_change_length;
                }
            }
        } catch (Exception e) {
            // Errors are only printed; the hex built so far, possibly empty, is returned.
            e.printStackTrace();
        }
        return crypted;
    }

    /**
     * Decrypt a String
     *
     * @param code which you want to decrypt
     * @return decrypted String
     */
    public String dencrypt_String(String code) {
        // toByte turns the hex back into bytes, and cc XORs the whole sequence with the key index
        // wrapping every buff_change.length bytes.
        byte[] decrypted = cc(toByte(code));

        if (decrypted.length > 0) {
            int trim = 0;
            // Every zero byte found is counted, and the copy below keeps the first (length minus
            // that count) bytes.
            for (int i = decrypted.length - 1; i >= 0; i--) {
                if (decrypted[i] == 0) trim++;
            }
            if (trim > 0) {
                byte[] newArray = new byte[decrypted.length - trim];
                System.arraycopy(decrypted, 0, newArray, 0, decrypted.length - trim);
                decrypted = newArray;
            }
        }

        // Decodes with the platform default charset.
        String decrypted_s = new String(decrypted);
        return decrypted_s;

    }

    /**
     * Copies in to out, XORing each chunk; returns false on any exception and closes out in every
     * case, but never closes in.
     */
    public boolean encrypt(InputStream in, OutputStream out) {
        try {
            int numRead;
            while ((numRead = in.read(buf)) >= 0) {
                out.write(cc(buf), 0, numRead);
            }
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try { out.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        return true;
    }

    /**
     * Same XOR as encrypt, since applying the key twice restores the data; only IOException is
     * caught here.
     */
    public boolean decrypt(InputStream in, OutputStream out) {
        try {
            int numRead;
            while ((numRead = in.read(buf)) >= 0) {
                out.write(cc(buf), 0, numRead);
            }
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try { out.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        return true;
    }

    /**
     * Cryptography bytes of files
     *
     * @param c bytes of files
     * @return bytes crypted
     */
    protected byte[] cc(byte[] c) {
        // XORs in place and returns the same array. Example: data byte 0x41 with key byte 0x61
        // gives 0x20, and 0x20 with 0x61 gives 0x41 again.
        for (int i = 0; i < c.length; i++) {
            c[i] = (byte) (c[i] ^ buff_change[i % buff_change.length]);
        }

        return c;
    }

    /**
     * Cryptography bytes of String
     *
     * @param c bytes of String
     * @return bytes crypted
     */
    private byte[] cc_string(byte[] c) {
        // Same transform as cc, used for the bytes of strings.
        for (int i = 0; i < c.length; i++) {
            c[i] = (byte) (c[i] ^ buff_change[i % buff_change.length]);
        }

        return c;
    }

    /**
     * Emits two lowercase hex digits per byte, with a leading zero for values below 16: bytes {10,
     * -1} give "0aff". Returns null for null input.
     */
    private static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        } else {
            int len = data.length;
            String str = "";
            for (int i = 0; i < len; i++) {
                if ((data[i] & 0xFF) < 16)
                    str = str + "0" + java.lang.Integer.toHexString(data[i] & 0xFF);
                else
                    str = str + java.lang.Integer.toHexString(data[i] & 0xFF);
            }
            return str;
        }
    }

    /**
     * Parses each pair of characters as a base-16 byte; "ff" is 255 and byteValue turns it into
     * -1. An odd final character is ignored because len is halved by integer division.
     */
    private static byte[] toByte(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    /**
     * Closes both streams of an encryption or decryption, however it ended.
     */
    protected void closeStreams(InputStream in, OutputStream out) {
        try {
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a count of 1024-byte blocks into a percentage capped at 100. Example: i = 3 and
     * filesize = 4096 give 3072 * 100 / 4096 = 75, while i = 5 is capped at 4096 and gives 100. A
     * filesize of 0 yields NaN, which the int cast turns into 0.
     */
    protected int showProgressHidingFile(int i, double filesize) {

        double input_temp = i * 1024;
        if (input_temp > filesize) {
            input_temp = filesize;
        }

        return (int) (input_temp * 100 / filesize);
    }

}
