/*
 * Carries a page's size type, orientation, width, height and four margins as a plain value object.
 * It is filled from another PageInfo or from the selected keys and unit values of a
 * JetRptPagePanel. It can be copied with clone and compared field by field with equals.
 */
package jet.reportLogic.objectInfo;

import jet.report.JetRptPagePanel;

public class PageInfo {
	private String pageType;
	private String orientation;
	/**
	 * The sizes and margins hold whatever getUnit returns on the panel's fields; no unit
	 * conversion happens here.
	 */
	private int width;
	private int height;
	private int topMargin;
	private int leftMargin;
	private int bottomMargin;
	private int rightMargin;
	
	
	public PageInfo() {
		super();
	}
	/**
	 * The margin arguments come in the order top, bottom, left, right, which differs from the
	 * field declaration order, so callers passing margins by position must follow this signature.
	 */
	public PageInfo(String pageType,String orientation,int width,int height, int topMargin, int bottomMargin, int leftMargin, int rightMargin) {
		this.pageType=pageType;
		this.orientation=orientation;
		this.width=width;
		this.height=height;
		this.topMargin = topMargin;
		this.bottomMargin = bottomMargin;
		this.leftMargin=leftMargin;
		this.rightMargin=rightMargin;
		
	}
	
	public int getBottomMargin() {
		return this.bottomMargin;
	}
	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}
	public int getHeight() {
		return this.height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getLeftMargin() {
		return this.leftMargin;
	}
	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}
	public String getOrientation() {
		return this.orientation;
	}
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}
	public String getPageType() {
		return this.pageType;
	}
	public void setPageType(String pageType) {
		this.pageType = pageType;
	}
	public int getRightMargin() {
		return this.rightMargin;
	}
	public void setRightMargin(int rightMargin) {
		this.rightMargin = rightMargin;
	}
	public int getTopMargin() {
		return this.topMargin;
	}
	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}
	public int getWidth() {
		return this.width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	
	/**
	 * Two pages are equal when their page types match, with two nulls counting as a match, and all
	 * six integer sizes match. Orientation is not compared, so pages differing only in orientation
	 * are equal. Any non-PageInfo, including null, gives false.
	 */
	public boolean equals(Object other){
		return this==other||(other instanceof PageInfo)
			&&(
				this.pageType==null?
					((PageInfo)other).pageType==null:this.pageType.equals(((PageInfo)other).pageType))
					&&((PageInfo)other).width==this.width
					&&((PageInfo)other).height==this.height
					&&((PageInfo)other).topMargin==this.topMargin
					&&((PageInfo)other).leftMargin==this.leftMargin
					&&((PageInfo)other).bottomMargin==this.bottomMargin
					&&((PageInfo)other).rightMargin==this.rightMargin;
	}
	
	/**
	 * Builds a fresh instance through the no-arg constructor rather than Object.clone and copies
	 * all eight fields into it.
	 */
	public Object clone() {
		PageInfo result = new PageInfo();
		result.pageType = this.pageType;
		result.orientation = this.orientation;
		result.width = this.width;
		result.height = this.height;
		result.topMargin = this.topMargin;
		result.leftMargin = this.leftMargin;
		result.bottomMargin = this.bottomMargin;
		result.rightMargin = this.rightMargin;
		
		return result;
	}

	/**
	 * Overwrites every field of this instance from pageinfo; a null argument throws
	 * NullPointerException.
	 */
	public void set(PageInfo pageinfo) {
		this.pageType = pageinfo.pageType;
		this.orientation = pageinfo.orientation;
		this.width = pageinfo.width;
		this.height = pageinfo.height;
		this.topMargin = pageinfo.topMargin;
		this.leftMargin = pageinfo.leftMargin;
		this.bottomMargin = pageinfo.bottomMargin;
		this.rightMargin = pageinfo.rightMargin;			
	}
	
	public void set(JetRptPagePanel pagePanel) {
		this.pageType = pagePanel.pageType.getCurKey();
		this.orientation = pagePanel.pageOrient.getCurKey();
		
		this.width = pagePanel.width.getUnit();
		this.height = pagePanel.height.getUnit();
		this.leftMargin = pagePanel.leftmargin.getUnit();
		this.topMargin = pagePanel.topmargin.getUnit();
		this.rightMargin = pagePanel.rightmargin.getUnit();
		this.bottomMargin = pagePanel.bottommargin.getUnit();
	}
	
	/**
	 * Performs the same panel reads as set(JetRptPagePanel) but applies them to a new instance.
	 */
	public static PageInfo getPageInfo(JetRptPagePanel pagePanel){
		PageInfo pageinfo = new PageInfo();
		pageinfo.pageType = pagePanel.pageType.getCurKey();
		pageinfo.orientation = pagePanel.pageOrient.getCurKey();
		
		pageinfo.width = pagePanel.width.getUnit();
		pageinfo.height = pagePanel.height.getUnit();
		pageinfo.topMargin = pagePanel.topmargin.getUnit();
		pageinfo.bottomMargin = pagePanel.bottommargin.getUnit();
		pageinfo.leftMargin = pagePanel.leftmargin.getUnit();
		pageinfo.rightMargin = pagePanel.rightmargin.getUnit();
		
		return pageinfo;
	}

}
