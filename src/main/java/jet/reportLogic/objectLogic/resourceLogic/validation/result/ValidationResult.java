/*
 * Base result that creates its exception list lazily on the first exception added during
 * validation.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.result;

import java.util.ArrayList;
import java.util.List;

public class ValidationResult
{
	private List exceptions   = null;
	
	public void addException( Exception ex )
	{
		if ( exceptions == null )
		{
			exceptions = new ArrayList();
		}
		
		exceptions.add( ex );
	}
	
	/**
	 * Returns null rather than an empty list when no exception was added; check hasException
	 * first.
	 */
	public List getExceptions( )
	{
		return exceptions;
	}
	
	public boolean hasException(  )
	{
		return exceptions != null && exceptions.size( )>0;
	}
}
