/*
 * Keeps a growable list of primitive booleans in an array whose length is the capacity; only the
 * first elementCount slots are in use. On growth, a positive capacityIncrement adds that many
 * slots and zero doubles the capacity; either result is raised to the requested minimum if it
 * falls short. Most methods synchronize on the instance, but capacity, size and isEmpty read
 * fields without locking.
 */
package com.mirevo.dataservice.util;

import java.util.NoSuchElementException;

public class BooleanVector
{
    protected boolean[] elementData;

    /**
     * Number of slots in use. Slots from here to the end of the array are slack and may hold stale
     * values.
     */
    protected int elementCount;

    /**
     * Zero or less means the capacity doubles on growth.
     */
    protected int capacityIncrement;

    public BooleanVector(int initialCapacity, int capacityIncrement)
    {
        super();
        this.elementData = new boolean[initialCapacity];
        this.capacityIncrement = capacityIncrement;
    }

    public BooleanVector(int initialCapacity)
    {
        this(initialCapacity, 0);
    }

    public BooleanVector()
    {
        this(10);
    }

    /**
     * Copies from the last used slot down to slot 0. anArray must hold at least size() entries.
     */
    public final synchronized void copyInto(boolean[] anArray)
    {
        int i = elementCount;
        while(i-- > 0)
            anArray[i] = elementData[i];
    }

    public final synchronized void trimToSize()
    {
        int oldCapacity = elementData.length;
        if(elementCount < oldCapacity)
        {
            boolean[] oldData = elementData;
            elementData = new boolean[elementCount];
            System.arraycopy(oldData, 0, elementData, 0, elementCount);
        }
    }

    /**
     * Example: a capacity of 10 that needs 11 grows to 20 with increment 0, or to 15 with
     * increment 5. A capacity of 0 doubles to 0, so the minimum is used instead; after
     * removeAllElements, the next add allocates one slot. Only the used slots are copied into the
     * new array.
     */
    public final synchronized void ensureCapacity(int minCapacity)
    {
        int oldCapacity = elementData.length;
        if(minCapacity > oldCapacity)
        {
            boolean[] oldData = elementData;
            int newCapacity = capacityIncrement > 0 ? oldCapacity + capacityIncrement : oldCapacity * 2;
            if(newCapacity < minCapacity)
                newCapacity = minCapacity;
            elementData = new boolean[newCapacity];
            System.arraycopy(oldData, 0, elementData, 0, elementCount);
        }
    }

    /**
     * Shrinking only lowers elementCount and leaves the old values in the array. Growing back
     * within the capacity exposes those old values, while the slots of a newly allocated array
     * start false.
     */
    public final synchronized void setSize(int newSize)
    {
        if(newSize > elementCount)
            ensureCapacity(newSize);
        elementCount = newSize;
    }

    public final int capacity()
    {
        return elementData.length;
    }

    public final int size()
    {
        return elementCount;
    }

    public final boolean isEmpty()
    {
        return elementCount == 0;
    }

    public final boolean contains(boolean elem)
    {
        return indexOf(elem, 0) >= 0;
    }

    public final int indexOf(boolean elem)
    {
        return indexOf(elem, 0);
    }

    /**
     * Scanning starts at index. A negative index throws ArrayIndexOutOfBoundsException from the
     * array access, and an index at or past the size returns -1.
     */
    public final synchronized int indexOf(boolean elem, int index)
    {
        for(int i = index; i < elementCount; i++)
            if(elem == elementData[i])
                return i;

        return -1;
    }

    /**
     * On an empty vector the start index is -1, so the loop does not run and -1 is returned.
     */
    public final int lastIndexOf(boolean elem)
    {
        return lastIndexOf(elem, elementCount - 1);
    }

    public final synchronized int lastIndexOf(boolean elem, int index)
    {
        if(index >= elementCount)
            throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
        for(int i = index; i >= 0; i--)
            if(elem == elementData[i])
                return i;

        return -1;
    }

    /**
     * Indices at or beyond the size are rejected explicitly. A negative index fails the array
     * access and is rethrown with a "< 0" message.
     */
    public final synchronized boolean elementAt(int index)
    {
        if(index >= elementCount)
            throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
        try
        {
            return elementData[index];
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            throw new ArrayIndexOutOfBoundsException(index + " < 0");
        }
    }

    public final synchronized boolean firstElement()
    {
        if(elementCount == 0)
            throw new NoSuchElementException();
        else
            return elementData[0];
    }

    public final synchronized boolean lastElement()
    {
        if(elementCount == 0)
            throw new NoSuchElementException();
        else
            return elementData[elementCount - 1];
    }

    public final synchronized void setElementAt(boolean obj, int index)
    {
        if(index >= elementCount)
            throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
        elementData[index] = obj;
    }

    /**
     * Shifts the tail left over the removed slot. Example: with size 5, removing index 1 gives j =
     * 3 and moves slots 2 to 4 into 1 to 3. The old last slot keeps its value but is no longer
     * counted.
     */
    public final synchronized void removeElementAt(int index)
    {
        if(index >= elementCount)
            throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
        else if(index < 0)
            throw new ArrayIndexOutOfBoundsException(index);
        int j = elementCount - index - 1;
        if(j > 0)
            System.arraycopy(elementData, index + 1, elementData, index, j);
        elementCount--;
    }

    /**
     * An index equal to the size appends. Otherwise the tail from index onward is shifted right by
     * one before the new value is written.
     */
    public final synchronized void insertElementAt(boolean obj, int index)
    {
        if(index >= elementCount + 1)
            throw new ArrayIndexOutOfBoundsException(index + " > " + elementCount);
        ensureCapacity(elementCount + 1);
        System.arraycopy(elementData, index, elementData, index + 1, elementCount - index);
        elementData[index] = obj;
        elementCount++;
    }

    public final synchronized void addElement(boolean obj)
    {
        ensureCapacity(elementCount + 1);
        elementData[elementCount++] = obj;
    }

    public final synchronized boolean removeElement(boolean obj)
    {
        int i = indexOf(obj);
        if(i >= 0)
        {
            removeElementAt(i);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Replaces the array with an empty one, leaving capacity 0 rather than keeping the old
     * storage.
     */
    public final synchronized void removeAllElements()
    {
        elementData = new boolean[0];
        elementCount = 0;
    }

    /**
     * Returns the backing array itself. Its length is the capacity, not the size, and slots past
     * size() are slack.
     */
    public boolean[] getAllElements()
    {
        return elementData;
    }

    /**
     * Produces text in the form "[true, false]", or "[]" when the vector is empty.
     */
    @Override
    public final synchronized String toString()
    {
        int maxIndex = size() - 1;
        StringBuffer rtrnString = new StringBuffer();
        rtrnString.append("[");
        for(int i = 0; i <= maxIndex; i++)
        {
            rtrnString.append(elementAt(i));
            if(i < maxIndex)
                rtrnString.append(", ");
        }

        rtrnString.append("]");
        return rtrnString.toString();
    }

    /**
     * Trims first so the returned array's length equals the size. It is still the backing array,
     * so setElementAt writes into it until a later growth reallocates.
     */
    public final synchronized boolean[] toArray()
    {
        trimToSize();
        return elementData;
    }

    /**
     * The copy has its own array, a capacity exactly equal to the current size, and the same
     * increment.
     */
    @Override
    public synchronized Object clone()
    {
        BooleanVector clonedVector = new BooleanVector(elementCount, capacityIncrement);
        System.arraycopy(elementData, 0, clonedVector.elementData, 0, elementCount);
        clonedVector.elementCount = elementCount;
        return clonedVector;
    }

    /**
     * With unique set, a value is added only if this vector does not already hold it. So at most
     * one true and one false are added, and duplicates already present stay. The count is read
     * once, so passing this vector itself without unique doubles its contents and then stops.
     */
    public synchronized void addElements(BooleanVector vector, boolean unique)
    {
        boolean[] elements = vector.elementData;
        for(int i = 0, n = vector.elementCount; i < n; i++)
        {
            boolean element = vector.elementAt(i);
            if(unique && !contains(element))
                addElement(element);
            else
            if(!unique)
                addElement(element);
        }

    }
}
