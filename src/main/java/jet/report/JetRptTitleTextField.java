/*
 * Extends the label field with a qualified reference to the JRObjectTemplate that owns it. Copies
 * made through dup and deepDup have that reference cleared, so a copy never points at the
 * original's template until setBelongTo is called again. Its property group layout comes straight
 * from the inherited getPropGrpsDescDirectly.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetQualifyReference;
import jet.util.HashVector;

/**
 * A slightly modified JetRptTextField that records the template it belongs to.
 */

public class JetRptTitleTextField extends JetRptTextField {
	
	private JetQualifyReference belongedTo = new JetQualifyReference(this, "BelongedTo");

	public JRObjectTemplate getBelongedTo(){
		return (JRObjectTemplate)belongedTo.getObject();
	}
	
	public void setBelongTo(JRObjectTemplate cell){
		// Passing null clears the stored reference name; otherwise the template object itself is
		// stored.
		if(cell == null){
			belongedTo.set((String)null);
		}else{
			belongedTo.setObject(cell);
		}
	}
	
	public HashVector getPropGrpsDesc() {
      // Goes through the inherited direct builder, so this class shares JetRptTextField's static
      // group layout.
      return getPropGrpsDescDirectly();
    }

	public String getInstancePrefix(){
		return "TitleText";
	}

    private static HashMap indecialMapCache = null;
    public HashMap getIndecialMap() {
      // BelongedTo gets the first index after all inherited entries. The result is cached
      // separately for this class.
      if (indecialMapCache == null) {
        synchronized(this.getClass()) {
          if (indecialMapCache == null) {
            HashMap dup = new HashMap();
            HashMap superDup = super.getIndecialMap();
            dup.putAll(superDup);
            int len = superDup.size();
            dup.put("BelongedTo", len++);
            indecialMapCache = dup;
          }
        }
      }
      return indecialMapCache;
    }
    public JetRptTitleTextField dup(){
		// A shallow copy is detached from the owning template.
		JetRptTitleTextField ret = (JetRptTitleTextField)super.dup();
		ret.setBelongTo(null);
		return ret;
	}
	public JetRptTitleTextField deepDup(boolean ignoredfields,boolean dupoperator){
		// A deep copy is detached from the owning template as well.
		JetRptTitleTextField ret = (JetRptTitleTextField)super.deepDup(ignoredfields, dupoperator);
		ret.setBelongTo(null);
		return ret;
	}
}
