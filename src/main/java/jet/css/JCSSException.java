/*
 * Checked exception thrown when reading a style sheet fails; every constructor forwards its code,
 * arguments and cause unchanged to JRException.
 */
package jet.css;

import jet.JRException;

public class JCSSException extends JRException
{
	public JCSSException() {
		super();
	}

	public JCSSException(int nCode, Object [] args, Throwable e) {
		super(nCode, args, e);
	}

	public JCSSException(int nCode, Throwable e) {
		super(nCode, e);
	}

	public JCSSException(int nCode) {

		super(nCode);
	}

	public JCSSException(Throwable e) {
		super(e);
	}


}
