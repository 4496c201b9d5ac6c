/*
 * String-list property tagged with the JetBLColumnable marker; each constructor switches it to the
 * choice editor.
 */
package jet.controls;

public class JetBLColumnName extends JetStringList implements JetBLColumnable {

	public JetBLColumnName() {
		setEditorType(CHOICE_EDITOR);
	}

	public JetBLColumnName(JetObject parent, String name) {
		super(parent, name);
		setEditorType(CHOICE_EDITOR);
	}

	public JetBLColumnName(JetObject parent, String name, String defaultValue) {
		super(parent, name, defaultValue);
		setEditorType(CHOICE_EDITOR);
	}

}
