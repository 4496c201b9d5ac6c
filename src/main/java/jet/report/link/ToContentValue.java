/*
 * Normal link of type 6 that points at content: a query, a file name and content type given as
 * PropValueInfo values, a content string, target conditions and parameter links. setLinkedContent
 * and the four-argument constructor set the first four together; the two lists have their own
 * setters, which copy the given list into a new Vector. cloneIt rebuilds every part, creating a
 * new QueryInfoImpl, new PropValueInfo instances and duplicated list elements, while the content
 * string is shared.
 */
package jet.report.link;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.QueryInfoImpl;
import jet.icontrols.PropValueInfo;
import jet.icontrols.QueryInfo;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLink;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;

public class ToContentValue extends NormalLinkValue
{
	private QueryInfo targetQueryInfo;
	private PropValueInfo targetFileName;
	private PropValueInfo targetContentType;
	private String targetContent;
	/**
	 * Holds JetRptSubLink items, as cloneIt casts them to that type.
	 */
	private List targetConditions;
	/**
	 * Holds JetRptParamLink items, as cloneIt casts them to that type.
	 */
	private List parameterLinks;
	
	public ToContentValue()
	{
	}
	
	public ToContentValue( QueryInfo targetQueryInfo, PropValueInfo targetFileName,
			PropValueInfo targetContentType,
			String targetContent )
	{
		this.targetQueryInfo = targetQueryInfo;
		this.targetFileName = targetFileName;
		this.targetContentType = targetContentType;
		this.targetContent = targetContent;
	}
	
	public QueryInfo getTargetQueryInfo()
	{
		return targetQueryInfo;
	}
	
	public String getTargetContent()
	{
		return targetContent;
	}
	
	public PropValueInfo getTargetFileName()
	{
		return targetFileName;
	}
	
	public PropValueInfo getTargetContentType()
	{
		return targetContentType;
	}
	
	public List getTargetConditions()
	{
		// Returns the held list itself, not a copy.
		return targetConditions;
	}
	
	public List getParameterLinks()
	{
		return parameterLinks;
	}
	
	@Override
	public int getNormalLinkType()
	{
		return 6;
	}
	
	public void setLinkedContent( QueryInfo targetQueryInfo, PropValueInfo targetFileName,
			PropValueInfo targetContentType,
			String targetContent )
	{
		this.targetQueryInfo = targetQueryInfo;
		this.targetFileName = targetFileName;
		this.targetContentType = targetContentType;
		this.targetContent = targetContent;
	}
	
	public void setParameterLinks( List parameterLinks )
	{
		// Null and empty both store null.
		if( parameterLinks == null || parameterLinks.isEmpty() )
		{
			this.parameterLinks = null;
		}
		else
		{
			this.parameterLinks = new Vector( parameterLinks );
		}
	}
	
	public void setTargetConditions( List targetConditions )
	{
		// Unlike setParameterLinks, an empty list is kept as an empty Vector; only null stores
		// null.
		if( targetConditions == null )
		{
			this.targetConditions = null;
		}
		else
		{
			this.targetConditions = new Vector( targetConditions );
		}
	}
	
	@Override
	public ToContentValue cloneIt()
	{
		ToContentValue tcv = new ToContentValue();
		// The base cloneTo has an empty body, so all copying happens below.
		super.cloneTo( tcv );
		if( targetQueryInfo != null )
		{
			// The query is rebuilt from its catalog, data source, query, BL name and resource
			// type.
			tcv.targetQueryInfo = new QueryInfoImpl( this.targetQueryInfo.getCatalogName(),
					this.targetQueryInfo.getDatasourceName(),
					this.targetQueryInfo.getQueryName(),
					this.targetQueryInfo.getBLName(),
					this.targetQueryInfo.getDataResoureType() );
		}
		if( targetFileName != null )
		{
			// createInstance builds a new PropValueInfo from the held one; the same is done for
			// the content type.
			tcv.targetFileName = JPropValueInfoImpl.createInstance( this.targetFileName );
		}
		tcv.targetContent = this.targetContent;
		if( targetContentType != null )
		{
			tcv.targetContentType = JPropValueInfoImpl.createInstance( this.targetContentType );
		}
		if( parameterLinks != null )
		{
			tcv.parameterLinks = new Vector( );
			for( Iterator iter = parameterLinks.iterator( ); iter.hasNext( ); )
			{
				JetRptParamLink prpl = (JetRptParamLink) iter.next( );
				// Each parameter link is duplicated with dup().
				tcv.parameterLinks.add( (JetRptParamLink) prpl.dup( ) );
			}
		}
		if( targetConditions != null )
		{
			tcv.targetConditions = new Vector( );
			for( Iterator iter = targetConditions.iterator( ); iter.hasNext( ); )
			{
				JetRptSubLink prpl = (JetRptSubLink) iter.next( );
				// Each condition is duplicated with deepDup().
				tcv.targetConditions.add( (JetRptSubLink) prpl.deepDup() );
			}
		}
		return tcv;
	}
}
