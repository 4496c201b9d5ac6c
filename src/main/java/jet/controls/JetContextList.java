/*
 * String-list property whose choices are filled lazily. The first getList call that finds no list
 * asks the parent JetObject to fill it. setObject accepts a Vector as the whole list.
 */
package jet.controls;

import java.util.Vector;

public class JetContextList extends JetStringList {
	public JetContextList(JetObject parent, String name) {
		super(parent, name);
		list = null;

		canChangeByOther = false;
	}

	@SuppressWarnings("unchecked")
	public JetContextList() {
		list = null;
	}

	@Override
	public void setObject(Object value) {
		if (value instanceof Vector)
			super.setList((Vector) value);
		else
			super.setObject(value);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Vector getList() {
		// Null means the list has not been filled yet. getParent() must return non-null at this
		// point.
		if (list == null) {
			JetObject parent = getParent();
			parent.fillContextList(this);
		}

		return super.getList();
	}

	/**
	 * Provides a list of choices.
	 *
	 * @return a <code>java.util.Vector</code> of choices.
	 */
	@Override
	public Vector getPropertyChoice() {
		return getList();
	}
}
