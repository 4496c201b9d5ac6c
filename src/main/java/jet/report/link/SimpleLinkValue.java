/*
 * Holds the two parts of a simple link: an optional normal link and an optional master-detail
 * link. The normal link's int type picks its concrete class: 0 and 2 are read as ToReportValue, 1
 * and 3 as ToURLValue, 6 as ToContentValue, and the typed getters return null for any other code
 * or when no normal link is set.
 */
package jet.report.link;

import java.util.List;

public class SimpleLinkValue
{
	private NormalLinkValue normalLinkValue = null;
	private MasterDetailLinkValue masterDetailLinkValue = null;
	
	public SimpleLinkValue()
	{
	}
	
	public SimpleLinkValue( NormalLinkValue normalLinkValue,
			MasterDetailLinkValue masterDetailLinkValue )
	{
		setNormalLinkValue( normalLinkValue );
		setMasterDetailLinkValue( masterDetailLinkValue );
	}
	
	/**
	 * Returns the value it replaced, which may be null; the new value is stored without copying.
	 */
	public NormalLinkValue setNormalLinkValue( NormalLinkValue nlv )
	{
		NormalLinkValue prev = normalLinkValue;
		normalLinkValue = nlv;
		return prev;
	}
	
	public MasterDetailLinkValue setMasterDetailLinkValue( MasterDetailLinkValue mdlv )
	{
		MasterDetailLinkValue prev = masterDetailLinkValue;
		masterDetailLinkValue = mdlv;
		return prev;
	}
	
	public int getNormalLinkType()
	{
		if( normalLinkValue == null )
		{
			// -1 means no normal link is set.
			return -1;
		}
	
		return normalLinkValue.getNormalLinkType();
	}
	
	public NormalLinkValue getNormalLinkValue()
	{
		return normalLinkValue;
	}
	
	public MasterDetailLinkValue getMasterDetailLinkValue()
	{
		return masterDetailLinkValue;
	}
	
	public ToReportValue getLinkToRptValue()
	{
		if( normalLinkValue == null )
		{
			return null;
		}
		
		if( normalLinkValue.getNormalLinkType() == 0
				|| normalLinkValue.getNormalLinkType() == 2 )
		{
			return ( ToReportValue )normalLinkValue;
		}
		else
		{
			return null;
		}
	}
	
	public ToURLValue getLinkToURLValue()
	{
		if( normalLinkValue == null )
		{
			return null;
		}
		
		if( normalLinkValue.getNormalLinkType() == 1
				|| normalLinkValue.getNormalLinkType() == 3 )
		{
			return ( ToURLValue )normalLinkValue;
		}
		else
		{
			return null;
		}
	}
	
	public ToContentValue getLinkToContentValue()
	{
		if( normalLinkValue == null )
		{
			return null;
		}
		
		if( normalLinkValue.getNormalLinkType() == 6 )
		{
			return ( ToContentValue )normalLinkValue;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Empty means nothing usable is set: a file name blank after trimming, no URL patterns, blank
	 * content, or an unknown type code.
	 */
	public boolean isNormalLinkEmpty()
	{
		if( normalLinkValue == null )
		{
			return true;
		}
		
		switch( normalLinkValue.getNormalLinkType() )
		{
			case 0:
			case 2:
				// Types 0 and 2 read the file name through the ToLocalJetValue base of
				// ToReportValue.
				String fn = ( ( ToLocalJetValue )normalLinkValue ).getToFileName();
				return fn == null || fn.trim().isEmpty();
				
			case 1:
			case 3:
				List ups = ( ( ToURLValue )normalLinkValue ).getURLPatterns();
				return ups == null || ups.isEmpty();

			case 6:
				String tc = ( ( ToContentValue )normalLinkValue ).getTargetContent();
				return tc == null || tc.trim().isEmpty();
				
			default:
				return true;
		}
	}
	
	public boolean isMasterDetailLinkEmpty()
	{
		if( masterDetailLinkValue == null )
		{
			return true;
		}
		
		// Only the detail report file name decides; unlike the normal-link check it is not
		// trimmed, so a name of spaces counts as set.
		String fn = masterDetailLinkValue.getReportFileName();
		return (fn == null || fn.isEmpty());
	}
	
	public SimpleLinkValue cloneIt()
	{
		// Each non-null part is replaced by its own cloneIt copy; null parts stay null.
		SimpleLinkValue newSlv = new SimpleLinkValue();
		newSlv.normalLinkValue = ( normalLinkValue == null
				? null
				: normalLinkValue.cloneIt() );
		newSlv.masterDetailLinkValue = ( masterDetailLinkValue == null
				? null
				: masterDetailLinkValue.cloneIt() );
		return newSlv;
	}
}
