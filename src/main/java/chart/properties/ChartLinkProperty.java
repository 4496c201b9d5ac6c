package chart.properties;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is responsible for managing all related properties for link in chart.
 *
 */

public class ChartLinkProperty {
	public static final int LINK_TYPE_REPORT = 0;
	public static final int LINK_TYPE_URL = 1;
	public static final int LINK_TYPE_FILTER = 2;
	public static final int LINK_TYPE_MAIL = 3;

	/**
	 * The digit in each prefix equals the matching LINK_TYPE value, so the types and prefixes must
	 * change together.
	 */
	public static final String RPTPREFIX = "0:";
	public static final String URLPREFIX = "1:";
	public static final String FLTPREFIX = "2:";
	public static final String MAILPREFIX = "3:";

	/**
	 * A fresh sub-report link exists from construction, but setSubRptLinkProperty can replace it
	 * with null.
	 */
	ChartSubRptLinkProperty subLink = new ChartSubRptLinkProperty();

	/**
	 * New links default to the report type.
	 */
	int linkType = LINK_TYPE_REPORT;

	int linkURLTargetFrame;

	String cusTargetFrame;

	String linkCatalog;

	Vector linkCompList;

	/**
	 * As a java.util.Hashtable, it rejects null keys and null values.
	 */
	Hashtable linkTargetCompCondi;

	String linkTargetDefCompCondi;
	boolean transfer;


	/**
	* Get the link type of the link
	*/
	public int getLinkType(){
		return this.linkType;
	}
	/**
	* Set the link type of the link
	*/
	public void setLinkType(int linkType){
		this.linkType = linkType;
	}

	/**
	* Set the target frame information
	*/
	public void setLinkURLTargetFrame(int linkURLTargetFrame){
		this.linkURLTargetFrame = linkURLTargetFrame;
	}
	/**
	* Get target frame information
	*/
	public int getLinkURLTargetFrame(){
		return this.linkURLTargetFrame;
	}
	/**
	* Set the customize link url
	*/
	public void setCusLinkURL(String cusTargetFrame){
		// The URL is kept in the field named cusTargetFrame, and getCusLinkURL reads it back.
		this.cusTargetFrame = cusTargetFrame;
	}
	/**
	* Get the customize link url
	*/
	public String getCusLinkURL(){
		return this.cusTargetFrame;
	}

	/**
	* Set the link catalog
	*/
	public void setLinkCatalog(String linkCatalog){
		this.linkCatalog = linkCatalog;
	}
	/**
	* Get link catalog message
	*/
	public String getLinkCatalog(){
		return this.linkCatalog;
	}
	/**
	* Set the link compnent list
	*/
	public void setLinkCompList(Vector linkCompList){
		this.linkCompList = linkCompList;
	}
	/**
	* Get the link component list
	*/
	public Vector getLinkCompList(){
		return this.linkCompList;
	}
	/**
	* Set the component filtering conditions
	*/
	public void setLinkTargetCompCondition(Hashtable linkTargetCompCondi){
		this.linkTargetCompCondi = linkTargetCompCondi;
	}
	/**
	* Get the component filtering conditions
	*/
	public Hashtable getLinkTargetCompCondition(){
		return this.linkTargetCompCondi;
	}

	/**
	*
	* Set default filter condition to component filter
	*/
	public void setLinkTargetDefCondition(String linkTargetDefCompCondi){
		this.linkTargetDefCompCondi = linkTargetDefCompCondi;
	}
	/**
	*
	* Get default filter condition to component filter
	*/
	public String getLinkTargetDefCondition(){
		return this.linkTargetDefCompCondi;
	}

	public void setTransfer(boolean transfer){
		this.transfer = transfer;
	}
	public boolean getTransfer(){
		return this.transfer;
	}

	/**
	* Set subRptLinkProperty
	*/
	public void setSubRptLinkProperty(ChartSubRptLinkProperty property){
		this.subLink = property;
	}
	/**
	* Get subRptLinkProperty
	*/
	public ChartSubRptLinkProperty getSubRptLinkProperty(){
		return this.subLink;
	}
}
