package jet.dataengine8.util.dataswap;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Comparator;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

/**
 * The IDataCache provides four major data types: numeric type, string, blob,
 * clob.
 * 
 */
public interface IDataCache
{

	/*
	 * Puts all appropriate internal data structures and caches encapsulated within
	 * this DataCache into a hibernation state. All data contained within this
	 * DataCache will be preserved. In order for the DataCache to be used again it
	 * must first be activated using the active() method.
	 */
	public void hibernate( );

	/*
	 * Puts this DataCache into the active state. All data within the DataCache will
	 * be made available and writable.
	 * 
	 * This must be called after all the index on the cache column have been
	 * created.
	 */
	public void active( );

	/**
	 * Puts a byte value into the cache for this data set. The values will be put as
	 * record by record and added to the end of all other field values for the
	 * current record. Once a value has been put into a record it may not be
	 * changed.
	 */
	public int putByte( byte value );

	/**
	 * Puts a short value into the cache for this data set. The values will be put
	 * as record by record and added to the end of all other field values for the
	 * current record. Once a value has been put into a record it may not be
	 * changed.
	 */
	public int putShort( short value );

	/**
	 * Puts a int value into the cache for this data set. The values will be put as
	 * record by record and added to the end of all other field values for the
	 * current record. Once a value has been put into a record it may not be
	 * changed.
	 */
	public int putInt( int value );

	/**
	 * Puts a long value into the cache for this data set. The values will be put as
	 * record by record and added to the end of all other field values for the
	 * current record. Once a value has been put into a record it may not be
	 * changed.
	 */
	public int putLong( long value );

	/**
	 * Puts a float value into the cache for this data set. The values will be put as
	 * record by record and added to the end of all other field values for the
	 * current record. Once a value has been put into a record it may not be
	 * changed.
	 */
	public int putFloat( float value );

	/**
	 * Puts a double value into the cache for this data set. The values will be put
	 * as record by record and added to the end of all other field values for the
	 * current record. Once a value has been put into a record it may not be
	 * changed.
	 */
	public int putDouble( double value );

	/**
	 * Puts a char value into the cache for this data set. The values will be put as
	 * record by record and added to the end of all other field values for the
	 * current record. Once a value has been put into a record it may not be
	 * changed.
	 */
	public int putChar( char value );

	/**
	 * Puts a boolean value into the cache for this data set. The values will be put
	 * as record by record and added to the end of all other field values for the
	 * current record. Once a value has been put into a record it may not be
	 * changed.
	 */
	public int putBoolean( boolean value );

	/**
	 * Reads a byte value from the cache at the specified position.
	 */
	public byte getByte( int position );

	/**
	 * Reads a short value from the cache at the specified position.
	 */
	public short getShort( int position );

	/**
	 * Reads a int value from the cache at the specified position.
	 */
	public int getInt( int position );

	/**
	 * Reads a long value from the cache at the specified position.
	 */
	public long getLong( int position );

	/**
	 * Reads a float value from the cache at the specified position.
	 */
	public float getFloat( int position );

	/**
	 * Reads a double value from the cache at the specified position.
	 */
	public double getDouble( int position );

	/**
	 * Reads a char value from the cache at the specified position.
	 */
	public char getChar( int position );

	/**
	 * Reads a boolean value from the cache at the specified position.
	 */
	public boolean getBoolean( int position );

	/**
	 * Stores a String value. The returned int is the position that getString takes.
	 */
	public int putString( String value );

	/**
	 * Positions for strings and the other non-LOB types are int, while Blob and Clob positions are
	 * long.
	 */
	public String getString( int pos );

	/**
	 * Stores a BigInteger value. The returned int is the position that getBigInteger takes.
	 */
	public int putBigInteger( BigInteger value );

	public BigInteger getBigInteger( int index );

	/**
	 * Stores a BigDecimal value. The returned int is the position that getBigDecimal takes.
	 */
	public int putBigDecimal( BigDecimal value );

	public BigDecimal getBigDecimal( int index );

	/**
	 * Date here is the com.mirevo.api.datatypes.Date imported above, not java.util.Date.
	 */
	public int putDate( Date date );

	public Date getDate( int index );

	/**
	 * Stores a whole array as one value. The three-argument form stores only length bytes starting
	 * at offset in value.
	 */
	public int putBytes( byte[] value );

	public int putBytes( byte[] value, int offset, int length );

	/**
	 * The array's capacity bounds how much one call can copy. The five-argument form adds
	 * readOffset and length, so a value larger than the array can be read in pieces.
	 */
	public int getBytes( int position, int offset, byte[] array );

	public int getBytes( int position, int bufferOffset, byte[] array,
			int readOffset, int length );

	/**
	 * Add a Blob to the DataCache.
	 * 
	 * @param value
	 *            the Blob to be added
	 * @throws NullPointerException
	 *             if the value is null. Use putDBNull instead to add null value.
	 * @throws DSException
	 *             any other exception
	 */
	public long putBlob( Blob value ) throws DSException;

	/**
	 * Fetch a Blob from the DataCache.
	 * <p>
	 * 
	 * @param position
	 *            for Blob, it is the position returned by putBlob method. For null
	 *            LOB object, it returned the internal position value.
	 * @return Blob
	 * @throws DSException
	 */
	public Blob getBlob( long position ) throws DSException;

	/**
	 * Add a Clob to the DataCache
	 * 
	 * @param value
	 *            the Clob to be added
	 * @throws NullPointerException
	 *             if the value is null. Use putDBNull instead to add null value.
	 * @throws DSException
	 *             any other exception
	 * 
	 */
	public long putClob( Clob value ) throws DSException;

	/**
	 * Fetch a Clob from the DataCache
	 * 
	 * @param position
	 *            for Clob, it is the position returned by putClob method. For null
	 *            LOB object it returned the internal position value.
	 * @return Clob
	 * @throws DSException
	 */
	public Clob getClob( long position ) throws DSException;

	/**
	 * puts a null value to this field.
	 * 
	 * @return cursor within the field
	 */
	public int putDBNull( );

	/**
	 * 
	 * @param index
	 * @return {@code true} if the value at the row index is dbnull
	 */

	public boolean isDBNull( int index );

	/**
	 * get object from index.
	 * <p>
	 * if value is a clob or blob it returned the internal long value.
	 * 
	 * @param index
	 * @return the underlying object.
	 */

	public Object getValue( int index );

	/**
	 * Returns the exact number of elements in the DataCache
	 * 
	 * @return the number of elements
	 */
	public long size( );

	/**
	 * Gets the type of the data in this DataCache. Simply put the constant for the
	 * data type is returned e.g. DataTypes.INT if the data in this DataCache is of
	 * type int.
	 * 
	 * @return the data type constant
	 */
	public int getType( int row );

	/**
	 * Add and build index using the specified index key generator and comparator.
	 * 
	 * @param refs
	 *            all reference row ids.
	 * @param indexKeyMaker
	 *            a IIndexKeyMaker instance.
	 * @param comparator
	 *            a comparator for index key.
	 * @param indexName
	 *            index name, it should be unique per column, can not be null. Use
	 *            isUsedTheIndexName to check before passing index name for this
	 *            method.
	 * @return an IDataCacheIndex object.
	 */
	public IDataCacheIndex buildIndex( int[] refs, IIndexKeyMaker indexKeyMaker,
			Comparator comparator, String indexName );

	/**
	 * Determine whether to use the index name ( case ignored ) by this data cache
	 * column.
	 * 
	 * @param indexName
	 * @return true if used this index name already.
	 */
	public boolean isUsedTheIndexName( String indexName );

	/**
	 * Get the specified index for this data cache column.
	 * 
	 * @param indexName
	 *            index name (case ignored).
	 * @return the IDataCacheIndex object or null if there is no such index.
	 */
	public IDataCacheIndex getIndex( String indexName );

	/**
	 * Delete the specified index.
	 * 
	 * @param indexName
	 *            index name (case ignored).
	 * @return true if the index delete succeeded.
	 */
	public boolean dropIndex( String indexName );

	/**
	 * Close the dataCache and release all resources it allocated. After close, the
	 * dataCache instance should not be used any more.
	 * 
	 * @throws IOException
	 */
	public void close( ) throws IOException;

	/**
	 * put byte[] to vldc only for fastpass. Returns false if it is not for fastpass
	 * dataCache.
	 * 
	 * @param position
	 * @param offset
	 * @param buffer
	 */
	boolean updateBytes( int position, byte[] buffer, int offset, int length );

	/**
	 * @return the isFastPass
	 */
	public boolean isFastPass( );

	/**
	 * Summary information about this cache, returned as a DataCacheInfo.
	 */
	public DataCacheInfo getDataCacheInfo( );

}
