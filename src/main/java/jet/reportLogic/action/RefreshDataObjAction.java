/*
 * Makes a change to a data object's refresh settings undoable. prepareToEdit must run first: it
 * stores the object, its query info and the new refresh info in params. edit saves the current
 * refresh info as a fourth entry and then applies the new one. undo reapplies the saved entry and
 * drops it, so a later redo saves a fresh one. Objects that are not LCObjects are left unchanged.
 */
package jet.reportLogic.action;

import java.util.LinkedList;
import java.util.List;

import jet.icontrols.QueryInfo;
import jet.lc.LCObject;
import jet.lc.logic.LCLogicFactory;
import jet.lc.logic.LCObjectLogic;
import jet.reportLogic.objectInfo.RefreshDataInfo;

/**
 * action used to refresh data objects
 */
public class RefreshDataObjAction extends AtomicAction implements Editable,UndoRedoable
{
	
	
	
	private static final int EDIT_REFRESH = 0;

	// list of arguments
	private List params;

	/**
	 * Stays -1 until prepareToEdit runs; edit and undo do nothing for any kind other than
	 * EDIT_REFRESH.
	 */
	private int kind = -1;

	private boolean executed;

	private boolean undone;
	
	private LCObjectLogic lcObjectLogic;
	
	private Object target = null;
	
	public RefreshDataObjAction()
	{
		super(-1);
	}
	
	private void init(int kind)
	{
		this.kind = kind;
		params = new LinkedList();
		lcObjectLogic = LCLogicFactory.getLCObjectLogic();
	}
	
	//=============================================
	// prepare to edit action
	//---------------------------------------------
	public void prepareToEdit(Object dataObj, QueryInfo queryInfo, RefreshDataInfo refreshInfo)
	{
		init(EDIT_REFRESH);
		params.add(dataObj);
		params.add(queryInfo);
		params.add(refreshInfo);
		target = dataObj;
	}
	
	private void applyRefreshInfo()
	{
		Object obj = params.get(0);
		QueryInfo queryInfo = (QueryInfo)params.get(1);
		if (obj instanceof LCObject)
		{
			RefreshDataInfo info = null;
			// The current info is read only when getRefreshSetting finds a setting; otherwise null
			// is saved.
			if(getRefreshSetting((LCObject)obj, queryInfo)!=null)
				info = lcObjectLogic.getRefreshObjectInfo((LCObject)obj, queryInfo);
			// Added even when null so that index 3 always exists for restoreRefreshInfo.
			params.add(info);//can be null 
			
			RefreshDataInfo refreshInfo = (RefreshDataInfo)params.get(2);
			lcObjectLogic.editRefreshObject((LCObject)obj, queryInfo, refreshInfo);
		}
	}

	private void restoreRefreshInfo()
	{
		Object obj = params.get(0);
		QueryInfo queryInfo = (QueryInfo)params.get(1);
		if (obj instanceof LCObject)
		{
			RefreshDataInfo refInfo = (RefreshDataInfo)params.get(3);
			lcObjectLogic.editRefreshObject((LCObject)obj, queryInfo, refInfo);
			
			// Dropping the saved entry lets the next edit put its snapshot at index 3 again.
			params.remove(3);
		}
	}

	//=============================================
	// undo
	//---------------------------------------------
	@Override
	public Object undo()
	{
		switch (kind)
		{
		case EDIT_REFRESH:
			restoreRefreshInfo();
			break;
		default:
			
		}
		
		executed = false;
		undone = true;

		return target;
	}
	
	//=============================================
	// redo
	//---------------------------------------------
	@Override
	public Object redo()
	{
		// Repeats the whole edit, so the settings in force at redo time are saved again before the
		// new info is applied.
		edit();
		
		executed = true;
		undone = false;

		return target;
	}

	//=============================================
	// get converse 
	//---------------------------------------------
	@Override
	public AtomicAction getConverse()
	{
		return null;
	}
	
	//=============================================
	// is undoable
	//---------------------------------------------
	@Override
	public boolean isUndoable()
	{
		return executed; 
	}
	
	//=============================================
	// is redoable
	//---------------------------------------------
	@Override
	public boolean isRedoable()
	{
		return undone; 
	}
	
	
	@Override
	public void edit()
	{
		switch (kind)
		{
		case EDIT_REFRESH:
			applyRefreshInfo();
			break;
		default:
		}
		executed = true;
	}
	
	@Override
	protected Object doAtomicAction()
	{
		edit();
		return target;
	}
}
