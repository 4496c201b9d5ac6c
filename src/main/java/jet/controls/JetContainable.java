/*
 * Contract for containers of JetObject children, covering adding, removing, listing children and
 * broadcasting an event from a source object.
 */
package jet.controls;

import java.util.Vector;

import jet.util.Containable;

public interface JetContainable extends Containable
{
	public JetObject add(JetObject object);

	public JetObject remove(JetObject object);

	public void broadcast(JetObject src, int event);

	@Override
	public Vector getChildren();
}
