/*
 * Creates view components by reflection and empties containers that are no longer shown. It keeps
 * no pool and no other state between calls.
 */
package jet.thinviewer;

import java.awt.Component;
import java.awt.Container;

/**
 * Hands out and takes back the view components of the viewer.
 * <p>
 * getObject always builds a new instance: view components keep state from their last setProperty
 * call (border arrays, pictures, fill patterns) that the setProperty methods do not all reset, so
 * handing out a used one could show the previous page's values. recycleObject empties a container
 * so the page's components can be collected; the component stays in its parent, because callers
 * walk the parent's children by index while recycling and remove them from the parent afterwards.
 */
public final class ViewerRecycler {

	private ViewerRecycler() {
	}

	/**
	 * Returns a new instance of the view class, made with its no-argument constructor.
	 *
	 * @throws IllegalArgumentException when the class cannot be instantiated
	 */
	public static Object getObject(Class cls) {
		if (cls == null)
			throw new IllegalArgumentException("class is null");
		try {
			java.lang.reflect.Constructor c = cls.getDeclaredConstructor();
			// setAccessible lets classes whose no-argument constructor is not public be created as
			// well.
			c.setAccessible(true);
			return c.newInstance();
		} catch (Exception e) {
			// Every reflective failure becomes an IllegalArgumentException carrying the cause's
			// text, including a missing no-argument constructor or a constructor that throws.
			throw new IllegalArgumentException("cannot create view object " + cls.getName() + ": " + e);
		}
	}

	/**
	 * Takes back a component that is no longer shown: a container's children are removed. The
	 * component itself is left in its parent. Null is ignored.
	 */
	public static void recycleObject(Component c) {
		// instanceof is false for null, so null and plain components pass through untouched.
		if (c instanceof Container)
			((Container) c).removeAll();
	}
}
