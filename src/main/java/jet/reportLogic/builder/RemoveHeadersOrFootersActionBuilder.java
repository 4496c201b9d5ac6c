/*
 * Builds the removal of section headers or footers. The constructor stores the section count and
 * appends to the same Vector each section's differing counterpart from getOriginalObject; build
 * adds a PanelHeaderFooterAction for each given section and for its counterpart, then calls
 * resetContainerSize for both unless the section's parent is a page panel.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSection;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PanelHeaderFooterAction;

public class RemoveHeadersOrFootersActionBuilder extends RemovingActionBuilder {
	private IReport report;

	private Vector sections;

	private JetRptSection section;

	private JetRptSection original;

	private int count;

	public RemoveHeadersOrFootersActionBuilder(Object report, Vector sections) {
		this.report = (report == null ? null : (IReport) report);

		// The caller's Vector is kept, not copied, so the counterparts appended below also appear
		// in the caller's list.
		this.sections = sections;

		int size = this.sections.size();
		count = size;
		for (int i = 0; i < size; i++) {
			original = (JetRptSection) getOriginalObject(this.report, this.sections.get(i));
			if (this.sections.get(i) != original)// 分离的大表格
			{
				this.sections.add(original);
			}
		}
	}

	@Override
	public Action build() {
		// This loop stops at the size read in the constructor, so it does not visit the originals
		// the constructor appended; each is handled with its section below.
		for (int i = 0; i < count; i++) {
			section = (JetRptSection) sections.get(i);

			PanelHeaderFooterAction action3 = new PanelHeaderFooterAction();
			// Anything that is not a JetRptHeaderPanel is treated as a footer.
			if (section instanceof JetRptHeaderPanel) // 移除sectionHeader
			{
				action3.prepareToRemoveHeader(section);
			} else {
				action3.prepareToRemoveFooter(section);
			}

			getAction().addAtomicAction(action3);

			original = (JetRptSection) getOriginalObject(this.report, sections.get(i));
			if (sections.get(i) != original) {
				PanelHeaderFooterAction action2 = new PanelHeaderFooterAction();
				if (section instanceof JetRptHeaderPanel) {
					action2.prepareToRemoveHeader(original);
				} else {
					action2.prepareToRemoveFooter(original);
				}
				getAction().addAtomicAction(action2);
			}

			if (!(section.getParent() instanceof JetRptPagePanel)) {
				// 调整大小
				int delta = -section.height.getUnit();
				resetContainerSize(this.report, section, 0, delta);

				if (original != section)
					resetContainerSize(this.report, original, 0, delta);
			}
		}

		return getAction();
	}
}
