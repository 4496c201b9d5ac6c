/*
 * Builds a snapshot of a crosstab's layout from its child components: column and row header infos
 * ordered by depth, sum field infos ordered by index with their labels, flags for which label
 * kinds exist and, for an axis with no headers, copied properties of that axis's total text field.
 * refreshCrossTabState clears all state, scans the children once into index-keyed tables, then
 * builds vecSum from those tables, then fills the total properties. The constructor runs a
 * refresh, so a new instance is already filled, and later refreshes reuse the same vectors and
 * tables.
 */
package jet.reportLogic.objectLogic.crosstabLogic;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTInfo;
import jet.reportLogic.objectInfo.CTObjectPropertyInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class CrosstableStructureState {

	/**
	 * Filled only when the crosstab has no row header fields: the row total text field's
	 * properties plus its current renderer under the key "RENDERER_PROPERTY_NAME".
	 */
	private Hashtable rowTotalProperties = new Hashtable();//行/列汇总项的属性
	private Hashtable colTotalProperties = new Hashtable();
	
	/**
	 * Returns a new table holding the same entries, so callers can add or remove keys without
	 * touching this state; the values themselves are shared.
	 */
	public Hashtable getRowSingleTotalProperties(){
		Hashtable possession = new Hashtable(this.rowTotalProperties.size());
		possession.putAll(this.rowTotalProperties);
		return possession;
	}
	
	public Hashtable getColumnSingleTotalProperties(){
		Hashtable possession = new Hashtable(this.colTotalProperties.size());
		possession.putAll(this.colTotalProperties);
		return possession;
	}
	
	/**
	 * One past the deepest column header depth seen, so after a refresh it equals vecCol.size().
	 */
	public int columnSize = 0;

	public int rowSize = 0;

	public int aggInfoSize = 0;

	/**
	 * Column header infos indexed by depth; depths with no header stay null, e.g. headers at
	 * depths 0 and 2 give size 3 with a null at 1.
	 */
	public Vector vecCol = new Vector();

	public Vector vecRow = new Vector();

	/**
	 * Sum field infos in aggregate index order 0, 1, 2 and so on.
	 */
	public Vector vecSum = new Vector();

	public Vector aggInfos = new Vector();

	/**
	 * The crosstab's boundary value when positive, otherwise -1 (0 becomes -1, 5 stays 5).
	 */
	public int boundaryValue;

	public boolean isVertical;//纵标为true

	/**
	 * Set by any label field child; has_D_Label is set by any DB title field child.
	 */
	public boolean has_M_Label = false;

	public boolean has_D_Label = false;

	public boolean hasSpecialAgg = false;
	
	public boolean isRepeatAgg = false;
	
	
	public CrosstableStructureState(JetRptCTCrossTab crosstab) {
		refreshCrossTabState(crosstab);
	}

	/**
	 * Needed because refresh reuses these vectors and tables; without it a second refresh would
	 * keep headers, sums and total properties from the first.
	 */
	private void reset() {
		columnSize = 0;
		rowSize = 0;
		aggInfoSize = 0;
		vecCol.clear();
		vecRow.clear();
		vecSum.clear();
		aggInfos.clear();
		boundaryValue = 0;
		isVertical = false;
		has_M_Label = false;
		has_D_Label = false;
		hasSpecialAgg = false;
		isRepeatAgg = false;
		rowTotalProperties.clear();
		colTotalProperties.clear();
		colTotalPropInfos = null;
		rowTotalPropInfos = null;
	}

	/**
	 * Returns this so a caller can refresh and read in one expression.
	 */
	public CrosstableStructureState refreshCrossTabState(JetRptCTCrossTab crosstab) {
		reset();
		int boundaryValue = crosstab.boundaryValue.get();
		this.boundaryValue = (boundaryValue > 0) ? boundaryValue : -1;
		isVertical = crosstab.verticalLayout.get();
		isRepeatAgg =  crosstab.repeatAgg.get();
		Vector compVec = crosstab.getChildren();
		Vector aggInfoVec = new Vector(5);
		JetRptCTHdTextField colTotalField=null,rowTotalField = null;
		//先取AGGField(使用哈希表而非向量来取，以防洞孔出现)
		Hashtable aggFldHt = new Hashtable();
		//再取Label(使用哈希表而非向量来取，以防洞孔出现)
		Hashtable labelHt = new Hashtable();
		for (int i = 0; i < compVec.size(); i++) {
			Object compObject = compVec.elementAt(i);
			if (compObject instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField header = ((JetRptCTHdDBField) compObject);
				boolean isXheader = header.isXheader.get();
				CTHdFldInfo headerInfo = new CTHdFldInfo(crosstab, header);
				int depth = header.depth.get();
				if (isXheader) {
					// Grows the vector before setElementAt so the depth slot exists, e.g. a first
					// header at depth 2 sets columnSize to 3; a later header with the same depth
					// replaces the earlier one.
					if (depth >= columnSize) {
						columnSize = depth + 1;
						vecCol.setSize(columnSize);
					}
					vecCol.setElementAt(headerInfo, depth);
				} else {
					if (depth >= rowSize) {
						rowSize = depth + 1;
						vecRow.setSize(rowSize);
					}
					vecRow.setElementAt(headerInfo, depth);
				}
			}else if(compObject instanceof JetRptCTAggField){
				// For a repeated index the first field is kept, unless it is blank, in which case
				// the later one replaces it.
				int index = ((JetRptCTAggField)compObject).index.get();
				if(aggFldHt.get(index) == null){
					aggFldHt.put(index, (JetRptCTAggField)compObject);
				}else if(((JetRptCTAggField)aggFldHt.get(index)).isBlank()){//之前的是空白聚合字段时，用后面的覆盖
					aggFldHt.put(index, (JetRptCTAggField)compObject);
				}
			}else if(compObject instanceof JetRptCTHdDBTitleField){
				has_D_Label = true; 
			}else if(compObject instanceof JetRptCTHdLabelField){
				JetRptCTHdLabelField lbl = (JetRptCTHdLabelField)compObject;
				// The first non-empty text for each index wins; has_M_Label is set even when the
				// text is empty.
				Integer index = lbl.index.get();
				if(!labelHt.containsKey(index)){
					labelHt.put(index, lbl.text.get());
				}else{
					String text = (String)labelHt.get(index);
					if(text == null || text.length() == 0){//找出索引相同的labelfield,如果之前的是无内容的，后面的就把后面的覆盖前面的
						labelHt.put(index, lbl.text.get());
					}
				}
				has_M_Label = true;
			}else if(compObject instanceof JetRptCTHdTextField){
				// If several total text fields exist for one axis, the last one scanned is kept.
				JetRptCTHdTextField headField = (JetRptCTHdTextField)compObject;
				if(headField.isXheader.get()){
					colTotalField = headField;	
				}else{
					rowTotalField = headField;
				}
			}
		}
			// Reads keys 0 to size-1, so vecSum follows index order.
			for(int i=0;i<aggFldHt.size();i++){
				Object fld = aggFldHt.get(i);
				CTSumFldInfo sumInfo;
				// Special fields only reach this table through the JetRptCTAggField branch, so
				// they are a subtype and must be tested first or they would get a plain
				// CTSumFldInfo.
				if(fld instanceof JetRptCTAggSpecialField){
					sumInfo = new CTSpecialFldInfo(crosstab, (JetRptCTAggSpecialField)fld, vecRow, vecCol);
				}else{
					sumInfo = new CTSumFldInfo(crosstab, (JetRptCTAggField)fld, vecRow, vecCol);
				}
				vecSum.add(sumInfo);
				// A label is attached only when a label field shared this aggregate's index.
				if(labelHt.containsKey(i)){
					sumInfo.set_label((String)labelHt.get(i));
				}
			}
		// No column headers means a column total text field is expected; its properties, renderer
		// and conditional link settings are copied.
		if(vecCol.size() <= 0){
			CTInfo.copyAllJetProperties(colTotalField.getProperties(), this.colTotalProperties);
			this.colTotalProperties.put("RENDERER_PROPERTY_NAME", ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(colTotalField));
			this.colTotalPropInfos = new CTObjectPropertyInfo();
			this.colTotalPropInfos.setEnableConditionalLink(colTotalField.isEnableConditionalLink());
			this.colTotalPropInfos.setConditionalLinks(colTotalField.getConditionalLinkValue());
		}
		if(vecRow.size() <= 0){
			CTInfo.copyAllJetProperties(rowTotalField.getProperties(), rowTotalProperties);
			this.rowTotalProperties.put("RENDERER_PROPERTY_NAME", ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(rowTotalField));
			this.rowTotalPropInfos = new CTObjectPropertyInfo();
			this.rowTotalPropInfos.setEnableConditionalLink(rowTotalField.isEnableConditionalLink());
			this.rowTotalPropInfos.setConditionalLinks(rowTotalField.getConditionalLinkValue());
		}
		
		return this;
	}
	/**
	 * Finds the first child aggregate field whose index matches aggInfo's, returning true if it is
	 * a special field and false if it is a plain one or none matches; special is tested first
	 * since it is the subtype.
	 */
	private boolean add(JetRptCTCrossTab crosstab,JetRptCTAggInfo aggInfo){
		Vector vec = crosstab.getChildren();
		for(int j=0;j<vec.size();j++){
			Object comp = vec.get(j);
			if(comp instanceof JetRptCTAggSpecialField){
				if(aggInfo.index.get() == ((JetRptCTAggSpecialField)comp).index.get()){
					return true;
				}
			}else if(comp instanceof JetRptCTAggField){
				if(aggInfo.index.get() == ((JetRptCTAggField)comp).index.get()){
					return false;
				}
			}
		}
		return false;
	}
	 /**
	  * Null unless the last refresh found no column headers; rowTotalPropInfos follows the same
	  * rule for rows.
	  */
	 CTObjectPropertyInfo colTotalPropInfos = null;
	 CTObjectPropertyInfo rowTotalPropInfos = null;
	/**
	 * Returns the stored object itself, which may be null when that axis has headers.
	 */
	public CTObjectPropertyInfo getColRowSingleTotalPropertyInfos(boolean isXAxis) {
		CTObjectPropertyInfo propertyInfos =null;
			if(isXAxis){
				propertyInfos = this.colTotalPropInfos;
			}else{
				propertyInfos = this.rowTotalPropInfos;
			}	
		return propertyInfos;
	}
	
}
