/*
 * Builds a DataContainerInfo tree for a report object or data container by filling in a
 * DataContainerInfoCondition and running it through one ResourceUtil that the factory keeps for
 * its whole life. Each overload that does the parsing follows the same order: initialize the util,
 * parse the container with the condition, call clear, then return the util's root info. All calls
 * on one factory share that util, so each call starts from whatever initialize leaves. The shorter
 * overloads only fill in defaults and forward to the fuller ones.
 */
package jet.reportLogic.objectLogic.resourceLogic;

import com.mirevo.resstore.ResourceStore;

import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;

// Referenced classes of package jet.reportLogic.objectLogic.resourceLogic:
//			DataContainerInfo, ResourceUtil

public class DataContainerInfoFactory
{

	/**
	 * The util gets no resource store here; newInstance(ResourceStore) is the way to supply one.
	 */
	private DataContainerInfoFactory()
	{
		util = null;
		util = new ResourceUtil(null);
	}

	private DataContainerInfoFactory(ResourceStore store)
	{
		util = null;
		util = new ResourceUtil(store);
	}

	public DataContainerInfo createDataContainerInfo(IDataContainer container, IDataContainer parentContainer, boolean includeChildren, boolean onlyInheritDataDc)
	{
		util.initialize();
		DataContainerInfoCondition condition = new DataContainerInfoCondition();
		condition.setCollectTemplateResource(true);
		condition.setIncludeChildrenDC(includeChildren);
		condition.setOnlyInheritDataDc(onlyInheritDataDc);
		condition.setInitializeRsc(false);
		condition.setInitializeDatasetRsc(false);
		// parentContainer goes in both as the data container and, cast to JetObject, as the
		// object, with no universe or report; the cast throws ClassCastException if it is not a
		// JetObject.
		util.parseContainer(null, null, container, parentContainer, (JetObject)parentContainer, condition);
		util.clear();
		return util.getRootInfo();
	}

	public DataContainerInfo createDataContainerInfo(JetRptObject object, boolean includeChildren, boolean onlyInheritDataDc)
	{
		// Resolves to the six-argument JetObject overload with initializeRsc false, which then
		// forwards with template collection on.
		return createDataContainerInfo((JetUUniverse)null, (IReport)null, object, includeChildren, onlyInheritDataDc, false);
	}

	public DataContainerInfo createDataContainerInfo(JetUUniverse universe, IReport report, IDataContainer container, JetObject object, boolean includeChildren, boolean onlyInheritDataDc, boolean initializeRsc)
	{
		util.initialize();
		IDataContainer dc = null;
		// A non-container object is mapped to its data container through the data container logic,
		// with true as the second argument.
		if(object instanceof IDataContainer)
			dc = (IDataContainer)object;
		else
			dc = ObjectLogicFactory.getDataContainerLogic().getDataContainer(object, true);
		DataContainerInfoCondition condition = new DataContainerInfoCondition();
		condition.setCollectTemplateResource(true);
		condition.setIncludeChildrenDC(includeChildren);
		condition.setOnlyInheritDataDc(onlyInheritDataDc);
		condition.setInitializeRsc(initializeRsc);
		// One argument drives both initialize flags; isInitializeRsc also needs the template bit
		// set above, which is on here.
		condition.setInitializeDatasetRsc(initializeRsc);
		util.parseContainer(universe, report, container, dc, object, condition);
		util.clear();
		return util.getRootInfo();
	}

	public DataContainerInfo createDataContainerInfo(JetUUniverse universe, IReport report, JetObject object, boolean includeChildren, boolean onlyInheritDataDc, boolean initializeRsc)
	{
		return createDataContainerInfo(universe, report, object, includeChildren, onlyInheritDataDc, true, initializeRsc);
	}

	public DataContainerInfo createDataContainerInfo(JetUUniverse universe, IReport report, JetObject object, boolean includeChildren, boolean onlyInheritDataDc, boolean collectTemplateResource, boolean initializeRsc)
	{
		// A null object returns null before the util is touched, so neither initialize nor clear
		// runs.
		if(object == null)
			return null;
		DataContainerInfoCondition condition = new DataContainerInfoCondition();
		condition.setCollectTemplateResource(collectTemplateResource);
		condition.setIncludeChildrenDC(includeChildren);
		condition.setOnlyInheritDataDc(onlyInheritDataDc);
		condition.setInitializeRsc(initializeRsc);
		condition.setInitializeDatasetRsc(initializeRsc);
		return createDataContainerInfo(universe, report, object, condition);
	}

	public DataContainerInfo createDataContainerInfo(JetUUniverse universe, IReport report, JetObject object, DataContainerInfoCondition condition)
	{
		if(object == null)
			return null;
		util.initialize();
		IDataContainer dc = null;
		if(object instanceof IDataContainer)
			dc = (IDataContainer)object;
		else
			dc = ObjectLogicFactory.getDataContainerLogic().getDataContainer(object, true);
		// linkContainer is looked up only when the object is itself a data container; for any
		// other object it stays null, and the looked-up container goes in the dc slot instead.
		IDataContainer linkContainer = null;
		if(dc == object)
			linkContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject)dc, true);
		util.parseContainer(universe, report, linkContainer, dc, object, condition);
		util.clear();
		return util.getRootInfo();
	}

	public static DataContainerInfoFactory newInstance()
	{
		return new DataContainerInfoFactory();
	}

	public static DataContainerInfoFactory newInstance(ResourceStore store)
	{
		return new DataContainerInfoFactory(store);
	}

	public ResourceUtil getResourceUtil()
	{
		return util;
	}

	/**
	 * Package-visible and also returned by getResourceUtil, so outside code reaches the same util
	 * every create call reuses.
	 */
	ResourceUtil util;
}
