/*
 * Multi-column sort key built from an array of DbValue, compared column by column with a
 * per-column direction flag.
 */
package jet.dataengine.api.group;

import jet.connect.DbValue;

class Key
{
    DbValue[] values;


    Key()
    {
    }


    Key(DbValue[] values)
    {
        this.values = values;
    }


    /**
     * Returns the direction-adjusted result of the first column whose values differ, or 0 if every
     * column matches: a -1 or 1 from compareTo is kept when mode[i] is true and flipped when
     * false. E.g. with the first columns equal, the second comparing as -1 and mode {true, false},
     * the result is 1. The other key and mode need at least values.length entries.
     */
    int compare(Key o, boolean[] mode)
    {
        for (int i=0; i<values.length; i++)
        {
            int comp = values[i].compareTo(o.values[i]);

            if (comp != 0)
            {
                switch (comp)
                {
                    case -1:
                        return mode[i] ? -1 : 1;
                    case 1:
                        return mode[i] ? 1 : -1;
                }
            }
        }

        return 0;
    }
}
