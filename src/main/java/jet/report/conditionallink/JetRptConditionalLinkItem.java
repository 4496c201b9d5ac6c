/*
 * Represents one entry of a conditional link list: its first child is a filter condition, and a
 * JetLinkProperties holds the entry's link value. The condition is read from the children and
 * converted to an IExpression on demand; conversion errors are logged and yield null. The owning
 * Linkable is found through the parent, and getParent casts that parent to
 * JetRptConditionalLinkList.
 */
package jet.report.conditionallink;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.JetLinkProperties;
import jet.report.link.Linkable;
import jet.report.link.SimpleLinkValue;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;

public class JetRptConditionalLinkItem extends JetRptContainer implements ConditionalLinkValue.CLinkItem{

	private JetLinkProperties linkProperties = null;

	public JetRptConditionalLinkItem() {
		super();
		// Uses the same three flags (true, true, false) as the JetLinkProperties.fillIndecialMap
		// call in getIndecialMap, so change both together.
		linkProperties = new JetLinkProperties(this, true, true, false);
	}

	public String getInstancePrefix() {
		return "ConditionalLinkItem";
	}

	public boolean canBeBrowse() {
		return false;
	}

	public JetRptConditionalLinkList getParent() {
    	return (JetRptConditionalLinkList) super.getParent();
    }

	/**
	 * All instances of this class share this map; it is built once under double-checked locking
	 * from the superclass map plus the link-property entries.
	 */
	private static HashMap indecialMapCache = null;
    public HashMap getIndecialMap() {
    	if (indecialMapCache == null) {
    		synchronized (getClass()) {
    			if (indecialMapCache == null) {
    				HashMap map = new HashMap();
    				// Fills a new map and assigns it to the cache only once it is complete, so the
    				// superclass result is never modified.
    				map.putAll(super.getIndecialMap());
    				JetLinkProperties.fillIndecialMap(true, true, false, map);
    				indecialMapCache = map;
    			}
    		}
    	}
    	return indecialMapCache;
    }

	public IExpression getConditionExpression() {
		// jExp is null when the item has no children, and it is passed to the converter unchanged.
		JetFilterExpression jExp = getConditionJExp();
		try {
			return JetFilterExpressionToolKit.convertToIExpression(jExp);
		} catch (ConditionException e) {
			// Conversion failures are logged at level 3 and not rethrown, so callers receive null
			// and must handle it.
			if (JRLog.isError(3))
				JRLog.error(3, e);
		}
		return null;
	}

	public final JetFilterExpression getConditionJExp() {
		List conditions = getChildren();
		if (conditions == null || conditions.isEmpty()) {
			return null;
		}
		// Only the first child is taken as the condition, and the cast means a child of any other
		// type throws ClassCastException.
		return (JetFilterExpression) conditions.get(0);
	}

	public final Linkable getLinkableOwner() {
		JetRptConditionalLinkList conditionalParent = getParent();
		return conditionalParent != null ? conditionalParent.getLinkableOwner() : null;
	}

	public JetLinkProperties getLinkGroupProperty() {
		return linkProperties;
	}

	public void setLinkValue(SimpleLinkValue svalue) {
		// Passes false and null as the extra arguments; both getLinkValue and getSimpleLinkValue
		// read the value back through linkProperties.toSimpleLinkValue().
		linkProperties.setSimpleLinkValue(svalue, false, null);
	}

	public SimpleLinkValue getLinkValue() {
		return linkProperties.toSimpleLinkValue();
	}

	public SimpleLinkValue getSimpleLinkValue() {
		return linkProperties.toSimpleLinkValue();
	}

	public boolean isSupportNormalLink() {
		return true;
	}

	public boolean isSupportMasterDetailLink() {
		return true;
	}

}
