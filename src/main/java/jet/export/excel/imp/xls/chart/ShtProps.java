package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

/**
 * Chart sheet properties record. The body is a 2-byte flag word followed by a 2-byte value, so
 * length is always 4.
 */
public class ShtProps extends Biff {
	public static final short NOTPLOTTED = 0x0000;//fPlotGrowth	000000X	Flag whether empty cells are plotted as 0, or as interpolated values to the adjacent points.
	/**
	 * ZERO and INERPOLATED are plain values, not bit flags. ZERO has the same bit as MANSERALLOC,
	 * so do not test them against grbit.
	 */
	public static final short ZERO =0x0001;
	public static final short INERPOLATED = 0x0002;
	public static final short MANSERALLOC = 0x0001;//fManSerAlloc	00000X0	Flag whether series are automatically allocated to marker types or not.
	public static final short PLOTVISONLY = 0x0002;//fPlotVisOnly	0000X00	Flag whether hidden rows and columns are plotted.
	public static final short NOTSIZEWITH=0x0004;//fNotSizeWith	000X000	Flag whether the change of the chart area size also changes the sizes of the plot area, titles, and legends, or not.
	public static final short MANPLOTAREA=0x0008;//fManPlotArea	00X0000	Flag whether the plot area position and size are determined automatically or have been set manually.
	public static final short ALWAYSAUTOPLOTAREA = 0x0010;//fAlwaysAutoPlotArea	0X00000	Flag whether the plot area position and size are determined automatically or have been set manually.

	short grbit;
	short empty;

	public ShtProps() {
		length = 4;
	}
	public ShtProps(short grbit,short empty) {
		this.grbit = grbit;
		this.empty = empty;
		length = 4;
	}
	public final int opcode() {
		return 4164;
	}

	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os,grbit);
		writeShort(os,empty);
		// Returns the body length plus 4 for the header that super.output writes first.
		return length + 4;
	}

	public void input(RandomAccessStream is) throws IOException {
		// Reads the same 4 bytes in the same order that output writes them.
		grbit = readShort(is);
		empty = readShort(is);
	}

	public boolean isManSerAlloc(){
		return (grbit&MANSERALLOC)==MANSERALLOC;
	}

	public boolean isPlotVisOnly(){
		return (grbit&PLOTVISONLY)==PLOTVISONLY;
	}

	public boolean isNotSizeWith(){
		return (grbit&NOTSIZEWITH)==NOTSIZEWITH;
	}

	public boolean isManPlotArea(){
		return (grbit&MANPLOTAREA)==MANPLOTAREA;
	}

	public boolean isAlwaysAuto(){
		return (grbit&ALWAYSAUTOPLOTAREA)==ALWAYSAUTOPLOTAREA;
	}


}
