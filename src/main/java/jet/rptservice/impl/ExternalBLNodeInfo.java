/*
 * Bundles what is known about a business-logic node taken from outside the report: its data
 * source, query, name, bound report and the BLNode itself. The constructor fills all five fields,
 * and each has a plain getter and setter.
 */
package jet.rptservice.impl;

import jet.universe.businesslogic.BLNode;

//this is for any external BLNode
public class ExternalBLNodeInfo{
	private String dataSource;
	private String query;
	private String blName;
	private String bindReport;
	private BLNode blNode;
	
	public ExternalBLNodeInfo( String dataSource,String query, String blName,String bindReport, BLNode blNode){
		this.bindReport = bindReport;
		this.blName  = blName;
		this.blNode = blNode;
		this.dataSource = dataSource;
		this.query = query;
	}
	

    public String getDataSource() {
        return dataSource;
    }
    
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }
    
	public String getQuery() {
	    return query;
	}
	
	public void setQuery(String query) {
	    this.query = query;
	}


    public String getBlName() {
	        return blName;
	    }
	
	public void setBlName(String blName) {
	    this.blName = blName;
	}	

	public String getBindReport() {
		return bindReport;
	}

	public void setBindReport(String bindReport) {
		this.bindReport = bindReport;
	}

	public BLNode getBlNode() {
		return blNode;
	}

	public void setBlNode(BLNode blNode) {
		this.blNode = blNode;
	}
	
	/**
	 * Only dataSource, bindReport and blNode appear; query and blName are left out of the text.
	 */
	public String toString(){
		return "dataSource="+dataSource+",bindReport="+bindReport+", blNode="+blNode; 
	}
	
}
