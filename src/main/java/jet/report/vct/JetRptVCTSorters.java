/*
 * Holds a VCT object's sorters as children. getAllVCTSorters copies them into a new list, casting
 * each one, so any child that is not a sorter throws ClassCastException; getParent likewise
 * assumes a VCT object parent.
 */
package jet.report.vct;

import java.util.List;
import java.util.Vector;

import jet.report.JetRptContainer;
import jet.util.HashVector;

public class JetRptVCTSorters extends JetRptContainer {
    @Override
    public final boolean canBeBrowse() {
        return false;
    }

    @Override
    public HashVector getPropGrpsDesc() {
        return new HashVector(0);
    }

    @Override
    public String getInstancePrefix() {
        return "VCTSorters";
    }

    @Override
    public JetRptVCTObject getParent() {
        return (JetRptVCTObject) super.getParent();
    }

    public List getAllVCTSorters() {
        List retVal = new Vector();
        List children = this.getChildren();
        for (Object obj : children) {
            retVal.add((JetRptVCTSorter) obj);
        }
        return retVal;
    }
}
