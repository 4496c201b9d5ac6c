/*
 * A query fly formula for crosstabs: mapping names use the CTF_ prefix, and the display name is
 * simply the name. getFormulaContainer looks up the enclosing JetRptFlyFormulaMeasureSet, takes
 * its current universe and data container, wraps them in a DCScope and creates a
 * CrosstabFormulaContainer. If no such ancestor is found it returns the superclass container and
 * searches again on the next call.
 */
package jet.report.crosstabFormula;

import jet.formula.FormulaContainer;
import jet.ireport.IDataContainer;
import jet.report.crosstabFormula.compiler.CrosstabFormulaContainer;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.onTheFlyFormula.JetRptQueryFlyFormula;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;

public class JetRptCTFormula extends JetRptQueryFlyFormula {

	public static final String MAPPING_NAME_PREFIX = "CTF_";

	/**
     * Creates new JetRptCTFormula object.
     */
    public JetRptCTFormula() {
        super();
    }

	/**
     * Creates new JetRptCTFormula object.
     */
    public JetRptCTFormula(String name, String displayName, String expression) {
        // Same as the four-argument constructor with global set to false.
        super(false, name, displayName, expression);
    }

    /**
     * Creates new JetRptCTFormula object.
     */
    public JetRptCTFormula(boolean global, String name, String displayName, String expression) {
        super(global, name, displayName, expression);
    }

	public String getInstancePrefix() {
        return "CTFormula";
    }

	protected String getMappingNamePrefix() {
		return MAPPING_NAME_PREFIX;
	}

	public String getDisplayName() {
        return getName();
    }

	private FormulaContainer formulaContainer = null;
    // 由所属的FlyFormulaMeasureSet延迟创建
    public FormulaContainer getFormulaContainer() {

    	// The container is cached only once an ancestor set exists, so a formula not yet under a
    	// measure set repeats the ancestor search on every call.
    	if (formulaContainer == null) {
    		JetRptFlyFormulaMeasureSet fly_mset = (JetRptFlyFormulaMeasureSet)
				ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(this, JetRptFlyFormulaMeasureSet.class);
    		if (fly_mset != null) {
    	        JetUUniverse universe = fly_mset.getCurrentUniverse();
    	        IDataContainer dataContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer(fly_mset, true);
    	        DCScope scope = new DCScope(universe, dataContainer);
    	        // Created in non-check mode (false), unlike the copies made by
    	        // createInstanceForChecking.
    	        formulaContainer = new CrosstabFormulaContainer(scope, false);
    		}
    	}
        return formulaContainer == null ? super.getFormulaContainer() : formulaContainer;
    }

}
