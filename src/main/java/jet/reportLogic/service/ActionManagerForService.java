/*
 * Wraps the base undo/redo manager so that each undo or redo step also carries the report view
 * center it ran in. Two extra queues, undoContexts and redoContexts, hold one ActionContext per
 * entry and move in step with undoStack and redoStack, so the same position in a stack and its
 * context queue refers to the same step. Only the overloads taking an IReportViewCenter keep them
 * paired; the inherited ones move the stacks alone.
 */
package jet.reportLogic.service;

import java.util.Vector;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionResultInfo;
import jet.rptservice.api.infocenter.IReportViewCenter;

public class ActionManagerForService extends ActionManager
{
    private Queue undoContexts;
    
    private Queue redoContexts;
    
    public ActionManagerForService(int capacity)
    {
    	super(capacity);
    	// Each context queue gets its stack's capacity, so when both are full a push drops the
    	// oldest entry from both and their positions stay equal.
    	undoContexts = new Queue(capacity);
		redoContexts = new Queue(capacity);
    }
    
    public ActionManagerForService(int undoCapacity, int redoCapacity)
    {
    	super(undoCapacity, redoCapacity);
    	undoContexts = new Queue(undoCapacity);
		redoContexts = new Queue(redoCapacity);
    }
    
    public Vector doAction(Action action, IReportViewCenter rvc)
    {
    	Vector result = super.doAction(action);
    	// The base call pushed onto undoStack only if the action is undoable, so the same test
    	// decides whether to add the matching context.
    	if(action.isUndoable())
        {
            undoContexts.push(createContext(rvc));
			redoContexts.clear(); //If there is a new action,redo queue should be clear.
        }
    	return result;
	}
    
    public Vector doAction(Vector actions, IReportViewCenter rvc)
    {
    	// The base method pushes the group only when every action in it is undoable, and may push
    	// a clone when this vector is already on the stack.
    	Vector result = super.doAction(actions);
    	if(undoStack.contains(actions)) //This step must do after the new action's is put in.
		{
			undoContexts.push(createContext(rvc));
			redoContexts.clear(); //If there is a new action,redo queue should be clear.
		}
    	return result;
	}
    
    public Vector doActionForRstInfo(Action action, IReportViewCenter rvc)
    {
    	doAction(action, rvc);
		return action.getActionResultInfo();
	}
    
    public Vector doActionForRstInfo(Vector actions, IReportViewCenter rvc)
    {        
        doAction(actions, rvc);
        
        // Results are gathered again from each action's own result info and merged by component,
        // rather than taken from the base return value.
        Vector total = new Vector();

		for(int i = 0; i < actions.size(); i++)
        {            
            Vector rsts = ((Action)actions.get(i)).getActionResultInfo();
            
            for(int j = 0; j < rsts.size(); j++)
            {
                ActionTool.mergeResultInfo(total,(ActionResultInfo)rsts.get(j));            
            }
        }
                        
        return total; 
	}
	
	public Vector appendActionForRstInfo(Action action, IReportViewCenter rvc)
    {
        Vector rtn = appendActionForRstInfo(action);
        
        // Appending can change undoStack's depth: with no open group it falls back to doAction and
        // pushes a new group, so a context is added; a non-undoable action removes the whole group
        // and lowers the position, so the top context is dropped. Equal positions mean the action
        // joined a group that already has its context.
        if(undoStack.getCurrentPos() > undoContexts.getCurrentPos())
        {
        	undoContexts.push(createContext(rvc));
			redoContexts.clear(); //If there is a new action,redo queue should be clear.
        }
    	else if(undoStack.getCurrentPos() < undoContexts.getCurrentPos())
    	{
    		undoContexts.pop();
    	}
        
        return rtn;
	}
    
    public Vector undoActionForRstInfo()
    {               
		// Returns null when nothing can be undone; the entry and its context are popped together
		// so both queues keep the same depth.
		if(canUndo())
		{
			Action undoAction = null;
			ActionContext context = null;
            Object undoObject = undoStack.pop();
			context = (ActionContext)undoContexts.pop();
			Vector rtnVec = null;
            if(undoObject instanceof Action)
            {
                undoAction = (Action)undoObject;
                // Uses the no-argument undo and then reads the result stored on the action.
                undoAction.undo();
				rtnVec = undoAction.getActionResultInfo();
											
                if(undoAction.isRedoable())
				{
                     redoStack.push(undoObject); 
					 redoContexts.push(context);
				}                       		    
            }   
            else
            {
                boolean canRedo = true;
                
                Vector undoAtions = (Vector)undoObject;
                
                rtnVec = new Vector();

                // Group members are undone last to first, skipping non-undoable ones; a single
                // non-redoable member keeps the whole group and its context off the redo side.
                for(int i = undoAtions.size() - 1; i >= 0; i--)
                {
                    undoAction = (Action)(undoAtions.get(i));
                                    
                    if(undoAction.isUndoable())
                    {
                        undoAction.undo();
						Vector rtn = undoAction.getActionResultInfo();
												
                        if(!((Action)undoAtions.get(i)).isRedoable())
                        {
                            canRedo = false;
                        }
                        
                        for(int j = 0; j < rtn.size(); j++)
                        {
                            ActionTool.mergeResultInfo(rtnVec,(ActionResultInfo)rtn.get(j));                            
                        }    
                    }           
                    
                }
                
                if(canRedo)  
				{
                	redoStack.push(undoObject);
					redoContexts.push(context);
				}                               
            }         
			
			ActionTool.processParentRstInfo(rtnVec);
			
			return  rtnVec;			
		}
		
		return null;
	}

    public Vector redoActionForRstInfo()
    {        
		if(canRedo())
		{
			Action redoAction = null;
			ActionContext context = null;
            // Mirror of undo: members replay in original order, and the entry returns to undo with
            // its context only if every replayed member is undoable.
            Object redoObject = redoStack.pop();
			context = (ActionContext)redoContexts.pop();
			Vector rtnVec = null;

            if(redoObject instanceof Action)
            {
                redoAction = (Action)redoObject;
                redoAction.redo();
				rtnVec = redoAction.getActionResultInfo();
												
                if(redoAction.isUndoable())          
				{
                    undoStack.push(redoObject); 
					undoContexts.push(context);
				}                       		    
            }   
            else
            {
                boolean canUndo = true;
                
                Vector redoAtions = (Vector)redoObject;
                
                rtnVec = new Vector();

                for(int i = 0; i < redoAtions.size(); i++)
                {
                    redoAction = (Action)(redoAtions.get(i));
                                    
                    if(redoAction.isRedoable())
                    {
                        redoAction.redo();
						Vector rtn = redoAction.getActionResultInfo();
												
                        if(!((Action)redoAtions.get(i)).isUndoable())
						{
                            canUndo = false;
						}
                        
                        for(int j = 0; j < rtn.size(); j++)
                        {
                            ActionTool.mergeResultInfo(rtnVec,(ActionResultInfo)rtn.get(j));
                        }    
                    }           
                    
                }
                
                if(canUndo)                
				{
				    undoStack.push(redoObject);                                
					undoContexts.push(context);
				}
            }

			ActionTool.processParentRstInfo(rtnVec);
			
			return  rtnVec;
		}
		
		return null;
	}
    
    public IReportViewCenter getUndoActionRVC()
    {
    	if(canUndo())
    	{
    		// The top context is at position minus one; after two undoable actions the position is
    		// 2 and index 1 is read. This needs undoContexts at the same depth as undoStack.
    		return ((ActionContext)undoContexts.get(
					undoStack.getCurrentPos() - 1)).getIReportViewCenter();
    	}
    	
    	return null;
    }
    
    public IReportViewCenter getRedoActionRVC()
    {
    	if(canRedo())
    	{
    		return ((ActionContext)redoContexts.get(
    				redoStack.getCurrentPos()-1)).getIReportViewCenter();
    	}
    	
    	return null;
    }
	
	public void clearStack()
	{
		// All four queues are emptied together.
		super.clearStack();
		undoContexts.clear();
		redoContexts.clear();
	}
    
	private ActionContext createContext(IReportViewCenter rvc)
	{
		// Only the report view center is recorded; the first context argument is null.
		return new ActionContext(null, rvc);
	}
}
