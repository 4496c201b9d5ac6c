/*
 * Builds one OLEObjectAction per entry of a value-info table, each setting one extra parameter of
 * an OLE object. The constructors build that table with getVInfoMap from the property, default and
 * optional override maps. build walks its keys in Hashtable order, so the actions carry no defined
 * order.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetString;
import jet.icontrols.PropValueInfo;
import jet.ireport.IReport;
import jet.report.ole.JetRptOLEObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.OLEObjectAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class EditOLEExtraPropertyActionBuilder extends EditingPropertyActionBuilder
{
	private IReport report;
	private JetRptOLEObject oleObject;
	private Hashtable valueInfos;

	public EditOLEExtraPropertyActionBuilder(Object report, Object oleObject,
	        Hashtable propMap,
	        Hashtable defaultMap)
	{
		this.report = (report == null) ? null : (IReport) report;
		this.oleObject = (JetRptOLEObject) oleObject;
		valueInfos = getVInfoMap(propMap, defaultMap, null);
	}

	public EditOLEExtraPropertyActionBuilder(Object report, Object oleObject,
	        Hashtable propMap,
	        Hashtable defaultMap,
	        Hashtable overrideMap)
	{
		this.report = (report == null) ? null : (IReport) report;
		this.oleObject = (JetRptOLEObject) oleObject;
		valueInfos = getVInfoMap(propMap, defaultMap, overrideMap);
	}

	@Override
	public Action build()
	{
		// Every key is expected to be a String and every value a PropValueInfo, as the casts below
		// require.
		Enumeration es = valueInfos.keys();
		while (es.hasMoreElements())
		{
			Object name = es.nextElement();
			JetString orivalue = (JetString) ObjectLogicFactory.getOleObjectLogic().getOLEObjectExtraParams(oleObject).get((String) name);
			OLEObjectAction action = new OLEObjectAction();
			action.prepareToEditExtraProperty(report, oleObject, (String) name,
			        (PropValueInfo) valueInfos.get((String) name));
			getAction().addAtomicAction(action);
		}
		return getAction();
	}

	/**
	 * Checks the flags in a fixed precedence: isChagneByFmtt gives 1, then isChangeByBL gives 2,
	 * then isChangeByOther gives 0. A value with none of these flags gives -100.
	 */
	private int changeState(JetString value)
	{
		if (value.isChagneByFmtt())
		{
			return 1;
		}
		else if (value.isChangeByBL())
		{
			return 2;
		}
		else if (value.isChangeByOther())
		{
			return 0;
		}
		return -100;
	}
}
