/*
 * Stores a LinkPar condition with toString and reads it back from that text.
 */
package jet.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LinkParTest {

	@Test
	public void conditionSurvivesItsStoredForm() {
		LinkPar par = new LinkPar("custId", "Customer ID", 4, "CUST", "Cust");
		String stored = par.toString();
		assertEquals('}', stored.charAt(stored.length() - 1));

		// a list of conditions is cut at each '}' before reading
		LinkPar read = new LinkPar(stored.substring(0, stored.length() - 1));
		// The left column name comes back upper-cased; the other parts come back as given.
		assertEquals("CUSTID", read.left);
		assertEquals("Customer ID", read.blLeft);
		assertEquals(4, read.oper);
		assertEquals("CUST", read.right);
		assertEquals("Cust", read.blRight);
		// Writing the read condition out reproduces the stored text exactly.
		assertEquals(stored, read.toString());
	}
}
