/*
 * Builds the action that clears a linkable report object's link, sets a simple link on it, or sets
 * conditional links on it. Each public constructor checks the report, stores the target through
 * init, and then fixes the mode through one tryTo* method. build reads that mode, prepares a
 * single EditLinkAction to match, and appends it to the action from getAction. The protected
 * constructor only stores the report, so a subclass must call init and a tryTo* method itself.
 */
package jet.reportLogic.builder;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.ireport.IReport;
import jet.report.link.Linkable;
import jet.report.link.SimpleLinkValue;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.EditLinkAction;
import jet.reportLogic.objectInfo.link.ConditionLinkInfo;
import jet.reportLogic.objectInfo.link.SimpleLinkInfo;

public class EditObjectLinkPropActionBuilder extends EditingPropertyActionBuilder {
	private IReport report = null;
	private Linkable linkable = null;

	// 0: clear link, 1: simple link, 2: condition link
	private int mode = -1;
	private SimpleLinkInfo simpleLinkInfo = null;
	/**
	 * Holds only the filtered copy made in tryToSetConditionLink, never the caller's list.
	 */
	private List conditionLinks = null;

	/**
	 * Leaves mode at -1, so build still adds an EditLinkAction but calls no prepare method on it
	 * unless a subclass picks a mode first.
	 */
	protected EditObjectLinkPropActionBuilder(IReport report) {
		if (report == null)
			throw new IllegalArgumentException("Must set report");
		this.report = report;
	}

	public EditObjectLinkPropActionBuilder(IReport report, Linkable linkable, SimpleLinkInfo simpleLinkInfo) {
		this(report);
		this.init(linkable);
		this.tryToSetSimpleLink(simpleLinkInfo);
	}

	public EditObjectLinkPropActionBuilder(IReport report, Linkable linkable, List conditionLinks) {
		this(report);
		this.init(linkable);
		this.tryToSetConditionLink(conditionLinks);
	}

	public EditObjectLinkPropActionBuilder(IReport report, Linkable linkable) {
		this(report);
		this.init(linkable);
		this.tryToClearLink(true, true);
	}

	protected final void tryToSetSimpleLink(SimpleLinkInfo simpleLinkInfo) {
		if (simpleLinkInfo == null)
			throw new IllegalArgumentException("Must set SimpleLinkInfo");

		SimpleLinkValue simpleLinkValue = simpleLinkInfo.getSimpleLinkValue();
		// A simple link must carry a normal link value or a master-detail link value, or both.
		if (simpleLinkValue.getNormalLinkValue() == null && simpleLinkValue.getMasterDetailLinkValue() == null)
			throw new IllegalArgumentException("Must set Not-Empty SimpleLinkInfo");

		this.mode = 1;
		this.simpleLinkInfo = simpleLinkInfo;
	}

	protected final void tryToSetConditionLink(List conditionLinks) {
		if (conditionLinks == null)
			throw new IllegalArgumentException("Must set List<ConditionLinkInfo>");
		// Copies into a new Vector and drops null entries and entries without link value info, so
		// [a, null, b with no info] becomes [a]. An empty result still selects mode 2.
		this.conditionLinks = new Vector();
		for (Iterator itr = conditionLinks.iterator(); itr.hasNext(); ) {
			ConditionLinkInfo conditionLinkInfo = (ConditionLinkInfo) itr.next();
			if (conditionLinkInfo != null && conditionLinkInfo.getLinkValueInfo() != null)
				this.conditionLinks.add(conditionLinkInfo);
		}
		this.mode = 2;
	}

	/**
	 * Both flags are ignored, and any call selects clear mode.
	 */
	protected final void tryToClearLink(boolean simpleLink, boolean condition) {
		this.mode = 0;
	}

	protected final void init(Linkable linkable) {
		if (linkable == null)
			throw new IllegalArgumentException("Must set linkable object");
		this.linkable = linkable;
	}

	@Override
	public Action build() {
		EditLinkAction editLinkAction = new EditLinkAction();
		// Mode -1 matches no case, and the EditLinkAction is added unprepared.
		switch (mode) {
			case 0:
				editLinkAction.prepareToClearLink(null, report, linkable);
				break;
			case 1:
				editLinkAction.preparetoSetSimpleLink(null, report, linkable, simpleLinkInfo);
				break;
			case 2:
				editLinkAction.preparetoSetConditionalLink(null, report, linkable, conditionLinks);
				break;
			default:
				break;
		}
		// Each build call appends one more EditLinkAction to the action from getAction.
		getAction().addAtomicAction(editLinkAction);
		return getAction();
	}
}
