package xls;

import java.io.UnsupportedEncodingException;

/**
 * A set of basic utilities for working with strings.
 */
public abstract class StringUtil {
	static {
        loader.NativeLoader.load();
    }
	
	/**
	 * Java's name for UTF-16 little-endian, whose encoder may prepend a byte order mark.
	 */
	public static final String ENCODING = "UnicodeLittle";

	/**
	 * Converts the given {@code String} to a byte array using the {@code UnicodeLittle} encoding and copies it into the given buffer at the specified offset. 
	 * @param string	The {@code String} to convert.
	 * @param array		The buffer into which the byte array is copied.
	 * @param offset	The offset at which to copy the byte array.
	 */
	public static void writeUnicodeLE(final String string, final byte[] array, final int offset) {
		byte[] temp = null;
		try {
			temp = string.getBytes(ENCODING);
			// drop the byte order mark if the encoder wrote one
			if (temp.length == (2 + (string.length() * 2))) {
			    // A mark adds exactly two bytes, since every char encodes to two: "ab" encodes to
			    // 6 bytes and is trimmed to 4.
			    byte trimmed[] = new byte[temp.length - 2];
	            System.arraycopy(temp, 2, trimmed, 0, trimmed.length);
	            temp = trimmed;
			}
		} catch (UnsupportedEncodingException usee) {}
		// The caller must leave room for 2 * string.length() bytes from offset, or arraycopy
		// throws.
		System.arraycopy(temp, 0, array, offset, temp.length);
	}
	
	/**
	 * Reads the specified number of characters from the given array at the specified offset and returns the {@code String} they represent.
	 * @param chars			The number of characters to read.
	 * @param startIndex	The index at which to begin reading.
	 * @param array			The array from which to read.
	 * @return				The {@code String} represented by the characters read.
	 */
	public static String readUnicodeLE(final int chars, final int startIndex, final byte[] array) {
		try {
			// Each character takes two bytes, so chars = 3 copies six bytes from startIndex;
			// reading past the array end throws.
			final byte temp[] = new byte[2 * chars];
			System.arraycopy(array, startIndex, temp, 0, temp.length);
			return new String(temp, ENCODING);
		} catch (UnsupportedEncodingException usee) {
			return "";
		}
	}
}
