/*
 * Reports a failure to build or write an xls or xlsx document; the constructors can wrap the
 * underlying failure as the cause.
 */
package jet.export.excel.api;

/**
 * Raised when an Excel document (xls or xlsx) cannot be built or written; the cause holds the
 * underlying I/O or XML failure.
 */
public class DocumentException extends Exception
{
	public DocumentException( )
	{
		super( );
	}

	public DocumentException( String message )
	{
		super( message );
	}

	public DocumentException( Throwable cause )
	{
		super( cause );
	}

	public DocumentException( String message, Throwable cause )
	{
		super( message, cause );
	}
}
