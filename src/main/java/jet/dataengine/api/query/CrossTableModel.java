/*
 * Gathers the parts of a crosstable definition: column and row header levels, special-field infos,
 * formula tables and a CellModel with per-cell aggregations and formulas. From the CellModel and
 * the formula tables it derives two results, each computed on first call and cached in a field.
 * One is the distinct list of aggregation keys the table needs (getAllAggregations); the other is
 * the number of display slots per cell (getMaxAggDefsLength). cellModel, allFormulas,
 * allCTFormulas and aggSpecFldInfos must therefore be set before those calls, and later setter
 * calls do not refresh a filled cache.
 */
package jet.dataengine.api.query;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.dataengine.util.DSLog;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.JetRptFormula;
import jet.formula.application.cm.MeasureExpression;
import jet.util.HashVector;

public class CrossTableModel {
	private DSLog log = DSLog.getDSLog(this.getClass().getName());
	
	private Vector column, row, aggSpecFldInfos;
	private List normalFormulas;
	private HashVector allFormulas, allCTFormulas;
	private Hashtable ctfMapDisplayNameWithRuntimeColName;
	
	private CellModel cellModel;
	
	/**
	 * Cache for getAllAggregations; null means it has not been built yet.
	 */
	private Vector allAggregations = null;
	/**
	 * Cache for getMaxAggDefsLength; 0 means not computed, so a true result of 0 is recomputed on
	 * every call.
	 */
	private int maxAggDefsLength = 0;
	
	public Vector getColumn() {
		return column;
	}
	public void setColunm(Vector column) {
		this.column = column;
	}
	public Vector getRow() {
		return row;
	}
	public void setRow(Vector row) {
		this.row = row;
	}
	public Vector getAggSpecFldInfos() {
		return this.aggSpecFldInfos;
	}
	public void setAggSpecFldInfos(Vector aggSpecFldInfos) {
		this.aggSpecFldInfos = aggSpecFldInfos;
	}
	
	public List getNormalFormulas() {
		return normalFormulas;
	}
	public void setNormalFormulas(List normalFormulas) {
		this.normalFormulas = normalFormulas;
	}
	/**
	 * @return the allFormulas
	 */
	public HashVector getAllFormulas() {
		return allFormulas;
	}
	/**
	 * @param allFormulas the allFormulas to set
	 */
	public void setAllFormulas(HashVector allFormulas) {
		this.allFormulas = allFormulas;
	}
	/**
	 * @return the allCTFormulas
	 */
	public HashVector getAllCTFormulas() {
		return allCTFormulas;
	}
	/**
	 * @param allCTFormulas the allCTFormulas to set
	 */
	public void setAllCTFormulas(HashVector allCTFormulas) {
		this.allCTFormulas = allCTFormulas;
	}
	public CellModel getCellModel() {
		return cellModel;
	}
	public void setCellModel(CellModel cellModel) {
		this.cellModel = cellModel;
	}
	
	public Hashtable getCTFMapDisplayNameWithRuntimeColName() {
		return ctfMapDisplayNameWithRuntimeColName;
	}
	public void setCTFMapDisplayNameWithRuntimeColName(
			Hashtable ctfMapDisplayNameWithRuntimeColName) {
		this.ctfMapDisplayNameWithRuntimeColName = ctfMapDisplayNameWithRuntimeColName;
	}
	/**
	 * Builds a new Vector on each call by scanning every cell of the aggregation grid row by row
	 * and keeping each key once, in first-seen order. Keys whose function type is -1 or less are
	 * skipped. Duplicates are found with Vector.contains, so equality is whatever
	 * AggregationKey.equals defines.
	 */
	public Vector getAggregations() {
		
		Vector aggregations= new Vector();
		
		Vector[][] cellAggregations = cellModel.getAggregations();
		int aLength, rowsLength = 0, colsLength = 0;
		aLength = cellAggregations.length;
		// colsLength takes the width of row 0 and is used for every row, so the grid is treated as
		// rectangular; with no rows it stays 0.
		rowsLength = aLength>0?(colsLength = cellAggregations[0].length):0;
		for(int row = 0; row < aLength; row++){
			for(int col= 0; col < colsLength; col++){
				for(Iterator iter = cellAggregations[row][col].iterator(); iter.hasNext();){
					// Items are cast to CTAggregationKey but are only used through the
					// AggregationKey type.
					AggregationKey key = (CTAggregationKey)iter.next();
					if(key.getAggFunctionType()<= -1) continue;
					if(!aggregations.contains(key)){
						aggregations.add(key);
					}
				}
			}
		}
		
		return aggregations;
		
	}
	
	// get all aggregations from the cell and all formulas
	public Vector getAllAggregations() {
		// Once built, the same Vector object is returned on every call, so a caller that modifies
		// it also changes the cache.
		if(this.allAggregations != null) return this.allAggregations;
		
		// Seeds the cache with the cell-level keys, then appends keys referenced by the cross
		// table formulas and then by all formulas. Function types of -1 or less and keys already
		// present are skipped.
		this.allAggregations = this.getAggregations();
		Enumeration keys;
		
		// from all cross table formulas
		keys = this.allCTFormulas.keys();
		while(keys.hasMoreElements()){
			String key = (String)keys.nextElement();
			JetRptFormula rptFormula =(JetRptFormula) this.allCTFormulas.get(key);
			// A formula without formulainfo contributes nothing.
			if(rptFormula.formulainfo == null) continue;
			
			// for aggregation
			if(rptFormula.formulainfo.refAggregation != null){
				Vector aggs = rptFormula.formulainfo.refAggregation;
				int size = aggs.size();
				for(int i =0; i < size; i++){
					Aggregation agg = (Aggregation) aggs.get(i);
					// Each referenced Aggregation is reduced to a key of its aggCode and fieldname
					// before the duplicate check.
					AggregationKey key1 = new AggregationKey(agg.getAggDesc().aggCode, agg.getAggDesc().fieldname);
					if(key1.getAggFunctionType()<= -1) continue;
					if(!this.allAggregations.contains(key1)) this.allAggregations.add(key1);
				}
			}
			// for measure expression
			if(rptFormula.formulainfo.refMeasureExpression != null){
				Vector exps = rptFormula.formulainfo.refMeasureExpression;
				for(Iterator iter = exps.iterator(); iter.hasNext();){
					MeasureExpression exp = (MeasureExpression)iter.next();
					
					// Measure type 0 carries its own Aggregation. Type 1 names a measure formula
					// whose refAggregation list is read from allFormulas. Any other type adds
					// nothing.
					switch(exp.getMeasureType()){
					case 0:
					{
						AggDesc aggDesc = exp.getAggregation().getAggDesc();
						AggregationKey key1 = new AggregationKey(aggDesc.aggCode, aggDesc.fieldname);
						// Inside the switch, continue moves on to the next measure expression in
						// the enclosing loop.
						if(key1.getAggFunctionType()<= -1) continue;
						if(!this.allAggregations.contains(key1)) this.allAggregations.add(key1);
						break;
					}
					case 1:
					{
						// When getDynamicName returns null, the plain measure name is used as the
						// lookup key into allFormulas.
						String mName = rptFormula.getDynamicName(1, exp.getMeasureName());
						if (mName==null) mName = exp.getMeasureName();
						// The named formula must exist in allFormulas with non-null formulainfo
						// and refAggregation, since both are dereferenced without checks.
						JetRptFormula rptForm1 = (JetRptFormula) this.getAllFormulas().get(mName);
						Vector aggs1 = rptForm1.formulainfo.refAggregation;
						for(Iterator iter1 = aggs1.iterator(); iter1.hasNext();){
							Aggregation agg1 = (Aggregation)iter1.next();
							AggregationKey key1 = new AggregationKey(agg1.getAggDesc().aggCode, agg1.getAggDesc().fieldname);
							if(key1.getAggFunctionType()<= -1) continue;
							if(!this.allAggregations.contains(key1)) this.allAggregations.add(key1);
						}
						
						break;
					}
					default:
						break;
					}
					
				}
			}
		}
		// from all  formulas
		keys = this.allFormulas.keys();
		while(keys.hasMoreElements()){
			
			String key = (String)keys.nextElement();
			JetRptFormula rptFormula =(JetRptFormula) this.allFormulas.get(key);
			if(rptFormula.formulainfo == null) continue;
			
			// for aggregation
			if(rptFormula.formulainfo.refAggregation != null){
				Vector aggs = rptFormula.formulainfo.refAggregation;
				int size = aggs.size();
				for(int i =0; i < size; i++){
					Aggregation agg = (Aggregation) aggs.get(i);
					AggregationKey key1 = new AggregationKey(agg.getAggDesc().aggCode, agg.getAggDesc().fieldname);
					if(key1.getAggFunctionType()<= -1) continue;
					if(!this.allAggregations.contains(key1)) this.allAggregations.add(key1);
				}
			}
			if(rptFormula.formulainfo.refMeasure != null){
				Vector measures = rptFormula.formulainfo.refMeasure;
				int size = measures.size();
				for(int i =0; i < size; i++){
					// For example, a refMeasure entry "Total" whose getDynamicName result is null
					// is looked up as "Total" in allFormulas, and that formula's aggregations are
					// added.
					String mName = (String)measures.get(i);
					mName = rptFormula.getDynamicName(0, mName);
					if (mName==null) mName = (String)measures.get(i);
					JetRptFormula rptForm1 = (JetRptFormula) this.getAllFormulas().get(mName);
					Vector aggs1 = rptForm1.formulainfo.refAggregation;
					for(Iterator iter1 = aggs1.iterator(); iter1.hasNext();){
						Aggregation agg1 = (Aggregation)iter1.next();
						AggregationKey key1 = new AggregationKey(agg1.getAggDesc().aggCode, agg1.getAggDesc().fieldname);
						if(key1.getAggFunctionType()<= -1) continue;
						if(!this.allAggregations.contains(key1)) this.allAggregations.add(key1);
					}
					
				}
			}
			// for measure expression
			if(rptFormula.formulainfo.refMeasureExpression != null){
				Vector exps = rptFormula.formulainfo.refMeasureExpression;
				for(Iterator iter = exps.iterator(); iter.hasNext();){
					MeasureExpression exp = (MeasureExpression)iter.next();
					
					switch(exp.getMeasureType()){
					case 0:
					{
						AggDesc aggDesc = exp.getAggregation().getAggDesc();
						AggregationKey key1 = new AggregationKey(aggDesc.aggCode, aggDesc.fieldname);
						if(key1.getAggFunctionType()<= -1) continue;
						if(!this.allAggregations.contains(key1)) this.allAggregations.add(key1);
						break;
					}
					case 1:
					{
						String mName = rptFormula.getDynamicName(1, exp.getMeasureName());
						if (mName==null) mName = exp.getMeasureName();
						JetRptFormula rptForm1 = (JetRptFormula) this.getAllFormulas().get(mName);
						Vector aggs1 = rptForm1.formulainfo.refAggregation;
						for(Iterator iter1 = aggs1.iterator(); iter1.hasNext();){
							Aggregation agg1 = (Aggregation)iter1.next();
							AggregationKey key1 = new AggregationKey(agg1.getAggDesc().aggCode, agg1.getAggDesc().fieldname);
							if(key1.getAggFunctionType()<= -1) continue;
							if(!this.allAggregations.contains(key1)) this.allAggregations.add(key1);
						}
						
						break;
					}
					default:
						break;
					}
					
				}
			}
		}
		
		return this.allAggregations;
	}
	
	public int getMaxAggDefsLength() {
		
		// Finds the largest show index among the special-field infos and among every cell's
		// aggregations, crosstable formulas and fly formulas, then adds one because show indexes
		// start at 0. Example: infos at show indexes 0 and 2 give a floor of 2; a cell holding an
		// aggregation at index 3 raises it to 3, so the result is 4.
		if(this.maxAggDefsLength == 0){
			Vector[][] cellAggregations = cellModel.getAggregations();
			Vector[][] ctFormulas = cellModel.getCrossTableFormulas();
			Vector[][] flyFormulas = cellModel.getFlyFormulas();
			Vector aggInfos = this.getAggSpecFldInfos();
			
			// Starting at -1 means that with no infos and only empty cells the result is -1 + 1 =
			// 0.
			int showIndex=-1;
			for(Iterator iter = aggInfos.iterator(); iter.hasNext();){
				AggSpecFldInfo info = (AggSpecFldInfo)iter.next();
				if(info.getShowIndex() > showIndex) showIndex = info.getShowIndex();
			}
			
			int aLength, rowsLength = 0, colsLength = 0;
			aLength = cellAggregations.length;
			// As in getAggregations, the width of row 0 is reused for every row; here it also
			// lands in rowsLength, which bounds the column loop.
			rowsLength = aLength>0?(colsLength = cellAggregations[0].length):0;	
			for(int row = 0; row < aLength; row++){
				for(int col= 0; col < rowsLength; col++){
					// ctFormulas and flyFormulas are indexed with the same row and column as
					// cellAggregations, so both grids must be at least as large.
					int newShowIndex = this.maxShowIndex(cellAggregations[row][col], ctFormulas[row][col], flyFormulas[row][col], showIndex) + 1; //show level starts from 0
					if(newShowIndex > this.maxAggDefsLength) this.maxAggDefsLength = newShowIndex ;
				}
				
			}
		}
		
		return this.maxAggDefsLength;
	}
	
	
	/**
	 * Returns the largest show index found among the cell's aggregation keys with function type 0
	 * or more and among all of its crosstable and fly formulas, and never less than showLevel.
	 */
	private int maxShowIndex(Vector aggs, Vector ctFormulas, Vector flyFormulas, int showLevel){
		int max = showLevel;
		for(Iterator iter = aggs.iterator(); iter.hasNext();){
			CTAggregationKey aggKey = (CTAggregationKey)iter.next();
			if(aggKey.getAggFunctionType()>=0 && aggKey.getShowIndex() > max) max = aggKey.getShowIndex();
		}
		
		for(Iterator iter = ctFormulas.iterator(); iter.hasNext();){
			CTFormula aggKey = (CTFormula)iter.next();
			if(aggKey.getShowIndex() > max) max = aggKey.getShowIndex();
		}
		
		for(Iterator iter = flyFormulas.iterator(); iter.hasNext();){
			CTFormula aggKey = (CTFormula)iter.next();
			if(aggKey.getShowIndex() > max) max = aggKey.getShowIndex();
		}
		
		return max;
	}
	
	/**
	 * Logs headers, special fields, formula names and expressions, and then the cell model.
	 * column, row, aggSpecFldInfos, normalFormulas and cellModel must be non-null here.
	 */
	public void debugInfo(){
		log.debug("CrossTableModel, ");
		log.debug("X Column, ");
		for (Iterator colIt = column.iterator();colIt.hasNext();){
			HeaderLevel cHeader = (HeaderLevel)colIt.next();
			cHeader.debugInfo();
		}
		log.debug("Y Row, ");
		for (Iterator rowIt = row.iterator();rowIt.hasNext();){
			HeaderLevel rHeader = (HeaderLevel)rowIt.next();
			rHeader.debugInfo();
		}
		log.debug("Special Field, ");
		for (Iterator specIt = aggSpecFldInfos.iterator();specIt.hasNext();){
			AggSpecFldInfo specFldInfo = (AggSpecFldInfo)specIt.next();
			specFldInfo.debugInfo();
		}
		
		log.debug("Normal Formulas, ");
		String formulaNames = "";
		for (Iterator formulaNameIt = this.normalFormulas.iterator();formulaNameIt.hasNext();){
			// All normal formula names go into one line, each followed by ", ".
			formulaNames += formulaNameIt.next() + ", ";
		}
		log.debug(formulaNames);
		if(allFormulas != null){
			log.debug("All Formulas, ");
			String formulaNames1 = "";
			Enumeration keys =allFormulas.keys();
			while(keys.hasMoreElements())
			{
				String key =(String)keys.nextElement();
				// Each entry is logged on its own line as "name: expression".
				formulaNames1 = key +": "+ ((JetRptFormula)allFormulas.get(key)).expr.toString();
				log.debug(formulaNames1);
			}
			
		}
		
		if(allCTFormulas != null){
			log.debug("All CT Formulas, ");
			String formulaNames1 = "";
			Enumeration keys =allCTFormulas.keys();
			while(keys.hasMoreElements())
			{
				String key =(String)keys.nextElement();
				formulaNames1 = key +": " +((JetRptFormula)allCTFormulas.get(key)).expr.toString();
				log.debug(formulaNames1);
			}
		}
		
		cellModel.debugInfo();
	}
	
}
