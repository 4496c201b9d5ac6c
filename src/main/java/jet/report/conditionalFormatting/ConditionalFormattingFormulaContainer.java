/*
 * Resolves the names used in a conditional-formatting formula into column descriptors, formulas,
 * parameter symbols and measure symbols. It does this for the formatting target of one
 * ConditionalFormatable object. The constructor builds a Scope from the universe, the object's
 * report and the dataset, and every lookup goes through that Scope. A name is treated as a
 * crosstab qualified name, as a qualified BL display name (when the dataset comes from a query and
 * setQualifynameList listed it), or otherwise as a mapping name. Global variables are not offered:
 * the parser option disables them, the global container is empty and parseFormulas does nothing.
 */
package jet.report.conditionalFormatting;

import com.mirevo.util.JRLog;

import java.sql.Types;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.Aggregation;
import jet.formula.DataTypeDef;
import jet.formula.FormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ResourceLocator;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

public class ConditionalFormattingFormulaContainer implements FormulaContainer{
    
	private JetRptDataSet dataSet;
	private VarsTable varsTable;
	private ConditionalFormatable formatable;
	private Scope scope;	
	private JetUUniverse universe;
	/**
	 * Stays null until setQualifynameList is called, and while it is null every name is looked up
	 * as a mapping name.
	 */
	private Vector qualifyNameList = null;
	
	public ConditionalFormattingFormulaContainer(ConditionalFormatable formatable, JetRptDataSet dataSet, JetUUniverse universe){
		this.formatable = formatable;
		this.dataSet = dataSet;
		this.varsTable = new VarsTable();
		varsTable.clear();
		this.universe = universe;
		JetRptReport rptReport = this.formatable.getRptReport();
		this.scope = new Scope(universe, rptReport, dataSet);
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "[ConditionalFormattingFormulaContainer]: new ConditionalFormattingFormulaContainer... object is: " + formatable + ", scope = " + scope);
		}
	}

	public void setQualifynameList(Vector qualifyNames){
		qualifyNameList = qualifyNames;
	}
    
	public ConditionalFormatable getObject(){
		return formatable;
	}

	/**
	 * Returns true only when the dataset's resource type is non-zero and some list entry equals
	 * the name ignoring case, so "A.b" matches "a.B".
	 */
	private boolean isInQualifyNameList(String name){
		boolean isDSfromQuery = dataSet.getDataResourceType()!=0;
		boolean result = false;
		if(isDSfromQuery && qualifyNameList != null){
			for(Iterator i = qualifyNameList.iterator(); i.hasNext();){
				if(((String)i.next()).equalsIgnoreCase(name)){
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/** 
	 * controller calls this get dbctype of condition in which
	 * @param name: view fieldname
	 */
	public DbColDesc getDbSQLType(String name) {
		String usablename = name;
		boolean bIsCT = ReportTools.isCrosstabQualifyName(name);
		boolean isDSfromQuery = dataSet.getDataResourceType()!=0;
		boolean isInQualifyNameList = isInQualifyNameList(name);
		
		// A crosstab name carries bracket groups: the first is the y path, the second the x path
		// and the third the aggregate index. For example, [a.b][c][2] gives yStr "a.b", xStr "c"
		// and indexStr "2", hence ydepth 2, xdepth 1 and index 2.
		if(bIsCT){
			
			// The formatable object's parent must be the crosstab, since crosstab names are
			// resolved against its children.
			JetRptCTCrossTab ct = (JetRptCTCrossTab) ((JetRptObject)formatable).getParent();
	        Matcher matcher =  Pattern.compile("\\[(.*?)\\]").matcher( name); 
			
			String yStr = null;
			String xStr = null;
			String indexStr = null;
			int iii = 0;
			// Groups after the third are counted but not read.
			while ( matcher.find() ) { 
				if(iii == 0){
					yStr = matcher.group(1);}
				else if(iii == 1){
					xStr = matcher.group(1);}
				else if(iii == 2){
					indexStr = matcher.group(1);}
			     iii++;
			}
			if(indexStr.trim().length() == 0){
				indexStr = null;
			}
			
			// With an index, the name targets an aggregate cell. Without one it targets a header
			// and reduces to the last x path segment, or the last y path segment when x is blank;
			// for example [a.b][][ ] gives "b".
			if(indexStr != null){
				String[] ystrSplit = yStr.split("\\.");
				String[] xstrSplit = xStr.split("\\.");
				// A blank path gets depth 0 here, because splitting an empty string would still
				// give one element.
				int ydepth = yStr.trim().length() == 0 ? 0 :ystrSplit.length;
				int xdepth = xStr.trim().length() == 0 ? 0 : xstrSplit.length;
				int index = Integer.parseInt(indexStr);
				
				Vector items = ct.getChildren();
				for(int i = 0; i < items.size(); i++){
					Object obj = items.get(i);
					if(obj instanceof JetRptCTAggField){
						JetRptCTAggField aggField = (JetRptCTAggField) obj;
						if(aggField.ydepth.get() == ydepth 
								&& aggField.xdepth.get() == xdepth
								&& aggField.index.get() == index){
							
							//special aggfield
							if (aggField instanceof JetRptCTAggSpecialField) {
								// Special fields get a fixed DECIMAL type under their column name,
								// renamed to the full crosstab name.
								DbColDesc colDesc = new DbColDesc(aggField.columnName.get(), 
										Types.DECIMAL, 0, 0, 0);
								if (colDesc != null){
									colDesc.setColName(name);
								}
								return colDesc;
							}
							
							//aggField using a crosstab formula
							if(aggField.getUseTypeValue() == CTSumFldInfo.USE_CTF_DIRECTLY) {
								// The crosstab formula's descriptor is cloned before renaming, so
								// the formula's own descriptor keeps its name.
								DbColDesc colDesc = new ResourceLocator(universe, ct).getRptCTFormulaByDisplayName(aggField.getUsedCTFName()).getJetUFormula().getColDesc();
								if(colDesc != null) {
									colDesc = (DbColDesc) colDesc.clone();
									colDesc.setColName(name);
								}
								return colDesc;
							}
							
							// A fly formula or a customized measure returns its formula's
							// descriptor, cloned and renamed. A plain measure returns a DECIMAL
							// descriptor unless its aggregate is Maximum or Minimum.
							if(aggField.getUseTypeValue() == CTSumFldInfo.USE_MEASURE_DIRECTLY) {
								String blFieldName = aggField.blColumnName.get();
								BLNode blNode = scope.getBLNodeByQualifiedDisplayName(blFieldName);
								if(blNode instanceof JetRptFlyFormula) {
									String tmpName = ((JetRptFlyFormula)blNode).getMappingName().toUpperCase();
									DbColDesc colDesc = ((JetRptFlyFormula)blNode).getJetUFormula().getColDesc();
									if(colDesc != null) {
										colDesc = (DbColDesc) colDesc.clone();
										colDesc.setColName(name);
									}
									return colDesc;
								} 
								else if(blNode instanceof MeasureInfo) {
									MeasureInfo measureInfo = (MeasureInfo)blNode;
									if(measureInfo.isCustomized()) {
										DbColDesc colDesc = measureInfo.getJetUFormula().getColDesc();
										if(colDesc != null) {
											colDesc = (DbColDesc) colDesc.clone();
											colDesc.setColName(name);
										}
										return colDesc;
									} else {
										//fetch the BL node object
										String mfAggFunc = ((MeasureInfo)blNode).getAggFunction();
										// Maximum and Minimum resolve through the underlying
										// mapping name further down. Other aggregates get the
										// fixed DECIMAL descriptor.
										if(mfAggFunc.equalsIgnoreCase("Maximum") || mfAggFunc.equalsIgnoreCase("Minimum")) {
											usablename = ((MeasureInfo)blNode).getRefMappingName();
											// Leaving the loop with the measure's referenced
											// mapping name means the column type comes from the
											// resource entity lookup after the loop.
											break;
										} else {
											DbColDesc colDesc = new DbColDesc(blFieldName, 
													Types.DECIMAL, 0, 0, 0);
											if (colDesc != null){
												colDesc.setColName(name);
											}
											return colDesc;
										}
									}
								}
							}
							
							// For Maximum or Minimum on a query dataset, the BL node's mapping
							// name is used only for element types 7 and 4. On other datasets the
							// field's column name is used. Any other aggregate gets a fixed
							// DECIMAL descriptor.
							if(aggField.getUseTypeValue() == CTSumFldInfo.USE_FIELDNAME_FUNCTION) {
								String aggFunc = aggField.aggFunc.get();
								if(aggFunc.equalsIgnoreCase("Maximum") || aggFunc.equalsIgnoreCase("Minimum")) {
									if(isDSfromQuery) {
										String blName = aggField.blColumnName.get();
										BLNode blNode = scope.getBLNodeByQualifiedDisplayName(blName);
										int elementType = blNode.getElementType();
										if (elementType == 7
												|| elementType == 4) {
											if(blNode instanceof JetRptFlyFormula) {
												usablename = ((JetRptFlyFormula)blNode).getMappingName().toUpperCase();
												DbColDesc colDesc = ((JetRptFlyFormula)blNode).getJetUFormula().getColDesc();
												if(colDesc != null) {
													((DbColDesc) colDesc.clone()).setColName(name);
												}
												break;
											}
											else {
												usablename = ((DataElementInfo)blNode).getRefMappingName();
												break;
											}
										}
									} else {
										usablename = aggField.columnName.get();
									}
								} else {
									DbColDesc colDesc = new DbColDesc(aggField.columnName.get(),
												Types.DECIMAL, 0, 0, 0);
									if (colDesc != null){
										colDesc.setColName(name);
									}
									return colDesc;
								}
							}
							// Only the first field with matching depths and index is examined; if
							// no branch returned, resolution continues with usablename as set so
							// far.
							break;
						}
					}
				}
			}else if(xStr.trim().length() == 0){	
				String[] drillInforPath =yStr.split("\\.");
				usablename = drillInforPath[drillInforPath.length - 1];
			}else{
				String[] drillInforPath =xStr.split("\\.");
				usablename = drillInforPath[drillInforPath.length - 1].trim();
			}
		}else if(isInQualifyNameList){
			// A listed display name resolves to its BL node. Fly formulas and measures give no
			// column type, and any other node contributes its referenced mapping name.
			DataElementInfo ctNode = (DataElementInfo)scope.getBLNodeByQualifiedDisplayName(name);
			if(ctNode instanceof JetRptFlyFormula || ctNode instanceof MeasureInfo) {
				return null;
			}
			if(ctNode != null)
				usablename = ctNode.getRefMappingName();
		}
			
		// Crosstab lookups return a cloned descriptor renamed to the full crosstab name. Other
		// lookups return null for a missing entity, a parameter or a formula.
		JetUResourceEntity resourceEntity = scope.getResourceEntity(usablename, false);
		if(resourceEntity != null && bIsCT){
			DbColDesc colDesc= null;
			colDesc = resourceEntity.getColDesc();
			if (colDesc != null){
				colDesc = (DbColDesc)colDesc.clone();
				colDesc.setColName(name);
			}
			return colDesc;
		}
		if(resourceEntity == null || resourceEntity instanceof JetUParameter || resourceEntity instanceof JetUFormula){
			return null;
		}
		DbColDesc colDesc= null;
		colDesc = resourceEntity.getColDesc();
		if (colDesc != null) {
			// This path renames the descriptor to the entity's resource name rather than to the
			// requested name.
			colDesc.setColName(resourceEntity.getResourceName());
		}
		return colDesc;
	}

	/**
	 * A non-measure data element is first mapped to its resource entity; only a JetUFormula entity
	 * yields a formula, and everything else gives null.
	 */
	public JetRptFormula getFormula(String name) {
		JetRptFormula rptFormula = null;
		
		boolean inList = isInQualifyNameList(name);
		
		Object measure = scope.getResourceObject(name, inList);
		if(measure instanceof DataElementInfo && !(measure instanceof MeasureInfo))
			measure = scope.getResourceEntity((DataElementInfo)measure);
		
		JetUResourceEntity info = null;
		if(measure instanceof JetUResourceEntity){
			info = (JetUResourceEntity)measure;
		}
		
		if(info instanceof JetUFormula){
			rptFormula = ((JetUFormula)info).getRptFormula();
		}	
		return rptFormula;
	}

	public VarsTable getGVarTable() {
		return varsTable;
	}

	public SymbolInfo getParameterType(String name) {
		DataSetLogic logic = ObjectLogicFactory.getDataSetLogic();
		
		JetUResourceEntity info = scope.getResourceEntity(name, false);		
		// The name must resolve to a JetUParameter, because the entity is cast without a check.
		return ((JetUParameter)info).getInfo();
	}

	public void parseFormulas(boolean reParse) throws FormulaRingException,
			ParseFormulaFailedException {
	}

	public ParserOption getParserOption() {
		ParserOption option = new ParserOption();
        // Globals are disabled here, in line with the empty table from getGlobalVarContainer and
        // the never-filled varsTable.
        option.setSupportGlobal(false);
        option.setFormulaType(3);
		return option;
	}

	/**
	 * Get Measure
	 */
	public SymbolInfo getMeasure(String name) {
		
		SymbolInfo symbol = null;
		
		boolean inList = isInQualifyNameList(name);
		
		BLNode node = null;
		// A listed name is looked up by qualified display name, any other by mapping name; only a
		// MeasureInfo node produces a symbol, and all other cases return null.
		if(inList)
			node = scope.getBLNodeByQualifiedDisplayName(name);
		else
			node = scope.getBLNodeByMappingName(name);
		
		if(node instanceof MeasureInfo){			
			DataSetLogic dslogic = ObjectLogicFactory.getDataSetLogic();
			// The measure's SQL type comes from the dataset logic and SqlToFml converts it to a
			// formula data type; the aggregate's function code decides the running-total flag.
			int dataType = dslogic.getDataSqlType(this.scope.getCatalog(), scope, (MeasureInfo)node);
			dataType = DataTypeDef.SqlToFml(dataType, false);
			boolean isRunningTotal =false;
			if(Aggregation.isRunningTotal(Aggregation.getFunctionCode(((MeasureInfo)node).getAggFunction())))
				isRunningTotal = true;
				
			String symbolName = ((MeasureInfo)node).getMappingName();
			// The symbol always carries the measure's mapping name, even when it was found by
			// display name.
			symbol = new SymbolInfo(symbolName, null, dataType, -1, 6, -1, true);
			
			if(symbol != null){
				symbol.setIsRunningTotal(isRunningTotal);
			}
		}
		
		return symbol;
	}
	

	/**
	 * Get Global Variables in use
	 */
	public Hashtable getGlobalVarContainer() {
		return new Hashtable();
	}
}
