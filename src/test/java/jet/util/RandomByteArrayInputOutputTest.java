/*
 * Writes, seeks and overwrites in a RandomByteArrayInputOutput, then reads it all back.
 */
package jet.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RandomByteArrayInputOutputTest {

	@Test
	public void anOverwriteRunningPastTheEndIsKept() throws Exception {
		RandomByteArrayInputOutput data = new RandomByteArrayInputOutput();
		data.write(new byte[] { 1, 2, 3, 4 });
		data.seek(2);
		// Four bytes from position 2 cover positions 2 to 5: two replace the bytes 3 and 4, and
		// two extend the data from 4 to 6 bytes.
		data.write(new byte[] { 9, 9, 9, 9 });
		data.seek(0);
		byte[] read = new byte[6];
		assertEquals(6, data.read(read));
		assertArrayEquals(new byte[] { 1, 2, 9, 9, 9, 9 }, read);
		assertEquals(6, data.length());
	}
}
