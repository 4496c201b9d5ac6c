/*
 * Pairs an inspected JetObject with the info it hangs under, so parent links lead from any entry
 * up to a top object whose parent is null. Only the object is exposed publicly.
 */
package jet.JetObjInspector;

import jet.controls.JetObject;

/**
 * What the object inspector holds of one object: the object itself and the info of the object
 * that it is shown under (null for a top object). Catalog nodes build it lazily and hand the
 * object on, e.g. to ReportLoader.save.
 */
public class ObjectInfo
{
	JetObject object;
	ObjectInfo parent;

	/**
	 * @param object the inspected object
	 * @param parent the info of the object it is shown under, or null
	 */
	public ObjectInfo(JetObject object, ObjectInfo parent)
	{
		this.object = object;
		this.parent = parent;
	}

	/**
	 * @return the inspected object
	 */
	public JetObject getObject()
	{
		return object;
	}
}
