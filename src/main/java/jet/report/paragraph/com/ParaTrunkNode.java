/*
 * Declares a tree node holding child ParaNodes, read by index or as a Vector, or cleared.
 */
package jet.report.paragraph.com;

import java.util.Vector;

public interface ParaTrunkNode extends ParaNode {

    public ParaNode childAt(int childIndex);

    public Vector getChildrenList();

    public void clear();

    public int indexOf(ParaNode ln);
}
