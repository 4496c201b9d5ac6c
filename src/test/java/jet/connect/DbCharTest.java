package jet.connect;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.sql.Types;

import org.junit.Test;

/**
 * A string cell of an encoded column, converted for display.
 */
public class DbCharTest {

	/** Converting twice gives the same text, and the cell keeps the string it was given. */
	@Test
	public void convertingAnEncodedValueTwiceGivesTheSameText() {
		DbColDesc desc = new DbColDesc("S", Types.VARCHAR, 10, 0, 1);
		desc.setEncode(true);
		String stored = new String("caf\u00e9".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
		DbChar cell = new DbChar(desc);
		cell.set(stored);
		String first = cell.toConvertString();
		assertEquals(first, cell.toConvertString());
		assertEquals(stored, cell.get());
	}
}
