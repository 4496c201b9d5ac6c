package jet.report.byobject;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.icontrols.assemble.Assembler;
import jet.report.JetRptContainer;

/**
 * The Report Container Object class which represents the base class for all Assembler which have RptByFieldDesc as its children. 
 * @see JetRptByFieldDesc
 * @see jet.icontrols.assemble.Assembler
 *
 */
public abstract class JetRptSettingByObject extends JetRptContainer implements Assembler
{
    /**
     * The constructor is package-private, so only classes in this package can extend this base.
     */
    JetRptSettingByObject()
    {
    }
    
    /**
     * @see Assembler#getBoundFieldNames()
     */
    public List getBoundFieldNames()
    {
		List temp = new Vector();
		List list = this.getChildren();
		for(Iterator i = list.iterator();i.hasNext();)
		{
			// Every child must be a JetRptByFieldDesc, otherwise the cast throws
			// ClassCastException. Names are returned in child order, one per child.
			JetRptByFieldDesc bfield = (JetRptByFieldDesc)i.next();
			temp.add(bfield.getFieldName());
		}
        return temp;
    }
    
    public List getRuntimeBoundFieldNames()
    {
		List temp = new Vector();
		List list = this.getChildren();
		for(Iterator i = list.iterator();i.hasNext();)
		{
			JetRptByFieldDesc bfield = (JetRptByFieldDesc)i.next();
			// Each entry may be null if no runtime name was set for that child.
			temp.add(bfield.getRuntimeFieldName());
		}
        return temp;        
    }
    
    /**
     * Names are paired with children by position. Extra names are ignored, and a null list counts
     * as empty. For example, 3 children and 2 names give the third child a null runtime name.
     */
    public void setRuntimeBoundFieldNames(List boundNames)
    {
      List list = this.getChildren();
      int listSize = list.size();
      int candidateSize = Math.min(listSize,boundNames == null ? 0 : boundNames.size());
	  for(int i = 0; i < candidateSize; ++i)
	  {
		JetRptByFieldDesc bfield = (JetRptByFieldDesc)list.get(i);
		bfield.setRuntimeFieldName((String)boundNames.get(i));
	  }
      // clear the runtime names of the children that have
      // no counterpart in the boundNames list
      for(int i = candidateSize;i < listSize; ++i)
      {
		JetRptByFieldDesc bfield = (JetRptByFieldDesc)list.get(i);
        bfield.setRuntimeFieldName(null);
      }
    }
    
    public boolean canBeBrowse()
    {
        return false;
    }    
}
