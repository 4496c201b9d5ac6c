package jet.cs;

import jet.JCException;

/**
 * Exception telling that an operation on a CS object was canceled.
 * It may carry the canceled object as its source.
 */
public class CanceledException extends JCException {
	/* The object that was canceled */
	private Object source= null;

	/**
	 * Only this constructor records a source. With the others, getSource returns null.
	 */
	public CanceledException(final String message, Object source)
		{ super(message); this.source= source; }

	public CanceledException(int msgId, Object[] args, Throwable t)
		{ super(msgId, args, t); }

	public CanceledException(int msgId, Throwable t)
		{ super(msgId, t); }

	public CanceledException(int msgId)
		{ super(msgId); }

	public CanceledException(String message, Throwable t)
		{ super(message, t); }

	public CanceledException(String message)
		{ super(message); }

	/** Get object that was canceled */
	public Object getSource()
		{ return(source); }
}
