package jet.util.link;

import jet.reportLogic.objectInfo.TransferObjInfo;

/**
 * Get property runtime value
 */

public interface PropValueProvider {

	/**
	 * Get property value of runtime. Sepecially, the value of filter control can
	 * be <CODE>IOnScreenFilterValue</CODE>, implement <CODE>TransferObjInfo</CODE>
	 * @param objName instance name of the owner object
	 * @param propName name of the property
	 * @return runtime value or null while object not found or property unknown  
	 */
	public TransferObjInfo getPropRuntimeValue(String objName, String propName);
}
