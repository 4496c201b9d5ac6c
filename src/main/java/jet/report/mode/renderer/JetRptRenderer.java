package jet.report.mode.renderer;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.icontrols.PropValueInfo;
import jet.report.JetRptContainer;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptRenderer;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Render对象的实现类,Renderer对象是EventToActionRule的**可有可无的**构成成员之一
 * 它可以参与生成完整的render
 * Title:        Jet Report
 * Description:  The main role of this class is:      <br>
 * 1: morph its correspondding component's properties
 * 2: maintains its events-to-action-item
 * 3: maintain its name for mapping
 * 4: does not implement a instancePrefix(), this is left to sub-classes
 */
abstract class  JetRptRenderer extends JetRptContainer implements RptRenderer{
	//the events that this render support to
	private int[]				eventTypes = new int[0];

	/**
	 * Runs before any subclass field initializer or constructor body, so every property a subclass
	 * declares is created after this call. A null array becomes an empty one, and then
	 * isSupportEventType always returns false. A non-null array is kept as given, not copied.
	 */
	protected JetRptRenderer(int... supportEvents){
		removePropertiesAndGroups();
		eventTypes = supportEvents == null? new int[0]:supportEvents;
	}

	/**
	 * get the support events's vector
	 * @return Vector
	 */
	public Vector getSupportEvents() {
		// The children are the RptEventToActionItem entries, which is why other methods here cast
		// them to that type.
		return getChildren();
	}

	/**
	 * no support-actions
	 * @return Vector
	 */
	public Vector getSupportActions() {
		return new Vector();
	}

	/**
	 * Returns the internal array itself, so a caller that writes to it changes what
	 * isSupportEventType reports.
	 */
	public int[] getSupportEventTypes(){
		return eventTypes;
	}

	/**
	 * check if support some eventType parameter
	 * @param eventType int
	 * @return boolean
	 */
	public boolean isSupportEventType(int eventType){
		// Linear scan of the supported types. Duplicate entries do no harm.
		int size = eventTypes.length;
		for (int i = 0; i < size; i++) {
			if(eventTypes[i] == eventType)
				return true;
		}
		return false;
	}

	/**
	 * set render value by property, it was the actural binding with
	 * property+value
	 * @param property JetProperty
	 * @return boolean
	 */
	public boolean setRenderValueByProperty(JetProperty property){
		return setRenderValueByProperty(
			property.getName(),property.getCurrentValue());
	}

	public boolean setRenderValueByProperty(String propName, Object value,boolean changeWhich){
		// When changeWhich is true, a change-by info with layer 0 is built. Otherwise a plain
		// value info is built.
		PropValueInfo info = changeWhich? JPropValueInfoImpl.createChangeByValueInfo(0,(short)0,value)
			:JPropValueInfoImpl.createNormalValueInfo(value);
		return setRenderValueByProperty(propName, info);
	}

	public boolean setRenderValueByProperty(String propName, Object value,boolean changeWhich,int changeByLayer){
		PropValueInfo info = changeWhich? JPropValueInfoImpl.createChangeByValueInfo(changeByLayer,(short)0,value)
			:JPropValueInfoImpl.createNormalValueInfo(value);
		return setRenderValueByProperty(propName, info);
	}

	/**
	 * Returns false and changes nothing when no property has this name or valueInfo is null. True
	 * only means the value was handed on.
	 */
	public boolean setRenderValueByProperty(String propName, PropValueInfo valueInfo){
		JetProperty property = this.nameToProperty(propName);
		if(property == null || valueInfo == null)
			return false;
		ObjectLogicFactory.getBasicComponentLogic().setJetPropertyValue(property, valueInfo);
		return true;
	}

	/**
	 * get the property by its real name
	 * @param propName String
	 * @return JetProperty
	 */
	public JetProperty getRenderPropertyByName(String propName) {
		return nameToProperty(propName);
	}

	/**
	 * it is a manner that get the properties
	 * return Hashtable
	 */
	 public Hashtable getRenderProperties(){
		return getProperties();
	 }

	 /**
	  * search the event from table
	  * @param eventType int
	  * @param thisEvent int[]
	  * @param theRptAction RptAction
	  * @return RptEventToActionItem
	  */
	 public RptEventToActionItem getEventToActionItemFromTable
		 (int eventType, int[] thisEvent, RptAction theRptAction){
		 // The first matching item wins, so a later item for the same event is never returned.
		 Vector vec = this.getChildren();
		 int size = vec.size();
		 for (int i = 0; i < size; i++) {
			RptEventToActionItem item = (RptEventToActionItem)vec.get(i);
			if(!item.isThisItem(eventType,thisEvent))
				continue;
			return item;
		}
		return null;
	 }

	 /**
	  * Uses the same matching as getEventToActionItemFromTable. Returns null when no item matches.
	  */
	 public RptAction getTheActionOnEvent(int eventType,int[] eventParam){
		 Vector vec = getChildren();
		 int size = vec.size();
		 RptEventToActionItem item = null;
		 for (int i = 0; i < size; i++){
			item = (RptEventToActionItem)vec.get(i);
			if(item.isThisItem(eventType,eventParam))
				break;
			// Reset so that a loop that ends without a match leaves item null.
			item = null;
		 }
		 return item == null? null : item.getRefAction();
	 }

	 /**
	  * Two renderers are equal only if they have the same render type and the same number of event
	  * items. Every property in this renderer's table must also match, and the items must match
	  * pairwise in the same order.
	  */
	 public boolean equalAs(RptRenderer theRenderer){
		 //first we will compare the renderer's type, all need be same
		 if(theRenderer.getRenderType() != this.getRenderType())
			 return false;
		 // The size check comes before the property walk so a mismatch is rejected cheaply.
		 int size = this.getSupportEvents().size();
		 if(size != theRenderer.getSupportEvents().size())
			 return false;
		 Hashtable properties = this.getRenderProperties();
		 Hashtable properies2 = theRenderer.getRenderProperties();
		 // Keys are taken from this renderer's table only.
		 Iterator ite = properties.entrySet().iterator();
		 while(ite.hasNext()){
			Map.Entry next = (Map.Entry)ite.next();
			String key = (String)next.getKey();
			JetProperty prop1 = (JetProperty)next.getValue();
			JetProperty prop2 = (JetProperty)properies2.get(key);
			if(prop1 == null){
				if(prop2 == null)
					continue;
				return false;
			}else if(prop2 == null){
				return false;
			}else{
				if(prop1.isCurrentAutoValue() != prop2.isCurrentAutoValue())
					return false;
				// Auto-valued properties count as equal whatever values they hold.
				if(prop1.isCurrentAutoValue())
					continue;
				else{
					boolean flag1 = prop1.isSetAnyChangeBy();
					boolean flage2 = prop2.isSetAnyChangeBy();
					if(flag1 != flage2)
						return false;
					String str1 = "", str2 = "";
					// If any change-by is set, the full change-by text is compared. Otherwise the
					// plain string form is compared.
					if(flag1){
						str1 = prop1.saveFullChangeBy();
						str2 = prop2.saveFullChangeBy();
					} else{
						str1 = prop1.toString();
						str2 = prop2.toString();
					}
					if(!str1.equals(str2))
						return false;
				}
			}
		 }
		 // Items are compared by position, so the same items in a different order compare unequal.
		 for (int i = 0; i < size; i++){
			 RptEventToActionItem itm1 = (RptEventToActionItem)this.getSupportEvents().get(i);
			 RptEventToActionItem itm2 = (RptEventToActionItem)theRenderer.getSupportEvents().get(i);
			 if(!itm1.equalAs(itm2))
				 return false;
		 }
		return true;
	 }

	 /*===================below methods(which was declared in JetRptContainer)
	  *==================== could not support==========================================*/
	 public boolean canBeBrowse(){
		 return false;
	 }

	 public void setEditable(){
	}

	//it must be implemented by sub-class
	abstract public String getInstancePrefix();

	/**
	 * The base map is empty, so subclass indices start at 0.
	 */
	public HashMap getIndecialMap(){
		return new HashMap();
	}
}
