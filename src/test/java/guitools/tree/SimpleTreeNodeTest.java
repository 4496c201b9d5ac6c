/*
 * A node built with a null first argument rejects the empty string as its text.
 */
package guitools.tree;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SimpleTreeNodeTest {

	@Test
	public void emptyTextIsNotValidWithoutManager() {
		assertFalse(new SimpleTreeNode(null, "node").isTextValid(""));
	}
}
