/*
 * Builds, once at construction, a flat array holding the main report view engine and every
 * subreport engine reachable from it, then finds the subreport engine built for a given subreport
 * object. collectEngines expands each engine in turn through its view center's shared subreport
 * set engines and its exclusive subreport engines. load scans that fixed array, so engines created
 * after construction are never found.
 */
package jet.rptservice.util;

import java.util.ArrayList;
import java.util.Vector;

import jet.report.JetRptSubReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;

public class SubRptEngineLoader implements ITemplateLoader {
	private JReportEngine[] engines;
	public SubRptEngineLoader(JReportEngine mainReportViewEngine){
		if(mainReportViewEngine == null){
			throw new NullPointerException("main report view engine is null.");
		}
		engines = collectEngines(mainReportViewEngine);
	}
	public JSubReportEngine load(
			
			JetRptSubReport subReport) {
		for(int i=0;i<engines.length;i++){
			if(engines[i] instanceof JSubReportEngine
					&&engines[i].getReportViewCenter().getInitialSubReport() == subReport){
				return (JSubReportEngine)engines[i];
			}
		}
		return null;
	}
	
	private JReportEngine[] collectEngines(JReportEngine mainReportViewEngine){
		ArrayList<JReportEngine> engineList = new ArrayList<JReportEngine>();
		engineList.add(mainReportViewEngine);
		// The size is read again on each pass, so engines appended inside the loop are expanded
		// too, reaching nested subreports at any depth in breadth-first order.
		for(int i=0;i<engineList.size();i++){
			ReportViewCenter center = engineList.get(i).getReportViewCenter();
			JSubRptSetEngine[] sharedSubEngines = center.getSharedSubEngines();
			if(sharedSubEngines!=null){
				for(int j=0;j<sharedSubEngines.length;j++){
					Vector engines = sharedSubEngines[j].getAllReportViewEngines();
					if(engines != null && !engines.isEmpty()){
						engineList.addAll(engines);
					}
				}	
			}
			JSubReportEngine[] exclusiveSubEngines = center.getExclusiveSubEngines();
			if(exclusiveSubEngines!=null){
				for(int k=0;k<exclusiveSubEngines.length;k++){
					engineList.add(exclusiveSubEngines[k]);
				}
			}
			
		}
		return engineList.toArray(new JReportEngine[engineList.size()]);
	}
}
