package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ControlObjAction;

/**
 * Builds a set of <code>Action</code> for creating a navigation control object.
 */
public class CreateNavigationActionBuilder extends CreatingActionBuilder
{
	
	/**
	 * Holds the navigation info
	 */
	private int[] values;
	
	/**
	 * The array is kept by reference, not copied, so changes the caller makes before build() are
	 * what the action receives.
	 */
	public CreateNavigationActionBuilder( int[] values)
	{
		this.values = values;
		
	}
	
	/**
	 * Constructs the atomic action
	 * 
	 * @return atomic action
	 */
	public Action build()
	{		
		ControlObjAction naviAtomicAction = new ControlObjAction();
		// object type 3: navigation control
		naviAtomicAction.prepareToCreate( 3, values );
		getAction().addAtomicAction(naviAtomicAction);
		
		return getAction();
	}
}
