/*
 * Field-to-string helper chosen when the format option is on; it returns the field's toString.
 */
package jet.export.text;

import jet.datastream.DSField;

class ColumndTool extends FieldTool{

	protected String getToString(DSField field){
		
		return field.toString();
	}
}
