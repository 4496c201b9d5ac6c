package jet.report;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetString;

public class JetTemplateProperty extends JetString {

	public JetTemplateProperty() {
		super();
		setEditorType(COMBO_EDITOR);
	}

	/**
	 * Constructor for JetTemplateProperty
	 * @param parent
	 * @param name
	 */
	public JetTemplateProperty(JetObject parent, String name) {
		super(parent, name);
		setEditorType(COMBO_EDITOR);
	}

	/**
	 * Constructor for JetTemplateProperty
	 * @param parent
	 * @param name
	 * @param instName
	 */
	public JetTemplateProperty(JetObject parent, String name, String instName) {
		super(parent, name, instName);
		setEditorType(COMBO_EDITOR);
	}

	/**
	 * This vector is shared by every instance, and getPropertyChoice hands it out live, so an
	 * entry added anywhere shows in every combo.
	 */
	static Vector templates = new Vector(10);
	/**
	 * Returns the propertyChoice.
	 * @return Vector
	 */
	public Vector getPropertyChoice() {
		return templates;
	}

}
