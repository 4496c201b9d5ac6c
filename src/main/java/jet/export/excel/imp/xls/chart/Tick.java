package jet.export.excel.imp.xls.chart;

import java.awt.Color;
import java.io.IOException;

import jet.export.excel.imp.xls.Biff;
import jet.export.excel.imp.xls.ColorTable;

import util.RandomAccessStream;

/**
 * Axis tick record with a fixed 30-byte body: 4 single bytes, the rgb int, 16 zero bytes and 3
 * shorts (4+4+16+6).
 */
public class Tick extends Biff {
	public static final byte NONE = 0;// Tick is hidden.
	public static final byte INSIDE = 1;// Tick is inside plot area.
	public static final byte OUTSIDE = 2;// Tick is outside plot area.
	public static final byte CROSS=3;// Tick is drawn on the axis line.
	public static final byte SHOWNONE = 0;
	public static final byte LOWAREA = 1;
	public static final byte HIGHAREA = 2;
	public static final byte NEXTAXIS = 3;
	public static final byte TRANSPARENT = 1;
	public static final byte OPAQUE = 2;
	public static final short AUTOCOLOR = 1;
	public static final short AUTOBG = 2;
	public static final short DEFAULT = (short)0xFFE3;
	
	public static final short NOROTATION = 0x0000;//None	0X00	Text is not rotated.
	public static final short UPRIGHT = 0x0004;// Upright	01X0	Text is not rotated, but shown vertically upright.
	public static final short ROT90COUNTERCLOCK = 0x0008;//90 CCW	02X0	Text is rotated 90 degrees counter-clockwise.
	public static final short ROT90CLOCK = 0x000C;//90 CW	03X0	Text is rotated 90 degrees clockwise.
	public static final short AUTOROT= 0x0020;

	public static final int TEX_ORDER_DEFAULT = 0x003F;// Automatic
	public static final int TEX_ORDER_LEFT_RIGHT = 0x403F;// Left-to-right
	public static final int TEX_ORDER_RIGHT_LEFT = 0x803F;// Right-to-left
	
	byte tktMajor = 2;// Type specifying how major tick is drawn.
	byte tktMinor = 0;//Type specifying how minor tick is drawn.
	byte tlt = 3;//Type specifying how tick label is drawn.
	byte bgMode = 1;// Tick label background is transparent.
	int rgb;// (AUTCLR=0) 4 IcvXF	000000XX	XF record index Text 颜色
	int grbit;
	short icv;
	short rot;
	private ColorTable colorTable;
	
	/**
	 * Defaults are major ticks OUTSIDE, no minor ticks, label NEXTAXIS, transparent background,
	 * auto color and auto rotation, and icv black. colorTable must be non-null.
	 */
	public Tick(ColorTable colorTable) {
		this.colorTable = colorTable;
		length = 30;
		setAutoColor(true);
		setAutoRot(true);
		this.rgb = 0;
		icv = colorTable.addColor(Color.black);
	}

	public final int opcode() {
		return 4126;
	}

	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		if(colorTable.needUpdateIndex()){
			icv = colorTable.updateColorIndex(icv);
		}
		os.writeByte(tktMajor);
		os.writeByte(tktMinor);
		os.writeByte(tlt);
		os.writeByte(bgMode);
		writeInt(os, rgb);
		// Four zero ints. input skips the same 16 bytes.
		for(int i=0;i<4;i++){
			writeInt(os,0);
		}
		// grbit is an int, but only its low 16 bits fit this 2-byte slot.
		writeShort(os, grbit);
		writeShort(os, icv);
		writeShort(os, rot);
		return length + 4;
	}

	public void input(RandomAccessStream is) throws IOException {
		tktMajor = is.readByte();
		tktMinor = is.readByte();
		tlt = is.readByte();
		bgMode = is.readByte();
		rgb = readInt(is);
		for(int i=0;i<4;i++){
			readInt(is);
		}
		grbit = readIntWithShortFormat(is);
		icv = readShort(is);
		rot = readShort(is);
	}
	
	public void setTickMajor(byte major){
		tktMajor = major;
	}
	
	public byte getTickMajor(){
		return tktMajor;
	}
	
	public void setTickMinor(byte minor){
		tktMinor = minor;
	}
	
	public byte getTickMinor(){
		return tktMinor;
	}
	
	public void setTlt(byte tlt){
		this.tlt = tlt;
	}
	
	public byte getTlt(){
		return this.tlt;
	}
	
	public void setBgMode(byte mode ){
		bgMode = mode;
	}
	
	public byte getBgMode(){
		return bgMode;
	}
	
	public void setRotation(short degree){
		// An explicit degree also turns off AUTOROT.
		rot = degree;
		setAutoRot(false);
	}
	
	public short getRotation(){
		return rot;
	}
	
	public boolean isAutoColor(){
		return (grbit&AUTOCOLOR)==AUTOCOLOR;
	}
	
	private void setAutoColor(boolean b){
		grbit = b ? grbit|AUTOCOLOR : grbit &~AUTOCOLOR;
	}
	
	public boolean isAutoBg(){
		return (grbit&AUTOBG)==AUTOBG;
	}
	
	public void setAutoBg(boolean b){
		grbit = b?grbit|AUTOBG:grbit&~AUTOBG;
	}
	
	public void setRot(short rotMode){
		// Clears mask 0x1C, then ORs rotMode in. Use NOROTATION to ROT90CLOCK. Example: grbit 0x23
		// with ROT90CLOCK becomes 0x2F, and AUTOROT (0x20) is kept.
		grbit = (short)(grbit&~0x1C);
		grbit = (short)(grbit|rotMode);
	}
	
	public short getRot(){
		return (short)(grbit&0x1C);
	}
	
	public boolean isAutoRot(){
		return (grbit&AUTOROT)==AUTOROT;
	}
	
	private void setAutoRot(boolean b){
		grbit = b ? (grbit|AUTOROT) :(grbit&~AUTOROT);
	}
	
	public void setTextOrder(int order){
		// Only ORs, so an earlier order is never cleared. Each TEX_ORDER value carries 0x3F, which
		// also sets AUTOCOLOR, AUTOBG, AUTOROT and all of bits 0x1C.
		grbit |= order;
	}
	
	public void setColor(Color color){
		if(color != null){
			this.rgb = colorTable.getColorRGB(color);
			icv = colorTable.addColor(color);
			setAutoColor(false);
		}else{
			setAutoColor(true);
		}
	}
	
	public boolean isShow(){
		// True if major ticks, minor ticks or labels are anything other than NONE.
		return (tktMajor != NONE) ? true : (tktMinor != NONE) ? true:(tlt != NONE);
	}
}
