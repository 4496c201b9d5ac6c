package jet.rptservice.util;

import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.report.JetRptReportBody;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;

public class InfoTools {

	/**
	 * Combine the content info and runtime content info, fetch the container's content info. 
	 */
	public static DataContainerDirectInfo getCombinContainerDirectInfo(String containerID,
			ReportFullInfo info, ReportDirectInfo directInfo){
		// The combined full info wins. The direct info is used only when info is null or has no
		// entry for containerID. If both are null the result is null.
		DataContainerDirectInfo ci = null;
		if (info != null) {
			ci = info.getCombineContainerDirectInfo(containerID);
		}		
		if (ci == null && directInfo != null) {		
			ci = directInfo.getContainerDirectInfo(containerID);		
		}		
		return ci;
	}
	
	/**
	 * find a fit IDataContainer node from a ReportDirectInfo,
	 * from <param>jetObj</param> to its ancestors, to search,
	 * until the report body or a container without real data inheritance
	 * @return a DataContainer which has information in DirectInfo,
	 * if all ancestors is not conformity, return null 
	 */
    public static IDataContainer getfitDataContainerNodeFromRptDirectInfo(
			JetObject jetObj, ReportDirectInfo info) {
		IDataContainer dataContainer = null;
		JetObject currentNode = jetObj;
		// Walks outward from jetObj. A non-container object is first replaced by its enclosing
		// container; after that, each container is replaced by its own parent container.
		while (currentNode != null) {
			IDataContainer cdc;
			if (currentNode instanceof IDataContainer) {
				cdc = (IDataContainer) currentNode;
			} else {
				cdc = ObjectLogicFactory.getDataContainerLogic().getDataContainer(currentNode, true);
			}
			
			// info must be non-null; it is dereferenced on every container that is found.
			if (cdc != null && null != info.getContainerDirectInfo(cdc.getInstName())) {
				dataContainer = cdc;
				break;
			}
			
			// The search ends, returning null, at the report body or at a container that does not
			// inherit real data.
			if (cdc instanceof JetRptReportBody
					|| !ReportTools.isRealDataInherit(cdc)) {
				break;
			}
			currentNode = (JetObject) ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject) cdc, true);
		}
		return dataContainer;
	}
	
	/**
	 * find a fit IDataContainer node from a ReportFullInfo,
	 * from <param>jetObj</param> to its ancestors, to search,
	 * until the report body or a container without real data inheritance
	 * @return a DataContainer which has information in FullInfo,
	 * if all ancestors is not conformity, return null 
	 */
    public static IDataContainer getfitDataContainerNodeFromRptFullInfo(
			JetObject jetObj, ReportFullInfo info) {
		// Same outward walk as the direct-info variant, but matches on full info entries.
		IDataContainer dataContainer = null;
		JetObject currentNode = jetObj;
		while (currentNode != null) {
			IDataContainer cdc;
			if (currentNode instanceof IDataContainer) {
				cdc = (IDataContainer) currentNode;
			} else {
				cdc = ObjectLogicFactory.getDataContainerLogic().getDataContainer(currentNode, true);
			}
			
			if (cdc != null && null != info.getContainerFullInfo(cdc.getInstName())) {
				dataContainer = cdc;
				break;
			}
			
			if (cdc instanceof JetRptReportBody
					|| !ReportTools.isRealDataInherit(cdc)) {
				break;
			}
			currentNode = (JetObject) ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject) cdc, true);
		}
		return dataContainer;
	}
}
