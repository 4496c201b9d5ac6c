/*
 * Contract for an array value that gives its base type as a name and a code, and its elements
 * either whole or as a slice from an index and count, with or without a map.
 */
package com.mirevo.api.datatypes;

import java.util.Map;

import jet.dataengine.api.DSException;

public interface Array {
   String getBaseTypeName() throws DSException;

   int getBaseType() throws DSException;

   Object getArray() throws DSException;

   Object getArray(Map map) throws DSException;

   Object getArray(long index, int count) throws DSException;

   Object getArray(long index, int count, Map map) throws DSException;
}
