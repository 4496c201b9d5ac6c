/*
 * Holds one record's raw texts in an array that runs parallel to the field attributes. The texts
 * are filled by setValue or appendValue in any order, then written in one pass by impToRecord.
 * Conversion trims the text for every type except character fields. Dates go through the XML
 * Schema calendar parser into epoch milliseconds.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlField;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.uses.org.apache.xerces.internal.jaxp.datatype.XMLGregorianCalendarImpl;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.GregorianCalendar;

import jet.dataengine.api.DSException;

/**
 * The texts read from an XML document for one record, one per field of the
 * record model, kept until the record is complete. impToRecord then puts them
 * into a pool record, converted to the data types of the fields; XML Schema
 * forms are read (true/1, 2024-05-01T10:30:00Z, base64 binary ...).
 */
public class TempXMLTuple {
	private final JAttribute[] attributes;
	private final String[] texts;

	public TempXMLTuple(JAttribute[] attributes) {
		this.attributes = attributes;
		// The texts start as null, meaning the field has no text, which is not the same as an
		// empty string.
		this.texts = new String[attributes.length];
	}

	/**
	 * @param column 0-based field index
	 */
	public void setValue(int column, String text) {
		texts[column] = text;
	}

	/**
	 * Adds text to the field, as when an element's text comes in pieces.
	 */
	public void appendValue(int column, String text) {
		// Example: pieces "ab" then "cd" give "abcd". The first piece replaces null and is not
		// joined to the string "null".
		texts[column] = texts[column] == null ? text : texts[column] + text;
	}

	/**
	 * Whether a field other than the natural keys of the record has text.
	 */
	public boolean hasContent() {
		for (int i = 0; i < texts.length; i++) {
			// Only JXmlField attributes can be natural keys, so every other field counts as
			// content whenever it has text. A tuple that holds only its generated keys answers
			// false.
			if (texts[i] != null && !isNatureKey(attributes[i]))
				return true;
		}
		return false;
	}

	private static boolean isNatureKey(JAttribute attribute) {
		return attribute instanceof JXmlField
				&& (((JXmlField) attribute).isNPK() || ((JXmlField) attribute).isNFK());
	}

	/**
	 * Puts the fields into the record in order, a field without text as null.
	 * 
	 * @throws DSException when a text is no value of its field's type
	 */
	public void impToRecord(Record record) throws DSException {
		// The record is reset first so that values from a previous fill do not remain ahead of the
		// new ones. The fields are then put in attribute order.
		record.reset();
		for (int i = 0; i < texts.length; i++) {
			int type = attributes[i].getDataType();
			String text = texts[i];
			if (text == null) {
				// Null is put with the field's type, so the record still holds one entry per
				// field.
				record.putNull(type);
				continue;
			}
			try {
				put(record, type, text);
			} catch (IllegalArgumentException e) {
				// NumberFormatException included
				throw new DSException(11624, new Object[] { attributes[i].getAliasName() + ": " + e.getMessage() }, e);
			}
		}
	}

	private static long xmlTime(String text) {
		// The trimmed text is read in its XML Schema form, with any zone it carries, and turned
		// into epoch milliseconds. DATE, TIME and TIMESTAMP fields all use this one parser.
		GregorianCalendar c = XMLGregorianCalendarImpl.parse(text.trim()).toGregorianCalendar();
		return c.getTimeInMillis();
	}

	private static void put(Record record, int type, String text) throws DSException {
		switch (type) {
		case Types.BIT:
		case Types.BOOLEAN:
			String t = text.trim();
			// Only "true" and "1", after trimming, give true; any other text, "TRUE" included,
			// gives false and raises no error.
			record.putBoolean("true".equals(t) || "1".equals(t));
			break;
		case Types.TINYINT:
			record.putByte(Byte.parseByte(text.trim()));
			break;
		case Types.SMALLINT:
			record.putShort(Short.parseShort(text.trim()));
			break;
		case Types.INTEGER:
			record.putInt(Integer.parseInt(text.trim()));
			break;
		case Types.BIGINT:
			record.putLong(Long.parseLong(text.trim()));
			break;
		case Types.FLOAT:
		case Types.REAL:
			record.putFloat(Float.parseFloat(text.trim()));
			break;
		case Types.DOUBLE:
			record.putDouble(Double.parseDouble(text.trim()));
			break;
		case Types.DECIMAL:
		case Types.NUMERIC:
			record.putBigDecimal(new BigDecimal(text.trim()));
			break;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			// Character fields keep their text untrimmed, so white space in the element is kept.
			record.putString(text);
			break;
		case Types.DATE:
			record.putDate(new MirevoDate(xmlTime(text)));
			break;
		case Types.TIME:
			record.putTime(new MirevoTime(xmlTime(text)));
			break;
		case Types.TIMESTAMP:
			record.putTimeStamp(new MirevoTimeStamp(xmlTime(text)));
			break;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			record.putBytes(DataConverterImpl.parseBase64Binary(text.trim()));
			break;
		default:
			// Any type not listed here, ARRAY included, is reported with code 6037, together with
			// the text and the type number.
			throw new DSException(6037, new Object[] { text, Integer.toString(type) });
		}
	}
}
