package jet.reportLogic.builder;

import java.util.List;
import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.report.Renderable;
import jet.report.mode.common.RptAction;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.EventAction;
import jet.reportLogic.objectInfo.EventToActionInfo;

/**
 * 
 * AddEventBuilder is used to add new event handler
 * 
 * 
 */

public class AddEventBuilder extends EditingActionBuilder {

    /**
     * Report object
     */
    private final IReport report;

    /**
     * the object in report
     */
    protected JetRptObject behaviorObj;

    /**
     * EtoActions' information
     */
    private final List eventInfos;

    /**
     * Constructor AddEventBuilder
     * 
     * @param report
     *            IReport object
     * @param info
     *            EtoA information about one event
     */
    protected AddEventBuilder(Object report, EventToActionInfo info) {
        // A null info is rejected. Events that receive messages are refused here as well.
        if (info == null) {
            throw new IllegalAccessError("Error parameters on action");
        }
        if (info.isForMessageAction()) {
            throw new IllegalAccessError("Can not set receive Message via this Builder");
        }

        this.report = (IReport) report;
        this.eventInfos = new Vector();
        this.eventInfos.add(info);
    }

    /**
     * Constructor AddEventBuilder
     * 
     * @param report
     *            IReport object
     * @param lstInfo
     *            List<EventToActionInto> of behaviorObj
     */
    protected AddEventBuilder(Object report, List lstInfo) {
        // Null entries and message entries are dropped without notice. If none remain,
        // construction fails; for example, a list holding only null throws.
        if (lstInfo == null || lstInfo.isEmpty())
            throw new IllegalAccessError("Error parameters on EtoAInfo");

        final int size = lstInfo.size();
        this.eventInfos = new Vector(size);
        for (int i = 0; i < size; i++) {
            final EventToActionInfo element = (EventToActionInfo) lstInfo.get(i);
            if (element != null && !element.isForMessageAction())
                this.eventInfos.add(element);
        }
        if (this.eventInfos.isEmpty())
            throw new IllegalAccessError("Empty EtoAInfo");

        // This constructor leaves behaviorObj null.
        this.report = (IReport) report;
    }

    /**
     * Constructor AddEventBuilder(For Render Now use)
     * 
     * @param report
     *            IReport object
     * @param behavior
     *            Renderable implement JetRptObject
     * @param eventTyp
     *            event type
     * @param events
     *            event indexes
     * @param action
     *            RptAction of the event
     */
    public AddEventBuilder(Object report, Object behavior, int eventTyp, int[] events, Object action) {
        if (action == null)
            throw new IllegalAccessError("Error parameters on action");
        // The instanceof test also rejects a null behavior.
        if (!(behavior instanceof Renderable))
            throw new IllegalAccessError("This builder only for Render Now");

        this.report = (IReport) report;
        this.eventInfos = new Vector();
        // The event type, indexes and action are wrapped into a single info entry.
        this.eventInfos.add(new EventToActionInfo(eventTyp, events, (RptAction) action));

        behaviorObj = (JetRptObject) behavior;
    }

    /**
     * Constructor AddEventBuilder(For Render Now use)
     * 
     * @param report
     *            IReport object
     * @param behaviorObj
     *            JetRptObject implement Renderable
     * @param lstInfo
     *            List of object EventToActionInfo for behaviorObj
     */
    public AddEventBuilder(IReport report, JetRptObject behaviorObj, List lstInfo) {
        // The list is filtered first, so a bad list fails before the Renderable check.
        this(report, lstInfo);
        if (!(behaviorObj instanceof Renderable))
            throw new IllegalAccessError("This builder only for Render Now");

        this.behaviorObj = behaviorObj;
    }

    /**
     * Creates an action
     * 
     * @return Action
     */
    @Override
    public Action build() {
        EventAction action = new EventAction();
        action.prepareToInsertEvent(report, behaviorObj, false, eventInfos);
        this.getAction().addAtomicAction(action);
        return getAction();
    }
}
