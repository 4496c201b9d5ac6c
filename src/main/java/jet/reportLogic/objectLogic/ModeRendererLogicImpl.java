/*
 * Manages the modes that report objects point to through a mode reference, the renderers each mode
 * holds as children, and the event-to-action entries each renderer supports, keeping the report's
 * mode container and action container in step. A mode can be referenced by several objects, so
 * most public edits check the mode's reference count and, when it is not exactly one, work on a
 * deep duplicate, point the object's reference at it and then register the copy with the owning
 * report through add. Registering a mode reuses an equal mode already in the container and routes
 * each renderer's actions through the event-action logic. Detaching an action clones it before
 * taking the original out of the action container. Renderer properties are copied onto or removed
 * from the referencing object, and the resources used by a mode's renderers and actions are
 * gathered per query.
 */
package jet.reportLogic.objectLogic;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.icontrols.PropValueInfo;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.chart.AbstractJetRptChartBehaviourFunc;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartShowValueEToAEntry;
import jet.report.geomap.JetRptGeoArea;
import jet.report.geomap.JetRptGeoMarker;
import jet.report.gmap.JetRptGMarker;
import jet.report.mode.JetRptMode;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.actions.JetRptEventToActionItem;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.renderer.RptRenderFactory;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectInfo.ObjectResourceInfo;
import jet.reportset.DataSet;

/**
 * Holds no state beyond the two logic helpers taken from the factory, so each call works on the
 * objects passed in and on the report they belong to.
 */
final class ModeRendererLogicImpl implements ModeRendererLogic
{
	private BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
	private EventActionLogic eventActionLogic = ObjectLogicFactory.getEventActionLogic();
	
	/**
	 * Builds an editable mode whose first child is a fresh renderer of the given type, so the
	 * default renderer sits at position 0, the position that removeRenderer refuses to remove.
	 */
	public RptMode createMode(int defaultRendererType)
	{
		JetRptMode mode = new JetRptMode();
		mode.setEditable();
		basicComponentLogic.add(mode , (JetObject)createRender(defaultRendererType)); //add default renderer
		return mode;
	}
	
	/**
	 * Creates the renderer through the factory and marks it editable; the casts assume the
	 * factory's result is both a JetObject and an RptRenderer.
	 */
	public RptRenderer createRender(int renderType)
	{
		JetObject renderer = (JetObject)RptRenderFactory.createRptRenderer(renderType);
		renderer.setEditable();
		return (RptRenderer)renderer;
	}


	/**
	 * Registers the object's mode with the report that owns the object; false when the object is
	 * null, belongs to no report, has no mode reference or mode, or add declines the mode.
	 */
	public boolean addModeToContainer(JetObject obj)
	{
		if(obj == null)
			return false;
		
		IReport report = basicComponentLogic.getIReportOf(obj);
		
		if(report == null)
			return false;
		
		JetQualifyReference qr = getModeReference(obj);
		return add(report , qr);
	}

	/**
	 * Maps each supported kind of object to the reference holding its mode: templates use their
	 * refMode field, markers, geo areas and chart behaviour functions their mode property, and
	 * show-value entries their show-value mode property; any other object yields null, which
	 * callers treat as having no mode.
	 */
	private JetQualifyReference getModeReference(JetObject obj)
	{
		if(obj instanceof JRObjectTemplate)
			return ((JRObjectTemplate)obj).refMode;
		else if(obj instanceof JetRptGMarker)
			return ((JetRptGMarker)obj).getModeProperty();
		else if(obj instanceof JetRptGeoMarker)
			return ((JetRptGeoMarker)obj).getModeProperty();
		else if(obj instanceof JetRptGeoArea)
			return ((JetRptGeoArea)obj).getModeProperty();
		else if(obj instanceof AbstractJetRptChartBehaviourFunc)
			return ((AbstractJetRptChartBehaviourFunc)obj).getModeProperty();
		else if(obj instanceof JetRptChartShowValueEToAEntry)
			return ((JetRptChartShowValueEToAEntry)obj).getShowValueModeProperty();
		else
			return null;
	}
	
	/**
	 * Puts the referenced mode into the report's mode container and its renderers' actions into
	 * the action container. Returns false for a missing reference or mode, a report without a mode
	 * container, or a mode that already belongs to this report; otherwise true.
	 */
	private boolean add(IReport report, JetQualifyReference qr)
	{
		if(qr == null ||  qr.getObject() == null)
			return false;
		
		JetRptModeContainer modeContainer = report.getModeContainer();
		JetRptActionContainer actionContainer = report.getActionContainer();
		
		if(modeContainer == null)
			return false;
		JetRptMode newMode =(JetRptMode) qr.getObject();
		// A mode with a parent already sits in some container; when that container is in another
		// report the mode is cloned, so that report keeps its own copy, and the reference is
		// retargeted to the clone.
		if(newMode.getParent() != null)
		{
			IReport owner = basicComponentLogic.getIReportOf(newMode);
			if(report == owner)
				//mode already belongs to this report
				return false;
			//object is belong to other report ,but now it move to this report
			newMode =(JetRptMode) newMode.cloneThis();
			qr.setObject(newMode);
		}
		
		Vector children = modeContainer.getChildren();
		int size = children.size();
		JetRptMode mode ;
		JetRptMode equalMode = null;
		// Looks for an existing mode that equalAs the new one; the first match wins, so equal
		// modes end up sharing one container entry.
		for(int i = 0 ; i < size ; i ++)
		{
			mode =(JetRptMode) children.get(i);
			if(mode.equalAs(newMode))
			{
				equalMode = mode;
				break;
			}
		}
		
		if(equalMode == null)
		{
			//not mode duplication
			basicComponentLogic.add(modeContainer,newMode);
		}
		else
		{
			//reuse the equal mode already in the container
			qr.setObject(equalMode);
			// The new mode is removed because the reference now points at the equal mode already
			// in the container.
			basicComponentLogic.remove(newMode);
		}
		
		// Each renderer's event entries get their action replaced by the action instance returned
		// from adding it to the report's action container.
		Vector renderList = newMode.getChildren();
		size = renderList.size();
		for(int i = 0 ; i < size ; i++)
		{
			RptRenderer render = (RptRenderer)renderList.get(i);
			addActionToActionContainer(render,actionContainer);
		}
		
		return true;
	}

	/**
	 * A null supported-events list counts as empty; each entry is repointed at the action returned
	 * by the action logic.
	 */
	private void addActionToActionContainer(RptRenderer render,JetRptActionContainer container)
	{
		Vector events = render.getSupportEvents();
		int size = events == null ?0 :events.size(); 
		for(int i= 0 ; i< size ; i++)
		{
			RptEventToActionItem entry = (RptEventToActionItem)events.get(i);
			RptAction action = entry.getRefAction();
			entry.setRefAction(eventActionLogic.addActionToActionContainer(container, action));
		}
	}
	
	/**
	 * Takes the object's mode out of its container after detaching the actions of every renderer;
	 * false when the object has no mode reference or mode.
	 */
	public boolean removeMode(JetObject obj)
	{
		JetQualifyReference qr = getModeReference(obj);
		if(qr == null || qr.getObject() == null)
			return false;
		
		JetRptMode mode = (JetRptMode)qr.getObject();
		// When other objects also reference the mode, the object gets a deep duplicate, so the
		// shared original and its actions stay untouched for the others; the duplicate is what
		// gets detached and removed.
		if(mode.getRefObjects().size() != 1)
		{
			mode = (JetRptMode)mode.deepDup();
			qr.setObject(mode);
		}

		/*detach the actions of every renderer of the mode from the action container*/
		Vector renderList = mode.getChildren();
		for(int j = 0 ; j < renderList.size();j++)
		{
			RptRenderer render = (RptRenderer)renderList.get(j);
			addMappingName(mode, render);
		}
		
		basicComponentLogic.remove(mode);
		return true;
	}
	
	/**
	 * Unlike the overload taking an object, this one refuses a mode not referenced by exactly one
	 * object and returns false instead of duplicating it.
	 */
	public boolean removeMode(RptMode mode)
	{
		JetRptMode realMode = (JetRptMode)mode;
		if(realMode.getRefObjects().size() != 1)
		{
			return false;
		}
		Vector renderList = realMode.getChildren();
		for(int j = 0 ; j < renderList.size();j++)
		{
			RptRenderer render = (RptRenderer)renderList.get(j);
			addMappingName(mode, render);
		}
		basicComponentLogic.remove((JetObject)realMode);
		return true;
	}

	/**
	 * Sets the display name on the template's mode in place, with no duplication, so every object
	 * sharing that mode sees the new name; null when the object is not a template or has no mode.
	 */
	public RptMode renameModeDispName(JetObject obj ,String newDispName)
	{
		if(obj instanceof JRObjectTemplate == false)
			return null;
		
		JetRptMode mode = ((JRObjectTemplate)obj).getJetRptMode();
		if(mode == null)
			return null;
			
		
		mode.setDisplayName(newDispName);
		return mode;
	}
	
	/**
	 * Makes the renderer of the given type current on the object's mode, creating it if the mode
	 * lacks one, and copies its render type and properties onto the object; returns the renderer
	 * that is current afterwards.
	 */
	public RptRenderer changeRenderer(JetObject obj ,int renderType)
	{
		if(obj instanceof JRObjectTemplate == false)
			return null;
		
		JetRptMode mode = ((JRObjectTemplate)obj).getJetRptMode();
		if(mode == null)
			return null;

		// Type limits by object kind: a field that is not a parameter field keeps its current
		// renderer when asked for type 8 or 9, and a multi-value container keeps it for any type
		// except 8 and 9. Example: a multi-value container asked for type 3 gets its current
		// renderer back unchanged.
		if(obj instanceof JetRptField)
		{
			if(!(obj instanceof JetRptParameterField))
			{
				//field can not create it's renderer
				if(renderType == 8)
					return mode.getCurrentRender();
				else if(renderType == 9)
					return mode.getCurrentRender();
			}
			
		}else if(obj instanceof JetRptMultiValueContainer)
		{
			if(renderType != 8 && renderType != 9)
				return mode.getCurrentRender();
		}
		// Asking for the type that is already current changes nothing.
		if(mode.getCurrentRender().getRenderType() == renderType)
			return mode.getCurrentRender();
		
		// The object is the mode's only user, so the mode is changed in place.
		if(mode.getRefObjects().size() == 1)
		{
			RptRenderer renderer = addEventActionListToRender(mode, renderType);
			hookOfComponentWithRender(obj);
			return renderer;
		}
		
		// Shared mode: the switch happens on a deep duplicate that the object's reference now
		// points to, and the duplicate is registered with the object's report afterwards.
		mode = (JetRptMode)mode.deepDup();
		((JRObjectTemplate)obj).refMode.setObject(mode);
		RptRenderer renderer = addEventActionListToRender(mode, renderType);
		hookOfComponentWithRender(obj);

		addBLColumnName(obj, ((JRObjectTemplate)obj).refMode);
		return renderer;
	}

	/**
	 * Registers the mode held by the reference with the report owning obj, through add; nothing
	 * happens when obj is null or belongs to no report.
	 */
	private void addBLColumnName(JetObject obj , JetQualifyReference qr)
	{
		if(obj == null)
			return ;
		//register the referenced mode with the report that owns this object
		IReport report = basicComponentLogic.getIReportOf(obj);
		if(report == null)
			return ;
		
		add(report, qr);
	}
	
	/**
	 * Finds the renderer of the given type, or appends a new one, and makes it current. A new
	 * renderer's index is the renderer count taken before it is added, which is the last position;
	 * example: a mode with 2 renderers gets the new one at index 2.
	 */
	private RptRenderer addEventActionListToRender(RptMode mode,int renderType)
	{
		int pos = mode.getRenderPositionByType(renderType);
		if(pos < 0)
		{
			pos = mode.getRenderCount();
			RptRenderer newRender = RptRenderFactory.createRptRenderer(renderType);
			basicComponentLogic.add((JetContainable)mode, (JetObject)newRender);
		}
		mode.setCurrentRendererAt(pos);
		return mode.getCurrentRender();
	}
	
	/**
	 * Removes the renderer of the given type from the object's mode, duplicating a shared mode
	 * first as the other edits do; false when the object is not a template, has no mode, or the
	 * renderer cannot be removed.
	 */
	public boolean removeRenderer(JetObject obj ,int renderType)
	{
		if(obj instanceof JRObjectTemplate == false)
			return false;
		JetRptMode mode = ((JRObjectTemplate)obj).getJetRptMode();
		if(mode == null)
			return false;
		
		if(mode.getRefObjects().size() == 1)
			return addEventActionToRenderer(mode, renderType);
		
		mode = (JetRptMode)mode.deepDup();
		((JRObjectTemplate)obj).refMode.setObject(mode);
		
		boolean b = addEventActionToRenderer(mode, renderType);

		addBLColumnName(obj, ((JRObjectTemplate)obj).refMode);
		return b;
	}
	
	/**
	 * Removes the renderer of the given type from the mode and picks the new current index;
	 * position 0 and an absent type are refused with false.
	 */
	private boolean addEventActionToRenderer( RptMode mode,int nRendereType)
	{
		int pos = mode.getRenderPositionByType(nRendereType);
		
		if(pos == 0)
			//main renderer can not be removed
			return false;
		else if(pos == -1)
			return false;

		int curPos = mode.getCurrentRenderIndex();
		
		int newPos = 0;
		
		// The current index is shifted to stay on the same renderer: removing one before it moves
		// it down by one, removing one after it keeps it, and removing the current one falls back
		// to 0. Example: current 3, removing 1 gives 2; current 1, removing 2 gives 1; current 2,
		// removing 2 gives 0.
		if(pos < curPos)
		{
			newPos =curPos -1;
		}
		else if(pos > curPos)
		{
			newPos = curPos;
		}
		else
			newPos = 0;

		RptRenderer render = mode.getRenderByType(nRendereType);
		//not instance of renderer for the render type.
		if(render == null)
			return false;
		
		// The current index is set only after the removal, when the renderer list already has its
		// new length.
		if(addProperty(mode, render))
		{
			mode.setCurrentRendererAt(newPos);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Detaches the renderer's actions from the report's action container: each entry is given a
	 * clone of its action, then the original is removed through the action logic, so the entry
	 * keeps an action of its own. The container is null when the mode belongs to no report. Always
	 * returns true.
	 */
	private boolean addMappingName(RptMode mode , RptRenderer render)
	{
		IReport report = basicComponentLogic.getIReportOf((JetRptObject)mode);
		
		JetRptActionContainer ac = null;
		if(report != null)
			ac = report.getActionContainer();
		
		Vector events = render.getSupportEvents();
		int size = events.size();
		for(int i = 0 ; i < size ; i++)
		{
			RptEventToActionItem entry =(RptEventToActionItem) events.get(i);
			RptAction action = entry.getRefAction();
			if(action == null)
				continue;
			entry.setRefAction(action.cloneThis());
			eventActionLogic.removeActionFromActionContainer(ac, action);
		}
		return true;
		
	}
	
	/**
	 * Detaches the actions the same way as addMappingName, then removes the renderer itself from
	 * the mode; always returns true.
	 */
	private boolean addProperty(RptMode mode , RptRenderer render)
	{
		IReport report = basicComponentLogic.getIReportOf((JetRptObject)mode);
		
		JetRptActionContainer ac = null;
		if(report != null)
			ac = report.getActionContainer();
		
		Vector events = render.getSupportEvents();
		int size = events.size();
		for(int i = 0 ; i < size ; i++)
		{
			RptEventToActionItem entry =(RptEventToActionItem) events.get(i);
			RptAction action = entry.getRefAction();
			if(action == null)
				continue;
			entry.setRefAction(action.cloneThis());
			eventActionLogic.removeActionFromActionContainer(ac, action);
		}
		basicComponentLogic.remove((JetObject)render);
		
		return true;
	}
	
	/**
	 * Returns the current renderer's property table, or a new empty table when the object is not a
	 * template or has no mode.
	 */
	public Hashtable getRenderProperties(JetObject obj)
	{
		if(obj instanceof JRObjectTemplate == false)
			return new Hashtable();
		
		JetRptMode mode = ((JRObjectTemplate)obj).getJetRptMode();
		if(mode == null)
			return new Hashtable();
		
		return mode.getCurrentRender().getRenderProperties();
	}
	
	/**
	 * Copies the current renderer's properties, and when asked its render type, onto the template
	 * object; does nothing without a template or mode.
	 */
	public void mergeRenderPropertiesToComponent(JetObject obj , boolean bAddRenderType)
	{
		if(obj instanceof JRObjectTemplate == false)
			return ;
		
		RptMode mode = (RptMode)((JRObjectTemplate)obj).refMode.getObject();
		
		if(mode == null)
			return ;
		else
			cloneThis(obj,mode.getCurrentRender(),bAddRenderType);
	}

	/**
	 * Reverse of mergeRenderPropertiesToComponent: removes from the object the same properties
	 * that one adds.
	 */
	public void removeRenderPropertiesFromComponent(JetObject obj , boolean bAddRenderType)
	{
		if(obj instanceof JRObjectTemplate == false)
			return ;
		
		RptMode mode = (RptMode)((JRObjectTemplate)obj).refMode.getObject();
		
		if(mode == null)
			return ;
		else
			collectActionDirectUsedSelfResource(obj,mode.getCurrentRender(),bAddRenderType);
	}
	
	/**
	 * With bChangeByBL the value is wrapped as a change-by value info, otherwise as a normal value
	 * info; the result is applied to the current renderer.
	 */
	public boolean setRenderProperty(JetObject obj ,String propName,Object newVal , boolean bChangeByBL)
	{
		PropValueInfo pvi = null;
		if(bChangeByBL)
			pvi = JPropValueInfoImpl.createChangeByValueInfo(0,(short)0, newVal);
		else
			pvi = JPropValueInfoImpl.createNormalValueInfo(newVal);
		
		return setRenderProperty(obj, propName, pvi);
	}
	
	/**
	 * Wraps the value the same way as the overload above, then targets the renderer of
	 * nRendereType.
	 */
	public boolean setRenderProperty(JetObject obj ,String propName,Object newVal , boolean bChangeByBL ,int nRendereType)
	{
		PropValueInfo pvi = null;
		if(bChangeByBL)
			pvi = JPropValueInfoImpl.createChangeByValueInfo(0,(short)0, newVal);
		else
			pvi = JPropValueInfoImpl.createNormalValueInfo(newVal);
		
		// Another type than the current renderer's is set on the mode's renderer of that type, as
		// the overload below does for the current one; false when the mode has no such renderer.
		JetRptMode mode = obj instanceof JRObjectTemplate ? ((JRObjectTemplate)obj).getJetRptMode() : null;
		if(mode == null || mode.getCurrentRender().getRenderType() == nRendereType)
			return setRenderProperty(obj, propName, pvi);
		if(mode.getRenderByType(nRendereType) == null)
			return false;
		if(mode.getRefObjects().size() == 1)
			return mode.getRenderByType(nRendereType).setRenderValueByProperty(propName, pvi);
		
		mode = (JetRptMode)mode.deepDup();
		((JRObjectTemplate)obj).refMode.setObject(mode);
		boolean b = mode.getRenderByType(nRendereType).setRenderValueByProperty(propName, pvi);

		addBLColumnName(obj, ((JRObjectTemplate)obj).refMode);
		return b;
	}
	
	/**
	 * Sets a property on the current renderer of the object's mode; a shared mode is duplicated
	 * first and the copy registered with the report, so other referencing objects keep the old
	 * value. Returns what the renderer reports for the set.
	 */
	public boolean setRenderProperty(JetObject obj ,String propName,PropValueInfo pvi)
	{
		if(obj instanceof JRObjectTemplate == false)
			return false;
		
		JetRptMode mode = ((JRObjectTemplate)obj).getJetRptMode();
		
		if(mode == null)
			return false;
		
		if(mode.getRefObjects().size() == 1)
		{
			return mode.getCurrentRender().setRenderValueByProperty(propName, pvi);
		}
		
		mode = (JetRptMode)mode.deepDup();
		((JRObjectTemplate)obj).refMode.setObject(mode);
		boolean b = mode.getCurrentRender().setRenderValueByProperty(propName, pvi);

		addBLColumnName(obj, ((JRObjectTemplate)obj).refMode);
		return b;
	}

	//qr --> mode --> current renderer; a mode shared by several objects is duplicated first,
	//then the matching entry is reset or the new entry is added
	public boolean addEventActionToCurrentRenderer(JetObject obj ,int eventType,int[] states,RptAction actionEntry)
	{
		JetQualifyReference qr = getModeReference(obj);
		
		if(qr==null)
			return false;
			
		JetRptMode mode =(JetRptMode) qr.getObject();
		boolean bRefChange = false;
		
		// Among template objects, only a chart legend gets a missing mode created, with default
		// renderer type 16; objects reached through the other mode references always get one.
		// bRefChange marks that the reference now points at a new mode, which must be registered
		// at the end.
		if(obj instanceof JRObjectTemplate)
		{
			if(mode ==null)
			{
				if(obj instanceof JetRptChartLegend)
				{
					mode =(JetRptMode) createMode(16);
					qr.setObject(mode);
					bRefChange = true;
				}
			}
		}
		else
		{
			if(mode ==null)
			{
				mode =(JetRptMode) createMode(16);
				qr.setObject(mode);
				bRefChange = true;
			}
		}
		
		RptRenderer render = null;
		//current renderer support add new event type
		
		boolean bAdd = false;
		// Nothing is added, and false is returned, when there is still no mode or the current
		// renderer does not support the event type.
		if(mode != null && mode.getCurrentRender().isSupportEventType(eventType) == true)
		{
			JetRptMode newXMode =null;
			
			if(mode.getRefObjects().size() == 1)
			{
				render = mode.getCurrentRender();
			}
			else
			{
				//dup mode and renderer and add new action
				newXMode = (JetRptMode)mode.deepDup();
				qr.setObject(newXMode);
				bRefChange = true;
				render = newXMode.getCurrentRender();
			}
			
			//check duplicate of new action
			RptEventToActionItem existedEntry = render.getEventToActionItemFromTable(eventType, states, actionEntry);
			//duplicate of action: reset the existing entry
			//not duplicate of action: add new action
			RptEventToActionItem toAdd = createEventToActionItem( eventType, states, actionEntry);
			// An entry matching the event type, states and action is replaced; otherwise the new
			// entry is added.
			if(existedEntry == null)
			{
				bAdd =  addEventActionToRenderer(render, toAdd);
			}
			else
			{
				bAdd = resetEventActionOfRender(render, existedEntry, toAdd);
			}
		}
		
		// Registration with the report follows the edit, so add routes the actions of the mode's
		// renderers into the action container.
		if(bRefChange)
			addBLColumnName(obj, qr);
		return bAdd;
	}
	
	/**
	 * Routes the entry's action into the report's action container when the renderer belongs to a
	 * report, pointing the entry at the action returned, then adds the entry as a child of the
	 * renderer. Always returns true.
	 */
	public boolean addEventActionToRenderer(RptRenderer render ,RptEventToActionItem entry)
	{
		IReport report = basicComponentLogic.getIReportOf((JetRptObject)render);
		
		if(report!=null)
		{
			JetRptActionContainer ac = report.getActionContainer();
			RptAction action = entry.getRefAction();
			if(action != null)
				entry.setRefAction(eventActionLogic.addActionToActionContainer(ac, action));
		}	
		
		basicComponentLogic.add((JetContainable)render, (JetObject)entry);
		
		return true;
	}

	/* qr --> mode --> (same)renderer --> action item in event support table,if exist 
	 * 1 delete action item, delete unused action
	 * 2 delete ref action of action item, delete unused action
	 */

	public boolean removeEventActionFromCurrentRenderer(JetObject obj ,int eventType,int[] states,RptAction actionEntry)
	{
		// Finds the entry matching the event type, states and action on the current renderer and
		// removes it; the result is true even when no entry matched.
		JetQualifyReference qr = getModeReference(obj);
		JetRptMode mode =(JetRptMode) qr.getObject();

		if(mode ==null)
			return false;

	
		RptRenderer render = null;
		boolean bDup = false;
		
		// A shared mode is duplicated, and bDup records that the copy must be registered with the
		// report afterwards.
		if(mode.getRefObjects().size() == 1)
		{
			render = mode.getCurrentRender();
		}
		else
		{
			mode = (JetRptMode)mode.deepDup();
			qr.setObject(mode);
			render = mode.getCurrentRender();
			bDup = true;
		}
		
		//look up the matching entry
		RptEventToActionItem existedEntry = render.getEventToActionItemFromTable(eventType, states, actionEntry);
		
		boolean bRet = removeEventActionFormRenderer(render,existedEntry);
		
		if(bDup)
			addBLColumnName(obj, qr);
		return bRet;
	}

	/**
	 * The action is swapped for a clone before the original leaves the action container, so the
	 * removed entry still holds an action. A null entry does nothing; the method always returns
	 * true.
	 */
	public boolean removeEventActionFormRenderer(RptRenderer render ,RptEventToActionItem entry)
	{
		if( entry != null)
		{
			IReport report = basicComponentLogic.getIReportOf((JetRptObject)render);
			
			JetRptActionContainer ac = null;
			if(report != null)
				ac = report.getActionContainer();
			
			RptAction action = entry.getRefAction();
			if(action != null)
			{
				entry.setRefAction(action.cloneThis());
				eventActionLogic.removeActionFromActionContainer(ac, action);
			}
			
			basicComponentLogic.remove((JetObject)entry);
		}	
		
		return true;
	
	}

	/* qr --> mode --> (same)renderer , 
	 * 1 -->clear supportEvents 
	 * 2 remove action item from Renderer. 
	 * 3 remove ref action of action item. 
	 * 4 delete unused action
	 */
	
	public Vector removeAllEventActionInCurrentRenderer(JetObject obj)
	{
		// Clears every event entry of the current renderer, on a duplicate when the mode is
		// shared, and returns the removed entries; null when the object has no mode.
		JetQualifyReference qr = getModeReference(obj);
		JetRptMode mode =(JetRptMode) qr.getObject();
		if(mode ==null)
			return null;
		RptRenderer render = null;
		boolean bDup = false;
		
		if(mode.getRefObjects().size() == 1)
		{
			render = mode.getCurrentRender();
		}
		else
		{
			mode = (JetRptMode)mode.deepDup();
			qr.setObject(mode);
			render = mode.getCurrentRender();
			bDup = true;
		}
		Vector v =removeAllEventActionInRenderer(render);
		if(bDup)
			addBLColumnName(obj, qr);
		return v;
	}
	
	/**
	 * Removes entries one by one from the front of a snapshot; since each removal reports success,
	 * the result lists every entry that was there.
	 */
	public Vector removeAllEventActionInRenderer(RptRenderer render)
	{
		//work on a copy, the renderer's list changes while removing
		Vector suppEvents = new Vector( render.getSupportEvents() );
		Vector toRemovedEntries = new Vector();
		while(suppEvents.isEmpty() == false)
		{
			Object obj = suppEvents.remove(0);
			if(removeEventActionFormRenderer(render,(RptEventToActionItem)obj) == true)
				toRemovedEntries.add(obj);
		}

		return toRemovedEntries;
	}
			
	/*qr --> mode (current,fzd)->renderer(current, fzd) , 
	 * add or reset the given action items in the table
	 * */
	public Vector addEventActionListToCurrentRender(JetObject obj , Vector vEntry, boolean bReset)
	{
		// Creates a missing mode under the same rule as addEventActionToCurrentRenderer,
		// duplicates a shared mode, then adds or resets the given entries on the current renderer.
		// Returns the entries that were applied, or null when there is no reference or no mode.
		JetQualifyReference qr = getModeReference(obj); 
		if(qr==null)
			return null;
		
		boolean bDup = false;
		
		JetRptMode mode =(JetRptMode) qr.getObject();

		if(obj instanceof JRObjectTemplate)
		{
			if(mode ==null)
			{
				if(obj instanceof JetRptChartLegend)
				{
					mode =(JetRptMode) createMode(16);
					qr.setObject(mode);
					bDup = true;
				}
			}
		}
		else
		{
			if(mode ==null)
			{
				mode =(JetRptMode) createMode(16);
				qr.setObject(mode);
				bDup = true;
			}
		}
		
		if(mode ==null)
			return null;
		
		RptRenderer render = null;
		if(mode.getRefObjects().size() == 1)
		{
			render = mode.getCurrentRender();
		}
		else
		{
			mode = (JetRptMode)mode.deepDup();
			qr.setObject(mode);
			render = mode.getCurrentRender();
			bDup = true;
		}

		Vector v =addEventActionListToRender(render,vEntry,bReset);
		
		 if(bDup)
			 addBLColumnName(obj, qr);
		return v;
	}
	
	/**
	 * With bReset each given entry replaces the existing entry matching its event type, condition
	 * and action, or is added when none matches; without it every entry is simply added. A null
	 * list gives an empty result.
	 */
	public Vector addEventActionListToRender(RptRenderer render, Vector vEntry,boolean bReset)
	{
		if(bReset)
		{
			Vector v = new Vector();
			
			int size = vEntry == null ? 0 : vEntry.size();
			
			for(int i = 0; i < size ;i++)
			{
				RptEventToActionItem entry = (RptEventToActionItem) vEntry.get(i);
				RptEventToActionItem existedEntry = render.getEventToActionItemFromTable(entry.getEventType() , entry.getCondition() , entry.getRefAction());

				   if(resetEventActionOfRender(render,existedEntry,entry))
					   v.add(entry);
 			}
			return v;
		}
		else
		{
			Vector v = new Vector();
			int size = vEntry == null ? 0 : vEntry.size();
			for(int i = 0; i < size ;i++)
			{
				RptEventToActionItem newEntry = (RptEventToActionItem) vEntry.get(i);				
				if(addEventActionToRenderer(render,newEntry))
					v.add(newEntry);
			}
			return v;
		}
		
	}
	
	//replaces the event action items of the current renderer with the given list
	public void resetEventActionListOfCurrentRender(JetObject obj, Vector vEntry)
	 {
		JetQualifyReference qr = getModeReference(obj);

		if(qr==null)
			return ;
		
		RptRenderer render = null;
		boolean bDup = false;
		
		JetRptMode mode = (JetRptMode)qr.getObject();

		if(obj instanceof JRObjectTemplate)
		{
			if(mode ==null)
			{
				if(obj instanceof JetRptChartLegend)
				{
					mode =(JetRptMode) createMode(16);
					qr.setObject(mode);
					bDup = true;
				}
			}
		}
		else
		{
			if(mode ==null)
			{
				mode =(JetRptMode) createMode(16);
				qr.setObject(mode);
				bDup = true;
			}
		}
		
		if(mode ==null)
			return ;
		
		// A shared mode is duplicated so that only this object's copy gets the new list.
		if(mode.getRefObjects().size() == 1)
		{
			render = mode.getCurrentRender();
		}
		else
		{
			mode = (JetRptMode)mode.deepDup();
			qr.setObject(mode);
			render = mode.getCurrentRender();
			bDup = true;
		}
		 
		resetEventActionListOfRender(render,vEntry);
		 if(bDup)
			 addBLColumnName(obj, qr);
	 }

	/**
	 * Pairs existing and new entries by position: the first min(new, old) entries are reset, then
	 * surplus old entries are removed from the end or surplus new entries are appended. Example: 4
	 * existing and 2 new reset indices 0 and 1, then remove indices 3 and 2; 2 existing and 4 new
	 * reset 0 and 1, then add new entries 2 and 3.
	 */
	public void resetEventActionListOfRender(RptRenderer render, Vector vEntry)
	{
		int i;
		int iInputLen = (vEntry == null ? 0 : vEntry.size());
		Vector supportEvents =new Vector( render.getSupportEvents());
		int iLen = supportEvents.size();
		int minLen = iInputLen > iLen ? iLen : iInputLen;

		for(i = 0; i < minLen ;i++)
		{
			RptEventToActionItem oldEntry = (RptEventToActionItem)supportEvents.get(i);
			RptEventToActionItem newEntry = (RptEventToActionItem) vEntry.get(i);
			
			resetEventActionOfRender(render,oldEntry,newEntry);
		}
		
		// i equals the new list's length exactly when that list was not longer than the old one.
		if(i ==iInputLen)
		{
			// iLen counts down, so removal runs from the last entry of the snapshot backwards
			// until only i entries remain.
			for( ; i < iLen; iLen --)
			{
				//delete more entry
				basicComponentLogic.remove((JetObject)supportEvents.get(iLen - 1));
			}
		}
		else
		{
			for( ;i < iInputLen ; i ++)
			{
				//add more entry
				addEventActionToRenderer(render, (RptEventToActionItem)vEntry.get(i));
			}
		}
	}
	
	/*qr --> mode(current,new) --> renderer(current, new),
	 * look for old action item, if not exist,add new
	 * if exist remove old,add new from table
	 */
	public boolean resetEventActionOfCurrentRender(JetObject obj ,int eventType ,int[] states, RptAction oldActionEntry ,RptAction newActionEntry)
	{
		JetQualifyReference qr = getModeReference(obj);
		if(qr==null)
			return false;
		
		RptRenderer render = null;
		boolean bDup = false;
		JetRptMode mode = (JetRptMode)qr.getObject();

		if(obj instanceof JRObjectTemplate)
		{
			if(mode ==null)
			{
				if(obj instanceof JetRptChartLegend)
				{
					mode =(JetRptMode) createMode(16);
					qr.setObject(mode);
					bDup = true;
				}
			}
		}
		else
		{
			if(mode ==null)
			{
				mode =(JetRptMode) createMode(16);
				qr.setObject(mode);
				bDup = true;
			}
		}
		
		boolean bReset = false;
		// Requires a non-null new action and an event type that the current renderer supports;
		// otherwise nothing changes and false is returned, although a newly created mode is still
		// registered.
		if(mode != null && newActionEntry != null && mode.getCurrentRender().isSupportEventType(eventType) == true)
		{
			if(mode.getRefObjects().size() == 1)
			{
				render = mode.getCurrentRender();
			}
			else
			{
				mode = (JetRptMode)mode.deepDup();
				qr.setObject(mode);
				render = mode.getCurrentRender();
				bDup = true;
			}
			// The old entry is found by the old action and replaced by an entry built from the new
			// one; when none matches, the new entry is just added.
			RptEventToActionItem existedEntry = render.getEventToActionItemFromTable(eventType, states, oldActionEntry);
			RptEventToActionItem newEntry = createEventToActionItem(eventType, states, newActionEntry);
			bReset = resetEventActionOfRender(render,existedEntry,newEntry);
		}
		 if(bDup)
			 addBLColumnName(obj, qr);
		 return bReset;
	}
	
	/*qr --> mode (current,fzd)->renderer(current, fzd) , reset one item in supportEvent Table if match else add new
	 */
	public boolean resetEventActionOfRender(RptRenderer render,RptEventToActionItem oldEntry,RptEventToActionItem newEntry)
	{

		if(oldEntry == null)
		{
			//add directly
			return addEventActionToRenderer(render,newEntry);
		}
		else
		{
			if(removeEventActionFormRenderer(render,oldEntry))
			{
				return addEventActionToRenderer(render, newEntry);
			}
		}
		return false;		
	}


	/**
	 * Builds an editable entry binding the event type and state conditions to the action; it is
	 * not yet attached to any renderer.
	 */
	protected RptEventToActionItem createEventToActionItem(int eventType ,int[] states ,RptAction actionEntry)
	{
		JetRptEventToActionItem item =  new JetRptEventToActionItem(eventType,states,actionEntry);
		((JetObject)item).setEditable();
		return (RptEventToActionItem)item;
	}
	
	/**
	 * Merges equal modes of the container into one and removes
	 * modes that are no longer referenced.
	 */
	
	public void regroupModeContainer(JetRptModeContainer modeContainer)
	{
		if(modeContainer == null)
			return ;
		
		Vector modeList = modeContainer.getChildren();
		int count = modeList.size();
		
		if(count == 0)
			return ;
		// bProcess marks modes already handled, either collected for removal or merged into an
		// earlier equal mode, so each is examined once.
		boolean[] bProcess = new boolean[count];
		for(int i = 0; i < count ;  i++ )
		{
			bProcess[i] = false;
		}
		
		Vector removedMode = new Vector();
		JetRptMode mode = null ;
		for( int i = 0; i < count ;  i++ )
		{
			if(bProcess[i] == true)
				continue;
			
			mode = (JetRptMode)modeList.get(i);
			
			// A mode with no referencing objects is collected for removal.
			if(mode.getRefObjects() == null || mode.getRefObjects().size() == 0 )
			{
				removedMode.add(mode);
				bProcess[i] = true;
				continue;
			}
			
			// Every later equal mode has its referencing objects retargeted to the first mode of
			// the group. Example: with modes A, B, A2 where A2 equalAs A, the objects of A2 are
			// pointed at A and A2 is collected.
			for(int j = i+1 ; j < count ;  j++ )
			{
				if(bProcess[j] == true)
					continue;
				
				JetRptMode checkedMode = (JetRptMode)modeList.get(j);
				if(checkedMode.equalAs(mode) == false)
					continue;
				
				Vector checkedRefObjs = checkedMode.getRefObjects();
				
				int objCount = checkedRefObjs == null ? 0 : checkedRefObjs.size();
				
				int k = 0; 
				// objCount drops for each retargeted object, and k advances only past objects that
				// have no mode reference.
				while(objCount > 0)
				{
					JetObject refObj = (JetObject)checkedRefObjs.get(k);
					
					JetQualifyReference qr = getModeReference(refObj);
					if(qr != null)
					{
						qr.setObject(mode);
						objCount --;
					}
					else
					k++;
				}
				// The checked mode is collected only when all of its referencing objects were
				// retargeted.
				if(objCount == 0)
				{
					//delete checked mode
					removedMode .add(checkedMode);
				}
				bProcess[j] = true;
			}
		}
		
		// Removal waits until the scan ends, so the indices into modeList and bProcess stay valid
		// throughout.
		int size = removedMode.size();
		for(int i = 0 ; i < size ; i ++)
		{
			mode =(JetRptMode) removedMode.get(i);
			basicComponentLogic.remove(mode);
		}
	
	}

	/**
	 * Current renderer of the template's mode, or null without a template or mode.
	 */
	public RptRenderer getComponentCurrentRenderer(JetObject obj)
	{
		if(obj instanceof JRObjectTemplate == false)
			return null;
		
		JetRptMode mode = ((JRObjectTemplate)obj).getJetRptMode();
		if(mode != null)
			return mode.getCurrentRender();
		else
			return null;
	}
	
	/**
	 * Copies the current renderer's render type and properties onto the template object; fields
	 * and other templates are handled the same way.
	 */
	public void hookOfComponentWithRender(JetObject obj)
	{
		if(obj instanceof JRObjectTemplate == false)
			return ;
		
		JetRptMode mode = ((JRObjectTemplate)obj).getJetRptMode();
		
		if(mode == null)
			return ;
		
		RptRenderer render  =mode.getCurrentRender();
		if(render == null)
			return ;
		
		if(obj instanceof JetRptField )
			cloneThis(obj,render,true);
		else
			cloneThis(obj,render,true);
	}
	
	/**
	 * Adds a renderType number property when asked, then each renderer property whose edit flag is
	 * not 3.
	 */
	private void cloneThis(JetObject obj ,RptRenderer render,boolean bAddRenderType)
	{
		if(bAddRenderType)
			obj.addProperty(new JetNumber(null,"renderType" , render.getRenderType()));
		
		Hashtable  ht = render.getRenderProperties();
		Enumeration enu = ht.keys();
		
		while(enu.hasMoreElements())
		{
			JetProperty pro = (JetProperty)ht.get(enu.nextElement());
			if(pro.getEditFlag() == 3)
				continue;
			
			obj.addProperty(pro);
		}
		
	}
	
	/**
	 * Mirror of cloneThis: removes renderType when asked and, by name, each renderer property
	 * whose edit flag is not 3.
	 */
	private void collectActionDirectUsedSelfResource(JetObject obj ,RptRenderer render,boolean bAddRenderType)
	{
		if(bAddRenderType)
			obj.remove("renderType");
		
		Hashtable  ht = render.getRenderProperties();
		Enumeration enu = ht.keys();

		while(enu.hasMoreElements())
		{
			JetProperty pro = (JetProperty)ht.get(enu.nextElement());
			if(pro.getEditFlag() == 3)
				continue;
			obj.remove(pro.getName());
		}
	}

	
	/**
	 * Builds a map from a query info to an ObjectResourceInfo listing the column and mapping names
	 * used by the mode; the map is empty when the mode has no renderers or no referencing objects.
	 */
	public Map getModeDirectUsedResources(RptMode rptMode ,QueryInfo userQueryInfo)
	{	
		JetRptMode mode = (JetRptMode)rptMode;
		//Map[queryInfo-->ObjectResourceInfo]
		Map c = new Hashtable();
		
		List renderList = mode.getChildren();//render list
		if(renderList == null || renderList.isEmpty())
			return c;

		Vector refObjList = mode != null ? mode.getRefObjects():null;//ref objects
		if(refObjList == null || refObjList.isEmpty())
			return c;
		QueryInfo qInfo = null;
		
		// Without a given query, the query of the data set bound to the first referencing object
		// is used; when no data set is bound, the map comes back empty.
		if(userQueryInfo == null)
		{
			JetObject refObj = (JetObject)refObjList.get(0);
			
			IDataContainer dc = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(refObj);
			
			DataSet ds = dc == null ? null : ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc);
			
			if(ds == null)
				return c;
			
			qInfo = ds.getQueryInfo();
		}
		else
		{
			qInfo = userQueryInfo;
		}
		
		ObjectResourceInfo ri = new ObjectResourceInfo();
		c.put(qInfo, ri);
		
		RptRenderer render = null;
		Map propMap = null;
		Iterator itr = null;
		JetProperty prop = null;
		int size = renderList.size();
		
		// Each renderer's properties, skipping edit flag 3, contribute their change-by-BL column
		// name and change-by-object mapping name; then the renderer's actions add their own
		// resources to the same map.
		for(int i = 0 ; i<size ;i++)
		{
			render =(RptRenderer) renderList.get(i);
			propMap = (Map)render.getRenderProperties();
			itr  = propMap.values().iterator();
			
			while(itr.hasNext() == true)
			{
				prop = (JetProperty)itr.next();
				if(prop.getEditFlag() == 3)
					continue;
				
				if(prop.isChangeByBL())
				{
					ri.addBLColumnName((String)prop.getChangeByBL());
				}
				if(prop.isChangeByOther())
				{
					ri.addMappingName((String)prop.getChangeByObject());
				}
			}
			createChangeByValueInfo(render,qInfo,c);
		}
		return c;
	}
	
	/**
	 * Hands each entry's action, when present, to the action logic so it can add its resources
	 * under qInfo in c; a null events list counts as empty.
	 */
	private void createChangeByValueInfo(RptRenderer render,QueryInfo qInfo ,Map c)
	{
		Vector supportEvents = render.getSupportEvents();
		int size = supportEvents == null ? 0 : supportEvents.size();
				
		for(int i = 0 ;i<size ; i++)
		{
			RptEventToActionItem rai = (RptEventToActionItem)supportEvents.get(i);
			RptAction raction = rai.getRefAction();
			if(raction != null)
				eventActionLogic.collectActionDirectUsedSelfResource(raction, qInfo, c);
		}
	}



}
