/*
 * Report-engine exception for mail errors that carries a numeric message id plus optional message
 * parameters or a cause, all passed to JRException.
 */
package jet.export.mail;

import jet.JRException;

public class MailException extends JRException {

	public MailException(int id, String s)
	{
		super(id, new Object[] { s }, null);
	}

	public MailException(int id)
	{
		super(id);
	}

	public MailException(int id, Throwable e)
	{
		super(id, e);
	}

	public MailException(int id, Object [] params, Throwable e) 
	{
		super(id, params, e);
	}
	
}  // End of MailException.java
