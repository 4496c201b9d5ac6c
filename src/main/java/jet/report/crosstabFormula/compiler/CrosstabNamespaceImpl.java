/*
 * Resolves formula references and coordinate checks for the crosstab parser. One is created per
 * parser option with the current row and column coordinates. It must receive the pending formula
 * list through resetRptFormulas before getFormula is used. getFormula matches names against that
 * list without regard to case: directly in checking mode, otherwise after ResourceLocator maps the
 * display name to a mapping name. Coordinate checks delegate to CrosstabLogic with the stored
 * coordinates.
 */
package jet.report.crosstabFormula.compiler;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.formula.JetRptFormula;
import jet.formula.application.cm.Dimension;
import jet.formula.application.crosstab.ICrosstabNamespace;
import jet.report.JetRptCTCrossTab;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.CrosstabLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.util.ResourceLocator;

public class CrosstabNamespaceImpl implements ICrosstabNamespace {

    private Vector rptFormulas;
    private final Scope scope;
    private final boolean checkingOnly;

    private JetRptCTCrossTab crossTab;   //执行解析时使用。

    private Vector rowCoords = null;
    private Vector colCoords = null;

    CrosstabNamespaceImpl(DCScope scope, boolean isCheckingOnly, Vector rowCoords, Vector colCoords) {
        this.scope = scope;
        this.checkingOnly = isCheckingOnly;
        this.rowCoords = rowCoords;
        this.colCoords = colCoords;

        // The scope's data container is cast to the crosstab, so a scope whose data container is
        // not a JetRptCTCrossTab throws ClassCastException here.
        crossTab = (JetRptCTCrossTab)scope.getDataContainer();
    }

    public JetRptFormula getFormula(String formulaDisplayNameOrExpression) {
        JetRptFormula blrptFormula = null;

        // 如果是检查语法，则直接在已经生成了的mappingName的公式中进行寻找
        if (checkingOnly) {

            // In checking mode the given name is compared directly with each pending formula's
            // name, and the first match wins.
            for (int i = 0; i < rptFormulas.size(); i++) {
                JetRptFormula formula = (JetRptFormula)rptFormulas.get(i);
                if (formula.getName().equalsIgnoreCase(formulaDisplayNameOrExpression)) {
                    blrptFormula = formula;
                    break;
                }
            }

            if (JRLog.isTrace(7))
            	JRLog.trace(7, "DefaultNamespaceImpl.getFormula(CHK)" + formulaDisplayNameOrExpression + "->" + blrptFormula);

            return blrptFormula;
        }

        // 如果不是检查语法，则通过显示名称查找到其mappingName，然后在已经生成了的mappingName的公式中进行寻找
        ResourceLocator rs = new ResourceLocator(scope.getCatalog(), crossTab);

        // If no crosstab formula has this display name, mappingName stays null and null is
        // returned.
        JetRptAbstractFormula dbFormula = rs.getRptCTFormulaByDisplayName(formulaDisplayNameOrExpression);

        String mappingName = null;
        if (dbFormula != null) {
            mappingName = dbFormula.getMappingName();

            // Example: display name Total with mapping name M1 matches a pending formula named m1,
            // because equalsIgnoreCase ignores case.
            for (int i = 0; i < rptFormulas.size(); i++) {
                JetRptFormula formula = (JetRptFormula)rptFormulas.get(i);
                if (formula.getName().equalsIgnoreCase(mappingName)) {
                	blrptFormula = formula;
                    break;
                }
            }
        }

        if (JRLog.isTrace(7))
        	JRLog.trace(7, "DefaultNamespaceImpl.getFormula()" + formulaDisplayNameOrExpression + "->" + blrptFormula);

        return blrptFormula;
    }

    public void resetRptFormulas(Vector rptFormulas) {
    	this.rptFormulas = rptFormulas;
    }

	public boolean isCoordinateValid(Vector dimensionInfos, Vector measureNames) {
		CrosstabLogic crosstab_logic = ObjectLogicFactory.getCrosstabLogic();
		Vector dimensionNames = new Vector();
		// Only each dimension's name is passed on; measure names go through unchanged.
		for(int i=0;i<dimensionInfos.size();i++){
			dimensionNames.addElement(((Dimension)dimensionInfos.elementAt(i)).name());
		}
		return crosstab_logic.checkCoordinateValid(crossTab, dimensionNames, measureNames, this.rowCoords, this.colCoords);
	}

	public boolean isValidField(String field) {
		CrosstabLogic crosstab_logic = ObjectLogicFactory.getCrosstabLogic();
		Vector dimensionNames = new Vector();
		dimensionNames.addElement(field);
		// A single field is checked as a one-dimension coordinate with an empty measure list.
		return crosstab_logic.checkCoordinateValid(crossTab, dimensionNames, new Vector(), this.rowCoords, this.colCoords);
	}
}
