/*
 * Passes an optional error number, arguments for its message and a cause up to JRException; the
 * constructors differ only in which of these they supply.
 */
package jet.ie;

import jet.JRException;

/**
 * Raised when a result file (rst/rsd/pjf) cannot be read or written in the version found, or
 * when its I/O fails; the error number picks the JRError message.
 */
public class VersionException extends JRException {
	public VersionException() {
		super();
	}

	/**
	 * Used without an error number where an I/O failure is wrapped, as the RSD blocks do in save
	 * and load.
	 */
	public VersionException(Throwable cause) {
		super(cause);
	}

	public VersionException(int errorNum) {
		super(errorNum);
	}

	public VersionException(int errorNum, Throwable cause) {
		super(errorNum, cause);
	}

	public VersionException(int errorNum, Object[] args, Throwable cause) {
		super(errorNum, args, cause);
	}
}
