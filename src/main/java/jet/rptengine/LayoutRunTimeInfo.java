/*
 * Holds layout settings for a report run: layout type, precision, DHTML, pipe and thread flags,
 * plus references to NLS managers, the column map pool, the resource store and NLS parameters.
 * clone builds a new holder that shares those referenced objects. cleanInfo resets only the
 * layout-specific part and keeps the NLS and resource references. dumpInfo renders the state as a
 * "***"-separated string for logging. getScrollInfoIndex hands out rising numbers from a counter
 * that cleanInfo sets back to zero.
 */
package jet.rptengine;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import jet.datastream.ImgInfo;
import jet.rptengine.util.RuntimeColMapPool;
import jet.util.JFieldValueNLSManager;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSApplyParam;

import toolkit.db.version2.CallTrace;

public class LayoutRunTimeInfo {
	/**
	 * Layout type values; COMMON_LAYOUT is the default and is restored by cleanInfo.
	 */
	public static final int COMMON_LAYOUT = 1;
	public static final int LC_PREVIEW_LAYOUT = 2;
	private int layoutType = COMMON_LAYOUT;
	private boolean highPrecision = false;
	private ImgInfo imgInfo = null;
	private boolean dhtmlOnDemand = false;
	private boolean dhtmlPipeLine = false;
	private boolean singleThread = true;
	private boolean runLinkReport = true;
	private boolean dhtml = false;
	private boolean pipe = false;
	/**
	 * Package-private, so code in the same package can set it directly without the trace that
	 * setFieldNlsManager writes.
	 */
	JFieldValueNLSManager fieldNlsManager = null;
	private JFieldValueNLSManager catalogFieldNlsManager =null ;
        private INLSMap inlsMap = null;
	
	/**
	 * Package-private like fieldNlsManager; clone copies the reference, so copies share one pool
	 * and one store.
	 */
	RuntimeColMapPool runtimeColPool = null;
	ResourceStore resourceStore = null;
	
	/**
	 * Stores the NLSParam which will be applied to the report in runtime
	 */
	private NLSApplyParam nlsParam = null;

	public NLSApplyParam getNlsParam() {
		return nlsParam;
	}

	public void setNlsParam(NLSApplyParam nlsParam) {
		this.nlsParam = nlsParam;
	}

	public RuntimeColMapPool getRuntimeColPool() {
		return runtimeColPool;
	}

	public void setRuntimeColPool(RuntimeColMapPool runtimeColPool) {
		this.runtimeColPool = runtimeColPool;
	}

	public JFieldValueNLSManager getFieldNlsManager() {
		return fieldNlsManager;
	}

	/**
	 * At trace level 6 a CallTrace is logged with the new manager, recording where each assignment
	 * came from.
	 */
	public void setFieldNlsManager(JFieldValueNLSManager fieldNlsManager) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, new CallTrace(
					"Trace for set NlsManager, nlsManager is:(" + fieldNlsManager + ")"));
		}
		this.fieldNlsManager = fieldNlsManager;
	}
	/**
	 * Counter for getScrollInfoIndex; pre-increment means the first call after construction or
	 * cleanInfo returns 1, then 2, and so on.
	 */
	int index = 0;
	/**
	 * Synchronized so concurrent callers each get a distinct number.
	 */
	public synchronized int getScrollInfoIndex(){
		return ++index;
	}

	public void cleanInfo(){
		this.index = 0;
		this.layoutType = COMMON_LAYOUT;
		this.highPrecision = false;
		this.imgInfo = null;
	}
	@Override
	public LayoutRunTimeInfo clone(){
		// Copies go through the setters, so setting the field NLS manager also traces. The index
		// is not copied, so the copy starts from 0. inlsMap is not copied either and stays null.
		LayoutRunTimeInfo temp = new LayoutRunTimeInfo();
		temp.setLayoutType(this.getLayoutType());
		temp.setHighPrecision(this.isHighPrecision());
		temp.setImgInfo(this.getImgInfo());
		temp.setSingleThread(this.singleThread);
		temp.setDhtmlOnDemand(this.isDhtmlOnDemand());
		temp.setDhtmlPipeLine(this.isDhtmlPipeLine());
		temp.setRunLinkReport(this.runLinkReport());
		temp.setDhtml(this.isDhtml());
		temp.setPipe(this.isPipe());
		temp.setFieldNlsManager(this.fieldNlsManager);
		temp.setRuntimeColPool(this.runtimeColPool);
		temp.setResourceStore(this.resourceStore);
		temp.setCatalogFieldNlsManager(this.getCatalogFieldNlsManager());
		temp.setNlsParam(nlsParam);
		return temp;
	}
	
	public String dumpInfo(){
		// imgInfo is dumped only when it is set; cleanInfo clears it.
		StringBuffer temp = new StringBuffer();
		temp.append("***");
		temp.append("Layout type is:"+this.getLayoutType());
		temp.append("***");
		temp.append("isHighPrecision is:"+this.isHighPrecision());
		if(null != this.getImgInfo()){
		  temp.append(this.getImgInfo().dumpInfo());
		}
		temp.append("isSingleThread is:"+this.singleThread);
		temp.append("***");
		temp.append("isDhtml is:"+this.isDhtml());
		temp.append("***");
		temp.append("isDhtmlOnDemand is:"+this.isDhtmlOnDemand() );
		temp.append("***");
		temp.append("isDhtmlPipeLine is:"+this.isDhtmlPipeLine());
		temp.append("***");
		temp.append("isRunLinkReport is:"+this.runLinkReport());
		temp.append("***");
		temp.append("isPipe is:"+this.isPipe());
		temp.append("***");
		temp.append("fieldNlsManager is:"+this.fieldNlsManager);
		if(null != this.fieldNlsManager){
		  temp.append("***");
		  temp.append("the baseFolderStr in fieldNlsManager is:"+this.fieldNlsManager.getBaseFolderStr());
		}
		temp.append("***");
	  temp.append("catalogFieldNlsManager is:"+this.catalogFieldNlsManager);
		if(null != this.catalogFieldNlsManager){
		  temp.append("***");
		  temp.append("the baseFolderStr in catalogFieldNlsManager is:"+this.catalogFieldNlsManager.getBaseFolderStr());
		}
		if(null != this.runtimeColPool){
		  temp.append("***");
		  temp.append("the runtimeColMapPool is:"+this.runtimeColPool);
		}
		if(null != this.resourceStore){
		  temp.append("***");
		  temp.append("the resourceStore is:"+this.resourceStore);
		}
		temp.append("***");
		temp.append("NLSApplyParam is:"+this.nlsParam);
		if(null != this.nlsParam){
		  temp.append("***");
		  // NLS is reported as enabled when getNLSModel returns 1.
		  temp.append("The status about NLS_Enable is:"+(this.nlsParam.getNLSModel() == 1));
		  temp.append("***");
		  temp.append("The NLS apply locale is:"+this.nlsParam.getLocale());
		}
		temp.append("***");
		return temp.toString();
	}
	
	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public boolean isHighPrecision() {
		return highPrecision;
	}

	public void setHighPrecision(boolean highPrecision) {
		this.highPrecision = highPrecision;
	}

	public ImgInfo getImgInfo() {
		return imgInfo;
	}

	public void setImgInfo(ImgInfo imgInfo) {
		this.imgInfo = imgInfo;
	}

	public boolean isDhtmlOnDemand() {
		return dhtmlOnDemand;
	}

	public void setDhtmlOnDemand(boolean dhtmlOnDemand) {
		this.dhtmlOnDemand = dhtmlOnDemand;
	}

	public boolean isDhtmlPipeLine() {
		return dhtmlPipeLine;
	}

	public void setDhtmlPipeLine(boolean dhtmlPipeLine) {
		this.dhtmlPipeLine = dhtmlPipeLine;
	}

	public boolean runLinkReport() {
		return runLinkReport;
	}

	public void setRunLinkReport(boolean runLinkReport) {
		this.runLinkReport = runLinkReport;
	}

	public boolean isDhtml() {
		return dhtml;
	}

	public void setDhtml(boolean dhtml) {
		this.dhtml = dhtml;
	}

	public void setPipe(boolean pipe) {
		this.pipe = pipe;
	}

	public boolean isPipe() {
		return pipe;
	}
	public boolean isSingleThread() {
		return singleThread;
	}

	public void setSingleThread(boolean singleThread) {
		this.singleThread = singleThread;
	}

	/**
	 * For example, useOnDemand true with runLinkReport true gives dhtmlOnDemand false. With
	 * runLinkReport false it gives true.
	 */
	public void setDhtmlOnDemandAndrunLinkReport(boolean useOnDemand,
			boolean runLinkReport) {
		this.runLinkReport = runLinkReport;
		//如果以链接方式运行分页报表，即使OnDemand为true，也是false
		this.dhtmlOnDemand = !runLinkReport&&useOnDemand;
	}
	public ResourceStore getResourceStore() {
		return resourceStore;
	}
	public void setResourceStore(ResourceStore resourceStore) {
		this.resourceStore = resourceStore;
	}

	public JFieldValueNLSManager getCatalogFieldNlsManager() {
		return catalogFieldNlsManager;
	}

	public void setCatalogFieldNlsManager(
			JFieldValueNLSManager catalogFieldNlsManager) {
		this.catalogFieldNlsManager = catalogFieldNlsManager;
	}

  public INLSMap getInlsMap() {
    return inlsMap;
  }

  public void setInlsMap(INLSMap inlsMap) {
    this.inlsMap = inlsMap;
  }
}
