/*
 * Supplies the formula context for one Scope. Each parser option it returns carries a cube
 * namespace for that scope, and it can clone itself into a checking instance that copies its
 * attribute values. isPass1Resource decides whether a referenced business-logic node counts as
 * pass-1 by resolving it to a database field or a formula.
 */
package jet.report.onTheFlyFormula.compiler;

import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.application.flyformula.FlyFormulaContainer;
import jet.formula.util.RefObjectCollector;
import jet.report.formula.compiler.AbstractFormulaContainer;
import jet.report.formula.compiler.CubeNamespaceImpl;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

/**
 * @exclude
 */
public class OnTheFlyFormulaContainer extends AbstractFormulaContainer implements FlyFormulaContainer {

    /**
     * Used for node and resource lookups and for building the cube namespace.
     */
    private final Scope scope;

    public OnTheFlyFormulaContainer(Scope scope) {
        // The one-argument form builds a non-checking container.
        this(scope, false);
    }

    public OnTheFlyFormulaContainer(Scope scope, boolean forChecking) {
        super(scope, forChecking);
        this.scope = scope;
    }

    public OnTheFlyFormulaContainer createInstanceForChecking() {
        // The copy is flagged for checking and takes this container's attribute values, so checks
        // see the same state.
        OnTheFlyFormulaContainer instance = new OnTheFlyFormulaContainer(scope, true);
        instance.copyAttributeValue(this);
        return instance;
    }

    public ParserOption getParserOption() {
        ParserOption option = super.getParserOption();
        // The cube namespace is set on each call, built from this container's scope.
        option.setCubeNamespace(new CubeNamespaceImpl(scope));
        return option;
    }

    public boolean isPass1Resource(String qualifiedDisplayName) {
        // Fly formulas and measures are never pass-1 resources.
        BLNode expression = scope.getBLNodeByQualifiedDisplayName(qualifiedDisplayName);
        if (expression instanceof JetRptFlyFormula) {
            return false;
        }
        else if (expression instanceof MeasureInfo) {
            return false;
        }
        // Any other node is cast to DataElementInfo and followed through its mapping name.
        DataElementInfo dataElementInfo = (DataElementInfo) expression;
        final String mappingName = dataElementInfo.getRefMappingName();
        // A database field counts as pass-1; a formula entity is pass-1 only if its report formula
        // is; an unresolved mapping or any other entity type yields false.
        JetUResourceEntity refEntity = scope.getResourceEntity(mappingName, false);
        if (refEntity != null) {
            if (refEntity instanceof JetUDBField) {
                return true;
            }
            else if (refEntity instanceof JetUFormula) {
                JetRptFormula refOnTheFlyFormula = ((JetUFormula) refEntity).getRptFormula();
                return RefObjectCollector.isPass1Formula(refOnTheFlyFormula);
            }
        }
        return false;
    }

}
