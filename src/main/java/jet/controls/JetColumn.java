package jet.controls;

/**
 * <code>JetColumn</code>.<br>
 *
 *
 */
public abstract class JetColumn extends JetObject {

	/**
	 * Gets full name.
	 */
	public abstract String getFullName(boolean qualified);

	/**
	 * constructor
	 */
	public JetColumn() {
	}
}
