/*
 * Copies the selected values of on-screen filter controls in a source report into matching filter
 * controls of a target report. It either writes them straight into the target report, or first
 * deep-clones the target report into a new report set and writes them into the clone. Cloning
 * copies each object's properties by name and keeps instance names, so controls can be found again
 * by name in the copy. References that point outside the cloned tree are collected during the copy
 * and resolved afterwards. Data sets they reach are cloned separately and added to the new set.
 */
package jet.util.link;

import com.mirevo.util.JRLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.ireport.IReport;
import jet.report.JetRptDBField;
import jet.report.JetRptFilterControl;
import jet.report.chart.JetChartDefinition;
import jet.report.link.ToReportValue;
import jet.report.link.TransmitItem;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectInfo.TransferObjInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptDataSets;
import jet.reportset.JetRptExtendsDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.reportset.JetRptReports;

/**
 * This class is for quick transmitting values to target
 */

public class LinkTransmissionToolkit {

	/**
	 * Do CET transmission action
	 * @param items transmiting item list
	 * @param sourceRpt source IReport
	 * @param provider property value provider
	 * @param curTarRpt targent JetRptReport
	 * @param directTransmit can runtime value directly set to target or cloned target applied
	 * @return cloned JetRptReportSet while directTransmit is false
	 */
	public static JetRptReportSet doPropetyTransmission(List<TransmitItem> items,
        IReport sourceRpt, PropValueProvider provider, JetRptReport curTarRpt, boolean directTransmit) {
		// An empty or null item list yields null, the same result as when no item survives
		// validation.
		if (items == null || items.isEmpty()) {
			if (JRLog.isTrace(6))
				JRLog.trace(6,
						"doPropetyTransmission, Empty Transmit");
			return null;
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"doPropetyTransmission, Validating: "
							+ "ONLY FilterControl & Selected Value can transfered");

		// These two lists are kept in step: index i of targetList is the target for the value at
		// index i of valueList.
		List<ToReportValue.PropLocation> targetList = new Vector<ToReportValue.PropLocation>();
		List<TransferObjInfo> valueList = new Vector<TransferObjInfo>();
		BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();
		for (TransmitItem item : items) {
			ToReportValue.PropLocation source = item.getSource();
			ToReportValue.PropLocation target = item.getTarget();
			JetObject sourceObj = sourceRpt
					.nameToObject(source.getOwnerInstName());
			// The exact class is compared, so subclasses of JetRptFilterControl are skipped as
			// well as other objects.
			if (sourceObj == null || !sourceObj.getClass().equals(JetRptFilterControl.class))
				continue;

			JetRptFilterControl source2 = (JetRptFilterControl) sourceObj;
			// Built-in filter controls and controls whose owning IReport is not sourceRpt itself
			// are skipped; the target gets the same checks against curTarRpt below.
			if (source2.isBuildInFilterCtrl()
					|| bcl.getIReportOf(source2) != sourceRpt)
				continue;

			JetObject targetObj = curTarRpt.nameToObject(target
					.getOwnerInstName());
			if (targetObj == null || !targetObj.getClass().equals(JetRptFilterControl.class))
				continue;

			JetRptFilterControl target2 = (JetRptFilterControl) targetObj;
			if (target2.isBuildInFilterCtrl()
					|| bcl.getIReportOf(target2) != curTarRpt)
				continue;
			// Source and target must have equal artificial data types, or the pair is dropped.
			if (!source2.getArtificialDataType().equals(
					target2.getArtificialDataType()))
				continue;

			// Only the selected value is transmitted, and only when the provider returns an
			// IOnScreenFilterValue; a null or other value drops the item.
			TransferObjInfo info = provider.getPropRuntimeValue(source
					.getOwnerInstName(), "@{Selected Value}");
			if (info != null) {
				if (info instanceof IOnScreenFilterValue) {
					targetList.add(target);
					valueList.add(info);
				}
			}
		}
		int length = targetList.size();
		if (length == 0) {
			if (JRLog.isTrace(6))
				JRLog.trace(6,
						"doPropetyTransmission, Nothing to Transmit");
			return null;
		}

		// In direct mode the live target report is changed in place and null is returned, so a
		// null result does not by itself mean failure.
		if (directTransmit) {
			if (JRLog.isTrace(6))
				JRLog.trace(6,
						"doPropetyTransmission, "
								+ "Disable Clone Report, Transmit Value directly to report");

			for (int i = 0; i < length; i++) {
				JetRptFilterControl fc = (JetRptFilterControl) curTarRpt
						.nameToObject(targetList.get(i).getOwnerInstName());
				IOnScreenFilterValue v = (IOnScreenFilterValue) valueList.get(i);
				List<String> realValues = null;
				// Only the first element of each String[] entry is used; for example, entries
				// {"A","a"} and {"B","b"} become the list [A, B]. A null entry list is passed on
				// as a null selection list.
				List<String[]> vs = v.getValues();
				if (vs != null) {
					realValues = new Vector<String>(vs.size());
					for (String[] temp : vs) {
						realValues.add(temp[0]);
					}
				}
				fc.setCurrentSelections(v.isSelectAll(), realValues);
				fc.setConditionReversed(v.isReverse());
			}
			return null;
		}

		if (JRLog.isTrace(6))
			JRLog
					.trace(6,
							"doPropetyTransmission, "
									+ "Enable Clone Report, Clone [1/2]");
		List<JetProperty> canPropertyList = new Vector<JetProperty>();
		// After cloning, canPropertyList holds only the single references that still point outside
		// the cloned report, such as data sets.
		JetRptReport newTargetRpt = cloneReportTree(curTarRpt, canPropertyList);
    // The clone is wrapped in a new report set, so the source report set is not modified.
    JetRptReportSet newSet = dup(curTarRpt, newTargetRpt);
		if(!canPropertyList.isEmpty()) {
      JetRptDataSets sets = newSet.getDataSets();
      Map<JetRptDataSet, JetRptDataSet> clonedSet = new HashMap<JetRptDataSet, JetRptDataSet>();
    	// The count is taken before the loop and each pass removes the head of the list, so every
    	// collected property is handled exactly once.
    	int jk = canPropertyList.size();
      while (jk > 0) {
        JetProperty property = canPropertyList.remove(0);
        jk--;
        if (property instanceof JetReference) {
          JetReference reference = (JetReference) property;
          if (reference.getObject() instanceof JetRptDataSet) {
            JetRptDataSet dataSet = (JetRptDataSet) reference.getObject();
            // The map ensures each source data set is cloned once, however many references share
            // it. A null clone is also stored, so a failed data set is not retried.
            JetRptDataSet clonedDataSet = clonedSet.get(dataSet);
            if (clonedDataSet == null) {
              clonedDataSet = createReportSet(dataSet);
              clonedSet.put(dataSet, clonedDataSet);
            }
            // A reference whose data set could not be cloned is cleared rather than left pointing
            // into the source report set.
            if(clonedDataSet == null) {
            	reference.set((String)null);
            } else {
            	reference.setObject(clonedDataSet);
            }
          }
        }
      }
      // Null values in the map come from failed clones and are not added to the new set.
      Collection<JetRptDataSet> clonedDataSets = clonedSet.values();
      for (JetRptDataSet temp : clonedDataSets) {
      	if(temp == null) {
      		continue;
      	}
        sets.add(temp);
      }
		}

		// Names are rebuilt and the current report id is set before lookup by name. The clone
		// keeps the target's instance name, so the same names resolve in newSet.
		newSet.createNamingSystem(true);
		newSet.setCurReportId(newTargetRpt.getInstNameDirectly());
		JetObject.afterNewTree(newSet);

		if (JRLog.isTrace(6))
			JRLog.trace(6,
							"doPropetyTransmission, "
									+ "Enable Clone Report, Transmit value to Cloned [2/2]");
		
		// The same value copy as the direct branch, applied to the cloned controls looked up in
		// newSet.
		for (int i = 0; i < length; i++) {
			JetRptFilterControl fc = (JetRptFilterControl) newSet
					.nameToObject(targetList.get(i).getOwnerInstName());
			IOnScreenFilterValue v = (IOnScreenFilterValue) valueList.get(i);
			List<String> realValues = null;
			List<String[]> vs = v.getValues();
			if (vs != null) {
				realValues = new Vector<String>(vs.size());
				for (String[] temp : vs) {
					realValues.add(temp[0]);
				}
			}
			fc.setCurrentSelections(v.isSelectAll(), realValues);
			fc.setConditionReversed(v.isReverse());
		}
		return newSet;
	}

	/**
	 * Clones rpt and its whole child tree, then repoints single references to their clones where
	 * the referenced object was part of the tree. Multi-references are emptied. On return the list
	 * holds only references whose target lies outside the tree.
	 */
	private static JetRptReport cloneReportTree(JetRptReport rpt,
			List<JetProperty> canPropertyList) {
		Hashtable<JetObject, JetObject> clonedObjects = new Hashtable<JetObject, JetObject>();
		JetRptReport newRpt = (JetRptReport) rpt.dup();
		newRpt.setInstNameDirectly(rpt.getInstNameDirectly());
		clonedObjects.put(rpt, newRpt);
		add(newRpt, rpt, clonedObjects, canPropertyList);
		int size = canPropertyList.size();
		int i = 0;
		// i is increased only when an item is kept; a removal shifts the next item into slot i.
		// For example, [refInside, refOutside, refs] becomes [refOutside].
		while (i < size) {
			JetProperty property = canPropertyList.get(i);
			if (property instanceof JetReference) {
				JetReference ref2 = (JetReference) property;
				// The lookup in clonedObjects uses the original object, because canSaved copied
				// the original reference into the new property.
				JetObject clonedObject = clonedObjects.get((JetObject) ref2.getObject());
				if(clonedObject == null) {
					i++;
					continue;
				}
				ref2.setObject(clonedObject);
				canPropertyList.remove(property);
				size--;
			} else {
				if (property instanceof JetReferences) {
					JetReferences refs = (JetReferences) property;
					refs.set(new String[0]);
					canPropertyList.remove(property);
					size--;
				} else {
					canPropertyList.remove(property);
					size--;
				}
			}
		}
		return newRpt;
	}

	/**
	 * Clones every child of object and adds the clone to newObject
	 * @param newObject container receiving the cloned children
	 * @param object container whose children are cloned
	 */
	private static void add(JetContainable newObject, JetContainable object,
			Hashtable<JetObject, JetObject> clonedObjects,
			List<JetProperty> canPropertyList) {
		// Each child is cloned recursively and appended in the same order as in the source
		// container.
		Vector<?> children = object.getChildren();
		for (Iterator<?> iter = children.iterator(); iter.hasNext();) {
			JetObject element = (JetObject) iter.next();
			newObject.add(afterNewTree(element, clonedObjects, canPropertyList));
		}
	}

	/**
	 * Builds a fresh instance through the no-argument constructor rather than dup. It then copies
	 * properties, the saved flag and instance name, and recurses into containers.
	 */
	private static JetObject afterNewTree(JetObject object,
			Hashtable<JetObject, JetObject> clonedObjects, List<JetProperty> canPropertyList) {
		JetObject newObject = null;
		try {
			newObject = (JetObject) object.getClass().newInstance();
			newObject.setEditable();
		} catch (Exception ex) {
			return null;
		}
		// Registering the original-to-clone pair lets cloneReportTree repoint references to this
		// clone later.
		clonedObjects.put(object, newObject);
		canSaved(newObject, object, canPropertyList);
		createNamingSystem(newObject, object);
		if (object instanceof JetContainable) {
			add((JetContainable) newObject, (JetContainable) object,
					clonedObjects, canPropertyList);
		}
		return newObject;
	}

	/**
	 * Copies each source property onto the clone's property of the same name; names the clone
	 * lacks are skipped.
	 */
	private static void canSaved(JetObject newObject, JetObject sourceObj, List<JetProperty> canPropertyList) {
		Map<String, JetProperty> properties = sourceObj.getProperties();
		for (JetProperty property : properties.values()) {
			JetProperty newProperty = newObject.nameToProperty(property
					.getName());
			if (newProperty == null) {
				continue;
			}
			// The reference still targets the original object here. Non-null ones are recorded so
			// the caller can repoint or clear them.
			if (newProperty instanceof JetReference) {
				JetReference ref1 = (JetReference) property;
				JetReference ref2 = (JetReference) newProperty;
				JetObject value = (JetObject) ref1.getObject();
				ref2.setObject(value);
				if(value != null) {
					canPropertyList.add(newProperty);
				}
			} else if (newProperty instanceof JetReferences) {
				JetReferences refs1 = (JetReferences) property;
				JetReferences refs2 = (JetReferences) newProperty;
				// A multi-reference is recorded if at least one element is non-null; all-null ones
				// are copied but not recorded.
				JetObject[] value = refs1.get();
				boolean bAllNull = true;
				for (JetObject element : value) {
					refs2.set(element);
					if(bAllNull && element != null) {
						bAllNull = false;
					}
				}
				if(!bAllNull) {
					canPropertyList.add(newProperty);
				}
			} else if (newProperty instanceof JetChartDefinition) {
				// Chart definitions are copied whole instead of going through the unit-string path
				// below.
				JetChartDefinition chart2 = (JetChartDefinition) newProperty;
				JetChartDefinition chart1 = (JetChartDefinition) property;
				chart2.setChartDefinition(chart1.getChartDefinition());
			} else {
				// For all other properties the display name (column names only), the unit-string
				// value and any change-by links are copied.
				if (property instanceof JetColumnName) {
					((JetColumnName) newProperty)
							.setDispName(((JetColumnName) property)
									.getDispName());
				}
				newProperty.setUnitValue(property.toUnitString());
				if (property.isChangeByOther()) {
					newProperty.setChangeByObject(property.getChangeByObject(),
							property.getChangeByOtherType());
				}
				if (property.isChangeByBL()) {
					newProperty.setChangeByBL(property.getChangeByBL(), property
							.getChangeByBLType());
				}
				if (property.isChagneByFmtt()) {
					newProperty.setChangeByFmtt(property
							.getChangeByFmtt());
				}
				// Auto value is turned on only if the source uses it and the new property allows
				// it.
				if (property.isCurrentAutoValue() && newProperty.isEnableAutoValue()) {
					newProperty.setAsAutoValue(true);
				}
			}
		}
	}
	
	private static void createNamingSystem(JetObject newObject, JetObject object) {
		if (object instanceof JetRptDBField) {
			((JetRptDBField) newObject)
					.setSaved(((JetRptDBField) object).canSaved());
		}
		// Keeping the instance name is what lets doPropetyTransmission find target controls in the
		// cloned set by name.
		newObject.setInstNameDirectly(object.getInstNameDirectly());
	}

	private static JetRptDataSet createReportSet(JetRptDataSet source) {
		// An extended data set is replaced by its based data set, recursively, so the base is
		// cloned instead.
		if(source instanceof JetRptExtendsDataSet) {
			return createReportSet((JetRptDataSet) ((JetRptExtendsDataSet)source).getBasedDataSet());
		}
    if (source == null) {
      return null;
    }
    // A fresh map is used, so no internal reference is repointed; every recorded reference is
    // cleared instead.
    Vector<JetProperty> canPropertyList = new Vector<JetProperty>();
    JetRptDataSet rptset = (JetRptDataSet) afterNewTree(source,
        new Hashtable<JetObject, JetObject>(), canPropertyList);
    if (canPropertyList.size() > 0) {
      for (JetProperty pro : canPropertyList) {
        if (pro instanceof JetReference) {
          ((JetReference) pro).set((String)null);
        } else if (pro instanceof JetReferences) {
          ((JetReferences) pro).set(new String[0]);
        }
      }
    }
    return rptset;
  }

	/**
	 * With no parent container the clone goes into a new report set from the report-set logic.
	 * Otherwise the set is copied with a new reports container holding only the clone.
	 */
	private static JetRptReportSet dup(JetRptReport object, JetRptReport newObject) {
		JetRptReports rpts1 = (JetRptReports) object.getParent();
		if (rpts1 == null) {
			JetRptReportSet rs2 = ObjectLogicFactory.getReportSetLogic().createReportSet();
			JetRptReports rpts2 = rs2.getReports();
			rpts2.add(newObject);
			return rs2;
		}
		
		JetRptReports rpts2 = new JetRptReports();
    rpts2.setEditable();
    rpts2.setInstNameDirectly(rpts1.getInstNameDirectly());
    rpts2.add(newObject);

		JetRptReportSet rs1 = (JetRptReportSet) rpts1.getParent();
		JetRptReportSet rs2 = (JetRptReportSet) rs1.dup();
		rs2.setInstNameDirectly(rs1.getInstNameDirectly());
		rs2.setFullFileName(rs1.getFullFileName());
		JetRptDataSets source = rs1.getDataSets();
		
		// The data sets container starts empty with the source's instance name; the caller fills
		// it with cloned data sets.
		JetRptDataSets dataSets = new JetRptDataSets();
    dataSets.setEditable();
    dataSets.setInstNameDirectly(source.getInstNameDirectly());
    rs2.add(rpts2);
		rs2.add(dataSets);
		return rs2;
	}

}
