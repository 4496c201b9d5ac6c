package jet.reportLogic.service;

import com.mirevo.resstore.ResourceStore;

import java.util.LinkedList;
import java.util.Vector;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.action.Creatable;
import jet.reportLogic.builder.ActionBuilder;

public class ActionManager 
{
	/**
	 * This class is used to track the undoable actions and redoable actions.
	 * 
	 */
	class Queue extends LinkedList
	{
		private int capacity = 0;
		private int position = 0;
		
		Queue(int capacity)
		{
			this.capacity = capacity;
		}
		
		int  getCurrentPos()
		{
			return position;
		}
		
		boolean empty()
		{
			return position == 0;
		}
		
		public void clear()
		{
			super.clear();
			
			position = 0;
		}
		
		/**
		 * Pushes onto the top. Once position reaches capacity it stays there: the oldest entry is
		 * removed from the front and, if it is a bare Action, destroyed. Example: capacity 2
		 * holding A,B; pushing C leaves B,C. With capacity 0 the first push calls removeFirst on
		 * an empty list, which throws NoSuchElementException.
		 */
		public void push(Object obj)
		{
			if(position < capacity)
			{
				add(obj);
				
				position = position + 1;    
			}
			else 
			{
				// The queue is full: drop the oldest element.
				Object abandonElement = removeFirst();
				
				if(abandonElement instanceof Action )
				{
					((Action)abandonElement).destroy();
				}
				
				add(obj);
			}
		}
		
		public Object pop()
		{
			if(position > 0)
			{
				// Removes the top entry at index position-1. Returns null when the stack is empty.
				return remove(--position);
			}
			
			return null;
		}
		
	}
	
    protected Queue undoStack;
    
    protected Queue redoStack;
    
    private ResourceStore resourceStore = null;
    
	/**
	 * Creates a new instance of ActionManager.
	 * 
	 * @param capacity
	 *            the capacity of the stack
	 */

    public ActionManager(int capacity)
    {
		undoStack = new Queue(capacity);
		redoStack = new Queue(capacity);
    }
	
	/**
	 * Overload:Creates a new instance of ActionManager.
	 * 
	 * @param undoCapacity
	 *            the capacity of the undo stack
	 * @param redoCapacity
	 *            the capacity of the redo stack
	 */
	public ActionManager(int undoCapacity, int redoCapacity)
	{
		undoStack = new Queue(undoCapacity);
		redoStack = new Queue(redoCapacity);
    }

	public boolean canUndo()
	{
		return !undoStack.empty();
	}

	public boolean canRedo()
	{
        return !redoStack.empty();
    }
    
	/**
	 * Judge whether current action is undoable.
	 */
	public boolean isUndoableAction(Action action)
	{
		return action.isUndoable();
	}

	/**
	 * Judge whether current action is redoable.
	 */
	public boolean isRedoableAction(Action action)
	{
		return action.isRedoable();
	}
    
    // The group of actions performed last; appended actions are added to it.
    private Vector lastActions = null;
    
	/**
	 * Performs the action. If the action is undoable, it is wrapped in a
	 * vector and pushed into the undo stack.
	 * 
	 */
	public Vector doAction(Action action)
	{
		Vector actionResultInfo = action.doAction(getResourceStore());
        
        Vector actions = new Vector();        
        actions.add(action);
        
        // A new undoable action invalidates redoing earlier undone ones, so the redo stack is
        // emptied.
        if(action.isUndoable())
        {
            undoStack.push(actions);
			redoStack.clear(); //If there is a new action,redo queue should be clear.
        }
        
        // Set even for a non-undoable action, so a following appendAction adds to this group.
        lastActions = actions;    
        
        return actionResultInfo;
	}

	public Vector doActionForRstInfo(Action action)
	{
		doAction(action);
		return action.getActionResultInfo();
	}

    public Vector doAction(Vector actions)
    {
        // Vector.contains compares elements, so a group equal to a stored one is cloned. Later
        // appends to lastActions then change only the new copy.
        if(undoStack.contains(actions))
                    actions = (Vector)actions.clone(); 
                    
        Vector actionResultInfo = new Vector();	        
      
        // One non-undoable action keeps the whole group off the undo stack, and the redo stack is
        // then left untouched.
        boolean canUndo = true;           
        for(int i = 0; i < actions.size(); i++)
        {
            Vector rsts = ((Action)actions.get(i)).doAction(getResourceStore());
            
            if(!((Action)actions.get(i)).isUndoable())
            {
                canUndo = false;
            }
            
            for(int j = 0; j < rsts.size(); j++)
            {
                // Each result info is kept once, compared by equals, in first-seen order.
                if(!actionResultInfo.contains(rsts.get(j)))                            
                         actionResultInfo.add(rsts.get(j));   
            }
        }
        
        if(canUndo)
        {                 
            undoStack.push(actions);
            redoStack.clear(); //If there is a new action,redo queue should be clear.
        }
        
        lastActions = actions;
        return actionResultInfo;            
    }
    
    public Vector doActionForRstInfo(Vector actions)
    {
        if(undoStack.contains(actions))
             actions = (Vector)actions.clone();      
                                   
        Vector actionResultInfo = new Vector();	        
      
        boolean canUndo = true;
        
        for(int i = 0; i < actions.size(); i++)
        {
            ((Action)actions.get(i)).doAction(getResourceStore());

            Vector rsts = ((Action)actions.get(i)).getActionResultInfo();
            if(!((Action)actions.get(i)).isUndoable())
            {
                canUndo = false;
            }
            
            for(int j = 0; j < rsts.size(); j++)
            {
                // Unlike doAction, results are merged per component, and the values returned by
                // doAction are ignored in favour of getActionResultInfo.
                ActionTool.mergeResultInfo(actionResultInfo,(ActionResultInfo)rsts.get(j));
            }
        }
        
        if(canUndo)
        {                 
            undoStack.push(actions);
            redoStack.clear(); //If there is a new action,redo queue should be clear.
        }
        
        lastActions = actions;
        return actionResultInfo; 
    }

	/**
	 * New action is as the same group of the last group.
	 * 
	 */
	public Vector appendActionForRstInfo(Action action)
	{
 		appendAction(action);
        return action.getActionResultInfo();
	}

	/**
	 * New action is as the same group of the last group.
	 * 
	 */
	public Vector appendAction(Action action)
	{
        // With no open group, the action starts a new one exactly as doAction does.
        if(lastActions == null)
            return doAction(action);        
            
        Vector action_result_info = action.doAction(getResourceStore());
			
        // lastActions is the same Vector that was pushed onto the undo stack, so adding to it
        // grows the stored group in place. A later undo then reverts the appended action together
        // with the rest.
        lastActions.add(action);    
            
        if(!action.isUndoable())
        {
            // A group holding a non-undoable action can no longer be undone, so the whole group
            // leaves the undo stack. LinkedList.remove matches by equals and removes the first
            // equal entry.
            if(undoStack.remove(lastActions))
                    undoStack.position--;           
        }
        
        return action_result_info;
	}

    /**
     * All the serial actions are ordered in the Vector(Actions).
     *      
     */
    public Vector doSerialActions(Vector builders)
    {
    
        Vector actions = new Vector(); 
        Vector actionResultInfo = new Vector();
    
        boolean canUndo = true; 
        for(int i = 0; i < builders.size(); i++)
        {
            Action action = ((ActionBuilder)builders.get(i)).build();
            
            // Built actions with no atomic actions are neither performed nor kept in the group.
            if(action.getAtomicActionCount() >0) //ignore the null action
            {
                Vector rsts = action.doAction(getResourceStore());
                actions.add(action);
                
                if(!action.isUndoable())
                {
                    canUndo = false;
                }
                
                for(int j = 0; j < rsts.size(); j++)
                {
                    if(!actionResultInfo.contains(rsts.get(j)))                            
                             actionResultInfo.add(rsts.get(j));   
                }
            }
        }
        
        // lastActions is not set here, so a following appendAction joins the group that was open
        // before this call. With no builders an empty group is still pushed and the redo stack
        // cleared.
        if(canUndo)
        {                 
            undoStack.push(actions);
            redoStack.clear(); //If there is a new action,redo queue should be clear.
        }
        
        return actionResultInfo;
    }
    
    /**
     * Do Creation action.
     * Internal method.
     * Call atomic action create . 
     * 
     */
    public Object doCreatingAction(Action newAction)
    {
        // Only the first atomic action is checked; returns null unless it is Creatable.
        if (newAction.getAtomicAction(0) instanceof Creatable)
        {
            ((Creatable) newAction.getAtomicAction(0)).create();
            return ((Creatable) newAction.getAtomicAction(0)).getCreation();
        }
        return null;
    }    
    
	/**
	 * If undo operation can be performed, pop an action from undo stack,
	 * perform undo operation, and then push the undoed action into redo stack.
	 * 
	 * @return The vector contains the information of the actions' components
	 */
	public Vector undoAction()
	{
        // A later append must start a new group rather than grow one that may now sit on the redo
        // stack.
        lastActions = null;
        
		Vector action_result_info = null;
        
		// Returns null when the undo stack is empty.
		if(canUndo())
		{
			Action undoAction = null;
            Object undoObject = undoStack.pop();
			
            // An entry is either a bare Action or a Vector group of actions.
            if(undoObject instanceof Action)
            {
                undoAction = (Action)undoObject;
                
                action_result_info = undoAction.undo(getResourceStore());   
                                
                if(undoAction.isRedoable())
                        redoStack.push(undoObject); 		    
            }   
            else
            {
                boolean canRedo = true;
                
                Vector undoAtions = (Vector)undoObject;
                action_result_info = new Vector();
                
                // Grouped actions are undone last to first, so each sees the state its successors
                // left. Actions that are not undoable are skipped.
                for(int i = undoAtions.size() - 1; i >= 0; i--)
                {
                    undoAction = (Action)(undoAtions.get(i));
                                    
                    if(undoAction.isUndoable())
                    {
                        Vector rsts = undoAction.undo(getResourceStore());
                        
                        if(!((Action)undoAtions.get(i)).isRedoable())
                        {
                            canRedo = false;
                        }
                        
                        for(int j = 0; j < rsts.size(); j++)
                        {
                            if(!action_result_info.contains(rsts.get(j)))                            
                                     action_result_info.add(rsts.get(j));   
                        }    
                    }           
                    
                }
                
                // If any undone action cannot be redone, the group is dropped instead of being
                // pushed to the redo stack.
                if(canRedo)                
                        redoStack.push(undoObject);                                
            }            				
		}
			
		return action_result_info;
	}

	/**
	 * If redo operation can be performed, pop an action from redo stack,
	 * perform redo operation, and then push the redoed action into undo stack.
	 * Otherwise return null.
	 * 
	 * @return the vector contains the information of the actions' components
	 */
	public Vector redoAction()
	{

        Vector action_result_info = null;

		if(canRedo())
		{
			Action redoAction = null;

            Object redoObject = redoStack.pop();
            
            if(redoObject instanceof Action)
            {
                redoAction = (Action)redoObject;
                action_result_info = redoAction.redo(getResourceStore()); 
                
                if(redoAction.isUndoable())             
						undoStack.push(redoObject); 			
            }   
            else
            {
                boolean canUndo = true;
                
                Vector redoAtions = (Vector)redoObject;
                action_result_info = new Vector();
                // Redo replays the group first to last, the order it was first done in. The group
                // returns to the undo stack only if every redone action is undoable.
                for(int i = 0; i < redoAtions.size(); i++)
                {
                    redoAction = (Action)redoAtions.get(i);
                    									
                    if(redoAction.isRedoable())
                    {
                        Vector rsts = redoAction.redo(getResourceStore());
                        
                        if(!((Action)redoAtions.get(i)).isUndoable())
                        {
                            canUndo = false;
                        }
                        
                        for(int j = 0; j < rsts.size(); j++)
                        {
                            if(!action_result_info.contains(rsts.get(j)))                            
                                     action_result_info.add(rsts.get(j));   
                        }    
                    }           
                    
                }
                
                if(canUndo)                
                        undoStack.push(redoObject);                                
            }
            
		}
        
		return action_result_info;
	}

	public void clearStack()
	{
		undoStack.clear();

		redoStack.clear();
	}

	public int getStackSize()
	{
		// Returns the undo stack's capacity, not the number of entries held.
		return undoStack.capacity;
	}
    
    public void registActionGroup()
    {
        // Closes the current group; the next appendAction starts a new one.
        lastActions = null;
    }
    
    private ResourceStore getResourceStore()
    {
        return resourceStore;
    }
    
    public void setResourceStore(ResourceStore resourceStore)
    {
        this.resourceStore = resourceStore;
    }
}
