/*
 * Applies one undoable change to the link settings of a linkable report object: it clears every
 * link, sets a simple link, or sets a list of conditional links. A prepareTo call must come first.
 * It records the target and the mode, a snapshot of the current simple value, a rebuilt copy of
 * the conditional value and the conditional-enabled flag, and the new value to apply. The methods
 * edit, doAtomicAction, editProperties and redo all write the new values through the object's
 * LinkableSetAPI, and for report objects they also push each changed property through ViewLogic.
 * undo writes the snapshot back for the same mode.
 */
package jet.reportLogic.action;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.Linkable;
import jet.report.link.LinkableSetAPI;
import jet.report.link.SimpleLinkValue;
import jet.reportLogic.objectInfo.link.ConditionLinkInfo;
import jet.reportLogic.objectInfo.link.SimpleLinkInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.universe.JetUUniverse;

public class EditLinkAction extends AtomicAction implements Editable,
		PropertyEditable, UndoRedoable {
	/** 清除当前所有关联关系 */
	static public final int CLEARALLLINKFUNC = 0;
	/** 设置简单关联 */
	static public final int SETSIMPLELINK = 1;
	/** 设置条件关联 */
	static public final int SETCONDITIONLINK = 2;

	private IReport report;
	private Linkable linkable;
	private JetUUniverse universe;

	/**
	 * Stays -1 until a prepareTo call sets one of the three mode constants. With -1, edit and undo
	 * match no case, change nothing and leave both flags as they are.
	 */
	private int linkMode = -1;
	
	/**
	 * State from before the change, written back by undo. simpleValue is the object the linkable
	 * returned, while conditionalValue is a rebuilt list of items.
	 */
	private SimpleLinkValue simpleValue;
	private ConditionalLinkValue conditionalValue;

	/**
	 * Conditional-link enabled flag read before the change; undo restores it in every mode.
	 */
	private boolean enabled;

	/**
	 * New values that edit applies: linkValue in SETSIMPLELINK mode, linkValueInfo in
	 * SETCONDITIONLINK mode.
	 */
	private SimpleLinkValue linkValue;
	private ConditionalLinkValue linkValueInfo;

	/**
	 * Package-private flags that only flip when a setter call reports at least one changed
	 * property.
	 */
	boolean isUndoable = false;
	boolean isRedoable = false;
	
	private ViewLogic viewLogic;
	public EditLinkAction() {
		super(5);
		viewLogic = ObjectLogicFactory.getViewLogic();
	}
	
	public void prepareToClearLink(JetUUniverse universe, IReport report,  Linkable linkable) {
		this.universe = universe;
		this.report = report;
		this.linkable = linkable;
		this.linkMode = CLEARALLLINKFUNC;

		this.simpleValue = linkable.getSimpleLinkValue();
		this.conditionalValue = copyConditionalLinkValue(linkable.getConditionalLinkValue());
		this.enabled = linkable.isEnableConditionalLink();
	}
	
	
	//只复制数据的一部分,主要用做执行和undo的恢复
	private ConditionalLinkValue copyConditionalLinkValue(ConditionalLinkValue value) {
		if (value == null)
			return null;
		// Wraps the same expression and link value objects in new items inside a new list, so
		// adding or removing items on the linkable's own list leaves this snapshot intact. A null
		// value gives null.
		ConditionalLinkValueImpl r = new ConditionalLinkValueImpl();
		
		Iterator itms = value.getAllConditionalLinkItems().iterator();
		
		while (itms.hasNext()) {
			ConditionalLinkValue.CLinkItem item = (ConditionalLinkValue.CLinkItem) itms.next();
			r.addConditionalLinkItem(new CLinkItemImpl(item.getConditionExpression(),item.getLinkValue()));
		}
		return r;
	}
	
	/**
	 * Keeps the order of the ConditionLinkInfo entries and pairs each expression with the simple
	 * value of its link info.
	 */
	private ConditionalLinkValue createConditionalLinkValue(List conditionLinks) {
		ConditionalLinkValueImpl r = new ConditionalLinkValueImpl();
		Iterator ik = conditionLinks.iterator();

		while (ik.hasNext()) {
			ConditionLinkInfo ci = (ConditionLinkInfo) ik.next();
			SimpleLinkValue svalue = ci.getLinkValueInfo().getSimpleLinkValue();
			r.addConditionalLinkItem(new CLinkItemImpl(ci.getExpression(),svalue)
							);
		}
		return r;
	}

	/**
	 * Records only the current simple value and the enabled flag as the state to restore; the
	 * conditional value is not read in this mode.
	 */
	public void preparetoSetSimpleLink(JetUUniverse universe, IReport report, 
									   Linkable linkable, SimpleLinkInfo sl) {
									   
		this.universe = universe;
		this.report = report;
		this.linkable = linkable;
		this.linkMode = SETSIMPLELINK;
		this.simpleValue = linkable.getSimpleLinkValue();
		this.enabled = linkable.isEnableConditionalLink();
		this.linkValue = sl.getSimpleLinkValue();//将要操作的
	}

	public void preparetoSetConditionalLink(JetUUniverse universe, IReport report,
			Linkable linkable,
			List conditionLinks) {
		this.universe = universe;
		this.report = report;
		this.linkable = linkable;
		this.linkMode = SETCONDITIONLINK;
		
		this.conditionalValue = copyConditionalLinkValue(linkable.getConditionalLinkValue());
		this.enabled = linkable.isEnableConditionalLink();
		this.linkValueInfo = createConditionalLinkValue(conditionLinks);
	}

	public void editProperties() {
		edit();
	}

	protected Object doAtomicAction(){
		edit();
		return linkable;
	}

	public void edit() {
		// Collects the JetProperty objects that the setter calls report as changed.
		List updateprops = new Vector();
		LinkableSetAPI set= linkable.getLinkableSetor();
		switch (linkMode) {
		case CLEARALLLINKFUNC:
			set.setConditionalLinkValue(null, updateprops);
			set.setSimpleLinkValue(null, true, updateprops);
			set.setEnableConditionLink(false, updateprops);
			break;
		// Setting a simple link turns conditional linking off, and setting conditional links turns
		// it on, so only one kind is enabled after the edit.
		case SETSIMPLELINK:
			set.setSimpleLinkValue(linkValue, false, updateprops);
			set.setEnableConditionLink(false, updateprops);
			break;
		case SETCONDITIONLINK:
			set.setConditionalLinkValue(linkValueInfo, updateprops);
			set.setEnableConditionLink(true, updateprops);
			break;
		}
		// Only report objects get the changed properties forwarded to ViewLogic, one setProperty
		// call each, in the order the setters reported them.
		if (linkable instanceof JetRptObject){
			Iterator ik = updateprops.iterator();
	
			while (ik.hasNext()){
				JetProperty pp = (JetProperty) ik.next();
				viewLogic.setProperty((JetRptObject)linkable, pp);
			}
		}
		// When the setters report no change, the flags keep their earlier values, so a no-op edit
		// does not become undoable.
		if (updateprops.size() > 0) {
			isUndoable = true;
			isRedoable = false;
		}
	}

	/**
	 * Writes back the state the prepareTo call captured for the active mode, using the same
	 * setters as edit.
	 */
	public Object undo() {
		List updateprops = new Vector();
		LinkableSetAPI set= linkable.getLinkableSetor();
		switch (this.linkMode) {
		case CLEARALLLINKFUNC:
			set.setConditionalLinkValue(conditionalValue, updateprops);
			set.setSimpleLinkValue(simpleValue, true,updateprops);
			set.setEnableConditionLink(enabled, updateprops);
			break;
		case SETSIMPLELINK:			
			set.setSimpleLinkValue(simpleValue, true, updateprops);
			set.setEnableConditionLink(enabled, updateprops);
			break;
		case SETCONDITIONLINK:
			set.setConditionalLinkValue(conditionalValue, updateprops);
			set.setEnableConditionLink(enabled, updateprops);
			break;
		}

		if (updateprops.size() > 0) {
			isUndoable = false;
			isRedoable = true;
		}

		return linkable;
	}

	/**
	 * Applies the prepared values again by rerunning edit.
	 */
	public Object redo() {
		edit();
		return linkable;
	}
	
	public AtomicAction getConverse() {
		return null;
	}

	public boolean isUndoable() {
		return isUndoable;
	}
	public boolean isRedoable() {
		return isRedoable;
	}
	
	/**
	 * Minimal ConditionalLinkValue that holds CLinkItem entries in insertion order.
	 */
	class ConditionalLinkValueImpl implements ConditionalLinkValue {
		private List items;
		
		ConditionalLinkValueImpl() {
			items = new Vector();
		}
		
		/**
		 * The last item counts as the default only when its condition is null. For example, items
		 * [A→L1, null→L2] give L2, while [A→L1] or an empty list give null.
		 */
		public SimpleLinkValue getDefaultLinkValue() {
			int icount = items.size();
			if (icount == 0)
				return null;
			Object objLinkitem = items.get(icount-1);
			if ( ((ConditionalLinkValue.CLinkItem) objLinkitem).getConditionExpression() == null)
				return ((ConditionalLinkValue.CLinkItem) objLinkitem).getLinkValue();
			else
				return null;
		}
		
		/**
		 * Returns the live list, not a copy.
		 */
		public List getAllConditionalLinkItems() {
			return items;
		}

		public boolean isEmpty() {
			return items.isEmpty();		
		}
	
		public void addConditionalLinkItem(CLinkItemImpl ci) {
			items.add(ci);
		}

	}
	
	
	
	/**
	 * Pairs one condition expression with the simple link value to use when that condition holds;
	 * a null expression marks the default entry.
	 */
	class CLinkItemImpl implements ConditionalLinkValue.CLinkItem {
		private IExpression conditionExpression = null; //条件表达式
		private SimpleLinkValue linkValue = null; //简单的关联数据
		public CLinkItemImpl(IExpression expression,SimpleLinkValue sv) {
			conditionExpression = expression;
			linkValue = sv;
		}
		
		public IExpression getConditionExpression() {
			return this.conditionExpression;
		}
		
		public SimpleLinkValue getLinkValue() {
			return this.linkValue;
		}

		public SimpleLinkValue getSimpleLinkValue() {
			return linkValue;
		}

		/**
		 * Both support queries throw IllegalAccessError, so callers may use these items only for
		 * their expression and link value.
		 */
		public boolean isSupportMasterDetailLink() {
			throw new IllegalAccessError("Internal Class Error Usage");
		}

		public boolean isSupportNormalLink() {
			throw new IllegalAccessError("Internal Class Error Usage");
		}
	}

}
