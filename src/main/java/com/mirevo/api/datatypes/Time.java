package com.mirevo.api.datatypes;

import jet.dataengine.api.DSException;

/**
 * Contract for a time-of-day value held as a long time; unlike Date, valueOf returns a Time rather
 * than changing this one.
 */
public interface Time extends Comparable {
   Time valueOf(String value) throws DSException;

   String toString();

   void setTime(long time) throws DSException;

   long getTime();

   boolean equals(Time time);

   boolean equals(Object obj);

   boolean before(Time time);

   boolean after(Time time);

   int hashCode();
}
