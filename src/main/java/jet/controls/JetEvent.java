/*
 * AWT Event subclass whose constructors pass their arguments unchanged to java.awt.Event, plus an
 * event id constant for property changes.
 */
package jet.controls;

import java.awt.Event;

public class JetEvent extends Event
{
	/**
	 * Negative, so it stays apart from the positive event ids that java.awt.Event defines.
	 */
	public static final int	PropertyChanged = -1000;

	/**
	 * @param target an object
	 * @param when a long
	 * @param id an int
	 * @param x an int
	 * @param y an int
	 * @param key an int
	 * @param modifiers an int
	 * @param arg an Object
	 */
	public JetEvent(Object target, long when, int id, int x, int y, int key, int modifiers, Object arg)
	{
		super(target, when, id, x, y, key, modifiers, arg);
	}

	/**
	 * @param target an object
	 * @param when a long
	 * @param id an int
	 * @param x an int
	 * @param y an int
	 * @param key an int
	 * @param modifiers an int
	 */
	public JetEvent(Object target, long when, int id, int x, int y, int key, int modifiers)
	{
		super(target, when, id, x, y, key, modifiers);
	}

	/**
	 * @param target an object
	 * @param id an int
	 * @param arg an Object
	 */
	public JetEvent(Object target, int id, Object arg)
	{
		super(target, id, arg);
	}
}
