/*
 * Checks how XMLElement.add places a child when the position is counted over the mixed list of
 * attributes and sub-elements.
 */
package jet.universe.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class XMLElementTest {

	/**
	 * A plain String-typed element; the other constructor arguments are left null or false.
	 */
	private static XMLElement element(String name) {
		return new XMLElement(name, "String", null, null, false, false, null, false);
	}

	/**
	 * A child inserted at a position of the children goes among the sub-elements or attributes at
	 * the place of the children of its kind before it.
	 */
	@Test
	public void childInsertedAtAPositionAfterChildrenOfTheOtherKind() {
		XMLElement root = element("root");
		XMLAttribute a1 = new XMLAttribute("a1");
		root.add(a1, -1);
		root.add(new XMLAttribute("a2"), -1);
		XMLElement child = element("child");
		// Position 2 is after both attributes, and no sub-element precedes it there, so the child
		// becomes the first sub-element while the attributes keep their order.
		root.add(child, 2);

		assertEquals(3, root.getChildren().size());
		assertEquals(1, root.getSubElements().length);
		assertSame(child, root.getSubElements()[0]);
		assertEquals(2, root.getAttributes().length);
		assertSame(a1, root.getAttributes()[0]);
	}
}
