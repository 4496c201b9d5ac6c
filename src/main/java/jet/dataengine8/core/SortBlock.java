/*
 * A fixed-capacity sorted run of up to 512 keys that belongs to one index node and is linked to
 * its neighbouring blocks. Keys are inserted at a position found by a binary search that places
 * equal keys after existing ones. A full block splits into two halves of 256. Whenever the last
 * key changes, the parent index node is told, so its cached keys stay current.
 */
package jet.dataengine8.core;

class SortBlock
{
    int length;
    boolean[] mode;

    /**
     * Room for 512 keys; only the first length entries are in use.
     */
    Key[] keys = new Key[ 512 ];

    SortBlock prev;
    SortBlock next;

    IndexNode parent;

    SortBlock( boolean[] mode )
    {
        this.mode = mode;
    }

    void insert( Key key, int index )
    {
        // The index may equal length, which appends, but may not pass it.
        if ( index < 0 || index > length || index > 512 )
        {
            throw new IndexOutOfBoundsException( "Index " + index
                    + " out of bound " + length );
        }

        // Only an append changes the last key, so only then does the parent need to refresh its
        // copy.
        boolean flag = false;
        if ( index != length )
        {
            System.arraycopy( keys, index, keys, index + 1, length - index );
        }
        else
        {
            flag = true;
        }

        keys[index] = key;
        length++;

        if ( flag && parent != null )
        {
            parent.update( this );
        }
    }

    /**
     * Returns null unless exactly full. Otherwise the upper 256 keys move to a new block linked
     * right after this one, and the parent is updated because this block's last key is now the one
     * at position 255.
     */
    SortBlock split( )
    {
        if ( length != 512 )
        {
            return null;
        }

        SortBlock block = new SortBlock( mode );

        length = 256;
        block.length = length;

        System.arraycopy( keys, length, block.keys, 0, length );

        block.next = next;

        block.prev = this;

        if ( next != null )
        {
            next.prev = block;
        }

        next = block;

        if ( parent != null )
        {
            parent.update( this );
        }

        return block;
    }

    boolean isFull( )
    {
        return length == 512;
    }

    /**
     * Returns the slot after any keys equal to the given key, so equal keys keep their insertion
     * order. The block must hold at least one key, because keys[0] is read first. For example,
     * with keys 1, 3, 3, 5 in ascending order, the key 3 matches at 1, the scan moves past 2, and
     * the result is 3.
     */
    int getIndex( final Key key )
    {
        int index = 0;
        int low = 0;
        int high = length - 1;

        if ( key.compare( keys[0], mode ) == -1 )
        {
            return 0;
        }

        while ( low <= high )
        {
            int lresult = key.compare( keys[low], mode );
            if ( lresult == -1 )
            {
                return low;
            }

            lresult = key.compare( keys[high], mode );
            // A key equal to or after the last key in the current range goes right after it.
            if ( lresult == 1 || lresult == 0 )
            {
                return high + 1;
            }

            index = ( low + high ) / 2;

            int result = key.compare( keys[index], mode );

            switch ( result )
            {
                case -1:
                    high = --index;
                    break;
                case 1:
                    low = ++index;
                    break;
                default:
                // On an equal match, the scan moves forward past every equal key before returning.
                while ( ++index < length
                        && key.compare( keys[index], mode ) == 0 );

                    return index;
            }
        }

        return index;
    }
}
