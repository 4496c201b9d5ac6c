/*
 * A BOF record that opens a substream; its type is WORKBOOK, WORKSHEET or CHART. Its 16-byte body
 * holds four 16-bit fields followed by two 32-bit fields.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Bof extends Biff {
	public static final short WORKBOOK = 0x0005;

	public static final short WORKSHEET = 0x0010;

	public static final short CHART = 0x0020;

	private short type;

	private short version;

	private short build;

	private short buildYear;

	private int history;

	private int requiredVersion;

	Bof() {
		length = 16;
	}

	/**
	 * Only type, build and history vary; version, buildYear and requiredVersion are fixed
	 * constants whatever the type.
	 */
	Bof( short type, short build, int history ) {
		this( );
		version = 0x600;
		this.type = type;
		this.build = build;
		this.buildYear = 0x7CC;
		this.history = history;
		this.requiredVersion = 0x6;
	}

	public final  int opcode() {
		return BOF;
	}

	/**
	 * 4 shorts of 2 bytes and 2 ints of 4 bytes make 16, matching length. The field order here
	 * must match input.
	 */
	public int output( RandomAccessStream out ) throws IOException {
		super.output( out );
		writeShort( out, version );
		writeShort( out, type );
		writeShort( out, build );
		writeShort( out, buildYear );
		writeInt( out, history );
		writeInt( out, requiredVersion );
		return length + 4;

	}

	/**
	 * Reads the fields in the same order output writes them, without the header.
	 */
	public void input( RandomAccessStream in ) throws IOException {
		version = readShort( in );

		type = readShort( in );

		build = readShort( in );

		buildYear = readShort( in );

		history = readInt( in );

		requiredVersion = readInt( in );
	}
}
