/*
 * A String property that shows its value masked, with one '*' per character. It also reports
 * auto-value as always disabled.
 */
package jet.controls;

/**
    Class representing a String property being edited with Passwords '*'.
 */
public class JetPassword extends JetString
{
	public JetPassword()
	{
	}

	public JetPassword(JetObject parent, String name)
	{
		super(parent,name);
	}

	public JetPassword(JetObject parent, String name, String def)
	{
		super(parent,name,def);
	}

	public String getInspValue() {
		// Keeps the length but not the characters: "abc" becomes "***", and a null value stays
		// null.
		String str = get();
		if (str!=null) {
			StringBuffer sb = new StringBuffer(str);
			int sz = sb.length();
			for (int i=0; i<sz; i++) {
				sb.setCharAt(i, '*');
			}
			return sb.toString();
		} else {			
			return null;
		}
	}



	/**
	 * Declared final, so subclasses cannot turn auto-value back on.
	 */
	public final boolean isEnableAutoValue() {
		return false;
	}
}
