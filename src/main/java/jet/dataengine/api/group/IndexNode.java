/*
 * Inner node of a binary index tree over SortBlocks, used to find the block a Key belongs to. Each
 * side holds either another IndexNode or a SortBlock, and leftKey and rightKey cache the last key
 * of the left and right subtree, so a node's rightKey is the last key in sort order beneath it.
 * Changing the right side pushes the new key upward through parent.update, while left-side changes
 * stop at this node. prev and next link nodes sideways, and getFirst follows prev to the head.
 */
package jet.dataengine.api.group;

class IndexNode
{
    /**
     * Per-column sort direction handed to Key.compare; true keeps a column's natural order and
     * false reverses it.
     */
    boolean[] mode;
    /**
     * Holds either an IndexNode or a SortBlock, told apart with instanceof when descending.
     */
    Object left;
    Object right;
    IndexNode parent;
    IndexNode prev;
    IndexNode next;
    Key leftKey;
    Key rightKey;

    IndexNode(boolean[] mode)
    {
        this.mode = mode;
    }


    SortBlock getBlock(Key key)
    {
        // Goes left when there is no right child yet or the key sorts strictly before leftKey; a
        // key equal to leftKey goes right. E.g. ascending with leftKey 10: key 7 goes left, keys
        // 10 and 12 go right.
        if (rightKey == null || key.compare(leftKey, mode) == -1)
        {
            if (left instanceof IndexNode)
            {
                return ((IndexNode) left).getBlock(key);
            }
            else
            {
                return (SortBlock) left;
            }
        }
        else
        {
            if (right instanceof IndexNode)
            {
                return ((IndexNode) right).getBlock(key);
            }
            else
            {
                return (SortBlock) right;
            }
        }
    }

    SortBlock setLeft(SortBlock block)
    {
        // Returns the previous left child, or null when there was none.
        SortBlock rtn = (SortBlock) left;
        left = block;
        block.parent = this;

        // Needs a non-empty block, since the key at index length - 1 is its last one; no upward
        // update is needed because a parent tracks only this node's rightKey.
        leftKey = block.keys[block.length - 1];

        return rtn;
    }


    SortBlock setRight(SortBlock block)
    {
        SortBlock rtn = (SortBlock) right;
        right = block;
        block.parent = this;

        rightKey = block.keys[block.length - 1];

        // A new right block changes this node's rightKey, which is the key its parent caches for
        // it, so the change is pushed up the tree.
        if (parent != null)
        {
            parent.update(this);
        }

        return rtn;
    }


    void setLeft(IndexNode node)
    {
        left = node;
        node.parent = this;

        // A child node's last key is its own rightKey, so that value stands for the whole subtree
        // on the left.
        leftKey = node.rightKey;
    }


    void setRight(IndexNode node)
    {
        right = node;
        node.parent = this;

        rightKey = node.rightKey;

        if (parent != null)
        {
            parent.update(this);
        }
    }


    boolean isLeft(Object child)
    {
        return left == child;
    }

    boolean isRight(Object child)
    {
        return right == child;
    }


    /**
     * Walks the prev chain to its head; a node with no prev returns itself.
     */
    IndexNode getFirst()
    {
        IndexNode node = this;
        while (node.prev != null)
        {
            node = node.prev;
        }

        return node;
    }


    /**
     * Refreshes the cached key for a child block whose contents changed and ignores a block that
     * is neither child. Only the right branch recurses, because only the right key changes this
     * node's rightKey and hence its parent's cache.
     */
    void update(SortBlock block)
    {
        if (block == left)
        {
            leftKey = block.keys[block.length - 1];
        }
        else if (block == right)
        {
            rightKey = block.keys[block.length - 1];
            if (parent != null)
            {
                parent.update(this);
            }
        }
    }


    /**
     * Same rule as the block version, for a child node whose rightKey has changed.
     */
    void update(IndexNode subNode)
    {
        if (subNode == left)
        {
            leftKey = subNode.rightKey;
        }
        else if (subNode == right)
        {
            rightKey = subNode.rightKey;
            if (parent != null)
            {
                parent.update(this);
            }
        }
    }
}
