/*
 * Value-axis settings, kept as bits in the inherited op field plus plain numbers. Each flag
 * constant is a distinct single bit, so the private helpers set or clear one bit without touching
 * the others. The constructor turns on the five auto bits. Each explicit setter stores its number
 * and clears the matching auto bit; for example, setMaxValue(100) sets max to 100 and clears
 * AUTOMAX.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.ValAxisInfo;
import jet.export.excel.imp.xls.ColorTable;

class ValAxisInfoImp extends AxisInfoImp implements ValAxisInfo{
	public static final short AUTOMIN		= 0x0001;	//automin
	public static final short AUTOMAX		= 0x0002;	//automax
	public static final short AUTOMAJOR		= 0x0004;	//automajor
	public static final short AUTOMINOR		= 0x0008;	//autominor
	public static final short AUTOCROSS		= 0x0010;	//autoXaxisCross
	public static final short LOGSCALE		= 0x0020;	//logscale
	public static final short REVERSE		= 0x0040;	//reverse	order
	public static final short MAXCROSS		= 0x0080;	//max value Crosses
	double min, max;
	/**
	 * These defaults stay in place while the matching auto bits are on; only the explicit setters
	 * overwrite them.
	 */
	double majT = 1, minT = 0;
	double cross;
	ValAxisInfoImp(ColorTable ct){
		super(ct);
		this.setAutoCross(true);
		this.setAutoMin(true);
		this.setAutoMax(true);
		this.setAutoMajor(true);
		this.setAutoMinor(true);
	}
	public void setCatAxisCrossPosition(double position){
		cross = position;
		this.setAutoCross(false);
	}
	public void setIsReverseOrder(boolean toOrder){
		op = (short)(toOrder?(op|REVERSE):(op&~REVERSE));
	}
	public void setIsXAxisCrossMax(boolean toCross){
		op = (short)(toCross?(op|MAXCROSS):(op&~MAXCROSS));
	}
	public void setMajorTickMarkInterval(double s){
		this.setAutoMajor(false);
		majT = s;
	}
	public void setMaxValue(double max){
		this.max = max;
		this.setAutoMax(false);
	}
	public void setMinValue(double min){
		this.min = min;
		this.setAutoMin(false);
	}
	public void setMinorTickMarkInterval(double s){
		// Values outside 1 to 31999 are ignored: 0.5 or 40000 leaves AUTOMINOR set and minT
		// unchanged. The major interval has no such check.
		if( !(s<=31999 && s>=1) )
			return;
		this.setAutoMinor(false);
		minT = s;
	}

	private boolean showUnit = false;
	private byte unit = -1;
	public void setUnit(byte unit, boolean show){
		this.showUnit = show;
		this.unit = unit;
	}
	boolean isShowUnit(){
		return showUnit;
	}
	byte getUnit(){
		return unit;
	}

	private void setAutoCross(boolean auto){
		op = (short)(auto?(op|AUTOCROSS):(op&~AUTOCROSS));
	}
	private void setAutoMin(boolean auto){
		op = (short)(auto?(op|AUTOMIN):(op&~AUTOMIN));
	}
	private void setAutoMax(boolean auto){
		op = (short)(auto?(op|AUTOMAX):(op&~AUTOMAX));
	}
	private void setAutoMinor(boolean auto){
		op = (short)(auto?(op|AUTOMINOR):(op&~AUTOMINOR));
	}
	private void setAutoMajor(boolean auto){
		op = (short)(auto?(op|AUTOMAJOR):(op&~AUTOMAJOR));
	}
}
