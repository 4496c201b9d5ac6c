/*
 * Holds the settings gathered for one view: dimension and measure edge infos for rows and columns,
 * legend info vectors keyed by number, a display type scope, a filter expression, and sort infos
 * keyed by dimension id. The edge vectors and legend table are created on first add, so their
 * getters return null until then. Sort keys are uppercased on both store and lookup, which makes
 * dimension ids case-insensitive.
 */
package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;

public class VCTInfo{
	private Vector colDimEdgeInfos = null;
	private Vector rowDimEdgeInfos = null;
	private Vector colMeasureEdgeInfos = null;
	private Vector rowMeasureEdgeInfos = null;
	private Hashtable legendInfos = null;
	private int displayTypeScope;
	private IExpression vctFilter = null;
	/**
	 * Created eagerly, unlike the other collections, so sort lookups never see a null table.
	 */
	private Hashtable sortInfos = new Hashtable();

	public void addColDimEdgeInfo(EdgeDimInfo edgeDimInfo){
    	if(colDimEdgeInfos == null){
    		colDimEdgeInfos = new Vector();
    	}
    	colDimEdgeInfos.addElement(edgeDimInfo); 
	}
	
	public void addRowDimEdgeInfo(EdgeDimInfo edgeDimInfo){
    	if(rowDimEdgeInfos == null){
    		rowDimEdgeInfos = new Vector();
    	}
    	rowDimEdgeInfos.addElement(edgeDimInfo); 
	}
	
	public void addColMeasureEdgeInfo(EdgeMeasureInfo edgeMeasureInfo){
    	if(colMeasureEdgeInfos == null){
    		colMeasureEdgeInfos = new Vector();
    	}
    	colMeasureEdgeInfos.addElement(edgeMeasureInfo); 
	}
	
	public void addRowMeasureEdgeInfo(EdgeMeasureInfo edgeMeasureInfo){
    	if(rowMeasureEdgeInfos == null){
    		rowMeasureEdgeInfos = new Vector();
    	}
    	rowMeasureEdgeInfos.addElement(edgeMeasureInfo); 
	}

    /**
     * 
     * @param key - the number under which the legend infos are stored.
     * @param legendInfo  It is a Vector of legend infos.
     */
	public void addLegendInfos(int key,Vector legendInfo){
    	if(legendInfos == null){
    		legendInfos = new Hashtable();
    	}
    	// The int key is boxed to an Integer. Adding twice with the same key replaces the earlier
    	// vector.
    	legendInfos.put(key, legendInfo); 
	}
    
	public Vector getColDimEdgeInfo(){
		return colDimEdgeInfos;
	}
	
	public Vector getRowDimEdgeInfo(){
		return rowDimEdgeInfos;
	}
	
	public Vector getColMeasureEdgeInfo(){
		return colMeasureEdgeInfos;
	}
	
	public Vector getRowMeasureEdgeInfo(){
		return rowMeasureEdgeInfos;
	}
	
    
    /**
     * @return all legend infos, or null if none were added.
     *         key - the number passed to addLegendInfos.
     *         value -  It is a Vector of legend infos.
     *  
     */
	public Hashtable getAllLegendInfos(){
		return legendInfos;
	}
	
	public int getDisplayTypeScope(){
		return this.displayTypeScope;
	}
	
	public void setDisplayTypeScope(int scope){
		this.displayTypeScope = scope;
	}
	
    public void setVCTFilter(IExpression filter) {
		vctFilter = filter;
	}

	public IExpression getVCTFilter() {
		return vctFilter;
	}
	
	public void addSortInfos(String dimeId,EdgeSortInfo sortInfo){
    	// A null dimension id throws here and in getSortInfo. "dim1" and "DIM1" share one entry.
    	sortInfos.put(dimeId.toUpperCase(), sortInfo);
	}
	
	public EdgeSortInfo getSortInfo(String dimeId){
		return (EdgeSortInfo)sortInfos.get(dimeId.toUpperCase());
	}
}
