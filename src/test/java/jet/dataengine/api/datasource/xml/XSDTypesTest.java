/*
 * Checks how XML schema type names, with or without an xs or xsd prefix, map to JDBC column types,
 * and which type names are known or need a pattern.
 */
package jet.dataengine.api.datasource.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Types;

import org.junit.Test;

public class XSDTypesTest {

	@Test
	public void schemaTypesMapToTheColumnTypesOfTheDataSource() {
		assertEquals(Types.TIMESTAMP, XsdToDsDataTypeMap.getBestMatchType("xs:dateTime"));
		assertEquals(Types.DATE, XsdToDsDataTypeMap.getBestMatchType("date"));
		// Unsigned types move one size up: unsignedShort becomes INTEGER, unsignedInt BIGINT and
		// unsignedLong DECIMAL.
		assertEquals(Types.INTEGER, XsdToDsDataTypeMap.getBestMatchType("xsd:unsignedShort"));
		assertEquals(Types.BIGINT, XsdToDsDataTypeMap.getBestMatchType("unsignedInt"));
		assertEquals(Types.DECIMAL, XsdToDsDataTypeMap.getBestMatchType("unsignedLong"));
		assertEquals(Types.VARCHAR, XsdToDsDataTypeMap.getBestMatchType("NMTOKEN"));
		// gYear has no date column type here and becomes VARCHAR.
		assertEquals(Types.VARCHAR, XsdToDsDataTypeMap.getBestMatchType("gYear"));
		assertEquals(Types.BLOB, XsdToDsDataTypeMap.getBestMatchType("base64Binary"));
		// An unknown type gives -1 and is not valid.
		assertEquals(-1, XSDTypes.getXSDIntTypeByStr("xs:myOwnType"));
		assertFalse(XSDTypes.isValidType("xs:myOwnType"));
		// time needs a pattern and plain string does not.
		assertTrue(XSDTypes.isNeedPattern("xs:time"));
		assertFalse(XSDTypes.isNeedPattern("string"));
	}
}
