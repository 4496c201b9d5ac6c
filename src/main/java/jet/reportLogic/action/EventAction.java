/*
 * Applies one undoable change to the event-to-action bindings of a report object. The change lands
 * on its current renderer or, when forDataContainer is set, on its data container's
 * message-to-action items. A prepareTo call picks the operation (2 insert, 3 remove all, 4 edit),
 * resets state and queues the input list in eventInfoLists; doAtomicAction and redo then run it.
 * The same list also keeps whatever each operation removed or replaced, and undo reads it from
 * there to restore it. Renderer-side changes touch both the object returned by getOriginalObject
 * and the target.
 */
package jet.reportLogic.action;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.JetRptMsgToActionItem;
import jet.report.JetRptObject;
import jet.report.mode.actions.JetRptAction;
import jet.report.mode.actions.JetRptEventToActionItem;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptRenderer;
import jet.reportLogic.objectInfo.EventToActionInfo;
import jet.reportLogic.objectLogic.ModeRendererLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class EventAction extends AtomicAction implements Insertable, Removable,
		UndoRedoable, Editable {

	private ModeRendererLogic rendererLogic;
	private IReport report;
	// object whose event actions are inserted, edited or removed
	private JetObject target;
	// lists of EventToActionInfo to apply, or removed by an operation and
	// kept for undo
	private List eventInfoLists;
	private boolean redoable;
	private boolean undoable;
	// true: work on the message-to-action items of the data container;
	// false: work on the event actions of the renderer
	private boolean forDataContainer = false;

	public EventAction() {
		super(-1);
	}

	/**
	 * Resets all state, so a second prepareTo call discards any lists queued by an earlier one.
	 */
	private void init(int actionType, IReport report) {
		this.actionType = actionType;
		this.report = report;
		this.rendererLogic = ObjectLogicFactory.getModeRendererLogic();
		eventInfoLists = new LinkedList();
		redoable = false;
		undoable = false;
	}

	public void prepareToInsertEventToRender(Object renderer, Object obj,
			int eventType, int[] condition, Object action) {
		List eventToActionList = new Vector(1); // one EventToActionInfo should
		// be added at most in this situation,
		// but call insert() using one method
		eventToActionList.add(new EventToActionInfo(eventType, condition,
				(RptAction) action));
		// Passes the renderer as the report and forDataContainer false, so the action goes to the
		// renderer side.
		prepareToInsertEvent((IReport) renderer, (JetRptObject) obj, false,
				eventToActionList);
	}

	/**
	 * Renderer-side remove-all; the renderer argument is cast to IReport and used as the report.
	 */
	public void prepareToRemoveAllEvents(Object renderer, Object obj) {
		prepareToRemoveAllEvents((IReport) renderer, (JetRptObject) obj, false);
	}

	public void prepareToRemoveAllEvents(IReport report, JetObject target,
			boolean forDataContainer) {
		init(3, report); // remove all
		this.target = target;
		this.forDataContainer = forDataContainer;
	}

	public void prepareToInsertEvent(IReport report, JetObject target,
			boolean forDataContainer, List eventInfoList) {
		init(2, report); // insert
		// Unlike the other prepare calls, this one requires the target to be a JetRptObject, or
		// the cast throws ClassCastException.
		this.target = (JetRptObject) target;
		this.forDataContainer = forDataContainer;
		eventInfoLists.add(eventInfoList);
	}

	public void prepareToEditEvent(IReport report, JetObject target,
			boolean forDataContainer, List eventInfoList) {
		init(4, report); // edit
		this.target = target;
		this.forDataContainer = forDataContainer;
		eventInfoLists.add(eventInfoList);
	}

	/**
	 * Each case marks the action undoable. With any other actionType nothing runs and both flags
	 * stay false.
	 */
	protected Object doAtomicAction() {
		switch (actionType) {
		case 2: // insert
			insert();
			undoable = true;
			return target;
		case 3: // remove all
			remove();
			undoable = true;
			return target;
		case 4: // edit
			edit();
			undoable = true;
		}
		return target;
	}

	protected void export() {
	}

	/**
	 * Reads the queued list without removing it, so undo and redo can read it again. Each entry
	 * not flagged for message actions goes to the original object's renderer, and when that object
	 * differs from the target, a deep duplicate of its action goes to the target's renderer.
	 */
	public void insert() {
		List eventInfoList = (List) eventInfoLists.get(0);
		RptAction action = null;
		int eventType = -1;
		int[] condition = null;
		JetRptObject rptObj;

		if (!forDataContainer) {
			rptObj = (JetRptObject) getOriginalObject(report, target);
			for (Iterator it = eventInfoList.iterator(); it.hasNext();) {
				EventToActionInfo info = (EventToActionInfo) it.next();
				// for the messageToActionItem, which added into dataContainer,
				// should not add into renderer
				if (info.isForMessageAction())
					continue;
				eventType = info.getEventType();
				condition = info.getCondition();
				action = info.getAction();
				rendererLogic.addEventActionToCurrentRenderer(rptObj, eventType,
						condition, action);
				// need add eventaction to target(usually sample report)
				if (rptObj != target) {
					rendererLogic.addEventActionToCurrentRenderer(target,
							eventType, condition, (RptAction) ((JetRptAction) action)
									.deepDup());
				}
			}
		}
	}

	/**
	 * Stores what it clears in eventInfoLists. A data container gets one list of converted message
	 * items. A renderer gets two lists, the original object's first and the target's second, which
	 * undo reads at indexes 0 and 1.
	 */
	public void remove() {
		List eventInfoList;

		if (forDataContainer) {
			IDataContainer rptObj = (IDataContainer) target;

			// Each item is captured as EventToActionInfo before the container is emptied with an
			// empty Vector.
			eventInfoList = rptObj.getAllMessageToItemList();
			List items = new Vector();
			Iterator it = eventInfoList.iterator();
			JetRptMsgToActionItem elm;
			while (it.hasNext()) {
				elm = (JetRptMsgToActionItem) it.next();
				items.add(new EventToActionInfo(elm.getMessageId(), elm
						.getMessageName(), elm.getMessageExCondition(), elm
						.getRefAction()));
			}
			ObjectLogicFactory.getDataContainerLogic()
					.resetMessageToActionItems(rptObj, new Vector());
			eventInfoLists.add(items);

		} else {
			eventInfoLists
					.add(rendererLogic
							.removeAllEventActionInCurrentRenderer((JetRptObject) getOriginalObject(
									report, target)));
			eventInfoLists
					.add(rendererLogic.removeAllEventActionInCurrentRenderer(target));
		}
	}

	/**
	 * Swaps the current bindings with the queued list. It takes the list at the head, captures the
	 * bindings it replaces, installs the new ones and appends the captured list, so the queue
	 * again holds exactly one list. Running it again restores the earlier bindings, which is how
	 * undo and redo work for an edit.
	 */
	public void edit() {
		List addEvents = (List) eventInfoLists.remove(0);
		List removedEvents = new Vector();

		if (forDataContainer) {
			IDataContainer rptObj = (IDataContainer) target;
			Iterator it;
			JetRptMsgToActionItem msgToActionItem;
			Vector eventInfos;
			List allMessageLists = rptObj.getAllMessageToItemList();
			it = allMessageLists.iterator();
			while (it.hasNext()) {
				msgToActionItem = (JetRptMsgToActionItem) it.next();
				removedEvents.add(new EventToActionInfo(msgToActionItem
						.getMessageId(), msgToActionItem.getMessageName(),
						msgToActionItem.getMessageExCondition(),
						msgToActionItem.getRefAction()));
			}
			eventInfos = new Vector();
			for (it = addEvents.iterator(); it.hasNext();) {
				EventToActionInfo item = (EventToActionInfo) it.next();
				// skip the items for renderer
				if (!item.isForMessageAction()) {
					continue;
				}
				eventInfos.add(new JetRptMsgToActionItem(item.getMessageId(),
						item.getMessageName(), item.getCondition(), item
								.getAction()));
			}
			ObjectLogicFactory.getDataContainerLogic()
					.resetMessageToActionItems(rptObj, eventInfos);

		} else {
			RptRenderer renderer = rendererLogic.getComponentCurrentRenderer(target);
			RptEventToActionItem item;
			EventToActionInfo eventInfo;
			for (Iterator it = renderer.getSupportEvents().iterator(); it
					.hasNext();) {
				item = (RptEventToActionItem) it.next();
				removedEvents.add(new EventToActionInfo(
						item.getEventType(), item.getCondition(), item
								.getRefAction()));
			}

			Vector eventInfos = new Vector();
			for (Iterator it = addEvents.iterator(); it.hasNext();) {
				eventInfo = (EventToActionInfo) it.next();
				// skip the items for datacontainer
				if (eventInfo.isForMessageAction()) {
					continue;
				}
				eventInfos.add(new JetRptEventToActionItem(eventInfo
						.getEventType(), eventInfo.getCondition(), eventInfo
						.getAction()));
			}
			rendererLogic.resetEventActionListOfRender(renderer, eventInfos);
		}

		// keep the replaced events for undo
		eventInfoLists.add(removedEvents);
	}

	public Object undo() {
		List eventInfoList;
		Vector eventInfos;
		JetRptObject rptObj;
		EventToActionInfo info;
		int eventType;
		int[] condition;
		RptAction action;

		switch (actionType) {
		case 2: // insert
			// Removes each renderer entry from both the original object and the target, matching
			// on event type, condition and action. The queued list stays in place for redo.
			eventInfoList = (List) eventInfoLists.get(0);

			if (!forDataContainer) {
				rptObj = (JetRptObject) getOriginalObject(report, target);
				for (Iterator it = eventInfoList.iterator(); it.hasNext();) {
					info = (EventToActionInfo) it.next();
					if (info.isForMessageAction())
						// for the messageToActionItem, which added into
						// dataContainer, should not add into renderer
						continue;

					eventType = info.getEventType();
					condition = info.getCondition();
					action = info.getAction();
					rendererLogic.removeEventActionFromCurrentRenderer(rptObj,
							eventType, condition, action);
					rendererLogic.removeEventActionFromCurrentRenderer(target,
							eventType, condition, action);
				}
			}
			break;

		case 3: // remove all
			// Data-container case: the one stored list is taken off, and only entries flagged for
			// message actions are rebuilt into items.
			if (forDataContainer) {
				eventInfoList = (List) eventInfoLists
						.remove(0);
				eventInfos = new Vector();
				for (Iterator it = eventInfoList.iterator(); it.hasNext();) {
					info = (EventToActionInfo) it.next();
					if (!info.isForMessageAction()) {
						continue;
					}
					eventInfos.add(new JetRptMsgToActionItem(info
							.getMessageId(), info.getMessageName(), info
							.getCondition(), info.getAction()));
				}
				ObjectLogicFactory.getDataContainerLogic()
						.resetMessageToActionItems((IDataContainer) target,
								eventInfos);

			} else {
				// The list at index 0 came from the original object and the one at index 1 from
				// the target. Index 1 is removed before index 0 so that the first removal does not
				// shift the other.
				rendererLogic.addEventActionListToCurrentRender(
						(JetRptObject) getOriginalObject(report, target),
						(Vector) eventInfoLists.get(0), true);
				rendererLogic.addEventActionListToCurrentRender(target,
						(Vector) eventInfoLists.get(1), true);
				eventInfoLists.remove(1);
				eventInfoLists.remove(0);
			}
			break;

		case 4: // edit
			// Running edit again swaps the saved bindings back in and leaves the displaced ones at
			// the head for redo.
			edit();
			break;
		}

		undoable = false;
		redoable = true;
		return target;
	}

	/**
	 * Reruns the prepared operation through doAtomicAction. After an undo of remove all, the
	 * stored lists are gone, so remove captures fresh ones.
	 */
	public Object redo() {
		doAtomicAction();
		undoable = true;
		redoable = false;
		return target;
	}

	public AtomicAction getConverse() {
		return null;
	}

	public boolean isUndoable() {
		return undoable;
	}

	public boolean isRedoable() {
		return (redoable);
	}

}
