/*
 * An insertion sort over keys that uses fixed-size blocks of up to 512 keys, linked in order and
 * indexed by a tree of index nodes. Each insert finds the target block through the root. If the
 * block has room, the key is placed at its sorted position. If the block is full, the block is
 * split into two halves of 256, the key goes into the correct half, and the new block is linked
 * into the tree. Depending on free space, this shifts blocks between sibling nodes or adds a node.
 * The layer stack records the first block at index 0 and one index node per level above it. Its
 * size, together with the block count, determines whether the tree is full at its current depth.
 */
package jet.dataengine8.core;

import java.util.Stack;

class Sort
{
    /**
     * Number of blocks created so far; isFull compares it with the capacity of the tree's current
     * depth.
     */
    int blocks;
    boolean[] mode;
    IndexNode root;
    /**
     * Position 0 holds the first block; each index node level sits at positions 1 and up. New
     * levels are inserted at position 1.
     */
    Stack layer = new Stack( );

    Sort( boolean[] mode )
    {
        this.mode = mode;
    }

    void insert( Key key )
    {
        // The first key creates the first block and the root, with the block as the root's left
        // child.
        if ( root == null )
        {
            SortBlock block = new SortBlock( mode );

            block.insert( key, 0 );

            root = new IndexNode( mode );

            root.setLeft( block );

            layer.push( block );
            layer.push( root );

            blocks++;

            return;
        }

        SortBlock block = root.getBlock( key );

        if ( !block.isFull( ) )
        {
            block.insert( key, block.getIndex( key ) );
        }
        else
        {
            // The index is computed before splitting, while it still counts positions in the full
            // 512-key block.
            int index = block.getIndex( key );
            SortBlock split = block.split( );

            // Positions below 256 stay in the original lower half; others go into the new block
            // shifted by 256. For example, index 300 becomes 44 in the split block.
            if ( index < 256 )
            {
                block.insert( key, index );
            }
            else
            {
                split.insert( key, index - 256 );
            }

            IndexNode node = block.parent;

            // A node with an empty right slot simply takes the new block there.
            if ( node.right == null )
            {
                node.setRight( split );
            }
            else if ( isFull( ) )
            {
                if ( node.isRight( block ) )
                {
                    split = node.setRight( split );
                }

                SortBlock bound = node.setLeft( split );

                while ( node.prev != null )
                {
                    node = node.prev;

                    split = node.setRight( bound );
                    bound = node.setLeft( split );
                }

                IndexNode newNode = new IndexNode( mode );

                newNode.setLeft( bound );
                newNode.setRight( (SortBlock) node.left );

                node.setLeft( newNode );

                layer.insertElementAt( newNode, 1 );
            }
            else
            {
                // Otherwise the action depends on the level. If this node's chain is the lowest
                // node level, blocks are shifted forward along next links. The overflow block is
                // then paired with a neighbouring block under a new node attached to the parent or
                // to the parent's next node.
                IndexNode division = node.getFirst( );

                if ( layer.indexOf( division ) == 1 )
                {
                    if ( node.isLeft( block ) )
                    {
                        split = node.setRight( split );
                    }

                    while ( node.next != null )
                    {
                        node = node.next;

                        SortBlock bound = node.setLeft( split );
                        split = node.setRight( bound );
                    }

                    IndexNode newNode;
                    IndexNode unode = node.parent;

                    if ( unode.right instanceof SortBlock )
                    {
                        newNode = new IndexNode( mode );

                        newNode.setLeft( split );
                        newNode.setRight( (SortBlock) unode.right );

                        unode.setRight( newNode );

                        newNode.prev = (IndexNode) unode.left;
                        newNode.prev.next = newNode;
                    }
                    else
                    {
                        IndexNode unext = unode.next;

                        newNode = new IndexNode( mode );

                        newNode.setLeft( split );
                        newNode.setRight( (SortBlock) unext.left );

                        unext.setLeft( newNode );

                        newNode.prev = (IndexNode) unext.prev.right;
                        newNode.prev.next = newNode;
                    }
                }
                else if ( node.left instanceof IndexNode )
                {
                    IndexNode newNode = new IndexNode( mode );

                    newNode.setLeft( (SortBlock) node.right );
                    newNode.setRight( split );

                    node.setRight( newNode );

                    newNode.prev = (IndexNode) node.left;
                    newNode.prev.next = newNode;
                }
                else
                {
                    // Otherwise blocks are shifted back through prev nodes until a node with a
                    // child node on the right is found. The overflow block then goes under a new
                    // node placed in that node's block slot.
                    if ( node.isRight( block ) )
                    {
                        split = node.setRight( split );
                    }

                    SortBlock bound = node.setLeft( split );

                    IndexNode unode = node.prev;

                    while ( unode.right instanceof SortBlock )
                    {
                        node = unode;
                        unode = node.prev;

                        if ( node.left instanceof SortBlock )
                        {
                            bound = node.setRight( bound );
                            bound = node.setLeft( bound );
                        }
                        else
                        {
                            bound = node.setRight( bound );

                            break;
                        }
                    }

                    IndexNode newNode = new IndexNode( mode );

                    newNode.setLeft( bound );

                    if ( node.left instanceof SortBlock )
                    {
                        newNode.setRight( (SortBlock) node.left );

                        node.setLeft( newNode );

                        newNode.prev = (IndexNode) unode.right;
                        newNode.prev.next = newNode;
                    }
                    else
                    {
                        newNode.setRight( (SortBlock) node.right );

                        node.setRight( newNode );

                        newNode.prev = (IndexNode) node.left;
                        newNode.prev.next = newNode;
                    }
                }
            }

            blocks++;
        }
    }

    /**
     * Capacity is 2 raised to one less than the layer size. For example, one block plus the root
     * gives size 2 and room for 2 blocks; after a new level, the size is 3 and the capacity is 4.
     */
    boolean isFull( )
    {
        int all = 1;
        int levels = layer.size( );

        while ( levels > 1 )
        {
            all *= 2;
            levels--;
        }

        return blocks == all;
    }

    /**
     * Returns the block created by the first insert, stored at layer position 0; nothing is
     * inserted in front of it.
     */
    SortBlock getFirst( )
    {
        return (SortBlock) layer.elementAt( 0 );
    }
    
    IndexNode getRoot( )
    {
        return root;
    }
}
