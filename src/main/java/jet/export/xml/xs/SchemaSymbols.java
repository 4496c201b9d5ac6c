/*
 * Interned name constants for XML Schema elements and attributes, plus the schema and
 * schema-instance namespace URIs. Because intern() returns the canonical instance, these constants
 * compare with == to other interned strings of the same text.
 */
package jet.export.xml.xs;

/**
 * Names of the XML Schema elements and attributes and the schema namespace URIs used when
 * reading and writing schemas.
 */
public final class SchemaSymbols
{
	/**
	 * Holds constants only, and the private constructor keeps it from being instantiated.
	 */
	private SchemaSymbols()
	{
	}

	/**
	 * Namespace of the xsi attributes placed in instance documents.
	 */
	public static final String URI_XSI = "http://www.w3.org/2001/XMLSchema-instance".intern();
	/**
	 * Namespace of the schema vocabulary itself.
	 */
	public static final String URI_SCHEMAFORSCHEMA = "http://www.w3.org/2001/XMLSchema".intern();
	/**
	 * The xsi attribute giving a schema for documents that have no target namespace.
	 */
	public static final String XSI_NONAMESPACESCHEMALOCATION = "noNamespaceSchemaLocation".intern();

	// schema elements
	public static final String ELT_ALL = "all".intern();
	public static final String ELT_ATTRIBUTE = "attribute".intern();
	public static final String ELT_CHOICE = "choice".intern();
	public static final String ELT_COMPLEXCONTENT = "complexContent".intern();
	public static final String ELT_COMPLEXTYPE = "complexType".intern();
	public static final String ELT_ELEMENT = "element".intern();
	public static final String ELT_ENUMERATION = "enumeration".intern();
	public static final String ELT_EXTENSION = "extension".intern();
	public static final String ELT_LIST = "list".intern();
	/**
	 * A notation declaration carries its identifier in the attribute named by ATT_PUBLIC.
	 */
	public static final String ELT_NOTATION = "notation".intern();
	public static final String ELT_PATTERN = "pattern".intern();
	public static final String ELT_RESTRICTION = "restriction".intern();
	public static final String ELT_SCHEMA = "schema".intern();
	public static final String ELT_SEQUENCE = "sequence".intern();
	public static final String ELT_SIMPLECONTENT = "simpleContent".intern();
	public static final String ELT_SIMPLETYPE = "simpleType".intern();
	public static final String ELT_UNION = "union".intern();

	// schema attributes
	public static final String ATT_ATTRIBUTEFORMDEFAULT = "attributeFormDefault".intern();
	public static final String ATT_BASE = "base".intern();
	public static final String ATT_DEFAULT = "default".intern();
	public static final String ATT_ELEMENTFORMDEFAULT = "elementFormDefault".intern();
	public static final String ATT_FIXED = "fixed".intern();
	public static final String ATT_ITEMTYPE = "itemType".intern();
	/**
	 * RefElement writes maxOccurs through this constant but minOccurs as a plain literal.
	 */
	public static final String ATT_MAXOCCURS = "maxOccurs".intern();
	public static final String ATT_MEMBERTYPES = "memberTypes".intern();
	public static final String ATT_NAME = "name".intern();
	public static final String ATT_NILLABLE = "nillable".intern();
	public static final String ATT_PUBLIC = "public".intern();
	/**
	 * The attribute of an element reference, as RefElement reads and writes it.
	 */
	public static final String ATT_REF = "ref".intern();
	public static final String ATT_TYPE = "type".intern();
	/**
	 * Holds the pattern text inside a pattern facet, as XSAttribute writes it.
	 */
	public static final String ATT_VALUE = "value".intern();
	public static final String ATT_VERSION = "version".intern();
}
