/*
 * Answers the formula parser's lookups for a conditional-formatting formula that is only being
 * checked: column types, formulas, parameters, measures and name mappings. Every lookup goes
 * through one Scope built in the constructor from the universe, the formatted object's report and
 * the data set. When the data set's resource type is nonzero, display names are resolved to
 * business-logic nodes, on-the-fly formulas and their mapping names; otherwise most names pass
 * through unchanged. Crosstab-qualified names are decoded from their bracketed parts to find the
 * matching aggregate field and derive its column type. Parsing is a no-op and the global variable
 * container is a fresh empty table on each call, so nothing is compiled or kept.
 */
package jet.report.conditionalFormatting;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.sql.Types;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.Aggregation;
import jet.formula.DataTypeDef;
import jet.formula.FormulaContainer;
import jet.formula.INameConvertor;
import jet.formula.JetRptFormula;
import jet.formula.NameMapping;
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
import jet.rptengine.util.EngineTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ResourceLocator;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

public class ConditionalFormattingFormulaContainerForCheckOnly implements INameConvertor ,FormulaContainer {

	private JetRptDataSet dataSet;
	private VarsTable gVarTable;
	/**
	 * The object being formatted; getDbSQLType casts it to JetRptObject and expects its parent to
	 * be a crosstab when a crosstab-qualified name is looked up.
	 */
	private ConditionalFormatable aggFunc;
	/**
	 * Built once from the universe, the object's report and the data set; every name lookup in
	 * this class goes through it.
	 */
	private Scope scope;
	private JetUUniverse universe;
	public ConditionalFormattingFormulaContainerForCheckOnly(ConditionalFormatable obj, JetRptDataSet set, JetUUniverse universe) {
		aggFunc = obj;
		dataSet = set;
		gVarTable = new VarsTable();
		gVarTable.clear();
		this.universe = universe;
		JetRptReport report = this.aggFunc.getRptReport();
		scope = new Scope(universe,report,set);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "[ConditionalFormattingFormulaContainerForCheckOnly]: new ConditionalFormattingFormulaContainerForCheckOnly... object is: " + aggFunc + ", scope = " + scope);
		}
	}

	public ConditionalFormatable getObject() {
		return aggFunc;
	}
	public DbColDesc getDbSQLType(String name) {
		String orgName = name;
		boolean isCdTab = ReportTools.isCrosstabQualifyName(name);
		boolean isFromDR = dataSet.getDataResourceType() != 0;
		if (isCdTab) {
			JetRptCTCrossTab crd = (JetRptCTCrossTab) ((JetRptObject)aggFunc).getParent();
			//Get name information
			String ydepth = null;
			String xdepth = null;
			String indexStr = null;
			// The first three bracketed groups are read in order as y depth, x depth and index;
			// further groups are ignored.
			Matcher m = Pattern.compile("\\[(.*?)\\]").matcher(name);
			int ii = 0;
			while (m.find()) {
				if (ii == 0) {
					ydepth = m.group(1);
				} else if (ii == 1) {
					xdepth = m.group(1);
				} else if (ii == 2) {
					indexStr = m.group(1);
				}
				ii++;
			}
			if (indexStr.trim().length() == 0) {
				indexStr = null;
			}
			// With no index the name refers to a grouping level, so only its last dot-separated
			// segment is kept. For example, groups "[G1.G2]", "[]", "[]" leave x depth blank and
			// give the name "G2".
			if (indexStr == null) {
				//Aggregation of the grouping information
				if (xdepth.trim().length() == 0) {
					String[] name1 = ydepth.split("\\.");
					name = name1[name1.length - 1];
				} else {
					String[] name1 = xdepth.split("\\.");
					name = name1[name1.length - 1].trim();
				}
			} else {
				String[] y = ydepth.split("\\.");
				String[] x = xdepth.split("\\.");
				// A depth is the number of dot-separated segments, or zero when blank. For
				// example, "[A.B]" gives 2.
				int yd = ydepth.trim().length() == 0 ? 0 : y.length;
				int xd = xdepth.trim().length() == 0 ? 0 : x.length;
				int index = Integer.parseInt(indexStr);
				Vector dataitems = crd.getChildren();
				boolean b = false;
				JetRptCTAggField ctaf = null;
				// The first child aggregate field whose y depth, x depth and index all match is
				// used.
				for (int i = 0; i < dataitems.size(); i++) {
					Object o = dataitems.get(i);
					if (o instanceof JetRptCTAggField) {
						ctaf = (JetRptCTAggField) o;
						if (ctaf.ydepth.get() == yd && ctaf.xdepth.get() == xd && ctaf.index.get() == index) {
							b = true;
							break;
						}
					}
				}
				// without a matching data element the original name is looked up below
				if (b) {
					if (ctaf instanceof JetRptCTAggSpecialField) {
						JetRptCTAggSpecialField field = (JetRptCTAggSpecialField)ctaf;
						// Special fields are always reported as DECIMAL, under their own column
						// name.
						return new DbColDesc(field.columnName.get(), Types.DECIMAL, 0, 0, 0);
					}
					if (ctaf.getUseTypeValue() == CTSumFldInfo.USE_CTF_DIRECTLY) {
						return new ResourceLocator(universe, crd).getRptCTFormulaByDisplayName(ctaf.getUsedCTFName()).getJetUFormula().getColDesc();
					} else if (ctaf.getUseTypeValue() == CTSumFldInfo.USE_MEASURE_DIRECTLY) {
						// Maximum/Minimum take the type of the referenced column, other aggregations are numeric
						String blName = ctaf.blColumnName.get();
						BLNode blNode = scope.getBLNodeByQualifiedDisplayName(blName);
						if (blNode instanceof JetRptFlyFormula) {
							((JetRptFlyFormula)blNode).getMappingName().toUpperCase();
							JetUFormula flyFomula = ((JetRptFlyFormula)blNode).getJetUFormula();
							return flyFomula.getColDesc();
						}
						String aggFunName = ((MeasureInfo)blNode).getAggFunction();
						// Maximum and Minimum keep the type of the referenced column, so the name
						// switches to the reference mapping name and is resolved by the common
						// lookup at the end.
						if (aggFunName.equalsIgnoreCase("Maximum") || aggFunName.equalsIgnoreCase("Minimum")) {
							String refName = ((MeasureInfo)blNode).getRefMappingName();
							name = refName;
						} else {
							return new DbColDesc(blName, Types.DECIMAL, 0, 0, 0);
						}
					} else if (ctaf.getUseTypeValue() == CTSumFldInfo.USE_FIELDNAME_FUNCTION) {
						String aggName = ctaf.aggFunc.get();
						if (aggName.equalsIgnoreCase("Maximum") || aggName.equalsIgnoreCase("Minimum")) {
							if (!isFromDR) {
								name = ctaf.columnName.get();
							} else {
								String blName = ctaf.blColumnName.get();
								BLNode blNode = scope.getBLNodeByQualifiedDisplayName(blName);
								int type = blNode.getElementType();
								// Only element types 7 and 4 are redirected. For any other type
								// the name is left unchanged and resolved as given.
								if (type == 7 || type == 4) {
									if ( blNode instanceof JetRptFlyFormula ) {
										((JetRptFlyFormula)blNode).getMappingName().toUpperCase();
										JetUFormula flyFomula = ((JetRptFlyFormula)blNode).getJetUFormula();
										return flyFomula.getColDesc();
									}
									String refName = ((DataElementInfo)blNode).getRefMappingName();
									name = refName;
								}
							}
						} else {
							// Aggregations other than Maximum and Minimum are reported as DECIMAL
							// under the field's column name.
							return new DbColDesc(ctaf.columnName.get(), Types.DECIMAL, 0, 0, 0);
						}
					}
				}
			}
		} else {
			if (isFromDR) {
				// The cast assumes that any node found for this display name is a DataElementInfo.
				DataElementInfo node = (DataElementInfo) scope.getBLNodeByQualifiedDisplayName(name);
				boolean isFly = node instanceof JetRptFlyFormula;
				boolean isMeasure = node instanceof MeasureInfo;
				// Columns backed by on-the-fly formulas or measures get no column type here.
				if (isFly) {
					return null;
				}
				if (isFly || isMeasure) {
					return null;
				}
				if (node != null) {
					name = node.getRefMappingName();
				}
			}
		}
		JetUResourceEntity resource = scope.getResourceEntity(name, false);
		// For crosstab or data-resource names the entity's descriptor is cloned before it is
		// renamed to the name the caller passed, so the entity's own descriptor keeps its name.
		if (resource != null && (isCdTab || isFromDR)) {
			DbColDesc colDesc = resource.getColDesc();
			if (colDesc != null) {
				colDesc = (DbColDesc) colDesc.clone();
				colDesc.setColName(orgName);
			}
			return colDesc;
		} else {
			// For a plain data set, parameters and formulas are not columns and give null.
			return (resource != null && !(resource instanceof JetUParameter) && !(resource instanceof JetUFormula)) ? resource.getColDesc() : null;
		}	
	}
	public JetRptFormula getFormula(String name) {

		JetRptFormula rptFormula = null;
		boolean isFromDR = dataSet.getDataResourceType() != 0;
		// On-the-fly formulas are looked up first by qualified display name, then by mapping name.
		// The universe formula of the same name is the fallback, and null is returned when nothing
		// matches.
		if (isFromDR) {
			DataElementInfo node = (DataElementInfo) scope.getBLNodeByQualifiedDisplayName(name);
			if (node instanceof JetRptFlyFormula) {
				rptFormula = ((JetRptFlyFormula)node).getJetUFormula().getRptFormula();
			}
			if (rptFormula == null) {
				BLNode gNode = scope.getOnTheFlyFormulaByMappingName(name);
				if (gNode != null) {
					rptFormula = ((JetRptFlyFormula)gNode).getJetUFormula().getRptFormula();
				}
			}
		}
		if (rptFormula == null) {
			JetUResourceEntity resource = scope.getResourceEntity(name, false);
			if (resource != null && resource instanceof JetUFormula) {
				rptFormula = ((JetUFormula)resource).getRptFormula();
			}
		}
		return rptFormula;
	}

	public VarsTable getGVarTable() {
		return gVarTable;
	}

	public SymbolInfo getParameterType(String name) {
		// Assumes the name resolves to a parameter; any other entity type fails the cast.
		JetUParameter para = (JetUParameter)scope.getResourceEntity(name, false);
		return para.getInfo();
	}

	/**
	 * Checking needs no parsed formulas, so this returns without doing anything.
	 */
	public void parseFormulas(boolean reParse) throws FormulaRingException,
			ParseFormulaFailedException {
		return;
	}

	public ParserOption getParserOption() {
		// A new option is built on each call, with global variables turned off.
		ParserOption option = new ParserOption();
		option.setSupportGlobal(false);
		option.setFormulaType(3);
		return option;
	}

	public SymbolInfo getMeasure(String name) {
		
		BLNode node = scope.getBLNodeByQualifiedDisplayName(name);
		if (node instanceof MeasureInfo) {
			DataSetLogic logic = ObjectLogicFactory.getDataSetLogic();
			// The measure's SQL type is converted to the formula type system before it is put into
			// the symbol.
			int sqlType = DataTypeDef.SqlToFml(logic.getDataSqlType(scope.getCatalog(),scope, (MeasureInfo)node), false);
			boolean received = true;
			boolean isRunningTotal = false;
			// The symbol is flagged as a running total when the measure's aggregation function
			// code is a running-total code.
			if (Aggregation.isRunningTotal(Aggregation.getFunctionCode(((MeasureInfo)node).getAggFunction()))) {
				isRunningTotal = true;
			}
			SymbolInfo info = new SymbolInfo(name, null, sqlType, -1, 6, -1, received);
			info.setIsRunningTotal(isRunningTotal);
			return info;

		} else {
			// Names that do not resolve to a measure give null.
			return null;
		}	
	}

	public Hashtable getGlobalVarContainer() {
		// A new empty table is returned on each call, so anything the caller puts into it is not
		// kept.
		return new Hashtable();
	}

	// INameConvertor
	public NameMapping convertFormulaName(String name) {
		boolean isFromDR = dataSet.getDataResourceType() != 0;
		if (isFromDR) {
			DataElementInfo bLNode = (DataElementInfo) scope.getBLNodeByQualifiedDisplayName(name);
			if (bLNode instanceof JetRptFlyFormula) {
				JetRptFlyFormula flyFomula = (JetRptFlyFormula)bLNode;
				return new NameMapping(name, flyFomula.getMappingName());
			} else if(bLNode == null) {
				BLNode node = scope.getOnTheFlyFormulaByMappingName(name);
				if(node instanceof JetRptFlyFormula){
					JetRptFlyFormula flyFormula = (JetRptFlyFormula)node;
					return new NameMapping(flyFormula.getQualifiedDisplayName(), flyFormula.getMappingName());
				}
			}
		}
		return new NameMapping(null, name);
	}

	/**
	 * The flag is ignored; only the mapping name from the one-argument form is returned.
	 */
	public String convertFormulaName(String name, boolean isEntityName) {
		return convertFormulaName(name).mappingName();
	}

	public NameMapping convertDbFieldName(String name) {
		// Crosstab-qualified names are passed through unchanged, before any data-resource lookup.
		if (ReportTools.isCrosstabQualifyName(name)) { 
			return new NameMapping(null, name);
		}
		boolean isFromDR = dataSet.getDataResourceType() != 0;
		if (isFromDR) {
			BLNode bLNode = scope.getBLNodeByQualifiedDisplayName(name);
			if (bLNode != null) {
				// A found node is cast to DataElementInfo and mapped to its reference mapping
				// name.
				DataElementInfo dataItem = (DataElementInfo)bLNode;
				return new NameMapping(name, dataItem.getRefMappingName());
			} else {
				return new NameMapping(null, name);
			}
		} else {
			return new NameMapping(null, name);
		}
	}

	public NameMapping convertMeasureName(String name) {
		BLNode bLNode = scope.getBLNodeByQualifiedDisplayName(name);
		if (!(bLNode instanceof MeasureInfo)) {
			// Any name that does not resolve to a measure is rejected with an exception instead of
			// being passed through.
			throw new IllegalArgumentException("Can't find the Measure which name is: " + name);
		} else {
			return new NameMapping(name, quoteName(EngineTools.getMappingNameForMeasureQualifyDisName(name)));
		}
	} 
	
	private String quoteName(String name) {
		// Wraps the name in double quotes after an at sign. For example, X becomes @"X".
		return "@\"" + name + "\"";
	}
	public String convertSumFunction(String qualifiedDisplayName, String mappingName) {
		// Always returns null, for any display name and mapping name.
		return null;
	}
}
