package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.report.JetRptForm;
import jet.report.JetRptObject;

/**
 * Manages which report objects belong to a JetRptForm. Adding skips objects whose type cannot go
 * in a form. An object belongs to at most one form, and getObjectBelongFrom returns null when it
 * belongs to none. The get methods return only the objects and forms that can still be found on
 * the report.
 */
public interface FormLogic {

	/**
	 * create the JetRptForm.
	 * 
	 * @return
	 */
	public JetRptForm createForm();

	/**
	 * add the objects to the form.
	 * 
	 * @param form the from to which the objects added.
	 * @param objects the report obj which will be added to the form .
	 * it's not nessesary that every objects in objects can be add.
	 * if the object type is legal to added to the form will process.
	 * 
	 */
	public void addObjectsToForm(JetRptForm form, Vector objects);
	
	/**
	 * add the object to the form.
	 * 
	 * @param form the from to which the objects added.
	 * @param object 
	 * if the object type is legal to added to the form will process.
	 * 
	 */
	public void addObjectToForm(JetRptForm form, JetRptObject object);

	/**
	 * delete the objects from the form.
	 * 
	 * @param form the from from which the objects deleted.
	 * @param objects the report obj which will be deleted from the form .
	 * 
	 */
	public void deleteObjectsFromForm(JetRptForm form, Vector objects);

	/**
	 * delete the object from the form.
	 * 
	 * @param form the from from which the objects deleted.
	 * @param object the report obj which will be deleted from the form .
	 * 
	 */
	public void deleteObjectFromForm(JetRptForm form, JetRptObject object);

	/**
	 * get the form that the <code>object</code> belongs to .
	 * 
	 * @param object
	 * @return if object not beligs to any form return null
	 */
	public JetRptForm getObjectBelongFrom(JetRptObject object);

	/**
	 * get the legal objects that this form contain.
	 * @param form
	 * @return if all the object contained in form is illegal will return a empty container.
	 */
	public Vector getFromContainObjects(JetRptForm form);
	
	/**
	 * get the form logic can process from the <code>objects</code>.
	 * 
	 * @param objects
	 * @return
	 */
	public Vector getLegalityFromContainer(Vector objects);
	
	/**
	 * get All Form Nodes of given object.
	 * 
	 * @return
	 */
	public Vector getFormNodes(JetRptObject object);
	
	/**
	 * test if the object can be added to a form.
	 * 
	 * @return
	 */
	public boolean canAddToForm(JetRptObject object);
}
