/*
 * Wraps one report object, its first child, as a replacement node inside a paragraph tree. It
 * reports a length of 1, or 0 when that object is a JRObjectTemplate whose position is 2. It keeps
 * no start or end index; instead a single infiniteLeft flag, toggled by the index setters, decides
 * which side is open. Equality follows the wrapped object, and the property index map extends the
 * inherited one with LayoutPolicy.
 */
package jet.report.paragraph.build;

import java.util.HashMap;

import jet.controls.JetEnumeration;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaReplaceNode;
import jet.reportLogic.objectLogic.paragraphLogic.ReplaceElement;
import jet.util.HashVector;

/**
 * @exclude
 */

public class JetRptParaReplaceElement extends JetRptDataContainer implements ParaReplaceNode, ReplaceElement {

	/**
	 * Layout policy property, set to 0 by the constructor.
	 */
	private JetEnumeration layoutPolicy = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.LayoutPolicy),
			56);
	/** @exclude*/
	public JetRptParaReplaceElement() {
        // New elements start with layout policy 0, the first flow position and the second flow
        // display value, with both edit flags set to 0.
        layoutPolicy.set(Integer.valueOf(0));
        position.set(EnumerationConstant.FLOW_POSITION[0]);
        position.setEditFlag(0);
        display.set(EnumerationConstant.FLOW_DISPLAY[1]);
        display.setEditFlag(0);
        setObjectType(524293);
		// Captured once, so hashCode stays fixed for the instance's lifetime.
		identityHash = System.identityHashCode(this);
	}

    /**
     * @exclude
     */
    public String getInstancePrefix(){
        return "ReplaceElement";
    }
	/** @exclude*/
	public int length() {
		JetRptObject object = getObject();
		// A template object at position 2 gives length 0; any other object, or no child at all,
		// gives 1.
		if (object instanceof JRObjectTemplate && ((JRObjectTemplate) object).position.intValue() == 2) {
			return 0;
		}
		return 1;
	}

	/**
     * return this class type which is used to identify the object at runtime
     * @return int
     * @see ParaNode#getNodeType
     */
	public int getNodeType() {
		return 258;
	}

	/** @exclude*/
	public int getStartIndex() {
		// No indices are stored, so this and the other index getters and increments all return -1.
		return -1;
	}

	/** @exclude*/
	public int getEndIndex() {
		return -1;
	}

	/** @exclude*/
	public int increaseStartIndex() {
		return -1;
	}

	/** @exclude*/
	public int increaseEndIndex() {
		return -1;
	}

	/** @exclude*/
	public void setStartIndex(int start) {
        // Values of 0 or less mark the node open on the left; positive starts leave the flag as it
        // was.
        if (start <= 0) {
            infiniteLeft = true;
        }
	}

	/** @exclude*/
	public void setEndIndex(int end) {
        // An end of 1 or more clears the flag, so isInfiniteRight turns true; e.g.
        // setStartIndex(0) then setEndIndex(1) leaves infiniteLeft false.
        if (end >= 1) {
            infiniteLeft = false;
        }
	}

	/** @exclude*/
	public void resetSEIndex() {
	}

	/** @exclude*/
	public boolean equal(ParaNode aNode) {
		// Never reports structural equality with another node.
		return false;
	}

	/** @exclude*/
	public boolean equals(Object o) {
		if (o instanceof JetRptParaReplaceElement) {
			JetRptParaReplaceElement pNode = (JetRptParaReplaceElement) o;

			// Two elements are equal when they wrap the same or an equal object, including two
			// empty elements.
			return pNode.getObject() == getObject() || pNode.getObject() != null && pNode.getObject().equals(getObject());
		}
		return false;
	}

	/** @exclude*/
	public int hashCode() {
		return identityHash;
	}

	/** @exclude*/
	public boolean isIncludePosition(boolean isHead, int index) {
		// For length 1 a head position matches only index 1 and a tail position only index 0; for
		// length 0 nothing matches.
		int length = length();
		if (isHead) {
			if (length >= index && index > 0) {
				return true;
			}
		}
		else {
			if (length > index && index >= 0) {
				return true;
			}
		}
		return false;
	}

	/** @exclude*/
	public boolean isInfiniteLeft() {
		return infiniteLeft;
	}

	/** @exclude*/
	public boolean isInfiniteRight() {
		return !infiniteLeft;
	}

	/** @exclude*/
	public ParaNode parent() {
		if (getParent() instanceof ParaNode)
			return (ParaNode) getParent();
		return null;
	}

	/** @exclude*/
	public JetRptObject getObject() {
		// The first child is taken as the wrapped object and must be a JetRptObject.
		if (getChildren().size() >= 1) {
			return (JetRptObject) getChildren().firstElement();
		}
		return null;
	}

	private boolean infiniteLeft = false;

	private final int identityHash;


	/** @exclude*/
	public int getLayoutPolicy() {
		return layoutPolicy.intValue();
	}

	public boolean canBeBrowse(){
		return false;
	}

	/** @exclude*/
	static private HashMap indecialMapCache = null;

	public HashMap getIndecialMap(){
		// Built once and then shared through a static cache; the null test is repeated inside the
		// lock before building.
		if(indecialMapCache == null){
		    synchronized(getClass()){
		        if(indecialMapCache == null){
		        	HashMap map = new HashMap();
		            HashMap superIndexMap = super.getIndecialMap();
		            map.putAll(superIndexMap);
		            // LayoutPolicy gets the next index after the inherited entries; with 40
		            // inherited entries it is 40.
		            int len = superIndexMap.size();
			    	map.put("LayoutPolicy", len++);
		            indecialMapCache = map;
		        }
		    }
		}
	    return indecialMapCache;
	}

	public HashVector getPropGrpsDesc() {
        return null;
    }

}
