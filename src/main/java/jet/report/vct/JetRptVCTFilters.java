/*
 * Container for a VCT object's filters: it cannot be browsed, has no property groups, and types
 * its parent as JetRptVCTObject; getAllVCTFilters copies its children into a new list.
 */
package jet.report.vct;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.report.JetRptContainer;
import jet.util.HashVector;

public class JetRptVCTFilters extends JetRptContainer{
    public final boolean canBeBrowse(){return false;}
    public HashVector getPropGrpsDesc(){
      return new HashVector(0);
    }

    public String getInstancePrefix(){
      return "VCTFilters";
    }

    public JetRptVCTObject getParent(){
      return (JetRptVCTObject)super.getParent();
    }

    public List getAllVCTFilters(){
      List results = new Vector();

      for(Iterator i = getChildren().iterator(); i.hasNext(); ){
        // Each child is cast to JetRptVCTFilter, so any other child type throws
        // ClassCastException.
        JetRptVCTFilter aAxis = (JetRptVCTFilter)i.next();
        results.add(aAxis);
      }
      return results;
    }

}
