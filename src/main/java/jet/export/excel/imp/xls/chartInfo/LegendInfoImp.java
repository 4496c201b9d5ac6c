/*
 * Collects legend settings (shadow, font, single or multi-column layout, preset position) and
 * turns them into the ordered list of chart records that describe a legend. getLegend first emits
 * the Legend record. It then opens a block holding the text and font records, and after that adds
 * the frame and fill records built by the inherited getRectInfo, closing each Begin with an End.
 * The shadow choice reaches that frame through the overridden getBorderOption.
 */
package jet.export.excel.imp.xls.chartInfo;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.chart.LegendInfo;
import jet.export.excel.imp.xls.ChartFont;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.Ai;
import jet.export.excel.imp.xls.chart.Begin;
import jet.export.excel.imp.xls.chart.End;
import jet.export.excel.imp.xls.chart.Fontx;
import jet.export.excel.imp.xls.chart.Legend;
import jet.export.excel.imp.xls.chart.Pos;
import jet.export.excel.imp.xls.chart.Text;

/**
 * LegendInfo的具体实现
 */
class LegendInfoImp extends RectInfoImp implements LegendInfo {
	/**
	 * 记录生成Legend时各个属性地预设置值，在getLegend()时使用。
	 */
	private int x, y, w, h;					//预设置位置

	/**
	 * Preset 7 means an explicit rectangle taken from x, y, w and h. Any other value lets the
	 * legend be placed automatically, with this value as its type.
	 */
	private byte presetPosition = 7;		//预设标位置
	private boolean vert = true;			//垂直方向

	private ChartFont font;
	/**
	 * Read by the inherited getRectInfo when it writes the Frame record; setIsShadow stores 4 or 0
	 * here.
	 */
	private short borderOption = 0;

	LegendInfoImp(GlobalWorksheet worksheet){
		super(worksheet);
	}

	/*
	 * @return 边框的形状标志，=0--无阴影，=4--有阴影
	 */
	protected short getBorderOption(){
		return borderOption;
	}

	public void setIsShadow(boolean isShadow){
		if (isShadow)
			borderOption = 4;
		else
			borderOption = 0;
	}

	public void setFont(ExcelFont font) {
		// The cast requires a ChartFont. getLegend later resolves it to an index in the worksheet
		// font table.
		this.font = (ChartFont) font;
	}
	/**
	 * 设置图例是否多列显示
	 * @param isMulti true--多列，false--单列（垂直方向）
	 */
	public void setIsMultiColumn(boolean isMulti){
		vert  = !isMulti;
	}

	public void setPosition(double left, double top, double width, double height) {
	}

	/**
	 * 设置Legend的预设置位置。
	 * @param position 位置
	 */
	public void setPresetPosition(byte position){
		presetPosition = position;
		//仅在presetPosition == 7时使用。
		x = 0;
		y = 0;
		w = 0;
		h = 0;
	}

	/**
	 * 取得生成的Legend和LegendPos。
	 * @return Legend和LegendPos的records
	 */
	public List getLegend() throws IOException {
		List list = new ArrayList();

		//设置位置信息
		Pos pos = null;
		// A preset-7 legend with zero width or height falls back to preset 3. The field itself is
		// changed, so the fallback also holds for later calls.
		if (presetPosition == 7 && (w == 0 || h == 0))
			presetPosition = 3;

		Legend legend = null; 
		if (presetPosition != 7) {
			legend = new Legend();
			legend.setAutoPosX(true);
			legend.setAutoPosY(true);
			legend.setType(presetPosition);
			// Only the automatic branch creates a Pos record, which is written right after the
			// first Begin.
			pos = new Pos((short)5, (short)2, x, y, w, h);
		}else legend = new Legend(x, y, w, h);
		legend.setVert(vert);

		list.add(legend);

		//设置文本区域
		list.add(new Begin());
		if(pos != null) list.add(pos);

		if (font != null) {
			Color color = font.getColor();
			// 0x4D stays as the color index when the font has no color; otherwise the color is
			// added to the shared color table and the index it returns is used.
			short colorIndex = 0x4D;
			if (color != null) {
				colorIndex = gws.getColorTable().addColor(color);
			}
			int fontIndex = gws.getFontIndex(font);
			list.add(new Text((byte)1, (byte)2,
					(short)1,color,
					-54,-97,0,0, (short)0xB0,
					colorIndex, (short)0, (short)0, gws.getColorTable()));

			list.add(new Begin());
			list.add(new Pos((short)2, (short)2, 0, 0, 0, 0));
			list.add(new Fontx((short)fontIndex));
		} else {
			// Without a font, no color is registered and no Fontx record follows the inner Pos.
			list.add(new Text((byte)2, (byte)2,
					(short)1, 0,
					-54, -97, 0, 0, (short)0xB1, (short)0x4D, (short)0, (short)0));
			list.add(new Begin());
			list.add(new Pos((short)2, (short)2, 0, 0, 0, 0));
		}
		try {
			list.add(new Ai((byte)0, (byte)1, (short)0, (short)0, null));
		} catch (IOException e) {
			//忽略
		}
		// Closes the block opened after the Text record. The rectangle records follow, and the
		// final End closes the block opened right after the Legend record.
		list.add(new End());
		//边框及填充
		List rectInfo = getRectInfo();
		for (int i = 0; i < rectInfo.size(); i++) {
			list.add(rectInfo.get(i));
		}
		list.add(new End());

		return list;
	}

	@Override
	public void setTextRotationDegree(short rotation) {
	}
}
