/*
 * Base for one chart series: it keeps the series name or its cell reference, the first value array
 * or its reference, and per-point formatting in a table keyed by point index, where -1 stands for
 * the whole series. Setters fill that table, and getPatternRecords turns each entry, in point
 * order, into a block of chart records. Along the way it collects data-label records that
 * getLabelRecords returns afterwards. updateChartTypeInfo should run first, because the label Text
 * records read the border and elements it stores. Subclasses report the X, Y and Y1 references and
 * sizes.
 */
package jet.export.excel.imp.xls.chartInfo;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.export.excel.api.FillInfo;
import jet.export.excel.api.LineStyle;
import jet.export.excel.api.chart.DataLabelInfo;
import jet.export.excel.api.chart.SeriesInfo;
import jet.export.excel.imp.xls.BorderInfo;
import jet.export.excel.imp.xls.ChartFont;
import jet.export.excel.imp.xls.FillInfoImp;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.Ai;
import jet.export.excel.imp.xls.chart.AreaFormat;
import jet.export.excel.imp.xls.chart.AttachedLabel;
import jet.export.excel.imp.xls.chart.Begin;
import jet.export.excel.imp.xls.chart.DataFormat1;
import jet.export.excel.imp.xls.chart.End;
import jet.export.excel.imp.xls.chart.Fontx;
import jet.export.excel.imp.xls.chart.LineFormat;
import jet.export.excel.imp.xls.chart.MarkerFormat;
import jet.export.excel.imp.xls.chart.ObjectLink;
import jet.export.excel.imp.xls.chart.PieFormat;
import jet.export.excel.imp.xls.chart.Pos;
import jet.export.excel.imp.xls.chart.SerFormat;
import jet.export.excel.imp.xls.chart.Text;
import jet.export.excel.imp.xls.chart.Unknown1;

public abstract class SeriesInfoImp implements SeriesInfo {
	private String seriesName;
	private String seriesNameRef;
	protected double[] v1;
	private boolean[] valueIsNull;
	protected short v1N;
	protected String v1Ref;
	/**
	 * Largest point index passed to changePoint, or -1 before any call.
	 */
	private int maxPoint = -1;
	/**
	 * Maps an Integer point index to a PropertyStore; modifyIndex stores any negative index under
	 * -1.
	 */
	protected Hashtable properties = new Hashtable();
	protected GlobalWorksheet gws;

	/**
	 * Stays null until some point needs a text label. Each getPatternRecords call appends to it
	 * and nothing here clears it, so a second call adds the labels again.
	 */
	private List labelRecords;
	private byte border;
	private byte elements;

	/**
	 * Formatting chosen for one point, or for the whole series when point is -1.
	 */
	class PropertyStore {
		public String format;
		public boolean showPercent;
		boolean showBubbleSize;
		boolean showVal;
		boolean showSerName;
		boolean showCat;
		boolean isShadow;
		boolean showLegendKey;
		LabelInfoImp labeInfo;
		BorderInfo border;
		FillInfoImp fill;
		private short explodedPercent = 0;
		/**
		 * Stays true until an exploded percent is set, which leaves the point free to inherit the
		 * series-wide value in getPatternRecords.
		 */
		private boolean autoExploded = true;
		boolean isSmoothLine = false;
		boolean isBubble3D = false;
		short point;

		Mark mark;

		PropertyStore(int point) {
			this.point = (short)point;
		}

		void setPieExplodedPercent(short explodePercent) {
			this.explodedPercent = explodePercent;
			autoExploded = false;
		}

		/**
		 * Shadow, fill, border and format alone do not ask for a label; only these six show flags
		 * do.
		 */
		public boolean needText() {
			return showPercent || showBubbleSize || showVal || showSerName || showCat || showLegendKey;
		}
	}

	SeriesInfoImp(String seriesName, GlobalWorksheet gws) {
		this.seriesName = seriesName;
		this.gws = gws;
	}

	@Override
	public String getSeriesName() {
		return seriesName;
	}

	@Override
	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
		if (seriesName != null)
			seriesNameRef = null;
	}

	public String getSeriesNameRef() {
		return seriesNameRef;
	}

	@Override
	public double[] getValue() {
		return v1;
	}

	/**
	 * s is the series index written into every DataFormat1 and ObjectLink record, cast to short.
	 */
	public List getPatternRecords(int s) throws IOException {
		List records = new ArrayList();
		if (properties.size() > 0) {
			// sort the stored properties by point index
			Vector sortedPoint = new Vector();
			Enumeration e = properties.elements();
			while (e.hasMoreElements()) {
				PropertyStore ps = (PropertyStore)e.nextElement();
				int j = 0;
				for (; j < sortedPoint.size(); j++) {
					PropertyStore temp_ps = (PropertyStore)sortedPoint.get(j);
					if (ps.point < temp_ps.point)
						break;
				}
				sortedPoint.insertElementAt(ps, j);
			}

			// Only the series-wide entry, which sorts first, passes its explode percent down, and
			// only to points that never set their own. Example: with -1 at 25, an unset point 2
			// becomes 25, while a point 3 set to 0 stays 0.
			if(sortedPoint.size() > 1){
				PropertyStore first_ps = (PropertyStore)sortedPoint.get(0);
				if(first_ps.explodedPercent > 0 && first_ps.point == -1){
					for(int j = 1; j < sortedPoint.size(); j++){
						PropertyStore ps = (PropertyStore)sortedPoint.get(j);
						if(ps.autoExploded)
							ps.setPieExplodedPercent(first_ps.explodedPercent);
					}
				}
			}
			for (int i = 0; i < sortedPoint.size(); i++) {
				PropertyStore temp_ps = (PropertyStore)sortedPoint.get(i);
				List temp_records = createPatternRecords(temp_ps, (short)s);
				// Label records are kept apart from the returned list; a point that needs no text
				// gives null, which adds nothing.
				List temp_label = createLabelRecords(temp_ps, (short)s);
				addLabelRecords(temp_label);
				for (int j = 0; j < temp_records.size(); j++)
					records.add(temp_records.get(j));
			}
		} else {
			// With no stored property, the series still gets one default series-wide format block.
			records.add(new DataFormat1((short)-1, (short)s, (short)s, (short)0));
			records.add(new Begin());
			records.add(getUnknown1());
			records.add(new End());
		}
		return records;
	}

	private void addLabelRecords(List lR) {
		if (lR != null) {
			if (this.labelRecords == null)
				labelRecords = new ArrayList();
			labelRecords.addAll(lR);
		}
	}

	List getLabelRecords() {
		return labelRecords;
	}

	void updateChartTypeInfo(byte border, byte elements) {
		this.border = border;
		this.elements = elements;
	}

	private byte getBorder() {
		return border;
	}

	private byte getElements() {
		return elements;
	}

	/**
	 * Returns null when the point shows no label text. Otherwise it builds a Text block framed by
	 * Begin and End, using a default LabelInfoImp when none was set.
	 */
	private List createLabelRecords(PropertyStore ps, short s) throws IOException {
		List records = null;
		if (ps.needText()) {
			records = new ArrayList();
			LabelInfoImp temp = ps.labeInfo;
			if (temp == null)
				temp = new LabelInfoImp(gws);
			Text text = temp.getText(getBorder(), getElements());
			text.setShowKey(ps.showLegendKey);
			text.setShowValue(ps.showVal);
			text.setAutoText(true);
			text.setGenerated(false);
			text.setShowBubSize(ps.showBubbleSize);
			text.setShowLabel(ps.showCat);
			text.setShowPct(ps.showPercent);
			records.add(text);
			records.add(new Begin());
			records.add(new Pos((short)2, (short)2, 2, 2, 2, 2));
			ChartFont font = temp.getFont();
			records.add(new Fontx((short)gws.getFontIndex(font)));
			short fid = 0;
			short f = 0;
			// Without a number format, the flag and the format index both stay 0; with one, the
			// workbook's index for that format is used and the flag becomes 1.
			if (ps.format != null) {
				fid = gws.getFormatIndex(ps.format);
				f = 1;
			}
			try {
				records.add(new Ai((byte)0, (byte)1, f, fid, null));
			} catch (IOException e) {
			}
			// Frame records are added only when the label has an area or a border of its own.
			if (temp.getAreaInfo() != null || temp.getBorder() != null)
				records.addAll(temp.getRectInfo());
			records.add(new ObjectLink((short)4, s, ps.point));
			records.add(new End());
		}
		return records;
	}

	protected Unknown1 getUnknown1() {
		return new Unknown1((short)0);
	}

	/**
	 * Builds one Begin/End block for a point. It holds a line format, area records, a PieFormat,
	 * an optional SerFormat and a marker, each falling back to a default when the store has none.
	 */
	private List createPatternRecords(PropertyStore ps, short s) throws IOException {
		List records = new ArrayList();
		records.add(new DataFormat1(ps.point, s, s, (short)0));
		records.add(new Begin());
		Unknown1 unkonw1 = getUnknown1();
		records.add(unkonw1);
		BorderInfo border = ps.border;
		if (border != null) {
			records.add(border.getFormat(false));
		} else {
			LineFormat line = new LineFormat(0, (short)0x00, (short)0x00, (short)0x01, (short)0x4F, gws.getColorTable());
			records.add(line);
		}
		FillInfoImp fill = ps.fill;
		if (fill != null) {
			List areaRecords = fill.getAreaRecords(false);
			for (int i = 0; i < areaRecords.size(); i++)
				records.add(areaRecords.get(i));
		} else {
			AreaFormat area = new AreaFormat(Color.white, Color.black, (short)1, gws.getColorTable());
			area.setAutoFormat(true);
			records.add(area);
		}
		// Written for every block, with 0 when no explode percent was set or inherited.
		records.add(new PieFormat(ps.explodedPercent));
		SerFormat serFormat = new SerFormat();
		serFormat.setBubble3D(ps.isBubble3D);
		serFormat.setShadow(ps.isShadow);
		serFormat.setSmoothedLine(ps.isSmoothLine);
		if (serFormat.isNeed())
			records.add(serFormat);
		Mark mark = ps.mark;
		if (mark == null) {
			MarkerFormat markerFormat = new MarkerFormat(0, 0, (short)0x02, (short)0x01, (short)0x4D, (short)0x4D, 0x3C, gws.getColorTable());
			records.add(markerFormat);
		} else
			records.add(mark.getMarkFormat());
		// Label flags follow a precedence. Percent hides value, value hides category, and any of
		// those hides bubble size and series name; percent with category also sets the combined
		// flag. Example: value and category both on writes value only.
		AttachedLabel att = new AttachedLabel();
		att.setShowPercent(ps.showPercent);
		if (att.isShowPercent())
			att.setShowValue(false);
		else
			att.setShowValue(ps.showVal);
		if (att.isShowValue())
			att.setShowLabel(false);
		else
			att.setShowLabel(ps.showCat);
		if (att.isShowPercent() && att.isShowLabel())
			att.setShowLabPer(true);
		if (att.isShowValue() || att.isShowLabel() || att.isShowPercent())
			att.setShowBubbleSize(false);
		else
			att.setShowBubbleSize(ps.showBubbleSize);
		if (att.isShowValue() || att.isShowLabel() || att.isShowPercent() || att.isShowBubbleSize())
			att.setShowSeriesName(false);
		else
			att.setShowSeriesName(ps.showSerName);
		if (att.isNeed())
			records.add(att);
		records.add(new End());
		return records;
	}

	public void updateSeriesNum(int n) {
	}

	/**
	 * Keeps the highest point index seen; smaller values leave it unchanged.
	 */
	protected void changePoint(int point) {
		if (this.maxPoint < point)
			this.maxPoint = point;
	}

	protected int getMaxPoint() {
		return maxPoint;
	}

	/**
	 * Folds every negative index into -1, so -5 and -1 both address the series-wide entry.
	 */
	protected int modifyIndex(int i) {
		if (i < 0)
			return -1;
		else
			return i;
	}

	@Override
	public void setAreaInfo(int i, FillInfo f) {
		i = modifyIndex(i);
		Integer key = i;
		PropertyStore ps = (PropertyStore)properties.get(key);
		if (ps == null)
			ps = new PropertyStore(i);
		ps.fill = (FillInfoImp)f;
		properties.put(key, ps);
	}

	/**
	 * @see jet.export.excel.api.chart.SeriesInfo#setBorderInfo(int,
	 *      jet.export.excel.api.LineStyle)
	 */
	@Override
	public void setBorderInfo(int i, LineStyle border) {
		i = modifyIndex(i);
		Integer key = i;
		PropertyStore ps = (PropertyStore)properties.get(key);
		if (ps == null)
			ps = new PropertyStore(i);
		ps.border = (BorderInfo)border;
		properties.put(key, ps);
	}

	/**
	 * @see jet.export.excel.api.chart.SeriesInfo#setDataLabelInfo(int,
	 *      jet.export.excel.api.chart.DataLabelInfo)
	 */
	@Override
	public void setDataLabelInfo(int i, DataLabelInfo labelInfo) {
		i = modifyIndex(i);
		Integer key = i;
		PropertyStore ps = (PropertyStore)properties.get(key);
		if (ps == null)
			ps = new PropertyStore(i);
		ps.labeInfo = (LabelInfoImp)labelInfo;
		properties.put(key, ps);
	}

	/**
	 * @see jet.export.excel.api.chart.SeriesInfo#setIsShadow(int, boolean)
	 */
	@Override
	public void setIsShadow(int i, boolean isShadow) {
		i = modifyIndex(i);
		Integer key = i;
		PropertyStore ps = (PropertyStore)properties.get(key);
		if (ps == null)
			ps = new PropertyStore(i);
		ps.isShadow = isShadow;
		properties.put(key, ps);
	}

	/**
	 * @see jet.export.excel.api.chart.SeriesInfo#setIsShowCat(int, boolean)
	 */
	@Override
	public void setIsShowCat(int i, boolean isShowCat) {
		i = modifyIndex(i);
		Integer key = i;
		PropertyStore ps = (PropertyStore)properties.get(key);
		if (ps == null)
			ps = new PropertyStore(i);
		ps.showCat = isShowCat;
		properties.put(key, ps);
	}

	/**
	 * @see jet.export.excel.api.chart.SeriesInfo#setIsShowSeriesName(int,
	 *      boolean)
	 */
	@Override
	public void setIsShowSeriesName(int i, boolean isShowSeriesName) {
		i = modifyIndex(i);
		Integer key = i;
		PropertyStore ps = (PropertyStore)properties.get(key);
		if (ps == null)
			ps = new PropertyStore(i);
		ps.showSerName = isShowSeriesName;
		properties.put(key, ps);
	}

	/**
	 * @see jet.export.excel.api.chart.SeriesInfo#setFormat(int,
	 *      java.lang.String)
	 */
	@Override
	public void setFormat(int i, String format) {
		i = modifyIndex(i);
		Integer key = i;
		PropertyStore ps = (PropertyStore)properties.get(key);
		if (ps == null)
			ps = new PropertyStore(i);
		ps.format = format;
		properties.put(key, ps);
	}

	@Override
	public void setIsShowValue(int i, boolean isShowValue) {
		i = modifyIndex(i);
		Integer key = i;
		PropertyStore ps = (PropertyStore)properties.get(key);
		if (ps == null)
			ps = new PropertyStore(i);
		ps.showVal = isShowValue;
		properties.put(key, ps);
	}

	@Override
	public void setSeriesNameRef(String ref) {
		this.seriesNameRef = ref;
		if (ref != null)
			seriesName = null;
	}

	@Override
	public void setValue(String ref, int size) {
		this.v1N = (short)size;
		v1Ref = ref;
		if (v1Ref != null)
			v1 = null;
	}

	@Override
	public void setValue(double[] value) {
		this.setValue(value, null);
	}

	@Override
	public void setValue(double[] value, boolean[] valueIsNull) {
		this.v1 = value;
		if (value != null) {
			v1N = (short)value.length;
			v1Ref = null;
		}
		this.valueIsNull = valueIsNull;

	}

	void removeNullValue() {

	}

	public abstract short getXValueSize();

	public abstract short getYValueSize();

	public abstract short getY1ValueSize();

	public abstract String getXValueRef();

	public abstract String getYValueRef();

	public abstract String getY1ValueRef();

	public abstract boolean isNumberCategory();

	public boolean[] getValueIsNull() {
		return valueIsNull;
	}

	public abstract boolean[] get2ValueIsNull();

	public boolean hasRef() {
		// Subclass references count too, so a series whose only reference is on the Y1 side still
		// reports true.
		return this.getSeriesNameRef() != null || this.getXValueRef() != null || this.getYValueRef() != null
				|| this.getY1ValueRef() != null;
	}

	/**
	 * Returns 1 as soon as any single point, other than the series-wide -1 entry, has a fill; a
	 * series-wide fill alone gives 0.
	 */
	public short getColorFormat() {
		Enumeration keys = properties.keys();
		while (keys.hasMoreElements()) {
			Integer key = (Integer)keys.nextElement();
			PropertyStore property = (PropertyStore)properties.get(key);
			if (property.fill != null && property.point > -1)
				return 1;
		}
		return 0;
	}
}
