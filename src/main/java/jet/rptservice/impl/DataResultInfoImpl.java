/*
 * Holds one data result, which is a group tree, crosstab data or a cube view result, together with
 * layout info and display resource info. Each result setter records its kind in dataResultType as
 * 0, 1 or 2, and toString uses that value to choose which result to print. The copy constructor
 * takes every field from another IDataResultInfo and clones its resource info.
 */
package jet.rptservice.impl;

import java.util.HashSet;

import jet.dataengine.api.Group;
import jet.dataengine.api.crosstabdata.CrosstabDataResult;
import jet.rptengine.componentLayoutInfo.LayoutInfo;
import jet.rptservice.api.IDCResourceInfo;
import jet.rptservice.api.IDataResultInfo;
import jet.va.vctData.VCTCubeViewResult;

public class DataResultInfoImpl implements IDataResultInfo {
	private Group groupTree = null;
	
	private LayoutInfo layoutInfo = null;
	
	private CrosstabDataResult crosstabDataResult = null;
	
	private VCTCubeViewResult cubeViewDataResult = null;
	
	// 0: group, 1: crosstab data, 2: cube view result
	private int dataResultType = -1;
	
	// DC Display Rounding
	private IDCResourceInfo dcResourceInfo = null;
	
	public DataResultInfoImpl() {
	}
	
	/**
	 * The source's resource info is cast to DCResourceInfoImpl before cloning, so another
	 * IDCResourceInfo implementation throws ClassCastException; a null one stays null. The clone
	 * still shares the deny-list set.
	 */
	public DataResultInfoImpl(IDataResultInfo dataInfo) {
		this();
		this.groupTree = dataInfo.getGroupTree();
		this.layoutInfo = dataInfo.getLayoutInfo();
		this.crosstabDataResult = dataInfo.getCrosstabDataResult();
		this.cubeViewDataResult = dataInfo.getCubeViewDataResult();
		this.dataResultType = dataInfo.getDataResultType();
        if(dataInfo.getDCResourceInfo() != null) {
            this.dcResourceInfo = ((DCResourceInfoImpl)(dataInfo.getDCResourceInfo())).clone();
        }
	}
	
	@Override
	public Group getGroupTree() {
		return groupTree;
	}

	/**
	 * Setting a different result later changes only the type: after setGroupTree and then
	 * setCrosstabDataResult the type is 1, yet getGroupTree still returns the tree.
	 */
	public void setGroupTree(Group groupTree) {
		this.dataResultType = 0;
		this.groupTree = groupTree;
	}

	@Override
	public LayoutInfo getLayoutInfo() {
		return layoutInfo;
	}

	public void setLayoutInfo(LayoutInfo layoutInfo) {
		this.layoutInfo = layoutInfo;
	}

	@Override
	public CrosstabDataResult getCrosstabDataResult() {
		return this.crosstabDataResult;
	}
	
	public void setCrosstabDataResult(CrosstabDataResult crosstabDataResult) {
		this.dataResultType = 1;
		this.crosstabDataResult = crosstabDataResult;
	}

	@Override
	public int getDataResultType() {
		return this.dataResultType;		
	}
	
	/**
	 * Get result for cube view
	 */
	@Override
	public VCTCubeViewResult getCubeViewDataResult() {
		return cubeViewDataResult;
	}
	
	public void setCubeViewDataResult(VCTCubeViewResult cubeViewDataResult) {
		this.dataResultType = 2;
		this.cubeViewDataResult = cubeViewDataResult;
	}

	/**
	 * @return the dcResourceInfo
	 */
	@Override
	public IDCResourceInfo getDCResourceInfo() {
		return dcResourceInfo;
	}
	/**
	 * @param dcResourceInfo the dcResourceInfo to set
	 */
	public void setDCResourceInfo(IDCResourceInfo dcResourceInfo) {
		this.dcResourceInfo = dcResourceInfo;
	}

	@Override
	public HashSet getDenyList() {
		if(dcResourceInfo != null) {
			return dcResourceInfo.getDenyList();
		}
		
		return null;
	}

    @Override
    public String toString() {
        // With dataResultType -1 no result is printed; the resource info is appended with no
        // separator and prints as null when unset.
        String logStr = "DataResultInfoImpl:";
        if (getDataResultType() == 0) {
            logStr += " it is group, group is: " + getGroupTree();
        }
        else if (getDataResultType() == 1) {
            logStr += " it is crosstabData, crosstabData is:" + getCrosstabDataResult();
        }
        else if (getDataResultType() == 2) {
            logStr += " it is cubeViewResultSet, cubeViewResultSet is:" + getCubeViewDataResult();
        }
        
        logStr += this.dcResourceInfo;
        
        return logStr;
    }	
	
}
