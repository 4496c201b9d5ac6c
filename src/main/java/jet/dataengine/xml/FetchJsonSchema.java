/*
 * Infers a schema tree from a JSON document in one streaming pass and returns it as an XMLElement
 * root. A stack of JSonElement nodes mirrors the current path: a key pushes the child of that
 * name, a scalar types and then pops its node, and closing an object or array pops the node it
 * closed. Scalar types come from jsonValueType and jsonTypeToSQlType, and any node that has
 * children gets a fixed container type from setDefaultType. SQLType and mappingSQLTypeToInt turn a
 * chosen SQL type key into a java.sql.Types code.
 */
package jet.dataengine.xml;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Stack;

import javax.json.Json;
import javax.json.stream.JsonParser;
import javax.xml.bind.DatatypeConverter;
import javax.xml.datatype.DatatypeFactory;

import jet.dataengine.api.DSException;
import jet.naming.EnumerationConstant;
import jet.universe.xml.JSonElement;
import jet.universe.xml.XMLElement;
import jet.util.ReportFormat;

public class FetchJsonSchema {

	/**
	 * eventValue holds the last key seen; bFlag marks that a key reached a node already known to
	 * be an array; bSkipEnd marks a nested array whose END_ARRAY must not pop. The stream is
	 * closed on normal return.
	 */
	public static XMLElement fetchRoot(InputStream in) throws DSException, IOException {

		JSonElement root = new JSonElement("");

		JsonParser parser = Json.createParser(in);

		Stack eltStack = new Stack();

		eltStack.push(root);

		String eventValue = null;
		boolean bSkipEnd = false;
		boolean bFlag = false;

		while (parser.hasNext()) {
			JsonParser.Event event = parser.next();
			String element = eventValue;

			if (event == JsonParser.Event.START_OBJECT) {
				// do nothing
			} else if (event == JsonParser.Event.KEY_NAME) {
				element = parser.getString();
				eventValue = element;
				// A key that repeats, such as the same field in every object of an array, reuses
				// one child, so each field appears once in the tree.
				XMLElement subElt = ((XMLElement)eltStack.peek()).getSubEltByName(element);
				if (subElt == null) {
					JSonElement elt = new JSonElement(element);
					((XMLElement)eltStack.peek()).add(elt);
					eltStack.push(elt);
				} else {
					eltStack.push(subElt);
					bFlag = subElt.isArray();
				}
			} else if (event == JsonParser.Event.START_ARRAY) {
				// A first array under a node marks it as an array; a START_ARRAY while the top is
				// already an array and no fresh key was seen is a nested array, which pushes
				// nothing and sets bSkipEnd.
				if (!((XMLElement) eltStack.peek()).isArray() || bFlag) {
					((XMLElement) eltStack.peek()).setArray(true);
				} else {
					bSkipEnd = true;
				}
				bFlag = false;
			} else if (event == JsonParser.Event.VALUE_FALSE || event == JsonParser.Event.VALUE_TRUE || event == JsonParser.Event.VALUE_NUMBER
					|| event == JsonParser.Event.VALUE_STRING || event == JsonParser.Event.VALUE_NULL) {


				JSonElement value = (JSonElement)eltStack.peek();
				// Scalars directly inside an array leave the array node on the stack for the next
				// element; END_ARRAY pops it instead.
				boolean isRoot = value.isArray() && !bFlag;
				bFlag = false;
				if (eventValue != null && !eventValue.equalsIgnoreCase(value.getName())) {
					value = (JSonElement)value.getSubEltByName(eventValue);
				}

				// Nulls never set a type, and a node locked by setType(true) keeps its type.
				if (value != null && !value.isSetType() && event != JsonParser.Event.VALUE_NULL) {

					String dataType = jsonValueType(event);
					value.type.set(dataType);
					if (event == JsonParser.Event.VALUE_FALSE || event == JsonParser.Event.VALUE_TRUE) {
						value.sqltype.set(EnumerationConstant.JSONSQLTYPE_KEYS[12]);
					} else  {
						String[] sqlTypes = jsonTypeToSQlType(dataType, parser.getString());
						// An integer reading never replaces the key the type table maps to
						// NUMERIC, so a field seen as 1.5 and then 2 stays NUMERIC.
						if (!sqlTypes[TYPE_INDEX].equals(EnumerationConstant.JSONSQLTYPE_KEYS[8]) || !value.sqltype.getCurKey().equals(EnumerationConstant.JSONSQLTYPE_KEYS[6])) {
							value.sqltype.set(sqlTypes[TYPE_INDEX]);
							if (sqlTypes[FORMAT_INDEX].trim().length() > 0) {
								value.dateformat.set(sqlTypes[FORMAT_INDEX]);
							}
						}
					}

					// Falling back to the key mapped to VARCHAR locks the node as text and clears
					// its date format, so later values cannot narrow it.
					if (value.sqltype.getCurKey().equalsIgnoreCase(EnumerationConstant.JSONSQLTYPE_KEYS[3])) {
						value.setType(true);
						value.dateformat.set("");
					}
				}
				if (!isRoot) {
					value = (JSonElement)eltStack.pop();
					if (value.getSubElements().length > 0) {
						setDefaultType(value);
					}
				}
			} else if (event == JsonParser.Event.END_ARRAY) {
				if (!bSkipEnd) {
					JSonElement value = (JSonElement)eltStack.pop();
					if (value.getSubElements().length > 0) {
						setDefaultType(value);
					}
				} else {
					bSkipEnd = false;
				}
			} else if (event == JsonParser.Event.END_OBJECT) {
				// Objects inside an array leave the array node on the stack; only a non-array top
				// is popped.
				if (!((XMLElement)eltStack.peek()).isArray()) {
					JSonElement value = (JSonElement)eltStack.pop();
					if (value.getSubElements().length > 0) {
						setDefaultType(value);
					}
				}
			}
		}

		in.close();

		return root;
	}

	private static void setDefaultType(JSonElement value) {
		value.type.set(EnumerationConstant.DATATYPE_STR_NAMES[46]);
		value.sqltype.set(EnumerationConstant.JSONSQLTYPE_KEYS[16]);
		value.type.setEditFlag(0);
		value.sqltype.setEditFlag(0);
	}

	/**
	 * Booleans and numbers get their own names; every other event, which fetchRoot reaches only
	 * for strings, gets the default.
	 */
	private static String jsonValueType(JsonParser.Event event) {
		String dataType = EnumerationConstant.DATATYPE_STR_NAMES[17];

		if (event == JsonParser.Event.VALUE_FALSE || event == JsonParser.Event.VALUE_TRUE) {
			dataType = EnumerationConstant.DATATYPE_STR_NAMES[0];
		} else if (event == JsonParser.Event.VALUE_NUMBER) {
			dataType = EnumerationConstant.DATATYPE_STR_NAMES[45];
		}
		return dataType;
	}

	/**
	 * Positions in the pair returned by jsonTypeToSQlType: the SQL type key, then a date format
	 * that stays empty when none applies.
	 */
	private static int TYPE_INDEX = 0;

	private static int FORMAT_INDEX = 1;

	/**
	 * Tries parsers from most to least specific and returns on the first success. A number gets
	 * the integer key when Integer.parseInt accepts it and the numeric key otherwise, so 1.5 or
	 * 3000000000 become NUMERIC. A string is tried as an XML Schema dateTime if it contains T,
	 * then as a JDBC timestamp, then as a date if it has no colon, then as a time; anything left,
	 * and any other data type, gets the key mapped to VARCHAR.
	 */
	public static String[] jsonTypeToSQlType(String dataType, String value) {
		String[] sqlTypes = {"", ""};

		if (dataType.equals(EnumerationConstant.DATATYPE_STR_NAMES[45])) {
			try {
				Integer.parseInt(value);
				sqlTypes[TYPE_INDEX] = EnumerationConstant.JSONSQLTYPE_KEYS[8];
				return sqlTypes;
			} catch (Exception ex) {
				sqlTypes[TYPE_INDEX] = EnumerationConstant.JSONSQLTYPE_KEYS[6];
				return sqlTypes;
			}
		} else if (dataType.equals(EnumerationConstant.DATATYPE_STR_NAMES[0])) {
			sqlTypes[TYPE_INDEX] = EnumerationConstant.JSONSQLTYPE_KEYS[12];
			return sqlTypes;
		} else if (dataType.equals(EnumerationConstant.DATATYPE_STR_NAMES[17])) {
			try {
				if (value.contains("T")) {
					DatatypeConverter.parseDateTime(value);
					sqlTypes[TYPE_INDEX] = EnumerationConstant.JSONSQLTYPE_KEYS[15];
					sqlTypes[FORMAT_INDEX] = ReportFormat.getJSONFormat().get(1);
					return sqlTypes;
				}
			} catch (Exception ex) {
				// do nothing...
			}
			try {
				Timestamp.valueOf(value);
				sqlTypes[TYPE_INDEX] = EnumerationConstant.JSONSQLTYPE_KEYS[15];
				// JDBC-form timestamps carry format entry 0; the XML Schema forms carry entry 1.
				sqlTypes[FORMAT_INDEX] = ReportFormat.getJSONFormat().get(0);
				return sqlTypes;
			} catch (Exception ex) {
				try {
					if (!value.contains(":")) {
						DatatypeFactory.newInstance().newXMLGregorianCalendar(value);
						sqlTypes[TYPE_INDEX] = EnumerationConstant.JSONSQLTYPE_KEYS[13];
						sqlTypes[FORMAT_INDEX] = ReportFormat.getJSONFormat().get(1);
						return sqlTypes;
					}
				} catch (Exception ex2) {
					// do nothing...
				}
						if (value.contains(":")) {
							try {
								DatatypeConverter.parseTime(value);
								sqlTypes[TYPE_INDEX] = EnumerationConstant.JSONSQLTYPE_KEYS[14];
								sqlTypes[FORMAT_INDEX] = ReportFormat.getJSONFormat().get(1);
							return sqlTypes;
						} catch (Exception ex1) {
							try {
								// Last time attempt: two-digit hours and minutes with no seconds,
								// such as 09:30, with hours accepted from 0 to 24.
								if (value.matches("([0-9]{2}):([0-9]{2})")) {
									String [] hhmm = value.split(":");
									Integer hh = Integer.parseInt(hhmm[0]);
									Integer mm = Integer.parseInt(hhmm[1]);
									if (hh >= 0 && hh <= 24 && mm >= 0 && mm <= 59) {
										sqlTypes[TYPE_INDEX] = EnumerationConstant.JSONSQLTYPE_KEYS[14];
										sqlTypes[FORMAT_INDEX] = ReportFormat.getJSONFormat().get(1);
										return sqlTypes;
									}
								}
							} catch (Exception e) {

							}
						}
					}
				}
			}
		sqlTypes[TYPE_INDEX] = EnumerationConstant.JSONSQLTYPE_KEYS[3];
		return sqlTypes;
	}

	static Hashtable SQLType = new Hashtable();

	static {
		SQLType.put(EnumerationConstant.JSONSQLTYPE_KEYS[12], new Integer(Types.BIT));           // BIT, TINYINT
		SQLType.put(EnumerationConstant.JSONSQLTYPE_KEYS[0], new Integer(Types.TINYINT));
		SQLType.put(EnumerationConstant.JSONSQLTYPE_KEYS[1], new Integer(Types.SMALLINT));
		SQLType.put(EnumerationConstant.JSONSQLTYPE_KEYS[8], new Integer(Types.INTEGER));      // INTEGER
		SQLType.put(EnumerationConstant.JSONSQLTYPE_KEYS[2], new Integer(Types.BIGINT));         // BIGINT
		SQLType.put(EnumerationConstant.JSONSQLTYPE_KEYS[10], new Integer(Types.REAL));           // REAL
		SQLType.put(EnumerationConstant.JSONSQLTYPE_KEYS[11], new Integer(Types.DOUBLE));       // FLOAT, DOUBLE
		SQLType.put(EnumerationConstant.JSONSQLTYPE_KEYS[6], new Integer(Types.NUMERIC));        // NUMERIC
		SQLType.put(EnumerationConstant.JSONSQLTYPE_KEYS[3], new Integer(Types.VARCHAR));        // VARCHAR
		SQLType.put(EnumerationConstant.JSONSQLTYPE_KEYS[13], new Integer(Types.DATE));              // DATE
		SQLType.put(EnumerationConstant.JSONSQLTYPE_KEYS[14], new Integer(Types.TIME));              // TIME
		SQLType.put(EnumerationConstant.JSONSQLTYPE_KEYS[15], new Integer(Types.TIMESTAMP));       // TIMESTAMP
		SQLType.put(EnumerationConstant.JSONSQLTYPE_KEYS[4], new Integer(Types.LONGVARBINARY));   // LONGVARBINARY
		SQLType.put(EnumerationConstant.JSONSQLTYPE_KEYS[5], new Integer(Types.CHAR));
		SQLType.put(EnumerationConstant.JSONSQLTYPE_KEYS[9], new Integer(Types.FLOAT));
		SQLType.put(EnumerationConstant.JSONSQLTYPE_KEYS[7], new Integer(Types.DECIMAL));
	}

	/**
	 * A key absent from SQLType yields null, and unboxing it throws NullPointerException.
	 */
	public static int mappingSQLTypeToInt(String sqltype) {
		return ((Integer) SQLType.get(sqltype)).intValue();
	}
}
