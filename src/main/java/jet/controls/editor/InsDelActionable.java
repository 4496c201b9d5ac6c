/*
 * Contract for a step that places an object under a parent container and then carries out that
 * move.
 */
package jet.controls.editor;

import jet.controls.JetContainable;

public interface InsDelActionable {
        public void setParent(JetContainable parent);
        public JetContainable getParent();       
	public void doAtomicAction();
}
