/*
 * Applies character-style values to a range of flowing content inside a container. The constructor
 * gathers the container's children: for a page start or breaker, these are the following siblings
 * up to the next breaker or page end. collectStyledObjects then maps the range onto them,
 * recording which children it touches and the offsets inside the first and last paragraph. build
 * queues a text-style step for each touched paragraph and a property edit for each touched static
 * object, for every style property.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.lc.LCBody;
import jet.lc.LCConfiguration;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ParagraphAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;

public class ApplyFlowingCharsStyleBuilder extends EditingActionBuilder {
	private IReport report;
	private Vector toStyle;
	private Hashtable styleValues;
	private Hashtable booleanValues;
	/**
	 * Offset inside the first styled paragraph where styling begins; lastEnd is the offset inside
	 * the last one where it stops.
	 */
	private int firstStart;
	private int lastEnd;
	private ParagraphLogic paragraphLogic;
	
	public ApplyFlowingCharsStyleBuilder(Object report, Object container, int start, int size, Hashtable styleValues, Hashtable booleanValues) {
		this.report = report == null ? null : (IReport) report;
		paragraphLogic = ObjectLogicFactory.getParagraphLogic();
		this.styleValues = styleValues;
		this.booleanValues = booleanValues;
		Vector children = null;
		if(container instanceof IDataContainer) children = ((IDataContainer) container).getChildren();
		else if(container instanceof JetRptPageStart || container instanceof JetRptPageBreaker) {
			children = new Vector();
			Vector siblings = ((JetRptObject) container).getParent().getChildren();
			int index = ((JetRptObject) container).getIndexInChildren() + 1;
			while(!(siblings.get(index) instanceof JetRptPageBreaker) && !(siblings.get(index) instanceof JetRptPageEnd)) {
				children.add(siblings.get(index++));
			}
		} else if(container instanceof LCBody) children = ((LCBody) container).getChildren();
		else if(container instanceof LCConfiguration) children = ((LCConfiguration) container).getChildren();
		else if(container instanceof JetRptChartGroupRect) children = ((JetRptChartGroupRect) container).getParagraphsInChildren();

		// The range is given as start and size, so end is start plus size.
		collectStyledObjects(start, start + size, children);
	}

	/**
	 * Walks the visible children on one running character position. A paragraph of size s covers s
	 * positions plus one separator, so it advances current by s+1. A static non-paragraph object
	 * advances current by 2. Hidden children and other objects take no positions. Example:
	 * paragraphs of sizes 5 and 3 with start 2 and end 8: the first is added with firstStart 2 and
	 * current becomes 6. The second falls to the last branch since 8 > 6, and is added with
	 * lastEnd 2.
	 */
	private void collectStyledObjects(int start, int end, Vector children) {
		toStyle = new Vector();
		// toStyle is reset first, so a reversed range leaves it empty and build returns an empty
		// action.
		if(start > end) return;

		firstStart = 0;
		lastEnd = 0;

		int current = 0;
		for(int i = 0; i < children.size(); i++) {
			JetRptObject child = (JetRptObject) children.get(i);
			if(child.nameToProperty("display").getInspValue().equalsIgnoreCase("false"))//$NON-NLS$//$NON-NLS$
				continue;

			if(isStaticObject(child)) {
				// A static object counts as in range unless the range starts after it; a
				// zero-length range at current+1 stops the walk.
				if(start > current + 1) current += 2;
				else if(start == current + 1) {
					current += 2;
					if(end == start) return;
				} else if(end > current + 1) {
					toStyle.add(child);
					current += 2;
				} else {
					// Here the range ends at or before this object's second position, so the walk
					// stops. The object is kept only when the range ends exactly at current+1.
					if(end == current + 1) toStyle.add(child);
					return;
				}
			} else if(child instanceof JetRptParagraph) {
				int size = paragraphLogic.getParagraphSize((JetRptParagraph) child);
				if(start > current + size) current = current + size + 1;
				else if(start >= current) {
					toStyle.add(child);
					firstStart = start - current;
					if(end <= current + size) {
						lastEnd = end - current;
						return;
					}

					if(end == current + size + 1) lastEnd = end - current - 1;
					current = current + size + 1;
				} else if(end >= current + size + 1) {
					toStyle.add(child);
					if(end == current + size + 1) lastEnd = end - current - 1;
					current = current + size + 1;
				} else {
					// The range ends inside this paragraph. When it ends exactly at current,
					// nothing of it is styled and the walk stops.
					if(end > current) {
						toStyle.add(child);
						lastEnd = end - current;
						return;
					} else if(end == current) return;
				}
			}
		}
	}

	private boolean isStaticObject(JetRptObject obj) {
		// Only template objects whose position property has the key static, excluding paragraphs,
		// take part in the range as static objects.
		if(obj instanceof JRObjectTemplate && !(obj instanceof JetRptParagraph) && ((JRObjectTemplate) obj).position.getCurKey().equalsIgnoreCase("static")) return true;
		return false;
	}
	
	public Action build() {
		if(toStyle.size() == 0) return getAction();

		// This local shadows the field with the current view object, which the property edits
		// below use.
		JetRptView report = (JetRptView) getCurrentViewObj(this.report);
		Enumeration props = styleValues.keys();
		while(props.hasMoreElements()) {
			String prop = (String) props.nextElement();
			String value = (String) styleValues.get(prop);

			for(int i = 0; i < toStyle.size(); i++) {
				JetRptObject child = (JetRptObject) toStyle.get(i);
				if(child instanceof JetRptParagraph) {					
					ParagraphAction a = new ParagraphAction();
					// Range per paragraph: a single one uses firstStart..lastEnd; the first of
					// several uses firstStart to its size; the last uses 0..lastEnd; middle ones
					// use 0 to their full size.
					if(toStyle.size() == 1)
						a.prepareToApplyTextStyle(child, firstStart, lastEnd, prop, value);
					else if(i == 0)
						a.prepareToApplyTextStyle(child, firstStart, paragraphLogic.getParagraphSize((JetRptParagraph) child), prop, value);
					else if(i == (toStyle.size() - 1))
						a.prepareToApplyTextStyle(child, 0, lastEnd, prop, value);
					else a.prepareToApplyTextStyle(child, 0, paragraphLogic.getParagraphSize((JetRptParagraph) child), prop, value);
					getAction().addAtomicAction(a);
				} else {
					// Static objects lacking this property are skipped.
					if(child.nameToProperty(prop) != null) {					
						// An explicit Boolean in booleanValues sets quotes; without one, the
						// property's own isChangeByOther value decides.
						boolean quotes = booleanValues.get(prop) == null ? child.nameToProperty(prop).isChangeByOther() : ((Boolean) booleanValues.get(prop)).booleanValue();					
						PropertyAction a = new PropertyAction();
						a.prepareToEditProperty(null, report, child, prop, value, quotes);
						getAction().addAtomicAction(a);
					}
				}
			}
		}

		return getAction();
	}
	
}
