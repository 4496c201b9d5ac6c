/*
 * Implements IDataResultInfo by keeping the group tree and resource info given at construction,
 * plus an optional deny set, and answering every other query with null or 0. The getters return
 * exactly the references that were stored.
 */
package jet.rptengine.fakeObj;

import java.util.HashSet;

import jet.dataengine.api.Group;
import jet.dataengine.api.crosstabdata.CrosstabDataResult;
import jet.rptengine.componentLayoutInfo.LayoutInfo;
import jet.rptservice.api.IDCResourceInfo;
import jet.rptservice.api.IDataResultInfo;
import jet.va.vctData.VCTCubeViewResult;

/**
 * Placeholder implementation of IDataResultInfo.
 */
public class FakeDataResultInfo implements IDataResultInfo
{
    private Group groupTree;

    private IDCResourceInfo dcResourceInfo;

    /**
     * Both arguments are stored as given, so a null here comes back unchanged from the matching
     * getter.
     */
    public FakeDataResultInfo(Group groupTree, IDCResourceInfo resourceInfo)
    {
        this.groupTree = groupTree;
        this.dcResourceInfo = resourceInfo;
    }

    public Group getGroupTree()
    {
        return this.groupTree;
    }

    public LayoutInfo getLayoutInfo()
    {
        return null;
    }

    public CrosstabDataResult getCrosstabDataResult()
    {
        return null;
    }

    /**
     * Reports result type 0 whatever the group tree holds.
     */
    public int getDataResultType()
    {
        return 0;
    }

    public IDCResourceInfo getDCResourceInfo()
    {
        return dcResourceInfo;
    }

    public VCTCubeViewResult getCubeViewDataResult()
    {
        return null;
    }
    
    /**
     * Starts null and stays null until setDenyList is called; the getter returns that same set, so
     * changes made through it are seen by later callers.
     */
    private HashSet denyList = null;
    public HashSet getDenyList(){
    	return denyList;
    }
    
    public void setDenyList(HashSet denyList){
    	this.denyList=denyList;
    }
}
