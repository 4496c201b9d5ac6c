package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.GeometryObjectAction;
import jet.reportLogic.objectInfo.GeometryObjInfo;

/**
 * Builds a set of <code>Action</code> for creating a geometry object.
 */
public class CreateGeometryObjActionBuilder extends CreatingActionBuilder
{
	/**
	 * Holds geometry information
	 */
	private GeometryObjInfo geometryInfo;
	
	/**
	 * 
	 * @param geometryInfo
	 *            geometry info 
	 */
	public CreateGeometryObjActionBuilder(GeometryObjInfo geometryInfo)
   		
	{
		// Stored without a null check; it reaches prepareToCreate as given.
		this.geometryInfo = geometryInfo;
	}
	
	/**
	 * Constructs the atomic action
	 * 
	 * @return atomic action
	 */
	public Action build()
	{		
		// A new action per call, so every build adds another geometry create step.
		GeometryObjectAction shapeAtomicAction = new GeometryObjectAction();
		shapeAtomicAction.prepareToCreate(geometryInfo);
		
		getAction().addAtomicAction(shapeAtomicAction);
		return getAction();
	}
}
