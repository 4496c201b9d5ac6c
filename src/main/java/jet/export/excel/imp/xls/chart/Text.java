package jet.export.excel.imp.xls.chart;

import java.awt.Color;
import java.io.IOException;

import jet.export.excel.imp.xls.Biff;
import jet.export.excel.imp.xls.ColorTable;

import util.RandomAccessStream;

/**
 * Chart text record with a fixed 32-byte body: 2 single bytes, 1 short, 5 ints and 4 shorts
 * (1+1+2+20+8 = 32).
 */
public class Text extends Biff {
	public static final byte LEFT = 1;
	public static final byte CENTER = 2;
	public static final byte RIGHT = 3;
	public static final byte JUSTIFY = 4;
	public static final byte TOP = 1;
	public static final byte BOTTOM = 3;
	public static final short TRANSPARENT = 1;
	public static final short OPAQUE = 2;

	public static final short HORIZONTAL = 0x0000;
	public static final short UP90 = 90; 
	public static final short DOWN180 = 180;
	public static final short DOWN=90;//90 degrees
	public static final short AUTOCOLOR = 0x0001;//fAutoColor	FFFFFFFE	Autom. color
	public static final short SHOWKEY = 0x0002;
	public static final short SHOWVALUE = 0x0004;
	public static final short VERT=0x0008;// fVert	FFFFFFF7	Vertical via VERTICAL compoinent
	public static final short AUTOTEXT = 0x0010;
	public static final short GENERATED = 0x0020;
	public static final short DELETED = 0x0040;
	public static final short AUTOMODE = 0x0080;
	public static final short DEFAULT = (short)0xF8FF;
	
	/**
	 * Rotation codes live in grbit under mask 0x700. Use them with setRot, not as degree values
	 * the way UP90 and DOWN180 are.
	 */
	public static final short NOROTATION = 0x0000;//None	0X00	Text is not rotated.
	public static final short UPRIGHT = 0x0100;// Upright	01X0	Text is not rotated, but shown vertically upright.
	public static final short ROT90COUNTERCLOCK = 0x0200;//90 CCW	02X0	Text is rotated 90 degrees counter-clockwise.
	public static final short ROT90CLOCK = 0x0300;//90 CW	03X0	Text is rotated 90 degrees clockwise.

	public static final short SHLABPCT = 0x0800;//fShLabPct	FFFFF7FF
	public static final short SHOWPCT = 0x1000;
	public static final short SHOWBUBSIZE = 0x2000;
	public static final short SHOWLABEL = 0x4000;// pie 的 只显示Category
	

	/**
	 * Label position values go into grbit2 through setDlp, not into grbit.
	 */
	public static final short POS_OUTSIDE_END = 1;//Outside end (Bar/Column)
	public static final short POS_INSIDE_END= 2;//Inside end
	public static final short POS_CENTER =3;//Center
	public static final short POS_INSIDE_BASE = 4;//Inside base
	/**
	 * AXIS has the same value as POS_INSIDE_BASE, so the chart type decides which is meant.
	 */
	public static final short AXIS = 4;//Next to axis (Bubble)
	public static final short POS_ABOVE = 5;//Above (Line/Radar)
	public static final short POS_BELOW = 6;//Below (Line/Radar)
	public static final short POS_LEFT = 7;//Left (Scatter)
	public static final short POS_RIGHT = 8;//Right (Scatter)
	public static final short POS_BEST_FIT=9;//Best fit ( Doughnut,Pie,Radar)
	public static final short POS_MOVED = 10;//Automatically generated position if not set manually (all chart groups)
 	byte ha;
	byte va;// 文字垂直方向的对齐方式
	int rgbText = 0;// (fAutoColor=0) 4 IcvXF	000000XX	XF record index Text 颜色
	int x;//x	00000XXX	x-position of the upper left corner in complex format.
	int y;//y	0000X000	y-position of the upper left corner in complex format.
	int dx;//dx	000X0000	Width of the text box in complex format.
	int dy;//dy	00X00000	Height of the text box in complex format.
	short bgMode;//文字背景
	short grbit;
	short icvText;
	short grbit2;//辅助文字Flags（addtional text Flags ）用于预格式文本。UP左，右,设定公式中sizes文本宽度，高度到 ”Arial 10”Font
	short trot;

	private ColorTable colorTable;

	/**
	 * Fields stay zero until input fills them. colorTable may remap icvText on output.
	 */
	public Text(ColorTable colorTable) {
		length = 32;
		this.colorTable = colorTable;
	}
	public Text(byte ha,byte va,short bgMode,Color color,int x,int y,int dx,int dy,short grbit,short icvText,short grbit2,short trot,ColorTable colorTable) {
		this.colorTable = colorTable;
		this.ha = ha;
		this.va = va;
		this.bgMode = bgMode;
		// A null color leaves rgbText at 0. A non-null color needs a non-null colorTable.
		if(color!=null){
			this.rgbText = colorTable.getColorRGB(color);
		}
		this.x = x;
		this.y = y;
		this.dx = dx;
		this.dy = dy;
		this.grbit = grbit;
		this.icvText = icvText;
		this.grbit2 = grbit2;
		this.trot = trot;
		length = 32;
	}
	
	/**
	 * colorTable stays null here, so output never remaps icvText.
	 */
	public Text(byte ha,byte va,short bgMode,int rgbText,int x,int y,int dx,int dy,short grbit,short icvText,short grbit2,short trot) {
		this.ha = ha;
		this.va = va;
		this.bgMode = bgMode;
		this.rgbText = rgbText;
		this.x = x;
		this.y = y;
		this.dx = dx;
		this.dy = dy;
		this.grbit = grbit;
		this.icvText = icvText;
		this.grbit2 = grbit2;
		this.trot = trot;
		length = 32;
	}


	public final int opcode() {
		return 4133;
	}

	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		// update color index
		if(colorTable!=null && colorTable.needUpdateIndex() && icvText > 0){
			icvText = colorTable.updateColorIndex(icvText);
		}
		// The order must match input exactly: 1+1+2+4*5+2*4 = 32 bytes, the same as length.
		os.writeByte(ha);
		os.writeByte(va);
		writeShort(os, bgMode);
		writeInt(os, rgbText);
		writeInt(os, x);
		writeInt(os, y);
		writeInt(os, dx);
		writeInt(os, dy);
		writeShort(os, grbit);
		writeShort(os,icvText);
		writeShort(os, grbit2);
		writeShort(os, trot);
		return length + 4;
	}

	public void input(RandomAccessStream is) throws IOException {
		// Reads the 32 body bytes in the order output writes them. colorTable is not used here.
		ha = is.readByte();
		va = is.readByte();
		this.bgMode = readShort(is);
		this.rgbText = readInt(is);
		this.x = readInt(is);
		this.y = readInt(is);
		this.dx = readInt(is); 
		this.dy = readInt(is);
		this.grbit = readShort(is);
		this.icvText = readShort(is);
		this.grbit2 = readShort(is);
		trot = readShort(is);
	}

	public void setHAType(byte alignMode){
		ha = alignMode;
	}
	
	public byte getHAType(){
		return ha;
	}
	public void setVAType(byte alignMode){
		va = alignMode;
	}
	
	public byte getVAType(){
		return va;
	}
	
	public void setBGMode(short bgMode){
		this.bgMode = bgMode;
	}
	
	public short getBGMode(){
		return bgMode;
	}
	
	public boolean isAutoColor(){
		return (grbit&AUTOCOLOR)==AUTOCOLOR;
	}
	
	public void setAutoColor(boolean b){
		// The cast back to short undoes int promotion. All other grbit bits are kept.
		grbit = (short)(b ? grbit | AUTOCOLOR: grbit & ~AUTOCOLOR);
	}
	
	public boolean isShowKey(){
		return (grbit&SHOWKEY)==SHOWKEY;
	}
	
	public void setShowKey(boolean b){
		grbit = (short)(b ? grbit | SHOWKEY: grbit & ~SHOWKEY);
	}
	
	public boolean isShowValue(){
		return (grbit&SHOWVALUE)==SHOWVALUE;
	}
	
	public void setShowValue(boolean b){
		grbit = (short)(b ? grbit | SHOWVALUE: grbit & ~SHOWVALUE);
	}
	
	public boolean isVert(){
		return (grbit&VERT)==VERT;
	}
	
	public void setVert(boolean b){
		grbit = (short)(b ? grbit | VERT: grbit & ~VERT);
	}
	
	public boolean isAutoText(){
		return (grbit&AUTOTEXT)==AUTOTEXT;
	}
	
	public void setAutoText(boolean b){
		grbit = (short)(b ? grbit | AUTOTEXT: grbit & ~AUTOTEXT);
	}
	
	public boolean isGenerated(){
		return (grbit&GENERATED)==GENERATED;
	}
	
	public void setGenerated(boolean b){
		grbit = (short)(b ? grbit | GENERATED: grbit & ~GENERATED);
	}
	
	public boolean isDeleted(){
		return (grbit&DELETED)==DELETED;
	}
	
	public void setDeleted(boolean b){
		grbit = (short)(b ? grbit | DELETED: grbit & ~DELETED);
	}
	
	public boolean isAutoMode(){
		return (grbit&AUTOMODE)==AUTOMODE;
	}
	
	public void setAutoMode(boolean b){
		grbit = (short)(b ? grbit | AUTOMODE: grbit & ~AUTOMODE);
	}
	
	public void setRot(short rot){
		// Clears bits 0x700, then ORs rot in, so rot should be NOROTATION to ROT90CLOCK. Example:
		// grbit 0x0301 with setRot(UPRIGHT) becomes 0x0101. Bits of rot outside 0x700 would also
		// be ORed into grbit.
		grbit &= ~0x700;
		grbit |= rot;
	}
	
	public short getRot(){
		// Returns the masked raw value, for example 0x0200 for ROT90COUNTERCLOCK, not degrees.
		return (short)(grbit&0x700);
	}
	
	public boolean isShLabPct(){
		return (grbit&SHLABPCT)==SHLABPCT;
	}
	
	public void setShLabPct(boolean b){
		// SHLABPCT (0x0800) is the bit just above the rotation mask 0x700.
		grbit = (short)(b ? grbit | SHLABPCT: grbit &~SHLABPCT);
	}
	
	public boolean isShowPct(){
		return (grbit&SHOWPCT)==SHOWPCT;
	}
	
	public void setShowPct(boolean b){
		grbit = (short)(b ? grbit | SHOWPCT: grbit &~SHOWPCT);
	}
	
	public boolean isShowBubSize(){
		return (grbit&SHOWBUBSIZE)==SHOWBUBSIZE;
	}
	
	public void setShowBubSize(boolean b){
		grbit = (short)(b ? grbit | SHOWBUBSIZE : grbit &~SHOWBUBSIZE );
	}
	
	public boolean isShowLabel(){
		return (grbit&SHOWLABEL)== SHOWLABEL;
	}
	
	public void setShowLabel(boolean b){
		grbit = (short)(b ? grbit|SHOWLABEL :grbit&~SHOWLABEL);
	}
	
	public void  setDlp(short pos){
		// Replaces all of grbit2 with a POS_* value. Any other bits in grbit2 are lost.
		grbit2 = pos;
	}
	
	public short  getDlp(){
		return  grbit2;
	}
}
