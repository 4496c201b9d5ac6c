/*
 * Maps XML Schema built-in type names to integer codes; the code of a name is its index in
 * TYPE_NAMES. getXSDIntTypeByStr does the lookup, after stripping any prefix up to the last colon,
 * and isValidType and isNeedPattern are built on it. The arrays are handed out as clones, so
 * callers cannot change the tables the lookup reads.
 */
package jet.dataengine.api.datasource.xml;

/**
 * The built-in types of XML Schema that xml data sources know, by code. The codes are grouped as
 * XsdToDsDataTypeMap and DataValueCheck read them: 0 boolean; 1 to 16 the numbers; 17 string;
 * 18 to 20 the date and time types; 21 and 28 the binary types; 23 to 27 the Gregorian parts,
 * which are taken as text but not checked; 32 to 44 the types derived from string; 22 and 29 to
 * 31 have no data source type.
 */
public class XSDTypes {
	/**
	 * The order is the code table. Inserting or moving a name changes every later code and the
	 * code groups read elsewhere.
	 */
	private static final String[] TYPE_NAMES = {
		"boolean",            // 0
		"int",                // 1
		"short",              // 2
		"byte",               // 3
		"integer",            // 4
		"decimal",            // 5
		"nonPositiveInteger", // 6
		"negativeInteger",    // 7
		"nonNegativeInteger", // 8
		"long",               // 9
		"unsignedInt",        // 10
		"unsignedShort",      // 11
		"unsignedByte",       // 12
		"positiveInteger",    // 13
		"float",              // 14
		"double",             // 15
		"unsignedLong",       // 16
		"string",             // 17
		"date",               // 18
		"time",               // 19
		"dateTime",           // 20
		"hexBinary",          // 21
		"duration",           // 22
		"gYear",              // 23
		"gYearMonth",         // 24
		"gMonth",             // 25
		"gMonthDay",          // 26
		"gDay",               // 27
		"base64Binary",       // 28
		"QName",              // 29
		"NOTATION",           // 30
		"anySimpleType",      // 31
		"normalizedString",   // 32
		"token",              // 33
		"language",           // 34
		"Name",               // 35
		"NCName",             // 36
		"NMTOKEN",            // 37
		"NMTOKENS",           // 38
		"ID",                 // 39
		"IDREF",              // 40
		"IDREFS",             // 41
		"ENTITY",             // 42
		"ENTITIES",           // 43
		"anyURI"              // 44
	};

	/**
	 * The items of an xsd:list are separated by white space.
	 */
	private static final String[] ARRAY_DELIMITERS = { " " };

	/**
	 * The names of all types, in the order of their codes.
	 */
	public static String[] getAllTypeNames() {
		// clone() returns a new array, so a caller writing into it does not change TYPE_NAMES.
		return TYPE_NAMES.clone();
	}

	public static String[] getArrDelimiter() {
		return ARRAY_DELIMITERS.clone();
	}

	/**
	 * The code of a type name, with or without a namespace prefix such as xs:; -1 for a name that
	 * is no built-in type.
	 */
	public static int getXSDIntTypeByStr(String typeName) {
		if (typeName == null)
			return -1;
		// The name is trimmed and stripped after its last colon, so " xs:dateTime " gives 20.
		// Matching is then exact and case-sensitive, so "DateTime" gives -1.
		String name = typeName.trim();
		int colon = name.lastIndexOf(':');
		if (colon != -1)
			name = name.substring(colon + 1);
		for (int i = 0; i < TYPE_NAMES.length; i++) {
			if (TYPE_NAMES[i].equals(name))
				return i;
		}
		return -1;
	}

	public static boolean isValidType(String typeName) {
		return getXSDIntTypeByStr(typeName) != -1;
	}

	/**
	 * The date and time types need a pattern to read their values.
	 */
	public static boolean isNeedPattern(String typeName) {
		int type = getXSDIntTypeByStr(typeName);
		// Only codes 18 to 20 qualify, so the Gregorian parts 23 to 27 need no pattern.
		return type == 18 || type == 19 || type == 20;
	}
}
