/*
 * Base for BIFF records: holds the record opcode table and a body length, and supplies
 * little-endian read and write helpers for 16-, 32- and 64-bit values. A subclass sets length in
 * its constructor and returns its id from opcode. Its output calls super.output to emit the
 * four-byte header, then writes the body and returns length + 4 as the total bytes written.
 * Subclasses that parse a body override input and read it with the helpers here.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

public abstract class Biff implements DataConstants
{
	/**
	 * Record and sub-record identifiers, each written as the first 16-bit field of a header.
	 */
	public static final int FTEND = 0x0000;

	public static final int FORMULA = 0x0006;
	//Ft, there's a pointer involved that tells which Ft
	//this is.
	public static final int FTCF = 0x0007;

	public static final int FTPIOGRBIT = 0x0008;
	
	public static final int EOF = 0x000A;
	public static final int CALCCOUNT = 0x000C;		//of iterations
	public static final int CALCMODE = 0x000D;
	public static final int PRECISION = 0x000E;
	public static final int REFMODE = 0x000F;
	public static final int DELTA = 0x0010;			//for convergence
	public static final int ITERATION = 0x0011;		//on/off

	public static final int PROTECT = 0x0012;
	public static final int PASSWORD = 0x0013;
	/**
	 * FOOTER and FTCMO share the value 0x0015, so a Java switch on an opcode cannot carry both as
	 * case labels; the context must tell them apart.
	 */
	public static final int HEADER = 0x0014;
	public static final int FOOTER = 0x0015;
	//Also Ft w/ pointer like the above.
	public static final int FTCMO = 0x0015;
	
	public static final int EXTERNCOUNT = 0x0016;
	public static final int EXTERNSHEET = 0x0017;
	public static final int NAME = 0x0018;
	public static final int WINDOWPROTECT = 0x0019;

	public static final int VERTICALPAGEBREAKS = 0x001A;
	public static final int HORIZONTALPAGEBREAKS = 0x001B;

	public static final int NOTE = 0x001C;
	public static final int SELECTION = 0x001D;

	public static final int DATE1904 = 0x0022;

	public static final int LEFTMARGIN = 0x0026;
	public static final int RIGHTMARGIN = 0x0027;
	public static final int TOPMARGIN = 0x0028;
	public static final int BOTTOMMARGIN = 0x0029;
	public static final int PRINTHEADERS = 0x002A;
	public static final int PRINTGRIDLINES = 0x002B;

	public static final int FILEPASS = 0x002F;

	public static final int BFONT = 0x0031;

	public static final int UNKNOWN = 0x0033;

	/**
	 * CONTINUE is the id used for records that carry on the data of the preceding record.
	 */
	public static final int CONTINUE = 0x003C;
	public static final int WINDOW1 = 0x003D;

	public static final int BACKUP = 0x0040;
	public static final int PANE = 0x0041;
	public static final int CODEPAGE = 0x0042;
	public static final int PLS = 0x004D;
	public static final int DCON = 0x0050;
	public static final int DCONREF = 0x0051;
	public static final int DCONNAME = 0x0052;
	public static final int DEFCOLWIDTH = 0x0055;

	public static final int WRITEACCESS = 0x005C;
	public static final int OBJ = 0x005D;
	public static final int SAVERECALC = 0x005F;

	public static final int COLINFO = 0x007D;
	public static final int RK = 0x007E;
	public static final int GUTS = 0x0080;
	
	public static final int WSBOOL = 0x0081;
	
	public static final int GRIDSET = 0x0082;

	public static final int HCENTER = 0x0083;

	public static final int VCENTER = 0x0084;

	public static final int BOUNDSHEET = 0x0085;

	public static final int COUNTRY = 0x008C;

	public static final int HIDEOBJ = 0x008D;

	public static final int PALETTE = 0x0092;

	public static final int FNGROUPCOUNT = 0x009C;

	public static final int SCL = 0x00A0;

	public static final int SETUP = 0x00A1;

	public static final int MMS = 0x00C1;

	public static final int DBCELL = 0x00D7;

	public static final int BOOKBOOL = 0x00DA;

	public static final int XF = 0x00E0;

	public static final int INTERFACEHDR = 0x00E1;

	public static final int INTERFACEEND = 0x00E2;

	public static final int MERGECELLS = 0x00E5;

	public static final int MSODRAWINGGROUP = 0x00EB;
	
	public static final int MSODRAWING = 0x00EC;
	
	public static final int MSODRAWINGSELECTION = 0x00ED;
	
	public static final int MSODRAWINGUNKNOWN = 0x00ef;
	
	public static final int SST = 0x00FC;

	public static final int LABELSST = 0x00FD;

	public static final int EXTSST = 0x00FF;

	public static final int TABID = 0x013D;

	public static final int USESELFS = 0x0160;

	public static final int DSF = 0x0161;

	public static final int SUPBOOK = 0x01AE;

	public static final int PROT4REV = 0x01AF;

	public static final int REFRESHALL = 0x01B7;

	public static final int HLINK = 0x01B8;

	public static final int PROT4REVPASS = 0x01BC;

	public static final int UNKNOWN10 = 0x01C1;

	public static final int DIMENSIONS = 0x0200;

	public static final int BLANK = 0x0201;

	public static final int INTEGER = 0x0202;

	public static final int NUMBER = 0x0203;

	public static final int LABEL = 0x0204;

	public static final int BOOLERR = 0x0205;

	public static final int STRING = 0x0207;

	public static final int ROW = 0x0208;

	public static final int INDEX = 0x020B;

	public static final int DEFROWHEIGHT = 0x0225;

	public static final int TABLE = 0x0236;

	public static final int WINDOW2 = 0x023E;

//	style info
	public static final int STYLE = 0x293;
	
//	format info
	public static final int FORMAT = 0x041E;

	public static final int TIP = 0x0800;

	public static final int BOF = 0x0809;

	/**
	 * The UNKNOWN2 to UNKNOWN9 constants fill 0x0850 to 0x0857 but are numbered out of that order,
	 * so match on the value rather than the suffix.
	 */
	public static final int UNKNOWN2 = 0x0850;

	public static final int UNKNOWN3 = 0x0852;

	public static final int UNKNOWN4 = 0x0853;

	public static final int UNKNOWN5 = 0x0856;

	public static final int UNKNOWN6 = 0x0851;

	public static final int UNKNOWN7 = 0x0854;

	public static final int UNKNOWN8 = 0x0855;

	public static final int UNKNOWN9 = 0x0857;

	public static final int CHARTDATALABELEXT = 0x086B;

	/**
	 * The chart record ids from here on lie in the 0x1001 to 0x1066 range.
	 */
	public static final int UNITS = 0x1001;

	public static final int CHART = 0x1002;

	public static final int SERIES = 0x1003;

	public static final int DATAFORMAT = 0x1006;

	public static final int LINEFORMAT = 0x1007;

	public static final int MARKERFORMAT = 0x1009;

	public static final int AREAFORMAT = 0x100A;

	public static final int PIEFORMAT = 0x100B;

	public static final int ATTACHEDLABEL = 0x100C;

	public static final int SERIESTEXT = 0x100D;

	public static final int CHARTFORMAT = 0x1014;

	public static final int LEGEND = 0x1015;

	public static final int BAR = 0x1017;

	public static final int LINE = 0x1018;

	public static final int PIE = 0x1019;

	public static final int AREA = 0x101A;

	public static final int SCATTER = 0x101B;

	public static final int CHARTLINE = 0x101C;

	public static final int AXIS = 0x101D;

	public static final int TICK = 0x101E;

	public static final int VALUERANGE = 0x101F;

	public static final int CATERRANGE = 0x1020;

	public static final int AXISLINEFORMAT = 0x1021;

	public static final int DEFTEXT = 0x1024;

	public static final int TEXT = 0x1025;

	public static final int FONTX = 0x1026;

	public static final int OBJECTLINK = 0x1027;

	public static final int FRAME = 0x1032;

	public static final int BEGIN = 0x1033;

	public static final int END = 0x1034;

	public static final int PLOTAREA = 0x1035;

	public static final int CHART3D = 0x103A;

	public static final int DROPBAR = 0x103D;

	public static final int RADAR = 0x103E;

	public static final int SURFACE = 0x103F;

	public static final int RADARAREA = 0x1040;

	public static final int AXISPARENT = 0x1041;

	public static final int LEGENDDXN = 0x1043;

	public static final int SHTPROPS = 0x1044;

	public static final int SERTOCRT = 0x1045;

	public static final int AXESUSED = 0x1046;

	public static final int IFMT = 0x104E;

	public static final int POS = 0x104F;

	public static final int AI = 0x1051;

	public static final int SERFORMAT = 0x105D;

	public static final int UNKNOWN1 = 0x105F;

	public static final int FBI = 0x1060;

	public static final int BOPPOP = 0x1061;

	public static final int AXCEXT = 0x1062;

	public static final int PLOTGROWTH = 0x1064;

	public static final int SIINDEX = 0x1065;

	public static final int GELFRAME = 0x1066;
	/**
	 * Size in bytes of the record body alone, excluding the four-byte header that getLength and
	 * output add.
	 */
	protected int length;

	/**
	 * Full size on the stream including the header; for example Blank's body of 6 gives 10.
	 */
	public int getLength()
	{
		return length + 4;
	}

	/**
	 * The id returned here is what output writes first, so it must match the body the subclass
	 * writes.
	 */
	abstract public int opcode();

	/** Writes the record header (opcode and length). */
	public int output( RandomAccessStream out )
		throws IOException
	{
		// Both header fields are narrowed to 16 bits, so a body length above 65535 would not fit
		// and would be written truncated.
		writeShort( out, (short) opcode( ) );
		writeShort( out, (short) length );
		return length + 4;
	}

	/**
	 * The default consumes no bytes; records with a body must override this to read it.
	 */
	public void input( RandomAccessStream in )
		throws IOException
	{
	}

	/**
	 * Little-endian: low byte first. For example, 0x0809 is written as 0x09 then 0x08.
	 */
	protected void writeShort( RandomAccessStream out, short s )
		throws IOException
	{
		out.writeByte( (byte) ( ( s >>> 0 ) & 0xff ) );
		out.writeByte( (byte) ( ( s >>> 8 ) & 0xff ) );
	}

	/**
	 * Packs every value into one buffer in the same little-endian order and writes it with a
	 * single call. An empty array writes zero bytes.
	 */
	protected void writeShortArray( RandomAccessStream out, short[] s )
		throws IOException
	{
		byte[] b = new byte[s.length * 2];
		int i = 0;
		
		for ( int j = 0; j < s.length; j++ )
		{
			b[i++] = (byte) ( ( s[j] >>> 0 ) & 0xff );
			b[i++] = (byte) ( ( s[j] >>> 8 ) & 0xff );
		}
		
		out.writeByteArray( b );
	}

	/**
	 * The int overload writes only the low 16 bits, which lets values from 32768 to 65535, such as
	 * row numbers, go out unsigned.
	 */
	protected void writeShort( RandomAccessStream out, int s )
		throws IOException
	{
		out.writeByte( (byte) ( ( s >>> 0 ) & 0xff ) );
		out.writeByte( (byte) ( ( s >>> 8 ) & 0xff ) );
	}

	/**
	 * Four bytes, least significant first; 0x01020304 is written as 04 03 02 01.
	 */
	protected void writeInt( RandomAccessStream out, int i )
		throws IOException
	{
		out.writeByte( (byte) ( ( i >>> 0 ) & 0xff ) );
		out.writeByte( (byte) ( ( i >>> 8 ) & 0xff ) );
		out.writeByte( (byte) ( ( i >>> 16 ) & 0xff ) );
		out.writeByte( (byte) ( ( i >>> 24 ) & 0xff ) );
	}

	protected void writeLong( RandomAccessStream out, long l )
		throws IOException
	{
		out.writeByte( (byte) ( ( l >>> 0 ) & 0xff ) );
		out.writeByte( (byte) ( ( l >>> 8 ) & 0xff ) );
		out.writeByte( (byte) ( ( l >>> 16 ) & 0xff ) );
		out.writeByte( (byte) ( ( l >>> 24 ) & 0xff ) );
		out.writeByte( (byte) ( ( l >>> 32 ) & 0xff ) );
		out.writeByte( (byte) ( ( l >>> 40 ) & 0xff ) );
		out.writeByte( (byte) ( ( l >>> 48 ) & 0xff ) );
		out.writeByte( (byte) ( ( l >>> 56 ) & 0xff ) );
	}

	/**
	 * Reads two bytes as an unsigned value from 0 to 65535. Java evaluates the operands left to
	 * right, so the first byte read is the low byte; the masks keep sign bits out, so + acts as a
	 * bitwise OR.
	 */
	protected int readIntWithShortFormat( RandomAccessStream in )
		throws IOException
	{
		return ( ( (int) in.readByte( ) ) & 0xff )
			+ ( ( ( (int) in.readByte( ) ) & 0xff ) << 8 );
	}

	/**
	 * The same bytes as readIntWithShortFormat, but narrowed to short, so FF FF gives -1 here
	 * instead of 65535.
	 */
	protected short readShort( RandomAccessStream in )
		throws IOException
	{
		return (short) ( ( ( (int) in.readByte( ) ) & 0xff ) + ( ( ( (int) in.readByte( ) ) & 0xff ) << 8 ) );
	}

	/**
	 * The fourth byte lands in the sign bit, so bytes FF FF FF FF give -1.
	 */
	protected int readInt( RandomAccessStream in ) throws IOException
	{
		return ( ( (int) in.readByte( ) ) & 0xff )
			+ ( ( ( (int) in.readByte( ) ) & 0xff ) << 8 )
			+ ( ( ( (int) in.readByte( ) ) & 0xff ) << 16 )
			+ ( ( ( (int) in.readByte( ) ) & 0xff ) << 24 );
	}

	protected long readLong( RandomAccessStream in )
		throws IOException
	{
		return ( ( (long) in.readByte( ) ) & 0xff )
			+ ( ( ( (long) in.readByte( ) ) & 0xff ) << 8 )
			+ ( ( ( (long) in.readByte( ) ) & 0xff ) << 16 )
			+ ( ( ( (long) in.readByte( ) ) & 0xff ) << 24 )
			+ ( ( ( (long) in.readByte( ) ) & 0xff ) << 32 )
			+ ( ( ( (long) in.readByte( ) ) & 0xff ) << 40 )
			+ ( ( ( (long) in.readByte( ) ) & 0xff ) << 48 )
			+ ( ( ( (long) in.readByte( ) ) & 0xff ) << 56 );
	}
}
