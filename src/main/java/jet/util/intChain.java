/*
 * Keeps a doubly linked list of ints inside one flat int array, three ints per node: the value,
 * then the array offset of the previous node and of the next. Nodes always fill slots 0 to
 * count-1: insertion uses slot count, and unlink moves the node in the highest slot into the freed
 * one. first and last hold the slot numbers of the chain's ends, and list order comes only from
 * following next links. Positional access walks the links from first, and most public methods
 * synchronize on the chain.
 */
package jet.util;

import java.util.NoSuchElementException;


public class intChain
{
    /**
     * Ints per node; prev and next below are the offsets of the link fields inside a node, with
     * the value at offset 0.
     */
    static int           sizePerNode         = 3;
    public static int    DEFAULT_SIZE        = 10;
    public static int    DEFAULT_CAPACITYINCREMENT = 10;
    public static int    prev                = 1;
    public static int    next                = 2;
    private int          count               = 0;
    private int[]        nodes;
    /**
     * Slot numbers, not array offsets; multiply by sizePerNode to reach the node. Both stay 0
     * while the chain holds at most one node, which is why the empty case in insertElementAt can
     * write straight to slot 0.
     */
    private int          first               = 0;
    private int          last                = 0;
    private int          capacityIncrement;

    public intChain( int initialCapacity, int capacityIncrement )
    {
        this.capacityIncrement = capacityIncrement;
        nodes = new int[initialCapacity * sizePerNode];
    }

    public intChain( int initialCapacity )
    {
        this( initialCapacity, DEFAULT_CAPACITYINCREMENT );
    }

    public intChain( )
    {
        this( DEFAULT_SIZE, DEFAULT_CAPACITYINCREMENT );
    }

    public final synchronized int capacity( )
    {
        return nodes.length / sizePerNode;
    }

    public final synchronized int size( )
    {
        return count;
    }

    public synchronized int lastElement( ) throws NoSuchElementException
    {
        if ( count == 0 ) throw new NoSuchElementException( );
        return nodes[last * sizePerNode];
    }

    public synchronized int firstElement( ) throws NoSuchElementException
    {
        if ( count == 0 ) throw new NoSuchElementException( );
        return nodes[first * sizePerNode];
    }

    /**
     * An index of -1 or count appends, 0 prepends, and any other index links the new node in front
     * of the node now at that position. The value always goes into slot count, and the array grows
     * first when it is full. With the chain 5,7 in slots 0 and 1, inserting 6 at index 1 writes
     * slot 2 (offset 6), finds offset 3 for 7 and its previous offset 0, and links 0 → 6 → 3.
     */
    public synchronized void insertElementAt( int obj, int index )
            throws ArrayIndexOutOfBoundsException
    {
        if ( index > count )
            throw new ArrayIndexOutOfBoundsException( index + " >= " + count );
        if ( count == 0 )
        {
            nodes[0] = obj;
        }
        else
        {
            if ( count == nodes.length / sizePerNode ) grow( );
            int nodeOffset = count * sizePerNode;
            nodes[nodeOffset] = obj;
            if ( ( index == -1 ) || ( index == count ) )
            {
                int preOffset = last * sizePerNode;
                nodes[nodeOffset + prev] = preOffset;
                nodes[preOffset + next] = nodeOffset;
                last = count;
            }
            else if ( index == 0 )
            {
                int secOffset = first * sizePerNode;
                nodes[nodeOffset + next] = secOffset;
                nodes[secOffset + prev] = nodeOffset;
                first = count;
            }
            else
            {
                int secOffset = nodeOffsetAt( index );
                int preOffset = nodes[secOffset + prev];
                nodes[nodeOffset + prev] = preOffset;
                nodes[nodeOffset + next] = secOffset;
                nodes[preOffset + next] = nodeOffset;
                nodes[secOffset + prev] = nodeOffset;
            }
        }
        count++;
    }

    public void addElement( int obj )
    {
        insertElementAt( obj, -1 );
    }

    /**
     * The index is a position in chain order, found by walking next links, so the cost grows with
     * the index.
     */
    public synchronized int removeElementAt( int index )
            throws ArrayIndexOutOfBoundsException
    {
        if ( index >= count )
            throw new ArrayIndexOutOfBoundsException( index + " >= " + count );
        int nodeOffset = nodeOffsetAt( index );
        return unlink( nodeOffset );
    }

    public synchronized int removeLastElement( ) throws NoSuchElementException
    {
        if ( count == 0 ) throw new NoSuchElementException( );
        return unlink( last * sizePerNode );
    }

    public synchronized int removeFirstElement( ) throws NoSuchElementException
    {
        if ( count == 0 ) throw new NoSuchElementException( );
        return unlink( first * sizePerNode );
    }

    /**
     * indexOf returns an array offset rather than a position, which is the form unlink takes.
     * Slots are scanned in storage order, so with duplicates the copy in the lowest slot is
     * removed, not necessarily the first in chain order.
     */
    public synchronized boolean removeElement( int obj )
    {
        int index = indexOf( obj );
        if ( index != -1 )
        {
            unlink( index );
            return true;
        }
        else
            return false;
    }


    // removes the node and moves the node stored in the last slot into the freed one
    private int unlink( int nodeOffset )
    {
        // First detaches the node from its neighbours, or moves first or last past it, then fills
        // the hole so the slots stay dense. A new end node keeps its stale outer link, because the
        // ends are reached through first and last rather than through links.
        int value = nodes[nodeOffset];
        if ( count != 1 )
        {
            // lastOffset is the highest occupied slot, the one that gets moved; firstOffset and
            // secOffset hold the chain's ends after the detach step, which the relinking below
            // compares against.
            int lastOffset = ( count - 1 ) * sizePerNode;
            int firstOffset = first * sizePerNode;
            int secOffset = last * sizePerNode;
            if ( nodeOffset == firstOffset )
            {
                firstOffset = nodes[nodeOffset + next];
                first = firstOffset / sizePerNode;
            }
            else if ( nodeOffset == secOffset )
            {
                secOffset = nodes[nodeOffset + prev];
                last = secOffset / sizePerNode;
            }
            else
            {
                nodes[( nodes[nodeOffset + prev] ) + next] = nodes[nodeOffset
                        + next];
                nodes[( nodes[nodeOffset + next] ) + prev] = nodes[nodeOffset
                        + prev];
            }
            // The moved node's neighbours still point at its old offset, so each link that pointed
            // there is redirected. An end node has one neighbour to fix, and a lone remaining node
            // becomes both first and last.
            if ( nodeOffset != lastOffset )
            {
                nodes[nodeOffset] = nodes[lastOffset];
                nodes[nodeOffset + prev] = nodes[lastOffset + prev];
                nodes[nodeOffset + next] = nodes[lastOffset + next];
                if ( ( lastOffset == firstOffset ) && ( lastOffset != secOffset ) )
                {
                    nodes[( nodes[nodeOffset + next] ) + prev] = nodeOffset;
                    first = nodeOffset / sizePerNode;
                }
                else if ( ( lastOffset == secOffset )
                        && ( lastOffset != firstOffset ) )
                {
                    nodes[( nodes[nodeOffset + prev] ) + next] = nodeOffset;
                    last = nodeOffset / sizePerNode;
                }
                else if ( lastOffset == firstOffset && lastOffset == secOffset )
                {
                    first = last = nodeOffset / sizePerNode;
                }
                else
                {
                    nodes[( nodes[nodeOffset + next] ) + prev] = nodeOffset;
                    nodes[( nodes[nodeOffset + prev] ) + next] = nodeOffset;
                }
            }
        }
        count--;
        return value;
    }

    /**
     * Adds room for capacityIncrement more nodes. Stored offsets stay valid because the old
     * contents are copied to the same positions.
     */
    private void grow( )
    {
        int[] nodeCopy = nodes;
        nodes = new int[nodeCopy.length + capacityIncrement * sizePerNode];
        System.arraycopy( nodeCopy, 0, nodes, 0, nodeCopy.length );
    }

    /**
     * Follows next links index times from first, so index 0 gives the first node's offset.
     */
    private int nodeOffsetAt( int index )
    {
        int offset = first * sizePerNode;
        for ( int i = 0 ; i < index ; i++ )
        {
            offset = nodes[offset + next];
        }
        return offset;
    }

    private int indexOf( int obj )
    {
        int index = -1;
        for ( int i = 0 ; i < count * sizePerNode ; i += sizePerNode )
        {
            if ( nodes[i] == obj )
            {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns the values in chain order, unlike toString, which prints slots in storage order as
     * [slot,value,prev offset,next offset].
     */
    public int[] elements( )
    {
        int[] elements = new int[count];
        int offset = first * sizePerNode;
        for ( int i = 0 ; i < count ; i++ )
        {
            elements[( i )] = nodes[offset];
            offset = nodes[offset + next];
        }
        return elements;
    }

    public String toString( )
    {
        String str = "";
        int offset = first;
        for ( int i = 0 ; i < count ; i++ )
        {
            offset = i * sizePerNode;
            str += "[" + i + "," + nodes[offset] + "," + nodes[offset + prev]
                    + "," + nodes[offset + next] + "]";
        }
        return str;
    }
}
