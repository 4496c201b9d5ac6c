package jet.dataengine8.util.dataswap;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Builds a sorted index for one column. Rows are grouped by key in a TreeMap, and each blockSize
 * rows are written as one sorted block to a VariableLengthDC. When there is more than one block,
 * the blocks are merged so each key appears once. Each stored entry is [ref count][refs...][key
 * bytes], with each int taking 4 bytes.
 */
class DataCacheIndexData
{
	private String name = null;
	private IIndexKeyMaker keyMaker = null;
	private VariableLengthDC vldc = null;
	private CacheAttributes attributes = null;
	private byte[] buffer = new byte[100]; // buffer for reading and writing vldc entries
	private Object[] results; // used while merging, holds the current entry of each block
	private int lastPutSize;
	private int keyCount = 0; // number of index keys flushed in the current block
	private int blockSize = 100000; // SIZE of one block
	private int blockCount = 0; // total number of blocks for this column
	private int[] blockKeyCounts; // number of keys in each block of this
	// column
	private int[] heap; // heap used for merge sort
	private boolean singleBlock; // true if all index keys are in single block
	boolean enabled = true;
	private int[] blockPositions;
	private TreeMap sortedResults;
	/**
	 * The sentinels are compared by identity only, so any new Object works. They must never be
	 * passed to the wrapped comparator.
	 */
	final static Object maxobject = new Object(); // used as flying max value
	final static Object minobject = new Object(); // used as flying min value
	// object reused when reading entries from vldc
	private DataResult currentResult;
	private MyCompKey keyComparator;

	private Comparator comparator;

	private class MyCompKey implements java.util.Comparator
	{
		Comparator com = null;

		MyCompKey( Comparator com )
		{
			this.com = com;
		}

		/**
		 * Sentinels are checked before the DataResult cast. Because o1 is checked first,
		 * compare(maxobject, minobject) returns 1.
		 */
		@Override
		public int compare( Object o1, Object o2 )
		{
			if ( o1 == maxobject )
				return 1;
			if ( o1 == minobject )
				return -1;
			if ( o2 == maxobject )
				return -1;
			if ( o2 == minobject )
				return 1;
			return com.compare( ( (DataResult) o1 ).IndexKey,
					( (DataResult) o2 ).IndexKey );
		}
	}

	/**
	 * One key with its refs. setRefSet does not update count, so entries read back from vldc are
	 * only used through getRefSet(false).
	 */
	class DataResult
	{
		/** Index key */
		Object IndexKey = null;
		/** Array of refs corresponding to the index */
		int[] data = new int[1];

		int count = 0;

		int ArrayLen = 1;

		/**
		 * @return the refs, prefixed by their count if includeCount is true
		 */
		int[] getRefSet( boolean includeCount )
		{
			int[] tmp = null;
			if ( includeCount )
			{
				tmp = new int[count + 1];
				tmp[0] = count;
				for ( int i = 1; i <= count; i++ )
					tmp[i] = data[i - 1];
				return tmp;
			}
			return data;
		}

		void addRefSet( int[] refs )
		{
			for ( int i : refs )
				addRefSet( i );
		}

		/**
		 * @param ref
		 *            the ref to add
		 */
		void addRefSet( int ref )
		{
			// The array grows by exactly one slot, so after a growth data.length equals count.
			if ( count >= ArrayLen )
			{
				ArrayLen = count + 1;
				int[] tmp = new int[ArrayLen];
				for ( int i = 0; i < count; i++ )
				{
					tmp[i] = data[i];
				}
				tmp[count++] = ref;
				data = tmp;
			}
			else
				data[count++] = ref;
		}

		/**
		 * @param refs
		 *            the refs to set
		 */
		void setRefSet( int[] refs )
		{
			data = refs;
		}

		void reset( )
		{
			IndexKey = null;
			data = new int[1];
			count = 0;
			ArrayLen = 1;
		}
	}

	DataCacheIndexData( int[] rowids, IIndexKeyMaker keyMaker,
			Comparator comparator, String name )
	{
		this.name = name;
		this.keyComparator = new MyCompKey( comparator );
		this.comparator = comparator;
		this.sortedResults = new TreeMap( comparator );
		this.keyMaker = keyMaker;
		this.attributes = new CacheAttributes( );
		attributes.setMemoryCacheSize( 150 );
		this.vldc = new VariableLengthDC( attributes );
		currentResult = new DataResult( );

		int blockCount1;

		// Ceiling division. For example, 250,000 rows give 3 blocks and 200,000 rows give 2.
		if ( rowids.length % blockSize != 0 )
			blockCount1 = rowids.length / blockSize + 1;
		else
			blockCount1 = rowids.length / blockSize;

		this.blockKeyCounts = new int[blockCount1];
		this.heap = new int[blockCount1];
		this.blockPositions = new int[blockCount1];

		// building index
		singleBlock = buildIndex( rowids );

		// A single block is already sorted with unique keys, so merging is only needed for two or
		// more blocks.
		if ( !singleBlock )
		{
			// initialize a new VariableLengthDC to hold merged data
			VariableLengthDC vldc1 = new VariableLengthDC( attributes );
			// merge all blocks of this column
			mergeBlocks( vldc1 );
			// close the vldc & assign the merged vldc to vldc
			vldc.close( );
			vldc = vldc1;
		}

		// free allocated space
		this.buffer = null;
		// These arrays are merge scratch state and are only used during construction.
		this.blockPositions = null;
		this.blockKeyCounts = null;
		this.results = null;
		this.heap = null;

	}

	// called from constructor; returns true if all index keys fit in a single
	// block
	private boolean buildIndex( int[] refs )
	{
		// References are row numbers 0 to refs.length-1; only the length of refs is read. An empty
		// array flushes nothing and returns true.
		TreeMap sortedResults = this.sortedResults;

		int eof;
		DataResult previous;
		// k is the exclusive end of the current block, and eof is min(k, refs.length). With
		// 250,000 rows the blocks are 0-99,999, 100,000-199,999 and 200,000-249,999.
		int k = blockSize;
		int j = 0;

		// loop to read user data once & sort into a TreeMap.
		// After each SIZE iterations, sorted data is flushed into vldc
		while ( true )
		{
			// check first if we read all data
			if ( k - refs.length > 0 )
				eof = refs.length;
			else
				eof = k;

			// read next SIZE rows of data or EOF
			for ( int i = j; i < eof; i++ )
			{
				// get index key
				keyMaker.setReference( i );

				// The lookup uses the map's comparator, so keys that compare equal share one entry
				// even when equals() would differ.
				previous = (DataResult) sortedResults.get( keyMaker
						.getIndexKey( ) );

				if ( previous == null )
				{
					// new key: store its refset in the map
					previous = new DataResult( );
					previous.IndexKey = keyMaker.getIndexKey( );
					previous.addRefSet( i );
					sortedResults.put( previous.IndexKey, previous );
				}
				else
				{
					// update refset to existing key
					previous.addRefSet( i );
				}
			}

			// reached EOF in the first block: everything fits in one block
			if ( eof == refs.length && blockCount == 0 )
			{
				flushMap( sortedResults, vldc );
				return true;
			}
			else
			{
				flushMap( sortedResults, vldc );
				// The per-block entry count is what lets mergeBlocks find where each block starts
				// and ends.
				blockKeyCounts[blockCount++] = keyCount;
				keyCount = 0;
			}

			// all rows of data copied
			if ( eof == refs.length )
				return false;

			j = eof;
			k += blockSize; // incr counter
		}
	}

	// end of buildIndex

	VariableLengthDC getVldc( )
	{
		return vldc;
	}

	Comparator getComparator( )
	{
		return comparator;
	}

	/**
	 * Get this instance's name.
	 * 
	 * @return name of this ColumnIndex
	 */
	String getName( )
	{
		return name;
	}

	/**
	 * @return the keyMaker
	 */
	IIndexKeyMaker getIndexKeyMaker( )
	{
		return keyMaker;
	}

	// Flushes the sorted tree map to vldc
	private void flushMap( TreeMap sortedResults, VariableLengthDC vldc )
	{
		Set set = sortedResults.entrySet( );
		Iterator i = set.iterator( );
		while ( i.hasNext( ) )
		{
			Map.Entry me = (Map.Entry) i.next( );
			writeEntry( vldc,
					me.getKey( ),
					( (DataResult) me.getValue( ) ).getRefSet( true ) );
			keyCount++;
		}
		sortedResults.clear( );
	}

	/**
	 * Writes an Index Entry to a given vldc out
	 * 
	 * @return position of the written entry in vldc
	 */
	private int writeEntry( VariableLengthDC vldc, Object value, int[] refs )
	{
		// Layout example: 3 refs give 16 bytes of ints (the count plus 3 refs), and the key bytes
		// start at offset 16. The buffer only grows and is reused for every entry.
		byte[] keyArray = keyMaker.convertIndexKeyToByteArray( value );

		// now convert integerArray to a byte array
		int integerArrayLen = refs.length * 4;
		int len = integerArrayLen + keyArray.length;
		if ( buffer.length < len )
			buffer = new byte[len];
		int c = 4;

		// c - 4 is 0, so the ints start at the beginning of the buffer.
		PoolTools.parseIntArrayToByteArray( refs, this.buffer, c - 4 );

		System.arraycopy( keyArray, 0, buffer, integerArrayLen, keyArray.length );
		return vldc.putBytes( buffer, 0, len );
	}

	/*
	 * Merges the sorted blocks stored in vldc into vldc1 using a heap over the
	 * current entry of each block. Refs of equal keys are combined into a single
	 * entry.
	 */
	private void mergeBlocks( VariableLengthDC vldc1 )
	{
		// set block position to start of each block of this column
		results = new Object[blockCount + 1];
		int[] blockStarts = new int[this.blockPositions.length];

		DataResult start;
		int skip = 1;
		int pointer = 0;
		// initially set all block positions to start of each block
		for ( int i = 0; i < blockCount; i++ )
		{
			if ( i == 0 )
			{
				// Positions are 1-based, and block i starts after the entries of all earlier
				// blocks. For key counts 5, 3, 4 the starts are 1, 6, 9.
				blockPositions[i] = pointer + skip;
				blockStarts[i] = pointer + skip;
			}
			else
			{
				pointer += blockKeyCounts[i - 1];
				blockPositions[i] = pointer + skip;
				blockStarts[i] = pointer + skip;
			}
			// load initial data from each block into indexData
			start = getIndexKey( blockPositions[i] );
			results[i] = start;

			// every IndexData obtain new object
			currentResult = new DataResult( );
		}

		// initialize an empty heap for this column
		initHeap( );

		DataResult low = new DataResult( );

		// low starts as a copy of the smallest entry across all blocks.
		low.IndexKey = ( (DataResult) results[heap[0]] ).IndexKey;
		low.addRefSet( ( (DataResult) results[heap[0]] ).getRefSet( false ) );

		// traverse till we reach max for this column
		while ( results[heap[0]] != maxobject )
		{
			// increment the block position
			blockPositions[heap[0]] += skip;

			// check if we reached end of this Block, if so,
			// mark as max for this column
			if ( ( blockPositions[heap[0]] - blockStarts[heap[0]] ) == blockKeyCounts[heap[0]] )
				results[heap[0]] = maxobject;
			// else load current block position contents
			else
			{
				// The winning block advances by one entry. Re-running adjust from its leaf then
				// brings the next smallest entry to heap[0]. The loop ends when every block has
				// been replaced by maxobject.
				currentResult = new DataResult( );
				start = getIndexKey( blockPositions[heap[0]] );
				results[heap[0]] = start;
			}

			// adjust all the nodes of this column
			adjust( heap[0] );

			// identical keys: add refs to the merged result
			if ( keyComparator.compare( low, results[heap[0]] ) == 0 )
				low.addRefSet( ( (DataResult) results[heap[0]] ).getRefSet( false ) );
			else
			{
				// key changed: write the merged result to vldc1
				lastPutSize = writeEntry( vldc1,
						low.IndexKey,
						low.getRefSet( true ) );
				// Comparing low with maxobject gives -1, so the last merged key is still written
				// when the final block runs out.
				low.reset( );
				// start a new merged result unless we point to maxobject
				if ( results[heap[0]] instanceof DataResult )
				{
					low.IndexKey = ( (DataResult) results[heap[0]] ).IndexKey;
					low.addRefSet( ( (DataResult) results[heap[0]] ).getRefSet( false ) );
				}

			}
		}
	}

	// adjust the heap using Index of current result object
	private void adjust( int index )
	{
		// Tournament over blockCount leaves, where the parent of leaf i is (i + blockCount) / 2.
		// Each node keeps the larger entry and passes the smaller one up, so heap[0] ends with the
		// block holding the smallest entry. With 4 blocks, leaf 1 plays at node 2 and then node 1.
		// mergeBlocks runs only with two or more blocks, so the loop always runs and heap[0] is
		// always set.
		int i = index;
		int pos = ( i + blockCount ) / 2;

		// traverse till we are not in root
		while ( pos > 0 )
		{
			if ( keyComparator.compare( results[i], results[heap[pos]] ) > 0 )
			{
				int temp = i;
				i = heap[pos];
				heap[pos] = temp;
			}
			pos = pos / 2;

			// update root
			heap[0] = i;
		}
	}

	// initialize complete heap
	private void initHeap( )
	{
		// initially we set last node to minObject
		results[blockCount] = minobject;

		// initialize complete heap array
		for ( int i = 0; i < blockCount; i++ )
		{
			heap[i] = blockCount;
		}

		// adjust the heap entries
		for ( int i = blockCount - 1; i >= 0; i-- )
		{
			adjust( i );
		}
	}

	private DataResult readResult( int valueLen )
	{
		// For example, 2 refs put the count at bytes 0-3 and the refs at 4-11, and the key fills
		// bytes 12 to valueLen.
		currentResult.reset( );
		// read the number of refs, then the refs
		int arrayLen = PoolTools.parseBytesToInt( buffer, 0 );
		int[] data = PoolTools.parseByteArrayToIntArray( buffer,
				4,
				arrayLen * 4 );

		// the rest of the entry is the index key
		Object o = keyMaker.convertByteArrayToIndexKey( buffer,
				4 + arrayLen * 4,
				valueLen - ( 4 + arrayLen * 4 ) );
		currentResult.IndexKey = o;
		currentResult.setRefSet( data );
		return currentResult;

	}

	DataResult getIndexKey( int index )
	{
		// Fetch result from vldc (at 0 offset)
		int value = vldc.getBytes( index, 0, buffer );

		// if Buffer length is not enough grow the buffer accordingly
		while ( value == buffer.length )
		{
			byte[] newBuffer = new byte[getNewByteArrayLength( buffer.length )];

			for ( int i = 0; i < value; i++ )
			{
				newBuffer[i] = buffer[i];
			}
			// appending to original buffer from offset
			value += vldc.getBytes( index,
					value,
					newBuffer,
					value,
					newBuffer.length - value );
			buffer = newBuffer;
		}
		return readResult( value );
	}

	static int getNewByteArrayLength( int len )
	{
		// Doubles the length, e.g. 100 to 200. The float-to-int cast saturates at
		// Integer.MAX_VALUE when len is above about 1.07 billion.
		return (int) ( len * 2f );
	}

	/*
	 * Used only for closing vldc
	 */
	void vldcClear( )
	{
		// After this call getVldc returns null.
		vldc.close( );
		vldc = null;
	}

}
