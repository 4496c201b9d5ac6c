/*
 * Crosstab variant of the fly formula class; it changes only the instance prefix and forwards each
 * constructor, including the one taking a byte array, to JetRptFlyFormulaClass.
 */
package jet.report.crosstabFormula;

import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;

public class JetRptCTFormulaClass extends JetRptFlyFormulaClass {

	/**
     * Creates new JetRptCTFormulaClass object.
     */
    public JetRptCTFormulaClass() {
        super();
    }

    /**
     * Creates new JetRptCTFormulaClass object.
     */
    public JetRptCTFormulaClass(String name, String mappingName) {
        super(name, mappingName);
    }

    /**
     * Creates new JetRptCTFormulaClass object.
     */
    public JetRptCTFormulaClass(String name, byte[] bytes) {
        super(name, bytes);
    }

    public String getInstancePrefix() {
        return "CTFormulaClass";
    }

}
