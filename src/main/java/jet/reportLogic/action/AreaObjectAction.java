/*
 * Wraps map-area creation as an atomic create step. prepareToCreate must run first to fetch the
 * map logic and keep the area info; running the action then builds the area, and getCreation
 * returns it.
 */
package jet.reportLogic.action;

import jet.report.JetRptArea;
import jet.reportLogic.objectInfo.AreaInfo;
import jet.reportLogic.objectLogic.MapLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Creates an area object of a map from its info. Where the new area goes is left to the action
 * that inserts it.
 */
public class AreaObjectAction extends AtomicAction implements Creatable {
    //ObjectLogic
	private MapLogic mapLogic;

    //For Create
    //output
	private JetRptArea area;
    //input
    private AreaInfo areaInfo;

	public AreaObjectAction() {
		// prepareToCreate replaces this type with CREATEOBJECT, so the action must be prepared
		// before it runs.
		super(-1);
	}

	//create area object
    //input:the infos of the area
    public void prepareToCreate(AreaInfo areaInfo){
        actionType = CREATEOBJECT;
        mapLogic = ObjectLogicFactory.getMapLogic();
        this.areaInfo = areaInfo;
    }

    protected Object doAtomicAction(){
        create();
        return area;
    }

    public void create() {
    	area = mapLogic.createAreaObject(areaInfo);
	}

    public Object getCreation(){
        return area;
    }
}
