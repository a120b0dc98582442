// Stands in for iText's PdfReader (iText is AGPL, not to be used): opens a PDF and checks the password of a protected one.
package com.itextpdf.text.pdf;

import com.itextpdf.text.exceptions.BadPasswordException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the file, checks the PDF header and end marker and, when the trailer names an /Encrypt
 * dictionary of the standard security handler (revisions 2 to 6), checks the password as a user
 * or owner password; no password stands for the empty user password.
 */
public class PdfReader {
    private static final byte[] PAD = {(byte) 0x28, (byte) 0xBF, (byte) 0x4E, (byte) 0x5E, (byte) 0x4E, (byte) 0x75,
            (byte) 0x8A, (byte) 0x41, (byte) 0x64, (byte) 0x00, (byte) 0x4E, (byte) 0x56, (byte) 0xFF, (byte) 0xFA,
            (byte) 0x01, (byte) 0x08, (byte) 0x2E, (byte) 0x2E, (byte) 0x00, (byte) 0xB6, (byte) 0xD0, (byte) 0x68,
            (byte) 0x3E, (byte) 0x80, (byte) 0x2F, (byte) 0x0C, (byte) 0xA9, (byte) 0xFE, (byte) 0x64, (byte) 0x53,
            (byte) 0x69, (byte) 0x7A};

    public PdfReader(String filename) throws IOException {
        this(filename, null);
    }

    public PdfReader(String filename, byte[] ownerPassword) throws IOException {
        // Reads the whole file into memory and, unlike iText's PdfReader, parses no
        // cross-reference table or objects, so a damaged body passes as long as the header, end
        // marker and password checks do.
        String pdf = new String(readAll(filename), StandardCharsets.ISO_8859_1);
        int header = pdf.indexOf("%PDF-");
        if (header < 0 || header > 1024) throw new IOException("PDF header signature not found.");
        if (pdf.lastIndexOf("%%EOF") < 0) throw new IOException("PDF end of file marker not found.");
        // Finds the encryption dictionary by a text search for the last /Encrypt instead of
        // reading it from the parsed trailer as iText does.
        String encrypt = encryptDictionary(pdf);
        if (encrypt == null) return;
        // Only the standard password handler is checked; iText can also open certificate-encrypted
        // files through its certificate constructors.
        if (!encrypt.contains("/Standard")) throw new BadPasswordException("Unknown security handler.");
        byte[] password = ownerPassword == null ? new byte[0] : ownerPassword;
        try {
            // A right password only lets construction finish: unlike iText, which keeps the key to
            // decrypt strings and streams, nothing is decrypted or kept, and this reader has no
            // page or content methods.
            if (!checkPassword(pdf, encrypt, password)) throw new BadPasswordException("Bad user password");
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static byte[] readAll(String filename) throws IOException {
        try (InputStream in = new FileInputStream(new File(filename))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** The text of the last /Encrypt entry's dictionary (inline or indirect), or null. */
    private static String encryptDictionary(String pdf) {
        int at = pdf.lastIndexOf("/Encrypt");
        if (at < 0) return null;
        Matcher ref = Pattern.compile("\\G\\s*(\\d+)\\s+(\\d+)\\s+R").matcher(pdf);
        if (ref.find(at + 8)) {
            Matcher obj = Pattern.compile("(?<!\\d)" + ref.group(1) + "\\s+" + ref.group(2) + "\\s+obj").matcher(pdf);
            int start = -1;
            while (obj.find()) start = obj.end();
            if (start < 0) return null;
            int end = pdf.indexOf("endobj", start);
            return pdf.substring(start, end < 0 ? pdf.length() : end);
        }
        int end = pdf.indexOf(">>", at);
        return pdf.substring(at + 8, end < 0 ? pdf.length() : end + 2);
    }

    private static boolean checkPassword(String pdf, String dict, byte[] password) throws GeneralSecurityException {
        int r = number(dict, "R", 2);
        byte[] o = string(dict, "O"), u = string(dict, "U");
        if (o == null || u == null) return false;
        if (r >= 5) {
            byte[] pw = Arrays.copyOf(password, Math.min(127, password.length));
            byte[] u48 = Arrays.copyOf(u, 48);
            return Arrays.equals(Arrays.copyOf(hash(r, pw, Arrays.copyOfRange(u, 32, 40), new byte[0]), 32), Arrays.copyOf(u, 32))
                    || Arrays.equals(Arrays.copyOf(hash(r, pw, Arrays.copyOfRange(o, 32, 40), u48), 32), Arrays.copyOf(o, 32));
        }
        int p = number(dict, "P", 0);
        // the key length is the encryption dictionary's own /Length, in bits (its crypt filters' /CF /Length is in bytes)
        int length = r == 2 ? 5 : number(dict.replaceAll("/CF\\s*<<(?:[^<>]|<<[^<>]*>>)*>>", ""), "Length", 40) / 8;
        boolean metadata = !dict.matches("(?s).*/EncryptMetadata\\s*false.*");
        byte[] id = firstId(pdf);
        if (checkUser(padded(password), o, u, p, id, r, length, metadata)) return true;
        // Owner password: it yields the key that decrypts /O into the padded user password.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] key = md5.digest(padded(password));
        if (r >= 3) for (int i = 0; i < 50; i++) key = md5.digest(Arrays.copyOf(key, length));
        key = Arrays.copyOf(key, length);
        byte[] user = o.length > 32 ? Arrays.copyOf(o, 32) : o;
        if (r == 2) {
            user = rc4(key, user);
        } else {
            for (int i = 19; i >= 0; i--) user = rc4(xor(key, i), user);
        }
        return checkUser(user, o, u, p, id, r, length, metadata);
    }

    private static boolean checkUser(byte[] paddedPassword, byte[] o, byte[] u, int p, byte[] id, int r, int length,
                                     boolean metadata) throws GeneralSecurityException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(paddedPassword);
        md5.update(Arrays.copyOf(o, 32));
        md5.update(new byte[]{(byte) p, (byte) (p >> 8), (byte) (p >> 16), (byte) (p >> 24)});
        md5.update(id);
        if (r >= 4 && !metadata) md5.update(new byte[]{-1, -1, -1, -1});
        byte[] key = md5.digest();
        if (r >= 3) for (int i = 0; i < 50; i++) key = md5.digest(Arrays.copyOf(key, length));
        key = Arrays.copyOf(key, length);
        if (r == 2) return Arrays.equals(rc4(key, PAD), Arrays.copyOf(u, 32));
        md5.update(PAD);
        byte[] x = rc4(key, md5.digest(id));
        for (int i = 1; i <= 19; i++) x = rc4(xor(key, i), x);
        return Arrays.equals(x, Arrays.copyOf(u, 16));
    }

    /** Hash of revision 5 (plain SHA-256) and revision 6 (ISO 32000-2 algorithm 2.B). */
    private static byte[] hash(int r, byte[] password, byte[] salt, byte[] userData) throws GeneralSecurityException {
        byte[] k = MessageDigest.getInstance("SHA-256").digest(concat(password, salt, userData));
        if (r == 5) return k;
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        for (int i = 0; ; i++) {
            byte[] round = concat(password, Arrays.copyOf(k, k.length), userData);
            byte[] k1 = new byte[round.length * 64];
            for (int j = 0; j < 64; j++) System.arraycopy(round, 0, k1, j * round.length, round.length);
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(k, 16), "AES"), new IvParameterSpec(Arrays.copyOfRange(k, 16, 32)));
            byte[] e = aes.doFinal(k1);
            int sum = 0;
            for (int j = 0; j < 16; j++) sum += e[j] & 0xFF;
            k = MessageDigest.getInstance(new String[]{"SHA-256", "SHA-384", "SHA-512"}[sum % 3]).digest(e);
            if (i >= 63 && (e[e.length - 1] & 0xFF) <= i - 31) return k;
        }
    }

    private static byte[] padded(byte[] password) {
        byte[] out = Arrays.copyOf(password, 32);
        int n = Math.min(32, password.length);
        System.arraycopy(PAD, 0, out, n, 32 - n);
        return out;
    }

    private static byte[] xor(byte[] key, int i) {
        byte[] out = key.clone();
        for (int j = 0; j < out.length; j++) out[j] ^= (byte) i;
        return out;
    }

    private static byte[] rc4(byte[] key, byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) s[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return out;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }

    /**
     * Reads the number by regex from the dictionary text, so an indirect value such as /Length 5 0
     * R yields 5, where iText would resolve the referenced object.
     */
    private static int number(String dict, String name, int otherwise) {
        Matcher m = Pattern.compile("/" + name + "\\s+(-?\\d+)").matcher(dict);
        return m.find() ? (int) Long.parseLong(m.group(1)) : otherwise;
    }

    /**
     * Uses the /ID array found last in the text, which need not be the trailer's; iText takes the
     * first string of the trailer's /ID array.
     */
    private static byte[] firstId(String pdf) {
        Matcher m = Pattern.compile("/ID\\s*\\[\\s*").matcher(pdf);
        int at = -1;
        while (m.find()) at = m.end();
        byte[] id = at < 0 ? null : parseString(pdf, at);
        return id == null ? new byte[0] : id;
    }

    private static byte[] string(String dict, String name) {
        Matcher m = Pattern.compile("/" + name + "\\s*(?=[(<])").matcher(dict);
        return m.find() ? parseString(dict, m.end()) : null;
    }

    /** A literal (...) or hex <...> string starting at i, as bytes. */
    private static byte[] parseString(String s, int i) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (s.charAt(i) == '<') {
            String hex = s.substring(i + 1, s.indexOf('>', i)).replaceAll("\\s", "");
            if (hex.length() % 2 == 1) hex += "0";
            for (int j = 0; j < hex.length(); j += 2) out.write(Integer.parseInt(hex.substring(j, j + 2), 16));
            return out.toByteArray();
        }
        if (s.charAt(i) != '(') return null;
        int depth = 0;
        for (int j = i; j < s.length(); j++) {
            char c = s.charAt(j);
            if (c == '\\') {
                char n = s.charAt(++j);
                int k = "nrtbf".indexOf(n);
                if (k >= 0) {
                    out.write("\n\r\t\b\f".charAt(k));
                } else if (n >= '0' && n <= '7') {
                    int v = 0, d = 0;
                    while (d < 3 && s.charAt(j) >= '0' && s.charAt(j) <= '7') { v = v * 8 + s.charAt(j++) - '0'; d++; }
                    j--;
                    out.write(v & 0xFF);
                } else if (n == '\r') {
                    if (s.charAt(j + 1) == '\n') j++;
                } else if (n != '\n') {
                    out.write(n);
                }
            } else if (c == '(') {
                if (depth++ > 0) out.write(c);
            } else if (c == ')') {
                if (--depth == 0) return out.toByteArray();
                out.write(c);
            } else {
                out.write(c);
            }
        }
        return out.toByteArray();
    }
}
