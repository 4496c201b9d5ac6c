/*
 * Runs one undoable edit of on-the-fly formulas in a report. A caller first picks the kind of edit
 * with one of the four prepare methods, which set the scope and build the params list. Next it
 * supplies a resource store, then calls doAtomicAction, which runs edit. Edit either copies
 * resources into measure sets or adds, removes or modifies one anonymous formula. The fields
 * result and parent are shared by every step: undo and redo read params and result and then
 * overwrite them. Each forward, undo and redo step ends by rebuilding rstInfo from result and
 * parent through updateResultInfo.
 */
package jet.reportLogic.action;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.exception.ParseFormulaFailedException;
import jet.icontrols.PropValueInfo;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.onTheFlyFormula.JetRptQueryFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.FlyResourceDetail;
import jet.reportLogic.objectInfo.FlyResourceInfo;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.UseTypeNotValidateException;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoCondition;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportset.DataSet;

public class FlyResourceAction extends AtomicAction implements Editable,Creatable,IApplyForSpace,UndoRedoable{
    
    /**
     * Kinds of edit, dispatched by edit, undo, redo and updateResultInfo. ACTION_UPDATE is handled
     * only by edit through addResources; undo has no branch for it and redo falls through to its
     * final lines.
     */
    private static final int ACTION_UPDATE = 0;
    private static final int ACTION_ADD = 1;
    private static final int ACTION_REMOVE = 2;
    private static final int ACTION_MODIFY = 3;
    
    /**
     * Set true by doAtomicAction and redo and false by undo; redoable moves the opposite way.
     */
    private boolean undoable = false; //可以undo
    private boolean redoable = false; //可以redo
    
    /**
     * Stays -1 until a prepare method runs, and then every switch on it matches no case.
     */
    private int actionKind = -1;
    /**
     * Layout depends on the kind. UPDATE holds [scope, resourceInfo]. REMOVE holds [name,
     * expression, mappingName]. ADD holds [dc, expression], and recordFormulaName later appends
     * the display name at index 2. MODIFY holds [dc, oldExpr, newExpr, originalExpression].
     */
    private List params;
    private IReport report = null;
    private ResourceStore resourceStore = null;
    
    /**
     * The formula, or for UPDATE the report, touched by the last step. It is returned by
     * doAtomicAction, undo, redo and getCreation, and updateResultInfo casts it to JetObject.
     */
    private Object result = null;
    /**
     * Parent of result, read before a removal, so the result info can still name the owner once
     * the formula is gone.
     */
    private Object parent = null; 
    private DCScope scope = null;
    
    /**
     * Sets actionType to 4, which doAtomicAction, undo and redo check. It also replaces params
     * with a new list, so a reused instance drops the values from an earlier prepare.
     */
    private void init(int actionKind, DCScope scope){
        this.actionType = 4;
        this.actionKind = actionKind;
        this.params = new LinkedList();
        this.scope = scope;
    }

    /**
     * addResources reads resourceInfo back from params index 1. The report stands as result so
     * that the result info names it.
     */
    public void prepareToUpdateFLyResource(DCScope scope, FlyResourceInfo resourceInfo){
        init(ACTION_UPDATE, scope);
        params.add(scope);
        params.add(resourceInfo);
        
        this.report = scope.getReport();
        this.result = report;
    }
    
    /**
     * Finds the first dynamic formula whose display name equals the given name. Its expression and
     * mapping name are saved so that undo can rebuild it. With no match, result and parent are
     * null and params holds the name followed by two nulls.
     */
    public void prepareToRemoveAnonymousCompFml(DCScope scope, IDataContainer dc, String anonymousFmlname){
        init(ACTION_REMOVE, scope);
        JetRptFlyFormulaMeasureSet fmlMeasureSet = dc.getFlyFormulaMeasureSet();
        List ds = fmlMeasureSet.getDynamicFormulaList();
        JetRptAbstractFormula formula = null;
        Iterator iterator = ds.iterator();
        while(iterator.hasNext()){
            JetRptAbstractFormula temp = (JetRptAbstractFormula)iterator.next();
            if(temp.getDisplayName().equals(anonymousFmlname)){
                formula = temp;
                break;
            }
        }
        result = formula;
        parent = ( formula == null ? null : formula.getParent());
        
        params.add(anonymousFmlname);
        params.add(formula == null ? null : formula.getFormulaExpression());
        params.add(formula == null ? null : formula.getMappingName());
    }
    
    /**
     * No lookup is done here, because the formula is only created when edit calls
     * recordFormulaName.
     */
    public void prepareToAddAnonymousCompFml(DCScope scope, IDataContainer dc, String fmlExpression){
        init(ACTION_ADD, scope);
        params.add(dc);
        params.add(fmlExpression);
    }
    
    /**
     * Only JetRptFlyFormula entries are matched, by comparing the display name with oldFmlExpr.
     * The formula's current expression goes into params index 3 so that undo can put it back. For
     * example, name N with expression E0 and new expression E1 gives [dc, N, E1, E0].
     */
    public void prepareToModifyAnonymousCompFml(DCScope scope, IDataContainer dc, String oldFmlExpr, String newFmlExpr){
        init(ACTION_MODIFY, scope);
        JetRptFlyFormulaMeasureSet fmlMeasureSet = dc.getFlyFormulaMeasureSet();
        List ds = fmlMeasureSet.getDynamicFormulaList();
        JetRptAbstractFormula formula = null;
        Iterator iterator = ds.iterator();
        while(iterator.hasNext()){
            JetRptAbstractFormula temp = (JetRptAbstractFormula)iterator.next();
            if(temp instanceof JetRptFlyFormula && 
                    ((JetRptFlyFormula)temp).getDisplayName().equals(oldFmlExpr)){
                formula = temp;
                break;
            }
        }
        result = formula;
        parent = ( formula == null ? null : formula.getParent());
        
        params.add(dc);
        params.add(oldFmlExpr);
        params.add(newFmlExpr);
        params.add(formula == null ? null : formula.getFormulaExpression());
    }

    /**
     * actionType is set to 4 only once a prepare method calls init.
     */
    public FlyResourceAction(){
        super(-1);
    }

    @Override
    public void edit() {
        // UPDATE copies resources, while the other three kinds share runActionType with redo. The
        // result info is then rebuilt with isUndoOrRedo false.
        switch(actionKind){
        case ACTION_UPDATE:
            addResources();
            break;
        case ACTION_ADD:
        case ACTION_REMOVE:
        case ACTION_MODIFY:
            runActionType(actionKind);
        }
        updateResultInfo(actionKind, false);
    }
    
    /**
     * The ADD branch is reached only from edit. Redo takes renameFormula for ADD, so the name is
     * not appended to params a second time.
     */
    private void runActionType(int actionKind){
        switch(actionKind){
        case ACTION_ADD:
            recordFormulaName();
            break;
        case ACTION_REMOVE:
            deleteFormulaByName();
            break;
        case ACTION_MODIFY:
            modifyFormula();
            break;
        }
    }
    
    /**
     * Edit runs only for actionType 4. undoable becomes true even when edit caught and logged an
     * exception, and result then keeps what prepare set.
     */
    protected Object doAtomicAction(){
        switch(actionType){
            case 4:
                edit();
                undoable = true;
                break;
        }
        return result;
    }

    @Override
    public void create() {
        
    }

    @Override
    public Object getCreation() {
        return result;
    }

    /**
     * Walks the FlyResourceInfo map, whose keys are either a QueryInfo or a data container. For a
     * query key, each detail missing from the query's scope is added to the report-level measure
     * set. For the container key, each anonymous detail is re-created as a new formula in this
     * scope and bound to the properties that used it.
     */
    private void addResources(){
        FlyResourceInfo resourceInfo = (FlyResourceInfo)params.get(1);
        // Without resource info the UPDATE edit does nothing, and result stays the report.
        if(resourceInfo == null) return;
        
        BasicComponentLogic componentLogic = ObjectLogicFactory.getBasicComponentLogic();
        DataContainerLogic containerLogic = ObjectLogicFactory.getDataContainerLogic();
        Map allResourceInfos = resourceInfo.getFlyResourceMap();
        
        Iterator objectKeys = allResourceInfos.keySet().iterator();
        
        // Used as booleans and reset for each key, so one key's changes never trigger work for
        // another key.
        int measureAdded = 0;
        int topDCChanged = 0;
        
        while(objectKeys.hasNext()){
            topDCChanged = 0;
            measureAdded = 0;
            
            Object key = objectKeys.next();
            List details = (List)allResourceInfos.get(key);
            
            if(key instanceof QueryInfo){
                // Scope over the whole query, used to test whether a detail's qualified display
                // name already exists there.
                Scope allDCScope = new Scope(scope.getReport(), scope.getCatalog(), (QueryInfo)key);
                // The report is the holder and isDataContainer is false, so the set is looked up
                // or created on the report. Because the key is non-null, that branch is taken.
                JetRptFlyFormulaMeasureSet ms = createMeasureSet((JetObject)scope.getReport(), (QueryInfo)key, false);
                
                Iterator iter = details.iterator();
                if(!(ms == null)){
                    while(iter.hasNext()){
                        FlyResourceDetail detail = (FlyResourceDetail)iter.next();
                        // Details already present under the same qualified name are skipped, which
                        // keeps the measure set free of duplicates.
                        if(allDCScope.getBLNodeByQualifiedDisplayName(detail.getDisplayName()) == null){
                            if(componentLogic.getIReportOf(detail.getFml()) != null){ //组件级临时指标, 需要深拷贝重命名
                                componentLogic.add(ms, detail.getFml().deepDupWithName());
                            }else{
                                componentLogic.add(ms, detail.getFml());
                            }
                            measureAdded = 1;
                        }
                    }
                }
                
                // Compiles once per query after all its details are added, not once per detail.
                if(measureAdded != 0){
                    Scope guiScope = new Scope(scope.getReport(), scope.getCatalog(), (QueryInfo)key);
                    ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().compileOnTheFlyFormulas(guiScope, true, resourceStore);
                }
            }else if(key instanceof IDataContainer){
                // Only the container equal to getTopUsedResourceDC is processed; any other
                // container key is ignored.
                if(key.equals(resourceInfo.getTopUsedResourceDC())){
                    IDataContainer dcInAction = (IDataContainer)key;
                    IDataContainer topDC = scope.getDataContainer();
                    // Both data sets are read before any change, so the change event receives the
                    // old query infos.
                    DataSet oldDSInAction = containerLogic.getUsedDataSet(dcInAction);
                    DataSet oldDSOnTopDC = containerLogic.getUsedDataSet(topDC);
                    
                    Map flyFormulas = new HashMap();
                    // If the top container has no data set, null query info is passed and a new
                    // set is built with empty names and type 0.
                    JetRptFlyFormulaMeasureSet fmlMeasureSet = createMeasureSet((JetObject)topDC, (oldDSOnTopDC == null ? null : oldDSOnTopDC.getQueryInfo()), true);
                    if(fmlMeasureSet != null){
                        Iterator iter = details.iterator();
                        while(iter.hasNext()){
                            FlyResourceDetail detail = (FlyResourceDetail)iter.next();
                            JetRptAbstractFormula formula = (JetRptAbstractFormula)detail.getFml();
                            // Non-anonymous details are not re-created for a container.
                            if(formula.isAnonymousFormula()){ //匿名
                                JetRptAbstractFormula flyFormula = null;
                                try {
                                    // The formula is created in this action's scope with a null
                                    // name. If creation fails, the exception is traced at level 6
                                    // and the detail is skipped.
                                    flyFormula = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic()
                                        .addOnTheFlyFormula(scope, true, null, formula.getFormulaExpression(), 1, resourceStore);
                                } catch (DisplayNameAlreadyExistsException e) {
                                    if(JRLog.isTrace(6)){
                                        JRLog.trace(6,e);
                                    }
                                } catch (ParseFormulaFailedException e) {
                                    if(JRLog.isTrace(6)){
                                        JRLog.trace(6,e);
                                    }
                                } catch (UseTypeNotValidateException e) {
                                    if(JRLog.isTrace(6)){
                                        JRLog.trace(6,e);
                                    }
                                }
                                
                                if(flyFormula != null){ //成功
                                    // Keyed by the detail, so attachFlyFormulas can match
                                    // properties against the detail's resource name.
                                    flyFormulas.put(detail,  flyFormula);
                                }
                            }
                        }
                    }
                    
                    if(flyFormulas.size() > 0){
                        attachFlyFormulas(topDC, flyFormulas);
                        topDCChanged = 1;
                    }
                    
                    // The event fires only when at least one formula was attached to the top
                    // container.
                    if(topDCChanged != 0 && details.size() > 0){
                        containerLogic.fireDataResourceTypeChanged(topDC, oldDSInAction == null ? null : oldDSInAction.getQueryInfo(), 
                                oldDSOnTopDC == null ? null : oldDSOnTopDC.getQueryInfo());
                    }
                }
            }
        }
    }
    
    /**
     * Gathers the properties of the container and its child containers that use resources, grouped
     * by component name. Data-set resources are left out, template resources are included, and
     * nothing is initialized.
     */
    private void attachFlyFormulas(IDataContainer dc, Map fmlMap){
    	DataContainerInfoCondition condition = new DataContainerInfoCondition();
    	condition.setCollectDataSetResource(false);
    	condition.setCollectResourceProperty(true);
    	condition.setCollectTemplateResource(true);
    	condition.setIncludeChildrenDC(true);
    	condition.setInitializeRsc(false);
        Map usedPropertyMap = DataContainerInfoFactory.newInstance()
        		.createDataContainerInfo(null, null, (JetObject)dc,condition)
        		.getUsedResourceObjectListMap(true);
        
        Iterator ownerComponentNames = usedPropertyMap.keySet().iterator();
        while(ownerComponentNames.hasNext()){
            String compName = (String)ownerComponentNames.next();
            List properties = (List)usedPropertyMap.get(compName);
            Iterator propIter = properties.iterator();
            while(propIter.hasNext()){
                Object obj = propIter.next();
                if(obj instanceof JetProperty){
                    JetProperty prop = (JetProperty)obj;
                    // The first property whose current string value matches a detail is rebound.
                    // The break then skips the rest of that component's properties; two properties
                    // bound to "Sales" in one component means only the first is rebound.
                    JetRptAbstractFormula flyFormula = findFormulaFor(fmlMap, prop.getCurrentValue());
                    if(flyFormula != null){
                        PropValueInfo propertyInfo = propValueFor(dc, flyFormula);
                        ObjectLogicFactory.getBasicComponentLogic().setJetPropertyValue(prop, propertyInfo);
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * JetRptFlyFormula gives its qualified display name with type 2. JetRptQueryFlyFormula gives
     * type 0, with its display name in a cross tab and its mapping name anywhere else. Any other
     * class gives an empty string with type 0.
     */
    private PropValueInfo propValueFor(IDataContainer dc, JetRptAbstractFormula flyFormula){
        String info = "";
        int type = 0;
        if(flyFormula instanceof JetRptFlyFormula){
            info = ((JetRptFlyFormula)flyFormula).getQualifiedDisplayName();
            type = 2;
        }else if(flyFormula instanceof JetRptQueryFlyFormula){
        	if(dc instanceof JetRptCTCrossTab){
        		info = ((JetRptQueryFlyFormula)flyFormula).getDisplayName();
        	}else{
	            info = ((JetRptQueryFlyFormula)flyFormula).getMappingName();
        	}
        }
        
        return JPropValueInfoImpl.createChangeByValueInfo(type, (short) 1, info);
    }
    
    /**
     * Non-string values never match. The compare ignores case, and since fmlMap is a HashMap,
     * which detail wins when two names differ only in case depends on iteration order.
     */
    private JetRptAbstractFormula findFormulaFor(Map fmlMap, PropValueInfo valueInfo){
        if(!(valueInfo.getValueObj() instanceof String))
            return null;
        
        Iterator keys = fmlMap.keySet().iterator();
        FlyResourceDetail detail;
        while(keys.hasNext()){
            detail = (FlyResourceDetail)keys.next();
            if(detail.getResourcename().equalsIgnoreCase((String)valueInfo.getValueObj())){
                return (JetRptAbstractFormula)fmlMap.get(detail);
            }
        }
        
        return null;
    }
    
    private void compileFormulas(){
        
    }
    
    /**
     * Returns the container's existing set, or a new one added to it, when isDataContainer is
     * true. Otherwise it returns the report's set for a non-null query, creating it if needed. Any
     * other holder gives null.
     */
    private JetRptFlyFormulaMeasureSet createMeasureSet(JetObject holder, QueryInfo info, boolean isDataContainer){
        if(holder == null)
            return null;
        
        // A null query yields empty names and type 0. Note that the constructor takes the query
        // name before the BL name, while the report lookup takes the BL name first.
        String datasourceName = info == null ? "" : info.getDatasourceName();
        String BLName = info == null ? "" : info.getBLName(); 
        String queryName = info == null ? "" : info.getQueryName();
        int dataResoureType = info == null ? 0 : info.getDataResoureType();
        
        JetRptFlyFormulaMeasureSet ms = null;
        if(isDataContainer && holder instanceof IDataContainer){
            IDataContainer dataContainer = (IDataContainer)holder;
            if(dataContainer == null) return null;
            
            ms = dataContainer.getFlyFormulaMeasureSet();
            if(ms == null){
                ms = new JetRptFlyFormulaMeasureSet(datasourceName, queryName, BLName, dataResoureType);
                ms.setCurrentUniverse(scope.getCatalog());
                dataContainer.add(ms);
            }
        }else{
            if(holder instanceof IReport && info != null){
                IReport rpt = (IReport)holder;
                // The lookup runs on holder, but a new set is added to the scope's report;
                // addResources passes that same report as holder.
                ms = rpt.getFlyFormulaMeasureSet("", datasourceName, BLName, queryName, dataResoureType);
                if(ms == null){
                    ms = new JetRptFlyFormulaMeasureSet(datasourceName, queryName, BLName, dataResoureType);
                    ms.setCurrentUniverse(scope.getCatalog());
                    scope.getReport().addFlyFormulaMeasureSet(ms);
                }
            }
        }
        
        return ms;
    }
    
    /**
     * Appends the new formula's display name at params index 2, which both removeFormula and
     * renameFormula read. A failed add appends null, so that index is still filled.
     */
    private void recordFormulaName(){
        addAnonFormula();
        if(result instanceof JetRptAbstractFormula){
            JetRptAbstractFormula addedFml = (JetRptAbstractFormula)result;
            params.add(addedFml.getDisplayName());
        }else{
            params.add(null);
        }
        parent = result == null ? null : ((JetObject)result).getParent();
    }
    
    private void addAnonFormula(){
        // Reads the expression from params index 1. If an exception is caught, result keeps
        // whatever it held before the call.
        String fmlExpression = (String)params.get(1);
        try {
            result = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic()
                .addOnTheFlyFormula(scope, true, null, fmlExpression, 1, resourceStore);
        } catch (DisplayNameAlreadyExistsException e) {
            if(JRLog.isTrace(6)){
                JRLog.trace(6,e);
            }
        } catch (ParseFormulaFailedException e) {
            if(JRLog.isTrace(6)){
                JRLog.trace(6,e);
            }
        } catch (UseTypeNotValidateException e) {
            if(JRLog.isTrace(6)){
                JRLog.trace(6,e);
            }
        }
    }
    
    /**
     * Undo of ADD. A formula is deleted by the name recorded at index 2 and stays as result, so
     * the result info can report it. Any other non-null result is removed as a component and
     * replaced by what remove returns.
     */
    private void removeFormula(){
        if(result instanceof JetRptAbstractFormula){
            String anonFmlName = (String)params.get(2);
            ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().delOnTheFlyFormula(scope, anonFmlName, resourceStore);
        }else if(result != null){
            result = ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)result);
        }
    }
    
    /**
     * Redo of ADD: adds the same expression again, then renames the new formula to the display
     * name recorded by the first run.
     */
    private void renameFormula(){
        addAnonFormula();
        String newName = (String)params.get(2);
        if(result instanceof JetRptAbstractFormula){
            JetRptAbstractFormula formula = (JetRptAbstractFormula)result;
            formula.rename(newName);
        }
    }
    
    private void deleteFormulaByName(){
        // Index 0 is the name given to prepareToRemoveAnonymousCompFml. result keeps the formula
        // found there, so the result info names the removed object.
        String qualifiedName = (String)params.get(0);
        ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().delOnTheFlyFormula(scope, qualifiedName, resourceStore);
    }
    
    /**
     * Undo of REMOVE: re-adds the formula under its old name and expression. For a query formula
     * it also restores the saved mapping name. If prepare found nothing, the expression is null,
     * result becomes null and updateResultInfo records nothing.
     */
    private void changeFormulaType(){
        String newName = (String)params.get(0);
        String originalExpression = (String)params.get(1);
        JetRptAbstractFormula flyFormula = null;
        if(originalExpression != null){
            try {
                flyFormula = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic()
                    .addOnTheFlyFormula(scope, true, newName, originalExpression, 1, resourceStore);
            } catch (ParseFormulaFailedException e) {
                if(JRLog.isTrace(6)){
                    JRLog.trace(6,e);
                }
            } catch (DisplayNameAlreadyExistsException e) {
                if(JRLog.isTrace(6)){
                    JRLog.trace(6,e);
                }
            } catch (UseTypeNotValidateException e) {
                if(JRLog.isTrace(6)){
                    JRLog.trace(6,e);
                }
            }
        }
        
        if(flyFormula != null){
            flyFormula.rename(newName);
            if(flyFormula instanceof JetRptQueryFlyFormula){
            	String oldMapping = (String)params.get(2);
            	flyFormula.nameToProperty("MappingName").set(oldMapping);
            }
        }
        
        // The re-created object replaces result, while a later redo deletes by name, so it still
        // finds this object.
        result = flyFormula;
    }
    
    private void modifyFormula(){
        // The old name is passed as both the old and the new name, so only the expression changes.
        // With the [dc, N, E1, E0] example, N gets expression E1.
        String oldName = (String)params.get(1);
        String newExpression = (String)params.get(2);
        try {
            result = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().modifyOnTheFlyFormula(scope, oldName, oldName, newExpression, 1, resourceStore);
        } catch (ParseFormulaFailedException e) {
            if(JRLog.isTrace(6)){
                JRLog.trace(6,e);
            }
        } catch (DisplayNameAlreadyExistsException e) {
            if(JRLog.isTrace(6)){
                JRLog.trace(6,e);
            }
        } catch (UseTypeNotValidateException e) {
            if(JRLog.isTrace(6)){
                JRLog.trace(6,e);
            }
        }
        
        if(result != null)
            parent = ((JetObject)result).getParent();
    }
    
    /**
     * Undo of MODIFY: restores the expression saved at index 3 under the same name. In the
     * example, N goes back from E1 to E0, and a redo through modifyFormula sets E1 again.
     */
    private void modifyFormulaByExpression(){
        String newName = (String)params.get(1);
        String originalExpression = (String)params.get(3);
        try {
            result = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().modifyOnTheFlyFormula(scope, newName, newName, originalExpression, 1, resourceStore);
        } catch (ParseFormulaFailedException e) {
            if(JRLog.isTrace(6)){
                JRLog.trace(6,e);
            }
        } catch (DisplayNameAlreadyExistsException e) {
            if(JRLog.isTrace(6)){
                JRLog.trace(6,e);
            }
        } catch (UseTypeNotValidateException e) {
            if(JRLog.isTrace(6)){
                JRLog.trace(6,e);
            }
        }
        
        if(result != null)
            parent = ((JetObject)result).getParent();
    }
    
    /* (non-Javadoc)
     * @see jet.reportLogic.action.IApplyForSpace#setResourceStore(com.mirevo.resstore.ResourceStore)
     */
    public void setResourceStore(ResourceStore resourceStore) {
        // Every formula-logic call receives this store, so it has to be set before doAtomicAction,
        // undo or redo run.
        this.resourceStore = resourceStore;
    }

    /* (non-Javadoc)
     * @see jet.reportLogic.action.UndoRedoable#undo()
     */
    public Object undo() {
        // Does nothing before a prepare method has run. For UPDATE, no branch matches, yet the
        // flags still flip and the result info is rebuilt.
        if(actionType != 4)
            return null;
        
        switch(actionKind){
        case ACTION_ADD:
            removeFormula();
            break;
        case ACTION_REMOVE:
            changeFormulaType();
            break;
        case ACTION_MODIFY:
            modifyFormulaByExpression();
            break;
        }
        
        undoable = false;
        redoable = true;
        
        // Passing true makes ADD report operation 2 and REMOVE report operation 1, the reverse of
        // their forward run.
        updateResultInfo(actionKind, true);
        
        return result;
    }

    /* (non-Javadoc)
     * @see jet.reportLogic.action.UndoRedoable#redo()
     */
    public Object redo() {
        // After a branch runs, the flags and the result info are set exactly as after the forward
        // run. UPDATE, or no prepare at all, reaches the final lines and changes nothing but the
        // flags.
        switch(actionType){
            case 4:
                switch(actionKind){
                case ACTION_ADD:
                    renameFormula();
                    undoable = true;
                    redoable = false;
                    updateResultInfo(actionKind, false);
                    return result;
                case ACTION_REMOVE:
                case ACTION_MODIFY:
                    runActionType(actionKind);
                    undoable = true;
                    redoable = false;
                    updateResultInfo(actionKind, false);
                    return result;
                }
                break;
        }
        undoable = true;
        redoable = false;
        updateResultInfo(actionKind, false);
        return result;
    }

    /* (non-Javadoc)
     * @see jet.reportLogic.action.UndoRedoable#getConverse()
     */
    public AtomicAction getConverse() {
        // No converse action is offered; undo and redo act on this same instance.
        return null;
    }

    /* (non-Javadoc)
     * @see jet.reportLogic.action.UndoRedoable#isUndoable()
     */
    public boolean isUndoable() {
        return undoable;
    }

    /* (non-Javadoc)
     * @see jet.reportLogic.action.UndoRedoable#isRedoable()
     */
    public boolean isRedoable() {
        return redoable;
    }

    /* (non-Javadoc)
     * @see jet.reportLogic.action.AtomicAction#getActionResult()
     */
    protected Vector getActionResult() {
        // A single-element list holding result, which may be null.
        Vector result = new Vector();
        result.add(this.result);
        return result;
    }

    private void updateResultInfo(int actionKind, boolean isUndoOrRedo){
        // Clears earlier entries first, so a null result leaves rstInfo empty.
        rstInfo.clear();
        if(result == null)
            return;
        
        ActionResultInfo resultInfo = new ActionResultInfo((JetObject)result);
        resultInfo.setParentcomponent((JetObject)parent);
        // ADD reports operation 1 when run forward and 2 on undo, and REMOVE the reverse. MODIFY
        // reports operation 3 with action type 127. UPDATE sets no operation.
        switch(actionKind){
        case ACTION_ADD:
            if(isUndoOrRedo)
                resultInfo.setOperation(2);
            else
                resultInfo.setOperation(1);
            break;
        case ACTION_REMOVE:
            if(isUndoOrRedo)
                resultInfo.setOperation(1);
            else
                resultInfo.setOperation(2);
            break;
        case ACTION_MODIFY:
            resultInfo.setActionType(127);
            resultInfo.setOperation(3);
            break;
        }
        rstInfo.add(resultInfo);
    }
}
