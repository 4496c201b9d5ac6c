/*
 * Formula entry that finds its database either from a value set directly or from the nearest
 * enclosing JetRptFlyFormulaMeasureSet and that set's current universe. getFormulaContainer
 * prefers the container of an enclosing abstract formula and otherwise falls back to that
 * database. copyAttributes carries the parse flag and the database reference over to a copy.
 */
package jet.report.conditionalFormatting;

import com.mirevo.util.JRLog;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.formula.FormulaContainer;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;

public class JetRptUFormula extends JetUFormula {

    public JetRptUFormula() {
        super();
    }

    public JetRptUFormula(String name, String expression, String description) {
        super(name, expression, description);
    }

    @Override
    public String getInstancePrefix() {
        return "JetRptUFormula";
    }

    /**
     * Database set explicitly; when it is non-null it takes priority over the ancestor lookup in
     * getDatabase.
     */
    JetUDatabase db = null;

    public void setDatabase(JetUDatabase db) {
        this.db = db;
    }

    /**
     * Lookup order: the explicit db first, then the nearest ancestor JetRptFlyFormulaMeasureSet,
     * whose current universe is queried by the measure set's data source name. Returns null, with
     * a level 6 trace, when there is no such ancestor or it has no universe.
     */
    @Override
    public JetUDatabase getDatabase() {
        if (db != null)
            return db;

        JetRptFlyFormulaMeasureSet measureSet =
            (JetRptFlyFormulaMeasureSet) ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(this,
                                                                                                                 JetRptFlyFormulaMeasureSet.class);
        if (measureSet != null) {
            JetUUniverse universe = measureSet.getCurrentUniverse();
            if (universe != null) {
                return universe.getDatabase(measureSet.getDatasourceName());
            } else {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6,
                                "Not find catalog of JetRptFlyFormulaMeasureSet with " + this);
                }
                return null;
            }
        } else {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "Not find JetRptFlyFormulaMeasureSet with " + this);
            }
            return null;
        }
    }

    /**
     * Writes the inherited parse flag directly.
     */
    public void setParsedOK(boolean parsedOK) {
        bParsedOK = parsedOK;
    }

    /**
     * src must be a JetRptUFormula, or the cast throws. The parse flag and the db reference are
     * copied after the inherited attributes, so both objects share the same database object.
     */
    @Override
    public void copyAttributes(JetObject src) {
        super.copyAttributes(src);
        this.bParsedOK = ((JetRptUFormula) src).bParsedOK;
        this.db = ((JetRptUFormula) src).db;
    }

    /**
     * When the parent is a JetRptAbstractFormula, its container is used; otherwise the result of
     * getDatabase is returned, which can be null.
     */
    @Override
    public FormulaContainer getFormulaContainer() {
        JetContainable parent = getParent();
        if (parent instanceof JetRptAbstractFormula) {
            return ((JetRptAbstractFormula) parent).getFormulaContainer();
        } else {
            return getDatabase();
        }
    }

}
