/*
 * Holds a report together with a GoToInfoCenter created in the constructor. The set, get and
 * remove methods pass each string key straight to that center. It also stores one group model,
 * replaced through resetGroupModel.
 */
package jet.reportLogic.service;

import jet.dataengine.groupengine.GroupModel;
import jet.ireport.IReport;
import jet.rptservice.engine.infocenter.GoToInfo;
import jet.rptservice.engine.infocenter.GoToInfoCenter;

/**
 * Service holding GoTo information and the group model of a report.
 */
public class GoToActionService { 
    private IReport report;
    private GroupModel groupModel = null;
    private GoToInfoCenter goToInfoCenter;
    public GoToActionService(IReport report){
    	this.report = report;
    	goToInfoCenter =  new GoToInfoCenter();
    }
    //For GoToInfoCenter
    public void setGoToInfo(String key,GoToInfo info){
    	goToInfoCenter.setGoToInfo(key,info);
    }
    public GoToInfo getGoToInfo(String key){
    	return goToInfoCenter.getGoToInfo(key);
    }
    public void removeGoToInfo(String key){
    	goToInfoCenter.removeGoToInfo(key);  	
    }
    public IReport getReport() {
        return report;
    }
    /**
     * The id is not used: this returns the single stored model, which is null until
     * resetGroupModel is called.
     */
    public GroupModel getGroupModel(String id){
    	return groupModel;
    }
    public void resetGroupModel(GroupModel groupModel){
    	this.groupModel = groupModel;
    }
	public GoToInfoCenter getGoToInfoCenter() {
		return goToInfoCenter;
	}
	
}
