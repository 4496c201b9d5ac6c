/*
 * Turns one batch property edit on a list of map objects into a single composite Action whose
 * sub-actions are MultiObjsPropertyAction steps against the same ancestor map. When the property
 * table holds a "UseDefault" entry, build sorts the objects into areas, texts and the rest, adds
 * an edit-flag step for the areas and one for the texts, then adds a step that sets "UseDefault"
 * on all of them. Without that entry, it adds one step that applies the whole property table along
 * with the change marks.
 */
package jet.reportLogic.builder;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.MultiObjsPropertyAction;
import jet.util.HashVector;

/**  
 * MapBatchEditPropActionBuilder.java
 * 
 */
public class MapBatchEditPropActionBuilder extends EditingActionBuilder {
	
	/**
	 * The ancestor is passed to every sub-action; edProps maps property names to values, and
	 * edMarks maps the same keys to 0 or -1.
	 */
	JetRptMap ancestor = null;
	List editObjs;
	Hashtable edProps;
	Hashtable edMarks;
	
	/** constructor */
	public MapBatchEditPropActionBuilder() {
		// With this constructor the ancestor stays null and all three collections start empty, so
		// build adds only one step and that step changes nothing.
		this.editObjs = new Vector();
		this.edProps = new Hashtable();
		this.edMarks = new Hashtable();
	}
	
	/**
	 * constructor
	 * 
	 * @param ancestor ancestor
	 * @param editObjs objects to edit property
	 * @param props the editing property
 	 * @param marks the marks that whether the marks were changed
	 */
	public MapBatchEditPropActionBuilder(JetRptMap ancestor, List editObjs, Hashtable props, Hashtable marks) {
		this.ancestor = ancestor;
		this.editObjs = editObjs;
		this.edProps = props;
		this.edMarks = new Hashtable();
		// Each Boolean mark is stored as an Integer: true becomes 0 and false becomes -1. marks
		// must not be null, and every value in it must be a Boolean, or the cast fails.
		Set entrys = marks.entrySet();
		for (Iterator iter = entrys.iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry)iter.next();
			this.edMarks.put(entry.getKey(), ((Boolean)entry.getValue()).booleanValue() ? 0 : -1);
		}
	}
	
	/**
	 * build MultiObjsPropertyAction
	 * 
	 * @return MultiObjsPropertyAction
	 */
	@Override
	public Action build() {
		
		// When "UseDefault" is present, it takes priority, and the other entries in edProps are
		// not applied in this branch.
		String isUsedDefault = (String)edProps.get("UseDefault");
		if (isUsedDefault != null) {
			// Boolean.parseBoolean ignores case, so "TRUE" gives flag 0, while "yes" or "" gives
			// 2.
			int editFlg = Boolean.parseBoolean(isUsedDefault) ? 0 : 2;
				
			List areas = new Vector(); // JetRptArea
			List texts = new Vector(); // JetRptAreaText and JetRptAreaDBText
			List others = new Vector();
			
			for (ListIterator listIterator = editObjs.listIterator(); listIterator.hasNext();) {
				Object editObj = listIterator.next();
				if (editObj instanceof JetRptArea) {
					areas.add((JetRptArea) editObj);
				} else if (editObj instanceof JetRptAreaText || editObj instanceof JetRptAreaDBText) {
					texts.add(editObj);
				} else {
					others.add((JetRptObject)editObj);
				}
			}
			
			if (areas.size() > 0) { // for JetRptArea
				// The editable property list is worked out from the first area only, and the same
				// list is then used for every area.
				List areaProps = this.getEditableProps((JetRptObject)areas.get(0));
				MultiObjsPropertyAction sub = new MultiObjsPropertyAction();
				sub.prepareEditEditFlag(this.ancestor, areas, areaProps, editFlg);
				this.getAction().addAtomicAction(sub);
			}
			
			if (texts.size() > 0) { // for JetRptText and DBText
				List textProps = this.getEditableProps((JetRptObject)texts.get(0));
				MultiObjsPropertyAction sub = new MultiObjsPropertyAction();
				sub.prepareEditEditFlag(this.ancestor, texts, textProps, editFlg);
				this.getAction().addAtomicAction(sub);
			}
			
			// for all = this.editObjs
			MultiObjsPropertyAction sub = new MultiObjsPropertyAction();
			// The closing step covers every edited object, including those in neither group.
			sub.prepareEditProperty(this.ancestor, editObjs, "UseDefault", isUsedDefault, -1);
			this.getAction().addAtomicAction(sub);
		} else {
			MultiObjsPropertyAction action = new MultiObjsPropertyAction();
			// The change marks and an empty table are passed along with the properties.
			action.prepareEditProperty(this.ancestor, editObjs, this.edProps, this.edMarks, new Hashtable());
			this.getAction().addAtomicAction(action);
		}
		
		return this.getAction();
	}
	
	/**
	 * Both lists are static, so they are filled on the first call and then shared by every
	 * instance, which means they hold the property names of the first sample seen.
	 */
	private static List areaProps = null;
	private static List textProps = null;
	private List getEditableProps(JetRptObject sample) {
		
		if (sample instanceof JetRptArea) {
			if (areaProps == null) {
				areaProps = new Vector();
				HashVector propGroupVec = sample.getPropGrpsDesc();
				for (int i = 0; i < propGroupVec.size(); i++) {
					String propGroupName = (String) propGroupVec.get(i);
					// Property groups named "Shape" and "General" are skipped for areas, and so is
					// any property called "Name".
					if (propGroupName.equals("Shape") || propGroupName.equals("General")) {
						continue;
					}

					List properties = (List) propGroupVec.get(propGroupName);
					for (int j = 0; j < properties.size(); j++) {
						String propName = (String) properties.get(j);
						// deleting Name property
						if (propName.equals("Name")) {
							continue;
						}
						areaProps.add(propName);
					}
				}
			}
			return areaProps;
		} else if (sample instanceof JetRptAreaDBText || sample instanceof JetRptAreaText) {
			if (textProps == null) {
				textProps = new Vector();
				HashVector propGroupVec = sample.getPropGrpsDesc();
				for (int i = 0; i < propGroupVec.size(); i++) {
					String propGroupName = (String) propGroupVec.get(i);
					// For text objects only the "General" group is skipped, along with the
					// position, size, column and text properties.
					if (propGroupName.equals("General")) {
						continue;
					}
					List properties = (List) propGroupVec.get(propGroupName);
					for (int j = 0; j < properties.size(); j++) {
						String propName = (String) properties.get(j);
						// deleting propertyies that have not similarity
						if (propName.equals("X") || propName.equals("Y")
								|| propName.equals("Width")
								|| propName.equals("Height")
								|| propName.equals("ColumnName")
								|| propName.equals("Text")) {
							continue;
						}
						textProps.add(propName);
					}
				}
			}
			return textProps;
		} else {
			// Any other type gets a new empty list, which is not cached.
			return new Vector();
		}
	}
}
