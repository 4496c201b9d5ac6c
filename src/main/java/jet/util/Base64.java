/*
 * Thin wrappers over java.util.Base64: the basic encoder for output and the MIME decoder for
 * input. The String forms go through ISO 8859-1, so each character becomes one byte, and
 * characters above 255 turn into the charset's replacement byte.
 */
package jet.util;

import java.io.IOException;

/**
 * Base64 encoding (RFC 2045 alphabet, with padding, no line breaks) of bytes and of the ISO 8859-1
 * bytes of strings.
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	/**
	 * Encodes the ISO 8859-1 bytes of the string.
	 */
	public static byte[] encode(String data) {
		return encode(data.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
	}

	/**
	 * Decodes base64 text; line breaks and other characters outside the alphabet are skipped.
	 *
	 * @throws IOException when the text is not base64
	 */
	public static byte[] decode(byte[] data) throws IOException {
		try {
			// The MIME decoder skips characters outside the alphabet, such as line breaks, but
			// still rejects malformed padding.
			return java.util.Base64.getMimeDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			// The unchecked IllegalArgumentException is turned into the checked IOException this
			// method declares.
			throw new IOException("Invalid base64 data: " + e.getMessage());
		}
	}

	public static byte[] decode(String data) throws IOException {
		return decode(data.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
	}
}
