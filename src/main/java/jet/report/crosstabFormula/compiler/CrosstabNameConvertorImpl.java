/*
 * Converts display names to mapping names for crosstab formulas. Global names are looked up by
 * display name in the crosstab's fly formula measure set, and all other names go through the
 * inherited scope-based conversion.
 */
package jet.report.crosstabFormula.compiler;

import jet.report.JetRptCTCrossTab;
import jet.report.formula.compiler.DefaultNameConvertorImpl;
import jet.report.onTheFlyFormula.Scope;

public class CrosstabNameConvertorImpl  extends DefaultNameConvertorImpl
{
    private JetRptCTCrossTab crossTab;

    public CrosstabNameConvertorImpl(JetRptCTCrossTab crossTab, Scope scope) {
        super(scope);
        this.crossTab = crossTab;
    }

    /**
     * 将显示名转变为解析用的名称.
     * @param displayName 显示名
     * @param isGlobal 是否在交叉表的FlyFormulaMeasureSet中查找
     * @return 用于解析的Mapping Name
     */
    public String convertFormulaName(String displayName, boolean isGlobal) {
        if (isGlobal)
            return crossTab.getFlyFormulaMeasureSet().getDyanmicFormulaByDisplayName(displayName).getMappingName();
        else
            return convertFormulaName(displayName).mappingName();
    }

}
