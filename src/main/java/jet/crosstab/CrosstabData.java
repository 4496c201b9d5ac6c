package jet.crosstab;

import com.mirevo.util.JRLog;

import java.util.HashMap;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.JRInterruptedException;

/**
 * <P>Description: the QualifyData implementation used for crosstab formulas.</P>
 */
public class CrosstabData implements QualifyData {

	private HashMap formulaValues;
	private String colQualify;
	private String rowQualify;
	private String aggQualify;
	private CTNode ctNode;
	private	CTGroup ctGroup;
	private JRecord record = null;

	public CrosstabData() {
	}

	/**
	 * The map is created on the first put.
	 */
	public void setFormulaValue(String key, DbValue value) {
		if(formulaValues == null) {
			formulaValues = new HashMap();
			formulaValues.put(key, value);
		}
		else {
			formulaValues.put(key, value);
		}

	}

	/**
	 * Call only after at least one setFormulaValue. Until then the map is null and this throws
	 * NullPointerException.
	 */
	public DbValue getFormulaValue(String name) {
		return (DbValue)formulaValues.get(name);
	}

	public void setAggQualifyS(String qualify) {
		this.aggQualify = qualify;
	}

	public void setColQualifyS(String qualify) {
		this.colQualify = qualify;
	}

	public void setRowQualifyS(String qualify) {
		this.rowQualify = qualify;
	}

	public void setCtGroup(CTGroup group){
		this.ctGroup = group;
	}
	public void setCtNode(CTNode node){
		this.ctNode = node;
	}

	/**
	 * aggQualify, rowQualify and colQualify must all be set before this call. A non-empty agg
	 * qualifier takes priority over the node search.
	 */
	public DbValue getMiddleValue() {
		DbValue result = null;

		if (aggQualify.length() != 0) {
			int index = 0	;
			try{
				// A non-numeric agg qualifier leaves index at 0, so after the logged error the
				// first aggregate value is returned.
				index = Integer.parseInt(aggQualify);
			}catch(JRInterruptedException e){
				// Interruption is rethrown so that cancelling a report is not swallowed by the
				// general catch below.
				throw e;
			}catch(Exception e) {
				if (JRLog.isTrace(3)) {
					JRLog.error(3, "crosstab condition formula error, the last part not number type, can not get agg index.");
				}
			}
			result = ctGroup.valAt(index);
			return result;
		}

		if (this.ctNode != null) { //如果 上一级 不是 总计
			CTNode temp;
			temp = findNode(ctNode);

			if (temp != null) {
				result = temp.getKey();
				return result;
			}
		}
		else if (ctGroup.xnode() != null && ctGroup.ynode() != null){
            CTNode temp;
            temp = findNode(ctGroup.xnode());
            if(temp != null){
                result = temp.getKey();
                return result ;
            }
            temp = findNode(ctGroup.ynode());
            if(temp != null){
                result = temp.getKey();
                return result;
            }
		}
		if (ctNode != null)
			result = ctNode.getKey();
		return result;
	}

	/**
	 *
	 * @param node CTNode   the current CTNode
	 * @return 	 CTNode     the nearest ancestor (or the node itself) whose field name occurs in the row or column qualifier.
	 * if it returned null, no such node exists below the root.
	 */
	private CTNode findNode(CTNode node) {

		if(node.isRoot() ) return null;
							// The root node is never referenced.
		if (rowQualify.indexOf(node.getHdrDef().getFldName()) != -1 || colQualify.indexOf(node.getHdrDef().getFldName()) != -1) {
		  return  node;
		}
		return findNode(node.getParent());

	}

	public JRecord getRecord(){
		return this.record;
	}
	public void setRecord(JRecord aRecord){
		this.record = aRecord ;
	}

	/**
	 * Always true, so CrosstabDataAdapter reads cached formula values first.
	 */
	public boolean isFormulaPrepared() {
		return true ;
	}
	public void setFormulaPrepared(boolean isPrepared){
	 //do nothing here.
	}
	public DbValue getAggValue(String aggFldName){
		return null ;
	}
	/**
	 * @param dimFldName String
	 * @return DbValue
	 */
	public DbValue getDimValue(String dimFldName) {
		return null;
	}
}
