package jet.formula;

import static org.junit.Assert.assertTrue;

import jet.connect.DbValue;

import org.junit.Test;

public class fArrayTest {

	/** An array set to null stays null in its clone. */
	@Test
	public void theCloneOfANullArrayIsNull() {
		fBinaryArray array = new fBinaryArray(1);
		array.set((DbValue[]) null);
		assertTrue(((fArray) array.clone()).isNull());
	}
}
