/*
 * Normal link to URLs given as a list of URLPattern items, with a target frame and an IE
 * navigation setting. Its type code is toUrlType: 3 by default and from the one-argument
 * constructor, 1 from the constructor that also sets the frame; SimpleLinkValue reads 1 and 3 as
 * URL links.
 */
package jet.report.link;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ToURLValue extends NormalLinkValue
{
	private int toUrlType = 3;
	private List urlPatterns;
	private int targetFrame = 0;
	private String customizedTargetFrame = "";
	private int ieNavigation = 0;
	
	public ToURLValue()
	{
	}
		
	public ToURLValue( List urlPatterns )
	{
		setToURLType( 3 );
		setURLPatterns( urlPatterns );
	}
	
	public ToURLValue( List urlPatterns, int targetFrame, String customizedTargetFrame )
	{
		setToURLType( 1 );
		setURLPatterns( urlPatterns );
		setTargetFrame( targetFrame, customizedTargetFrame );
	}
	
	public void setToURLType( int type )
	{
		this.toUrlType = type;
	}
	
	public int getToURLType()
	{
		return this.toUrlType ;
	}
	
	public void setURLPatterns( List patterns ) 
	{
		// Null or empty input stores null. Otherwise each non-null, non-empty pattern is cloned
		// in; for example [p, null, an empty pattern] keeps only a copy of p, and if every entry
		// is skipped an empty Vector is kept rather than null.
		if( patterns == null || patterns.isEmpty() )
		{
			this.urlPatterns = null;
			return;
		}
		
		int length = patterns.size();
		this.urlPatterns = new Vector( length );
		
		for( int i = 0; i < length; i++ )
		{
			URLPattern up = (URLPattern)patterns.get( i );
			
			if( up == null || up.isEmpty() )
			{
				continue;
			}
			
			this.urlPatterns.add( up.cloneIt() );
		}
	}
	
	public List getURLPatterns( )
	{
		// Returns the held list itself, not a copy.
		return this.urlPatterns ;
	}
	
	public void setTargetFrame( int frame, String customizedTargetFrame )
	{
		this.targetFrame = frame;
		this.customizedTargetFrame = customizedTargetFrame;
	}
	
	public int getTargetFrame()
	{
		return this.targetFrame;
	}
	
	public String getCustomizedTargetFrame()
	{
		return this.customizedTargetFrame;
	}
	
	public int getIENavigation()
	{
		return ieNavigation;
	}
	
	public void setIENavigation( int ieNavigation )
	{
		this.ieNavigation = ieNavigation;
	}
	
	/**
	 * Codes other than 1 and 3 make SimpleLinkValue return null from getLinkToURLValue and report
	 * the normal link empty.
	 */
	@Override
	public int getNormalLinkType()
	{
		return toUrlType;
	}
	
	@Override
	public ToURLValue cloneIt()
	{
		ToURLValue tlrv = new ToURLValue();
		super.cloneTo( tlrv );
		tlrv.toUrlType = toUrlType ;
		tlrv.targetFrame = this.targetFrame ;
		tlrv.customizedTargetFrame = this.customizedTargetFrame ;
		if( this.urlPatterns == null )
		{
			tlrv.urlPatterns = null;
		}
		else
		{
			// Clones every held pattern, without the emptiness filter of setURLPatterns.
			tlrv.urlPatterns = new Vector();
			
			for( Iterator it = this.urlPatterns.iterator(); it.hasNext(); )
			{
				URLPattern up = (URLPattern)it.next();
				tlrv.urlPatterns.add( up.cloneIt() );
			}
		}
		tlrv.ieNavigation = this.ieNavigation;
		return tlrv;
	}
}
