/*
 * Default field-to-string helper; it returns the field's toString.
 */
package jet.export.text;

import jet.datastream.DSField;

class FieldTool{

	protected String getToString(DSField field){
		
		return field.toString();
	}
}
