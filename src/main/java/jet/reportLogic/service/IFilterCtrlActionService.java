package jet.reportLogic.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptFilterControl;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectInfo.NavigatorInfo;

public interface IFilterCtrlActionService {
	/**
	 * Interface fields are implicitly public static final, so these are shared constants for every
	 * implementer.
	 */
	public final int NORMAL = 0;
	public final int BUILD_IN = 1;
	
	/**get OnScreenFilterValue of the on-screen filter
	*/
	public IOnScreenFilterValue getOnScreenFilterValue(OnScreenFilter of);
	/**initialize the FC's Value
	*/
	public void initializeFCValue(HashMap fcValue);
	/**create NavigatorInfo by type
	 */
	public NavigatorInfo createNavigatorInfo(int type);
	/**for indicating the system if it could go back according to the navigation information
	 * @param backward_forward
	 * @return boolean
	 */
	public boolean canBackward(int backward_forward);
	/**for indicating the system if it could go forward according to the navigation information
	 * @param type
	 * @return boolean
	 */
	public boolean canForward(int type);
	/** for getting JetRptFilterControl by the key
	 */
	public JetRptFilterControl getFC(Object key); 
	/**
	 * Counterpart of getFC: returns the key that identifies this filter control.
	 */
	public Object getFCKey(JetRptFilterControl fc);
	/**
	 * @param ofs list of OnScreenFilter
	 * @return List of IDataContainer
	 */
	public List getAppliedDCs(List ofs);
    /**for getting the Navigations
     * @return a List containing the navigations
     */
	public List getNavigations();
	/**
	 * @param backward_forward
	 */
	public boolean isAvailableNavigation(int backward_forward);
	 /**clearFilterCtrlValue
	  * @param fc
	  */
	 public void clearFilterCtrlValue(JetRptFilterControl fc);
     
	 /**clear all filter control values
	  * parameter: backward_forward
	  */
	 public void clearAllFilterCtrlValue(int backward_forward);
     
	 /**
	  * Sets the control's value directly, without the navigation description or direction that
	  * changeFilterCtrlValue takes.
	  */
	 public void setFilterCtrlValue(JetRptFilterControl fc, IOnScreenFilterValue osfValue);
     
	 /**Set value for the FC
     * @param fC
     * @param navValue  IOnScreenFilterValue
     * @param dataDescirption Map
     * @param backward_forward
     */
	 public void changeFilterCtrlValue(JetRptFilterControl fC, IOnScreenFilterValue navValue,
	     Map dataDescirption, int backward_forward);
	 /**
	  * @param backward_forward
	  */ 
	 public void forward(int backward_forward);
	 /**
	  * @param type
	  */ 
     public int getNavigatiorCursor(int type);
     /** set cursor in the navigation
      * @param backward_forward
      */
     public void setNavigatorCursor(int backward_forward, int cursor);
     /** get FilterControl in the navigation by the cursor
      * @param backward_forward
     */
     public JetRptFilterControl getFCByCusor(int backward_forward, int cursor);
	 /**
	  * @param type
	  */ 
	 public void backward(int type);
     /**
     * @param fc
     * @return
     */
	 public List getFilterCtrlValue(JetRptFilterControl fc);
	 /**
	  * @param type
	  */ 
	 public int getNavigationSize(int type);
     /**
      * For backup
	  * @param type
      */ 
	 public List backupNavigatorInfo(int type);
	 /**
	  * Counterpart of backupNavigatorInfo: takes a list it produced for the same type.
	  */
	 public void restoreNavigatorInfo(int type, List navigatorInfo);
}
