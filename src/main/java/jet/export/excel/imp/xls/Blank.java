/*
 * A BLANK cell record whose six-byte body is the row, the column and the XF index, each a 16-bit
 * little-endian value.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Blank extends Biff
{
	protected int row;

	protected int col;

	/**
	 * -1 marks "no index set"; getXfIndex turns it into 0 when written.
	 */
	protected short ixfe = -1;

	public Blank( int row, int col, short xf )
	{
		this( );
		this.row = row;
		this.col = col;
		this.ixfe = xf;
	}

	Blank( )
	{
		length = 6;
	}

	public int output( RandomAccessStream out ) throws IOException
	{
		super.output( out );
		// The row uses the int overload so rows up to 65535 keep their low 16 bits.
		writeShort( out, row );
		writeShort( out, (short) col );
		writeShort( out, getXfIndex( ) );

		return length + 4;
	}

	public void input( RandomAccessStream in ) throws IOException
	{
		// The row is read unsigned (0 to 65535), while the column and XF index are read as signed
		// shorts.
		row = readIntWithShortFormat( in );
		col = readShort( in );
		ixfe = readShort( in );
	}

	short getXfIndex()
	{
		if ( ixfe == -1 )
		{
			return 0;
		}
		return ixfe;
	}

	public  int opcode()
	{
		return BLANK;
	}
	
	public int getRow( )
	{
		return row;
	}
	
	public int getCol( )
	{
		return col;
	}
}
