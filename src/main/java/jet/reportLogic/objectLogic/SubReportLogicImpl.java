/*
 * Builds and reshapes sub-report objects and the link and return-value containers they hold. Each
 * create method makes a new object and hands it to the matching format method, which removes old
 * children through the basic component logic, adds the supplied children in list order and then
 * sets the name properties. The group field mapping is read and written on the sub-report's own
 * mapping property.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.naming.EnumerationConstant;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValueContainer;

/**
 * Please design new interface as package access class: 
 * 1st, if report veneer has behaviours to call (added or changed) specific Resource, for example, 
 * when dropping new report onto report canvas from browse panel of jet desktop, 
 * if this report depending on a mapping table, matched mapping table should be dropped to Resource list as well;
 *
 * 2nd, if a method is added or changed, this file should be changed at sametime.
 *
 * 3rd, to be safety, define outter interface as your declaration before you write code.
 */
class SubReportLogicImpl extends DataContainerLogicImpl implements SubReportLogic{
	/**
	 * An empty display name is passed, so the result is the same as calling the seven-argument
	 * overload with "".
	 */
	public JetRptSubReport createSubReport(String subrptName, String reportName, String viewName, List subRptComps, List paramlinks, List retrunvalues){
		return createSubReport(subrptName, reportName, viewName, "", subRptComps, paramlinks, retrunvalues);		
	}

	public JetRptSubReport createSubReport(String subrptName, String reportName, String viewName, String subrptDispName, List subRptComps, List paramlinks, List retrunvalues){
		JetRptSubReport target = new JetRptSubReport();
		// The new sub-report is made editable and given the second postfix entry before
		// formatting, so formatting only fills in children and names.
		target.setEditable();
		target.postfix.set(EnumerationConstant.SUBREPORT_POSTFIX_NAMES[1]);
		return formatSubReport(target, subrptName, reportName, viewName, subrptDispName, subRptComps, paramlinks, retrunvalues);
	}

	
    public JetRptSubLinkContainer createSubLinkContainer(List vMappings, Vector arrtarobjectnames){
    	return formatSubLinkContainer(new JetRptSubLinkContainer(), vMappings, arrtarobjectnames);
    }

    public JetRptSubReturnValueContainer createSubReturnValueContainer(List vMappings, String retrunvaluename){
    	return formatSubReturnValueContainer(new JetRptSubReturnValueContainer(), vMappings, retrunvaluename);
    }


	/**
	 * An empty display name is passed, which overwrites any display name already on the given
	 * sub-report.
	 */
	public JetRptSubReport formatSubReport(JetRptSubReport subReport, String subrptName, String reportName, String viewName, List subRptComps, List paramlinks, List retrunvalues){
		return formatSubReport(subReport, subrptName, reportName, viewName, "", subRptComps, paramlinks, retrunvalues);
	}
	
	public JetRptSubReport formatSubReport(JetRptSubReport subReport, String subrptName, String reportName, String viewName, String subrptDispName, List subRptComps, List paramlinks, List retrunvalues){
		// The loop runs over a copy of the child list, so removing children during the loop does
		// not shift the indices still to be visited.
		Vector vchildrens = (Vector)subReport.getChildren().clone();
		JetRptSubReturnValueContainer childobject = null;
		
		for(int i = 0; i < vchildrens.size(); i++){
			Object obj = vchildrens.get(i);
			// The test compares exact classes, so only direct instances of these three types are
			// removed; subclasses and all other children stay attached.
			if(obj.getClass() == JetRptSubLinkContainer.class ||obj.getClass() == JetRptParamLink.class ||obj.getClass() == JetRptSubReturnValueContainer.class ){
				ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)obj);
			}
		}
		
		// Components, then parameter links, then return values are added in that order; passing
		// null for any of the three lists throws a NullPointerException at size().
		for(int j = 0; j < subRptComps.size(); j++){
			ObjectLogicFactory.getBasicComponentLogic().add(subReport, (JetObject)subRptComps.get(j));
		}
		
		for(int j = 0; j < paramlinks.size(); j++){
			ObjectLogicFactory.getBasicComponentLogic().add(subReport, (JetObject)paramlinks.get(j));
		}
		
		for(int j = 0; j < retrunvalues.size(); j++){
			ObjectLogicFactory.getBasicComponentLogic().add(subReport, (JetObject)retrunvalues.get(j));
		}
		
		// The name properties are set only after the children have been replaced.
		subReport.reportSet.set(subrptName);
		subReport.report.set(reportName);
		subReport.view.set(viewName);
		subReport.subDispName.set(subrptDispName);
		return subReport;		
	}
	

	public JetRptSubReturnValueContainer formatSubReturnValueContainer(JetRptSubReturnValueContainer target, List vMappings, String retrunvaluename){	
		// Unlike formatSubReport, every child is removed here, whatever its class, before the
		// mappings are added.
		Vector vchildren = (Vector)target.getChildren().clone();		
		for(int i = 0; i < vchildren.size(); i++){
			JetObject jetobject = (JetObject)vchildren.get(i);
			ObjectLogicFactory.getBasicComponentLogic().remove(jetobject);
		}
		for(int j = 0; j < vMappings.size(); j++){
			ObjectLogicFactory.getBasicComponentLogic().add(target, (JetObject)vMappings.get(j));
		}
		target.returnValueComponent.set(retrunvaluename);
		return target;
	}


	public JetRptSubLinkContainer formatSubLinkContainer(JetRptSubLinkContainer target, List vMappings, Vector arrtargets){
		Vector vchildren = (Vector) target.getChildren().clone();		
		for(int i = 0; i < vchildren.size(); i++){
			JetObject jetobject = (JetObject) vchildren.get(i);
			ObjectLogicFactory.getBasicComponentLogic().remove(jetobject);
		}
		for(int j = 0; j < vMappings.size(); j++){
			ObjectLogicFactory.getBasicComponentLogic().add(target, (JetObject)vMappings.get(j));
		}	
		// The whole vector of target names is stored in the property as one value.
		target.targetCompInst.set(arrtargets);
		return target;
	}
	
	public void setSubreportGroupFieldMapping(JetRptSubReport report, Map mapping){
		report.vAvlGrpFldsMap.setMappingHash(mapping);
	}
	public Map getSubreportGroupFieldMapping(JetRptSubReport report){
		return report.vAvlGrpFldsMap.getMappingHash();
	}

}
