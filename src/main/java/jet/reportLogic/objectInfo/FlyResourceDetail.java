package jet.reportLogic.objectInfo;

import jet.controls.JetObject;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;

/**
 * fly resource detail Info .<br/>
 */
public class FlyResourceDetail {
    private String resourceName;

    /**
     * getDisplayName handles only JetRptAbstractFormula and JetRptFlyMeasure here.
     */
    private JetObject fml;

    private boolean bl;

    /**
     * constructor. <br/>
     *
     * @param resourceName String
     * @param bl boolean
     * @param fml JetObject
     */
    public FlyResourceDetail(String resourceName, boolean bl, JetObject fml) {
        this.resourceName = resourceName;
        this.bl = bl;
        this.fml = fml;
    }

    /**
     * get. <br/>
     *
     * @return String
     */
    public String getResourcename() {
        return resourceName;
    }

    /**
     * get. <br/>
     *
     * @return JetObject
     */
    public JetObject getFml() {
        return fml;
    }

    /**
     * is. <br/>
     *
     * @return boolean
     */
    public boolean isBL() {
        return bl;
    }

    /**
     * get. <br/>
     *
     * @return String
     */
    public String getDisplayName() {
        // Returns null for any other type and for a null fml, since instanceof is false for null.
        if (fml instanceof JetRptAbstractFormula) {
            return ((JetRptAbstractFormula) fml).getDisplayName();
        } else if (fml instanceof JetRptFlyMeasure) {
            return ((JetRptFlyMeasure) fml).getDisplayName();
        }

        return null;
    }
}
