/*
 * Converts UTF-16BE bytes to UTF-8 by decoding them strictly to chars and encoding those again.
 */
package com.mirevo.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Converts between Unicode encodings.
 */
public class UnicodeConverter {

	/**
	 * Converts big-endian UTF-16 bytes (as font name tables store them) to UTF-8 bytes.
	 *
	 * @throws CharacterCodingException when the bytes are not valid UTF-16 (an odd length or an
	 *                                  unpaired surrogate)
	 */
	public static byte[] ConvertUTF16toUTF8(byte[] utf16) throws CharacterCodingException {
		// REPORT makes decode throw on bad input instead of putting replacement characters in its
		// place.
		CharBuffer chars = StandardCharsets.UTF_16BE.newDecoder()
				.onMalformedInput(CodingErrorAction.REPORT)
				.onUnmappableCharacter(CodingErrorAction.REPORT)
				.decode(ByteBuffer.wrap(utf16));
		ByteBuffer bytes = StandardCharsets.UTF_8.encode(chars);
		// Only the remaining bytes are copied, because the encoded buffer's backing array can be
		// larger than its content.
		byte[] result = new byte[bytes.remaining()];
		bytes.get(result);
		return result;
	}
}
