/*
 * Contract for a built cube. It exposes its JCube definition and runs cube views and VCT cube view
 * models against the data. It also carries the calls that create, finish, cancel and destroy the
 * cube, and the swap-file settings. CubeViewFactory.createCubeView reads getCube from such an
 * instance to build its view.
 */
package jet.dataengine.api.schema.olap;

import com.mirevo.resstore.ResourceStore;

import java.util.HashSet;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewModel;
import jet.dataengine8.olap.core.CubeViewResultSet;
import jet.dataservice.api.BVValLstInfo;
import jet.va.vctData.VCTCubeViewResult;

public interface JCubeInstance
 {
	public JCube getCube() throws DSException;

	public VCTCubeViewResult executeVCTCubeViewModel( CubeViewModel cvm,
			IExpression cubeCon  ) throws DSException, JRStopEngineException ;

	/**
	 * Returns the core CubeViewResultSet class, not the JCubeViewResultSet interface of this
	 * package.
	 */
	public CubeViewResultSet executeCubeView( CubeView view ) throws DSException, JRStopEngineException;

	public void finishBuilding() throws DSException;

	public void cancel();

        /**
         * Like the two execute methods, createCube may also throw JRStopEngineException, which
         * finishBuilding and destroy do not declare.
         */
        public void createCube() throws DSException, JRStopEngineException;
        
    public void destroy() throws DSException;


    public void dump();


    /** get the size of cube
      * @return the size of cube 
      */
    public long size() throws DSException;

    public String getSwapID();
    public boolean isDoSwapInUse();

	public void setSwapFileName(String swapFileName);
	/**
	 * Gets the value list of the dimensions described by the given value list info.
	 */
	public JDbBufferData getDimensionsValueList(BVValLstInfo bvValueListInfo, HashSet hsHierarchyUsed, ResourceStore res) throws DSException, JRStopEngineException;
}
