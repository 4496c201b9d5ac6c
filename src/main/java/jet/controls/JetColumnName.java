/*
 * Column-name property that stores its value upper-cased and keeps the caller's spelling as a
 * display name: "OrderId" is stored as "ORDERID" with display name "OrderId".
 */
package jet.controls;

import jet.convert.ColumnNameInfo;

/**
 * <code>JetColumnName</code>.<br>
 *
 *
 */

public class JetColumnName extends JetStringList implements JetColumnable, ColumnNameInfo {

	private String dispName;

	public JetColumnName() {
		super();
		setEditorType(CHOICE_EDITOR);
	}

	public JetColumnName(JetObject parent, String name) {
		super(parent, name);
		setEditorType(CHOICE_EDITOR);
	}

	public JetColumnName(JetObject parent, String name, String defval) {
		this(parent, name);
		// The default keeps its original case while the value is upper-cased.
		this.defval = defval;
		setValue(defval);
	}

	void setValue(String str) {
		// A null value leaves the previous display name in place.
		if (str != null) {
			super.setValue(str.toUpperCase());
			this.dispName = str;
		} else
			super.setValue(str);
	}

	public String getDispName() {
		return this.dispName;
	}

	public void setDispName(String str) {
		this.dispName = str;
	}

	public String toUnitString() {
		return dispName != null ? dispName : ""; //$NON-NLS-1$
	}
	
	public void setEditable(boolean editable) {
		if (editable) {
			setEditorType(COMBO_EDITOR);
		} else {
			setEditorType(CHOICE_EDITOR);
		}
	}

}
