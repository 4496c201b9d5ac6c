/*
 * Describes a master-detail link: the detail report to open (file, instance and view names), the
 * join between a master and a detail column, target component instance names, optional extra
 * conditions and parameters, an encoding flag and a target frame. Setters store copies: lists go
 * into new Vectors and Join, Condition and Parameter items are cloned, so later changes to the
 * caller's objects do not reach this value. Getters hand back the held lists and objects
 * themselves. setConditions keeps the condition chain ending in an item whose logic is END, and
 * cloneIt builds a full copy.
 */
package jet.report.link;

import java.util.List;
import java.util.Vector;

public class MasterDetailLinkValue
{
	/**
	 * setDetailReport turns null names into empty strings, but the no-argument constructor leaves
	 * all three null.
	 */
	private String reportFileName;
	private String reportInstName;
	private String reportViewName;
	private Join join;
	private List targetCompInstNames;
	/**
	 * Condition items whose last entry carries the logic END, or null when none were given.
	 */
	private List conditions;
	/**
	 * Parameter items, or null when none were given.
	 */
	private List parameters;
	private boolean sameEncode = true;
	private int targetFrame = 0;
	private String customizedTargetFrame = "";
	
	public MasterDetailLinkValue( String reportFileName, String reportInstName, String reportViewName,
			List targetCompInstNames, Join join )
	{
		// Name nulls are replaced by empty strings; the join and the name list must be non-null,
		// since setJoin calls cloneIt on the join and the Vector copy constructor rejects null.
		this();
		setDetailReport( reportFileName, reportInstName, reportViewName );
		setTargetCompInstNames( targetCompInstNames );
		setJoin( join );
	}
	
	public MasterDetailLinkValue()
	{
	}
	
	public final void setDetailReport( String reportFileName, String reportInstName, String reportViewName )
	{
		this.reportFileName = reportFileName == null ? "" : reportFileName;
		this.reportInstName = reportInstName == null ? "" : reportInstName;
		this.reportViewName = reportViewName == null ? "" : reportViewName;
	}
	
	public String getReportFileName()
	{
		return reportFileName;
	}
	
	public String getReportInstName()
	{
		return reportInstName;
	}
	
	public String getReportViewName()
	{
		return reportViewName;
	}
	
	public void setTargetCompInstNames( List targetCompInstNames )
	{
		// Copies the element references into a new Vector; a null list throws
		// NullPointerException.
		this.targetCompInstNames = new Vector( targetCompInstNames );
	}
	
	public List getTargetCompInstNames()
	{
		// Returns the held list itself, so changes made through it show up in this value.
		return targetCompInstNames;
	}
	
	public void setJoin( Join join )
	{
		// Stores a clone, so a null join throws NullPointerException.
		this.join = join.cloneIt();
	}
	
	public Join getJoin()
	{
		return join;
	}
	
	/**
	 * Copies conditions up to the first one whose logic is END, ignoring case, and drops
	 * everything after it; with no END before the last item, the last item is copied with its
	 * logic replaced by END. For example [A(AND), B(END), C(OR)] gives [A, B], and [A(AND), B(OR)]
	 * gives [A, B with END].
	 */
	public void setConditions( List conditions )
	{
		if ( conditions == null || conditions.isEmpty( ) )
		{
			// Null and empty both store null, not an empty list.
			this.conditions = null;
			return;
		}
		
		int size = conditions.size( );
		this.conditions = new Vector( size );
		
		if (size > 0)
		{
			boolean isEndAdmit = false;
			
			// Stops before the last item, which is handled below; with one item the loop does not
			// run.
			for( int i = 0; i < size - 1; i++ )
			{
				Condition c = (Condition) conditions.get( i );
				this.conditions.add( c.cloneIt( ) );
				
				// Every item checked here needs a non-null logic string, or equalsIgnoreCase is
				// called on null.
				if (c.getLogicStr( ).equalsIgnoreCase( "END" ))
				{
					isEndAdmit = true;
					break;
				}
			}
			
			if (!isEndAdmit)
			{
				// 以最后一项补上逻辑为 "END" 的结尾项
				Condition lastItem = (Condition)conditions.get( size - 1 );
				// Only the columns and operator of the last item are kept; its own logic string is
				// not used.
				this.conditions.add( new Condition( lastItem.getColumnInMaster( ), lastItem.getOperatorStr( ), lastItem.getColumnInDetail( ), "END" ) );
			}
		}
	}
	
	public List getConditions()
	{
		return conditions;
	}
	
	public void setParameters( List parameters )
	{
		// Null and empty both store null; otherwise each Parameter is cloned into a new Vector.
		if ( parameters == null || parameters.isEmpty( ) )
		{
			this.parameters = null;
			return;
		}
		
		int size = parameters.size( );
		this.parameters = new Vector( size );
		
		for( int i = 0; i < size; i++ )
		{
			Parameter p = (Parameter) parameters.get( i );
			this.parameters.add( p.cloneIt( ) );
		}
	}
	
	public List getParameters()
	{
		return parameters;
	}
	
	public void setIsSameEncode( boolean sameEncode )
	{
		this.sameEncode = sameEncode;
	}
	
	public boolean isSameEncode( )
	{
		return sameEncode;
	}
	
	public void setTargetFrame( int frame, String customizedFrame )
	{
		this.targetFrame = frame;
		this.customizedTargetFrame = customizedFrame;
	}
	
	public int getTargetFrame()
	{
		return this.targetFrame;
	}
	
	public String getCustomizedTargetFrame()
	{
		return this.customizedTargetFrame;
	}
	
	public MasterDetailLinkValue cloneIt() 
	{
		MasterDetailLinkValue mdlv = new MasterDetailLinkValue();
		mdlv.reportFileName = this.reportFileName;
		mdlv.reportInstName = this.reportInstName;
		mdlv.reportViewName = this.reportViewName;
		// Strings are shared as they are immutable; the join, each condition and each parameter
		// get fresh copies.
		mdlv.join = this.join == null ? null : this.join.cloneIt( );
		
		// A new Vector holding the same name elements, not copies of them.
		mdlv.targetCompInstNames = this.targetCompInstNames == null
				? null
				: new Vector( this.targetCompInstNames );
		
		if (this.conditions == null)
		{
			mdlv.conditions = null;
		}
		else
		{
			mdlv.conditions = new Vector();
			int s = this.conditions.size( );
			
			for( int i = 0; i < s; i++ )
			{
				Condition c = (Condition)this.conditions.get( i );
				mdlv.conditions.add( c.cloneIt( ) );
			}
		}
		
		if (this.parameters == null)
		{
			mdlv.parameters = null;
		}
		else
		{
			mdlv.parameters = new Vector();
			int s = this.parameters.size( );
			
			for( int i = 0; i < s; i++ )
			{
				Parameter p = (Parameter)this.parameters.get( i );
				mdlv.parameters.add( p.cloneIt( ) );
			}
		}
		
		mdlv.sameEncode = this.sameEncode;
		
		mdlv.targetFrame = this.targetFrame;
		mdlv.customizedTargetFrame = this.customizedTargetFrame;
		
		return mdlv;
	}
	
	/**
	 * 定义了主从报表的连接
	 */
	public static class Join
	{
		/**
		 * Join holds one master column, operator and detail column; cloneIt copies all three.
		 */
		private String masterColumn;
		private String operator;
		private String detailColumn;
		
		public Join( String masterColumn, String operator, String detailColumn )
		{
			this.masterColumn = masterColumn;
			this.operator = operator;
			this.detailColumn = detailColumn;
		}
		
		public String getColumnInDetail()
		{
			return detailColumn;
		}
		
		public String getColumnInMaster()
		{
			return masterColumn;
		}
		
		public String getOperatorStr()
		{
			return operator;
		}
		
		protected Join cloneIt()
		{
			return new Join( this.masterColumn, this.operator, this.detailColumn );
		}
	}

	/**
	 * 表示主从报表间的条件
	 */
	public static class Condition
	{
		private String masterColumn;
		private String operator;
		private String detailColumn;
		/**
		 * An END value marks the last condition in a chain kept by setConditions.
		 */
		private String logic;
		
		public Condition( String masterColumn, String operator, String detailColumn, String logic)
		{
			this.masterColumn = masterColumn;
			this.operator = operator;
			this.detailColumn = detailColumn;
			this.logic = logic;
		}
		
		public String getColumnInMaster()
		{
			return masterColumn;
		}
		
		public String getColumnInDetail()
		{
			return detailColumn;
		}
		
		public String getOperatorStr()
		{
			return operator;
		}
		
		public String getLogicStr()
		{
			return logic;
		}
		
		protected Condition cloneIt() 
		{
			return new Condition( this.masterColumn, this.operator, this.detailColumn, this.logic );
		}
	}

	/**
	 * 定义了在主从报表间的参数
	 */
	public static class Parameter
	{
		/**
		 * Maps one master column to one detail parameter name.
		 */
		private String masterColumn;
		private String paramInDetail;
		
		public Parameter( String masterColumn, String paramInDetail )
		{
			this.masterColumn = masterColumn;
			this.paramInDetail = paramInDetail;
		}
		
		public String getColumnInMaster()
		{
			return masterColumn;
		}
		
		public String getParamInDetail()
		{
			return paramInDetail;
		}
		
		protected Parameter cloneIt() 
		{
			return new Parameter( this.masterColumn, this.paramInDetail );
		}
	}
}
