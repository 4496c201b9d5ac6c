/*
 * Turns requested edits of report objects (CSS or style assignment, property values, renderer
 * types and properties, OLE extra properties, chart settings) into Action objects made by builder
 * classes. It runs them through the inherited doAction or doActionWithRstInfo, using the action
 * manager and report view center from an IActionEnvParameter. The private add method splits a
 * property table: keys whose operation code is not 11 get dedicated actions from
 * buildPropertyActions and are removed from the table, and the keys left go into one batch edit
 * action. With auto-expand, a second run of IncreaseContainer actions follows the main one, and
 * its result is merged into the first.
 */
package jet.reportLogic.service;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.icontrols.PropValueInfo;
import jet.ireport.IDataContainer;
import jet.naming.ClassType;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.Renderable;
import jet.report.chart.JetRptChartPlatform;
import jet.report.ole.JetRptOLEObject;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.builder.ApplyCSSStyleActionBuilder;
import jet.reportLogic.builder.ChangeRendererTypeBuilder;
import jet.reportLogic.builder.ChangeTableRowStatusBuilder;
import jet.reportLogic.builder.EditChartDefinitionPropertiesBuilder;
import jet.reportLogic.builder.EditOLEExtraPropertyActionBuilder;
import jet.reportLogic.builder.EditObjectsPropertiesActionBuilder;
import jet.reportLogic.builder.EditPropertyActionBuilder;
import jet.reportLogic.builder.EditRenderersPropertiesBuilder;
import jet.reportLogic.builder.IncreaseContainerActionBuilder;
import jet.reportLogic.builder.SetCSSORStyleGroupBuilder;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptservice.api.infocenter.IReportViewCenter;

import org.w3c.dom.css.CSSStyleSheet;

public class EditObjectPropertyService extends AbstractObjectService{

    /**
     * Shared by every instance and fetched once from ServiceFactory when the class loads; add uses
     * it to map a property name and class tag to the operation code that buildPropertyActions
     * switches on.
     */
    private static ActionTypeForObjectProperty propertyActionType = ServiceFactory.getPropertyActionType();
    
	//--------------------------------------------------------------------
	//public methods
	//--------------------------------------------------------------------

    /**
     * set CSS with style name, and apply it to the report
     * @param context		IActionEnvParameter
     * @param reportInst	report instance
     * @param cssstylename	String
     * @param ca			boolean
     */
    public Vector setCSSAndApply(IActionEnvParameter context, Object reportInst, String cssstylename, boolean ca) throws ActionException {
        
        // One-element target list holding only the context's report, so the apply action below
        // covers the report itself.
        Vector reportvec = new Vector(1);
        // Sized for exactly the two actions built here.
        Vector actions = new Vector(1 + 1);
       
        reportvec.add(context.getReport());
        
        try {               
            // The set action is queued first, ahead of the apply action that uses the same style
            // name, and both go to a single doAction call.
            Action action1 = new  SetCSSORStyleGroupBuilder(context.getReport(),reportInst,cssstylename)
             	.build();
         
            actions.add(action1);
            
            Action action2 = new ApplyCSSStyleActionBuilder(context.getUniverse(),context.getReport(),
            		reportvec,cssstylename,ca).build();
            actions.add(action2);
        }catch (Exception ex) {
           	// Any builder failure, checked or runtime, is rethrown wrapped in ActionException, so
           	// nothing runs if either build fails.
           	throw new ActionException(ex);
        }
        
        return doAction(context.getActionManager(), actions, context.getReportViewCenter());
    }
    
    /**
     * set CSS with style name, and apply it to the objects
     * @param context		IActionEnvParameter
     * @param reportInst	report instance
     * @param objs			Object[]
     * @param cssstylename	String
     * @param ap			boolean
     */
    public Vector setCSSAndApply(
    		IActionEnvParameter context, Object reportInst,Object[] objs, 
    		String cssstylename, 
    		boolean ap, 
    		boolean isCssOrStyle,
    		boolean isCover) throws ActionException {
    	
    	// Scratch list reused across the loop: during each pass it holds just the current object
    	// while that object's action is built.
    	Vector obj = new Vector(1);
        // One slot per object, plus one spare.
        Vector actions = new Vector(objs.length + 1);         	
    
        try {
        	for(int x=0;x<objs.length;x++){
            	obj.add(objs[x]);
        		// A report in the array is used as its own target report; any other object is
        		// applied under the context's report. For example, [report, textField] gives two
        		// actions: the first is scoped to that report and the second to
        		// context.getReport().
        		if(objs[x] instanceof JetRptReport){
            		Action action = new ApplyCSSStyleActionBuilder(
            				context.getUniverse(),objs[x],obj,cssstylename,
            				ap,isCssOrStyle,isCover).build();
                    actions.add(action);
            	}else{
            		Action action = new ApplyCSSStyleActionBuilder(context.getUniverse(),
            				context.getReport(),obj,cssstylename,ap,isCssOrStyle,isCover).build();
                    actions.add(action);
            	}
            	// Emptied so that the next pass starts with only its own object in the list.
            	obj.clear();
        	} 
        }catch (Exception ex) {
            throw new ActionException(ex);
        }
        // All per-object actions go into one doActionWithRstInfo call, combined or not as
        // isCombineAction decides.
        return doActionWithRstInfo(context.getActionManager(), actions, context.getReportViewCenter(),
        		isCombineAction());
    }
    
	/**
	 * change a object's CSS or Style
	 * @param con			ActionManagerForService
	 * @param reportInst	report instance
	 * @param obj			CSSStyleSheet or JetDOMObject
	 * @param cssstylename	String
	 * @param isCssOrStyle  boolean
	 * @return
	 */	 
	 public Vector setCSSORStyleGroup(ActionManagerForService con, 
			 	               Object reportInst, 
			 	               Object obj,
                               String cssstylename,
                               boolean isCssOrStyle,
                               final IReportViewCenter reportViewCenter){
        Action action = null;
        
        try{
            action = new SetCSSORStyleGroupBuilder(reportInst, obj, cssstylename).build();
        }catch (Exception ex){
          // Unlike the methods that throw, a build failure here is swallowed and null is returned
          // with nothing run, so callers must check for null.
          return null;
        }
          
        return doAction(con, action, reportViewCenter);
    }   
	 
    /**
     * apply CSS with a object list
     * 
     * @param objs JetRptObject vec
     * @param csstylename String ,
     * @param ca boolean
     * @return result Vector
     */
    public Vector applyCSS(IActionEnvParameter context,Vector objs, String csstylename, boolean ca) {
    	
	    // Applies the named CSS or style to every object in objs under the context's report; ca
	    // goes to the builder unchanged.
	    Action action = null;
	    
        try {
	        action = new ApplyCSSStyleActionBuilder(context.getUniverse(),context.getReport(),objs,
	        		csstylename,ca).build();
        } catch (Exception ex) {
            // A null result means the action could not be built and nothing was run.
            return null;
        }
        
        return doAction(context.getActionManager(), action, context.getReportViewCenter());
    }
    
    /**
     * @param objs JetRptObject vec
     * @return result Vector
     */
    public Vector applyCSS(IActionEnvParameter context, Vector objs, CSSStyleSheet stylesheet) {
    	
	    // Same as the named-style overload, but takes a parsed style sheet object instead of a
	    // style name.
	    Action action = null;
	    
        try {
	        action = new ApplyCSSStyleActionBuilder(context.getUniverse(),context.getReport(),objs,
	        			stylesheet).build();
        } catch (Exception ex) {
            // A null result means the action could not be built and nothing was run.
            return null;
        }
        
        return doAction(context.getActionManager(), action, context.getReportViewCenter());
    }

    
    /**
     * Built property actions by op
     *  
     * @param universe
     * @param report
     * @param obj
     * @param key
     * @param value
     * @param actionOp
     * @return
     * @throws ActionException
     */
    private Vector buildPropertyActions(
    		Object universe, Object report, 
			Object obj, String key, PropValueInfo value, int actionOp, 
			boolean autoExpand) throws ActionException {    
        
    	// Returns zero or more actions for one property key of obj, chosen by actionOp. Builders
    	// that return null add nothing, so an empty Vector is possible.
    	Vector actions = new Vector();
        Action action = null;
        switch (actionOp) {
            // Code 11 produces an empty Vector.
            case 11 : {
            } 
            break;
            case 108:
            case 109 : {
                // obj is cast to JetRptObject without a check, so other types throw
                // ClassCastException. The key must name one of its properties.
                JetProperty jp = ((JetRptObject) obj).nameToProperty(key);
                action = new EditPropertyActionBuilder(universe, report, obj, jp, value,autoExpand).build();
                if (action != null)
                	actions.add(action);
                /*
                 * also build actions for the paragraphs contained in the object
                 */
                if (obj instanceof JetContainable) {
                	// For containers, the same key and value are pushed down to every descendant
                	// paragraph found by the component logic, and paragraphs lacking that property
                	// are skipped. For example, a panel holding two paragraphs yields up to three
                	// actions.
                	Vector vec = new Vector();
                    ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(
                    		(JetRptObject) obj, JetRptParagraph.class, vec);
                    for (int j = 0; j < vec.size(); j++) {
                        JetRptObject o = (JetRptParagraph) vec.elementAt(j);
                        JetProperty p = o.nameToProperty(key);
                        if (p == null)
                            continue;
                        action = new EditPropertyActionBuilder(universe, report, o, 
                        		p, value,autoExpand).build();
                        if (action != null)
                        	actions.add(action);
                    }
                }
            } 
            break;
            case 110 :{
            	// Only a table row bound to a JetRptNewTable is accepted; anything else raises
            	// ActionException 250004 before any action is built.
            	if(!(obj instanceof JetRptTableRowObject))
            		throw new ActionException(250004);
            	IDataContainer dc = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer((JetRptObject)obj);
            	if(!(dc instanceof JetRptNewTable) )
            		throw new ActionException(250004);

                // The builder takes an array of rows; here the array holds only this row.
                JetRptTableRowObject[] rowParams = new JetRptTableRowObject[] { (JetRptTableRowObject) obj };
                action = new ChangeTableRowStatusBuilder(report, (JetRptNewTable) dc, rowParams).build();
                if (action != null)
                	actions.add(action);
            }
            break;
            case 111: {
            	// The edited object must be a crosstab aggregate field whose parent is a
            	// JetRptCTCrossTab; both casts are unchecked.
            	JetRptCTAggField cell = (JetRptCTAggField) obj;
                JetRptCTCrossTab crossTab = (JetRptCTCrossTab) cell.getParent();

                Vector children = crossTab.getChildren();
                for (int i = 0; i < children.size(); i++) {
                    Object temp = children.get(i);
                    if (!(temp instanceof JetRptCTAggField))
                        continue;
                    JetRptCTAggField cellOfCT = (JetRptCTAggField) temp;
                    // Only sibling aggregate fields whose index value equals the edited cell's
                    // index get the edit, so one change reaches every cell with that index.
                    if (cellOfCT.index.get() != cell.index.get())
                        continue;
                    action = new EditPropertyActionBuilder(universe, report, cellOfCT,
                            cellOfCT.nameToProperty(key), value,autoExpand).build();
                    if (action != null)
                    	actions.add(action);
                }
            }
            break;
            default: {
                // Any other code gives one plain property edit on obj alone.
                JetProperty jp = ((JetRptObject) obj).nameToProperty(key);
                action = new EditPropertyActionBuilder(universe, report, obj, jp, value,autoExpand).build();
                if (action != null)
                	actions.add(action);
            }
            break;
        }
        return actions;
    }
    
    
    /**
     * Builds one OLE extra-property action from the properties and marks tables. It returns null
     * with nothing run if the build fails, otherwise the doAction result.
     */
    public Vector editOLEExtraProperty(
    		final ActionManagerForService actionMgr, 
    		Object report, 
    		Object obj,
            Hashtable properties, 
            Hashtable marks,
            final IReportViewCenter reportViewCenter) {
    	
	    Action action = null;        
    
        try {
	        action = new EditOLEExtraPropertyActionBuilder(report, obj,properties, marks).build();
        } catch (Exception e) {
            return null;
        }

        return doAction(actionMgr, action, reportViewCenter);        
    }
    
    public Vector changeObjectsRenderTypeAndProperties(
    		IActionEnvParameter context,
    		Vector objs, 
    		int type, 
            Hashtable properties, 
            Hashtable changedProperties, 
            boolean autoExpand) throws ActionException {
    	
        Vector actions = new Vector();  
        try {
        	int i = 0, j = 0;
            // Renderer changes are queued for all objects before any property edit. With objects A
            // and B, the order is typeA, typeB, then A's property actions, then B's.
            for (i = 0, j = objs.size(); i < j; i++) {
            	actions.add(new ChangeRendererTypeBuilder(
                        context.getReport(), objs.get(i), type, changedProperties).build());          
            }
            // The last argument of add reaches buildPropertyActions as its autoExpand flag, so
            // property builders here get false; expansion is handled separately below.
            for (i = 0, j = objs.size(); i < j; i++)
                actions.addAll(add(context, objs.get(i), properties, false));
        }catch (Exception ex) {
            throw new ActionException(ex);
        }
        
	    Vector result = doActionWithRstInfo(
	    		context.getActionManager(), actions, 
	    		context.getReportViewCenter(),
                isCombineAction());
	    
	    // Expansion runs as its own doActionWithRstInfo call after the edits, with true as the
	    // last argument, and its result is merged into result. With autoExpand false, the edit
	    // run's result is returned alone.
	    if(autoExpand){	    	
	    	actions = new Vector();
	        for (int i = 0, j = objs.size(); i < j; i++) {
	        	actions.add(new IncreaseContainerActionBuilder(
	                    context.getReport(), objs.get(i),true,false).build());          
	        }
	        
		    mergeActionResult(result,
		    		doActionWithRstInfo(
		        		context.getActionManager(), actions, 
		        		context.getReportViewCenter(),
		        		true));
	    }
	    
	    return result;
    }

    public Vector changeObjectsRenderTypesAndProperties(IActionEnvParameter context, Hashtable objAndRenderInfo,
    		Hashtable properties, Hashtable changedProperties) throws ActionException {
    	
    	Vector actions = new Vector();  
    	try {
            // Each key of objAndRenderInfo is an object, and its Integer value is that object's
            // new renderer type.
            Enumeration keys = objAndRenderInfo.keys();
            Object obj;
            while(keys.hasMoreElements()){
        	    obj = keys.nextElement();
        	    Hashtable change = (Hashtable)changedProperties.get(obj);
        	    // An object missing from changedProperties gets an empty change table instead of
        	    // null. An object missing from properties gets no property actions, because add
        	    // returns an empty Vector for a null table.
        	    if (change == null)
        	    	change = new Hashtable();  
        	    // Unlike the single-type method, each object's renderer change is followed
        	    // directly by that object's own property actions.
        	    actions.add(new ChangeRendererTypeBuilder(
                    context.getReport(), obj, ((Integer) objAndRenderInfo.get(obj)).intValue(), change).build());          
        	    actions.addAll(add(context, obj, (Hashtable)properties.get(obj), false));
            }
        }catch (Exception ex) {
            throw new ActionException(ex);
        }
        
        
	    return doActionWithRstInfo(context.getActionManager(), 
	    		actions, context.getReportViewCenter(), isCombineAction());
    }
    
    /**
     * Batch set objects' properties and their renderers' properties.
     * @param context
     * @param objs
     * @param properties
     * @param changedProperties
     * @param autoExpand
     * @return
     * @throws ActionException
     */
    public Vector editObjectsPropertiesAndRenderProperties(IActionEnvParameter context, Vector objs,
    		Hashtable properties, Hashtable changedProperties, boolean autoExpand
    		) throws ActionException {
        Vector actions = new Vector(2);  
        try {
            int i = 0, j = 0;
        	// A null properties table skips property edits, and a null changedProperties skips
        	// renderer edits; if both are null, an empty action list is still run.
        	if(properties!=null)
        		for (i = 0, j = objs.size(); i < j; i++)
                    actions.addAll(add(context, objs.get(i), properties, false));
        	// One renderer action covers all objects together; it is built last, so it follows
        	// every property action.
        	if(changedProperties!=null)
        		actions.add(new EditRenderersPropertiesBuilder(context.getReport(), objs, changedProperties, null).build());
        }catch (Exception ex) {
            throw new ActionException(ex);
        }
        
	    Vector result = doActionWithRstInfo(
	    		context.getActionManager(),
	    		actions,
	    		context.getReportViewCenter(), isCombineAction());
	    
	    // Same separate expansion run as in changeObjectsRenderTypeAndProperties, merged into
	    // result.
	    if(autoExpand){	    	
	    	actions = new Vector();
	        for (int i = 0, j = objs.size(); i < j; i++) {
	        	actions.add(new IncreaseContainerActionBuilder(
	                    context.getReport(), objs.get(i),true,false).build());          
	        }
	        
		    mergeActionResult(result,
		    		doActionWithRstInfo(
		        		context.getActionManager(), actions, 
		        		context.getReportViewCenter(),
		        		true));
	    }
	    
	    return result;
    }

    /**
     * Get actions for the properties of the object.
     * @param context
     * @param obj
     * @param properties
     * @return
     * @throws ActionException
     */
    private Vector add(IActionEnvParameter context, Object obj, Hashtable properties,boolean onScreenFilterChanged) throws ActionException {
        // A null object or a null or empty table yields an empty Vector, so no batch edit action
        // is built either.
        if (obj == null || properties == null || properties.size() == 0)
            return new Vector();

        Vector actions = new Vector();
        Object key;
        Enumeration list = properties.keys();

        while (list.hasMoreElements()) {
            key = list.nextElement();                 
            String classTag = null;
            if(obj instanceof JetRptObject){
            	// Only JetRptObject instances get a class tag; for any other object the operation
            	// lookup receives null.
            	classTag = ClassType.getClassTagByClassName(obj.getClass().getName());
            }
            int op = propertyActionType.getPropertyActionOp((String)key, classTag); 
            // Keys with code 11 stay in the table, so the batch action built after the loop
            // handles them.
            if (op == 11)
            	continue;
            actions.addAll(buildPropertyActions(
            		context.getUniverse(), context.getReport(), 
            		obj, (String) key,
                    (PropValueInfo) properties.get(key), 
                    op,onScreenFilterChanged));
            // Removing the handled key keeps it out of the batch action, which means the caller's
            // Hashtable is modified. For example, keys {a:11, b:108} leave only a in the table,
            // giving b's dedicated actions plus one batch action for a.
            properties.remove(key);
        }
        Vector objs = new Vector();
        objs.add(obj);
        
        // For non-empty input the batch action is always added, even when every key was removed
        // and the table is now empty.
        actions.add(new EditObjectsPropertiesActionBuilder(
                    context.getUniverse(), context.getReport(), 
                    objs, properties, 
                    null,onScreenFilterChanged).build());              

        return actions;
    }
    
    
    /**
     * This method is used for multi compnent. 
     * @param context
     * @param report
     * @param infos
     * @return
     * @throws ActionException
     */
    public Vector editObjectsPropertiesAndRenderProperties(IActionEnvParameter context, JetRptReport report, 
    						MultiCompPropsParamInfo[] infos,boolean autoExpand) 
    						throws ActionException{
    	
        Vector actions = new Vector(2); 
        // Collects only non-OLE components, since only they are expanded later.
        Vector increaseContainerObjs = new Vector(); //only for auto-expand situation.
        
        for(int i = 0; i < infos.length; i++){
        	MultiCompPropsParamInfo info = infos[i]; 
        	JetRptObject compObj  = (JetRptObject)report.nameToObject(info.getCompName());
        	// A name that does not resolve aborts with ActionException before any action runs.
        	// This check sits outside the try, so it is not wrapped again.
        	if(compObj == null)
        		throw new ActionException(null);
        	
        	try{
	        	// OLE objects take their properties, marks and change flags through one OLE action
	        	// and skip add; all other components go through add with their property infos.
	        	if(compObj instanceof JetRptOLEObject)	        		
         	       actions.add(new EditOLEExtraPropertyActionBuilder(context.getReport(),compObj,info.getProperties(),
         	        		info.getMarks(),info.getChangeByFlags()).build());
	        	else{
         	   		actions.addAll(add(context,compObj,info.getPropertyInfos(),false));
         	   		increaseContainerObjs.add(compObj);
         	   	}
	        	
	        	if(compObj instanceof Renderable ){
	        		// A negative render type keeps the current renderer and edits its properties;
	        		// zero or more switches to that type using the same property infos. For
	        		// example, -1 edits the existing renderer, while 2 changes it to type 2.
	        		if(info.getRenderType() < 0){
		        		Vector objs = new Vector();
		        		objs.add(compObj);
	        			actions.add(new EditRenderersPropertiesBuilder(context.getReport(), objs, 
	        				info.getRenderPropertyInfos(), null).build());
	        		}else{
	         	   		actions.add(new ChangeRendererTypeBuilder(context.getReport(), compObj, 
	        				info.getRenderType(), info.getRenderPropertyInfos()).build()); 
	        		}
	        	}
	        }catch (Exception ex) {
	            throw new ActionException(ex);
	        }	         	    
        	
        }
        
	    Vector result = doActionWithRstInfo(
	    		context.getActionManager(),
	    		actions,
	    		context.getReportViewCenter(),isCombineAction());
	    
	    if(autoExpand){
	    	actions = new Vector();
	        for (int i = 0, j = increaseContainerObjs.size(); i < j; i++) {
	        	actions.add(new IncreaseContainerActionBuilder(
	                    context.getReport(), increaseContainerObjs.get(i),true,false).build());          
	        }
	        
		    mergeActionResult(result,
		    		doActionWithRstInfo(
		        		context.getActionManager(), actions, 
		        		context.getReportViewCenter(),
		        		true));
	    }
	    
	    return result;
    	
    }

    /**
     * @param context
     * @param propInfos
     * @return
     * @throws ActionException
     */
    public Vector editObjectsProperties(IActionEnvParameter context, Hashtable propInfos) throws ActionException {
        Vector actions = new Vector();
        Iterator itor = propInfos.keySet().iterator();
        try {
      
            while(itor.hasNext()){
                // Every key must be a JetObject; a ClassCastException or builder failure is
                // wrapped in ActionException.
                JetObject obj = (JetObject)itor.next();
                actions.addAll(add(context, obj, (Hashtable)propInfos.get(obj), false));
            }
            
       }catch (Exception ex) {
            throw new ActionException(ex);
        }
       
       return doActionWithRstInfo(
    		   context.getActionManager(), 
    		   actions, 
    		   context.getReportViewCenter(),isCombineAction());
    }
    
    /**
     * 
     * @param context
     * @param obj
     * @param properties
     * @return
     * @throws ActionException
     */
    public Vector editObjectProperties(IActionEnvParameter context, Object obj,
            Hashtable properties, boolean autoExpand) throws ActionException {
        Vector actions = new Vector();  
        // obj is cast to JetObject outside any try, so a wrong type escapes as ClassCastException
        // rather than ActionException.
        actions.addAll(add(context, (JetObject)obj, properties, false));
        Vector result = doActionWithRstInfo(
        		context.getActionManager(), 
        		actions, 
        		context.getReportViewCenter(),
                isCombineAction());
	    if(autoExpand){
	        // The expansion action runs as a separate call after the edit, and its result is
	        // merged into result.
	        Action annexAction = new IncreaseContainerActionBuilder(
                       context.getReport(), obj,true,false).build(); //this action for autoexpand
	        mergeActionResult(result,
                   doActionWithRstInfo(
                	   context.getActionManager(), annexAction, 
                       context.getReportViewCenter(),
                       true));
	    }
	    return result;
    }

    /**
     * @param context IActionEnvParameter
     * @param compNames List
     * @param properties Hashtable
     * @return Vector
     */
    public Vector eidtChartCompProperties(IActionEnvParameter context, List compNames, Hashtable properties) throws ActionException{
    	JetRptReport report  = (JetRptReport)context.getReport();
    	// Without a report the method fails with ActionException 240001.
    	if(report == null)
    	    throw new ActionException(240001);
    	List list = new ArrayList();
    	// Names that do not resolve to a chart platform are dropped without error.
    	for(Iterator itr = compNames.iterator();itr.hasNext(); ){
    		JetObject obj = report.nameToObject((String)itr.next());
    		if(obj instanceof JetRptChartPlatform)
    		    list.add((JetRptChartPlatform)obj);
    	}
    	Vector actions = new Vector();
    	for(Iterator i = list.iterator();i.hasNext(); ){
    		JetRptChartPlatform cp = (JetRptChartPlatform)i.next();
    		Iterator itr = properties.entrySet().iterator();
    		while(itr.hasNext()){
    			Map.Entry e = (Map.Entry)itr.next();
    			// The key "chart_definition" carries a Hashtable of definition properties that is
    			// applied only to real-time charts; other charts get no action for it.
    			if(((String)e.getKey()).equals("chart_definition")){
    				//It is for the chart_definition category
    			    if(cp.getDefinition().getIsRealTimeChart())
    			    	actions.add(
    			    			new EditChartDefinitionPropertiesBuilder(context.getReport(),cp,(Hashtable)e.getValue()).build()
    			    	);
    			}else{
    			    // Any other key is looked up as an object name in the report. If it resolves,
    			    // its Hashtable value is applied to the chart's paper; otherwise the entry is
    			    // ignored.
    			    JetObject jo = ((JetObject)context.getReport()).nameToObject((String)e.getKey());
    			    if(jo!=null){
    			    	actions.add(new EditPropertyActionBuilder(
    			    			context.getUniverse(),context.getReport(),cp.getPaper(),(Hashtable)e.getValue(),null).build()
    			    	);
    			    }
    			}
    		}
    	}
    	// When no actions were built, nothing is run and an empty Vector is returned.
    	if(actions.size()>0){
		    return doActionWithRstInfo(
		    		context.getActionManager(),
		    		actions,
		    		context.getReportViewCenter(),
		    		isCombineAction());
    	}else
    		return new Vector();
    }

}
