package jet.dataengine8.util.dataswap;

/**
 * An IIndexKeyMaker is used together with DataCache index to generate an index
 * of a certain dataset.
 */

public interface IIndexKeyMaker
{

	/*
	 * Sets the reference to be used when generating the key the reference is extra
	 * information that could be useful. Such as a row number in a Table. Note,
	 * passing a row number in a RowSet may not be a good idea as the row number of
	 * a row is often not fixed!!
	 */
	public void setReference( int rowIndex );

	/*
	 * Gets the key object
	 */

	public Object getIndexKey( );

	/*
	 * Converts the specified index key into a byte array for persistence
	 */
	public byte[] convertIndexKeyToByteArray( Object indexKey );

	/*
	 * Converts the specified Index key from a byte array into an Object. How the
	 * array passed in is handled is implementation dependant.
	 */
	public Object convertByteArrayToIndexKey( byte[] array, int offset,
			int length );

}
