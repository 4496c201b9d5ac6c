/*
 * Carries descriptive data about one report: its names, description and open or closed status,
 * display names, export styles and default export format. It also holds the bursting schemas, the
 * CLS, RLS and PLS flags, the linked-report flag, the export options and the names of the
 * connections used. Anyone can read these through the public getters, but most setters are
 * package-private, so only code in jet.bean fills them in after construction. Getters return the
 * stored arrays and Hashtables themselves, not copies.
 */
package jet.bean;

import java.util.Hashtable;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;

/**
 * 报表详细信息类
 */
public class ReportInfo
{
/**
 * 表示报表打开状态
 */
	public static final int STATUS_OPEN = 0;
/**
 * 表示报表关闭状态
 */
	public static final int STATUS_CLOSE = 1;
/**
 * 报表元数据名
 */
	private String rptName;
/**
 * 报表视图名
 */
	private String viewName;
/**
 * 报表描述
 */
	private String rptDescription;
/**
 * 以数值形式返回的报表状态，数值类型定义在本类的STATUS_XXX中
 */
	private int rptStatus;

/**
 * 报表显示名称
 */
	private String rptDisplayName;
	
/**
 * 报表视图显示名称
 */
	private String viewDisplayName;	


	/**
	 * Has ten slots, the same count as the format ids RST (0) through XML (9). getExportStyle and
	 * setExportStyle index it directly, so an index outside 0..9 throws
	 * ArrayIndexOutOfBoundsException, and a slot never set reads as null.
	 */
	private String[] exportStyles = new String[10];
	private boolean precisionSensitive;

	/**
	 * RST导出格式标识
	 */
	public static final int RST = 0;
	/**
	 * HTML导出格式标识
	 */
	public static final int HTML = 1;
	/**
	 * DHTML导出格式标识
	 */
	public static final int DHTML = 2;
	/**
	 * PDF导出格式标识
	 */
	public static final int PDF = 3;
	/**
	 * FAX导出格式标识
	 */
	public static final int FAX = 4;
	/**
	 * TEXT导出格式标识
	 */
	public static final int TEXT = 5;
	/**
	 * PS导出格式标识
	 */
	public static final int PS = 6;
	/**
	 * XLS导出格式标识
	 */
	public static final int XLS = 7;
	/**
	 * RTF导出格式标识
	 */
	public static final int RTF = 8;
	/**
	 * XML导出格式标识
	 */
	public static final int XML = 9;

	private BurstingSchema[] burstingSchemas = null;
	private boolean hasCLS ;
	private boolean hasRLS;
	private boolean hasPLS;
	/**
	 * Starts at RST (0) until setExportFormat changes it.
	 */
	private int exportFormat = RST;
/**
 * 报表的导出选项
 */
	private Hashtable exportOptionProperties;
/**
 * 报表中使用到的数据库链接
 */
	private Hashtable usedConnectionNames;
/**
 * 是否有关联报表
 */
	private boolean hasLinkedReport;

/**
 * 默认构造函数
 */
	public ReportInfo()
	{
	}

	/**
	 * Sets only the four core fields; the display names, flags, styles and tables keep their
	 * defaults of null or false, or the initial values declared above.
	 */
	public ReportInfo(String rptName, String viewName,
			String rptDescription, int rptStatus)
	{
		this.rptName = rptName;
		this.viewName = viewName;
		this.rptDescription = rptDescription;
		this.rptStatus = rptStatus;
	}

	/**
	 * 获得报表元数据名
	 * @return String
	 */
	public String getRptName()
	{
		return this.rptName;
	}

	/**
	 * 获得报表视图名
	 * @return String
	 */
	public String getViewName()
	{
		return viewName;
	}

/**
 * 返回报表显示名称*/
	public String getRptDisplayName()
	{
		return rptDisplayName;
	}
/**
 * 设置报表显示名称*/
	public void setRptDisplayName(String rptDisplayName)
	{
		this.rptDisplayName = rptDisplayName;
	}
	
	
	/**
	 * 获得报表描述
	 * @return String
	 */
	public String getRptDescription()
	{
		return this.rptDescription;
	}

	/**
	 * 获得报表状态
	 * @return int 以本类静态属性STATUS_XXX来表示报表状态
	 */
	public int getRptStatus()
	{
		return this.rptStatus;
	}
	
	/**
	 * Package-private, so only code in jet.bean changes the status; the value is stored without
	 * being checked against STATUS_OPEN or STATUS_CLOSE.
	 */
	void setRptStatus(int status)
	{
		this.rptStatus=status;
	}
	
	/**
	 * viewDisplayName has no getter; toString is the only place in this class that reads it.
	 */
	void setViewDisplayName(String viewDisplayName)
	{
		this.viewDisplayName=viewDisplayName;
	}

	
	public boolean isPrecisionSensitive()
	{
		return precisionSensitive;
	}
	
	void setPrecisionSensitive( boolean precisionSensitive)
	{
		this.precisionSensitive=precisionSensitive ;
	}

	public String getExportStyle(int i)
	{
		return this.exportStyles[i];
	}

	void setExportStyle(int i,String style)
	{
		this.exportStyles[i]=style;
	}

	/**
	 * 获得定义的分发
	 * @return 是否有定义分发，否：null，是：BurstingSchema对象组
	 */
	public BurstingSchema[] getBurstingSchemas()
	{
		return this.burstingSchemas;
	}

	void setBurstingSchemas(BurstingSchema[] burstingSchemas)
	{
		this.burstingSchemas=burstingSchemas;
	}

	/**
	 * 获得是否定义PLS
	 * @return 是否定义PLS
	 */
	public boolean hasPLS()
	{
		return hasPLS;
	}

	void setHasPLS(boolean hasPLS)
	{
		this.hasPLS=hasPLS;
	}
	
	/**
	 * 获得是否定义CLS
	 * @return 是否定义CLS
	 */
	public boolean hasCLS()
	{
		return hasCLS;
	}
    /**
     * 获得是否有关联报表
     * @return  true or false
     */
	public boolean hasLinkedReport() {
    	return this.hasLinkedReport;
    }
	void setHasLinkedReport(boolean hasLinkedReport) {
    	this.hasLinkedReport = hasLinkedReport;
    }
	void setHasCLS(boolean hasCLS)
	{
		this.hasCLS=hasCLS;
	}
	
	/**
	 * 获得是否定义RLS
	 * @return 是否定义RLS
	 */
	public boolean hasRLS()
	{
	    return this.hasRLS;
	}
	void setHasRLS(boolean hasRLS)
	{
		this.hasRLS=hasRLS;
	}
	
	/**
	 * 获得初始默认导出格式
	 * @return RST,HTML,DHTML,PDF,FAX,TEXT,PS,XLS,RTF,XML
	 */
	public int getExportFormat() {
		return exportFormat;
	}
	public Hashtable getUsedConnectionNames() {
		return usedConnectionNames;
	}
	
	void setUsedConnectionNames(Hashtable usedConnectionNames)
	{
		this.usedConnectionNames=usedConnectionNames;		
	}
	void setExportFormat( int exportFormat) {
		this.exportFormat = exportFormat;
	}
	/**
	 * 获得报表的导出选项
	 * @return 导出选项
	 */
	public Hashtable getExportOptionProperties()
	{
		return this.exportOptionProperties;
	}
	
	void setExportOptionProperties(Hashtable exportOptionProperties)
	{
		this.exportOptionProperties=exportOptionProperties;		
	}

	@Override
	public String toString()
	{
		// Leaves out exportStyles, burstingSchemas and hasLinkedReport; the two Hashtables are
		// printed through their own toString.
		return "ReportInfo:" +
				"rptName=" + rptName + "," +
				"viewName=" + viewName + 
				",rptDescription=" + rptDescription +
				",rptStatus=" + rptStatus +	
				",rptDisplayName=" + rptDisplayName +	
				",viewDisplayName=" + viewDisplayName +	
				",isPrecisionSensitive=" + precisionSensitive + 
				",hasCLS=" + hasCLS +
				",hasRLS=" + hasRLS + 
				",hasPLS=" + hasPLS + 
				",exportFormat=" + exportFormat +
				",exportOption=" + exportOptionProperties + 
				",usedConnections=" + usedConnectionNames;
	}
}
