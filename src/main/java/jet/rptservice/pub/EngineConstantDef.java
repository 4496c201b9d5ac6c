/*
 * Shared numeric codes for object kinds and link types, plus string delimiters and
 * group-information keys, all held as public static fields.
 */
package jet.rptservice.pub;

/**
 * define some constants services.
 */
public class EngineConstantDef {
	
	/**
	 * -1 lies outside TYPE_DISPLAY (0) and TYPE_CONTROL (1).
	 */
	public static int Type_OTHER = -1;
	
	public static int TYPE_DISPLAY = 0;
	
	public static int TYPE_CONTROL = 1;
	
	
	/**
	 * normal sublink. LinkValueEntry
	 */
	public static int LINK_TYPE_LINKREPORT = 0;
	
	public static int LINK_TYPE_URL = 1;
	
	public static int LINK_TYPE_MAIL = 2;
	
	/**
	 * this is a special sublink. List(master,List(link,link...))
	 */
	public static int LINK_TYPE_MASTERDETAIL = 3;
	
	public static String STRING_DELIMITER = "^^^";
	
	public static String GROUPINFO_CHART_SERIES = "groupInfo_chart_series";
	public static String GROUPINFO_CHART_CATEGORY = "groupInfo_chart_category";
	public static String GROUPINFO_CHART_MOTION = "groupInfo_chart_motion";
	public static String GroupInfo_DELIMITER = "_";
	

}
