/*
 * Implements an undoable report-designer action that either creates a section object or reshapes
 * an existing one to match an edited SectionObjectInfo tree. For an edit, prepareToFormatGroup
 * must run first. It normalises the info's groups, takes a snapshot of the current object's info
 * as originalInfo, and fixes rootObject, the base against which every recorded position path is
 * resolved. format then flattens the existing group panels onto the section page and rebuilds the
 * group hierarchy from the info. It queues field additions, deletions and replacements in an
 * ActionResult, which mergeResult applies while recording their positions. undoFormat replays
 * those records, the saved sizes and property values, and the pre-edit child snapshots to restore
 * the old layout.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.css.JCSSException;
import jet.dataengine.groupengine.GroupConstant;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParameterField;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SectionObjectLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;

/**
 * The prepare method that is called sets actionType, and doAtomicAction dispatches on it. The edit
 * path keeps in fields everything that undoFormat later needs.
 */
public class SectionObjectAction extends AtomicAction implements Creatable, Editable, UndoRedoable {

	public static final int EDIT_SECTIONOBJECT_FORMAT = 125;
	
	
	/**
	 * initForType sets sectionObjectLogic for both action types but componentLogic only for type
	 * 4. Every add, remove and related-component lookup in the edit and undo paths goes through
	 * componentLogic.
	 */
	private SectionObjectLogic sectionObjectLogic;
	private BasicComponentLogic componentLogic;
			
	private JetRptSectionObject sectionObject;
	private SectionObjectInfo sectionObjectInfo;
	
	/**
	 * Info built from the section object as it stood when the edit was prepared. Undo reapplies
	 * it, and group matching compares edited groups against its tree.
	 */
	private SectionObjectInfo originalInfo;
	
	/**
	 * Filled by format. Each original GroupInfo maps to the group panel it was found on, and each
	 * such panel maps to a copy of its children taken before it was dismantled. The section object
	 * itself maps to the page's children minus page header and footer panels. undoFormat rebuilds
	 * the old hierarchy from these copies.
	 */
	private Hashtable panelChildrenMap;
	/**
	 * Maps each reused group panel to the original GroupInfo it was matched with. Undo falls back
	 * to it when no original group matches the panel by field name and special function.
	 */
	private Hashtable groupPanelMap;
	
	/**
	 * Set by the three-flag prepareToCreate. addObjPos adds a section header at index 0,
	 * addAllDetail adds a detail panel with index -1, and addObjects adds a section footer with
	 * index -1.
	 */
	private boolean addObjPos;
	private boolean addObjects;
	private boolean addAllDetail;
	
	/**
	 * Only edits become undoable, in doAtomicAction. Undo clears undoable and sets redoable, and
	 * redo clears redoable again.
	 */
	private boolean redoable;
	private boolean undoable;
	
	/**
	 * Maps a panel's position path to a two-element String array holding its old width and height
	 * in unit form. Either slot may be null, and restoreDetailSizes skips null slots.
	 */
	private Hashtable sizeChanges = null;
	/**
	 * result collects the changes queued during one format pass without applying them. lastResult
	 * is what mergeResult returns after applying them; its added and replacing objects are stored
	 * as position paths that undoFormat resolves against rootObject.
	 */
	private ActionResult result = null;
	private ActionResult lastResult = null;
	/**
	 * Maps an owner's position path to a table from property to its old value as a unit string. It
	 * is filled before style and indent properties are applied, and restoreProperties replays it.
	 */
	private Hashtable propertyChanges = new Hashtable(0); 
	
	/**
	 * Base returned by getCheckPosRoot for the edited section. Every path from checkPos and every
	 * getObjAtPos lookup here is relative to it, so it must be set before format runs.
	 */
	private JetObject rootObject;
	
	
	/**
	 * Passes -1 to the base constructor. A prepare method must run afterwards, because initForType
	 * is where the action type and the logic helpers are set.
	 */
	public SectionObjectAction(){
		super(-1);
	}
	
	/**
	 * Type 1 is creation and needs only section-object logic. Type 4 is format editing and also
	 * needs component logic to move objects. Any other value leaves both helpers unset. Both flags
	 * are reset, so a freshly prepared action is neither undoable nor redoable.
	 */
	private void initForType(int actionType) {
		this.actionType = actionType;
		
		switch(actionType) {
		case 1: 
			this.sectionObjectLogic = ObjectLogicFactory.getSectionObjectLogic();
			break;
		case 4:
			this.sectionObjectLogic = ObjectLogicFactory.getSectionObjectLogic();
			this.componentLogic = ObjectLogicFactory.getBasicComponentLogic();
			break;
		}
		
		redoable = false;
		undoable = false;
	}
	
	public void prepareToCreate(boolean addObjPos, boolean addObjects, boolean addAllDetail) {
		initForType(1);
		
		this.addObjPos = addObjPos;
		this.addObjects = addObjects;
		this.addAllDetail = addAllDetail;
	}
	
	
	/**
	 * When an info is given, create builds the object from it and the three flags are not
	 * consulted.
	 */
	public void prepareToCreate(SectionObjectInfo info) {
		initForType(1);
		
		this.sectionObjectInfo = info;
	}
	
	/**
	 * The order matters. formatGroups rewrites info in place before it is stored. originalInfo is
	 * rebuilt from the section object itself, so it reflects the layout before the edit.
	 * rootObject must be fixed before any position path is recorded. The final count call runs on
	 * the normalised info with false as its flag.
	 */
	public void prepareToFormatGroup(Object sectionOject, SectionObjectInfo info) {
		initForType(4);
		
		this.sectionObject = (JetRptSectionObject) sectionOject;
		formatGroups(info);
		this.sectionObjectInfo = info;
	
		this.originalInfo = SectionObjectInfo.getSectionObjectInfo(info.getUniverse(), sectionObject);
		this.rootObject = getCheckPosRoot((JetObject)sectionOject);
		
		ObjectLogicFactory.getSectionObjectLogic().count(sectionObjectInfo, false);
	}
		
	/**
	 * Walks only the top-level children; formatGroup handles the recursion into nested groups.
	 */
	private void formatGroups(SectionObjectInfo thisSectionInfo) {
		Vector children = thisSectionInfo.getChildren();
		
		for(int i=0; children != null && i < children.size(); i++){
			Object child = children.get(i);
			if(child instanceof GroupInfo) {
				formatGroup(thisSectionInfo, (GroupInfo)child);
			}
		}
	}
	
	/**
	 * A group whose data no longer matches is dissolved: its children are appended to its parent
	 * info and it is removed. The parent's full child list is then walked so the lifted groups are
	 * formatted too. A matching group with action status 2 gets a default Format for its special
	 * function. That format is worked out from the SQL type of its group-by column when the data
	 * resource type is 0, or from its business-logic name with the flag true for any other type.
	 */
	private void formatGroup(SectionObjectInfo thisSectionInfo, GroupInfo groupToFormat) {
		Object parent = groupToFormat.getParent();
		Vector children = null;
		
		if(groupToFormat.isDataMatch() == false) {
			children = groupToFormat.getChildren();
			// For example, a parent holding a non-matching group G1 whose only child is G2 ends up
			// holding G2 directly, and the loop below then formats G2.
			if(parent instanceof GroupInfo) {
				for(int i=0; children != null && i<children.size(); i++){
					((GroupInfo)parent).addChild(children.get(i));	
				}
				
				((GroupInfo)parent).removeChild(groupToFormat);
				children = ((GroupInfo)parent).getChildren();
			} else if (parent instanceof SectionObjectInfo){
				for(int i=0; children != null && i<children.size(); i++){
					((SectionObjectInfo)parent).addChild(children.get(i));	
				}
				
				((SectionObjectInfo)parent).removeChild(groupToFormat);
				children = ((SectionObjectInfo)parent).getChildren();
			}
		} else {
			// Only groups with action status 2 are reformatted; other matching groups keep their
			// Format and only have their children visited.
			if(groupToFormat.getActionStatus() == 2) {
				DataSet dataSet = thisSectionInfo.getDataSet();
				int sqlType ;
				
				if(dataSet.getDataResourceType() == 0){
					String groupBy = groupToFormat.getGroupBy();
					sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(thisSectionInfo.getUniverse(), null, dataSet, groupBy, false);
				} else {
					String blName = groupToFormat.getBLName();
					sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(thisSectionInfo.getUniverse(), null, dataSet, blName, true);
				}	
				
				String defaultFormat = ObjectLogicFactory.getDataSetLogic().getSpecFuncDefaultFormat(sqlType, groupToFormat.getSpecialFunction());
				groupToFormat.getGroupFieldInfo().setProperty("Format", defaultFormat);
			}
			
			children = groupToFormat.getChildren();
		}
		
		for(int i=0; children != null && i<children.size(); i++){
			Object child = children.get(i);
			if(child instanceof GroupInfo) {
				formatGroup(thisSectionInfo, (GroupInfo)child);
			}
		}
	}
	
	@Override
	protected Object doAtomicAction() {
		// Type 1 creates and type 4 formats; only the format path marks the action undoable. The
		// created or edited section object is returned either way.
		switch (actionType) {
		case 1: create(); break;
		case 4: edit(); undoable = true; break;
		}
		
		return sectionObject;
	}

	@Override
	public void create() {
		if(sectionObjectInfo != null){
			sectionObject = sectionObjectLogic.createSectionObject(sectionObjectInfo);
		} else {
			sectionObject = sectionObjectLogic.createSectionObject();
			if(addObjPos){
				JetRptSectionHeader sectionHeader = new JetRptSectionHeader();
				sectionHeader.setEditable();
				// The header goes in at index 0 so it precedes the detail panel and footer, which
				// are added with -1.
				sectionObjectLogic.addSectionHeader(sectionObject, sectionHeader, 0);
			}
			if(addAllDetail){
				JetRptDetailPanel detailPanel = sectionObjectLogic.createDetailPanel();
				sectionObjectLogic.addDetailPanel(sectionObject, detailPanel, -1);
			}
			if(addObjects){
				JetRptSectionFooter sectionFooter = new JetRptSectionFooter();
				sectionFooter.setEditable();
				sectionObjectLogic.addSectionFooter(sectionObject, sectionFooter, -1);
			}
		}
		
		int maxEleW = 0,totalW = 0, maxEleH = 0, totalH = 0;
		
		Vector secs = sectionObject.getSections();
		// For example, horizontal sections 20, 35 and 10 units high give the section object a
		// height of 35; its width is left as it was.
		if(sectionObject.horizontal.booleanValue()){
			for (int j=0; j<secs.size(); j++) {
		    	JRObjectTemplate objT = (JRObjectTemplate)secs.get(j);
		    	totalW += objT.width.getUnit();
		    	maxEleH = maxEleH> objT.height.getUnit()? maxEleH : objT.height.getUnit();
			}
			sectionObject.height.setUnitValue(maxEleH);
		}else {
			for (int j=0; j<secs.size(); j++) {
		    	JRObjectTemplate objT = (JRObjectTemplate)secs.get(j);
		    	totalH += objT.height.getUnit();
		    	maxEleW = maxEleW> objT.width.getUnit()? maxEleW : objT.width.getUnit();
		    }
			sectionObject.width.setUnitValue(maxEleW);
		}
	}

	@Override
	public Object getCreation() {
		return sectionObject;
	}

	@Override
	public void edit() {
	    format();
	}
	
	/**
	 * Only format actions have anything to restore, but the flags flip for any type.
	 */
	@Override
	public Object undo() {
		switch(actionType) {
		case 4: undoFormat(); break;
		}
		
		undoable = false;
		redoable = true;
		return sectionObject;
	}

	@Override
	public Object redo() {
		// Re-runs the original action. For an edit, format runs again from the same
		// sectionObjectInfo and doAtomicAction sets undoable back to true.
		doAtomicAction();
		
		redoable = false;
		return sectionObject;
	}

	@Override
	public AtomicAction getConverse() {
		return null;
	}

	@Override
	public boolean isUndoable() {
		return undoable;
	}

	@Override
	public boolean isRedoable() {
		return redoable;
	}
	
	
	//Maps instance names to the JetObjects among the children
	private Hashtable indexByInstName(Vector children){
		if(children == null) return new Hashtable(0);
		
		
		// Instance names are the keys, so when two children share a name the later one wins.
		// Non-JetObject children are skipped, and a null list gives an empty map.
		Hashtable childMap = new Hashtable(children.size());
		for (int i = 0; i < children.size(); i++) {
			Object object = children.get(i);
			if(object instanceof JetObject)
				childMap.put(((JetObject)object).getInstName(), object);
		}
		return childMap;
	}
	
	/**
	 * Works in this order: apply top-level settings, dismantle existing group panels onto the
	 * page, rebuild groups and detail sizes from the info, queue header and footer field changes,
	 * apply all queued changes at once through mergeResult, then style the added objects and the
	 * section. Because changes are queued first, lookups by instance name see the layout before
	 * any field is added or removed.
	 */
	private void format(){
		applyInfo(sectionObjectInfo);
		
		if(sectionObjectInfo.getChildren() == null) return; //section object without information
		JetRptSectionPagePanel sectionPagePanel = sectionObject.getPage();
		// Data sets reporting isHDS skip the rebuild. Existing group panels only receive the new
		// group infos and the section gets its style. No sizes or results are recorded, and undo
		// takes the matching short path.
		if(sectionObjectInfo.getDataSet() != null && sectionObjectInfo.getDataSet().isHDS()) {
			clearGroupPanels(sectionPagePanel.getChildren(), sectionObjectInfo.getChildren());
			applyStyle();
			return;
		}
		
		// Fresh tables for each pass, so a redo records only its own sizes and queued changes.
		sizeChanges = new Hashtable(0);
		result = new ActionResult();
		
		Hashtable detailPanels = new Hashtable(0);
		collectDetailPanels(sectionObject, detailPanels);
		sectionObjectInfo.getChild(0); 
			
		// Each edited GroupInfo maps either to a matching original GroupInfo, meaning its existing
		// panel will be reused, or to a newly created group panel.
		Hashtable groupMap = collectGroupPanels(sectionObjectInfo.getUniverse(), new Hashtable(), sectionObjectInfo.getChildren(), originalInfo.getChildren(), sectionObjectInfo.getDataSet());
		Vector children = sectionPagePanel.getChildren();
		// Snapshot of the page's children before any group panel is dismantled, minus page header
		// and footer panels. undoFormat re-adds these entries after clearing the page.
		Vector copyChildren = new Vector(children.size());
		copyChildren.addAll(children);
		//delete page header panel, page footer panel
		for(int i=0,size=copyChildren.size();i<size;){
			Object obj = copyChildren.get(i);
			if(obj instanceof JetRptPageHeaderPanel || obj instanceof JetRptPageFooterPanel) {
				copyChildren.remove(i);
				size--;
			}else {
				i++;
			}
		}
		// Runs after the snapshot because mapGroupPanels empties and removes the existing group
		// panels, lifting their detail panels and page markers up to the page.
		panelChildrenMap = mapGroupPanels(new Hashtable(), originalInfo.getChildren(), sectionPagePanel.getChildren());
		panelChildrenMap.put(sectionObject, copyChildren);
		
		JetRptDataSet dataSet = sectionObjectInfo.getDataSet();
		this.groupPanelMap = new Hashtable(0);
		// Rebuilds the hierarchy on the now flat page. Field changes inside detail panels are only
		// queued in result at this point.
		applyChildInfos(sectionObjectInfo.getUniverse(), dataSet, sectionObjectInfo.getChildren(), 
				groupMap, panelChildrenMap, sectionObject, detailPanels);
	
		applyDataSet(sectionObject, sectionObjectInfo);
		applyHeaderFooterInfo(sectionObjectInfo.getUniverse(), dataSet);
	
		// Applies every queued deletion, addition and replacement. Added and replacing objects are
		// recorded by position path and deleted ones by reference, so undo can find them after the
		// layout changes.
		lastResult = mergeResult(result);
		// The section's indent-size properties are recorded in propertyChanges so undo can set
		// them back.
		Hashtable indentProps = ObjectLogicFactory.getSectionObjectLogic().getIndentSize(sectionObject, sectionObjectInfo);
		recordProperties(propertyChanges, indentProps);
	
		Vector addObjects = new Vector(0);
		Vector addedObjectsPos = lastResult.getAddedObjPos();
		Vector deletedReplacedObjects = lastResult.getReplacedObjects();
		// Added objects are looked up again by position after the merge. Any object that also
		// appears among the replaced objects is left out of styling.
		for (int i = 0; addedObjectsPos != null && i < addedObjectsPos.size(); i++) {
			int[] pos =  (int[]) addedObjectsPos.get(i);
			JetObject child = getObjAtPos(rootObject, pos);
			
			boolean addIt = true;
			if(deletedReplacedObjects != null && deletedReplacedObjects.contains(child))
				addIt = false;
			if(addIt) 
				addObjects.add(child);
		}
		// Newly added fields take the style names of the section, or of its parent when the
		// section inherits style.
		applyStyle(sectionObject, addObjects);
		
		applyStyle();
		// Called with the data set the section used before the edit and the one it uses now.
		processUsedDataSetAfterChangeDataset(sectionObject, originalInfo.getDataSet(), 
				ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(sectionObject));
	}
	
	/**
	 * Pairs each non-detail section with its row info through mapRowInfos. Headers and footers of
	 * type 0 only get fields created or updated, through applyPageDisplayInfos. Other types use
	 * applyDisplayInfos, which may also delete fields. A positive height from the info replaces
	 * the section's height after the old height is stored in sizeChanges with the width slot left
	 * null, so undo restores only the height.
	 */
	private void applyHeaderFooterInfo(JetUUniverse universe, DataSet dataSet) {
		Hashtable addedObjectsMap = mapRowInfos(sectionObjectInfo, sectionObject);
		for (Enumeration e = addedObjectsMap.keys(); e.hasMoreElements();) {
			Object key =  e.nextElement();
			JetContainable value = (JetContainable)addedObjectsMap.get(key);
			if(value == null) continue;
			
			int height = 0;
			if(key instanceof HeaderInfo){
				if(((HeaderInfo)key).getHeaderType() == 0) 
					applyPageDisplayInfos(universe, dataSet, value, ((HeaderInfo)key).getDisplayInfos(), result);
				else 
					applyDisplayInfos(universe, dataSet, value, value.getChildren(), ((HeaderInfo)key).getDisplayInfos(), false, result);
				height = ((HeaderInfo)key).getHeight();
			}else if(key instanceof FooterInfo){
				if(((FooterInfo)key).getFooterType() == 0) 
					applyPageDisplayInfos(universe, dataSet, value, ((FooterInfo)key).getDisplayInfos(), result);
				else
					applyDisplayInfos(universe, dataSet, value, value.getChildren(), ((FooterInfo)key).getDisplayInfos(), false, result);
				height = ((FooterInfo)key).getHeight();
			}
			//Record the old height and apply the new one
			if(value instanceof JRObjectTemplate && height > 0) {
				String pos [] = new String[2];
				pos[1] = ((JRObjectTemplate)value).height.toUnitString();
				sizeChanges.put(checkPos(rootObject, (JetObject)value),pos);
				((JRObjectTemplate)value).height.setUnitValue(height);
			}
		}
	}
	
	private void applyInfo(SectionObjectInfo info) {
		// Used both to apply the edited info and, on undo, to reapply originalInfo.
		sectionObject.horizontal.set(info.isHorizontal());
		
		if(info.getAdvOption() != null){
			if(info.getAdvOption().getSelectType() != null)
				sectionObject.selectType.set(info.getAdvOption().getSelectType());
			sectionObject.selectStartPosition.set(info.getAdvOption().getSelectStartPosition());
			
			// When no parameter name is given, the literal count from the info is written instead.
			if(info.getAdvOption().getParameterNameForSelectN() != null)
				sectionObject.selectN.setChangeByObject(info.getAdvOption().getParameterNameForSelectN());
			else {
				//Remove change by object setting first
				sectionObject.selectN.setChangeByObject(null);
				sectionObject.selectN.set(info.getAdvOption().getSelectN());
			}
		}
		
		// The three sort lists are cleared and refilled in step, so index i of sortBy, sortOrder
		// and branch all describe the same SortInfo. A null or empty sort list leaves all three
		// empty. For example, two SortInfos give two entries in each list, with sortOrder holding
		// the string form of each sort type.
		int size = info.getSortInfos() == null? 0 : info.getSortInfos().size();
		sectionObject.sortBy.clear();
		sectionObject.sortOrder.clear();		
		sectionObject.branch.clear();

		if(size > 0){
			for(int i=0; i<size;i++){
				SortInfo sortInfo = info.getSortInfo(i);
				
				sectionObject.sortBy.add(sortInfo.getFieldName());
				sectionObject.sortOrder.add(GroupConstant.getStringForOrder(sortInfo.getSortType()));
				sectionObject.branch.add(sortInfo.getBranch());
			}	
		}
		
		// A null filter leaves the section's existing expression unchanged.
		if(info.getFilter() != null) {
			sectionObjectLogic.setIExpression(sectionObject, info.getFilter());
		}
		
	 	// Pushes the properties that may have changed to the view.
	 	Vector props = new Vector();
		collectProperties(props, sectionObject);
		applyProperties(props);
	}

	/**
	 * Lists the seven properties that applyInfo can change, so they are pushed to the view
	 * together.
	 */
	private void collectProperties( Vector props, JetRptSectionObject sectionObject) {
		props.add(sectionObject.horizontal);
		
		props.add(sectionObject.selectType);
		props.add(sectionObject.selectStartPosition);
		props.add(sectionObject.selectN);
			
		props.add(sectionObject.sortBy);
		props.add(sectionObject.sortOrder);
		props.add(sectionObject.branch);
	}
	
	/**
	 * Computes the section's style properties from the report's CSS and applies them through the
	 * view logic. The old values are recorded before they are set, which lets restoreProperties
	 * undo them. A JCSSException is only traced and leaves the table empty, so nothing is recorded
	 * or changed.
	 */
	private void applyStyle() {
		Hashtable propertyValues = new Hashtable(0);
		try {
			JetRptReport report = JetRptReport.getReport(sectionObject);
			propertyValues = getStyleProps(report, sectionObject, sectionObjectInfo.getStyle(), sectionObjectInfo.isStyleInherit(), false);
		} catch(JCSSException e) {
			if(JRLog.isTrace(6))
				JRLog.trace(6, e);
		}
		
		recordProperties(propertyChanges, propertyValues);
		ObjectLogicFactory.getViewLogic().setProperties(sectionObject, propertyValues, true);
	}
	
	/**
	 * Stores the property's current value in unit form under its owner's position path relative to
	 * rootObject. restoreProperties resolves that path and looks the property up again by name.
	 */
	private void recordProperty(Hashtable changes, JetProperty prop) {
		JetObject parent = prop.getParent();
	    
		Hashtable values = (Hashtable)changes.get(parent);
		if(values == null){
			values = new Hashtable(0);
			changes.put(checkPos(rootObject, parent), values);
		}
		values.put(prop, prop.toUnitString());
	}
	
	private void recordProperties(Hashtable changes, Hashtable props) {
		Hashtable keys = props;
		for(Enumeration e = keys.keys(); e.hasMoreElements();){
			JetProperty key = (JetProperty)e.nextElement();
			recordProperty(changes, key);
		}
	}
	
	/**
	 * For each recorded owner path, resolves the object now at that path and matches each saved
	 * value to that object's property of the same name, then sets them through the view logic. If
	 * rootObject is null, the saved properties are set as recorded.
	 */
	private void restoreProperties() {
		for(Enumeration e = propertyChanges.keys(); e.hasMoreElements();) {
			int pos[] = (int[])e.nextElement();
			Hashtable values = (Hashtable)propertyChanges.get(pos);
			
			if(rootObject != null) {
				JetObject parent = getObjAtPos(rootObject, pos);
				Hashtable located = new Hashtable(0);
			
				for(Enumeration e1 = values.keys(); e1.hasMoreElements();){
					JetProperty prop = (JetProperty)e1.nextElement();
					located.put(parent.nameToProperty(prop.getName()), values.get(prop));
				}
				values = located;
			}
			ObjectLogicFactory.getViewLogic().setProperties(sectionObject, values, true);
		}
	}
	
	/**
	 * Row info is indexed by the section's position among all sections, detail panels included,
	 * while detail panels themselves are skipped. For example, sections header, detail, footer
	 * pair rowInfo[0] with the header and rowInfo[2] with the footer, leaving rowInfo[1] unused.
	 * The walk stops at the first non-detail section whose index is past the end of rowInfo.
	 */
	private Hashtable mapRowInfos(SectionObjectInfo sectionObjectInfo,
			JetRptSectionObject target) {
		Hashtable map = new Hashtable(0);
		Vector rowInfo = sectionObjectInfo.getRowInfo();
		
		Vector children = target.getSections();
		for (int i=0; i<children.size(); i++) {
			JetRptSection key = (JetRptSection) children.get(i);
			if(key instanceof JetRptDetailPanel) 
				continue;
		    if(i >= rowInfo.size()) {
		    	return map;
		    }
		    map.put(rowInfo.get(i), key);
		}
		return map;
	}

	/**
	 * Applies queued changes in a fixed order: deletions, then additions, then replacements. It
	 * builds a new ActionResult in which added and replacing objects are recorded by position path
	 * for undo. Deleted objects keep their references, since they are no longer in the tree.
	 */
	private ActionResult mergeResult(ActionResult result) {
		if(result == null) return null;
		
		ActionResult minResult = new ActionResult();
		
		
		Vector deletedObjects = result.getDeletedObjects();
		
		for (int i = 0; i < deletedObjects.size(); i++) {
			Object delObjects = deletedObjects.get(i);
			
			if(delObjects instanceof JetObject) {
				// Paths are taken before removal, while the object still has a place in the tree.
				// deleteObjMap gets two kinds of entry: the object maps to its own path, and that
				// path maps to its parent's path. undoFormat follows these in two steps.
				int[] parent = checkPos(rootObject, (JetObject)((JetObject)delObjects).getParent());
				int[] child = checkPos(rootObject, (JetObject)delObjects);
				
				minResult.putDeleteObjMap(delObjects, child);
				minResult.putDeleteObjMap(child, parent);
				//record and delete the objects
				minResult.addDeletedObjects((JetObject)delObjects);
				componentLogic.remove((JetObject)delObjects);
			}
		}
		
		Hashtable addedObjects = result.getAddedObjects();
		for (Enumeration e = addedObjects.keys(); e.hasMoreElements();) {
			JetContainable parent =  (JetContainable) e.nextElement();
			Hashtable childs = (Hashtable) addedObjects.get(parent);
			for (Enumeration e1 = childs.keys(); e1.hasMoreElements();) {
				Object child = e1.nextElement();
				int pos = ((Integer)childs.get(child)).intValue();
			
				if(child instanceof JetObject) {
					// An index past the end of the parent's current children is replaced by -1.
					// For example, a queued index 5 into a parent with 3 children is added with
					// -1.
					pos = pos > parent.getChildren().size()? -1: pos;
					componentLogic.add(parent, (JetObject)child, pos);
				}
			}
			Hashtable childPos = childs;
			// Positions are taken in a second loop, after all of this parent's children are in, so
			// each path reflects the siblings added alongside it.
			for (Enumeration e1 = childPos.keys(); e1.hasMoreElements();) {
				Object child = e1.nextElement();
		        
				if(child instanceof JetObject) {
					minResult.addAddedObjPos(checkPos(rootObject, (JetObject)child));
				}
			}
			
		}
		
		//recreate and replace the objects that have to be replaced
		Hashtable minReplacingObjects = result.getReplacingObjectsMap();
		if(minReplacingObjects != null) {
			for (Enumeration e = minReplacingObjects.keys(); e.hasMoreElements();) {
				// The replacement field is built from the queued info and inserted at the old
				// field's index. The old field stays as the key, so undo can swap it back in at
				// the new field's recorded path.
				JetRptField replacingOldObject = (JetRptField)e.nextElement();
				JetContainable parent = replacingOldObject.getParent();
				
				DisplayFieldInfo dFieldInfo = (DisplayFieldInfo)minReplacingObjects.get(replacingOldObject);
				
				int position = parent.getChildren().indexOf(replacingOldObject);
				JetRptField replacingNewObject = ObjectLogicFactory.getSectionObjectLogic().createField(dFieldInfo);
				
				componentLogic.remove(replacingOldObject);
				componentLogic.add(parent, replacingNewObject, position);
				
				minResult.putReplacingObjectsMap(replacingOldObject, checkPos(rootObject, replacingNewObject));
			}
		}
		
		//Refresh information for objects that have been replaced
		Hashtable minReplacedObjects = result.getReplacedObjectsMap();
		if(minReplacedObjects != null) {
			for (Enumeration e = minReplacedObjects.keys(); e.hasMoreElements();) {
				JetRptField replacedElement = (JetRptField)e.nextElement();
				
				// This map holds each field's info from before its in-place update. It is carried
				// over unchanged for restoreReplacedObjects.
				minResult.putReplacedObjectsMap(replacedElement, (DisplayFieldInfo)minReplacedObjects.get(replacedElement));
			}
		}
		
		Vector replacedObjects = result.getReplacedObjects();
		for (int i = 0; i < replacedObjects.size(); i++) {
			Object replcedObj = replacedObjects.get(i);
			
			if(replcedObj instanceof JetObject) {
				minResult.addReplacedObjects((JetObject)replcedObj);
			}
		}
		
		return minResult;
	}
	
	/**
	 * Collects detail panels into a table keyed by instance name. Parallel detail panels are not
	 * collected. Any child that is not a collected detail panel but is a JetObject is searched
	 * recursively. A later panel with the same name replaces an earlier one.
	 */
	private void collectDetailPanels(JetObject sectionObject, Hashtable ret) {
		Vector children = sectionObject.getChildren();
		
		for(int i=0; children != null && i<children.size(); i++){
			Object child = children.get(i);
			if(child instanceof JetRptDetailPanel
					&& !(child instanceof JetRptParallelDetailPanel)) {
				ret.put(((JetRptDetailPanel)child).getInstName(), child);
			} else if (child instanceof JetObject) {
				collectDetailPanels(((JetObject)child), ret);
			}
		}
	}
	
	/**
	 * Compares a panel's fields, looked up by instance name, with the info list, and queues
	 * changes in result rather than applying them. Status 1 queues a new field at the info's
	 * index. Status 2 updates or replaces a field. Any other status keeps a matching field and
	 * refreshes its display name, or deletes it when its data no longer matches. Finally, any
	 * database or parameter field whose name is absent from the infos is queued for deletion. A
	 * null child list or info list queues nothing.
	 */
	private void applyDisplayInfos(JetUUniverse universe, DataSet dataSet, JetContainable parent, Vector children, 
			Vector displayFieldInfos, boolean fromTile, ActionResult result) {
		Hashtable childMap = indexByInstName(children);
		if( children == null || displayFieldInfos == null) return;
		
		Vector instances = new Vector(displayFieldInfos.size());
		for (int i = 0; i < displayFieldInfos.size(); i++) {
		    DisplayFieldInfo dfInfo = (DisplayFieldInfo) displayFieldInfos.get(i);
		    if(dfInfo.getInstName() != null)
		    	instances.add(dfInfo.getInstName());
		    
		    if(dfInfo.getActionStatus() == 1) {
		        JetRptField field = ObjectLogicFactory.getSectionObjectLogic().createField(dfInfo);
	            result.addAddedObjects(parent, field, i);
	        } else if(dfInfo.getActionStatus() == 2) {//Replace the object with a similar one
		        if(dfInfo.getFieldType() == 10
		                || dfInfo.getFieldType() == 45) {
		            JetRptField field = (JetRptField)childMap.get(dfInfo.getInstName());
		            int sqlType = getSqlType(universe, null, dataSet, field);
		            
		            if(dfInfo.getSqlType() != sqlType) {
					    applyDefaultFormats(universe, dfInfo, sectionObjectInfo.getDataSet());
					    result.putReplacingObjectsMap(field, dfInfo);
		            } else {
					    DisplayFieldInfo minDisplayFieldInfo;
					    minDisplayFieldInfo = ObjectLogicFactory.getSectionObjectLogic().getDisplayFieldInfo(universe, null, field, dataSet);
					    
					    if(field instanceof JetRptDBField) { 
					    	((JetRptDBField)field).columnName.set(dfInfo.getFieldName());
					    	((JetRptDBField)field).displayName.set(dfInfo.getDisplayName());
					    	((JetRptDBField)field).blColumnName.set(dfInfo.getBLName());
					    }
					    else { 
					    	((JetRptParameterField)field).param.set(dfInfo.getFieldName());
					    	((JetRptParameterField)field).displayName.set(dfInfo.getDisplayName());
					    }
					    					   
					    ObjectLogicFactory.getSectionObjectLogic().setPropertiesFromMap(field, dfInfo.getPropertyValues());
					    result.putReplacedObjectsMap(field, minDisplayFieldInfo);
		            }
		        }
		        else if(dfInfo.getFieldType() == 9 && fromTile) {
		        	JetRptField field = ObjectLogicFactory.getSectionObjectLogic().createField(dfInfo);
		        	JetObject replicator = componentLogic.getRelatedComponentOf(parent, field);
		        	
		        	if(replicator != null) {
		        		DisplayFieldInfo minDisplayFieldInfo;
		        		minDisplayFieldInfo = ObjectLogicFactory.getSectionObjectLogic().getDisplayFieldInfo(universe, null, (JetRptField)replicator, dataSet);
		        		
		        		if(replicator instanceof JetRptTextField) { 
		        			((JetRptTextField)replicator).displayName.set(dfInfo.getDisplayName());
		        			((JetRptTextField)replicator).text.set(dfInfo.getDisplayName());
		        		}
		        		
		        		ObjectLogicFactory.getSectionObjectLogic().setPropertiesFromMap((JetRptField)replicator, dfInfo.getPropertyValues());
		        		result.putReplacedObjectsMap(replicator, minDisplayFieldInfo);
		        	} else {
		        		result.addAddedObjects(parent, field, i);
		        	}
		        }
		    } else {//other statuses: keep the existing field or delete it
		        JetRptField field = (JetRptField)childMap.get(dfInfo.getInstName());
		        
		        if(field != null) {
		            if(dfInfo.isDataMatch() == false) {
		                result.addDeletedObjects(field);
		            }
		            else {
		            	field.setDisplayName(dfInfo.getDisplayName());
		            }
		        }
		    }
		}
		
		
		//check delete:
		for(Enumeration e = childMap.keys();e.hasMoreElements();){
			String key = (String)e.nextElement();
			Object value = childMap.get(key);
			// Only database and parameter fields are pruned; text, system and other children
			// missing from the infos stay. Queuing a field twice does no harm, because
			// addDeletedObjects ignores repeats.
			if(value instanceof JetRptDBField || value instanceof JetRptParameterField){
				if(!instances.contains(key)) 
					result.addDeletedObjects((JetRptField)value);
			}
		}
	}
	
	/**
	 * Looks up the SQL type of the column or parameter a field is bound to; text fields and any
	 * other kind give -1. When the data resource type is non-zero, a database field is looked up
	 * by its business-logic column with the flag true. When it is 0, the field is looked up by its
	 * column display name with the flag false.
	 */
	private int getSqlType(JetUUniverse universe, IReport report, DataSet dataSet, JetRptField field) {
	    int sqlType = -1;
        String bindingColumn;
	    if(field instanceof JetRptSystemField) { 
	        sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlTypeForGroupName(universe, report, (JetRptSystemField)field);
	    }
        else if(field instanceof JetRptTextField) { /* text fields keep -1 */ }
        else if(field instanceof JetRptDBField) {
        	boolean isDB = dataSet.getDataResourceType() != 0;
            if(isDB) bindingColumn = ((JetRptDBField)field).blColumnName.get();
            else bindingColumn = ((JetRptDBField)field).columnName.getDispName();
            sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(universe, report, dataSet, bindingColumn, isDB);
        }
        else if(field instanceof JetRptParameterField) {
            bindingColumn = ((JetRptParameterField)field).param.getDispName();
            sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(universe, report, dataSet, bindingColumn, false);
        }
        
        return sqlType;
	}
	
	/**
	 * Writes default Format, HorizontalAlignment and VerticalAlignment values into the info's
	 * property table. When the field name is null or blank, the business-logic node named by the
	 * info supplies an aggregation function if it is a MeasureInfo. If that node is not found, the
	 * info is left untouched. A non-blank field name skips the lookup and passes no aggregation
	 * function.
	 */
	private void applyDefaultFormats(JetUUniverse universe, DisplayFieldInfo dfInfo, DataSet dataSet) {
	    BLNode refObj = null;
	    String fieldName = dfInfo.getFieldName();
	    
	    if(!(fieldName != null && fieldName.trim().length() != 0)) {
	        refObj = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, null, dataSet, dfInfo.getBLName());
		    if(refObj == null) return;
	    }
		String aggFunction = null;
		if(refObj instanceof MeasureInfo) aggFunction = ((MeasureInfo)refObj).getAggFunction();
		dfInfo.setProperty(PropertyNames.getDefinitionName(PropertyNames.Format), ObjectLogicFactory.getDataSetLogic().getDefaultFormat(universe, dataSet, fieldName, aggFunction));
		dfInfo.setProperty(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment), ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(universe, dataSet, fieldName, aggFunction));
		dfInfo.setProperty(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment), ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(universe, dataSet, fieldName, aggFunction));
	}
	
	/**
	 * Page header and footer variant. Status 1 queues a new field. Status 2 updates the related
	 * existing component in place, or queues the new field if none is found. Nothing is deleted,
	 * and other statuses are ignored.
	 */
	private void applyPageDisplayInfos(JetUUniverse universe, DataSet dataSet, JetContainable parent, 
	        Vector replacedFields, ActionResult result) {
		for (int i = 0; i < replacedFields.size(); i++) {
		    DisplayFieldInfo dfInfo = (DisplayFieldInfo) replacedFields.get(i);
		    switch(dfInfo.getActionStatus()) {
		    case 1:
		        JetRptField field = ObjectLogicFactory.getSectionObjectLogic().createField(dfInfo);
	            result.addAddedObjects(parent, field, i);
		        break;
		    case 2:
			    field = ObjectLogicFactory.getSectionObjectLogic().createField(dfInfo);
				JetObject replicator = componentLogic.getRelatedComponentOf(parent, field);
				if(replicator != null) {
				    DisplayFieldInfo minDisplayFieldInfo;
				    minDisplayFieldInfo = ObjectLogicFactory.getSectionObjectLogic().getDisplayFieldInfo(universe, null, (JetRptField)replicator, dataSet);
				    //refresh information of the replaced object
				    if(replicator instanceof JetRptDBField) { 
				    	((JetRptDBField)replicator).columnName.set(dfInfo.getFieldName());
				    	((JetRptDBField)replicator).displayName.set(dfInfo.getDisplayName());
				    	((JetRptDBField)replicator).blColumnName.set(dfInfo.getBLName());
				    }
				    else if(replicator instanceof JetRptParameterField){ 
				    	((JetRptParameterField)replicator).param.set(dfInfo.getFieldName());
				    	((JetRptParameterField)replicator).displayName.set(dfInfo.getDisplayName());
				    }
				    else if(replicator instanceof JetRptTextField){ 
				    	((JetRptTextField)replicator).displayName.set(dfInfo.getDisplayName());
				    	((JetRptTextField)replicator).text.set(dfInfo.getDisplayName());
				    }
				    
				    ObjectLogicFactory.getSectionObjectLogic().setPropertiesFromMap((JetRptField)replicator, dfInfo.getPropertyValues());
				    result.putReplacedObjectsMap(replicator, minDisplayFieldInfo);
				} else {					
		            result.addAddedObjects(parent, field, i);
				}
		        break;
		    }
		}
	}
	
	/**
	 * Sets each recorded panel back to its saved width and height, skipping null slots and pushing
	 * each change to the view. A failure on one entry is logged, and the remaining entries are
	 * still restored.
	 */
	private void restoreDetailSizes() {
		if(sizeChanges != null){
			for(Enumeration enu = sizeChanges.keys(); enu.hasMoreElements();){
				int[] pos = (int[])enu.nextElement();
				try {
				    JetObject detailPanel = getObjAtPos(rootObject, pos);
				    if(detailPanel instanceof JRObjectTemplate) {
					    String[] sizes = (String[])sizeChanges.get(pos);
					    if(sizes[0] != null) {
					    	((JRObjectTemplate)detailPanel).width.setUnitValue(sizes[0]);
					    	ObjectLogicFactory.getViewLogic().setProperty((JetRptObject)detailPanel, ((JRObjectTemplate)detailPanel).width);
					    }
					    if(sizes[1] != null) {
					    	((JRObjectTemplate)detailPanel).height.setUnitValue(sizes[1]);
					    	ObjectLogicFactory.getViewLogic().setProperty((JetRptObject)detailPanel, ((JRObjectTemplate)detailPanel).height);
					    }
				    }
				} catch(Exception e){
					if(JRLog.isError(2))
						JRLog.error(2, e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Walks the edited group tree depth first. A group that matches an original group anywhere in
	 * the original tree maps to that original info, so its panel will be reused. Any other group
	 * gets a new panel. The recursion passes the same top-level original tree at every depth, so a
	 * nested group can match an original group at another level.
	 */
	private Hashtable collectGroupPanels(JetUUniverse universe, Hashtable ret, Vector children, Vector originalChildren, DataSet dataSet){
		if(children == null) return ret;
		for(int i=0; i<children.size(); i++){
			Object child = children.get(i);
			
			if(child instanceof GroupInfo){
				GroupInfo betterGroupInfo = findMatchingGroup((GroupInfo)child, originalChildren);
				if(betterGroupInfo != null) {
					ret.put(child, betterGroupInfo);
				} else if(ret.get(child) == null) {
					//drop the matching system field from the header display infos before creating the group panel.
					for (int k = 0; k < ((GroupInfo) child).getHeaderInfos()
							.size(); k++) {
						Vector infos = ((HeaderInfo) ((GroupInfo) child)
								.getHeaderInfos().get(k)).getDisplayInfos();
						for (int jj = 0; jj < infos.size(); jj++) {
							DisplayFieldInfo displayInfo = (DisplayFieldInfo) infos
									.get(jj);
							String fieldType = (String) displayInfo
									.getProperty(PropertyNames
											.getDefinitionName(PropertyNames.FieldType));
							// Only the first matching system field per header is removed, because
							// the inner loop breaks after one removal.
							if (displayInfo.getFieldType() == 37
									&& fieldType != null
									&& fieldType
											.equals(EnumerationConstant.SYSTEM_FIELD_TYPE[9])) {
								infos.remove(jj);
								break;
							}
						}
					}
					JetRptGroupPanel minGP = sectionObjectLogic.createGroupPanel(
									(GroupInfo) child, dataSet);

					// Nested group or detail panels found in the new panel are removed, at most
					// one per child of the group. The search starts just past the header count and
					// resumes at the same index, because each removal shifts the next candidate
					// into place. For example, with one header info and children header, detail,
					// footer, index 1 holds the detail panel and it is removed.
					int summaryBeginIndex = ((GroupInfo) child)
							.getHeaderInfos().size();
					for (int j = 0; j < ((GroupInfo) child).getChildren()
							.size(); j++) {
						Object panel = summaryBeginIndex < minGP.getChildren().size()
								? minGP.getChildren().get(summaryBeginIndex) : null;
						while (summaryBeginIndex < minGP.getChildren()
								.size() && !(panel instanceof JetRptGroupPanel) 
								&& !(panel instanceof JetRptDetailPanel)) {
							summaryBeginIndex++;
							panel = summaryBeginIndex < minGP.getChildren().size()
									? minGP.getChildren().get(summaryBeginIndex) : null;
						}
						if (summaryBeginIndex>=minGP.getChildren().size())
							continue;
						componentLogic.remove((JetObject) panel);

					}
					ret.put(child, minGP);
				}
			    collectGroupPanels(universe, ret, ((GroupInfo)child).getChildren(), originalChildren, dataSet);
			}
		}
		
		return ret;
	}
	
	/**
	 * Depth-first preorder search: a parent group is tested before its children, and the first
	 * match wins.
	 */
	private GroupInfo findMatchingGroup(GroupInfo groupInfo, Vector originalChildren) {
		if(originalChildren == null) return null;
		for(int j=0; j<originalChildren.size(); j++){
			Object originalChild = originalChildren.get(j);
			if(originalChild instanceof GroupInfo){					
				if (isSameGroup((GroupInfo) originalChild, groupInfo)) {
					return (GroupInfo) originalChild;
				} else {
					GroupInfo ret = findMatchingGroup(groupInfo, ((GroupInfo)originalChild).getChildren());
					if(ret != null ) return ret;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Records the original panels and then dismantles them. Each original group's panel is found
	 * by group field name and mapped from its info, and a copy of its children is kept. Nested
	 * groups are handled first, so their contents land in this panel before it is emptied. Then
	 * detail panels, nested group panels and page markers that canMove rejects are moved up to
	 * where the panel sat. Finally the panel is removed with false as its flag.
	 */
	private Hashtable mapGroupPanels(Hashtable ret, Vector groupInfos, Vector panelChildren) {
		if(groupInfos == null) return ret;
		
		for(int i=0; i<groupInfos.size(); i++){
			Object groupInfo = groupInfos.get(i);
			if(groupInfo instanceof GroupInfo) {
				JetRptGroupPanel panel = findGroupPanel((GroupInfo) groupInfo, panelChildren);
				
				ret.put(groupInfo, panel);
				Vector children = new Vector(panel.getChildren().size());
				children.addAll(panel.getChildren());
				ret.put(panel, children);
				mapGroupPanels(ret, ((GroupInfo)groupInfo).getChildren(), panel.getChildren());
				
				int size = panel.getChildren().size() - 1;							
				int startIndex = panel.getIndexInChildren();
				// Walking backwards while inserting at the same index keeps the moved objects in
				// their original order. For example, children detail A then detail B are inserted
				// as B at the index, then A before it, giving A, B. Markers that canMove accepts
				// stay in the panel.
				for (int m = size; m >= 0; m--) {

					Object labelField = panel.getChildren().get(m);
					//move nested panels and page markers up into the parent
					if (((labelField instanceof JetRptPageStart
							|| labelField instanceof JetRptPageBreaker
							|| labelField instanceof JetRptPageEnd) && canMove((JetObject) labelField, m, panel
								.getChildren()))
							|| !(labelField instanceof JetRptGroupPanel
							|| labelField instanceof JetRptDetailPanel
							|| labelField instanceof JetRptPageBreaker
							|| labelField instanceof JetRptPageStart
							|| labelField instanceof JetRptPageEnd))
						continue;

					componentLogic.remove((JetObject) labelField);
					componentLogic.add(panel.getParent(), (JetObject) labelField, startIndex);
				}

				sectionObjectLogic.removeGroupPanel(panel, false);
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns the first group panel whose inspected groupBy value equals the group's field name,
	 * or null if there is none.
	 */
	private JetRptGroupPanel findGroupPanel(GroupInfo groupInfo, Vector panelChildren) {
		for(int i=0; i<panelChildren.size(); i++){
			Object panel = panelChildren.get(i);
			if(panel instanceof JetRptGroupPanel &&
					groupInfo.getGroupFieldName().equals(((JetRptGroupPanel)panel).groupBy.getInspValue())){
				return (JetRptGroupPanel)panel;
			}
		}
		
		return null;
	}
	
	/**
	 * Used for data sets reporting isHDS, where panels are not rebuilt. Each group panel is paired
	 * with the next GroupInfo in the info list, skipping other infos. Panels and group infos must
	 * therefore appear in the same order, and the list must hold at least as many groups. The
	 * pairing then recurses into both.
	 */
	private void clearGroupPanels(Vector groupPanels, Vector originalChildren){
		int childCount = 0;
		
		for(int i=0, size=groupPanels.size(); i<size; i++){
			Object child = groupPanels.get(i);
			
			if(child instanceof JetRptGroupPanel){
				Object lastChild = originalChildren.get(childCount++);
				while (!(lastChild instanceof GroupInfo))
					lastChild = originalChildren.get(childCount++);
				applyGroupInfo((JetRptGroupPanel)child, (GroupInfo)lastChild);
				clearGroupPanels(((JetRptGroupPanel)child).getChildren(), ((GroupInfo)lastChild).getChildren());
			}
		}
	}
	
	/**
	 * Stores the business-logic name and group field name as the info's group-by and copies the
	 * info into the panel. Headers and footers are relabelled as their prefix followed by the
	 * group name in parentheses. The business-logic name is used when non-empty, otherwise the
	 * group field name; for example, a business-logic name Region gives prefix(Region).
	 */
	private void applyGroupInfo(JetRptGroupPanel minGP, GroupInfo groupInfo){
		String headerName = groupInfo.getBLName();
		String name = groupInfo.getGroupFieldName();
		groupInfo.setGroupBy(headerName, name);
		
		ObjectLogicFactory.getSectionObjectLogic().setGroupInfo(minGP, groupInfo);
		String groupFieldName = headerName != null && !headerName.equals("")? headerName: 
			 name;
		
		Vector children = minGP.getChildren();
		for (int i = children.size(); i-- > 0;) {
			Object o = children.get(i);
			if (o instanceof JetRptHeaderPanel)
				((JetRptHeaderPanel) o).label.set(((JetRptHeaderPanel) o)
						.getInstancePrefix()
						+ "(" + groupFieldName + ")");
			else if (o instanceof JetRptFooterPanel)
				((JetRptFooterPanel) o).label.set(((JetRptFooterPanel) o)
						.getInstancePrefix()
						+ "(" + groupFieldName + ")");
		}
		
		resetGroupName(sectionObjectInfo.getUniverse(), minGP, groupInfo);
	}
	
	/**
	 * Properties owned by anything other than a JetRptObject are not pushed to the view.
	 */
	private void applyProperties(Vector mayChangeProps) {
		for(int i=0; i<mayChangeProps.size(); i++){
			JetProperty prop = (JetProperty) mayChangeProps.elementAt(i);
			JetObject parent = prop.getParent();
			if(parent instanceof JetRptObject)
				ObjectLogicFactory.getViewLogic().setProperty((JetRptObject) parent, prop);
		}
	}
	
	private void resetGroupName(JetUUniverse universe, JetRptGroupPanel groupPanel, GroupInfo groupInfo) {
		ObjectLogicFactory.getSectionObjectLogic().resetGroupName(universe, sectionObjectInfo.getDataSet(), groupPanel, groupInfo);
	}
	
	/**
	 * Chooses the style names the given children should take. When the object that styles apply to
	 * inherits style, its direct parent's names are used. Otherwise its own names are used, but
	 * only when it has a stylesheet name that is non-blank and not None*.css. With no style
	 * object, or when neither case holds, nothing is applied.
	 */
	private void applyStyle(JetObject object, Vector children){
		String styleSheet = ObjectLogicFactory.getViewLogic().getCSSFileName(object);
		JetRptObject applyStyleObject = ObjectLogicFactory.getViewLogic().getApplyStyleObject(object);
		if(applyStyleObject == null) return;
		
		if(ObjectLogicFactory.getViewLogic().isStyleInherit(applyStyleObject)) {
			JetContainable directSuperior = applyStyleObject.getParent();
			if(directSuperior instanceof JetObject) {
				Vector oldStyleNames = ObjectLogicFactory.getViewLogic().getStyleNameList((JetObject) directSuperior);
				for(int i=0; i<children.size(); i++){
					ObjectLogicFactory.getViewLogic().applyStyle(children.elementAt(i), oldStyleNames, true);
				}
			}
		}else if(styleSheet != null && styleSheet.trim().length() != 0 && !styleSheet.equals("None*.css")) {
			Vector styleNames = ObjectLogicFactory.getViewLogic().getStyleNameList(applyStyleObject);
			
			for(int i=0; i<children.size(); i++){
				ObjectLogicFactory.getViewLogic().applyStyle(children.elementAt(i), styleNames, true);
			}
		}
	}
	
	/**
	 * Rebuilds one level of the group hierarchy under parent and then recurses. A group mapped to
	 * an original info reuses that info's panel and takes the edited info; any other group adds
	 * its new panel. Either way the panel is inserted after the parent's leading panels. The
	 * detail panels and movable page markers at the parent's level are then moved into it, so
	 * detail panels sink into the innermost group. Detail infos resize their panel and queue field
	 * changes.
	 */
	private void applyChildInfos(JetUUniverse universe, DataSet dataSet, Vector children, Hashtable groupMap, 
			Hashtable panelMap, JetObject parent, Hashtable detailPanelMap){
		Vector mayChangeProps = new Vector();
		
		if(children == null) return;
		
		JetRptSectionPagePanel sectionPage = sectionObject.getPage();
		for(int i=0; i<children.size(); i++){
			Object child = children.get(i);
			if(child instanceof GroupInfo){
				Object tempChild = groupMap.get(child);
				// Here tempChild is the original info; panelMap turns it into the panel found
				// before dismantling.
				if(tempChild instanceof GroupInfo) { //matched an existing group panel
					GroupInfo gi = (GroupInfo)tempChild;
					tempChild = panelMap.get(gi);
					
					// For the section object, leading panels are counted on its page, because the
					// page holds the section's children.
					if(parent instanceof JetRptGroupPanel)
						sectionObjectLogic.addGroupPanel((JetRptGroupPanel)parent, (JetRptGroupPanel)tempChild, countLeadingPanels(parent), false);
					else if(parent instanceof JetRptSectionObject)
						sectionObjectLogic.addGroupPanel((JetRptSectionObject)parent, (JetRptGroupPanel)tempChild, countLeadingPanels(sectionPage), false);
						
					applyGroupInfo((JetRptGroupPanel)tempChild, (GroupInfo)child);
					groupPanelMap.put(tempChild, gi);
				} else { //newly created group panel
					if(parent instanceof JetRptGroupPanel){
						sectionObjectLogic.addGroupPanel((JetRptGroupPanel)parent, (JetRptGroupPanel)tempChild, countLeadingPanels(parent));
					}
					else if(parent instanceof JetRptSectionObject){
						sectionObjectLogic.addGroupPanel(sectionObject, (JetRptGroupPanel)tempChild, countLeadingPanels(sectionPage));
					}
				    
					//recreated groups get their group name reset, others get styled headers
					if(((GroupInfo)child).getActionStatus() != 2) {
					    applyStyleToHeaders((JetRptGroupPanel)tempChild);
					} else {
						resetGroupName(universe, (JetRptGroupPanel)tempChild, (GroupInfo)child);
					}
				}
				
				Vector tChildren = null;
				if(parent instanceof JetRptSectionObject) {
					tChildren = sectionPage.getChildren();
				} else {
					tChildren = parent.getChildren();
				}

				// index starts just past the group panel's own leading panels. A moved object
				// leaves tChildren, so m stays put and ml shrinks. Markers that canMove accepts,
				// and every other object, are stepped over. For example, with parent children
				// group, detail A, and a group panel holding header, footer, detail A is inserted
				// at index 1, between header and footer.
				for(int m=0, ml=tChildren.size(), index = countLeadingPanels((JetObject)tempChild); m<ml; ){
						Object labelField = tChildren.get(m);
						
						if(!((labelField instanceof JetRptPageStart 
								|| labelField instanceof JetRptPageBreaker
								|| labelField instanceof JetRptPageEnd) && canMove((JetObject)labelField, m, tChildren))){
							if(labelField instanceof JetRptDetailPanel || labelField instanceof JetRptPageBreaker
									|| labelField instanceof JetRptPageStart || labelField instanceof JetRptPageEnd){
								componentLogic.remove((JetObject)labelField);
								componentLogic.add((JetContainable)tempChild, (JetObject)labelField, index);
								
								index++;
								ml--;
								continue;
							}
						}
					m++;
				}
				
				applyChildInfos(universe, dataSet, ((GroupInfo)child).getChildren(), groupMap, panelMap, (JetObject)tempChild, detailPanelMap);
			}else if(child instanceof DetailInfo && !((DetailInfo)child).isParallel()){
				String instName = ((DetailInfo)child).getObjectInstName();
				if(((DetailInfo)child).isParallel() || instName == null || detailPanelMap.get(instName) == null) {
					continue; 
				}
				
				JetRptDetailPanel detailPanel = (JetRptDetailPanel)detailPanelMap.get(instName);
				applyDisplayInfos(universe, dataSet, detailPanel, detailPanel.getChildren(), ((DetailInfo)child).getDisplayInfos(), 
				        ((DetailInfo)child).isTileDetail(), result);
				
				// The old width and height are kept before the info's sizes are set, so undo can
				// restore both. The two size properties are pushed to the view after the loop.
				String[] pos = new String[2];
				pos[0] = detailPanel.width.toUnitString();
				pos[1] = detailPanel.height.toUnitString();
				
				int height = ((DetailInfo)child).getHeight();
				detailPanel.height.setUnitValue(height);
				mayChangeProps.add(detailPanel.height);
				
				int width = ((DetailInfo)child).getWidth();
				detailPanel.width.setUnitValue(width);
				mayChangeProps.add(detailPanel.width);
			
				sizeChanges.put(checkPos(rootObject, detailPanel), pos); 
			}
		}
		
		applyProperties(mayChangeProps);
	}

	/**
	 * Only group header and footer panels are restyled; a null child list is treated as empty.
	 */
	private void applyStyleToHeaders(JetRptGroupPanel groupPanel){
		Vector children = groupPanel.getChildren();
		if(children == null)
			children = new Vector();
		Vector headers = new Vector(0);
		for(int i=0; i<children.size(); i++){
			Object child = children.elementAt(i);
			if(child instanceof JetRptGroupHeaderPanel || child instanceof JetRptGroupFooterPanel)
				headers.add(child);
		}
		
		applyStyle((JetObject)groupPanel, headers);
	}
	
	/**
	 * Returns the index just after a leading run made of one optional page start, any header
	 * panels, any detail panels and one optional page end. It returns 0 when the list starts with
	 * none of these. For example, children page start, header, header, detail, group panel give 4,
	 * so a new panel goes before the existing group panel.
	 */
	private int countLeadingPanels(JetObject parent){
		Vector children = parent.getChildren();
		int startIndex = 0;
		int endIndex = children.size();
		
		// skip JetRptPageStart
		if (startIndex < endIndex
				&& children.get(startIndex) instanceof JetRptPageStart)
			startIndex++;
		// skip JetRptHeaderPanel
		while (startIndex < endIndex
				&& children.get(startIndex) instanceof JetRptHeaderPanel)
			startIndex++;
		// skip JetRptDetailPanel
		while (startIndex < endIndex
				&& children.get(startIndex) instanceof JetRptDetailPanel)
			startIndex++;
		// skip JetRptPageEnd
		if (startIndex < endIndex
				&& children.get(startIndex) instanceof JetRptPageEnd)
			startIndex++;
		
		if(startIndex > 0) return startIndex;
		
		return 0;
	}
	
	/**
	 * Reports whether a page marker reaches its counterpart without a group or detail panel in
	 * between. A page start must reach a page end going forward, a page end must reach a page
	 * start going backward, and a page breaker must do both. Meeting a panel first, or running out
	 * of children, gives false. A scan with no children in its direction passes, and any
	 * non-marker gives true. For example, in page start, text, page end the start can move; with a
	 * detail panel in place of the text it cannot.
	 */
	private boolean canMove(JetObject o, int indexP, Vector children){
		if(o instanceof JetRptPageStart){
			int index = indexP + 1;
			if(index < children.size()){
				
				for(Object nextObj = children.get(index); !(nextObj instanceof JetRptPageEnd); nextObj = children.get(index)){
					if(nextObj instanceof JetRptGroupPanel || 
							 nextObj instanceof JetRptDetailPanel)
						return false;
					if(++index >= children.size()) break;
				}
				
				if(index == children.size())
					return false;
				else 
					return true;
			}
		}else if(o instanceof JetRptPageEnd){
			int index = indexP - 1;
			if(index >= 0){
				for(Object nextObj = children.get(index); !(nextObj instanceof JetRptPageStart); nextObj = children.get(index)){
					if(nextObj instanceof JetRptGroupPanel || 
							 nextObj instanceof JetRptDetailPanel)
						return false;
					if(--index < 0) break;
				}
				
				if(index < 0)
					return false;
				else 
					return true;
			}
		}else if(o instanceof JetRptPageBreaker){
			int index = indexP - 1;
			
			if(index >= 0){
				for(Object nextObj = children.get(index); !(nextObj instanceof JetRptPageStart); nextObj = children.get(index)){
					if(nextObj instanceof JetRptGroupPanel || 
							 nextObj instanceof JetRptDetailPanel)
						return false;
					if(--index < 0) break;
				}
				
				if(index < 0)
					return false;
			}
			
			index = indexP + 1;
			if(index < children.size()){
				for(Object nextObj = children.get(index); !(nextObj instanceof JetRptPageEnd); nextObj = children.get(index)){
					if(nextObj instanceof JetRptGroupPanel || 
							 nextObj instanceof JetRptDetailPanel)
						return false;
					if(++index >= children.size()) break;
				}	
				if(index == children.size())
					return false;
				else 
					return true;	
			}
			
		}
		return true;
	}
	
	/**
	 * groupInfo2 is the original group and groupInfo1 the edited one. An edited group with status
	 * 2 matches an original with the same instance name and special function. One with status 1
	 * never matches. Otherwise, the group field name and special function must both match.
	 */
	private boolean isSameGroup(GroupInfo groupInfo2, GroupInfo groupInfo1){
		if(groupInfo1.getActionStatus() == 2 
				&& groupInfo1.getInstName().equals(groupInfo2.getInstName())
				&& sameFunction(groupInfo2.getSpecialFunction(), groupInfo1.getSpecialFunction())) {
			return true;
		}
		if(groupInfo1.getActionStatus() == 1) {
			return false;
		}
		if(!(groupInfo2.getGroupFieldName().equals(groupInfo1.getGroupFieldName())))
			return false;
		if(!sameFunction(groupInfo2.getSpecialFunction(), groupInfo1.getSpecialFunction()))
			return false;
		
		return true;
	}
	
	/**
	 * Null-safe equality: two nulls match, but a single null does not.
	 */
	private boolean sameFunction(SpecialFunction func1, SpecialFunction func2) {
		if(func1 == func2) return true;
		if(func1 == null || func2 == null) return false;
		return func1.equals(func2);
	}
	
	/**
	 * Copies a FilterInfo into a new editable group filter. The first field name goes to dbField,
	 * the second to exp1 and the value to exp2. The operator, function, more and not settings go
	 * to their matching properties.
	 */
	private JetRptGroupFilter createFilter(FilterInfo filterInfo){
		boolean not = filterInfo.isNot();
		String field = filterInfo.getFieldName1();
		String dbField = filterInfo.getFieldName2();
		String func = filterInfo.getFunction();
		String more = filterInfo.getMore();
		String oper = filterInfo.getOperator();
		String value = filterInfo.getValue();
		
		JetRptGroupFilter groupFilter = new JetRptGroupFilter();
		groupFilter.setEditable();
		groupFilter.not.set(not);
		groupFilter.dbField.set(field);
		groupFilter.exp1.set(dbField);
		groupFilter.oper.set(oper);
		groupFilter.exp2.set(value);
		groupFilter.func.set(func);
		groupFilter.more.set(more);
		
		return groupFilter;
	}
	
	/**
	 * Reverses format. Top-level settings and recorded properties come first, then sizes, added
	 * objects, deleted objects and replaced fields. Finally the group hierarchy is torn down on
	 * the page and rebuilt from the snapshots taken before the edit. The isHDS case mirrors the
	 * short path in format.
	 */
	private void undoFormat() {
		applyInfo(originalInfo);
		restoreProperties();
		
		JetRptSectionPagePanel sectionPagePanel = sectionObject.getPage();
		if(sectionObjectInfo.getDataSet() != null && sectionObjectInfo.getDataSet().isHDS()) {
			clearGroupPanels(sectionPagePanel.getChildren(), originalInfo.getChildren());
			return; 
		}
		
		restoreDetailSizes();
		
		Vector addedObjectsPos = (lastResult == null)? null : lastResult.getAddedObjPos();
		
		if(addedObjectsPos != null) {
			Vector addedObjects = new Vector(0);
			// All paths are resolved before anything is removed, since a removal could shift the
			// objects that later paths point to.
			for( int i = 0; i < addedObjectsPos.size(); i++) {
				int[] pos = (int[]) addedObjectsPos.get(i);
				JetObject child = getObjAtPos(rootObject, pos);
				addedObjects.add(child);
			}
			for( int i = addedObjects.size() - 1; i >= 0; i--) {
				componentLogic.remove((JetObject)addedObjects.get(i));
			}
		}
		Vector deletedObjects = (lastResult == null)? null : lastResult.getDeletedObjects();
		Hashtable deleteObjectsMap = (lastResult == null)? null : lastResult.getDeleteObjMap();
		
		if(deletedObjects != null) {
		    // Deleted objects are put back newest first. An object's own path gives its old index
		    // as the last element. That path, used as a key, gives the parent's path. An index
		    // past the parent's current size becomes -1.
		    for( int i = deletedObjects.size() - 1; i >= 0; i--) {
		    	Object obj = deletedObjects.get(i);
		    	if(obj instanceof JetObject) {
		            JetObject delObject = (JetObject)obj;
		            
		            int [] pos = (int[]) deleteObjectsMap.get(delObject);
		            int [] poso = (int[]) deleteObjectsMap.get(pos);
		            
		    		JetObject parentObject = getObjAtPos(rootObject, poso);
		    		int index = -1;
		    		if(pos.length > 0) index = pos[pos.length-1];
		    		
		            componentLogic.add((JetContainable)parentObject,delObject,index > ((JetContainable)parentObject).getChildren().size()?-1:index);
		    	}
		    }
		}
		
		restoreReplacedObjects(lastResult);
		
		// Page snapshot from before format, minus page header and footer panels.
		Vector lastGPChildren = (Vector)panelChildrenMap.get(sectionObject);
		Vector children = sectionObject.getPage().getChildren();
		// Clears the page of everything format may have rearranged: detail panels, group panels
		// after stripping their nested panels and markers, and page markers. The index advances
		// only when the current child stays, or when a removed detail panel is still found at that
		// index.
		for(int index = 0; index < children.size();){
			Object child = children.get(index);
			if(!(child instanceof JetObject)) continue;
			JetObject obj = (JetObject)child;
			
			if(obj instanceof JetRptDetailPanel){//Remove detail panels
				sectionObjectLogic.removeDetailPanel((JetRptDetailPanel)obj);
		
				if(children.size() > index && obj.equals(children.get(index)))
					index++;
			}else if(obj instanceof JetRptGroupPanel){
				for(int i = ((JetRptGroupPanel)obj).getChildren().size() - 1; i >= 0; i--){
				    Object child1 = ((JetRptGroupPanel)obj).getChildren().get(i);
					if (child1 instanceof JetRptGroupPanel
							|| child1 instanceof JetRptDetailPanel
							|| child1 instanceof JetRptPageBreaker
							|| child1 instanceof JetRptPageStart
							|| child1 instanceof JetRptPageEnd) {
				        componentLogic.remove((JetObject)child1);
					}
				}
				sectionObjectLogic.removeGroupPanel((JetRptGroupPanel)obj, true);						
			} else if(obj instanceof JetRptPageBreaker
					|| obj instanceof JetRptPageStart || obj instanceof JetRptPageEnd) {
				componentLogic.remove(obj);
			}else{
				index++;
			}
		}
		
		// Re-adds the snapshot entries. Detail panels and markers go in after the page's leading
		// panels. Each group panel is stripped of its nested panels and added. It then gets its
		// original group info, or the one recorded during format, and is refilled from its own
		// snapshot.
		for(int i = 0; i < lastGPChildren.size(); i++){
		    Object child = lastGPChildren.get(i); 
		    if(!(child instanceof JetObject)) continue;
		    JetObject objChild = (JetObject) child;
			if(objChild instanceof JetRptDetailPanel
			        || objChild instanceof JetRptPageBreaker || objChild instanceof JetRptPageStart || objChild instanceof JetRptPageEnd) {
			    componentLogic.add(sectionObject.getPage(), objChild, countLeadingPanels(sectionObject.getPage()));
			}else if(objChild instanceof JetRptGroupPanel){
				// Detail and group panels are dropped from the panel's child list directly, and
				// the loop advances only past children it keeps.
				Vector minGPChildren = ((JetRptGroupPanel)objChild).getChildren();
				int index = 0;
				while(index < minGPChildren.size()){
					Object objGPChild = minGPChildren.get(index);
					if(!(objGPChild instanceof JetObject)) continue;
					
					if(objGPChild instanceof JetRptDetailPanel || objGPChild instanceof JetRptGroupPanel){
						minGPChildren.remove(objGPChild);
					}else{
						index++;
					}
				}
				componentLogic.add(sectionObject.getPage(), (JetRptGroupPanel)objChild, countLeadingPanels(sectionObject.getPage()));
				
				GroupInfo gi = findGroupInfo((JetRptGroupPanel)objChild, originalInfo.getChildren());
				
				if(gi == null) {
					gi = (GroupInfo)groupPanelMap.get(objChild);
				}
				if(gi != null) {
					applyGroupInfo((JetRptGroupPanel)objChild, gi);
				}
				rebuildChildren(objChild, (Vector)panelChildrenMap.get(objChild));
			}
		}
		
		applyDataSet(sectionObject, originalInfo);
		processUsedDataSetAfterChangeDataset(sectionObject, sectionObjectInfo.getDataSet(), 
				ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(sectionObject));
	}
	
	/**
	 * A null data set clears the section's data set value; otherwise the data set object is set.
	 * The inherit flag is copied either way.
	 */
	private void applyDataSet(JetRptSectionObject sectionObject,
			SectionObjectInfo info) {
		
		if(info.getDataSet() == null ) sectionObject.dataSet.setUnitValue((String)null); else 
		sectionObject.dataSet.setObject(info.getDataSet());
		sectionObject.dataInherit.set(info.isInheritDataSet());
	}
	
	/**
	 * Undoes both kinds of replacement. Fields updated in place get back the info saved before the
	 * edit: first their properties, then their binding or text. Fields swapped for new ones are
	 * put back by resolving the new field's path, removing it, and adding the old field at the
	 * path's last index in the same parent.
	 */
	private void restoreReplacedObjects(ActionResult result){
		if(result == null) return;
		
		Hashtable replacedMap = (result == null)? null : result.getReplacedObjectsMap();
		if(replacedMap != null) {
			for (Enumeration e = replacedMap.keys(); e.hasMoreElements();) {
				JetRptField obj = (JetRptField) e.nextElement();
				DisplayFieldInfo dFieldInfo = (DisplayFieldInfo)replacedMap.get(obj);
				ObjectLogicFactory.getSectionObjectLogic().setPropertiesFromMap(obj, dFieldInfo.getPropertyValues());
				
				if(obj instanceof JetRptDBField || obj instanceof JetRptParameterField) {
				    if(obj instanceof JetRptDBField) { 
				    	((JetRptDBField)obj).columnName.set(dFieldInfo.getFieldName());
				    	((JetRptDBField)obj).displayName.set(dFieldInfo.getDisplayName());
				    	((JetRptDBField)obj).blColumnName.set(dFieldInfo.getBLName());
				    }
				    else { 
				    	((JetRptParameterField)obj).param.set(dFieldInfo.getFieldName());
				    	((JetRptParameterField)obj).displayName.set(dFieldInfo.getDisplayName());
				    }
				} else if (obj instanceof JetRptTextField) {
			    	((JetRptTextField)obj).displayName.set(dFieldInfo.getDisplayName());
			    	((JetRptTextField)obj).text.set(dFieldInfo.getDisplayName());
				}
			}
		}
		
		Hashtable replacingObjectsMap = (result == null)? null : result.getReplacingObjectsMap();
		if(replacingObjectsMap != null) {
			for (Enumeration e = replacingObjectsMap.keys(); e.hasMoreElements();) {
				JetRptField replacingOldField = (JetRptField)e.nextElement();
				
				int[] pos =  (int[]) replacingObjectsMap.get(replacingOldField);
				JetRptField replacingNewField = (JetRptField) getObjAtPos(rootObject, pos);
				
				int index = -1;
				if(pos.length > 0) index = pos[pos.length-1];
				JetContainable parent =  replacingNewField.getParent();
				
				componentLogic.remove(replacingNewField);
				componentLogic.add(parent, replacingOldField, index);
			}
		}
	}
	
	/**
	 * Empties the panel by repeatedly removing the child at index 0 until the list is empty. It
	 * then refills the panel from its snapshot in order, appending each child. Nested group panels
	 * are stripped of their detail and group panels, added, given their group info, and rebuilt
	 * recursively from their own snapshot in panelChildrenMap.
	 */
	private void rebuildChildren(JetObject groupPanel, Vector children){
		Vector groupChildren = groupPanel.getChildren();
		
		int i = 0;
		
		while(i < groupChildren.size()){
			Object groupChild = groupChildren.get(i);
			if(!(groupChild instanceof JetObject)) continue;
			JetObject groupObjectChild = (JetObject) groupChild;
			if(groupObjectChild instanceof JetRptDetailPanel){
				sectionObjectLogic.removeDetailPanel((JetRptDetailPanel)groupObjectChild);
			}else if(groupObjectChild instanceof JetRptGroupPanel){
				sectionObjectLogic.removeGroupPanel((JetRptGroupPanel)groupChild, true);
			}else{
				componentLogic.remove(groupObjectChild);
			}
		}
		
		for(int j = 0; j < children.size(); j++){
		    Object groupChild = children.get(j);
		    if(!(groupChild instanceof JetObject)) continue;
		    JetObject groupObjectChild = (JetObject)groupChild;
		    
			if(groupObjectChild instanceof JetRptDetailPanel){
				sectionObjectLogic.addDetailPanel((JetRptGroupPanel)groupPanel, (JetRptDetailPanel)groupObjectChild, -1,false);
			}else if(groupObjectChild instanceof JetRptGroupPanel){
				// i is reused as the scan index for the nested panel's children.
				i = 0;
				Vector gChildren = ((JetRptGroupPanel)groupObjectChild).getChildren();
				while(i < gChildren.size()){
					Object gChild = gChildren.get(i);
					if(!(gChild instanceof JetObject)) continue;
					JetObject gObject = (JetObject)gChild;
					if(gObject instanceof JetRptDetailPanel || gObject instanceof JetRptGroupPanel){
						gChildren.remove(gObject);
					}else{
						i++;
					}
				}				
				
				sectionObjectLogic.addGroupPanel((JetRptGroupPanel)groupPanel, (JetRptGroupPanel)groupObjectChild, -1,false);
				GroupInfo gi = findGroupInfo((JetRptGroupPanel)groupObjectChild, originalInfo.getChildren());
				
				if(gi == null) {
					gi = (GroupInfo)groupPanelMap.get(groupObjectChild);
				}
				if(gi != null) {
					applyGroupInfo((JetRptGroupPanel)groupObjectChild, gi);
				}
				rebuildChildren(groupObjectChild, (Vector)panelChildrenMap.get(groupObjectChild));
			}else{
				componentLogic.add((JetContainable)groupPanel, groupObjectChild, -1);
			}
		}
	}
	
	/**
	 * Preorder search of the info tree for the first group whose field name and special function
	 * match the panel.
	 */
	private GroupInfo findGroupInfo(JetRptGroupPanel groupPanel, Vector groupInfo){
		if(groupInfo == null) return null;
		for(int i=0; i<groupInfo.size(); i++){
			Object child = groupInfo.get(i);
			if(child instanceof GroupInfo){
				if(matchesPanel((GroupInfo)child, groupPanel))
					return (GroupInfo)child;
				GroupInfo ret = findGroupInfo(groupPanel, ((GroupInfo)child).getChildren());
				if(ret != null)
					return ret;
			}
		}
		
		return null;
	}
	
	/**
	 * Compares against the unit string of groupBy, whereas findGroupPanel compares against its
	 * inspected value.
	 */
	private boolean matchesPanel(GroupInfo gi, JetRptGroupPanel groupPanel){
		if(!gi.getGroupFieldName().equals(groupPanel.groupBy.toUnitString())) return false;
		
		if(!sameFunction(gi.getSpecialFunction(), groupPanel.getSpecialFunction())) return false;
		
		return true;
	}
	
	/**
	 * Record of one format pass. format fills one with object references and queued indexes.
	 * mergeResult applies it and returns a second one for undoFormat, in which added and replacing
	 * objects are stored as position paths.
	 */
	private static class ActionResult {
		private JetObject operationObject;
		private Hashtable addedObjects = new Hashtable(0);
		
		private Vector addedObjPos = new Vector(0);
		
		private Vector deletedObjects = new Vector(0);
		
		/**
		 * Holds two kinds of key: a deleted object maps to its own path, and that path array maps
		 * to its parent's path.
		 */
		private Hashtable deleteObjMap = new Hashtable(0);
		
		private Vector replacedObjects = new Vector(0);
		private Hashtable replacedObjectsMap = new Hashtable(0);
		private Hashtable replacingObjectsMap = new Hashtable(0);

		//Key: parent container; value: table of child object to position
		public Hashtable getAddedObjects() {
			return addedObjects;
		}
		/**
		 * A null child still creates the parent's empty table, and a child queued twice keeps the
		 * later index.
		 */
		public void addAddedObjects(JetContainable parent, JetObject child, int pos) {
			Hashtable childs = (Hashtable) addedObjects.get(parent);
			if(childs == null) {
				childs = new Hashtable(0);
				addedObjects.put(parent, childs);
			}

			if(child != null) 
				childs.put(child, pos);
		}

		public Vector getDeletedObjects() {
			return deletedObjects;
		}
		/**
		 * Duplicates are ignored, so a field queued both in the status pass and in the final prune
		 * is deleted once.
		 */
		public void addDeletedObjects(JetObject obj) {
			if(!deletedObjects.contains(obj))
				deletedObjects.add(obj);
		}
		public Vector getReplacedObjects() {
			return replacedObjects;
		}
		public void addReplacedObjects(JetObject obj) {
		    if(!replacedObjects.contains(obj))
				replacedObjects.add(obj);
		}
		public JetObject getOperationObject() {
			return operationObject;
		}
		public void setOperationObject(JetObject operationObject) {
			this.operationObject = operationObject;
		}
		public Hashtable getReplacedObjectsMap() {
			return replacedObjectsMap;
		}
		/**
		 * The first info stored for a field wins, so a second update in the same pass cannot
		 * overwrite the pre-edit snapshot that undo relies on.
		 */
		public void putReplacedObjectsMap(Object replaceObject, DisplayFieldInfo info){
			if(!replacedObjectsMap.containsKey(replaceObject))
				replacedObjectsMap.put(replaceObject, info);
		}
		public Hashtable getReplacingObjectsMap() {
			return replacingObjectsMap;
		}
		/**
		 * The first entry wins, as for replaced objects.
		 */
		public void putReplacingObjectsMap(Object replaceElement, Object replaceObject){
			if(!(replacingObjectsMap.containsKey(replaceElement)))
				replacingObjectsMap.put(replaceElement, replaceObject);
		}
		public Vector getAddedObjPos() {
			return addedObjPos;
		}
		public void addAddedObjPos(Object obj) {
			addedObjPos.add(obj);
		}
		public Hashtable getDeleteObjMap() {
			return deleteObjMap;
		}
		public void putDeleteObjMap(Object child, Object parent) {
			this.deleteObjMap.put(child, parent);
		}
	}
}
