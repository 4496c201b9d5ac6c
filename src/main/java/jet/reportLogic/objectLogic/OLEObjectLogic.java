/*
 * Declares how OLE report objects are created from a file name and how their parameters are set,
 * read, listed and removed.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.icontrols.PropValueInfo;
import jet.report.ole.JetRptOLEObject;

public interface OLEObjectLogic {
	public JetRptOLEObject createOLEObject(String fileName);
	/**
	 * The overloads differ in how the value is given: a raw value with a change-by-value flag,
	 * that flag plus a type, or a ready PropValueInfo.
	 */
	public JetRptOLEObject setOLEObjectParameter(JetRptOLEObject ole, String paraName, Object paraValue, boolean isChangeByValue);
	public JetRptOLEObject setOLEObjectParameter(JetRptOLEObject ole, String paraName, Object cbvTable, boolean isChangeByValue, int paraType);
	public JetRptOLEObject setOLEObjectParameter(JetRptOLEObject ole, String paraName, PropValueInfo paraVal);
	public JetProperty getOLEObjectParameter(JetRptOLEObject ole,String name);
	public JetRptOLEObject removeOLEObjectExtraParam(JetRptOLEObject ole, String name);
	public Hashtable getOLEObjectParameters(JetRptOLEObject ole);
	public Hashtable getOLEObjectExtraParams(JetRptOLEObject ole);
}
