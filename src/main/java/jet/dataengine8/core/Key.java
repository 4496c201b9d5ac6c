/*
 * A composite sort key: an array of values compared column by column, with each column's direction
 * taken from a mode array.
 */
package jet.dataengine8.core;

import jet.connect.DbValue;

class Key
{
    boolean avaFlag;
    DbValue[] values;

    Key( )
    {
        avaFlag = false;
    }

    Key( DbValue[] values )
    {
        avaFlag = false;
        this.values = values;
    }

    /**
     * Compares column by column and returns at the first difference. A true mode keeps the natural
     * order and false reverses it. For example, 3 against 5 gives -1 in ascending mode and 1 in
     * descending mode. Both keys and the mode array must cover at least this key's length. Only
     * compareTo results of exactly -1 or 1 count as differences.
     */
    int compare( Key key, boolean[] mode )
    {
        for ( int k = 0; k < values.length; k++ )
        {
            int result = values[k].compareTo( key.values[k] );

            if ( result == -1 )
            {
                return mode[k] ? -1 : 1;
            }
            if ( result == 1 )
            {
                return mode[k] ? 1 : -1;
            }
        }

        return 0;
    }
}
