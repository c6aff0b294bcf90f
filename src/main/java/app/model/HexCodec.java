/*
 * Turns bytes into uppercase hex and builds the SHA-256 hex digest used as a request hash; an
 * instance only wraps a string that toString returns.
 */
package app.model;

public final class HexCodec {

    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    public final String value;

    public HexCodec(String str) {
        this.value = str;
    }

    public static String toHex(byte[] bArr) {
        char[] cArr = new char[bArr.length * 2];
        for (int i = 0; i < bArr.length; i++) {
            // Masking keeps negative bytes in 0 to 255: byte -1 becomes 255 and is written "FF",
            // and byte 26 is written "1A".
            int i2 = bArr[i] & 255;
            int i3 = i * 2;
            char[] cArr2 = HEX_DIGITS;
            cArr[i3] = cArr2[i2 >>> 4];
            cArr[i3 + 1] = cArr2[i2 & 15];
        }
        return new String(cArr);
    }

    /** SHA-256 of the UTF-8 text, as hex: the request's "hash" field. */
    public static String hash(String text) {
        // Any failure is printed and gives an empty string, so callers never see an exception.
        try {
            return toHex(java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public final String toString() {
        return this.value;
    }
}
