/*
 * Counts distinct values, intersects int and long arrays, and reverses int arrays; the counting
 * and intersection methods sort the arrays passed in, in place.
 */
package jet.dataengine8.util;

import java.util.Arrays;
import java.util.HashSet;

public class ArraysUtil {
	
	private static final int SEDU = 8;
	
	/**
	 * Distinctness follows equals and hashCode through a HashSet; all null elements together count
	 * as one value.
	 */
	public static int distinctCount(Object[] array)
	{
		HashSet set = new HashSet();
		for( int i = 0; i < array.length; i++ )
		{
			set.add( array[i] );
		}
		
		return set.size();
	}
	/**
	 * Sorts the first length entries in place and counts runs of equal neighbours. If length is
	 * shorter than the array, one is added for the untouched tail, e.g. {3,1,3,9} with length 3
	 * sorts to {1,3,3,9}, counts 2 and returns 3. A length of 0 on a non-empty array returns 2.
	 * The other primitive overloads follow the same scheme.
	 */
	public static int distinctCount( short array[], int length )
	{
		Arrays.sort( array, 0, length );
		int n = 1;
		short currn = array[0];
		for( int i = 1; i < length; i++ )
		{
			if( array[i] != currn )
			{
				n++;
				currn = array[i];
			}
		}
		
		return (( length == array.length ) ? n : n+1);
	}
	public static int distinctCount( int array[], int length )
	{
		Arrays.sort( array, 0, length );
		int n = 1;
		int currn = array[0];
		for( int i = 1; i < length; i++ )
		{
			if( array[i] != currn )
			{
				n++;
				currn = array[i];
			}
		}
		
		return (( length == array.length ) ? n : n+1);
	}
	
	public static int distinctCount( long array[], int length )
	{
		Arrays.sort( array, 0, length );
		int n = 1;
		long currn = array[0];
		for( int i = 1; i < length; i++ )
		{
			if( array[i] != currn )
			{
				n++;
				currn = array[i];
			}
		}
		
		return (( length == array.length ) ? n : n+1);
	}
	/**
	 * Since != is false for -0.0f and 0.0f, they count as one value, while each NaN differs from
	 * every other and counts separately.
	 */
	public static int distinctCount( float array[], int length )
	{
		Arrays.sort( array, 0, length );
		int n = 1;
		float currn = array[0];
		for( int i = 1; i < length; i++ )
		{
			if( array[i] != currn )
			{
				n++;
				currn = array[i];
			}
		}
		
		return (( length == array.length ) ? n : n+1);
	}
	public static int distinctCount( double array[], int length )
	{
		Arrays.sort( array, 0, length );
		int n = 1;
		double currn = array[0];
		for( int i = 1; i < length; i++ )
		{
			if( array[i] != currn )
			{
				n++;
				currn = array[i];
			}
		}
		
		return (( length == array.length ) ? n : n+1);
	}
	
	/**
	 * Returns the bare ratio without scaling by 100; a zero f2 gives infinity or NaN under
	 * floating-point rules.
	 */
	public static double percentage(double f1, double f2)
	{
		return (f1/f2);
		
	}
	
	
	/**
	 * Sorts both inputs in place, then advances whichever side holds the smaller value and keeps a
	 * value when both match, so duplicates pair off, e.g. {1,2,2,5} and {2,2,3} give {2,2}. The
	 * buffer has the size of the shorter array and is cut to the match count. The long overload
	 * works the same way.
	 */
	public static int[] intersection( int[] a, int[] b )
	{
		Arrays.sort( a );
		Arrays.sort( b );
		
		int ia = 0, ib = 0, ii = 0;
		int[] x = new int[Math.min( a.length, b.length )];
		while( ia < a.length && ib < b.length )
		{
			if( a[ia] < b[ib] )
				ia++;
			else if( a[ia] > b[ib] )
				ib++;
			else
				//equals
			{
				x[ii++] = a[ia];
				ia++;
				ib++;
			}
		}
		
		int[] x1 = new int[ii];
		System.arraycopy( x, 0, x1, 0, ii );
		return x1;
	}
	
	public static long[] intersection( long[] a, long[] b )
	{
		Arrays.sort( a );
		Arrays.sort( b );
		
		int ia = 0, ib = 0, ii = 0;
		long[] x = new long[Math.min( a.length, b.length )];
		while( ia < a.length && ib < b.length )
		{
			if( a[ia] < b[ib] )
				ia++;
			else if( a[ia] > b[ib] )
				ib++;
			else
				//equals
			{
				x[ii++] = a[ia];
				ia++;
				ib++;
			}
		}
		
		long[] x1 = new long[ii];
		System.arraycopy( x, 0, x1, 0, ii );
		return x1;
	}
	/**
	 * Swaps mirrored pairs up to the midpoint; with an odd length the middle element stays in
	 * place.
	 */
	public static void reverse(int[] source)
	{
		int mid = (source.length >> 1);
		for (int i = 0, j = source.length - 1; i < mid; i++, j--)
		{
			int temp = source[i];
			source[i] = source[j];
			source[j] = temp;
		}
	}
	
	/**
	 * Writes source reversed into the first source.length slots of dest; dest must be at least
	 * that long.
	 */
	public static void reverse(int[] source, int[] dest)
	{
		for(int i = 0, j = source.length - 1; i < source.length; i++, j--)
		{
			dest[j] = source[i];
		}
	}
}
