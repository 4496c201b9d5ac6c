/*
 * Leaf of the SDNode tree: it stores its parent and column index, process does nothing with the
 * record, and clearMem only runs the base cleanup.
 */
package jet.dataengine.api.group;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;

class SDLeafNode extends SDNode
{
    SDLeafNode(SDNode parent, int colidx)
    {
        this.parent = parent;
        this.colidx = colidx;
    }


    void process(JRecord rd) throws DSException
    {
    }


    void clearMem()
    {
        super.clearMem();
    }
}
