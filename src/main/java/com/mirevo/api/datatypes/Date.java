/*
 * Contract for a date value held as a long time, set directly or parsed from a string in place,
 * with before/after ordering and a time-zone accessor.
 */
package com.mirevo.api.datatypes;

import jet.dataengine.api.DSException;

public interface Date extends Comparable {
   void setTime(long time) throws DSException;

   void valueOf(String value) throws DSException;

   String toString();

   long getTime();

   boolean equals(Date date);

   boolean equals(Object obj);

   boolean before(Date date);

   boolean after(Date date);

   int hashCode();

   int getTz();
}
