/*
 * Defines the container that groups the return values of a sub report. It adds one property,
 * ReturnValueComponent, whose index follows the parent's in a map built once and shared by all
 * instances. Return values are read by scanning the children each time.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetString;

/**
 * Container of the return values of a sub report. It also carries the instance name of the
 * component whose data the values are returned from.
 */
public class JetRptSubReturnValueContainer extends JetRptContainer{
	
	public String getInstancePrefix() {
		return "SubReturnValueContainer";
	}
	
	/**
	 * The return values among the children, in child order; a new vector on each call.
	 */
    public List getReturnVlaues()
    {
    	// Uses instanceof, so instances of subclasses of JetRptSubReturnValue are included as
    	// well.
    	Vector returnValues = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptSubReturnValue) {
				returnValues.add(obj);
			}
		}
	  return returnValues;
    }
	
	/**
	 * The instance name of the component the values come from; it is the only property this
	 * container adds.
	 */
	public JetString returnValueComponent = new JetString(this,"ReturnValueComponent");
	
	private static HashMap indecialMapCache =null;
	/**
	 * The index of ReturnValueComponent follows the parent's.
	 */
	public HashMap getIndecialMap(){
		if (indecialMapCache == null) {
			synchronized(getClass()){
				if (indecialMapCache == null) {
					HashMap indecialMap = new HashMap();
					HashMap sMap = super.getIndecialMap();
					indecialMap.putAll(sMap);
					// The only new index is the parent map's size; for example, 12 parent entries
					// give ReturnValueComponent the index 12.
					int index = sMap.size();
					indecialMap.put("ReturnValueComponent", index++);
					indecialMapCache = indecialMap;
				}
			}
		}
		return indecialMapCache;
	}

}
