/*
 * Applies and reverts a link-format change on a data container. prepareToFormat stores the report,
 * the target container and three format vectors. edit resolves the object to format through
 * getOriginalObject, calls formatDataContainerLink and appends the returned array to formatArgs.
 * undo reads that array at index 3 and passes its three elements back in. Whenever the resolved
 * object differs from originalObject, both edit and undo refresh the view. isRedoable reports
 * refreshObject, which undo sets and redo clears.
 */
package jet.reportLogic.action;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;

public class DataContainerLinkAction extends AtomicAction implements Editable, UndoRedoable
{
	private static final int KIND_NONE = 0;
	private static final int KIND_ADD = 1;
	private static final int KIND_DO = 2;
	
    public static final int EDIT_DATACONTAINER_LINK_FORMAT = 124;

	private DataContainerLogic containerLogic;
	private BasicComponentLogic componentLogic;
    private ViewLogic viewLogic;
	private IReport dataContainer;
	private JetContainable originalObject;
	private int editKind;
	private boolean refreshObject;
	private boolean undoable;
	/**
	 * Slots 0 to 2 hold the three new format vectors; slot 3 is the array returned by the first
	 * edit, and undo reads its elements as the values to restore.
	 */
	private List formatArgs; 

	public DataContainerLinkAction()
	{
		super(- 1);
	}

	/**
	 * Only kind 4 fetches containerLogic and viewLogic; other kinds leave them unset. Both flags
	 * are reset, so a freshly prepared action is neither undoable nor redoable.
	 */
	private void setUp(int kind)
	{
		actionType = kind; 
		switch (kind) {
		case 4:
			containerLogic = ObjectLogicFactory.getDataContainerLogic();
            viewLogic = ObjectLogicFactory.getViewLogic();
			break;
		default:
			break;
		}
		refreshObject = false;
		undoable = false;
	}
	
	public void prepareToFormat(Object container,
			IDataContainer originalObject, Vector formatArg1,Vector formatArg2,Vector formatArg3) {
		setUp(4);
		this.editKind = EDIT_DATACONTAINER_LINK_FORMAT;
		// A null container is kept as null rather than cast.
		this.dataContainer = container == null ? null : (IReport) container;
		this.originalObject = originalObject;
		this.formatArgs = new LinkedList();
		formatArgs.add(formatArg1);
		formatArgs.add(formatArg2);
		formatArgs.add(formatArg3);
	}

    /**
     * Only actionType 4 edits and marks the action undoable; any other type just returns
     * originalObject.
     */
    protected Object doAtomicAction()
	{
		Object container;
		switch (actionType) {
		case 4:
			edit();
			undoable = true;
			container = originalObject;
			break;
		default:
			container = originalObject;
		}
		return container;
	}

	protected void export()
	{
	}

	public void edit()
	{
		Object result; 
		switch (editKind) {
        case EDIT_DATACONTAINER_LINK_FORMAT:
            Object[] o;
            result = getOriginalObject(dataContainer, originalObject);
            // Both branches make the same formatting call. They differ in the object formatted and
            // in whether the view is refreshed from the resolved object.
            if (result != originalObject) {
                o = containerLogic.formatDataContainerLink(
                        (IDataContainer) result, 
                        (Vector) formatArgs.get(0), 
                        (Vector) formatArgs.get(1),
                        (Vector) formatArgs.get(2));
                formatArgs.add(o);
                viewLogic.refreshObject((JetRptObject) result, 
                        (JetRptObject) originalObject);
            } else {
                o = containerLogic.formatDataContainerLink(
                        (IDataContainer) originalObject, 
                        (Vector) formatArgs.get(0), 
                        (Vector) formatArgs.get(1),
                        (Vector) formatArgs.get(2));
                formatArgs.add(o);
            }
            break;
		}
	}

	public Object undo()
	{
		switch (actionType) {
		case 4:
			//undo the edit
			switch (editKind) {
            case EDIT_DATACONTAINER_LINK_FORMAT:
                Object result; 
                // Index 3 is always the array from the first edit, so arrays appended later by
                // redo or undo are never read here.
                Object[] o = (Object[]) formatArgs.get(3);
                result = getOriginalObject(dataContainer, 
                        originalObject);
                if (result != originalObject) {
                    containerLogic.formatDataContainerLink(
                            (IDataContainer) result, 
                            (Vector) o[0],
                            (Vector) o[1],
                            (Vector) o[2]);
                    viewLogic.refreshObject((JetRptObject) result, 
                            (JetRptObject) originalObject);
                } else {
                    containerLogic.formatDataContainerLink(
                            (IDataContainer) originalObject, 
                            (Vector) o[0],
                            (Vector) o[1],
                            (Vector) o[2]);
                    formatArgs.add(o);
                }
                undoable = false;
                refreshObject = true;
                break;	
			}
			break;
		}
		return originalObject;
	}

	public AtomicAction getConverse()
	{
		return null;
	}

	/**
	 * Runs doAtomicAction again, which edits with the stored vectors and appends another result
	 * array to formatArgs.
	 */
	public Object redo()
	{
		Object container = doAtomicAction();
		undoable = true;
		refreshObject = false;
		return container;
	}

	public boolean isUndoable()
	{
		return undoable;
	}

	public boolean isRedoable()
	{
		return refreshObject;
	}
}
