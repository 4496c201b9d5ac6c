/*
 * Keeps a binary index over sorted blocks of keys: getBlock descends from a node by comparing the
 * key with each node's leftKey until it reaches the SortBlock that should hold it. The setters
 * attach a child, set its parent link and copy the child's last key. A node's rightKey must equal
 * the largest key below it, so when a right child's key changes, update carries it up the parent
 * chain. prev and next link nodes of one level, which getFirst walks.
 */
package jet.dataengine.groupengine.group;

/**
 * Binary index node whose children are SortBlocks or other IndexNodes. leftKey and rightKey hold
 * the last key of the left and right subtrees, so rightKey is this node's largest key.
 */
class IndexNode
{
    /**
     * Passed to Key.compare at every step of a descent; mode[0] picks ascending or descending
     * order.
     */
    boolean[] mode;

    Object left;
    Object right;

    IndexNode parent;

    IndexNode prev;
    IndexNode next;

    Key leftKey;
    Key rightKey;

    IndexNode( boolean[] mode )
    {
        this.mode = mode;
    }

    /**
     * Keys up to leftKey, the last key on the left, select the left side, so a key equal to a key
     * already kept is found in the block that holds it. With no rightKey, only the left child is
     * searched.
     */
    SortBlock getBlock( Key key )
    {
        if ( rightKey == null )
        {
            if ( left instanceof IndexNode )
            {
                return ( (IndexNode) left ).getBlock( key );
            }

            return (SortBlock) left;
        }
        else
        {
            // compare returns 1 only when the key sorts after leftKey; e.g. ascending with leftKey
            // 10, key 10 gives 0 and goes left, key 11 gives 1 and goes right.
            if ( key.compare( leftKey, mode ) != 1 )
            {
                if ( left instanceof IndexNode )
                {
                    return ( (IndexNode) left ).getBlock( key );
                }

                return (SortBlock) left;
            }

            if ( right instanceof IndexNode )
            {
                return ( (IndexNode) right ).getBlock( key );
            }

            return (SortBlock) right;
        }
    }

    /**
     * Returns the block it replaced. The parent is not notified, because the parent keeps only
     * this node's rightKey.
     */
    SortBlock setLeft( SortBlock block )
    {
        SortBlock bound = (SortBlock) left;

        left = block;
        block.parent = this;
        // The block must hold at least one key, since keys[length - 1] is read as its largest.
        leftKey = block.keys[block.length - 1];

        return bound;
    }

    /**
     * Returns the replaced block and passes the new rightKey up the parent chain.
     */
    SortBlock setRight( SortBlock block )
    {
        SortBlock bound = (SortBlock) right;

        right = block;
        block.parent = this;
        rightKey = block.keys[block.length - 1];

        if ( parent != null )
        {
            parent.update( this );
        }

        return bound;
    }

    void setLeft( IndexNode node )
    {
        left = node;
        node.parent = this;
        // An index child's largest key is its rightKey, so that is what the left side records.
        leftKey = node.rightKey;
    }

    void setRight( IndexNode node )
    {
        right = node;
        node.parent = this;
        // Taking the child's rightKey keeps this node's rightKey equal to the largest key below it
        // before the parent chain is told.
        rightKey = node.rightKey;

        if ( parent != null )
        {
            parent.update( this );
        }
    }

    boolean isLeft( Object node )
    {
        return left == node;
    }

    boolean isRight( Object node )
    {
        return right == node;
    }

    /**
     * Walks prev links to the leftmost node on this level.
     */
    IndexNode getFirst( )
    {
        IndexNode node = this;

        while ( node.prev != null )
        {
            node = node.prev;
        }

        return node;
    }

    /**
     * Only a change in the right child moves this node's largest key, so only that case goes
     * upward.
     */
    void update(SortBlock block){
        // Children are matched by identity; a block that is neither child changes nothing.
        if(block == left){
            leftKey = block.keys[block.length -1];
        }else if ( block == right )
        {
            rightKey = block.keys[block.length - 1];

            if ( parent != null )
            {
                parent.update( this );
            }

        }
    }

    /**
     * Same rule as for blocks, with an index child's rightKey standing for its largest key.
     */
    void update(IndexNode node){
        if(node == left){
            leftKey = node.rightKey;
        }else if ( node == right )
        {
            rightKey = node.rightKey;

            if ( parent != null )
            {
                parent.update( this );
            }

        }
    }
}
