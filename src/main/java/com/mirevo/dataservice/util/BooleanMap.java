/*
 * Maps int keys to boolean values with two parallel vectors; the key and value at the same index
 * form one entry. Lookups scan linearly. putRelation appends without checking for an existing key,
 * so a key may occur more than once.
 */
package com.mirevo.dataservice.util;

import jet.util.IntVector;

public class BooleanMap
{

    IntVector keyVector;
    BooleanVector valueVector;

    public BooleanMap()
    {
        keyVector = new IntVector();
        valueVector = new BooleanVector();
    }

    /**
     * Appends to both vectors together so their indices stay aligned. Adding a key that is already
     * present creates a second entry instead of replacing the first.
     */
    public void putRelation(int key, boolean value)
    {
        keyVector.addElement(key);
        valueVector.addElement(value);
    }

    /**
     * A missing key also returns false, so use containsKey to tell an absent key from a stored
     * false.
     */
    public boolean getRelation(int key)
    {
        int index = keyVector.indexOf(key);
        if(index == -1)
            return false;
        return valueVector.elementAt(index);
    }

    public boolean contains(boolean value)
    {
        return valueVector.contains(value);
    }

    public boolean containsKey(int key)
    {
        return keyVector.contains(key);
    }

    /**
     * Returns the live vector. Adding or removing through it without the key vector breaks the
     * index pairing.
     */
    public BooleanVector valueVector()
    {
        return valueVector;
    }

    public IntVector keyVector()
    {
        return keyVector;
    }

    /**
     * Removes only the entry at the index keyVector.indexOf reports, so other entries for a
     * duplicate key remain.
     */
    public void removeByKey(int key)
    {
        int index = keyVector.indexOf(key);
        if(index > -1)
        {
            keyVector.removeElementAt(index);
            valueVector.removeElementAt(index);
        }
    }

    public void removeByValue(boolean value)
    {
        // Searches again from the start after each removal, because removing shifts later entries
        // down. The loop ends when no entry holds the value.
        for(int index = valueVector.indexOf(value); index > -1; index = valueVector.indexOf(value))
        {
            keyVector.removeElementAt(index);
            valueVector.removeElementAt(index);
        }

    }
}
