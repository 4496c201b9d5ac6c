/*
 * Feeds FetchJsonSchema a JSON array whose objects disagree on "a" (an array, then null) and
 * checks that "b" still lands under the object root and "a" gains no sub-elements.
 */
package jet.dataengine.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;

import jet.universe.xml.XMLElement;

import org.junit.Test;

public class FetchJsonSchemaTest {

	@Test
	public void keyThatIsNullAfterAnArrayKeepsTheNextKeysUnderTheObject() throws Exception {
		String text = "[{\"a\":[1,2],\"b\":1},{\"a\":null,\"b\":2}]";
		XMLElement root = FetchJsonSchema.fetchRoot(new ByteArrayInputStream(text.getBytes("UTF-8")));

		assertNotNull(root.getSubEltByName("b"));
		assertEquals(0, root.getSubEltByName("a").getSubElements().length);
	}
}
