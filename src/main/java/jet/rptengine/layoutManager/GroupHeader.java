/*
 * Keeps, for each group header panel, the latest section produced for it in insertion order, and
 * sums the sizes of the sections that repeat. put replaces the section of a known panel or appends
 * a new pair, doubling both parallel arrays when they are full. hasRepeat latches true once any
 * stored pair repeats. getHeight and getWidth walk the pairs up to and including a given panel.
 */
package jet.rptengine.layoutManager;

import jet.report.JetRptGroupHeaderPanel;
import jet.rptengine.JDSSection;

class GroupHeader {
	boolean repeat;
	boolean hasRepeat;
	int length;
	int top;
	JDSSection[] headers = new JDSSection[4];
	JetRptGroupHeaderPanel[] panels = new JetRptGroupHeaderPanel[4];
	GroupHeader() {
	}
	/**
	 * Releases and nulls the sections but keeps the panels and length, so a later put for a known
	 * panel refills its old slot.
	 */
	public void clear()
	{
		for(int i=0;i<headers.length;i++)
		{
			if(headers[i] != null)
			{
				headers[i].clear();
				headers[i] = null;
			}
		}
	}
	void put(JetRptGroupHeaderPanel panel,JDSSection header) {
		// Panels are matched by identity. A known panel only has its section replaced, and length
		// stays the same.
		for (int i = length; --i >= 0;) {
			if (panels[i] == panel) {
				if (isRepeat(panel, header)) {
					hasRepeat = true;
				}
				headers[i] = header;
				return;
			}
		}
		// Both arrays grow together, for example from 4 to 8 slots, so each index still pairs a
		// panel with its section.
		if (length == headers.length) {
			JDSSection[] heads = new JDSSection[length + length];
			JetRptGroupHeaderPanel[] pans = new JetRptGroupHeaderPanel[length + length];
			System.arraycopy(headers, 0, heads, 0, length);
			headers = heads;
			System.arraycopy(panels, 0, pans, 0, length);
			panels = pans;
		}
		panels[length] = panel;
		headers[length++] = header;
		if (isRepeat(panel, header)) {
			hasRepeat = true;
		}
	}
	int getHeight(JetRptGroupHeaderPanel panel) {
		int h = 0, u = 0;
		for (int i = 0; i < length; i++) {
			JetRptGroupHeaderPanel m = panels[i];
			JDSSection header = headers[i];
			if (header != null) {
				// Repeating sections stack, and an underlay section overlaps instead, ending at
				// the stack height plus its own. Example: heights 30, then underlay 50, then 20
				// give h = 50 and u = 80, so the result is 80.
				if (isRepeat(m, header)) {
					int t = header.getHeight();
					if (isUnderlay(m, header)) {
						u = h+t;
					} else {
						h += t;
					}
				}
				// A slot whose section is null never stops the walk, even if it holds the
				// requested panel.
				if (panel == m) {
					break;
				}
			}
		}
		if (u > h) {
			h = u;
		}
		return h;
	}
	int getWidth(JetRptGroupHeaderPanel panel) {
		int w = 0, u = 0;
		for (int i = 0; i < length; i++) {
			JetRptGroupHeaderPanel m = panels[i];
			JDSSection header = headers[i];
			if (header != null) {
				if (isRepeat(m, header)) {
					int t = header.getWidth();
					if (isUnderlay(m, header)) {
						u = w + t;
					} else {
						w += t;
					}
				}
				if (panel == m) {
					break;
				}
			}
		}
		if (u > w) {
			w = u;
		}
		return w;
	}
	boolean isRepeat(JetRptGroupHeaderPanel panel, JDSSection section) {
		if (section == null) {
			return false;
		}
		// A section repeats only if it is visible and marked to repeat. Each test uses the
		// per-section value when its bF flag is set, and the fixed bN value otherwise.
		return (panel.bFInvisible ? !panel.getInvisible(section) : !panel.bNInvisible)
			&& (panel.bFRepeat ? panel.getRepeat(section) : panel.bNRepeat);
	}

	boolean horizontal = false;

	void setHorizontal(boolean b) {
		horizontal = b;
	}

	boolean isUnderlay(JetRptGroupHeaderPanel panel, JDSSection section) {
		if (section == null) {
			return false;
		}
			return panel.bFUnderlay ? panel.getUnderlay(section) : panel.bNUnderlay;
	}
}
