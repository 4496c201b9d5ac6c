/*
 * Lays out and paints a three-dimensional chart from the first data set in the platform's model.
 * init splits that set's chart type into a primary and a sub type, and builds category X and Z
 * axes, a numeric Y axis, grid lines, walls, axis helpers and one graph object that fits the type.
 * locate must run before paint. It works out margins, axis lengths, units, half lengths and the
 * origin, then locates the walls, axes and object. paint calls transform, which builds the
 * projection matrix m2 once per layout, guarded by the transformed flag, and hands it to the
 * compass, walls, axes and object. Primary type 4 gets no axes or walls.
 */
package chart.chart3d;

import chart.ChartCoordinatePaper;
import chart.ChartObject;
import chart.ChartPlatform;
import chart.GridLine;
import chart.axis.ChartAxis;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartDataUsedInfo;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartGraphicsUtil;
import chart.properties.ChartCoordinatePaperProperties;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class Chart3DPaper extends ChartCoordinatePaper {
	/**
	 * Mouse-mode constants; in this class setMode and getMode only store and return the value.
	 */
	public static final int ROTATION = 0;
	public static final int RESIZING = 1;

	private int mode = ROTATION;

	ChartPlatform platform;

	// 模型数据
	public ChartDataSetModel model;
	/**
	 * Only element 0 supplies the chart type and the graph object; isCustommerConstantAxis scans
	 * every element.
	 */
	List datasets;
	// 坐标轴
	ChartAxis axisX;
	ChartAxis axisY;
	ChartAxis axisZ;
	GridLine gridX;
	GridLine gridY;
	GridLine gridZ;

	// 图形边距
	int marginTop;
	int marginLeft;
	int marginRight;
	int marginBottom;

	// ---------------
	// 以下是3D框架矩阵变量声明
	// ---------------
	private Chart3DWalls walls;
	private Chart3DAxes axes;
	private Chart3DObject[] objects;
	private ChartCompass compass;

	public ChartMatrix m1 = new ChartMatrix(); // 镜像矩阵
	public ChartMatrix m2 = new ChartMatrix(); // 变换矩阵
	public ChartMatrix rm = new ChartMatrix();// 当前的旋转矩阵

	// 坐标系中各个坐标轴的单位长度
	float unit[] = new float[3];
	// 坐标系中X，Y，Z轴的长度
	float len[] = new float[3];
	// 能看到的面
	int shownFace;
	// 坐标轴是否已经发生变换
	private boolean transformed = false;
	// 是否是镜像（默认是）
	private boolean mirrored = true;
	// 坐标系的原点在三维中的坐标值，origin[0] = bounds.width / 2; origin[1] = bounds.height / 2
	float origin[] = new float[3];

	// 坐标系原点到任意一面的距离
	private float[] halfLength = new float[3];
	// 坐标系的尺度
	private float[] scale = new float[3];
	// 透视算法中的因子
	private int perspective = 10;

	private float originY; // 为了调整从平移轴方向所显示Y轴

	/**
	 * Y axis bounds copied in init for every primary type except 4; the available* methods clamp
	 * against them.
	 */
	private float minValue;
	private float maxValue;
	// 主类型和子类型
	private int[] typeParts = new int[2];
	// 未分解的图形类型
	private int chartType;
	// 辅助提示
	private int labelStep = -1;
	private int labelOrientation = -1;
	private String axisXLabel;
	private String axisZLabel;
	// 与点击相对应的数据的下标从0开始
	private int[] drilldownIndex;
	/**
	 * Rebuilt by each calculateGraphArea call; locate may call it several times, and the last call
	 * wins.
	 */
	private Rectangle graphArea;
	// X轴两端约束的分类索引
	int[] constantIndex;

	/**
	 * Sets only the platform; init and setupAxes then read properties as the superclass holds it.
	 */
	public Chart3DPaper(ChartPlatform platform) {
		this.platform = platform;
	}

	public Chart3DPaper(ChartPlatform platform, ChartCoordinatePaperProperties properties) {
		this.platform = platform;
		this.properties = properties;
	}

	/**
	 * Order matters: typeParts must be filled before setupAxes reads it, the Y bounds exist only
	 * after setupAxes, and setConstantFilterName needs the initialised X axis. An empty data set
	 * list makes get(0) throw.
	 */
	@Override
	public void init() {
		setBackground(properties.getBackground());
		model = platform.getDataSetModel();
		datasets = model.getChartDataSets();
		if (datasets.size() > 1) {
		}
		// 为了可以拿到图表类型，使用datasets中的第一个数据集
		ChartDataSet cds = (ChartDataSet) datasets.get(0);
		// The packed type; the ChartTypeInfo helpers split it into primary and sub type.
		chartType = cds.getChartDataSetInfo().getChartType();
		typeParts[0] = ChartTypeInfo.getPrimType(chartType);
		typeParts[1] = ChartTypeInfo.getSubType(chartType);

		this.setupAxes();

		// 除了饼图之外，均含有XY坐标轴，y轴的值
		if (typeParts[0] != 4) {
			minValue = (float) ((ChartNumericAxis) axisY).getMin();
			maxValue = (float) ((ChartNumericAxis) axisY).getMax();
		}
		// One object slot; createObject returns null for type combinations it does not handle, and
		// paint and locate skip null slots.
		objects = new Chart3DObject[1];
		objects[0] = this.createObject(cds);

		this.setConstantFilterName();
	}

	public void doLayout() {
		this.locate();
	}

	/**
	 * Walls and grid lines are drawn first so the graph object covers them, the axes are drawn
	 * over the object, and the selection outline and border come last. transform needs the compass
	 * that locate creates, so it does nothing if no layout has run.
	 */
	@Override
	public void paint(Graphics2D g2d) {
		background = properties.getBackground();
		super.paint(g2d);
		this.transform();
		if (walls != null) {
			walls.paint(g2d);
			axes.paintGridLines(g2d);
		}
		for (int i = 0; i < objects.length; i++)
			if (objects[i] != null)
				objects[i].paint(g2d);
		if (typeParts[0] != 4) {
			axes.paint(g2d);
		}
		// 绘制选中的对象
		this.paintSelection(g2d);
		super.paintBorder(g2d);
	}

	/**
	 * Reads typeParts, so it must run after init fills that array. Primary type 4 leaves every
	 * axis and the walls null, and the null checks below then skip all axis setup.
	 */
	private void setupAxes() {
		ChartDataSet cds = (ChartDataSet) datasets.get(0);
		int type = cds.getChartDataSetInfo().getChartType();
		boolean isPercent = false;
		switch (ChartTypeInfo.getPrimType(type)) {
		case 4:
			axisX = null;
			axisY = null;
			axisZ = null;
			walls = null;
			break;
		default:
			List cat;
			List ser;
			// 单组显示的时候
			if (model.isOneGroup()
					&& (typeParts[0] == 0
							|| typeParts[0] == 1 || typeParts[0] == 3)
					&& (typeParts[1] == 0 || typeParts[1] == 256 || typeParts[1] == 512)) {
				// In one-group mode for bar, column or area types with sub type 0, 256 or 512, the
				// Z axis is built from a null series list.
				cat = model.getCategoryNames();
				ser = null;
			} else if (typeParts[1] != 0 && typeParts[1] != 256
					&& typeParts[1] != 512) {
				cat = model.getCategoryNames();
				ser = model.getSeriesNames();
			} else { // 多系列聚合 顺序是：分类 [xy] 系列 [xz]
				cat = model.getCategoryNames();
				ser = model.getSeriesNames();
			}
			// 先都设置为x1 y1 z
			axisX = new ChartCategoryAxis(properties.getAxisXProperties(), cat);
			axisX.setType("x1");
			axisX.setAxisPosition(5);
			gridX = new GridLine();
			gridX.setType("x1");
			gridX.setAxis(axisX);
			// get property
			isPercent = properties.getAxisYProperties().getIsShowPercent();
			if (typeParts[0] == 7) { // 对于曲面图不用百分比坐标
				isPercent = false;
			}
			if (!isPercent) {
				axisY = new ChartNumericAxis(properties.getAxisYProperties(),
						cds.getMin(), cds.getMax());
			} else {
				// Element 0 of the returned pair is used as the percent minimum and element 1 as
				// the maximum.
				double min = ((Chart1DDataSet)cds).calculatePercentMinMaxPercentOfCategory()[0];
	    		double max = ((Chart1DDataSet)cds).calculatePercentMinMaxPercentOfCategory()[1];
				axisY = new ChartNumericAxis(properties.getAxisYProperties(),
						min, max);
			}
			axisY.setType("y1");
			axisY.setAxisPosition(5);
			gridY = new GridLine();
			gridY.setType("y1");
			gridY.setAxis(axisY);
			// 子类型不为256且不显示百分比时，Y轴自动扩展
			if (ChartTypeInfo.getSubType(type) != 256 && !isPercent) {
				((ChartNumericAxis) axisY).setAutoExpand(true);
				((ChartNumericAxis) axisY).setIntegerIncrement(cds.isIntegerData());
			}
			axisZ = new ChartCategoryAxis(properties.getAxisZProperties(), ser);
			axisZ.setType("z");
			gridZ = new GridLine();
			gridZ.setType("z");
			axisZ.setAxisPosition(5);
			gridZ.setAxis(axisZ);

			// 是否显示轴
			axisX.setShow(properties.isShowAxisX());
			axisY.setShow(properties.isShowAxisY());
			axisZ.setShow(properties.isShowAxisZ());
			// 创建三个平面
			walls = new Chart3DWalls(this);
			walls.init();
			// 创建三个坐标轴
			axes = new Chart3DAxes(this);
			axes.init();
			break;
		}
		// 对x轴进行过滤，z轴的过滤
		if (axisX != null) {
			axisX.setFilter(model.getCategoryFilter());
			axisX.setUseCustommerConstant(isCustommerConstantAxis(true));
			// The X axis scroll window is set to the full range 0.0 to 1.0 before init; locate
			// resets the same window for constrained axes.
			float scrollInfo[] = new float[2];
			scrollInfo[0] = 0.0f;
			scrollInfo[1] = 1.0f;
			axisX.setScrollInfo(scrollInfo);
			axisX.init();
		}
		if (axisZ != null) {
			axisZ.setFilter(model.getSeriesFilter());
			axisZ.init();
		}

		// A format carried by the data set's filter wins. In percent mode without one, a filter is
		// built from "10.00%": substring(0, 1) gives the Integer 1 and substring(1) gives "0.00%".
		if (axisY != null) {
			boolean b = false;
			if (cds.getDataFilter() != null && cds.getDataFilter().usedFormat()) {
				b = true;
			}
			if(!b && isPercent){
				Vector filters = new Vector();
				String item = "10.00%";
				ChartDataFilter df = new ChartDataFilter();
				Object[] obj = { 
						new Integer(Integer.valueOf(item.substring(0, 1)).intValue()), 
						item.substring(1)};
				filters.add(obj);
				df.setFilters(filters);
				axisY.setFilter(df);
			}else{			
				axisY.setFilter(cds.getDataFilter());
			}
			axisY.init();
		}
		// Line, area and surface types measure X in line units, and only surface does so on Z as
		// well. For type 4 these casts are never reached because type 4 is not in the list.
		if (typeParts[0] == 2
				|| typeParts[0] == 3
				|| typeParts[0] == 7) {
			((ChartCategoryAxis) axisX).setIsLineUnit(true);
		}
		if (ChartTypeInfo.getPrimType(type) == 7) {
			((ChartCategoryAxis) axisZ).setIsLineUnit(true);
		}
	}
	
	
	/**
	 * 立体图是斜着看的，这里只做一下简单设置,而且由于做了view的缩放变换
	 * 所以graphArea仅作参考，不要以为用graphArea的值还原会之前的图形
	 */
	public void calculateGraphArea(){
		// Starts from the core area's insets within the bounds. Under primary type 1 the value
		// axis adds to the bottom margin and the category axis to the left. Example: bounds
		// 400x300 and core (20,10,360,270) give left 20, right 20, top 10, bottom 20. A left axis
		// with tick 5 and label width 30 makes left 55. A bottom axis with tick 5 and label height
		// 15 makes bottom 40. Then top becomes 20 and right 75, giving an area of (55,20,270,240).
		int index1 = -1; // dimension
		int index2 = -1; // measure
		ChartAxis ax1,ax2;
    	Rectangle totalArea = super.getBounds();
    	Rectangle r = super.getCoreArea();
    	marginTop    = r.y;
    	marginLeft   = r.x;
    	marginRight  = totalArea.width - r.x - r.width;
    	marginBottom = totalArea.height - r.y - r.height;
    	ChartDataSet cds = (ChartDataSet) datasets.get(0);
    	ChartDataSetInfo cdsi = cds.getChartDataSetInfo();
    	int subType = ChartTypeInfo.getPrimType(cdsi.getChartType());
    	if(subType == 1){
    		ax1 = axisY;
    		ax2 = axisX;
    	}else{
    		ax1 = axisX;
    		ax2 = axisY;
    	}
    	if(ax2 != null && ax2.isShow()){
    		marginLeft += ax2.getAxisWithTickLength();
    		marginLeft += ax2.getMaxDimensionOfLabelsFor3D().width;
    	}
    	if(ax1 != null && ax1.isShow()){
    		marginBottom += ax1.getAxisWithTickLength();
    		marginBottom += ax1.getMaxDimensionOfLabelsFor3D().height;
    	}
    	// Bottom is capped at height minus 10 and left at half the width. Right then grows by
    	// left, which keeps room on both sides.
    	marginBottom = marginBottom < totalArea.height - 10 ? marginBottom : totalArea.height - 10; 
    	marginLeft = marginLeft < totalArea.width/2 ? marginLeft : totalArea.width/2; 
    	marginTop += 10;
    	marginRight += marginLeft;		
		graphArea = new Rectangle(marginLeft, marginTop, totalArea.width
				- marginLeft - marginRight, totalArea.height - marginTop
				- marginBottom);	
	}

	/*
	 * 在paint图表时重新调整图表各参数及对象位置
	 */
	@Override
	public void locate() {
		// Margins must exist before the lengths are taken. The 0.86 factor shrinks every user
		// scale, and perspective is reread on each layout.
		this.calculateGraphArea();
		rm.reset(properties.getRotationMatrix());
		scale[0] = properties.getScaleX() * 0.86f;
		scale[1] = properties.getScaleY() * 0.86f;
		scale[2] = properties.getScaleZ() * 0.86f;
		perspective = properties.getPerspective();
		float width = super.getBounds().width;
		float height = super.getBounds().height;
		// y轴
		if (typeParts[0] == 1) {
			mirrored = false;
			// 图形平面的默认长宽比为1:1
			len[0] = (int) (height - 2 * marginBottom);
			len[1] = (int) (width - marginLeft);
		} else {
			mirrored = true;
			// 图形平面的默认长宽比为1:1
			len[0] = (int) (width - 2 * marginLeft);
			len[1] = (int) (height - marginBottom);
		}
		
		// Only this first computation is clamped at zero; the recomputations further down assign
		// len[0] and len[1] again without a clamp.
		if (len[0] < 0){
			len[0] = 0;
		}
		if (len[1] < 0){
			len[1] = 0;
		}
		
		// x轴
		if (typeParts[0] != 4 && !axisX.custommerConstant()) {
			unit[0] = axisX.getUnit(len[0]);
		} else if(axisX != null && axisX.custommerConstant()){
			float scrollInfo[] = new float[2];
			scrollInfo[0] = 0.0f;
			scrollInfo[1] = 1.0f;
			axisX.setScrollInfo(scrollInfo);
			unit[0] = axisX.getTickmarkUnit(len[0]);
		}
		
		// Label rotation changes label sizes, so both branches recompute the margins and the
		// lengths that depend on them.
		if (axisX != null && axisX.getProperties().IsLabelFontAutomaticOrientation()) {
			if (axisX.getAutoOritention(unit[0])) {
				axisX.setLabelAutoRotate(true);
			} else {
				axisX.getProperties().getLabelTextStyle().setRotation(0.0);
			}
			calculateGraphArea();
			// y轴
			if (typeParts[0] == 1) {
				// 图形平面的默认长宽比为1:1
				len[0] = (int) (height - 2 * marginBottom);
				len[1] = (int) (width - marginLeft);
			} else {
				// 图形平面的默认长宽比为1:1
				len[0] = (int) (width - 2 * marginLeft);
				len[1] = (int) (height - marginBottom);
			}
		} else {
			calculateGraphArea();
			// y轴
			if (typeParts[0] == 1) {
				// 图形平面的默认长宽比为1:1
				len[0] = (int) (height - 2 * marginBottom);
				len[1] = (int) (width - marginLeft);
			} else {
				// 图形平面的默认长宽比为1:1
				len[0] = (int) (width - 2 * marginLeft);
				len[1] = (int) (height - marginBottom);
			}
		}
		if(typeParts[0] != 4  && axisX.custommerConstant()){
			axisX.setLength(len[0]);
			axisX.setTickSkipNum();
		}
		
		// Multi-group sub type 768 makes the depth 1.5 times the shorter side, but no more than
		// the longer side: 290 and 260 give min(390, 290) = 290. Otherwise depth is two fifths of
		// X: 290 gives 116.
		if (typeParts[1] == 768 && !model.isOneGroup()) {
			if (len[1] < len[0]) {
				len[2] = (len[1] * 1.5f) > len[0] ? len[0] : len[1] * 1.5f;
			} else {
				len[2] = (len[0] * 1.5f) > len[1] ? len[1] : len[0] * 1.5f;
			}
		} else {
			len[2] = len[0] * 2 / 5;
		}
		// Z轴
		if (typeParts[0] != 4) {
			unit[2] = axisZ.getUnit(len[2]);
		}
		
		// With word wrapping, label slots shrink to 80% of the unit (the same factor
		// getWordWrapUnit uses). axisZ exists whenever axisX does, because setupAxes builds both
		// or neither. Only the margins are refreshed afterwards, not the lengths.
		if (axisX != null && (axisX.getProperties().getLabelTextStyle().getWordWrapper() || axisZ.getProperties().getLabelTextStyle().getWordWrapper()) ){
			// 换行时轴单位宽度减20%
			if (typeParts[0] != 1) {
				axisX.setUnitWidth((int)(unit[0] * 0.8));
				axisZ.setUnitWidth((int)(unit[2] * 0.8));
			}
			calculateGraphArea();
		}
		
		// Y loses the bottom margin before halving. With 290, 260, 116 and bottom 40 the half
		// lengths are 145, 110 and 58.
		halfLength[0] = len[0] / 2;
		halfLength[2] = len[2] / 2;
		halfLength[1] = (len[1] - marginBottom) / 2;

		// The projection centre is the middle of the bounds; origin[2] is not assigned in this
		// class.
		origin[0] = width / 2;
		origin[1] = height / 2;
		if (typeParts[0] != 4) {
			unit[1] = axisY.getUnit(len[1]);
			// The Y minimum times the unit is negated so the floor sits at the axis minimum. Min
			// -20 with unit 2 gives originY 40.
			originY = -((float) ((ChartNumericAxis) axisY).getMin() * unit[1]);
		}
		// walls is non-null only when axes exist. Clearing transformed makes the next paint
		// rebuild the projection for the new layout.
		if (walls != null) {
			createCompass();
			walls.locate();
			axes.locate();
			transformed = false;
		}
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] == null)
				continue;
			objects[i].init();
			objects[i].locate();
		}
	}

	// 创建转动的屏幕指南针
	private void createCompass() {
		compass = new ChartCompass(halfLength[0], halfLength[1], halfLength[2], chartType);
	}

	/**
	 * Type 2 keeps the X half length horizontal, and the other types swap X and Y. The loop
	 * rebuilds m2 from identity each time: perspective, centring on the half lengths, rotation,
	 * scale, then a mirror plus a shift to the screen origin with depth pushed back by the
	 * accumulated offset. It repeats while the compass still reports a correction greater than 1.
	 */
	public void transform() {
		if (!transformed && compass != null) {
			if (typeParts[0] != 4) {
				float f = 0, offset = 0;
				float maxX, minX, maxY, minY;
				if (typeParts[0] == 2) {
					maxX = origin[0] + halfLength[0];
					minX = origin[0] - halfLength[0];
					maxY = origin[1] + halfLength[1];
					minY = origin[1] - halfLength[1];
					perspective = perspective < 1 ? 9: perspective;
				} else {
					maxX = origin[0] + halfLength[1];
					minX = origin[0] - halfLength[1];
					maxY = origin[1] + halfLength[0];
					minY = origin[1] - halfLength[0];
					perspective = perspective < 1 ? 9: perspective;
				}
				do {
					m2.unit();
					// 透视变换
					m2.setVisualEffect(origin[0], origin[1], Math
							.min(origin[0], origin[1]) * perspective);
					// compass、axes、walls、objects把坐标系整体移动了HalfLength的半径
					m2.shift(-halfLength[0], -halfLength[1],
							-halfLength[2]);
					// rm记录三个方向的旋转的矩阵
					m2.mul(rm);
					m2.scale(scale[0], scale[1], scale[2]);
					if (mirrored)
						m1.mirror();
					else
						m1.benchmarkmirror();

					m1.shift(origin[0], origin[1], origin[2] - offset);
					m2.mul(m1);
					compass.transform(m2);
					f = compass.adjustDistance(maxX, minX, maxY, minY);
					offset += f;
				} while (f > 1e-0f);
				// Each axis owns bit pair 2i and 2i+1 of the compass mask. A clear bit is chosen,
				// preferring the odd one. When the odd bit is set and equals skipFace 3, that pair
				// adds nothing. Example: shown 0b000101 gives pt 1, 3 and 5, so shownFace is
				// 0b101010.
				if (walls != null) {
					int cur = 0, pt = 0, curPos = 0, skipFace = 3;
					walls.transform(m2);
					int shown = compass
							.shownFace(walls.getWalls().tVertex, 0);

					for (int i = 0; i < 3; i++) {
						if ((shown >> i * 2 & 1) != 1)
							pt = i * 2;
						if ((shown >> i * 2 + 1 & 1) != 1)
							pt = i * 2 + 1;
						else if (i * 2 + 1 == skipFace){
							continue;
						}
						cur |= 1 << pt;
					}
					shownFace = cur;
				}
				if (axes != null) {
					axes.transform(m2);
				}
				if (objects != null && objects[0]!=null) {
					objects[0].transform(m2);
				}				 
			}
			transformed = true;
		}
	}

	// 根据图形的类型和显示类型生成所需图形
	private Chart3DObject createObject(ChartDataSet ds) {
		Chart3DObject obj = null;
		switch (typeParts[0]) {
		case 0:
			switch (typeParts[1]) {
			case 0:
				obj = new Graph3DBarSt(ds, this);
				break;
			case 256:
				obj = new Graph3DBarP(ds, this);
				break;
			case 512:
				obj = new Graph3DBarSi(ds, this);
				break;
			case 768:
				obj = new Graph3DBarA(ds, this);
				break;
			}
			break;
		case 1:
			switch (typeParts[1]) {
			case 0:
				obj = new Graph3DBarSt(ds, this);
				break;
			case 256:
				obj = new Graph3DBarP(ds, this);
				break;
			case 512:
				obj = new Graph3DBarSi(ds, this);
				break;
			case 768:
				obj = new Graph3DBarA(ds, this);
				break;
			}
			break;
		case 2:
			switch (typeParts[1]) {
			case 768:
				obj = new Graph3DLineA(ds, this);
				break;
			}
			break;
		case 3:
			switch (typeParts[1]) {
			case 0:
				obj = new Graph3DAreaSt(ds, this);
				break;
			case 256:
				obj = new Graph3DAreaP(ds, this);
				break;
			case 768: // 面积图没有等轴的方式
				obj = new Graph3DAreaA(ds, this);
				break;
			}
			break;
		case 7:
			obj = new Graph3DSurface(ds, this);
			break;
		}
		return obj;
	}

	public ChartCompass getCompass() {
		return compass;
	}

	/**
	 * Clamps a pixel height. Below min*unit it gives 0, above max*unit it gives len[1], and
	 * otherwise it adds originY. With min -20, max 100 and unit 2: -50 gives 0, 250 gives len[1],
	 * and 100 gives 140.
	 */
	public float availableLength(float value) {
		if (value < (minValue * unit[1]))
			value = 0;
		else if (value > (maxValue * unit[1]))
			value = len[1];
		else
			value = value + originY;
		return value;
	}

	/**
	 * Same bounds idea, but the upper limit is the span (max-min)*unit, and in-range values pass
	 * through unchanged: 250 exceeds 240 and gives len[1].
	 */
	public float availableOriginY(float value) {
		if (value < (minValue * unit[1]))
			value = 0;
		else if (value > ((maxValue - minValue) * unit[1]))
			value = len[1];
		return value;
	}

	/**
	 * Clamps a data value into the Y axis range captured by init.
	 */
	public float availableValue(float value) {
		if (value < minValue)
			value = minValue;
		else if (value > maxValue)
			value = maxValue;
		return value;
	}

	/**
	 * This and the following array getters return the live arrays, so writes by callers change the
	 * layout state directly.
	 */
	public float[] getUnit() {
		return unit;
	}

	public float[] getLength() {
		return len;
	}

	public int getShownFace() {
		return shownFace;
	}

	public float[] getOrigin() {
		return origin;
	}

	/**
	 * locate overwrites this value for every primary type except 4.
	 */
	public void setOriginY(float originY) {
		this.originY = originY;
	}

	public float getOriginY() {
		return originY;
	}

	// 设置鼠标在3D的状态
	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * 图表类型第一位为主类型，第二位为子类型
	 * 
	 * @return int[]
	 */
	public int[] getIntType() {
		return typeParts;
	}

	/**
	 * 得到未分解的组合图表类型
	 * @return
	 */
	public int getChartType(){
		return chartType;
	}
	/**
	 * Overwritten by the next locate, which recomputes unit[1] from the Y axis.
	 */
	public void setYUnit(float unit) {
		this.unit[1] = unit;
	}

	/**
	 * 得到三个平面
	 * 
	 * @return
	 */
	public Chart3DWalls getWalls() {
		return walls;
	}

	public ChartPlatform getChartPlatform() {
		return platform;
	}

	public ChartDataSetInfo[] getDataSetInfos() {
		return model.getDatasetInfos();
	}

	@Override
	public ChartNumericAxis getAxisY1() {
		return (ChartNumericAxis) axisY;
	}

	/**
	 * The same index selects the object slot and is passed to it; only slot 0 exists.
	 */
	@Override
	public Shape[][] getItemShapes(int index) {
		return objects[index].getItemShapes(index);
	}

	/**
	 * 设置3D X 轴的标签值
	 * 
	 * @param desc
	 */
	@Override
	public void setXDimValue(Vector desc) {
		((ChartCategoryAxis) axisX).setDimValue(desc);
	}

	/**
	 * 设置3D Z轴的标签值
	 * 
	 * @param desc
	 */
	@Override
	public void setZDimValue(Vector desc) {
		((ChartCategoryAxis) axisZ).setDimValue(desc);
	}

	/**
	 * X轴标签的集合
	 * 
	 * @return
	 */
	@Override
	public String[] getXLabels() {
		return ((ChartCategoryAxis) axisX).getLabelsForHtml();
	}

	/**
	 * Z轴标签的集合
	 * 
	 * @return
	 */
	@Override
	public String[] getZLabels() {
		return ((ChartCategoryAxis) axisZ).getLabelsForHtml();
	}

	/**
	 * 返回x轴的位置
	 * 
	 * @return
	 */
	@Override
	public Shape[] getAxisXShapes() {
		return axisX.getAxisShapes();
	}

	/**
	 * Falls back to a step of 1 when no X axis exists.
	 */
	@Override
	public int getAxisXLabelStep() {
		if (axisX == null) {
			return 1;
		} else {
			return axisX.getAixsLabelStep();
		}
	}
	/**
	 * 返回z轴的位置
	 * 
	 * @return
	 */
	@Override
	public Shape[] getAxisZShapes() {
		return axisZ.getAxisShapes();
	}

	/**
	 * Object hits take priority when tips are enabled, and drilldownIndex is taken from the object
	 * even when it found no hint. Otherwise the result is a one-element array whose entry may be
	 * null.
	 */
	@Override
	public String[] getHintValue(int labelStep, int labelOrientation) {
		this.labelStep = labelStep;
		this.labelOrientation = labelOrientation;
		String[] hint = null;
		// 得到所选中的柱的数据(z方向)
		drilldownIndex = null;
		if (this.objects != null && objects[0] != null
				&& this.properties.isShowTips()) {
			Chart3DObject o = objects[0];
			hint = o.search(labelStep, labelOrientation);
			drilldownIndex = o.drilldown;
			if (hint != null) {
				return hint;
			}
		}
		// 得到轴上的数据
		hint = new String[1];
		hint[0] = findAxisLabel(labelStep, labelOrientation);
		return hint;
	}

	/**
	 * Searches X, then Z, then Y. X and Z hits are remembered for getXDim and getZDim even when
	 * their tip is off. An early return at X leaves axisZLabel unchanged.
	 */
	private String findAxisLabel(int labelStep, int labelOrientation) {
		String label1 = null, label2 = null, label3 = null;
		if (axisX != null) {
			label1 = axisX.searchAxisLabel(labelStep, labelOrientation);
			if (label1 != null) {
				axisXLabel = label1;
				if (axisX.isShowLabelTips()) {
					return label1;
				}
			} else {
				axisXLabel = null;
			}
		}
		if (axisZ != null) {
			label3 = axisZ.searchAxisLabel(labelStep, labelOrientation);
			if (label3 != null) {
				axisZLabel = label3;
				if (axisZ.isShowLabelTips()) {
					return label3;
				}
			} else {
				axisZLabel = null;
			}
		}
		if (axisY != null) {
			label2 = axisY.searchAxisLabel(labelStep, labelOrientation);
			if (label2 != null && axisY.isShowLabelTips()) {
				return label2;
			}
		}
		return null;
	}

	@Override
	public String getXDim() {
		return axisXLabel;
	}

	@Override
	public String getZDim() {
		return axisZLabel;
	}

	/**
	 * y使用的是maxnum里面的序号，其它的轴从0开始
	 */
	@Override
	public int[] getDrilldown() {
		return drilldownIndex;
	}
	/**
	 * 返回是z轴group的名字和x轴组的名字
	 */
	@Override
	public String[] getDrilldownGroup(){
		// Series index is drilldownIndex[0] modulo the series count: count 3 and index 7 give
		// series 1. With the X/Z turn, only slot 1 is filled, with the series name. Otherwise slot
		// 0 gets the series and slot 1 the category. A null drilldown returns two nulls.
		String[] r = new String[2];
		if(drilldownIndex != null){
			if(model.isTurnedXZ()){
				r[1] = (model.getSeriesName(drilldownIndex[0]%model.getSeriesCount())==null)?null:model.mapRowName(model.getSeriesName(drilldownIndex[0]%model.getSeriesCount()).toString());
				r[0]= null;
			}else{
				r[0] = (model.getSeriesName(drilldownIndex[0]%model.getSeriesCount())==null)?null:model.mapRowName(model.getSeriesName(drilldownIndex[0]%model.getSeriesCount()).toString());
				r[1] = (model.getCategoryName(drilldownIndex[1])==null)?null:model.getCategoryName(drilldownIndex[1]).toString();
			}
		}
		return r;
	}
	

	protected Chart3DAxes getAxes() {
		return axes;
	}

	/**
	 * Absolute 80% of the X and Z units, so a unit of -50 gives 40.
	 */
	public float[] getWordWrapUnit() {
		float[] tmpUnit = new float[2];
		tmpUnit[0] = Math.abs(unit[0]*0.8f);
		tmpUnit[1] = Math.abs(unit[2]*0.8f);
		return tmpUnit;
	}
	
	/**
	 * @param x 相对于ChartContainer大小的点的x值
	 * @param y 相对于ChartContainer大小的点的y值
	 */
	@Override
	public ChartObject getChartObject(int x, int y) {
		// Coordinates are made relative to the bounds, and the series search runs first so
		// selectedSeriesIndex is current. Priority then runs axes X, Y, Z, the selected series,
		// grids X, Y, Z, then walls XY, YZ and floor, each tagged with its type string. A miss
		// inside the bounds returns this paper; a point outside returns null.
		this.selectedSeriesIndex = -1;
		if (this.getBounds().contains(x, y)) {
			x -= this.getBounds().x;
			y -= this.getBounds().y;
			this.searchSelectedSeriesIndex(x, y);
			if (axisX != null && axisX.searchSelectedAxis(x, y)) { // x轴
				return axisX;
			} else if (axisY != null && axisY.searchSelectedAxis(x, y)) { // y轴
				return axisY;
			} else if (axisZ != null && axisZ.searchSelectedAxis(x, y)) {
				return axisZ;
			} else if (this.selectedSeriesIndex != -1) { // 柱子系列
				return objects[0];
			} else if (axes != null && axes.searchSelectedGridX(x, y)) {
				return gridX;
			} else if (axes != null && axes.searchSelectedGridY(x, y)) {
				return gridY;
			} else if (axes != null && axes.searchSelectedGridZ(x, y)) {
				return gridZ;
			} else if (walls != null && walls.searchSelectedWallXY(x, y)) {
				walls.getWallXY().setType("xy");
				return walls.getWallXY(); // xoy
			} else if (walls != null && walls.searchSelectedWallYZ(x, y)) {
				walls.getWallYZ().setType("yz");
				return walls.getWallYZ(); // yoz
			} else if (walls != null && walls.searchSelectedWallFloor(x, y)) {
				walls.getWallFloor().setType("floor");
				return walls.getWallFloor(); // floor
			}
			return this;
		} else {
			return null;
		}
	}

	/**
	 * Reports no point as contained; getChartObject tests getBounds itself.
	 */
	public boolean contains(int x, int y) {
		return false;
	}

	@Override
	public void searchSelectedSeriesIndex(int x, int y) {
		this.selectedSeriesIndex = -1;
		if (objects[0] != null) {
			objects[0].search(x, y);
			this.selectedSeriesIndex = objects[0].selectedSeriesIndex;
		}
	}

	// tips
	public String getSelectShowValue(int x, int y) {
		// Reuses the current selection and searches only when none is recorded.
		if (this.selectedSeriesIndex == -1) {
			this.searchSelectedSeriesIndex(x, y);
		}
		if (model.getValuesName() != null && this.selectedSeriesIndex != -1) {
			// 返回 “ABC sales(10,000)->39587.97”
			return model.getValuesName()[0];
		} else {
			return null;
		}
	}

	public String[] getSelectOrignShowValue(int x, int y) {
		if (this.selectedSeriesIndex == -1) {
			this.searchSelectedSeriesIndex(x, y);
		}
		if (model.getValuesName() != null && this.selectedSeriesIndex != -1) {
			return model.getOrignValuesName(0);
		} else {
			return null;
		}
	}
	
	
	// 设置坐标轴是否已经发生变换
	public void seTransformed(boolean transformed){
		this.transformed = transformed;
	}
	
	/**
	 * X，Y，Z方向选中的图形
	 * @param g2d
	 */
	private void paintSelection(Graphics2D g2d) {
		// Draws at most one outline: the first match wins. The X grid needs a selected series,
		// while the Y and Z grids and the walls need none.
		if (axisX != null && axisX.getStatus() == 1) {
			ChartGraphicsUtil.drawSelectedShape(g2d, axisX.getAxisAreaPath());
		} else if (axisY != null && axisY.getStatus() == 1) {
			ChartGraphicsUtil.drawSelectedShape(g2d, axisY.getAxisAreaPath());
		} else if (axisZ != null && axisZ.getStatus() == 1) {
			ChartGraphicsUtil.drawSelectedShape(g2d, axisZ.getAxisAreaPath());
		} else if (gridX != null && this.selectedSeriesIndex!=-1 && gridX.getStatus() == 1) {
			ChartGraphicsUtil.drawSelectedShape(g2d, axes.getGridXAreaPath());
		} else if (gridY != null && this.selectedSeriesIndex==-1 && gridY.getStatus() == 1) {
			ChartGraphicsUtil.drawSelectedShape(g2d, axes.getGridYAreaPath());
		} else if (gridZ != null && this.selectedSeriesIndex==-1 && gridZ.getStatus() == 1) {
			ChartGraphicsUtil.drawSelectedShape(g2d, axes.getGridZAreaPath());
		} else if (walls != null && walls.getWallXY() != null && walls.getWallXY().getStatus() == 1 && this.selectedSeriesIndex==-1) {
			ChartGraphicsUtil.drawSelectedShape(g2d, (GeneralPath) walls.getWallXYAreaPath());
		} else if (walls != null && walls.getWallYZ() != null && walls.getWallYZ().getStatus() == 1 && this.selectedSeriesIndex==-1) {
			ChartGraphicsUtil.drawSelectedShape(g2d, (GeneralPath) walls.getWallYZAreaPath());
		} else if (walls != null && walls.getWallFloor() != null && walls.getWallFloor().getStatus() == 1 && this.selectedSeriesIndex==-1) {
			ChartGraphicsUtil.drawSelectedShape(g2d, (GeneralPath) walls.getWallFloorAreaPath());
		} 
	}

	@Override
	public Vector getChartObjects() {
		// The paper comes first. The Z axis and Z grid are listed only for sub type 768. Types are
		// re-tagged and grids re-bound to the current axes, and walls follow in the order XY,
		// floor, YZ.
		Vector v = new Vector();
		v.add(this);
		if (axisX != null) {
			axisX.setType("x1");
			v.add(axisX);
		}
		if (axisY != null) {
			axisY.setType("y1");
			v.add(axisY);
		}
		if (axisZ != null && typeParts[1] == 768 ) {
			axisZ.setType("z");
			v.add(axisZ);
		}
		if(axisX != null && gridX != null){
			gridX.setType("x1");
			gridX.setAxis(axisX);
			v.add(gridX);
		}
		if(axisY != null && gridY != null){
			gridY.setType("y1");
			gridY.setAxis(axisY);
			v.add(gridY);
		}
		if(axisZ != null && gridZ != null && typeParts[1] == 768){
			gridZ.setType("z");
			gridZ.setAxis(axisZ);
			v.add(gridZ);
		}
		if(walls != null && walls.getWallXY() != null){
			walls.getWallXY().setType("xy");
			v.add(walls.getWallXY());
		}
		if(walls != null && walls.getWallFloor() != null){
			walls.getWallFloor().setType("floor");
			v.add(walls.getWallFloor());
		}
		if(walls != null && walls.getWallYZ() != null){
			walls.getWallYZ().setType("yz");
			v.add(walls.getWallYZ());
		}
		return v;
	}
	
	
	@Override
	public Rectangle getGraphArea() {
		return graphArea;
	}

	@Override
	public Shape[] getAxisY2Shapes() {
		return null;
	}

	@Override
	public Shape[] getAxisYShapes() {
		if (axisY == null) {
			return null;
		} else {
			return axisY.getAxisShapes();
		}
	}

	@Override
	public String[] getY2Labels() {
		return null;
	}

	@Override
	public String[] getYLabels() {
		if (axisY == null) {
			return null;
		} else {
			return ((ChartNumericAxis) axisY).getLabelsForHtml();
		}
	}
	
	public float getMaxAxisValue() {
		return maxValue;
	}

	public float getMinAxisValue() {
		return minValue;
	}

	@Override
	public ChartAxis getAxisX1() {
		return axisX;
	}
	
	// 该轴是否约束轴
	protected boolean isCustommerConstantAxis(boolean isX){
		// Only data sets on the asked axis (axis info 0 for X, 1 otherwise) are checked. Any such
		// set that is not 3D, or is not of primary type 0 to 3, returns false at once, even after
		// an earlier match. Line charts count only with sub type 768.
		boolean isConstant = false;
		if(datasets != null && datasets.size() >= 1){
			for(int j = 0; j < datasets.size(); j++){ 
				ChartDataSet cds = (ChartDataSet)datasets.get(j);
				if((isX && cds.getChartDataSetInfo().getAxisInfo() == 0)||
						(!isX && cds.getChartDataSetInfo().getAxisInfo() == 1)){
					int primType = ChartTypeInfo.getPrimType(cds.getChartDataSetInfo().getChartType());
					int subType = ChartTypeInfo.getSubType(cds.getChartDataSetInfo().getChartType());
					int effect = ChartTypeInfo.getEffect(cds.getChartDataSetInfo().getChartType());
					if((primType == 1 || primType == 0 
							|| primType == 2 || primType == 3) 
								&& effect == ChartTypeInfo.EFFECT_3D){
						if(primType == 1 || primType == 0){
							isConstant = true;
						}else if(primType == 2 
								&& subType == 768){
							isConstant = true; 
						}else if(primType == 3){
							isConstant = true;
						}
					}else{
						return false;
					}
				}
			}
		}
		return isConstant;
	}
	// Constant filter
	void setConstantFilterName(){
		if(this.axisX == null || axisX.getConstantStartEnd() == null){
			;
		}else{
			// Finds the first category at or above the start and the last at or below the end.
			// Numeric categories [1,3,5,7] with limits 2 and 6 give {1, 2}. The end starts as a
			// copy of the start, and a -1 in either slot clears the result. The local minValue and
			// maxValue hide the fields.
			Object[] constant = axisX.getConstantStartEnd();
    		List dis = this.getChartPlatform().getDataSetModel().getCategoryNames();
    		int xNum = dis.size();
			if(constant[0] instanceof Number){
				Number minValue = (Number)constant[0];
				Number maxValue = (Number)constant[1];
				constantIndex = new int[]{-1,-1};
				for(int k = 0; k < dis.size(); k++){
					Object obj = dis.get(k);
					if(obj instanceof Number){
						if(((Number)obj).floatValue() >= minValue.floatValue()){
							constantIndex[0] = k;
							break;
						}
					}
				}
				constantIndex[1] = constantIndex[0];
				for(int k1 = xNum - 1; k1 >= 0; k1--){
					Object obj = dis.get(k1);
					if(obj instanceof Number){
						if(((Number)obj).floatValue() <= maxValue.floatValue()){
							constantIndex[1] = k1;
							break;
						}
					}
				}
			}else if(constant[0] instanceof Date){
				Date minValue = (Date)constant[0];
				Date maxValue = (Date)constant[1];
				constantIndex = new int[]{-1,-1};
				for(int k = 0; k < dis.size(); k++){
					Object obj = dis.get(k);
					// Dates use inclusive bounds through !before and !after; other kinds of
					// constant leave constantIndex untouched.
					if(obj instanceof Date && !((Date)obj).before(minValue)){
						constantIndex[0] = k;
						break;
					}
				}
				constantIndex[1] = constantIndex[0];
				for(int k1 = xNum - 1; k1 >= 0; k1--){
					Object obj = dis.get(k1);
					if(obj instanceof Date && !((Date)obj).after(maxValue)){
						constantIndex[1] = k1;
						break;
					}
				}
			
			}
			if(constantIndex != null && (constantIndex[0] == -1 ||constantIndex[1] == -1)){
				constantIndex = null;
			}
		}
	}
	// 用于钻取
	@Override
	public int[] getFilterConstant(){
		return constantIndex;
	}

	public ChartAxis getAxisZ() {
		return axisZ;
	}

	/**
	 * 返回点到所应到的数据信息，找不到时返回null
	 * @return
	 */
	@Override
	public int[] getLinkInfo(int labelStep, int labelOrientation) {
		// The graph object's hit wins when tips are shown. Otherwise the X label index, then the Z
		// label index, picks an entry from the platform's link lists, used directly as a list
		// index. Null means nothing was found.
		this.labelStep = labelStep;
		this.labelOrientation = labelOrientation;
		int result[] = null;
		// 得到所选中的柱的数据 (包括x,z轴)
		if (this.objects != null && objects[0] != null
				&& this.properties.isShowTips()) {
			Chart3DObject o = objects[0];
			result = o.searchLinkInfo(labelStep, labelOrientation);
			if (result != null) {
				return result;
			}
		}
		// 得到轴上的数据x
		int t = -1;
		t = this.findLinkIndex(true,labelStep, labelOrientation);
		if(t != -1 && platform.getShowValueConditions() != null && platform.getShowValueConditions().getXLink() != null){
			return ((ChartDataUsedInfo)platform.getShowValueConditions().getXLink().get(t)).getChartLinkInfo();
		}
		// 得到轴上的数据z
		t = this.findLinkIndex(false,labelStep, labelOrientation);
		if(t != -1 && platform.getShowValueConditions() != null && platform.getShowValueConditions().getZLink() != null){
			return ((ChartDataUsedInfo)platform.getShowValueConditions().getZLink().get(t)).getChartLinkInfo();
		}
		return result;
	}
	
	/**
	 * Returns -1 when the requested axis does not exist.
	 */
	private int findLinkIndex(boolean x, int labelStep, int labelOrientation) {
		int result = -1;
		if(x){
			if (axisX != null) {
				result = axisX.searchAxisLabelIndex(labelStep, labelOrientation);
			}
		}else{
			if (axisZ != null) {
				result = axisZ.searchAxisLabelIndex(labelStep, labelOrientation);
			}
		}
		
		return result;
	}
}
