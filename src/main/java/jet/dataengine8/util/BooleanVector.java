package jet.dataengine8.util;

import java.util.NoSuchElementException;

/**
 * Growable boolean array in the style of java.util.Vector. Slots at or past elementCount are not
 * cleared and may hold stale values. size, capacity, isEmpty and getAllElements take no lock.
 */
public class BooleanVector
{
	/**
	 * The buffer where BooleanVector components are stored.
	 * When a BooleanVector is created, its buffer is allocated to the specified
	 * initial capacity. As elements are added to a BooleanVector,
	 * the component buffer grows as necessary to store all of its components.
	 */
	protected boolean elementData[];

	/**
	 * Number of components in the array.
	 * Examples: <br>
	 * An empty array has elementCount equal to 0.<br>
	 * A BooleanVector with only one boolean element has
	 * elementCount equal to 1.
	 */
	protected int elementCount;

	/**
	 * When capacityIncrement is positive, it
	 * specifies the amount by which the capacity of a BooleanVector is
	 * automatically incremented when its size exceeds its capacity.
	 *	See ensureCapacity for details.
	 */
	protected int capacityIncrement;

	/**
	 * Creates a BooleanVector
	 * with the specified capacity and capacity increment.
	 * @param  initialCapacity	the initial amount of buffer
	 *								space allocated at the BooleanVector's creation.
	 * @param  capacityIncrement	if positive, then
	 *								increment the capacity by this amount each time
	 *								the capacity is exceeded; otherwise double
	 *								the capacity each time it is exceeded.
	 */
	public BooleanVector(int initialCapacity, int capacityIncrement)
	{
		// A negative capacity throws NegativeArraySizeException. Capacity 0 still grows: doubling
		// 0 gives 0, so ensureCapacity falls back to the requested size.
		elementData = new boolean[initialCapacity];
		this.capacityIncrement = capacityIncrement;
	}

	/**
	 * Creates a BooleanVector
	 * with the specified capacity and with the
	 * capacityIncrement set to zero.
	 * This implies that the buffer capacity will be
	 * doubled at each expansion.
	 *
	 * @param  initialCapacity	the initial amount of buffer
	 *								space allocated at the BooleanVector's creation.
	 */
	public BooleanVector(int initialCapacity)
	{
		this(initialCapacity, 0);
	}

	/**
	 * Creates an empty BooleanVector.
	 * The array created has an initial buffer capacity of 10, and
	 * a capacityIncrement of 0, so the buffer capacity will be
	 * doubled at each expansion.<br>
	 * An empty BooleanVector has elementCount equal to 0.<br>
	 * A BooleanVector with only one boolean element has
	 * elementCount equal to 1.<br>
	 */
	public BooleanVector()
	{
		this(10);
	}

	/**
	 * Copies buffer to <B>boolean arrays</B>. The array must be large enough to
	 * hold all the elements in this BooleanVector.
	 */
	public final synchronized void copyInto( boolean a[] )
	{
		// Only the first elementCount values are copied. A too-short array fails on the first
		// write, which is made at the highest index, so nothing is copied.
		int elementCount = this.elementCount;
		while( elementCount-- > 0 )
		{
			a[elementCount] = elementData[elementCount];
		}
	}

	/**
	 * Trims the buffer's capacity to the
	 * size of the BooleanVector.
	 * 
	 */
	public final synchronized void trimToSize()
	{
		// Afterwards capacity equals size; a trimmed empty vector has capacity 0 and regrows to 1,
		// 2, 4 when doubling.
		int oldCapacity = elementData.length;
		if( elementCount < oldCapacity )
		{
			boolean oldData[] = elementData;
			elementData = new boolean[elementCount];
			System.arraycopy( oldData, 0, elementData, 0, elementCount );
		}
	}

	/**
	 * Ensures that the buffer has at least the specified capacity.
     * If the capacityIncrement is positive, then the capacity
	 * will increase by the capacityIncrement. Else it will double the old capacity.
	 * @param  minCapacity	the desired minimum capacity of the buffer.
	 */
	public final synchronized void ensureCapacity( int minCapacity )
	{
		// Example: capacity 10, increment 0, minCapacity 11 gives 20; increment 5 gives 15;
		// minCapacity 30 gives 30 either way. Only the live elementCount values are carried over.
		// If doubling overflows to a negative value, minCapacity is used instead.
		int oldCapacity = elementData.length;
		if( minCapacity > oldCapacity )
		{
			boolean oldData[] = elementData;
			int newCapacity = (capacityIncrement > 0) ?
					(oldCapacity + capacityIncrement ) : (oldCapacity * 2);
			if( newCapacity < minCapacity )
			{
				newCapacity = minCapacity;
			}

			elementData = new boolean[newCapacity];
			System.arraycopy( oldData, 0, elementData, 0, elementCount );
		}
	}

	/**
	 * Sets the size of the BooleanVector.
	 * If the new size is greater than the current size,
	 * then the buffer's capacity increases by <b>ensureCapacity(int)</b>
	 * as neccessary to set the size
	 * of the BooleanVector to the new size.<br>
	 * If the new size is smaller than the current size,
	 * then all elements which occur at indeces greater
	 * or equal to newSize are discarded; the capacity remains unchanged.
	 * @param newSize	the new size of this BooleanVector
	 * @see	#ensureCapacity(int)
	 */
	public final synchronized void setSize( int newSize )
	{
		// Slots exposed by growing are not reset: they hold false if never written, or whatever an
		// earlier shrink or removal left behind.
		if( newSize > elementCount )
			ensureCapacity( newSize );
		elementCount = newSize;
	}

	/**
	 * Returns the current capacity of this BooleanVector's buffer.
	 * @return	the current capacity (i.e., the length) of buffer of this BooleanVector.
	 */
	public final int capacity()
	{
		return elementData.length;
	}

	/**
	 * Returns the number of elements in this BooleanVector.
	 * @return	the number of elements in this BooleanVector.
	 */
	public final int size()
	{
		return elementCount;
	}

	/**
	 * Tests if this BooleanVector has no elements.
	 * @return  <code>true</code> if this BooleanVector has no elements;
	 *			<code>false</code> otherwise.
	 */
	public final boolean isEmpty()
	{
		return elementCount == 0;
	}

	/**
	 * Tests if the specified value is a component of this BooleanVector.
	 * @param elem   an element.
	 * @return  <code>true</code> if elem is a component of this BooleanVector;
	 *			<code>false</code> otherwise.
	 */
	public final boolean contains( boolean elem )
	{
		return indexOf( elem, 0 ) >= 0;
	}

	/**
	 * Returns the index in this BooleanVector of the first occurrence of the
	 * specified boolean value, searching from index 0.
	 *
	 * @param   elem   a boolean.
	 * @return  the index of the first occurrence of the argument in this BooleanVector,
	 *				or -1 if it is not found.
	 */
	public final int indexOf( boolean elem )
	{
		return indexOf( elem, 0 );
	}

	/**
	 * Returns the index in this BooleanVector of the first occurrence of the
	 * specified boolean value, searching from index.
	 *
	 * @param   elem  a boolean.
	 * @param   index	the index to start searching from.
	 * @return  the index of the first occurrence of the argument in
	 *				this BooleanVector, or -1 if it is not found.
	 */
	public final synchronized int indexOf( boolean elem, int index )
	{
		// A start index past the end returns -1; a negative one throws from the array access.
		for( int i = index; i < elementCount; i++ )
		{
			if( (elem == elementData[i]) )
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the index in this BooleanVector of the last occurrence of the
	 * specified boolean value, searching backwards from the last element.
	 *
	 * @param   elem  a boolean.
	 * @return  the index of the last occurrence of the argument in this BooleanVector,
	 *				or -1 if it is not found.
	 */
	public final int lastIndexOf( boolean elem )
	{
		return lastIndexOf( elem, elementCount - 1 );
	}

	/**
	 * Returns the index in this BooleanVector of the last occurrence of the
	 * specified boolean value, searching backwards from index.
	 *
	 * @param   elem  a boolean.
	 * @param   index	the index to start searching from.
	 * @return  the index of the last occurrence of the argument in
	 *				this BooleanVector, or -1 if it is not found.
	 * @exception ArrayIndexOutOfBoundsException if the index
	 *			specified is not less than the size of this BooleanVector
	 */
	public final synchronized int lastIndexOf( boolean elem, int index )
	{
		// A negative index is not rejected; the loop simply does not run and -1 is returned, which
		// also covers an empty vector.
		if( index >= elementCount )
			throw new ArrayIndexOutOfBoundsException( index + " >= " + elementCount );

		for( int i = index; i >= 0; i-- )
		{
			if( (elem == elementData[i]) )
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Return an element in this BooleanVector.
     * @param	index	index of the element wanted
	 * @return	element whose index is the specified index in this BooleanVector
	 * @exception ArrayIndexOutOfBoundsException 
	 *		if the specified index is negative or not less than the size of this BooleanVector
	 */
	public final synchronized boolean elementAt( int index )
	{
		// Only the upper bound is tested here; a negative index reaches the array access, whose
		// exception is replaced by one reporting the index as below 0.
		if( index >= elementCount )
		{
			throw new ArrayIndexOutOfBoundsException( index + " >= " + elementCount );
		}

		try
		{
			return elementData[index];
		}
		catch( ArrayIndexOutOfBoundsException e )
		{
			throw new ArrayIndexOutOfBoundsException( index + " < 0" );
		}
	}

	/**
	 * Returns the first component (the item at index <tt>0</tt>) of
	 * this BooleanVector.
	 *
	 * @return  the first component of this BooleanVector.
	 * @exception		NoSuchElementException if this BooleanVector has no elements.
	 */
	public final synchronized boolean firstElement()
	{
		if( elementCount == 0 )
			throw new NoSuchElementException();
		return elementData[0];
	}

	/**
	 * Returns the last component of the BooleanVector.
	 *
	 * @return  the last component of the BooleanVector.
	 * @exception		NoSuchElementException if this BooleanVector is empty
	 */
	public final synchronized boolean lastElement()
	{
		if( elementCount == 0 )
			throw new NoSuchElementException();
		return elementData[elementCount - 1];
	}

	/**
	 * Sets the specified element of this BooleanVector to the
	 * specified value. The previous element at that position is discarded.
	 *
	 * @param   elem  value to what the element is to be set.
	 * @param   index		specified location
	 * @exception	ArrayIndexOutOfBoundsException 
	 *		if the index specified is not less than the size of this BooleanVector
	 */
	public final synchronized void setElementAt( boolean elem, int index )
	{
		// Negative indexes are not checked here and fail at the array write.
		if( index >= elementCount )
			throw new ArrayIndexOutOfBoundsException( index + " >= " + elementCount );
		elementData[index] = elem;
	}

	/**
	 * Deletes a single element at the specified index
	 * from the BooleanVector. Each component in this BooleanVector with an
	 * index greater than the specified <code>index</code> is shifted downward
	 * to have an index one smaller than the value it had previously; the
	 * buffer length does not change.
	 *
	 * @param   index		the index of the element to remove
	 * @exception		ArrayIndexOutOfBoundsException 
	 *				if the index specified is negative or not less than the size of this BooleanVector
	 */
	public final synchronized void removeElementAt( int index )
	{
		if( index >= elementCount )
			throw new ArrayIndexOutOfBoundsException( index + " >= " + elementCount );
		else if( index < 0 )
			throw new ArrayIndexOutOfBoundsException( index );
		// j counts the elements after index: with 5 elements and index 1, elements 2 to 4 move
		// down one. The old last slot keeps its value.
		int j = elementCount - index - 1;
		if( j > 0 )
		{
			System.arraycopy( elementData, index + 1, elementData, index, j );
		}
		elementCount--;
	}

	/**
	 * Inserts the specified value as a component in this BooleanVector at the specified
	 * <code>index</code>. Each component in this BooleanVector with
	 * an index greater or equal to the specified <code>index</code> is
	 * shifted upward to have an index one greater than the value it had previously.
	 *
	 * @param   elem  value that is to be inserted
	 * @param   index   location where the value is to be inserted
	 * @exception	ArrayIndexOutOfBoundsException 
	 *		if the index specified is greater than the size of this BooleanVector
	 */
	public final synchronized void insertElementAt( boolean elem, int index )
	{
		// An index equal to elementCount appends. A negative index passes this check and fails in
		// System.arraycopy, after capacity may already have grown.
		if( index >= elementCount + 1 )
			throw new ArrayIndexOutOfBoundsException( index + " > " + elementCount );
		// Capacity must be ensured before the shift, which writes into slot elementCount.
		ensureCapacity( elementCount + 1 );
		System.arraycopy( elementData, index, elementData, index + 1, elementCount - index );
		elementData[index] = elem;
		elementCount++;
	}

	/**
	 * Adds the specified element as the last element of this BooleanVector.
	 * @param   elem  value that is to be appended towards the end of this BooleanVector
	 */
	public final synchronized void addElement( boolean elem )
	{
		// Capacity is ensured first because the write goes to slot elementCount, which may lie
		// past the buffer.
		ensureCapacity( elementCount + 1 );
		elementData[elementCount++] = elem;
	}

	/**
	 * deletes the first occurrence of the specified value from the
	 * BooleanVector. in case the BooleanVector does not contain such an element,
	 * <B>false</B> gets returned
	 * @param  elem is the element to be removed
	 *
	 * @return			<code>true</code> if the value is found and is removed;
	 *					<code>false</code> otherwise
	 */
	public final synchronized boolean removeElement( boolean elem )
	{
		int i;
		i = indexOf( elem );

		if( i >= 0 )
		{
			removeElementAt( i );
			return true;
		}

		return false;
	}

	/**
	 * Removes all components from this BooleanVector and sets its size to zero.
	 */
	public final synchronized void removeAllElements()
	{
		// Drops the buffer entirely, so capacity becomes 0 and the growth rule restarts from there
		// on the next add.
		elementData = new boolean[0];
		elementCount = 0;
	}
	
	/**
	 * Returns the live buffer, not a copy, including unused slots past size(); writes through it
	 * change this vector.
	 */
	public boolean[] getAllElements(){
		return this.elementData;
	}

	/**
	 * Returns a string representation of this <tt>BooleanVector</tt>.  The
	 * string representation consists of a list of the BooleanVector's elements,
	 * enclosed in square brackets (<tt>"[]"</tt>).  Adjacent elements
	 * are separated by the characters <tt>", "</tt> (comma plus space).
	 *
	 * @return  a string representation of this <tt>BooleanVector</tt>.
	 */
	@Override
	public final synchronized String toString()
	{
		int max = size() - 1;
		StringBuffer buf = new StringBuffer();

		buf.append( "[" );
		for( int i = 0; i <= max; i++ )
		{
			buf.append( elementAt( i ) );
			if( i < max )
				buf.append( ", " );
		}
		buf.append( "]" );
		return buf.toString();
	}


	/**
	 * Trims the buffer to the size of this BooleanVector and returns it,
	 * holding all of the elements in the correct order.
	 *
	 * @return  an array containing all of the elements in this BooleanVector in the
	 *		correct order.
	 */

	public final synchronized boolean[] toArray()
	{
		// Returns the internal buffer itself after trimming. Because capacity now equals size, the
		// next add allocates a new buffer and the returned array stops tracking this vector.
		trimToSize();
		return elementData;
	}

	/**
	 * Returns a clone of this BooleanVector. The copy will contain a copy of
	 * the internal data array, not a reference to the original
	 * internal data array of this BooleanVector object.
	 */
	@Override
	public synchronized Object clone()
	{
		// The clone's capacity is exactly elementCount, so a clone of an empty vector starts at
		// capacity 0.
		BooleanVector v = new BooleanVector( elementCount, capacityIncrement );

		System.arraycopy( elementData, 0, v.elementData, 0, elementCount );
		v.elementCount = elementCount;
		return v;
	}

	/**
	 * With unique true a value is skipped if this vector already holds it, so at most one true and
	 * one false are added.
	 */
	public synchronized void addElements(BooleanVector vector,boolean unique){
		boolean elementDataAdd[] = vector.elementData;
		for(int i=0,n=vector.elementCount;i<n;i++){
			boolean datum =vector.elementAt(i);
			if(unique&&!this.contains(datum)){
				addElement(datum);
			}else if(!unique){
				addElement(datum);
			}
		}
	}
}
