/*
 * Groups atomic actions into one unit that can be run, undone and redone together. doAction walks
 * the list front to back and returns the per-action results; each action is either run or, if
 * already marked done, has its earlier result reused. undo walks back to front and redo front to
 * back, and each runs only while its flag allows. Every pass clears and refills the shared
 * resultInfo list by merging the info records each action reports through ActionTool. The undoable
 * and redoable flags link the passes: doAction and redo set undoable, undo sets redoable, undo
 * clears undoable and redo clears redoable.
 */
package jet.reportLogic.action;

import com.mirevo.resstore.ResourceStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.reportLogic.service.ActionTool;
import jet.reportset.JetRptReport;

public class Action {

	/**
	 * Set by doAction and redo from the undo-capable actions' own state; undo returns null while
	 * this is false.
	 */
	private boolean undoable = false;
	/**
	 * Set only by undo and cleared by redo; redo returns null while this is false.
	 */
	private boolean redoable = false;

	/**
	 * Run order for doAction and redo, walked in reverse by undo; addAtomicAction puts
	 * PropertyAction instances at index 0 and everything else at the end.
	 */
	private ArrayList atomicActions = new ArrayList();
	/**
	 * Merged result info of the latest doAction, undo or redo; cleared at the start of each, so it
	 * never carries records from an earlier pass.
	 */
	private Vector resultInfo = new Vector();

	public Vector doAction( ) {
		return doAction( false );
	}

	public Vector doAction( boolean inWizard ) {
		return doAction( inWizard, null );
	}
	
	public Vector doAction( ResourceStore resourceStore ) {
		return doAction( false, resourceStore);
	}

	/**
	 * An action whose isUndoRedoImplement is true must also be an UndoRedoable, since it is cast
	 * without a check. Actions that do not implement undo/redo leave canUndoAction untouched, so a
	 * list holding only such actions still ends up undoable.
	 */
	public Vector doAction( boolean inWizard, ResourceStore resourceStore ) {
		clear( );
		boolean canUndoAction = true;
		Vector vector = new Vector();
		for ( int i = 0; i < atomicActions.size( ); i++ ) {
			AtomicAction atomicAction = (AtomicAction) atomicActions.get( i );
			// In a wizard, undo/redo is switched off on each capable action before it runs.
			if ( atomicAction instanceof IUndoRedoEnable )
			{
				((IUndoRedoEnable)atomicAction).setUndoRedoEnable( !inWizard );
			}
			// The store is attached only for the duration of the run and detached right after it.
			setResourceStore( atomicAction, resourceStore );
			vector.add( runAction( atomicAction ) );
			setResourceStore( atomicAction, null );
			// A single action reporting itself not undoable makes the whole group not undoable.
			if ( atomicAction.isUndoRedoImplement( )
					&& !( (UndoRedoable) atomicAction ).isUndoable( ) ) {
				canUndoAction = false;
			}
		}
		
		if ( canUndoAction ) {
			undoable = true;
		}
		else {
			undoable = false;
		}
 
		
		// In wizard mode the group is never undoable or redoable, and every atomic action is
		// destroyed once all of them have run.
		if ( inWizard )
		{
			undoable = false;
			redoable = false;
			Iterator iterator = atomicActions.iterator( );
			Object obj;
			while( iterator.hasNext( ) )
			{
				obj = iterator.next( );
				
				if( obj instanceof AtomicAction )
				{
					((AtomicAction) obj).destroy();
				}
			}
		}
		
		return vector;
	}

	/**
	 * Returns the action's result, or null. An action already marked done is not run again: the
	 * first element of its getActionResult is reused, or null when that vector is null or empty.
	 */
	private Object runAction( AtomicAction atomicAction ) {
		Object result = null;
		if ( atomicAction.isDone( ) ) {
			Vector resultList = atomicAction.getActionResult( );
			if ( resultList != null && resultList.size( ) > 0 ) {
				result = resultList.get( 0 );
			}
		}
		else {
			result = atomicAction.doAtomicAction( );
		}

		Vector resultInfos = atomicAction.getActionResultInfo( );

		// For a component result, records are added to the action's own info vector before
		// merging: one for the component and its parent when the action reported none (action type
		// 127 if formulaCompile is true), then, if the component belongs to a report, one each for
		// the report's mode and action containers with action type 1 and operation 3.
		if ( result != null && result instanceof JetObject ) {
			JetObject viewComponent = (JetObject) result; 
			if ( resultInfos.size( ) <= 0 )
			{
				ActionResultInfo info = new ActionResultInfo( viewComponent );
				
				if(atomicAction.formulaCompile( ))
				{
					info.setActionType( 127 );
				}
				
				info.setParentcomponent( (JetObject) viewComponent.getParent( ) );

				resultInfos.add( info );
			}
			
			
			JetRptReport report = JetRptReport.getReport( viewComponent );
			if ( report != null ) {
				JetRptModeContainer modes = report.getModeContainer( );
				ActionResultInfo info = new ActionResultInfo( modes );
				info.setActionType( 1 );
				info.setOperation( 3 );
				resultInfos.add( info );

				JetRptActionContainer actions = report.getActionContainer( );
				info = new ActionResultInfo( actions );
				info.setActionType( 1 );
				info.setOperation( 3 );
				resultInfos.add( info );
			}
		}
		
		// ActionTool.mergeResultInfo decides how each record combines with those already gathered
		// from earlier actions in this pass.
		mergeInto( resultInfo, resultInfos );
		return result;
	}

	/**
	 * Gathers info the same way as runAction but with no formulaCompile check; the argument must
	 * also be an AtomicAction because of the cast.
	 */
	private Object undoAction( UndoRedoable atomic ) {
		Object result = atomic.undo( );
		Vector resultInfos = ( (AtomicAction) atomic ).getActionResultInfo( );
		if ( result != null && result instanceof JetObject ) {
			JetObject viewComponent = (JetObject) result;
			if ( resultInfos.size( ) <= 0 )
			{
				ActionResultInfo info = new ActionResultInfo( viewComponent );
				info.setParentcomponent( (JetObject) viewComponent.getParent( ) );
				resultInfos.add( info );
			}
			
			JetRptReport report = JetRptReport.getReport( viewComponent );
			if ( report != null ) {
				JetRptModeContainer modes = report.getModeContainer( );
				ActionResultInfo info = new ActionResultInfo( modes );
				info.setActionType( 1 );
				info.setOperation( 3 );
				resultInfos.add( info );

				JetRptActionContainer actions = report.getActionContainer( );
				info = new ActionResultInfo( actions );
				info.setActionType( 1 );
				info.setOperation( 3 );
				resultInfos.add( info );
			}
		}
		
		mergeInto( resultInfo, resultInfos );
		return result;
	}
	
	private Object redoAction( UndoRedoable atomic )
	{
		Object result = atomic.redo( );
		Vector resultInfos = ( (AtomicAction) atomic ).getActionResultInfo( );
		if ( result != null && result instanceof JetObject ) {
			JetObject viewComponent = (JetObject) result;
			if ( resultInfos.size( ) <= 0 )
			{
				ActionResultInfo info = new ActionResultInfo( viewComponent );
				info.setParentcomponent( (JetObject) viewComponent.getParent( ) );
				resultInfos.add( info );
			}
			
			JetRptReport report = JetRptReport.getReport( viewComponent );
			if ( report != null ) {
				JetRptModeContainer modes = report.getModeContainer( );
				ActionResultInfo info = new ActionResultInfo( modes );
				info.setActionType( 1 );
				info.setOperation( 3 );
				resultInfos.add( info );

				JetRptActionContainer actions = report.getActionContainer( );
				info = new ActionResultInfo( actions );
				info.setActionType( 1 );
				info.setOperation( 3 );
				resultInfos.add( info );
			}
		}
		
		mergeInto( resultInfo, resultInfos );
		return result;
	}
	
	
	private void clear( )
	{
		resultInfo.clear( );
	}
	
	/**
	 * Returns the live list, not a copy; the next doAction, undo or redo clears it.
	 */
	public Vector getActionResultInfo( )
	{
		return this.resultInfo;
	}

	private void mergeInto( Vector list, Vector vector ) {
		for ( int i = 0; i < vector.size( ); i++ ) {
			ActionTool.mergeResultInfo( list,
					(ActionResultInfo) vector.get( i ) );
		}
	}

	public Vector undo( ) {
		return undo( null );
	}
	
	/**
	 * resultInfo is cleared even when this returns null because the group is not undoable.
	 */
	public Vector undo( ResourceStore resourceStore )
	{
		clear( );
		if ( !undoable ) {
			return null;
		}
		boolean  canRedo = true;
		
		Vector vector = new Vector();
		// Walks back to front, so with actions [A, B, C] the returned vector holds the undo
		// results of C, B and A in that order.
		for ( int i = atomicActions.size( ) - 1; i >= 0; i-- ) {
			AtomicAction atomicAction = (AtomicAction) atomicActions.get( i );
			if ( atomicAction.isUndoRedoImplement( ) ) {
				// An action that is not currently undoable is skipped, but it still counts toward
				// whether redo is allowed.
				if ( ( (UndoRedoable) atomicAction ).isUndoable( ) ) {
					setResourceStore( atomicAction, resourceStore );
					vector.add( undoAction( (UndoRedoable) atomicAction ) );
					setResourceStore( atomicAction, null );
				}
				
				if ( !( (UndoRedoable) atomicAction ).isRedoable( ) ) {
					canRedo = false;
				}
			}
		}
		
		// After one undo the group cannot be undone again until redo or doAction sets the flag.
		undoable = false;
		if ( canRedo ) {
			redoable = true;
		}
		else {
			redoable = false;
		}
		
		return vector;
	}

	/**
	 * Only IApplyForSpace actions take a store; for any other action this call does nothing.
	 */
	private void setResourceStore( AtomicAction atomicAction,
			ResourceStore resourceStore ) {
		if ( atomicAction instanceof IApplyForSpace ) {
			( (IApplyForSpace) atomicAction ).setResourceStore( resourceStore );
		}

	}
	
	public Vector redo( )
	{
		return redo( null );
	}

	public Vector redo( ResourceStore resourceStore ) {
		clear( );

		if ( !redoable ) {
			return null;
		}

		boolean canUndo = true;
		Vector vector = new Vector();
		// Redo runs front to back, the same order as doAction.
		for ( int i = 0; i < atomicActions.size( ); i++ ) {
			AtomicAction atomicAction = (AtomicAction) atomicActions.get( i );
			if ( atomicAction.isUndoRedoImplement( ) ) {
				if ( ( (UndoRedoable) atomicAction ).isRedoable( ) ) {
					setResourceStore( atomicAction, resourceStore );
					vector.add( redoAction( (UndoRedoable) atomicAction ) );
					setResourceStore( atomicAction, null );
				}
				
				if ( !( (UndoRedoable) atomicAction ).isUndoable( ) ) {
					canUndo = false;
				}
			}
		}

		if ( canUndo ) {
			undoable = true;
		}
		else {
			undoable = false;
		}
		
		redoable = false;
		return vector;
	}

	public boolean isUndoable( ) {
		return undoable;
	}

	public boolean isRedoable( ) {
		return redoable;
	}

	public void addAtomicAction( AtomicAction atomicAction ) {
		addAtomicAction( atomicAction, false );
	}

	public void addAtomicAction( AtomicAction atomicAction, boolean bInWizard ) {
		addAtomicAction( atomicAction, bInWizard, true );
	}

	/**
	 * The second argument decides whether the action is run now and marked done, which makes the
	 * next doAction reuse its result instead of running it again; the third argument is passed
	 * unchanged to setUndoRedoEnable. The one-argument form only adds, and the two-argument form
	 * passes its flag as the second argument and true as the third.
	 */
	public void addAtomicAction( AtomicAction atomicAction, boolean action,
			boolean bInWizard ) {
		if ( action ) {
			if ( atomicAction instanceof IUndoRedoEnable ) {
				( (IUndoRedoEnable) atomicAction ).setUndoRedoEnable( bInWizard );
			}
			atomicAction.doAtomicAction( );
			atomicAction.setDone( );
		}

		// Front insertion reverses PropertyActions among themselves: adding P1, then X, then P2
		// gives [P2, P1, X].
		if ( atomicAction instanceof PropertyAction ) {
			atomicActions.add( 0, atomicAction );
		}
		else {
			atomicActions.add( atomicAction );
		}
	}

	// addAtomication将根据atomic的instanceof属性决定其加入的位置, 而该位置不必和其加入顺序一致;
	// appendAtomication则一律添加到atomicActions的末尾
	public void appendAtomicAction( AtomicAction atomicAction ) {
		// Neither runs the action nor marks it done.
		atomicActions.add( atomicAction );
	}

	/**
	 * The index follows the stored order, including front insertion of PropertyActions; an
	 * out-of-range index throws IndexOutOfBoundsException from the ArrayList.
	 */
	public AtomicAction getAtomicAction( int index ) {
		return (AtomicAction) this.atomicActions.get( index );
	}

	public int getAtomicActionCount( ) {
		return this.atomicActions.size( );
	}

	/**
	 * Destroys each atomic action but keeps them all in the list and leaves the undo and redo
	 * flags unchanged.
	 */
	public void destroy( )
	{
		Iterator iterator = atomicActions.iterator( );
		Object obj;
		while( iterator.hasNext( ) )
		{
			obj = iterator.next( );
			
			if( obj instanceof AtomicAction )
			{
				((AtomicAction) obj).destroy();
			}
		}
	}
	
}
