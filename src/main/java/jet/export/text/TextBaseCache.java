/*
 * Base export filter for text-style exports. isExport checks an object against type rules,
 * visibility, the subclass's export property, and size, in that order. getFieldValue turns a field
 * into its exported string, preferring the WebValue property and masking password-style text
 * fields. Subclasses supply the raw field-to-string step and the property check.
 */
package jet.export.text;

import com.mirevo.util.JRLog;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExportCache;
import jet.util.Propertiable;

/**
 * The pipe line cache for exporting in Text format.
 * 
 */

abstract class TextBaseCache extends ExportCache {

	/** for log */
	protected int firstLogid;

	/**
	 * Together with firstLogid, set by subclasses and used to trace objects rejected for zero
	 * width or height.
	 */
	protected int secondLogid;

	TextBaseCache(ExportAuxInfo exportAuxInfo, String exportTo) {
		super(exportAuxInfo, exportTo);
	}

	/** whether a field of this render type cannot be exported as text. */
	boolean isCannotExportingType(int renderType) {

		// Fields with render types 1, 3 or 10 are never exported as text.
		switch (renderType) {
		case 1:
		case 3:
		case 10:
			return true;
		default:
			return false;
		}
	}

	/**
	 * whether or not the field can be exported.
	 * 
	 * @param field
	 *            DSField.
	 * 
	 * @return true if exportable.
	 */
	public boolean isTextField(DSField field) {

		return !isCannotExportingType(field.getRenderType());

	}

	public String getFieldValue(DSField field) {
		// The subclass's string is the starting value; a null or empty result is returned
		// unchanged before any property is read.
		String fieldValue = getToString(field);

		if (fieldValue == null || fieldValue.length() == 0) {
			return fieldValue;
		}

		int type = field.getRenderType();

		// For render type 4, a non-empty WebValue replaces the string. The mask runs afterwards,
		// so with TextFieldType 1 a value "abc" (or its WebValue) becomes "***".
		if (type == 4) {
			Propertiable prop = field.getPropertyByName("WebValue");
			if (prop != null) {
				String text = (String) prop.getObject();
				if (text != null && text.length() > 0) {
					fieldValue = text;
				}
			}

			Propertiable prop0 = field.getPropertyByName("TextFieldType");

			if (prop0 != null) {
				int textFieldType = ((Number) prop0.getObject()).intValue();
				if(textFieldType == 1){
					StringBuffer sb = new StringBuffer();
					for(int i =0;i < fieldValue.length();i++){
						sb.append("*");					
					}
					fieldValue = sb.toString();
				}				
			}

		} else if (type == 11 || type == 5 || type == 7
				|| type == 6) {
			// For these render types, only the WebValue substitution applies, with no masking.
			Propertiable prop = field.getPropertyByName("WebValue");
			if (prop != null) {
				String text = (String) prop.getObject();
				if (text != null && text.length() > 0) {
					fieldValue = text;
				}
			}
		}

		return fieldValue;
	}
	
	protected abstract String getToString(DSField field);

	/**
	 * check the object whether it can be exported.
	 */
	public boolean isExport(JRObjectResult childResult) {

		// Non-visible results are rejected first, which also makes the later cast to
		// JRVisiableResult valid.
		if (!(childResult instanceof JRVisiableResult)) {
			return false;
		}

		int objType = childResult.getObjectType();

		// Objects with bit 0x0020 pass unless they are one of the three listed types. For example,
		// 40 & 0x20 = 32 and 40 is excluded, while 33 continues on.
		if ((objType & 0x0020) == 32) {
			switch (objType) {
			case 40:
			case 33554465:
			case 67108897:
				return false;
			default:
				break;
			}
		} else if ((objType & 0x0100) == 256) {
			// Objects with bit 0x0100 are treated as fields and rejected by render type.
			int rType = ((DSField) childResult).getRenderType();
			if (isCannotExportingType(rType)) {
				return false;
			}
		} else if (objType == 71 || objType == 129 || objType
				== 128 || objType == 65542) {
			return false;
		} else if (objType == 264 || objType == 262183) {
			return false;
		}

		if ((CCUtil.getBooleanPropertyByName(childResult, "Invisible"))) {
			return false;
		}

		// for checking property
		if (!checkExportProperty(childResult)) {
			return false;
		}

		// Type 262178 is accepted before the size check, so it is exported even with zero width or
		// height.
		if (childResult.getObjectType() == 262178) {
			return true;
		}
		// Any other object with zero or negative width or height is dropped, and its type and size
		// are traced when error logging is on.
		if ((((JRVisiableResult) childResult).getWidth() <= 0)
				|| (((JRVisiableResult) childResult).getHeight() <= 0)) {

			if (JRLog.isError(3)) {
				JRLog.trace(3, firstLogid, String
						.valueOf(((JRVisiableResult) childResult).getObjectType()));
				JRLog.trace(3, secondLogid, ((JRVisiableResult) childResult).getWidth() + "*"
						+ ((JRVisiableResult) childResult).getHeight());
			}
			return false;
		}

		return true;
	}

	/**
	 * check whether the object can be exported for subclass property.
	 * 
	 * @param ro
	 *            JRObjectResult
	 */
	abstract boolean checkExportProperty(JRObjectResult ro);
}
