/*
 * Shared constants and size helpers for a binary document format: a tag, byte widths of primitive
 * fields, a buffer size and security flag bits. UTFSize gives the byte count of a string in
 * modified UTF-8, including its 2-byte length prefix. getColLength gives the fixed per-row byte
 * width of a column from its SQL type.
 */
package jet.ie;

import java.io.UTFDataFormatException;
import java.sql.Types;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;

public class PJFAux
{
	/** PJF Document File tag*/
	public static final byte PJF_TAG[] = new byte[] {'P','J','F'};

	public static final String DEFAULT_ENCODING = "8859_1";

	/** Data size */
	public static final int BooleanSize = 1;
	public static final int ByteSize = 1;
	public static final int UnsignedByteSize = 1;
	public static final int ShortSize = 2;
	public static final int UnsignedShortSize = 2;
	public static final int IntSize = 4;
	public static final int LongSize = 8;
	public static final int FloatSize = 4;
	public static final int DoubleSize = 8;

	public static final int OffsetSize = 8;
	public static final int UTCSize = 8;
	public static final int NanosSize = 4;

	public static final int BufferSize = 1024*4;

	/**
	 * The HasCLS, HasPLS and HasRLS values are distinct powers of two, so they can be combined
	 * with OR; zero means none is set.
	 */
	public static final int NOSECURITY = 0;
	public static final int HasCLS = 1;
	public static final int HasPLS = 2;
	public static final int HasRLS = 4;


	public PJFAux()
	{
	}

	public static int UTFSize(String str) throws UTFDataFormatException
	{
        final int strlen = str.length();
        int utflen = 0;

        for (int i = 0; i < strlen; i++) {
            int c = str.charAt(i);
            if ((c >= 0x0001) && (c <= 0x007F)) {
                utflen++;
            } else if (c > 0x07FF) {
                utflen += 3;
            } else {
                utflen += 2;
            }
        }

        if (utflen > 65535)
            throw new UTFDataFormatException();

		return utflen+ShortSize;
    }

	/**
	 * Only LONGVARBINARY and LONGVARCHAR count here; unlike openBlobFiles, CLOB, BLOB and array
	 * columns are not included.
	 */
	public static boolean isBlobCol(int sqlType)
	{
		switch(sqlType)
		{
			case Types.LONGVARBINARY:
			case Types.LONGVARCHAR:
			return true;
			default:
			return false;
    	}
	}

	/**
	 * Character and binary types take a 2-byte length plus the precision, so VARCHAR(20) gives 22.
	 * Long types, DATE and TIME take 8 bytes, and TIMESTAMP takes 8 plus 4 for nanos, which is 12.
	 * DECIMAL and NUMERIC also store the computed byte count into colDesc.bigDecimalLength, so
	 * that field is set as a side effect. Unlisted types throw a RuntimeException.
	 */
	public static int getColLength(DbColDesc colDesc)
	{
        int length = 0;
        int type = colDesc.getSqlType();
        switch(type)
        {
        case Types.BIGINT:
            length = LongSize;
            break;
        case Types.BINARY:
        case Types.CHAR:
        case Types.VARBINARY:
        case Types.VARCHAR:
            length = ShortSize + colDesc.getPrecision();
            break;
        case Types.BIT:
            length = UnsignedByteSize;
            break;
        case Types.TINYINT:
            length = ByteSize;
            break;
        case Types.LONGVARBINARY:    
        case Types.LONGVARCHAR:    
            length = LongSize;
            break;
        case Types.DATE:
        case Types.TIME:
            length = LongSize;
            break;
        case Types.TIMESTAMP:
            length = LongSize + NanosSize;
            break;
        case Types.DECIMAL:
        case Types.NUMERIC:
            colDesc.bigDecimalLength = DbBuffer.decimalNeedBytes(colDesc);
            length =  ShortSize + colDesc.bigDecimalLength;
            break;
        case Types.DOUBLE:
        case Types.FLOAT:
            length = DoubleSize;
            break;
        case Types.INTEGER:
        case Types.REAL:
            length = IntSize;
            break;
        case Types.SMALLINT:
            length = ShortSize;
            break;
        case Types.NULL:
        case Types.OTHER:
        default:
            throw new RuntimeException("cannot support SQL type:" + type);
        }
        
        return length;		    
	}

	/**
	 * Returns four spaces per level, taken from the spaces string. A level whose width exceeds
	 * that string's length throws StringIndexOutOfBoundsException.
	 */
	public static String indent(int l)
	{
		return spaces.substring(0, l*4);
	}
	static String spaces = "                                                        ";
}
