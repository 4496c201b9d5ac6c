/*
 * A wrapper around a single value with a flag that, once set to true, stays true.
 */
package jet.dataengine8.core;

import jet.connect.DbValue;

class SdNode
{
    DbValue val;
    boolean avlFlag;

    SdNode( DbValue val, boolean flag )
    {
        this.val = val;
        avlFlag = flag;
    }

    int compare( DbValue dbv )
    {
        return val.compareTo( dbv );
    }

    void updateFlag( boolean flag )
    {
        // Merges by OR, so passing false never clears a flag that is already true.
        avlFlag = avlFlag || flag;
    }
}
