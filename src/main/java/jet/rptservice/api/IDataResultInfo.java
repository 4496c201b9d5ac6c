/*
 * Wraps one data result together with its layout info, deny list and data container resource info.
 */
package jet.rptservice.api;

import java.util.HashSet;

import jet.dataengine.api.Group;
import jet.dataengine.api.crosstabdata.CrosstabDataResult;
import jet.rptengine.componentLayoutInfo.LayoutInfo;
import jet.va.vctData.VCTCubeViewResult;

public interface IDataResultInfo {
    /**
     * Type codes for getDataResultType, one for each result getter: group tree, crosstab data and
     * cube view data.
     */
    public static final int DATATYPE_GROUP = 0;
    public static final int DATATYPE_CROSSTABDATA = 1;
    public static final int DATATYPE_CUBEVIEWDATA = 2;
    public Group getGroupTree();

    public LayoutInfo getLayoutInfo();


    public CrosstabDataResult getCrosstabDataResult();
    public VCTCubeViewResult getCubeViewDataResult();

    public int getDataResultType();
    
	public IDCResourceInfo getDCResourceInfo();

	public HashSet getDenyList();
    }
