/*
 * Declares an element that carries a report object and reports one of four layout policy codes, 0
 * to 3, whose names come from EnumerationConstant.
 */
package jet.reportLogic.objectLogic.paragraphLogic;

import jet.naming.EnumerationConstant;
import jet.report.JetRptObject;

public interface ReplaceElement {

    /**
     * The policy codes are consecutive from 0, and getLayoutPolicy returns one of them.
     */
    public static final int LAYOUT_POLICY_CUTREDUNDANT=0;

    public static final int LAYOUT_POLICY_CUTANDPUTTONEXTLINE=1;

    public static final int LAYOUT_POLICY_PUTTONEXTLINECUTREDUNDANT=2;

    public static final int LAYOUT_POLICY_PUTTONEXTLINECUTANDPUT=3;

    public static final String[]    LAYOUT_POLICY=EnumerationConstant.REPLACEELEMENT_LAYOUT;

    public int getLayoutPolicy();

    public JetRptObject getObject();

}
