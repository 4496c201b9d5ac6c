/*
 * Translates names written in formulas into the names the engine uses, returning NameMapping pairs
 * of display name and mapping name. In business-logic mode the scope's BL nodes supply the mapping
 * names; otherwise the name passes through as the mapping name with a null display name. Measures
 * are accepted only in business-logic mode, and unresolved formula or measure names throw
 * IllegalArgumentException.
 */
package jet.report.formula.compiler;

import jet.formula.INameConvertor;
import jet.formula.NameMapping;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.rptengine.util.EngineTools;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

public class DefaultNameConvertorImpl implements INameConvertor {

	private final Scope scope;

	public DefaultNameConvertorImpl(Scope scope) {
		super();
		this.scope = scope;
	}

	@Override
	public NameMapping convertDbFieldName(String dbFieldQualifDisplayName) {
		// 业务逻辑模式下，bl中字段的qualify display name->mapped name
		// normal model 下 bl name->mapped name 映射没有建立
		
		if (scope.isBL()) {
			
			BLNode blNode = this.scope // 给出公式中引用的代表数据库字段展示名的qualify display name .
					.getBLNodeByQualifiedDisplayName(dbFieldQualifDisplayName);
			
			// The node is cast without a null check, so the display name must resolve to a
			// DataElementInfo; its reference mapping name becomes the mapped name.
			return new NameMapping(dbFieldQualifDisplayName, ((DataElementInfo) blNode).getRefMappingName());
		} else {
			return new NameMapping(null, dbFieldQualifDisplayName);
		}
	}

	@Override
	public NameMapping convertFormulaName(String mappingName) {

		if (this.scope.isBL()) {
			// The node must be a JetRptAbstractFormula; an unknown name throws instead of
			// returning null.
			JetRptAbstractFormula node = (JetRptAbstractFormula) scope.getBLNodeByQualifiedDisplayName(mappingName);
			if (node == null) {
				throw new IllegalArgumentException(
						"Can't find the JetRptAbstractFormula which name is: " + mappingName);
			}
			return new NameMapping(mappingName, node.getMappingName());
		}else{
			return new NameMapping(null, mappingName);
		}
	}

	@Override
	public String convertFormulaName(String formulaQualifiedDisplayName,
			boolean usedInAggregateParse) {

		// usedInAggregateParse has no effect; only the mapping-name half of the pair is returned.
		return this.convertFormulaName(formulaQualifiedDisplayName).mappingName();

	}

	@Override
	public NameMapping convertMeasureName(String qualifiedDisplayName) {
		if (this.scope.isBL()) {
			BLNode node = this.scope
					.getBLNodeByQualifiedDisplayName(qualifiedDisplayName);
			if (node instanceof MeasureInfo) {
				// The mapping name is derived by EngineTools from the display name itself and then
				// quoted; the node lookup only confirms the name refers to a measure.
				return new NameMapping(qualifiedDisplayName, quoteName(EngineTools
						.getMappingNameForMeasureQualifyDisName(qualifiedDisplayName)));
			} else {
				throw new IllegalArgumentException(
						"Can't find the Measure which name is: " + qualifiedDisplayName);
			}
		} else {
			throw new IllegalArgumentException("Can't find the Measure which name is: "
					+ qualifiedDisplayName + ", for the isBl is false!!!");
		}

	}

	@Override
	public String convertSumFunction(String funName, String argument) {
		return null;
		
	}

	/**
	 * 对于Name加上引号
	 * @param name 值
	 * @return 加上引号后的值
	 */
	private String quoteName(String name) {
		// For the name Sales the result is @"Sales", an at sign followed by the name in double
		// quotes.
		StringBuilder sb = new StringBuilder();
		sb.append("@\"");
		sb.append(name);
		sb.append("\"");
		return sb.toString();
	}
}
