/*
 * Package-private base for normal links whose target is a file named by toFileName, extended by
 * ToReportValue. It also holds a default target component instance name, target conditions as
 * JetRptSubLinkContainer items, parameter links as JetRptParamLink items and a transfer-style
 * flag. Subclasses call cloneTo from their own cloneIt to copy these fields into the new object.
 */
package jet.report.link;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.report.JetRptParamLink;
import jet.report.JetRptSubLinkContainer;

abstract class ToLocalJetValue extends NormalLinkValue
{
	/**
	 * The constructor overwrites this with its argument, which may be null.
	 */
	private String toFileName = "";
	private String defaultTargetCompInstName;
	private List targetConditions;
	private List parameterLinks;
	private boolean transferStyle;
	
	ToLocalJetValue( String toFileName )
	{
		this.toFileName = toFileName;
	}
	
	final void setToFileName( String toName )
	{
		toFileName = toName;
	}
	
	public String getToFileName()
	{
		return toFileName;
	}
	
	public void setTargetConditions( String defaultTargetCompInstName, List targetConditions )
	{
		// The default name is replaced on every call, even when the list is null; a non-null list
		// is copied into a new Vector.
		this.defaultTargetCompInstName = defaultTargetCompInstName;
		if ( targetConditions == null )
		{
			this.targetConditions = null;
		}
		else
		{
			this.targetConditions = new Vector( targetConditions );
		}
	}
	
	/**
	 * Builds a new list with one entry per condition container, the result of its
	 * targetCompInst.toStringArray(); with no conditions the result is an empty list.
	 */
	public List getTargetCompInstNames()
	{
		int size = targetConditions==null?0:targetConditions.size();
		List result = new Vector( size );
		for ( int i = 0; i < size; i++ )
		{
			JetRptSubLinkContainer slc = (JetRptSubLinkContainer)targetConditions.get( i );
			result.add(slc.targetCompInst.toStringArray());
		}
		return result;
	}
	
	public String getDefaultTargetCompInstName()
	{
		return this.defaultTargetCompInstName;
	}
	
	public List getTargetConditions()
	{
		return targetConditions;
	}
	
	public void setParameterLinks( List parameterLinks )
	{
		// Null and empty both store null.
		if ( parameterLinks == null || parameterLinks.isEmpty() )
		{
			this.parameterLinks = null;
			return ;
		}
		
		this.parameterLinks = new Vector( parameterLinks );
	}
	
	public List getParameterLinks()
	{
		return parameterLinks;
	}
	
	public void setTrasferStyle( boolean transferStyle )
	{
		this.transferStyle = transferStyle;
	}
	
	public boolean isTrasferStyle()
	{
		return transferStyle;
	}
	
	/**
	 * Strings and the flag are shared; each parameter link is dup()ed and each condition container
	 * deepDup()ed into fresh Vectors.
	 */
	protected void cloneTo( ToLocalJetValue tljv )
	{
		super.cloneTo( tljv );
		tljv.toFileName = this.toFileName;
		tljv.defaultTargetCompInstName = this.defaultTargetCompInstName;
		tljv.transferStyle = this.transferStyle;
		
		if ( this.parameterLinks == null )
		{
			tljv.parameterLinks = null;
		}
		else
		{
			tljv.parameterLinks = new Vector( );
			for( Iterator iter = parameterLinks.iterator( ); iter.hasNext( ); )
			{
				JetRptParamLink prpl = (JetRptParamLink) iter.next( );
				tljv.parameterLinks.add( (JetRptParamLink) prpl.dup( ) );
			}
		}
		
		if ( this.targetConditions == null )
		{
			tljv.targetConditions = null;
		}
		else
		{
			tljv.targetConditions = new Vector( );
			for( Iterator iter = targetConditions.iterator( ); iter.hasNext( ); )
			{
				JetRptSubLinkContainer container = (JetRptSubLinkContainer) iter.next( );
				tljv.targetConditions.add( (JetRptSubLinkContainer) container.deepDup( ) );
			}
		}
	}
}
