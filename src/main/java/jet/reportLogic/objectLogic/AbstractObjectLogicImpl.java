/*
 * Moves property values between an AbstractObjectInfo's name-to-value map and the JetProperty
 * objects of a JetObject. fillPropertiesToObject looks up each named property and passes its
 * PropValueInfo to setJetPropertyValue. That method picks the handling by value type: auto value,
 * conditional formatting, formula binding, object binding or plain value. fillPropertiesToInfo
 * goes the other way and stores each property's current value. Both skip the properties that
 * isIgnoreProperty rejects.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jet.controls.JetBytes;
import jet.controls.JetChangeBy;
import jet.controls.JetCustomerProperty;
import jet.controls.JetMappingTable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.icontrols.PropValueInfo;
import jet.reportLogic.objectInfo.AbstractObjectInfo;

class AbstractObjectLogicImpl {

	protected static void fillPropertiesToObject(AbstractObjectInfo objInfo, JetObject jo) {
		// Defaults toNormalValue to true.
		fillPropertiesToObject(objInfo, jo, true);
	}
	
	protected static void fillPropertiesToObject(AbstractObjectInfo objInfo, JetObject jo, boolean toNormalValue) {
		Set set = objInfo.getPropertyValues().entrySet();
		for (Iterator itor = set.iterator(); itor.hasNext();) {
			Map.Entry entry = (Map.Entry) itor.next();
			String name = (String) entry.getKey();
			// A name with no matching property yields null, which isIgnoreProperty skips.
			JetProperty jp = jo.nameToProperty(name);
			if (isIgnoreProperty(jp) == true) {
				continue;
			}
			PropValueInfo info = (PropValueInfo) entry.getValue();
			setJetPropertyValue(jp, info, toNormalValue);
		}
	}
	
	protected static void setJetPropertyValue(JetProperty jp, PropValueInfo info, boolean toNormalValue) {
		if (jp == null || info == null) {
			return;
		}

		int type = info.getValueType();

		// Type -2 only marks the property as auto, and the value object is not used.
		if (type == -2) {
			jp.setAsAutoValue(true);
			
			//Print on the trace log
			if (JRLog.isTrace(7) == true) {
				String obj = "Unkown";
				if (jp.getParent() != null) {
					obj = jp.getParent().getInstNameDirectly() + "[" + jp.getParent().hashCode() + "]";
				}
				String[] params = {obj, jp.getName(), "[AUTO]", "true"};
				JRLog.trace(7, 6210500, params);
			}
		} else if (type == 1
			|| type == 2
			|| type == 0) {
			String value = (String) info.getValueObj();
			// For types 1, 2 and 0 the value is cast to String. A blank or whitespace-only value
			// leaves the property untouched.
			if (value.trim().isEmpty() == false) {				
				if (type == 1) {
					jp.setChangeByFmtt(value);
					
					//Print on the trace log
					if (JRLog.isTrace(7) == true) {
						String obj = "Unkown";
						if (jp.getParent() != null) {
							obj = jp.getParent().getInstNameDirectly() + "[" + jp.getParent().hashCode() + "]";
						}
						String[] params = {obj, jp.getName(), "[CHG]ConditinalFormatting", value};
						JRLog.trace(7, 6210500, params);
					}
				} else if (type == 2) {
					// Type 2 sets the formula binding and clears the object binding, and type 0
					// does the reverse, so at most one of the two is left set.
					jp.setChangeByBL(value, info.getResourceType());
					jp.setChangeByObject(null, info.getResourceType());
					
					//Print on the trace log
					if (JRLog.isTrace(7) == true) {
						String obj = "Unkown";
						if (jp.getParent() != null) {
							obj = jp.getParent().getInstNameDirectly() + "[" + jp.getParent().hashCode() + "]";
						}
						String[] params = {obj, jp.getName(), "[CHG]OnTheFlyFormula", value};
						JRLog.trace(7, 6210500, params);
					}
				} else {
					jp.setChangeByObject(value, info.getResourceType());
					jp.setChangeByBL(null, info.getResourceType());
					
					//Print on the trace log
					if (JRLog.isTrace(7) == true) {
						String obj = "Unkown";
						if (jp.getParent() != null) {
							obj = jp.getParent().getInstNameDirectly() + "[" + jp.getParent().hashCode() + "]";
						}
						String[] params = {obj, jp.getName(), "[CHG]Object", value};
						JRLog.trace(7, 6210500, params);
					}
				}
			}
		} else {
			// Any other type is a plain value. With toNormalValue true both bindings are cleared
			// first; with false, existing bindings are left as they are.
			if (toNormalValue == true) {
				jp.setChangeByBL(null, info.getResourceType());
				jp.setChangeByObject(null, info.getResourceType());
			}
			Object value = info.getValueObj();
			// Strings and null go through setUnitValue, and any other object goes through
			// setObject.
			if (value instanceof String || value == null) {
				jp.setUnitValue((String) value);
			} else {
				jp.setObject(value);
			}
			
			//Print on the trace log
			if (JRLog.isTrace(7) == true) {
				String obj = "Unkown";
				if (jp.getParent() != null) {
					obj = jp.getParent().getInstNameDirectly() + "[" + jp.getParent().hashCode() + "]";
				}
				// The trace label records whether the bindings were cleared.
				if (toNormalValue == true) {
					String[] params = {obj, jp.getName(), "ToNormalValue", String.valueOf(value)};
					JRLog.trace(7, 6210500, params);
				} else {
					String[] params = {obj, jp.getName(), "NormalValue", String.valueOf(value)};
					JRLog.trace(7, 6210500, params);					
				}
			}
		}
	}

	protected static void fillPropertiesToInfo(AbstractObjectInfo objInfo, Hashtable properties) {
		Set set = properties.entrySet();
		for (Iterator itor = set.iterator(); itor.hasNext();) {
			Map.Entry entry = (Map.Entry) itor.next();
			String propName = (String) entry.getKey();
			JetProperty jp = (JetProperty) entry.getValue();
			if (isIgnoreProperty(jp) == true) {
				continue;
			}
			// The value is stored under the hashtable key, not under the name the property
			// reports.
			objInfo.setPropertyValue(propName, jp.getCurrentValue());
		}
	}
	
	protected static boolean isIgnoreProperty(JetProperty jp){
		// Rejects null, reference, customer, mapping-table and byte properties, as well as
		// change-by properties whose unit string is null.
		return jp == null
				|| jp instanceof JetReference
				|| jp instanceof JetCustomerProperty
				|| jp instanceof JetMappingTable
				|| jp instanceof JetBytes
				|| (jp instanceof JetChangeBy && ((JetChangeBy)jp).toUnitString() == null);
	}
}
