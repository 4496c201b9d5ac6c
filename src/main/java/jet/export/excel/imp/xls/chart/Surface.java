package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

/**
 * Surface record. The body is a single 2-byte flag word.
 */
public class Surface extends Biff {
	public static final short FILLSURFACE=1;//fFillSurface	0X	X = 0 = The floor plane is drawn transparently, i.e. the plot area background gridlines float in space.
	public static final short HASSHADOW = 2;//fHasShadow	X0	X = 1 = The floor plane has the same color and texture as the plot area
	short grbit;
	public Surface(){
		length = 2;
	};
	public Surface(short grbit){
		this.grbit = grbit;
		length = 2;
	}

	public final int opcode() {
		return 4159;
	}

	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os,grbit);
		return length + 4;
	}

	public void input(RandomAccessStream is) throws IOException {
		grbit = readShort(is);
	}
	public boolean isHasShadow(){
		return (grbit&HASSHADOW)==HASSHADOW;
	}
	public void setHasShadow(boolean b){
		// Sets or clears only the HASSHADOW bit. The cast is needed because | and & promote to
		// int. FILLSURFACE has no accessor, so it changes only through the constructor or input.
		grbit = (short)(b? grbit|HASSHADOW:grbit&~HASSHADOW);
	}
}
