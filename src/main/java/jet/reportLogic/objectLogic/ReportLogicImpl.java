/*
 * Answers questions about a report's component tree and makes a few kinds of change to it: views,
 * the fields, formulas and parameters it uses, web controls inside and outside forms, subreports
 * and linked reports loaded from disk, bursting schemas, chart bindings, fonts and data
 * containers. Most queries do one of two things. They walk the tree with TreeIterater or the
 * inherited basicComponentLogic, or they build a DataContainerInfo over the report body and ask it
 * for resources. Changes go through basicComponentLogic add and remove. The class declares no
 * fields, so each result depends only on the arguments and the trees they reach.
 */
package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import com.mirevo.resstore.MemoryStore;
import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.util.JRLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.expression.IExpression;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.ireport.IRptBody;
import jet.jetc.ReadFailureException;
import jet.lc.LCObject;
import jet.lc.impl.JetLCObject;
import jet.report.JetRptBnFilterCtrlContainer;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptForm;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptParamForm;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptView;
import jet.report.SubReportLinks;
import jet.report.bursting.JetRptBurstingSchema;
import jet.report.chart.JetRptChartPlatform;
import jet.report.link.OldLinkFuncUtil;
import jet.report.mode.common.RptRenderer;
import jet.report.navigation.JetRptNavigationItem;
import jet.report.ole.JetRptOLEObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.GetResourceCondition;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.FontSets;
import jet.util.TreeIterater;

/**
 * Stateless logic over JetRptReport and IReport objects. Several methods cast an IReport to
 * JetObject, so callers must pass objects that are also components.
 */
class ReportLogicImpl extends ContainerLogicImpl implements ReportLogic
{
  public void setCurrentView(JetRptReport report, String viewName)
  {
  	report.setCurViewName(viewName);
  }

  public JetRptView getView(JetRptReport report, String viewName)
  {
  	return report.getViewObject(viewName);
  }

  public JetRptView getCurrentView(JetRptReport report)
  {
  	return report.getCurrentViewObject();
  }

  /**
   * The view is added into the container returned by report.getViews(), not into the report
   * itself, and whatever add returns is cast back to a view.
   */
  public JetRptView addView(JetRptReport report,JetRptView view)
  {
    return (JetRptView)basicComponentLogic.add(report.getViews(),view);
  }

  
  /**
   * Detaches the view from its current parent through basicComponentLogic and returns what that
   * call returns.
   */
  public JetRptView removeView(JetRptReport report, JetRptView view)
  {
     return (JetRptView)basicComponentLogic.remove(view);
  }

  public JetRptView createView()
  {
    return new JetRptView();
  }
  
  /**
   * Returns null when the report has no body. Otherwise it builds a DataContainerInfo over the
   * body with the flags true, false, true and asks it for database fields. The next two methods
   * follow the same pattern and differ only in the final query.
   */
  public List getDbFields(JetUUniverse universe,JetRptReport report)
  {
    JetRptReportBody rptBody = report.getRptBody();
    if(rptBody == null)
      return null;
    DataContainerInfo dataInfo = DataContainerInfoFactory.newInstance()
      .createDataContainerInfo(universe,report,rptBody,true,false,true);
    return dataInfo.getDbFields(true);
  }
  /**
   * Same info as getDbFields, but returns the resource entities behind the database fields rather
   * than the field list.
   */
  public List getDbFieldResources(JetUUniverse universe,JetRptReport report)
  {
    JetRptReportBody rptBody = report.getRptBody();
    if(rptBody == null)
      return null;
    DataContainerInfo dataInfo = DataContainerInfoFactory.newInstance()
      .createDataContainerInfo(universe,report,rptBody,true,false,true);
    return dataInfo.getEntityForDbFields(true);
  }
  
  
  /**
   * Formula names come from the same body-level DataContainerInfo; a report without a body yields
   * null rather than an empty list.
   */
  public List getFmlNames(JetUUniverse universe,JetRptReport report)
  {
  	JetRptReportBody rptBody = report.getRptBody();
  	
    if(rptBody == null)
    	return null;
    	
    DataContainerInfo dataInfo = DataContainerInfoFactory.newInstance()
      .createDataContainerInfo(universe,report,rptBody,true,false,true);
    
    return dataInfo.getFmlNames(true);
  }

  /**
   * Starts from the distinct column names of the report's DB fields, then appends every parameter
   * key. Direct parameters are included and web (ref) parameters are not. Keys are not checked
   * against the column names. With columns [A, B] and parameters {B, P}, B appears twice, and the
   * parameter part follows Hashtable key order.
   */
  public Vector getDirRefResouceNames(JetUUniverse universe,JetRptReport report)
  {
  	Hashtable hash = getParameters(universe,report,true,false);
  	
  	Vector refDirs = getDirRefRptDbNames(report);
  	
  	Enumeration values = hash.keys();
  	while(values.hasMoreElements())
  	{
   		Object o = values.nextElement();
    	refDirs.add(o);	
		}
		return refDirs;
  }

  /**
   * Each column name is kept once, in the order of its first DB field in the tree walk. Fields are
   * found anywhere under the report, not just in its body.
   */
  public Vector getDirRefRptDbNames(JetRptReport report)
  {
    Vector names = new Vector();
    List dbFields = getAllRptDBFields(report);
    for(int i=0;i<dbFields.size();i++)
    {
      String name = ((JetRptDBField)dbFields.get(i)).columnName.get();
      if(!names.contains(name))
        names.add(name);
    }
    return names;
  }
  
  /**
   * Returns null when there is no body; otherwise names of parameters that appear in return
   * values.
   */
  public Vector getRtnVlParamNames(JetUUniverse universe,JetRptReport report)
  {
    JetRptReportBody rptBody = report.getRptBody();
    if(rptBody == null)
      return null;
    DataContainerInfo dataInfo = DataContainerInfoFactory.newInstance()
      .createDataContainerInfo(universe,report,rptBody,true,false,true);
    return dataInfo.getParamNamesInReturnValue(true);
  }

   
  /**
   * Unlike the methods above, the DataContainerInfo is built over the report object itself rather
   * than its body. Built-in-logic ref parameters, ordinary parameters and anonymous parameters are
   * always requested. Ref parameters are requested only when containsWebParameters is true. The
   * result maps each name to its ParamDesc.
   */
  public Hashtable getParameters(JetUUniverse universe, IReport report, boolean containsDirectParameters, boolean containsWebParameters)
  {
    DataContainerInfo dataInfo = DataContainerInfoFactory.newInstance()
      .createDataContainerInfo(universe, report, (JetObject)report, true, false, true);
		
    GetResourceCondition condition = new GetResourceCondition(false);
    condition.setIncludeBLRefParameter(true);
    condition.setIncludeParameter(true);
    condition.setIncludeRefParameter(containsWebParameters);
    condition.setIncludeAnonymousParmeter(true);
		
    Hashtable ret = new Hashtable();
    collectParameters(ret, dataInfo, condition, containsDirectParameters);
    return ret;
  }

  /**
   * Later sources overwrite earlier ones for the same key. Plain resources come first, then data
   * set resources, then data set query resources when direct parameters are wanted. Only values
   * that are JetUParameter are kept, converted to ParamDesc. Entries from other queries are merged
   * last and win any clash.
   */
  private void collectParameters(Hashtable ret, DataContainerInfo di, GetResourceCondition condition, boolean containsDirectParameters)
  {
  	
    Map paramsMap = di.getResources(true, condition);
    paramsMap.putAll(di.getDataSetResources(true, condition));
    if(containsDirectParameters)
      paramsMap.putAll(di.getDataSetQueryResources(true, condition)); 
    
    // Iterates over a copy of the key set, so the loop does not read the live key view of
    // paramsMap while looking up values.
    for(Iterator itor = new Vector(paramsMap.keySet()).iterator(); itor.hasNext();)
    {
      String key = (String)itor.next();
      Object obj = paramsMap.get(key);
      
      if(obj instanceof JetUParameter)
        ret.put(key, ((JetUParameter)obj).getParamDesc());
    }
    
    Map ps = di.getOtherQueryParameters(true);
    
    // Each value here is itself a map, keyed per query. All of its entries go straight into ret
    // without the JetUParameter filter used above.
    for(Iterator itor = ps.entrySet().iterator(); itor.hasNext();)
    {
    	Map.Entry e = (Map.Entry)itor.next();
    	Map pl = (Map)e.getValue(); 
    	ret.putAll(pl);
    }
  }

  /**
   * Does nothing if either map is null. Every entry of toCopy overwrites the same key in origin,
   * and keys must be Strings or the cast fails.
   */
  private void copyMap(Map origin, Map toCopy)
  {
    if(origin == null || toCopy == null)
      return;
    Set keys = toCopy.keySet();
    Iterator itor = keys.iterator();
    while(itor.hasNext())
    {
      String key = (String)itor.next();
      origin.put(key, toCopy.get(key));
    }
  }
  
  /**
   * Returns null without a body. This uses the eight-argument DataContainerInfo factory. With
   * containsDirectParameters false, cascading parameters that are not direct query parameters are
   * dropped from the full set.
   */
  public Hashtable getQueryParameters(JetUUniverse universe, JetRptReport report, boolean containsDirectParameters)
  {
    JetRptReportBody rptBody = report.getRptBody();
    if(rptBody == null)
      return null;
    DataContainerInfo dataInfo = DataContainerInfoFactory.newInstance()
      .createDataContainerInfo(universe, report, rptBody, true, false, false, true);
    if(containsDirectParameters)
    	return dataInfo.getQueryParameters(dataInfo, true);
    return removeCascadingNotInDirect(dataInfo.getQueryParameters(dataInfo, true), dataInfo.getDirectQueryParameters(dataInfo, true));
  }
    /**
     * Edits paramsTotal in place and returns it. Non-cascading entries always stay. For example,
     * total {A cascading, B cascading, C plain} with direct {B} leaves {B, C}. Every value must be
     * a ParamDesc.
     */
    private Hashtable removeCascadingNotInDirect(Hashtable paramsTotal, Hashtable paramsDirect)
  	{
    	Enumeration iter = paramsTotal.keys();
    	while(iter.hasMoreElements())
    	{
      	String key = (String)iter.nextElement();
      	ParamDesc pd = (ParamDesc)paramsTotal.get(key);
      	if(pd.isCascading() && !paramsDirect.containsKey(key))
        	paramsTotal.remove(key);
    	}
    	return paramsTotal;
  	}
 
  public List getUsedDataSet(JetRptReport report)
  {
    return report.getUsedDataSet();
  }

  /**
   * Keeps each subreport component whose reportSet, report and view assemble into a non-empty
   * name. Components with an empty assembled name are skipped, and the contains check keeps each
   * one only once, in tree walk order.
   */
  public List getAllSubReport(IReport report)
  {
    Vector subReports = new Vector();
    TreeIterater itor = new TreeIterater(report,false);
    JetObject child;
    while((child = (JetObject)itor.next())!=null)
    {
      if(child instanceof JetRptSubReport)
      {
        JetRptSubReport sub = (JetRptSubReport)child;
        String subName = OldLinkFuncUtil.assembleRptName(sub.reportSet.get(),sub.report.get(), sub.view.get());
        if(subName != null && !subName.equals(""))
          if(!subReports.contains(sub))
            subReports.add(sub);
      }
    }
    return subReports;
  }
  /**
   * Only the body matters here: universe and report are passed to the factory as null, and a
   * report without a body returns null.
   */
  public List getMappingFields(JetRptReport report)
  {
  	JetRptReportBody rptBody = report.getRptBody();
  	if(rptBody == null)
  		return null;
    DataContainerInfo dataInfo = DataContainerInfoFactory.newInstance()
    	.createDataContainerInfo(null,null,rptBody,true,false,false);
    return dataInfo.getMappingNames(true);
  }

  /**
   * Every JetRptDBField descendant of the report, in the order basicComponentLogic collects them.
   */
  public List getAllRptDBFields(IReport report)
  {
    Vector result = new Vector();
    basicComponentLogic.getAllPosterityComponentByClass((JetObject)report,JetRptDBField.class,result);
    return result;
  }
  
  public List getAllForms(IReport report)
  {
  	return getAllForms(report, 0);
  }
  
  /**
   * place picks where to look. 0 searches the whole report and 1 searches the body plus each page
   * panel that is a direct child of a JetRptReport. 2 searches the configuration object, via
   * getConfiguration for a JetRptReport and otherwise the LCObject cast with getConfigration. Any
   * other value returns an empty vector.
   */
  protected List getAllForms(IReport report,int place)
  {
  	Vector forms = new Vector();
  	switch(place)
  	{
  		case 0:
  			basicComponentLogic.getAllPosterityComponentByClass((JetObject)report,JetRptForm.class,forms);
  			break;
  		case 1:
  		{
  			basicComponentLogic.getAllPosterityComponentByClass(
  				(JetObject)report.getIRptBody(),JetRptForm.class,forms);
  			if(place==1&&report instanceof JetRptReport)
  			{
	  			Vector cs = ((JetRptReport)report).getChildren();
	  			for(Object c:cs) {
		  			if(c instanceof JetRptPagePanel) {
		  				basicComponentLogic.getAllPosterityComponentByClass(
		  					(JetRptPagePanel)c,JetRptForm.class,forms);
		  			}
		  		}
  			}
  			break;
  		}
  		case 2:
  		{
  			JetObject content = (JetObject)(report instanceof JetRptReport?
  				((JetRptReport)report).getConfiguration():((LCObject)report).getConfigration());
  			basicComponentLogic.getAllPosterityComponentByClass(content,JetRptForm.class,forms);
  			break;
  		}
  	}
    
    return forms;
  }

  /**
   * All fields in the report minus those reached under any form (place 0). If the report holds
   * fields F1, F2 and F3 and F2 sits in a form, the result is [F1, F3]. Each in-form occurrence
   * removes one matching entry.
   */
  public List getAllRptFieldsNotInForm(IReport report)
  {
  	List forms = getAllForms(report);
  	Vector fields = collectRptFields((JetObject)report);
  	Vector inFormFields = new Vector();
  	for(int i=0;i<forms.size();i++)
  	{
  		inFormFields.addAll(collectRptFields((JetRptForm)forms.get(i)));
  	}
  	for(int i=0;i<inFormFields.size();i++)
  	{
  		Object o = inFormFields.elementAt(i);
  		if(fields.contains(o))
   			fields.remove(o);
  	}
  	return fields;
  }

  /**
   * Collects every JetRptField the tree walk from comp yields, in walk order, with no
   * de-duplication.
   */
  private Vector collectRptFields(JetObject comp)
  {
  	Vector v = new Vector();
    TreeIterater itor = new TreeIterater(comp,false);
    JetObject child;
    while((child = (JetObject)itor.next())!=null)
    {
      if(child instanceof JetRptField)
      	v.add((JetRptField)child);
    }
    return v;
  }

  public List getAllWebControlsInForm(JetRptForm form)
  {
  	return collectWebControls(form);
  }

  
  
  public List getAllWebControlsInForm(IReport report)
  {
  	return getAllWebControlsInForm(report,0);
  }
  
  /**
   * Concatenates the web controls of every form found for place; a control reached from two forms
   * appears twice.
   */
  public List getAllWebControlsInForm(IReport report,int place)
  {
  	List forms = getAllForms(report,place);
  	Vector fields = new Vector();
  	for(int i=0;i<forms.size();i++)
  		fields.addAll(collectWebControls((JetRptForm)forms.get(i)));
  	return fields;
  }

  public List getAllWebControlsNotInForm(IReport report)
  {
  	return getAllWebControlsNotInForm(report,0);
  }
  /**
   * Works in three steps. It collects every web control under the root chosen by mode, then
   * removes those a form contains, then drops fields whose parent's parent's parent is a
   * JetRptParamForm. Both collections must use the same mode so the subtraction compares the same
   * region of the tree.
   */
  public List getAllWebControlsNotInForm(IReport report,int mode)
  {
  	List forms = getAllForms(report,mode);
  	Vector ctrls = collectNotInForm(report,mode);
  	
  	Vector fcols = new Vector();
  	for(int i=0;i<forms.size();i++)
  		fcols.addAll(collectWebControls((JetRptForm)forms.get(i)));
  	for(int i=0;i<fcols.size();i++)
  	{
  		Object o = fcols.elementAt(i);
  		if(ctrls.contains(o))
   			ctrls.remove(o);
  	}
  	
  	int i=0;
  	// After a removal the index is not advanced, because the next element has shifted into slot i.
  	// With [a, b, c], removing b at index 1 puts c at index 1, which is checked next.
  	while(i<ctrls.size())
  	{
  		Object o = ctrls.elementAt(i);
  		if(o instanceof JetRptField)
  		{
  			JetRptField f = (JetRptField)o;
  			// Each hop checks for null, so a field too close to the root ends with p null. It then
  			// fails the instanceof test and is kept.
  			JetObject p = (JetObject)f.getParent();
  			p = p==null?null:(JetObject)p.getParent();
  			p = p==null?null:(JetObject)p.getParent();
  			if(p instanceof JetRptParamForm)
  			{
  				ctrls.remove(o);
  				continue;
  			}
  		}
  		i++;
  	}
  	return ctrls;
  }

  /**
   * For a form, this uses the objects FormLogic reports the form contains rather than a tree walk.
   * Any other component is walked and each web control in it is kept.
   */
  private Vector collectWebControls(JetObject comp)
  {
  	Vector v = new Vector();
  	if(comp instanceof JetRptForm)
  	{
  		Vector cs = ObjectLogicFactory.getFormLogic().getFromContainObjects((JetRptForm)comp);
    	for(int i=0;i<cs.size();i++)
    	{
    		JetObject c = (JetObject)cs.elementAt(i);
        	if(isWebControl(c))
        		v.add(c);
    	}
  	}
  	else
  	{	
	    TreeIterater itor = new TreeIterater(comp,false);
	    JetObject child;
	    while((child = (JetObject)itor.next())!=null)
  		{
	        if(isWebControl(child))
   				v.add(child);
  		}
  	}
    return v;
  }
  
  /**
   * The root is chosen by mode exactly as in getAllForms, and an unknown mode returns an empty
   * vector. Mode 1 also walks page panels that are direct children of a JetRptReport, mirroring
   * getAllForms place 1.
   */
  private Vector collectNotInForm(IReport report,int mode)
  {
  	Vector v = new Vector();
    JetObject root;
    switch(mode)
    {
  		case 0:
  			root = (JetObject)report;
  			break;
  		case 1:
  			root = (JetObject)report.getIRptBody();
  			break;
  		case 2:
  			root = (JetObject)(report instanceof JetRptReport?
  				((JetRptReport)report).getConfiguration():((LCObject)report).getConfigration());
  			break;
  		default:
  			return v;
  	}
	    TreeIterater itor = new TreeIterater(root,false);
	    JetObject child;
	    while((child = (JetObject)itor.next())!=null)
  		{
	        if(isWebControl(child))
   				v.add(child);
  		}
  	
  	if(mode==1 && report instanceof JetRptReport) {
		Vector cs = ((JetRptReport)report).getChildren();
		for(Object c:cs) {
			if(c instanceof JetRptPagePanel) {
				itor = new TreeIterater((JetRptPagePanel)c,false);
				while((child = (JetObject)itor.next())!=null) {
					if(isWebControl(child))
						v.add(child);
				}
			}
		}
  	}
  	
    return v;
  }

  /**
   * Candidates are multi-value containers, or fields whose direct parent is not one, so a
   * container counts once rather than through each of its fields. Because && binds tighter than
   * ||, the parent test applies only to the field case. A candidate with no current renderer
   * returns false at once, before the ref-parameter and navigation checks.
   */
  private boolean isWebControl(JetObject comp)
  {
  	if(comp instanceof JetRptMultiValueContainer ||
      comp instanceof JetRptField && !(comp.getParent() instanceof JetRptMultiValueContainer)) 
    {
	  	RptRenderer r = ObjectLogicFactory.getModeRendererLogic()
	  		.getComponentCurrentRenderer(comp);
  		if(r == null)
  			return false;
	  	int type = r.getRenderType();
	  	// render types that always count as web controls
  		if(type == 12 || type == 13 ||
  			type == 10 || type == 14 ||
  			type == 7 || type == 8 || 
  			type == 9 || type == 5 ||
  			type == 4)
	  		return true;
	  	// For these two render types the control counts when no SpecialID property exists or when
	  	// it equals 0. A SpecialID of any other value excludes it. Other render types fall through
	  	// to the final check.
	  	if(type == 11 || type == 6) {
  			JetNumber jn = (JetNumber)r.getRenderPropertyByName("SpecialID");
  			if(jn != null)
  				return jn.intValue()==0||jn.intValue()==0;
	  		return true;
  		}
  	}
  	// Reference parameter fields and navigation items count regardless of renderer.
  	if((comp instanceof JetRptRefParameterField) ||
          (comp instanceof JetRptNavigationItem))
       return true;
    return false;
  }
  
  
  /**
   * Subreport components are resolved through their reportSet, report and view properties, and
   * fields through their link property. Any other object yields null.
   */
  public JetRptReport getSubOrLinkReport(MemoryStore ms,JetUUniverse universe,JetRptObject subReport)
  {
  	if(subReport instanceof JetRptSubReport)
  		return loadSubReport(ms,universe,(JetRptSubReport)subReport);
  	if(subReport instanceof JetRptField)
  		return loadLinkedReport(ms,(JetRptField)subReport);
    return null;
  }
  
  /**
   * The base directory comes from the tree root: the report set of a root report, or a root report
   * set's own path. Any other root, or a null path, returns null.
   */
  private JetRptReport loadSubReport(MemoryStore ms,JetUUniverse universe,JetRptSubReport subReport) {
        String reportSet = subReport.reportSet.get();
        String report = subReport.report.get();
        String view = subReport.view.get();
      JetRptReport subReportSystem = null;
      
    JetRptObject root = (JetRptObject)JetObject.getRoot(subReport);
    JetRptReportSet reportSetObj = null;
    Object loadKey = null;
    String basePath = null;
    if(root instanceof JetRptReport)
    {
      basePath = ((JetRptReport)root).getReportset().getPath();
    }
    else if(root instanceof JetRptReportSet)
    {
      basePath = ((JetRptReportSet)root).getPath();
    }
   	if(basePath == null)
   		return null;
      try
      {
      // The path is built by string concatenation, so basePath must end with a separator. "/rpts/"
      // plus "sales.cls" gives "/rpts/sales.cls". Setting the loaded set's path to basePath lets
      // subreports inside it find the same directory through getPath.
      reportSetObj = ReportTools.loadReportSet(basePath+reportSet,null,false,universe,ms);
        reportSetObj.setPath(basePath);
      }
      catch(ResourceNotFoundException e)
      {
          // Each of the three load failures is logged only when level-6 tracing is on, and it
          // always returns null instead of propagating.
          if(JRLog.isTrace(6))
              JRLog.trace(6,2210006,e);
          return null;
      }     
      catch(ResourceLoadException e)
      {
          if(JRLog.isTrace(6))
              JRLog.trace(6,2210006,e);
          return null;
      }     
      catch(ReadFailureException e)
      {
          if(JRLog.isTrace(6))
              JRLog.trace(6,2210006,e);          
          return null;
      }
      subReportSystem = reportSetObj.getReportView(report,view);
      return subReportSystem;
  }
  
  /**
   * Resolves the base directory like loadSubReport, then takes the file, report and view names
   * from the field's link. A null or empty file name returns null before anything is loaded.
   */
  private JetRptReport loadLinkedReport(MemoryStore ms,JetRptField field)
  {
		JetRptReport linkedSystem = null;
		JetRptReportSet reportSetObj = null;
		Object loadKey = null;
		File file = null;
		
    JetRptObject root = (JetRptObject)JetObject.getRoot(field);
    String basePath = null;
    if(root instanceof JetRptReport)
    {
      basePath = ((JetRptReport)root).getReportset().getPath();
    }
    else if(root instanceof JetRptReportSet)
    {
      basePath = ((JetRptReportSet)root).getPath();
    }
   	if(basePath == null)
   		return null;
   
    SubReportLinks subLink = field.getLinkProperty().getLink();
    String rptsetName = subLink.getFileName();   
    
    if(rptsetName == null || rptsetName.isEmpty()){
   	return null;
    }
    String rptpathName = subLink.getInstName();
    String viewname = subLink.getViewName();

    try {
    // File(basePath, name) supplies the separator here, unlike the string concatenation in
    // loadSubReport. Load failures are logged at error level 2 without the exception and return
    // null.
    file = new File(basePath,rptsetName);
       reportSetObj = (JetRptReportSet)ms.loadReport(file,"None",null);
    } catch(ResourceNotFoundException e){
    	if(JRLog.isError(2))
            JRLog.error(2,2210007);
    	return null;
    } catch(ResourceLoadException e){
    	if(JRLog.isError(2))
            JRLog.error(2, 2210007);
    	return null;
    }
     linkedSystem = reportSetObj.getReportView(rptpathName, viewname);

    return linkedSystem;
  }
 

  /**
   * True when any subreport has a direct child JetRptSubLinkContainer whose security string is
   * non-blank after trimming. A value of "  " does not count.
   */
  public boolean hasRecSecInSubReport(JetRptReport report)
  {
  	List subReportList = getAllSubReport(report);
  	for(int i=0;i<subReportList.size();i++)
  	{
  		JetRptSubReport subReport = (JetRptSubReport)subReportList.get(i);
  		Vector children = subReport.getChildren();
  		int childNum = children==null?0:children.size();
    for(int j=0;j<childNum;j++)
    {
      Object o = children.elementAt(j);
          if(o instanceof JetRptSubLinkContainer)
          {
            String security = ((JetRptSubLinkContainer)o).security.get();
            if(security!=null && security.trim().length()!=0)
          return true;
   		 }
    }
  	}
 
    return false;
  }
  
  /**
   * One entry per used data set. The key is whatever the data set logic returns as its parameter
   * names, and the value is that set's bursting key columns. Data sets producing equal keys
   * overwrite one another, and a null universe gives empty vectors.
   */
  public Hashtable getDividedAvailableGroupFields(JetUUniverse universe, JetRptReport report)
  {
    Hashtable ret = new Hashtable();
        
    List dss = getUsedDataSet(report);
    for(int i = 0; i < dss.size(); i++){
    	DataSet ds = (DataSet)dss.get(i);
      Vector v = burstingKeyColumns(universe,ds);
      ret.put(ObjectLogicFactory.getDataSetLogic().getParameterNames(universe,ds,ds.getMappingListType(),true),v);
    }
    
    return ret;
  }
 
  /**
   * Collects group panels whose upper-cased groupBy matches a parameter key, with web parameters
   * included and direct ones excluded. A group on "region" matches the key "REGION" but not
   * "Region". The data sets of matching panels are de-duplicated before their key columns are
   * gathered.
   */
  public Vector getAvailableFieldsForGroupParameter(JetUUniverse universe,JetRptReport report)
  {
  	Vector gfs = new Vector();
    Hashtable allParams = getParameters(universe, report, false, true);
    Vector dss = new Vector();
    basicComponentLogic.getAllPosterityComponentByClass(report,JetRptGroupPanel.class,gfs);
    for(int i=0;i<gfs.size();i++)
    {
      JetObject jo = (JetObject)gfs.elementAt(i);
      // Report panels are collected by the group panel class search as well and are skipped here.
      if(jo instanceof JetRptReportPanel)
        continue;
      JetRptGroupPanel gp = (JetRptGroupPanel)jo;
      String pKey = gp.groupBy.get().toUpperCase();
      if(allParams.containsKey(pKey))
      {
        DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();
        IDataContainer container = logic.getDataContainer(gp,true);
        DataSet ds = logic.getUsedDataSet(container);
        if(ds!=null&&!dss.contains(ds))
          dss.add(ds);
      }
    }
    return burstingDataSets(universe, dss);
  }

  /**
   * Key columns of every data set the report uses, merged without duplicates.
   */
  public Vector getAvailableGroupFields(JetUUniverse universe,JetRptReport report)
  {
    List dss = getUsedDataSet(report);    
    return burstingDataSets(universe,dss);
  }
  
  
  /**
   * Union of key columns across data sets, in first-seen order; a name offered by two data sets
   * appears once.
   */
  private Vector burstingDataSets(JetUUniverse universe,List dss)
  {
  	Vector gfs = new Vector();
  	for(int i=0;i<dss.size();i++)
  	{
  		Vector v = burstingKeyColumns(universe,(DataSet)dss.get(i));
  		for(int j=0;j<v.size();j++)
  		{
  				if(!gfs.contains(v.elementAt(j)))
  					gfs.add(v.elementAt(j));
  		}
  	}
  	return gfs;
  }
  
    /**
     * Returns an empty vector when the universe or data set is null. Of the resources available to
     * the data source and query, only DB fields, formula query fields and formulas that canSummary
     * contribute names. Any other entity is skipped.
     */
    private Vector burstingKeyColumns(JetUUniverse universe,DataSet ds)
  	{
  		Vector result = new Vector();
    	if(universe == null || ds == null)
      		return result;
    	Vector gf = universe.getAvailableResourceEntitys(ds.getDataSourceName(),ds.getQueryName());
    	int sizeOfGF = gf.size();
    	for(int j=0;j<sizeOfGF;j++)
    	{
      		JetUResourceEntity fld = (JetUResourceEntity)gf.elementAt(j);
      		if(fld instanceof JetUDBField)
      		{
        		result.addElement(fld.getResourceName());
      		}
      		else if(fld instanceof JetUFmlQueryField)
      		{
        		result.addElement(fld.getResourceName());
      		}
      		else if(fld instanceof JetUFormula && ((JetUFormula)fld).canSummary())
      		{
        		result.addElement(fld.getResourceName());
      		}
    	}
    return result;
  	}


  /**
   * Stops at the first section object or new table that reports isSecurity, anywhere in the
   * report.
   */
  public boolean isSecurity(JetRptReport report)
  {
  	TreeIterater itor = new TreeIterater(report,false);
  	JetObject child;
    while((child = (JetObject)itor.next())!=null)
    {
      if(child instanceof JetRptSectionObject&&((JetRptSectionObject)child).isSecurity())
      	return true;
      if(child instanceof JetRptNewTable&&((JetRptNewTable)child).isSecurity())
      	return true;
    }
    return false;
  }

  /**
   * Returns the nearest JetRptReport at or above obj, which may be obj itself, or null if none is
   * found before the top.
   */
  public JetRptReport getRootReport(JetRptObject obj)
  {
  	JetRptObject o = obj;
  	while(o!=null)
  	{
  		if(o instanceof JetRptReport)
  			return (JetRptReport)o;
  		o=(JetRptObject)o.getParent();
  	}
  	
  	return null;
  }
  
  
  /**
   * Works only on the duplicate. It builds a naming system for the copy and then merges render
   * properties into every component of it.
   */
  public JetRptReport deepDupReportWithName(JetRptReport rpt)
  {
  	JetRptReport rptSystem = (JetRptReport)rpt.deepDupWithName();
  	rptSystem.createNamingSystem();
  	
  	initRenderers(rptSystem);
   
  	return rptSystem;
  }
  
  /**
   * Pre-order recursion over the whole subtree. Each component merges its render properties, and
   * OLE objects also gain their parameters as properties before their children are visited. The
   * recursion depth equals the tree depth.
   */
  private void initRenderers(JetObject c)
  {
  	ObjectLogicFactory.getModeRendererLogic().mergeRenderPropertiesToComponent(c,false);
  	if(c instanceof JetRptOLEObject) 
  	{
      Hashtable olePs = ObjectLogicFactory.getOleObjectLogic().getOLEObjectParameters((JetRptOLEObject)c);
      Enumeration e = olePs.keys();
      while(e.hasMoreElements())
        c.addProperty((JetProperty)olePs.get(e.nextElement()));
  	}
  	Vector v = c.getChildren();
  	if(v == null)
  		return;
  	for(int i=0;i<v.size();i++)
  		initRenderers((JetObject)v.elementAt(i));
  }
  
	public BurstingSchema getBurstingSchema(JetRptReport report, String name) {
		return findBurstingSchema(report, name);
	}

	/**
	 * Linear search over the report's direct children by exact, case-sensitive name; returns null
	 * when none matches.
	 */
	private JetRptBurstingSchema findBurstingSchema(JetRptReport report, String name) {
		List burstingSchemas = listBurstingSchemas(report);
		for(Iterator burstingSchemasIter = burstingSchemas.iterator(); burstingSchemasIter.hasNext();){
			JetRptBurstingSchema burstingSchema = (JetRptBurstingSchema)burstingSchemasIter.next();
			if(burstingSchema.getName().equals(name)){
				return burstingSchema;
			}
		}
		return null;
	} 
 
	/**
	 * Works as an upsert by name. An existing schema with that name is updated in place; otherwise
	 * a new schema with that name is added as a child of the report. The returned object is the
	 * report's own schema, never the argument. Null arguments return null.
	 */
	public BurstingSchema addBurstingSchema(JetRptReport report, BurstingSchema burstingSchema) {
		if(report==null || burstingSchema==null){
			return null;
		} else {
			JetRptBurstingSchema existedBurstingSchema = findBurstingSchema(report, burstingSchema.getName());
			if(existedBurstingSchema==null){
				existedBurstingSchema = new JetRptBurstingSchema();
				existedBurstingSchema.setName(burstingSchema.getName());
				ObjectLogicFactory.getBasicComponentLogic().add(report, existedBurstingSchema);
			}
			// copyBurstingSettings may return early, so a schema created just above can keep only
			// its name when the source has no bursting data sets.
			copyBurstingSettings(existedBurstingSchema, burstingSchema);
			return existedBurstingSchema;
		} 
	}  

	/**
	 * Removes the report's schema with the same name, not the argument object, and returns null
	 * when no schema has that name.
	 */
	public BurstingSchema removeBurstingSchema(JetRptReport report, BurstingSchema burstingSchema) {
		if(report==null || burstingSchema==null){
			return null;
		} else {
			JetRptBurstingSchema existedBurstingSchema = findBurstingSchema(report, burstingSchema.getName()); 
			return (existedBurstingSchema==null) ? null : (JetRptBurstingSchema)ObjectLogicFactory.getBasicComponentLogic().remove(existedBurstingSchema);
		}
	}

	/**
	 * Only direct children are scanned. Holding the children Vector's lock keeps its other
	 * synchronized methods from changing it while the iterator runs.
	 */
	private List listBurstingSchemas(JetRptReport report) {
		List burstingSchemas = new ArrayList();
		Vector allReportChildren = report.getChildren();
		synchronized(allReportChildren){
			for(Iterator allChildrenIter=allReportChildren.iterator(); allChildrenIter.hasNext();){
				Object reportChild = allChildrenIter.next();
				if(reportChild instanceof JetRptBurstingSchema){
					burstingSchemas.add((JetRptBurstingSchema)reportChild);
				}
			}
		} 
		return burstingSchemas;
	}
	
	public BurstingSchema[] getBurstingSchemas(JetRptReport report) {
		List burstingSchemas = listBurstingSchemas(report);
		// The array is typed JetRptBurstingSchema[] and is returned as BurstingSchema[]; an empty
		// array means no schemas.
		return (JetRptBurstingSchema[])burstingSchemas.toArray(new JetRptBurstingSchema[0]);
	} 

	public boolean isBurstingReport(JetRptReport report) {
		List burstingSchemas = listBurstingSchemas(report);
		return burstingSchemas.size()>0;
	}
	
	/**
	 * Nothing is changed when the source has no data set names. Then selectedDefaultly is copied,
	 * and only after that does a missing or empty recipient mapping list stop the copy, leaving
	 * that one flag updated. The recipient schema itself must be non-null.
	 */
	private void copyBurstingSettings(JetRptBurstingSchema destBurstingSchema, BurstingSchema srcBurstingSchema){
		if(destBurstingSchema==null || srcBurstingSchema==null){ return; }
		String[] srcBurstingDataSetNames = srcBurstingSchema.getBurstingDataSetNames();
		if(srcBurstingDataSetNames==null){ return; }
		int srcBurstingDataSetNamesLength = srcBurstingDataSetNames.length;
		if(srcBurstingDataSetNamesLength==0){ return; }		
		
		destBurstingSchema.setSelectedDefaultly(srcBurstingSchema.isSelectedDefaultly());
		BurstingRecipientSchema srcBurstingRecipientSchema = srcBurstingSchema.getBurstingRecipientSchema();

		RecipientMappingIdentifier[] srcRecipientMappingIdentifiers = srcBurstingRecipientSchema.getRecipientMappingIdentifiers();
		if(srcRecipientMappingIdentifiers==null){ return; }
		int srcRecipientMappingIdentifiersLength = srcRecipientMappingIdentifiers.length; 
		if(srcRecipientMappingIdentifiersLength==0){ return; } 
		 
		Vector destBurstingDataSetNames = new Vector() ;
		for(int srcBurstingDataSetNamesIdx=0; srcBurstingDataSetNamesIdx<srcBurstingDataSetNamesLength; srcBurstingDataSetNamesIdx++){
			destBurstingDataSetNames.add(srcBurstingDataSetNames[srcBurstingDataSetNamesIdx]);
		}
		destBurstingSchema.burstingDataSets.set(destBurstingDataSetNames);
		
		// Key and recipient columns are built in parallel, so index i of each comes from
		// identifier i. Identifiers (REGION, EMAIL) and (DEPT, MGR) give keys [REGION, DEPT] and
		// recipients [EMAIL, MGR].
		Vector destBurstingKeyColumnNames = new Vector(srcRecipientMappingIdentifiersLength);
		Vector destBurstingRecipientColumnNames = new Vector(srcRecipientMappingIdentifiersLength);
		for(int srcRecipientMappingIdentifiersIdx=0; srcRecipientMappingIdentifiersIdx<srcRecipientMappingIdentifiersLength; srcRecipientMappingIdentifiersIdx++){
			destBurstingKeyColumnNames.add(srcRecipientMappingIdentifiers[srcRecipientMappingIdentifiersIdx].getBurstingKeyColumn());
			destBurstingRecipientColumnNames.add(srcRecipientMappingIdentifiers[srcRecipientMappingIdentifiersIdx].getRecipientColumn());
		}
		destBurstingSchema.burstingKeyColumns.set(destBurstingKeyColumnNames);
		destBurstingSchema.recipientColumns.set(destBurstingRecipientColumnNames);
		
		destBurstingSchema.recipientDatasourceName.setUnitValue(srcBurstingRecipientSchema.getDatasourceName());
		destBurstingSchema.recipientQueryName.setUnitValue(srcBurstingRecipientSchema.getQueryName());
		destBurstingSchema.recipientMappingDisk.setUnitValue(srcBurstingRecipientSchema.getRecipientMappingDisk());
		destBurstingSchema.recipientMappingFTP.setUnitValue(srcBurstingRecipientSchema.getRecipientMappingFTP());
		destBurstingSchema.recipientMappingMail.setUnitValue(srcBurstingRecipientSchema.getRecipientMappingMail());
		destBurstingSchema.recipientMappingServerVersionSystem.setUnitValue(srcBurstingRecipientSchema.getRecipientMappingServerVersionSystem());
		 
		// When a group, role or user block is missing, its fields are reset to empty or false.
		// This stops values from an earlier copy surviving on a reused schema.
		BurstingRecipientServerInformation srcRecipientServerInformationGroup = srcBurstingRecipientSchema.getRecipientServerInformationGroup();
		if(srcRecipientServerInformationGroup!=null){
			destBurstingSchema.recipientMappingGroup.setUnitValue(srcRecipientServerInformationGroup.getRecipientMapping());
			destBurstingSchema.userMailGroup.set(srcRecipientServerInformationGroup.isUserMail());
			destBurstingSchema.usePrivateFolderGroup.set(srcRecipientServerInformationGroup.isUsePrivateFolder());
			destBurstingSchema.privateFolderGroup.setUnitValue(srcRecipientServerInformationGroup.getPrivateFolder());
		} else {
			destBurstingSchema.recipientMappingGroup.setUnitValue("");
			destBurstingSchema.userMailGroup.set(false);
			destBurstingSchema.usePrivateFolderGroup.set(false);
			destBurstingSchema.privateFolderGroup.setUnitValue("");
		}
		
		BurstingRecipientServerInformation srcRecipientServerInformationRole = srcBurstingRecipientSchema.getRecipientServerInformationRole();
		if(srcRecipientServerInformationRole!=null){
			destBurstingSchema.recipientMappingRole.setUnitValue(srcRecipientServerInformationRole.getRecipientMapping());
			destBurstingSchema.userMailRole.set(srcRecipientServerInformationRole.isUserMail());
			destBurstingSchema.usePrivateFolderRole.set(srcRecipientServerInformationRole.isUsePrivateFolder());
			destBurstingSchema.privateFolderRole.setUnitValue(srcRecipientServerInformationRole.getPrivateFolder());
		} else {
			destBurstingSchema.recipientMappingRole.setUnitValue("");
			destBurstingSchema.userMailRole.set(false);
			destBurstingSchema.usePrivateFolderRole.set(false);
			destBurstingSchema.privateFolderRole.setUnitValue("");
		}
		
		BurstingRecipientServerInformation srcRecipientServerInformationUser = srcBurstingRecipientSchema.getRecipientServerInformationUser();
		if(srcRecipientServerInformationUser!=null){
			destBurstingSchema.recipientMappingUser.setUnitValue(srcRecipientServerInformationUser.getRecipientMapping());
			destBurstingSchema.userMailUser.set(srcRecipientServerInformationUser.isUserMail());
			destBurstingSchema.usePrivateFolderUser.set(srcRecipientServerInformationUser.isUsePrivateFolder());
			destBurstingSchema.privateFolderUser.setUnitValue(srcRecipientServerInformationUser.getPrivateFolder());
		} else {
			destBurstingSchema.recipientMappingUser.setUnitValue("");
			destBurstingSchema.userMailUser.set(false);
			destBurstingSchema.usePrivateFolderUser.set(false);
			destBurstingSchema.privateFolderUser.setUnitValue("");
		}
		 
		 
	}
	
	/**
	 * If the chart sits under a section or new table, that container is the only candidate, tested
	 * with the flag true. Without such an ancestor, a chart that does not inherit its data set is
	 * tested against each outermost data container of the body with false. An inheriting chart
	 * with no ancestor gets an empty list.
	 */
	public Vector getBindChartDataContainerList(JetUUniverse universe, IReport report, JetRptChartPlatform chartPlatform){
		Vector result = new Vector();
		JetObject tmpContainer = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(chartPlatform, new Class[]{JetRptSectionObject.class,JetRptNewTable.class});
		boolean isDataSourceInherited = ObjectLogicFactory.getDataContainerLogic().isInheritDataSet(chartPlatform);
		 
		if(tmpContainer!=null){
			if(isDataSourceInherited){
				if(ObjectLogicFactory.getChartComponentLogic().isBoundable(universe, chartPlatform, (IDataContainer)tmpContainer, true)){
					result.add(tmpContainer);
				}
			} else {
				if(ObjectLogicFactory.getChartComponentLogic().isBoundable(universe, chartPlatform, (IDataContainer)tmpContainer, true)){
					result.add(tmpContainer);
				}
			}
		} else {
			if(!isDataSourceInherited){
				List datacontainers = outestDataContainers(report);
				for(Object datacontainer : datacontainers){
					if(datacontainer instanceof IDataContainer){ 
						if(ObjectLogicFactory.getChartComponentLogic().isBoundable(universe, chartPlatform, (IDataContainer)datacontainer, false)){
								result.add((IDataContainer)datacontainer);  
						}
					}
				}  
			}
		}
			 
		
		return result;
	}
	
	/**
	 * Same candidate rules as the other overload, but the chart's definition, grouping, filters
	 * and inheritance flag come from the arguments instead of being read from the chart component.
	 */
	public Vector getBindChartDataContainerList(JetUUniverse universe, IReport report, JetObject chartPlatform, ChartDefinition chartDefinition, 
			GroupInfo chartGroupInfo, GroupInfo chartTableInfo, boolean isDataSourceInherited, 
		 	JetRptDataSet dataSet, IExpression currentWhereclause, 
			Vector filterConditions, Vector chartFilterConditions, Vector chartTableFilterConditions){
		Vector result = new Vector();  
		JetObject tmpContainer = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(chartPlatform, new Class[]{JetRptSectionObject.class,JetRptNewTable.class});
		
		
		if(tmpContainer!=null){
			if(isDataSourceInherited){
				if(ObjectLogicFactory.getChartComponentLogic().isBoundable(universe, chartPlatform, chartDefinition, chartGroupInfo, chartTableInfo, isDataSourceInherited, dataSet, currentWhereclause, 
						filterConditions, chartFilterConditions, chartTableFilterConditions, (IDataContainer)tmpContainer, true)){
					result.add(tmpContainer); 
				}
			} else {
				if(ObjectLogicFactory.getChartComponentLogic().isBoundable(universe, chartPlatform, chartDefinition, chartGroupInfo, chartTableInfo, isDataSourceInherited, dataSet, currentWhereclause, 
						filterConditions, chartFilterConditions, chartTableFilterConditions, (IDataContainer)tmpContainer, true)){
					result.add(tmpContainer); 
				}
			}
		} else {
			if(!isDataSourceInherited){
				List datacontainers = outestDataContainers(report);
				for(Object datacontainer : datacontainers){
					if(datacontainer instanceof IDataContainer){ 
						if(ObjectLogicFactory.getChartComponentLogic().isBoundable(universe, chartPlatform, chartDefinition, chartGroupInfo, chartTableInfo, isDataSourceInherited, dataSet, currentWhereclause, 
								filterConditions, chartFilterConditions, chartTableFilterConditions, (IDataContainer)datacontainer, false)){
								result.add((IDataContainer)datacontainer); 
						}
					}
				}  
			}   
		}
		
		return result;
	}
	
	/**
	 * Outermost data containers of the body, as found by the inherited
	 * getOutestDataContainerComponents.
	 */
	private List outestDataContainers(IReport report){
		IRptBody body = report.getIRptBody();
		List outestDatacontainers = new ArrayList();
		getOutestDataContainerComponents(body, outestDatacontainers);
		return outestDatacontainers;
	}
	
	/**
	 * Covers every chart platform with a non-empty bound container name. A name that does not
	 * resolve under the root maps the chart to that name String. A resolved container that fails
	 * isBoundable maps the chart to the container object. Unbound and correctly bound charts are
	 * absent, so the values are of mixed types.
	 */
	public Hashtable getUnmatchedChartBindDataContainerList(JetUUniverse universe, JetRptReport report) {
		List hasBoundDataContainerChartPlatforms = new ArrayList();
		JetObject reportRoot = JetRptReport.getRoot(report); 
		Hashtable unMatchedChartPlatforms = new Hashtable();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report, JetRptChartPlatform.class, hasBoundDataContainerChartPlatforms);
		for(Object chartPlatform : hasBoundDataContainerChartPlatforms){
			String dataContainer = ((JetRptChartPlatform)chartPlatform).boundDataContainer.get();
			if(dataContainer!=null && !dataContainer.equals("")){
				Object dcObj = reportRoot.nameToObject(dataContainer); 
				if(dcObj==null){
					unMatchedChartPlatforms.put(chartPlatform, dataContainer);
				} else {
					JetObject tmpContainer = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(((JetRptChartPlatform)chartPlatform), new Class[]{JetRptSectionObject.class,JetRptNewTable.class});
					// The flag tells isBoundable whether the chart sits inside a section or new
					// table.
					if(!ObjectLogicFactory.getChartComponentLogic().isBoundable(universe, ((JetRptChartPlatform)chartPlatform), ((IDataContainer)dcObj), (tmpContainer!=null))){
						unMatchedChartPlatforms.put(chartPlatform, dcObj);
					}
				}
			}
		}
		return unMatchedChartPlatforms;
	}
	
	
	/**
	 * Always returns false for any report.
	 */
	public boolean isPortletReport(JetRptReport report){
		return false;
	}	 
	
	/**
	 * Unlike most walks here the iterator is created with true. Containers that do not inherit a
	 * data set and are bound to one whose isExtends is true are collected.
	 */
	public List getDatacontainerUsedSpecialDateSet(IReport report){
		TreeIterater itor = new TreeIterater(report,true);
		List result = new Vector();
		JetObject textObj = (JetObject)itor.next();
		while(textObj!=null) 
		{
			if(textObj instanceof IDataContainer) 
			{
				IDataContainer dataContainer = (IDataContainer)textObj;
				if(!dataContainer.isInheritDataSet())
				{
					DataSet bindedDataSet = dataContainer.getBindedDataSet();
					if(bindedDataSet!=null && bindedDataSet.isExtends())
					{
						result.add(dataContainer);
					}
				}
			}
			textObj = (JetObject)itor.next();
		}
		return result;
	}

	
	/**
	 * Delegates to the data container logic with the report body as the starting point.
	 */
	public boolean hasPageLevelSecurity(JetRptReport report) {
		return ObjectLogicFactory.getDataContainerLogic().hasPageLevelSecurity(report.getRptBody());
	} 


	/**
	 * Finds the first built-in filter container among the report's direct children, creating and
	 * attaching one if there is none. The control is then added to it, so repeated calls share one
	 * container. Always returns true.
	 */
	public boolean appendBuildInFilterControl(JetRptReport report,
			JetRptFilterControl control) {
		Vector child = report.getChildren(); 
		JetRptBnFilterCtrlContainer filterContainer = null; 
		synchronized(child){
		for(Iterator iter = child.listIterator();iter.hasNext();){
				Object comp = iter.next();
				if(comp instanceof JetRptBnFilterCtrlContainer){
					filterContainer = (JetRptBnFilterCtrlContainer)comp;
					break;
				}
			}
		}
		if(filterContainer == null){
			filterContainer = new JetRptBnFilterCtrlContainer();
			basicComponentLogic.add(report, filterContainer);
		}
	 
			basicComponentLogic.add(filterContainer, control); 
		return true;

	}
	
	
	/**
	 * Collects font faces starting with "*" from the report, then from each subreport. The loop
	 * re-reads the list size each pass, so subreports found inside loaded subreports are processed
	 * too. The Stack serves as an ordered set through search() == -1. Load failures propagate to
	 * the caller.
	 */
	public Stack getFontNames(MemoryStore ms,String basePath,JetRptReport report, boolean tracedPagePanel) throws ResourceLoadException, ResourceNotFoundException {
		  
			JetRptReportPanel subReportPanel ;
			List subReportList = new Vector();
			Stack fonts = new Stack(); 
					
		collectFonts(report,subReportList,fonts);
		for(int i = 0;i<subReportList.size();i++)
		{
			subReportPanel = loadSubReportPanel(ms,basePath,(JetRptSubReport)subReportList.get(i));
			if(subReportPanel instanceof JetRptReport)
			  collectFonts((JetRptReport)subReportPanel,subReportList,fonts);
			else 
			  collectFontsInPanel(subReportPanel,subReportList,fonts);
		}
		// When the flag is set, every "*" font FontSets knows is added as well, after the fonts
		// actually used and without repeats.
		if(tracedPagePanel)
		{
		String[] allFonts = FontSets.getAllFonts();
		for(int i = 0;i<allFonts.length;i++)
		{
			String fontName = allFonts[i];
			if(fontName.startsWith("*") && fonts.search(fontName) == -1)
				fonts.push(fontName);
		}
		}
		return fonts;
	 }
	/**
	 * Loads the subreport's set file relative to basePath. A loaded report set yields the report
	 * named by sNReport, or its current report when sNReport is null or empty. Any other loaded
	 * object is used directly as the panel.
	 */
	private JetRptReportPanel loadSubReportPanel(MemoryStore ms,String basePath, JetRptSubReport subReport) throws ResourceLoadException, ResourceNotFoundException{  
		 
	  String fullInstanceName = subReport.sNReport;
	  String fullSetName = subReport.reportSet.get(); 

	  File setFile = new File(basePath,fullSetName);
	  String path = setFile.getAbsolutePath();
	  JetObject tmpSetObj = ms.loadReport(new File(basePath,fullSetName),"None",null);
	  JetRptReportPanel panel = null;
	  if(tmpSetObj instanceof JetRptReportSet)
	  {
	    JetRptReportSet tmpSet = (JetRptReportSet)tmpSetObj;
	    if(fullInstanceName!=null&&fullInstanceName.length()!=0) 
	      panel = tmpSet.getReport(fullInstanceName); 
	    else
	      panel = tmpSet.getCurReport(); 
	  }
	  else
	  {
	    panel = ((JetRptReportPanel)tmpSetObj);
	  
	  }
	return panel;
	 }
	/**
	 * Each call starts a fresh traced-panel list, so page panels are de-duplicated within one
	 * report or panel but visited again for each subreport.
	 */
	private void collectFontsInPanel(JetRptReportPanel panel,
			List subReportList, Stack fonts) {
		collectFontsFrom(panel,subReportList,new ArrayList(),fonts);
	 
	}

	private void collectFonts(JetRptReport report, List subReportList,
			Stack fonts) {
		collectFontsFrom(report,subReportList,new ArrayList(),fonts); 
	}

	 
		/**
		 * For a report only its body is walked. Fields add their font face, which must be
		 * non-null. Subreports are only recorded for the caller to load. Page start and end
		 * markers lead into their page panel once per traced list, and the panel is marked after
		 * its own walk returns.
		 */
		private void collectFontsFrom(JetObject object,List subReportList, List tracedPagePanel, Stack fonts)
		{
		  JetObject body ;
		  if(object instanceof JetRptReport)
		  {
		    JetRptReport report = (JetRptReport) object;
		    body = report.getRptBody();
		  }
		  else
		    body = object;
		    
		  TreeIterater itor = new TreeIterater(body,false);  
		  JetObject jo;
		  while((jo = (JetObject)itor.next())!=null)
		  {
		    if(jo instanceof JetRptField)
		    {
		      String font = ((JetRptField)jo).sNFontFace;
		      if(font.startsWith("*") && fonts.search(font) == -1)
		        fonts.push(font);
		    }    
		    else if(jo instanceof JetRptSubReport)
		    {
		        subReportList.add((JetRptSubReport) jo); 
		    } 
		    else if(jo instanceof JetRptPageStart)
		    {
		      JetRptPagePanel pagePanel = ((JetRptPageStart)jo).getPagePanel();
		      if(!tracedPagePanel.contains(pagePanel))
		      {
		        collectFontsFrom(pagePanel,subReportList,tracedPagePanel,fonts);      
		        tracedPagePanel.add(pagePanel);
		      }
		    } 
		    else if(jo instanceof JetRptPageEnd)
		    {
		      JetRptPagePanel pagePanel = ((JetRptPageEnd)jo).getPagePanel();
		      if(!tracedPagePanel.contains(pagePanel))
		      {
		        collectFontsFrom(pagePanel,subReportList,tracedPagePanel,fonts);      
		        tracedPagePanel.add(pagePanel);
		      }
		    } 
		  }
		}
	
	

		/**
		 * The meaning of withoutClasses depends on recursively. When true it is an exclusion list,
		 * and with [JetRptNewTable.class] every container except tables is kept. When false it is
		 * an inclusion list and only tables are kept. An empty list keeps all containers in the
		 * first case and none in the second.
		 */
		public List getDataContainers(IReport report,List withoutClasses,boolean recursively)
		{
			List result = new Vector();
			IRptBody body = report.getIRptBody();
			
			TreeIterater itor = new TreeIterater(body,false);
			JetObject jo = (JetObject)itor.next();
			while(jo!=null) 
			{
				if(jo instanceof IDataContainer)
				{
					if(recursively)
					{
						boolean goOn = false;
						for(int i=0;i<withoutClasses.size();i++)
						{
							if(((Class)withoutClasses.get(i)).isInstance(jo))
							{
								goOn = true;
								break;
							}
						}
						if(goOn)
						{
							// The skip advances the iterator itself, because continue bypasses the
							// shared advance at the bottom of the loop.
							jo = (JetObject)itor.next();
							continue;
						}
						else
						{
							if(!result.contains(jo))
								result.add((IDataContainer)jo);
						}
					}
					else
					{
						for(int i=0;i<withoutClasses.size();i++)
						{
							if(((Class)withoutClasses.get(i)).isInstance(jo))
							{
								if(!result.contains(jo))
									result.add((IDataContainer)jo);
								break;
							}
						}
					}
				}
				jo = (JetObject)itor.next();
			}
			return result;
		}

		/**
		 * Reads five parallel list properties sharing the OnParameterValueChange prefix, from a
		 * JetRptReport or from a JetLCObject's content. Slot 0 of the result holds QueryInfoImpl
		 * objects and slot 1 the parameter names, matched by index. For any other report type, or
		 * when the property is absent, both slots stay null.
		 */
		@Override
		public List[] getOnParameterValueChangeResourceMap(IReport report) {
			List[] resultList = new ArrayList[2];
			JetObject obj = null;
			JetProperty propertyName = null;
			String lStr = "OnParameterValueChange";
			if (report instanceof JetRptReport) {
				obj = (JetRptReport) report;
				propertyName = obj.nameToProperty(lStr);
			} else if (report instanceof JetLCObject) {
				obj = ((JetLCObject) report).getContent();
				propertyName = obj.nameToProperty(lStr);
			}
			if (propertyName == null) {
				return resultList;
			}
			// Once the base property exists, the four companion properties are dereferenced
			// directly and must exist too. Each companion list is either empty, giving null for
			// every entry, or read at the same index as the name list.
			List parameterNameList = (List) propertyName.getValue();
			List dataSetNameList = (List) obj.nameToProperty(
					lStr + "DSName").getValue();
			List queryNameList = (List) obj
					.nameToProperty(lStr + "QueryName")
					.getValue();
			List blNameList = (List) obj.nameToProperty(
					lStr + "BLName").getValue();
			List dataSourceTypeList = (List) obj.nameToProperty(
					lStr + "DataResourceType").getValue();

			List queryInfoList = new ArrayList();
			List paraNameList = new ArrayList();
			for (int i = 0; parameterNameList !=null && i < parameterNameList.size(); i++) {
				int type;
				// An Integer type is used as is and a String is parsed, so "3" gives 3. Anything
				// else, including the null from an empty list, gives 0.
				Object typeValue = dataSourceTypeList.size() > 0 ? dataSourceTypeList.get(i) : null;
				if (typeValue instanceof Integer) {
					type = ((Integer) typeValue);
				} else if (typeValue instanceof String) {
					type = Integer.valueOf((String)typeValue);
				} else {
					type = 0;
				}
				String dsName = (String) (dataSetNameList.size() > 0 ? dataSetNameList.get(i) : null);
				String queryName = (String) (queryNameList.size() > 0 ? queryNameList.get(i) : null);
				String blName = (String) (blNameList.size() > 0 ? blNameList.get(i) : null);
				QueryInfoImpl queryInfo = new QueryInfoImpl(null, dsName, queryName, blName, type);
				paraNameList.add((String) parameterNameList.get(i));
				queryInfoList.add(queryInfo);
			}
			resultList[1] = paraNameList;
			resultList[0] = queryInfoList;
			return resultList;

		}

}
