/*
 * Holds the ordered conditional link items for one Linkable and implements ConditionalLinkValue
 * over them. The owner is the first referenced object. The default link comes from the last item,
 * and only when that item has no children, meaning no condition.
 */
package jet.report.conditionallink;

import java.util.List;
import java.util.Vector;

import jet.report.JetRptContainer;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.Linkable;
import jet.report.link.SimpleLinkValue;

public class JetRptConditionalLinkList extends JetRptContainer implements ConditionalLinkValue {

	public String getInstancePrefix() {
		return "ConditionalLinkList";
	}

	public boolean canBeBrowse() {
		return false;
	}

	public JetRptConditionalLinkSet getParent() {
    	return (JetRptConditionalLinkSet) super.getParent();
    }

	public final Linkable getLinkableOwner() {
		List reflinkable = getRefObjects();
		return reflinkable == null || reflinkable.isEmpty() ? null : (Linkable) reflinkable.get(0);
	}

	public final JetRptConditionalLinkItem getOtherConditionalLinkItem() {
		List condItems = getChildren();
		int size = condItems == null ? 0 : condItems.size();
		if (size == 0)
			return null;
		// Example: with three items, index 2 is checked; if it has a condition child there is no
		// fallback item, and null is returned.
		JetRptConditionalLinkItem item = (JetRptConditionalLinkItem) condItems.get(size-1);
		List children = item.getChildren();
		if (children == null || children.isEmpty())
			return item;
		return null;
	}

	public final List getAllConditionalLinkItems() {
		List children = getChildren();
		int size = children == null ? 0 : children.size();
		// A new Vector is built on each call, so callers may change it without touching the
		// children list; each child is cast, so a child of another type throws ClassCastException.
		List items = new Vector(size);
		for (int i = 0; i < size; i++) {
			items.add((JetRptConditionalLinkItem) children.get(i));
		}
		return items;
	}

	public SimpleLinkValue getDefaultLinkValue() {
		JetRptConditionalLinkItem item = getOtherConditionalLinkItem();
		return item == null ? null : item.getLinkValue();
	}

	public boolean isEmpty() {
		List children = getChildren();
		return children == null || children.isEmpty();
	}

}
