package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.AreaObjectAction;
import jet.reportLogic.objectInfo.AreaInfo;

/**
 * This class is used to build a set of <code>Action</code> for creating a new area object. A new area
 * object will be created in every call of the method <code>build()</code>.
 */
public class CreateAreaObjActionBuilder extends CreatingActionBuilder
{
	
   /**
 	* Holds the area object information
 	*/
	private AreaInfo areaInfo;
	
	/**
	 * Constructs a builder for the specified area information.
	 * 
	 * @param areaInfo
	 *           area object information; if null, a default area type is used
	 */
	public CreateAreaObjActionBuilder( AreaInfo areaInfo)
				
	{
		this.areaInfo = areaInfo;
	}
	
	
	
	/**
	 * Returns a <code>Action</code> set of an area object for the specified area information. 
	 *
	 * @return <code>Action</code> set
	 */
	public Action build()
	{		
		// A fresh atomic action is made on every call, so repeated builds add one more create step
		// each time.
		AreaObjectAction atomicAction = new AreaObjectAction();
		// A null areaInfo is replaced here, at build time, by a new default-type AreaInfo, so the
		// stored field itself stays null.
		if( areaInfo != null )
			atomicAction.prepareToCreate( areaInfo );
		else
			atomicAction.prepareToCreate( new AreaInfo(AreaInfo.AREATYPE_DEFAULT,null) );
		
		getAction().addAtomicAction(atomicAction);
		
		return getAction();
	}
}
