/*
 * Checks that AllNumberFormat parses text into the DbDecimal of a column with scale 2.
 */
package jet.util;

import static org.junit.Assert.assertEquals;

import java.sql.Types;

import jet.connect.DbColDesc;
import jet.connect.DbDecimal;

import org.junit.Test;

public class AllNumberFormatTest {

	@Test
	public void decimalTextIsReadAsWritten() throws Exception {
		DbDecimal value = new DbDecimal(new DbColDesc("PRICE", Types.DECIMAL, 10, 2, 1));
		// Through a double, 1.005 would be held slightly below itself and round to 1.00; read as
		// exact decimal text, rounding half up gives 1.01.
		new AllNumberFormat("#,##0.###").parse(value, "1.005");
		// rounded half up to the column scale
		assertEquals("1.01", value.get().toString());
	}
}
