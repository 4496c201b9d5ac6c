/*
 * Contract for a timestamp with a long time plus a separate nanosecond field; here setTime and
 * setNanos declare no DSException, while valueOf returns a new Timestamp.
 */
package com.mirevo.api.datatypes;

import jet.dataengine.api.DSException;

public interface Timestamp extends Comparable {
   void setTime(long time);

   Timestamp valueOf(String value) throws DSException;

   String toString();

   int getNanos();

   void setNanos(int nanos);

   boolean equals(Timestamp ts);

   boolean equals(Object obj);

   boolean before(Timestamp ts);

   boolean after(Timestamp ts);

   long getTime();

   int hashCode();
}
