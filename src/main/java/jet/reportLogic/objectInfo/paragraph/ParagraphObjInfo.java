package jet.reportLogic.objectInfo.paragraph;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.reportLogic.objectInfo.ObjectPropVFInfo;

public class ParagraphObjInfo extends ObjectPropVFInfo{
	
	private List elementList;

	/**
	 * set property value
	 * @param propName : property name 
	 * @param value    : property value 
	 * @param changed  : report whether designer has changed this property
	 * @param offset   : when designer change the splitted paragraph's property , the chars which has these values should be applied 
	 */
	public void setPropertyValue(String propName , String value , boolean changed , int offset){
		if (changed){
			setPropertyChangedBy(propName , value , offset , (short) 0);
		}
		else{
			// An unchanged property gets the same value passed as both arguments.
			setPropertyValue(propName, value, value);
		}
	}
	
	/**
	 * Applies every entry of propertyValues. Properties flagged changed go through
	 * setPropertyChangedBy with their start offset; all others are set as unchanged. A null
	 * propertyValues clears all properties.
	 */
	public void setProperties(Hashtable propertyValues, Hashtable changedFlags, Hashtable changedStartOffsets){
		if (propertyValues == null){
			super.setPropertyValues(null);
			return;
		}
		// A missing flag table means no property counts as changed, and a missing offset table
		// means every offset is 0.
		if (changedFlags == null){
			changedFlags = new Hashtable();
		}
		if (changedStartOffsets == null){
			changedStartOffsets = new Hashtable();
		}
		Iterator it = propertyValues.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry entry = (Map.Entry)it.next();
			String propName = (String)entry.getKey();
			// A missing or false flag counts as unchanged.
			Boolean changed = (Boolean)changedFlags.get(propName);
			if (changed != null && changed.booleanValue()){
				Integer offset = (Integer)changedStartOffsets.get(propName);
				if (offset == null){
					setPropertyChangedBy(propName, entry.getValue(), 0, (short) 0);
				}
				else{
					setPropertyChangedBy(propName, entry.getValue(), offset.intValue(), (short) 0);
				}
			}
			else{
				setPropertyValue(propName, entry.getValue(), (String)entry.getValue());
			}
		}
	}

	public List getElementList() {
		return elementList;
	}

	/**
	 * @param elementList The elementList to set.
	 */
	public void setElementList(List elementList) {
		// Stores a copy, so later changes to the caller's list are not seen here.
		this.elementList = new Vector(elementList);
	}
}
