/*
 * Normal link to another report: the target file (kept as toFileName in ToLocalJetValue), instance
 * and view names, a target frame and an optional list of TransmitItem property transmissions. Its
 * type code is the reportType passed to a constructor, 0 by default; SimpleLinkValue reads codes 0
 * and 2 as report links. cloneIt copies the inherited fields through ToLocalJetValue.cloneTo and
 * then its own, cloning each TransmitItem.
 */
package jet.report.link;

import java.util.List;
import java.util.Vector;

public class ToReportValue extends ToLocalJetValue
{
	/**
	 * Returned as the normal link type; no range is checked.
	 */
	private int reportType = 0;
	private String reportInstName;
	private String reportViewName;
	private int targetFrame = 0;
	private String customizedTargetFrame = "";
	private List propertyTransmission = null;
	
	/**
	 * Points at properties of an owner instance: all of them (ALLPROPERTIES) or the one named by
	 * namedString (PROPERTYNAME).
	 */
	public static class PropLocation
	{
		public static final int ALLPROPERTIES = 1;
		public static final int PROPERTYNAME = 2;
		
		private int locationType = 1;
		private String ownerInstName;
		private String namedString;
		
		public PropLocation( int locationType, String ownerInstName, String namedString )
		{
			this.locationType = locationType;
			this.ownerInstName = ownerInstName;
			// For ALLPROPERTIES the given name is dropped and stays null; any other type keeps it.
			if ( locationType != ALLPROPERTIES )
			{
				this.namedString = namedString;
			}
		}
		
		public int getLocationType()
		{
			return locationType;
		}
		
		public String getOwnerInstName()
		{
			return ownerInstName;
		}
		
		public String getNamedString()
		{
			return namedString;
		}
		
		protected PropLocation cloneIt()
		{
			// Goes through the constructor, so the ALLPROPERTIES rule holds for the copy too.
			return new PropLocation( this.locationType, this.ownerInstName, this.namedString );
		}
	}
	
	public ToReportValue()
	{
		// The file name starts empty; instance and view names stay null.
		super("");
		reportType = 0;
	}
	
	/**
	 * @param linkType
	 * 报表的链接类型
	 */
	public ToReportValue(int linkType)
	{
		super("");
		reportType = linkType;
	}
	
	/**
	 * 报表的链接类型
	 */
	public int getToReportType()
	{
		return reportType;
	}
	
	/**
	 * @param linkType
	 * 报表的链接类型
	 * @param reportFileName
	 * 链接到的报表定义文件名
	 * @param reportInstName
	 * 链接到的报表实例
	 * @param reportViewName
	 * 链接到的视图名
	 */
	public ToReportValue(int linkType, String reportFileName, String reportInstName,	String reportViewName)
	{
		super(reportFileName);
		reportType = linkType;
		this.reportInstName = reportInstName;
		this.reportViewName = reportViewName;
	}
	
	public void setLinkedReport( String reportFileName, String reportInstName, String reportViewName )
	{
		// Sets all three target names; the file name goes to the inherited toFileName.
		setToFileName( reportFileName );
		this.reportInstName = reportInstName;
		this.reportViewName = reportViewName;
	}
	
	public String getReportFileName()
	{
		return super.getToFileName();
	}
	
	public String getReportInstName()
	{
		return reportInstName;
	}
	
	public String getReportViewName()
	{
		return reportViewName;
	}
	
	public void setTargetFrame( int targetFrame, String customizedTargetFrame )
	{
		this.targetFrame = targetFrame;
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
	
	@Override
	public int getNormalLinkType()
	{
		return reportType;
	}
	
	public void setPropTransmission( List propTrans )
	{
		// Null and empty both store null; otherwise a new Vector with the same TransmitItem
		// references is kept.
		if ( propTrans == null || propTrans.isEmpty( ) )
		{
			this.propertyTransmission = null;
			return;
		}

		propertyTransmission = new Vector( propTrans );
	}
	
	public List/* <TransmitItem> */getPropertyTransmission()
	{
		return this.propertyTransmission;
	}
	
	@Override
	public NormalLinkValue cloneIt()
	{
		ToReportValue tlrv = new ToReportValue();
		// Resolves to the ToLocalJetValue overload, as tlrv is a ToReportValue, which copies the
		// file name, conditions, parameter links and flags.
		super.cloneTo( tlrv );
		
		tlrv.reportType = reportType;
		tlrv.reportInstName = this.reportInstName;
		tlrv.reportViewName = this.reportViewName;
		tlrv.targetFrame = this.targetFrame;
		tlrv.customizedTargetFrame = this.customizedTargetFrame;
		
		if (this.propertyTransmission != null)
		{
			int size = propertyTransmission.size();
			tlrv.propertyTransmission = new Vector(size);
			
			for( int i = 0; i < size; i++ )
			{
				// Each element must be a TransmitItem; its cloneIt also clones both locations.
				TransmitItem item = (TransmitItem)this.propertyTransmission.get( i );
				tlrv.propertyTransmission.add( item.cloneIt() );
			}
		}
		
		return tlrv;
	}
}
