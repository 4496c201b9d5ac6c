/*
 * Holds the settings of a sub-report link: the report name, a vector of links, an owner object, a
 * filter flag, and URL prefix, postfix and column names. Values are stored exactly as passed, with
 * no combining or checking.
 */
package chart.properties;

import java.util.Vector;

public class ChartSubRptLinkProperty {
	String rptName = null;

	/**
	 * Starts as an empty vector with initial capacity 3, so getLinks is non-null until setLinks
	 * replaces the reference.
	 */
	Vector links = new Vector(3);

	Object linkOwner = null;

	/**
	 * The URL strings start empty rather than null, whereas rptName and linkOwner start null.
	 */
	String urlValue = "";

	boolean isFiltered = false;

	String urlPrefix = "";
	
	String urlPostfix = "";
	
	String urlColumnName = "";
	
	String urlBLColumnName = "";
	
	public void setRptName(String name) {
		this.rptName = name;
	}

	public String getRptName() {
		return this.rptName;
	}

	public void setLinks(Vector links) {
		this.links = links;
	}

	public Vector getLinks() {
		return this.links;
	}

	public void setURLValue(String urlValue) {
		this.urlValue = urlValue;
	}

	public String getURLValue() {
		return this.urlValue;
	}

	public void setIsFiltered(boolean isFiltered) {
		this.isFiltered = isFiltered;
	}

	public boolean getIsFiltered() {
		return this.isFiltered;
	}

	public void setURLPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}

	public String getURLPrefix() {
		return this.urlPrefix;
	}
	
	public void setURLPostfix(String urlPostfix) {
		this.urlPostfix = urlPostfix;
	}

	public String getURLPostfix() {
		return this.urlPostfix;
	}
	
	public void setURLColumnName(String name)
	{
		this.urlColumnName = name;
	}
	
	public String getURLColumnName()
	{
		return this.urlColumnName;
	}
	
	public void setURLBLColumnName( String name )
	{
		this.urlBLColumnName = name;
	}
	
	public String getURLBLColumnName( )
	{
		return this.urlBLColumnName;
	}
	
	public Object getLinkOwner()
	{
		return linkOwner;
	}
	
	public void setLinkOwner( Object linkRunPara )
	{
		this.linkOwner = linkRunPara;
	}
}
