/*
 * Tracks which report objects belong to a form by keeping their instance names in the form's
 * formComps, not object references. Adding an object checks that it is a template with a mode and
 * that the form sits on the same report tree. Any other form holding the name loses it, and then
 * the object's children are visited. Forms are found by a deep traversal from the report that
 * BasicComponentLogic returns, and stored names are turned back into objects through the report
 * root.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetVector;
import jet.report.JRObjectTemplate;
import jet.report.JetRptForm;
import jet.report.JetRptObject;

class FormLogicImpl implements FormLogic {

	public JetRptForm createForm() {
		JetRptForm ret = new JetRptForm();
		// Marks the new form editable before handing it out.
		ret.setEditable();
		return ret;
	}

	public void addObjectsToForm(JetRptForm form, Vector objects) {
		for (int i = 0; i < objects.size(); i++) {
			addObjectToForm(form, (JetRptObject) objects.elementAt(i));
		}
	}
	
	public void addObjectToForm(JetRptForm form, JetRptObject object) {
		// Runs once; continue jumps to the false condition and leaves the block right after the
		// name is added.
		do {
			if(canAddToForm(object)) {
				if(isObjectInForm(form, object)) {
					JetVector formObjects = form.formComps;
					Vector names = formObjects.get();
					// The name check makes a repeated add of the same object do nothing.
					if(names.indexOf(object.getInstName())==-1){
						JetRptForm _f = null;
						// an object belongs to one form only
						if((_f=getObjectBelongFrom(object))!=null){
							deleteObjectFromForm(_f, object);
						}
						formObjects.add(object.getInstName());
						continue;
					}
				}
			}
		}
		while(false);
		// Children are visited whether or not the object itself was added, so eligible objects in
		// the subtree join the form too.
		Vector children;
		if( (children = object.getChildren()) != null
			&& children.size() > 0){
			for(int i=0;i<children.size();i++){
				addObjectsToForm(form,children);
			}
		}
	}

	public void deleteObjectsFromForm(JetRptForm form, Vector objects) {
		for (int i = 0; i < objects.size(); i++) {
			deleteObjectFromForm(form, (JetRptObject) objects.elementAt(i));
		}
	}

	public void deleteObjectFromForm(JetRptForm form, JetRptObject object) {
		JetVector formObjects = form.formComps;
		Vector names = formObjects.get();
		names.remove(object.getInstName());
	}
	
	public JetRptForm getObjectBelongFrom(JetRptObject object){
		Vector container = new Vector();
		container.add(object);
		// Candidate forms come from the object's report tree; the first one listing the name is
		// returned, otherwise null.
		container = getLegalityFromContainer(container);
		for(int i=0;i<container.size();i++){
			JetRptForm _o = (JetRptForm)container.elementAt(i);
			if(_o.formComps.get().indexOf(object.getInstName())!=-1)
				return _o;
		}
		return null;
	}

	public Vector getFromContainObjects(JetRptForm form) {
		Vector ret = new Vector();
		JetRptObject root = (JetRptObject) JetObject.getRoot(form);
		if (root instanceof JetRootable) {
			Vector fcs = form.formComps.get();
			JetObject obj = null;
			for (int i = 0; i < fcs.size(); i++) {
				// Names that no longer resolve to an object are skipped.
				obj = root.nameToObject((String) fcs
						.elementAt(i));
				if (obj != null)
					ret.add(obj);
			}
		}
		return ret;
	}
	
	/**
	 * return the forms found on the report tree of the given objects.
	 * 
	 */
	public Vector getLegalityFromContainer(Vector objects) {
		if (objects == null || objects.size() == 0)
			return new Vector(0);
		BasicComponentLogic bcl  = ObjectLogicFactory.getBasicComponentLogic();
		// The report of the first object serves as the traversal root for all of them.
		JetObject root = (JetObject) bcl.getIReportOf((JetRptObject) objects.get(0));
		if (root == null)
			return new Vector(0);
		return bcl.getObjectsOnDeepTravelTree(root, JetRptForm.class,
												objects);
	}
	
	private boolean isObjectInForm(JetRptForm form,JetRptObject object){
		// Returns true only when the form has a parent, its root is rootable, the object shares
		// that root, and the form is found on that tree.
		if((JetRptObject)form.getParent()==null)
			return false;
		JetObject root = JetObject.getRoot(form);
		if(!(root instanceof JetRootable))
			return false;
		if(JetObject.getRoot(object)!=root)
			return false;
		Vector obj = new Vector();
		obj.add(object);
		obj = getLegalityFromContainer(obj);
		for(int i=0;i<obj.size();i++){
			if(obj.elementAt(i)==form)
				return true;
		}
		return false;
	}

	public Vector getFormNodes(JetRptObject object) {
		Vector ret = new Vector();
		// Only direct children are checked, not deeper descendants.
		Vector ch = object.getChildren();
		for(int i=0;i<ch.size();i++){
			if(ch.elementAt(i) instanceof JetRptForm){
				ret.add(ch.elementAt(i));
			}
		}
		return ret;
	}
	
	public boolean canAddToForm(JetRptObject object) {
		// Only templates that have a mode may join a form.
		if(!(object instanceof JRObjectTemplate))
			return false;
		if(((JRObjectTemplate)object).getJetRptMode()==null)
			return false;
		return true;
	}
}
