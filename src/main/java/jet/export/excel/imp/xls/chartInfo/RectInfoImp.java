/*
 * Base for chart rectangles such as the legend. It stores an optional fill and border and turns
 * them into the record sequence Frame, Begin, border line format, area format records, End.
 * Subclasses change that output by overriding isRound and getBorderOption, and when the fill or
 * border is missing, default records are written instead.
 */
package jet.export.excel.imp.xls.chartInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.export.excel.api.FillInfo;
import jet.export.excel.api.LineStyle;
import jet.export.excel.api.chart.RectInfo;
import jet.export.excel.imp.xls.BorderInfo;
import jet.export.excel.imp.xls.FillInfoImp;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.AreaFormat;
import jet.export.excel.imp.xls.chart.Begin;
import jet.export.excel.imp.xls.chart.End;
import jet.export.excel.imp.xls.chart.Frame;
import jet.export.excel.imp.xls.chart.LineFormat;

/**
 * RectInfo的具体实现
 */
class RectInfoImp implements RectInfo {
	/**
	 * Null until setAreaInfo; getAreaRecord then writes a built-in default AreaFormat instead.
	 */
	private FillInfoImp fillInfo;
	private BorderInfo borderInfo;

	/**
	 * Used by this class and by subclasses for the color table and font lookups.
	 */
	protected GlobalWorksheet gws;

	RectInfoImp(GlobalWorksheet worksheet){
		gws = worksheet;
	}

	protected boolean isRound(){
		return false;
	}

	protected short getBorderOption(){
		// Frame option 0 here; LegendInfoImp returns 4 when a shadow is set.
		return 0;
	}

	/**
	 * 设置区域的填充属性。
	 * @param areaInfo 区域填充属性。
	 */
	public void setAreaInfo(FillInfo areaInfo) {
		fillInfo = (FillInfoImp) areaInfo;
	}

	FillInfoImp getAreaInfo(){
		return fillInfo;
	}

	/**
	 * 设置区域的边框样式。
	 * @param borderInfo 区域边框样式。
	 */
	public void setBorderInfo(LineStyle borderInfo) {
		this.borderInfo = (BorderInfo) borderInfo;
	}

	public void setIsShadow(boolean shadow){
	}

	BorderInfo getBorder(){
		return borderInfo;
	}

	LineFormat getBorderRecord(){
		BorderInfo borderInfo = getBorder();
		// With no border set, a LineFormat with fixed default values is built against the
		// worksheet color table.
		if(borderInfo != null) return borderInfo.getFormat(false);
		else return new LineFormat(0, (short)5, (short)-1, (short)8,
				(short)0x4D, gws.getColorTable());
	}

	List getAreaRecord() throws IOException {
		List list = new ArrayList();

		boolean isRound = isRound();
		FillInfoImp fillInfo = this.getAreaInfo();
		if (fillInfo != null){
			// A fill that was set produces its own records and is told whether the shape is round.
			list.addAll(fillInfo.getAreaRecords(isRound));
		}else{
			//未设置填充时使用缺省的区域格式
			AreaFormat areaFormat = new AreaFormat(
					0xFFFFFF, 0x000000,
					(short)1, (short)1,
					(short)9, (short)8,
					gws.getColorTable());
			// The default format also carries the round flag, so both branches follow isRound.
			areaFormat.setIsRound(isRound);
			list.add(areaFormat);
		}

		return list;
	}

	public List getRectInfo() throws IOException{
		List list = new ArrayList();

		//边框
		list.add(new Frame(getBorderOption(), (short)3));
		list.add(new Begin());
		list.add(getBorderRecord());
		list.addAll(getAreaRecord());
		list.add(new End());

		return list;
	}
}
