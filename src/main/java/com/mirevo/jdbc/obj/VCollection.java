/*
 * Adapts a Vector to JCollection: size delegates to it, and each getIterator call returns a new
 * VIterator starting at index zero.
 */
package com.mirevo.jdbc.obj;

import java.util.Vector;

class VCollection implements JCollection
{
        Vector collection;

        VCollection(Vector c)
        {
                collection = c;
        }

        public int size()
        {
                return collection.size();
        }

        public JIterator getIterator()
        {
                return new VIterator(collection);
        }

        /**
         * A non-Vector argument throws ClassCastException.
         */
        public void setCollection(Object c)
        {
                collection = (Vector)c;
        }
}
