/*
 * Inner node of the SDNode tree that routes each record to the child whose value matches the
 * record's cell, keeping children in a Vector ordered by value. The child is found by binary
 * search; when none matches, a new one is made through createNode on the last child, inserted
 * where it keeps the order and given the record. A last child with no value yet takes the record's
 * value instead.
 */
package jet.dataengine.api.group;

import java.util.Iterator;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;

class SDMidNode extends SDNode
{
    Vector subNodes = new Vector();


    SDMidNode(SDNode parent)
    {
        this.parent = parent;
    }


    SDMidNode(SDNode parent, int colidx)
    {
        this(parent);
        this.colidx = colidx;
    }


    void process(JRecord rd) throws DSException
    {
        // Requires at least one child, because Vector.lastElement throws NoSuchElementException on
        // an empty vector; the last child is also the one whose createNode makes new siblings.
        SDNode firstNode = (SDNode) subNodes.lastElement();
        if (firstNode.nodeValue != null)
        {
            boolean rev = false;
            // binary search for the sub node matching the record's value; insert a new one if absent
            int left = 0;
            int right = subNodes.size();
            while (true)
            {
                int	mid = left + (right - left) / 2;
                SDNode node = (SDNode) subNodes.elementAt(mid);
                int result = node.nodeValue.compareTo(rd.getCell(node.colidx));
                // The range is half-open [left, right); a result of 1 means the child's value
                // sorts after the record's, and any other nonzero result places the record after
                // the child.
                switch (result)
                {
                    case 0:
                        node.process(rd);
                        return;
                    case 1:
                        // With one slot left, inserting at mid puts the new node just before the
                        // larger child, keeping the vector in ascending order.
                        if (right - left <= 1)
                        {
                            node = firstNode.createNode(this, rd);
                            if (!rev)
                            {
                                subNodes.insertElementAt(node, mid);
                            }
                            else
                            {
                                subNodes.insertElementAt(node, mid + 1);
                            }

                            node.process(rd);
                            return;
                        }

                        if (!rev)
                        {
                            // Bounds move to mid rather than past it; the range still shrinks
                            // because mid > left whenever right - left >= 2.
                            right = mid;
                        }
                        else
                        {
                            left = mid;
                        }
                        break;
                    default:
                        if (right - left <= 1)
                        {
                            node = firstNode.createNode(this, rd);
                            if (!rev)
                            {
                                // E.g. values 10, 20, 30 and a record value between 20 and 30: mid
                                // 1 sets left to 1, mid 2 returns 1 and sets right to 2, and mid 1
                                // with one slot left inserts at 2, giving 10, 20, new, 30.
                                subNodes.insertElementAt(node, mid + 1);
                            }
                            else
                            {
                                subNodes.insertElementAt(node, mid);
                            }

                            node.process(rd);
                            return;
                        }

                        if (!rev)
                        {
                            left = mid;
                        }
                        else
                        {
                            right = mid;
                        }
                        break;
                }
            }
        }
        else
        {
            // An unvalued last child takes this record's value rather than being searched, so the
            // first record a fresh level sees defines that child.
            firstNode.setNodeValue(rd);
            firstNode.process(rd);
        }
    }


    void clearMem()
    {
        super.clearMem();

        // Each child is cleared before the vector is emptied, so clearMem reaches every node in
        // the subtree below.
        Iterator iter = subNodes.iterator();
        while (iter.hasNext())
        {
            ((SDNode) iter.next()).clearMem();
        }

        subNodes.clear();
    }
}
