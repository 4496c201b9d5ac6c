package toolkit.db;

import java.io.IOException;
import java.io.OptionalDataException;

/**
 * Interface used to read and write user defined objects.
 */

 public interface ObjectAccessor
{

	/**
	 * Read the user defined object from sql stream.
	 * @param	index	the column index of the object.
	 * @param 	psqlin	the object input stream.
	 * @return	The user defined object.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * @throws OptionalDataException
	 */

	Object readObject( int index, PsqlObjectInputStream psqlin )throws IOException, ClassNotFoundException, OptionalDataException;

	/**
	 * Write the user defined object in the sql stream.
	 * @param	obj	the object value.
	 * @param	psqlout	the object output stream.
	 * @throws IOException
	 */

	void writeObject( Object obj, PsqlObjectOutputStream psqlout )throws IOException;

}
