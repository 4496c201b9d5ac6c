/*
 * Writes and reads a record (opcode 2048) holding a cell position, two flag fields and a
 * zero-terminated two-byte-per-character text.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Tip extends Biff
{
	private short grbit;

	private short reserved;

	private int row;
	private int col;

	private byte[] text;


	//----------------------------------------------------------
	public int opcode()
	{
		return 2048;
	}

	//----------------------------------------------------------
	Tip()
	{
	}

	public Tip( int row, int col, short grbit, short reserved, String text )
	{

		this.row = row; this.col = col;
		this.grbit = grbit;
		this.reserved = reserved;

		int len = text.length();
		char[] s = new char[ len ];

		text.getChars( 0, len, s, 0 );

		// Each character is stored as two bytes, low byte first, followed by a two-byte zero
		// terminator.
		this.text = new byte[len * 2 + 2];

		int b = 0;
		for ( int i = 0; i < len; i ++ )
		{
			this.text[b] = (byte)s[i]; b++;
			this.text[b] = (byte)( s[i] >> 8 ); b++;
		}

		this.text[b] = (byte)0; b++;
		this.text[b] = (byte)0;

		// 10 covers the five two-byte fields written before the text: "Hi" gives 6 text bytes, a
		// length of 16 and a record of 20.
		this.length = 10 + this.text.length;
	}


	//----------------------------------------------------------
	public int output( RandomAccessStream stream )
		throws IOException
	{
		super.output( stream );

		// The body repeats the opcode as its first field; input reads it back and discards it.
		writeShort( stream, 2048 );
		writeShort( stream, row ); // row begins from 0.
		writeShort( stream, col ); // col begins from 0.

		writeShort( stream, grbit );
		writeShort( stream, reserved );

		stream.writeByteArray( text );

		return length + 4;
	}


	//----------------------------------------------------------
	public void input( RandomAccessStream stream )
		throws IOException
	{
		short opcode = readShort( stream );

		this.row = readIntWithShortFormat(stream);  // row begins from 0.
		this.col = readIntWithShortFormat(stream);  // col begins from 0.

		grbit = readShort( stream );
		reserved = readShort( stream );

		// The text size comes from length, so length must already hold the body size before input
		// runs.
		text = stream.readByteArray( length - 10 );
	}
}
