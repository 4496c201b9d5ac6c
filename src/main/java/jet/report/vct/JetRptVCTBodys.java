/*
 * Container for VCT body objects: it cannot be browsed, has no property groups, uses the
 * "VCTBodys" prefix and types its parent as JetRptVCTObject.
 */
package jet.report.vct;

import jet.report.JetRptContainer;
import jet.util.HashVector;

public class JetRptVCTBodys extends JetRptContainer{
    public final boolean canBeBrowse(){return false;}
    public HashVector getPropGrpsDesc(){
      return new HashVector(0);
    }

    public String getInstancePrefix(){
      return "VCTBodys";
    }

    public JetRptVCTObject getParent(){
      return (JetRptVCTObject)super.getParent();
    }
}
