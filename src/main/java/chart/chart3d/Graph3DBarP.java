/*
 * Draws a 3D percentage bar chart, with each value shown as its share of the sum of absolute
 * values in its category. init converts every value into a ChartCube per series and category: a
 * bottom face, faces where threshold lines cross the bar, a top face, and threshold planes across
 * the category. transform projects the cubes and reads the paper's shown-face bitmask into reverse
 * flags. paint and the hit-test methods walk the cubes in the depth order from orderCol. The cube,
 * negative and isNullBar arrays come from init, so init must run before transform, paint or
 * search.
 */
package chart.chart3d;

import chart.ChartShowValueCondition;
import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataUsedInfo;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.util.ChartHintLabel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.List;

/**
 * 功能：3D百分比直方图
 */

public class Graph3DBarP extends Chart3DObject
{
	ChartDataSet table;
	protected int[] grpIdx; //柱子顺序
    protected int[][] barIdx;  //柱子顺序
	protected boolean contour =false;
	private ChartPenStyle contourPen;
	private ChartCompass compass;
	/**
	 * Indexed [series][category], matching getValue(series, category) on the data set.
	 */
	ChartCube[][]  cube;
	boolean[][] negative;
	/**
	 * A six-bit face mask: one bit per cube face. It is reset per cube in paint and search, and
	 * reverseShownFace changes it for negative bars.
	 */
	int shownFace;
	protected ChartMatrix tempM = new ChartMatrix();

	private boolean availableLength;
	private boolean reverseColumns;
	private boolean reverseRows;
	int[] type;

  protected  ChartMatrix matrix;//移动平移使用的矩阵
  protected int col,row; //类别个数x数据集合数
  protected int numofTicks;
  protected ChartFillPattern[] pattern;
  /**
   * Scale values from the paper: [0] is the category width, [1] is the value scale, and [2] is
   * overwritten in init with half the depth length.
   */
  float[] unit;
	int numThreshold=2;
  float[]thresholdV;
  Color[]thresholdColorS;
	/**
	 * Starts at 0.6 but is replaced in the constructor by the configured threshold fill
	 * transparency.
	 */
	float transparent=0.6f;

	boolean[][] isNullBar;

	private boolean bench;//判断是否是柱状图
	private ChartShowValueCondition floatValue = null;


	/**
	 * 图表类的构造方法，图元信息从paper和数据集中获取
	 */
	Graph3DBarP(ChartDataSet table,Chart3DPaper paper) {
	   	super(table,paper);
		this.table = table;
		type =  paper.getIntType();
		this.paper = paper;
	 	col = table.getCategorySize();
		row = table.getSeriesSize();
	 	pattern = paper.getChartPlatform().getFillPatternByArarry(0);
		// Per-series fill patterns. paint indexes this by series, so it needs at least row
		// entries.
		transparent = paper.getProperties().getGraphProperties().getThresholdFillTransparency();
	}

	/**
	 * 该方法完成图表的数据初始化，更新，等功能
	 */
	@Override
	public void init() {
		bench = ChartTypeInfo.getPrimType(dataset.getChartDataSetInfo().getChartType()) == 1;

		setCompass(paper.getCompass());


		contour = paper.getProperties().getGraphProperties().isContour();
		contourPen = properties.getGraphProperties().getContourPen();

    // One cube per series and category, built below and reused by transform, paint and search.
    cube = new ChartCube[row][col];

   	unit= paper.getUnit(); //获取重新计算后的坐标轴刻度单位值
	// The bar thickness is half the depth, so a depth of 40 gives bars 20 deep.
	unit[2]=paper.getLength()[2]/2; //厚度
	float w=unit[0]*paper.getProperties().getGraphProperties().getBarWidth();//柱子宽度
	// halfw is the right edge of the first bar, which keeps the bar centred in its slot. For
	// example, unit[0]=40 and a bar width of 0.5 give w=20 and halfw=30, so the bar spans 10..30
	// around the centre at 20.
	float halfw=(unit[0]+w)/2,thick=unit[2];
	float zLine=0,xLine=0; // 阀值面的起点坐标
	float[][] v = new float[row][col];
	negative = new boolean[row][col];
	isNullBar = new boolean[row][col];
    float [] s = new float[col] ;
	for (int i=0;i<col;i++) {
		for (int j=0;j<row;j++) {
			float c = 0;
        	// A null value is counted as zero, and its flag is set from isNullValue further down.
        	if (((Chart1DDataSet)dataset).getValue(j,i) == null){
        		c = 0;
        	}
        	else{
        		c = ((Chart1DDataSet)dataset).getValue(j,i).floatValue();
        		if(c < 0){ // 负值处理
        			negative[j][i] = true;
        		}
        	}
        	v[j][i] = c;
        	// The divisor is the absolute-value sum, so a category of 30, -10, 60 gives shares of
        	// 0.3, -0.1 and 0.6.
        	s[i] = (float)((Chart1DDataSet)dataset).getAbsoluteValueSumOfCategory(i);
		}
			// An all-zero category gets a divisor of 1, which avoids dividing by zero and leaves
			// every share at 0.
			if(s[i]==0) s[i]=1;
    }

    // Replaces the array allocated above with the data set's null flags.
    isNullBar = ((Chart1DDataSet)dataset).isNullValue();

	// The chart can show two, one or no threshold lines. Each value is kept with its colour in
	// parallel arrays.
	if(paper.getProperties().getGraphProperties().isShowThresholdLine()&& paper.getProperties().getGraphProperties().isShowThresholdLine2()){
	numThreshold = 2;
	thresholdV = new float[numThreshold];
	thresholdColorS = new Color[numThreshold];
	thresholdV[0] = (float)paper.getProperties().getGraphProperties().getThresholdValue();
	thresholdV[1] = (float)paper.getProperties().getGraphProperties().getThresholdValue2();
	thresholdColorS[0] = paper.getProperties().getGraphProperties().getThresholdLineColor();
    thresholdColorS[1] = paper.getProperties().getGraphProperties().getThresholdLineColor2();
	}
	else if(paper.getProperties().getGraphProperties().isShowThresholdLine()){
		numThreshold = 1;
		thresholdV = new float[numThreshold];
		thresholdColorS = new Color[numThreshold];
		thresholdV[0] = (float)paper.getProperties().getGraphProperties().getThresholdValue();
	    thresholdColorS[0] = paper.getProperties().getGraphProperties().getThresholdLineColor();
	}
	else if(paper.getProperties().getGraphProperties().isShowThresholdLine2()){
	numThreshold = 1;
	thresholdV = new float[numThreshold];
	thresholdColorS = new Color[numThreshold];
	thresholdV[0] = (float)paper.getProperties().getGraphProperties().getThresholdValue2();
    thresholdColorS[0] = paper.getProperties().getGraphProperties().getThresholdLineColor2();
	}
	else{
		numThreshold = 0;
		thresholdV = new float[numThreshold];
		thresholdColorS = new Color[numThreshold];
	}

	// Sorts the thresholds ascending and swaps their colours with them, so 80/red and 20/blue
	// become 20/blue and 80/red. The upward loops below depend on this order.
	for(int i=0;i<numThreshold;i++){
		for(int j=i;j<numThreshold;j++){
			float temp = 0.0f;
			if(thresholdV[i] > thresholdV[j]){
				temp = thresholdV[j];
				thresholdV[j] = thresholdV[i];
				thresholdV[i] = temp;
				Color colorTemp = thresholdColorS[j];
				thresholdColorS[j] = thresholdColorS[i];
				thresholdColorS[i] = colorTemp;
			}
		}
	}

	// Threshold heights in the same screen-length space as the bar faces. A nonzero length under 2
	// is raised by 3, so 1.5 becomes 4.5.
	float [] thresholdLength = new float[numThreshold];
	for(int i=0;i<numThreshold;i++){
		thresholdLength[i] = paper.availableLength(thresholdV[i]*unit[1]);
		if((thresholdLength[i]<2)&&(thresholdLength[i]!=0)){
			thresholdLength[i] = thresholdLength[i]+3;
		}
	}

    float temp = 0;
    // Centres the bar in the depth. With a depth of 40, thick is 20 and z is 30, so the bar spans
    // z 10..30.
    float z=paper.getLength()[2]/2+thick/2;
	// 如果有自定义的X轴，则x坐标与柱子宽度从坐标轴取得
	ChartCategoryAxis x = (ChartCategoryAxis)paper.getAxisX1();
	float barWidth = properties.getGraphProperties().getBarWidth();
	// Bar width on a custom X axis, scaled from the axis's smallest category spacing.
	float barwidth = x.getMinUnit(unit[0])*barWidth;

	for (int i=0;i<col;i++) {
        float h = 0,hy = 0;
        float yThresh1 = 0;
		float yThresh2 = 0;

		float xBase=halfw;
		float zBase=0;

		// 如果有自定义的X轴，则x坐标与柱子宽度从坐标轴取得
		if(paper.getAxisX1().custommerConstant()){
			 // On a custom axis, the category's axis position replaces the running halfw, and the
			 // threshold plane starts there as well.
			 xBase= x.getX(getChartDataSet().getChartDataSetModel().getCategoryName(i),unit[0]);
			 w = barwidth;
			 xLine = xBase;
			 }
		for (int r=0;r<row;r++) { // 系列
			cube[r][i] = new ChartCube();
			// cv is the raw value scaled by unit[1]. Dividing it by s[i] below turns it into the
			// share height.
			float cv = v[r][i]*unit[1];
			float yBase = 0;
			// A negative bar starts at the level hy left by the last negative series in this
			// category. A non-negative bar starts at h, the level left by the last non-negative
			// one. Both are reset for each category.
			if(cv < 0 ){
				yBase = paper.availableLength(hy);
			}
			else
			{
				yBase = paper.availableLength(h);
			}
				// Passed to ChartCube.setNumber: [0] is the threshold count, [1] counts the
				// threshold faces added inside this bar, and [2] counts the thresholds beyond the
				// bar's base.
				int[] number = new int[3];
				number[0] = numThreshold;
				number[1] = 0;
				number[2] = 0;

					// Vertices 0-3 are the bottom face at the starting level. Faces are added in
					// sets of four in the order bottom, crossings, top, planes, so later indices
					// depend on this order.
					cube[r][i].addVertex(xBase-w,yBase,z-thick);
					cube[r][i].addVertex(xBase,yBase,z-thick);
					cube[r][i].addVertex(xBase,yBase,z);
					cube[r][i].addVertex(xBase-w,yBase,z);

				 	float yBase2 = 0;
				    if(cv >= 0 ){
						// The top is this series' own share height. That share becomes the
						// starting level for the next series of the same sign.
						yBase2 = paper.availableLength(cv/s[i]);
						h = cv/s[i];
					}
					else
					{
						yBase2 = paper.availableLength(cv/s[i]);
						hy = cv/s[i];
					}
					// A bar going up tests the thresholds in ascending order. A bar going down
					// tests them in descending order, so crossing faces are always stored from the
					// base outward.
					if(yBase <= yBase2){
					   	for(int a=0;a<numThreshold;a++){
							if(thresholdLength[a]<yBase2&&thresholdLength[a]>yBase){
								cube[r][i].addVertex(xBase-w,thresholdLength[a],z-thick);
								cube[r][i].addVertex(xBase,thresholdLength[a],z-thick);
								cube[r][i].addVertex(xBase,thresholdLength[a],z);
								cube[r][i].addVertex(xBase-w,thresholdLength[a],z);
								number[1] = number[1]+1;
							}
							else if((thresholdLength[a]==yBase&&thresholdLength[a]==paper.availableLength(0))||(thresholdLength[a]<yBase)){
							number[2] = number[2]+1; //number[2]传的值是 在柱子底部之下的阀值线的条数
							}
						}
					}
					else
					    for(int a= numThreshold-1;a>=0;a--){
							// For a downward bar, a threshold lying strictly between top and base
							// adds a face. A threshold above the base, or one sitting on both the
							// base and the zero line, counts toward number[2].
							if(thresholdLength[a]>yBase2&&thresholdLength[a]<yBase){
								cube[r][i].addVertex(xBase-w,thresholdLength[a],z-thick);
								cube[r][i].addVertex(xBase,thresholdLength[a],z-thick);
								cube[r][i].addVertex(xBase,thresholdLength[a],z);
								cube[r][i].addVertex(xBase-w,thresholdLength[a],z);
								number[1] = number[1]+1;
							}
							else if((thresholdLength[a]==yBase&&thresholdLength[a]==paper.availableLength(0))||(thresholdLength[a]>yBase)){
							number[2] = number[2]+1; //number[2]传的值是 在柱子底部之上的阀值线的条数
							}
						}
				// The top face follows any crossing faces, so it sits at index 4 only when no
				// threshold crosses the bar.
				cube[r][i].addVertex(xBase-w,yBase2,z-thick);
					cube[r][i].addVertex(xBase,yBase2,z-thick);
					cube[r][i].addVertex(xBase,yBase2,z);
					cube[r][i].addVertex(xBase-w,yBase2,z);

				   float len = 0;
				   // Plane length is the gap to the next custom category, or the rest of the axis
				   // for the last one. Without a custom axis it is one category width.
				   if(paper.getAxisX1().custommerConstant()){
					    len = w;
					    if(!(i==col-1)){
							len = x.getX(getChartDataSet().getChartDataSetModel().getCategoryName(i+1),unit[0])-xBase;
					    }else if(i==col-1){
							float r1 = x.getX(getChartDataSet().getChartDataSetModel().getCategoryName(i),unit[0]);
							len = paper.getLength()[0]-r1;
						}
				   }else len = unit[0];

					// Threshold planes span the full depth (0 to 2·unit[2]) and are stored in the
					// same direction as the crossing faces.
					if(yBase <= yBase2)
					for(int a=0;a<numThreshold;a++){
						cube[r][i].addVertex(xLine,thresholdLength[a],zLine);
						cube[r][i].addVertex(xLine+len,thresholdLength[a],zLine);
						cube[r][i].addVertex(xLine+len,thresholdLength[a],zLine+unit[2]*2);
						cube[r][i].addVertex(xLine,thresholdLength[a],zLine+unit[2]*2);
					}
					else
					for(int a= numThreshold-1;a>=0;a--){
						cube[r][i].addVertex(xLine,thresholdLength[a],zLine);
						cube[r][i].addVertex(xLine+len,thresholdLength[a],zLine);
						cube[r][i].addVertex(xLine+len,thresholdLength[a],zLine+unit[2]*2);
						cube[r][i].addVertex(xLine,thresholdLength[a],zLine+unit[2]*2);
					}

			// The counts tell the cube how to split its vertex list back into faces.
			cube[r][i].setNumber(number);
			cube[r][i].setThresholdColor(thresholdColorS,transparent);
			if(isNullBar[r][i])
				cube[r][i].isNullValueBar(true);

		}
		// Without a custom axis, the next category shifts both the bar and the threshold plane by
		// one category width.
		if(!paper.getAxisX1().custommerConstant()){
			halfw = halfw + unit[0];
			xLine = xLine + unit[0];
		}
    }//endloop i

	}

	/**
	 * 重写父类的paint方法，以实现对不同图表的绘制,可以从paper中获得用户的一些交互信息
	 */
	@Override
	public void paint(Graphics2D d) {

			// Only the first show-value condition is used for conditional fills.
			if(paper.platform.getShowValueConditions()!=null&&(paper.platform.getShowValueConditions().getConditions()!=null)&&(paper.platform.getShowValueConditions().getConditions().size()>0)){
				floatValue = (ChartShowValueCondition)paper.platform.getShowValueConditions().getConditions().get(0);
		}
				int[][] aa = new int[row][col];
		// m[h][c] is a draw rank for series h in column c. For each r, exactly one h matches
		// m[h][c]==r.
		int[][] m = orderCol();
		int c,r;

		for (int i = 0; i <col; i++) {
			c =i;
			// Columns and ranks are walked from the far end unless the matching reverse flag is
			// set.
			if(!reverseColumns) c = col-i-1;
			for(int j = 0;j<row;j++){//系列

				r = j;
				if(!reverseRows) r = row-j-1;

				for(int h = 0;h<row;h++){
					if(status == 1 && h == this.selectedSeriesIndex){
						cube[h][c].setSelectedStatus(true);

					}else{
						cube[h][c].setSelectedStatus(false);

					}
					// Draws the series whose rank matches this pass, so the cubes in a column are
					// painted in rank order.
					if(m[h][c] == r ){
					shownFace = compass.shownFace(cube[h][c].tVertex,0);
					// A negative bar points the other way, so its face mask is mirrored before
					// drawing.
					if(negative[h][c]) reverseShownFace();
					cube[h][c].setPattern(pattern[h]);

					cube[h][c].setConditionalFill(floatValue);
					if(floatValue!=null){

					// Condition types 1 and 5 replace the series pattern with the matching
					// sub-condition's fill. When no expression matches (index -1), the condition's
					// other colour is used instead.
					switch(floatValue.getConditionType()){
					case 1:
					case 5:{
							int i_temp = floatValue.getExpressionIndex(h,c);
							ChartFillPattern fillColor=null;
				    		if(i_temp != -1 ){
				    			fillColor = floatValue.getSubCondition(i_temp).getFillColor();
				    		}else{
				    			fillColor = floatValue.getOtherColor();

				    		}
					cube[h][c].setPattern(fillColor);
					}
					break;
					}
					}

					// The first, last and middle ranks get different setBVPosition flags. draw1 or
					// draw2 is chosen from reverseRows and the bar's sign.
					if(reverseRows){
						if(r == 0){
							cube[h][c].setBVPosition(true,true,false);
						}else if(r == row-1){
							cube[h][c].setBVPosition(false,true,true);
						}else {
							cube[h][c].setBVPosition(false,true,false);
						}
						if(!negative[h][c])
	 						cube[h][c].draw1(d,shownFace,contour,true,contourPen);
						else
 							cube[h][c].draw2(d,shownFace,contour,false,contourPen);
					}else{
						if(r == 0){
							cube[h][c].setBVPosition(false,true,true);
						}else if(r == row-1){
							cube[h][c].setBVPosition(true,true,false);
						}else {
							cube[h][c].setBVPosition(false,true,false);
						}
						if(!negative[h][c])
	 						cube[h][c].draw2(d,shownFace,contour,true,contourPen);
						else
 							cube[h][c].draw1(d,shownFace,contour,false,contourPen);
					}
				}
				}
			}
		}
	}

	/**
	 * 根据paper中的情况设置该类图元属性
	 */
	@Override
	public void locate() {
	}

	/**
	 * 重置shownface为负数的情况下
	 */
	private void reverseShownFace(){
		// Swaps each pair of face bits: 0↔1, 2↔3 and 4↔5. For example, mask 0b000001 becomes
		// 0b000010. The result is built from the highest bit down, shifting left after every bit
		// except the last.
		int[] is = new int[6];
		for(int i=0;i<6;i++){
			is[i] = (shownFace>>i)&1;

		}
		shownFace = 0;
		int h=0;
		for(int i=5;i>=0;i--){
			if((i)%2==0) h=i+1; else h=i-1;
			shownFace = shownFace + is[h];
			if(i!=0) shownFace = shownFace<<1;
		}
	}

	/**
	 * 设置转换
	 */
	@Override
	void transform(ChartMatrix matrix) {

		// Every cube is transformed before the flags are refreshed, because later paint and search
		// calls read both.
		for(int i=0;i<row;i++)
			for(int j=0;j<col;j++) {
				cube[i][j].transform(matrix);
				cube[i][j].updateXUnit();
			}
		updateFlags();
	}

  	private void updateFlags(){
  		updateReverseColumns();
  		updateAvailableLength();
  		updateReverseRows();
  	}
	private void updateAvailableLength(){
		// Bit 5 of the paper's shown-face mask sets availableLength, bit 0 clears reverseColumns,
		// and bit 3 sets reverseRows.
		if(((paper.getShownFace()>>5)&1)==1) availableLength = true;
		else availableLength = false;
	}
	private void updateReverseColumns(){
		if((paper.getShownFace()&1)==1) reverseColumns = false;
		else reverseColumns = true;
	}
	private void updateReverseRows(){
		if(((paper.getShownFace()>>3)&1)==1) reverseRows = true;
		else reverseRows = false;
	}



	/**
	 * Ranks the series in each column for drawing. Series whose vertex 7 lies above the bottom of
	 * cube[0][0] take ranks counting down from row-1. The rest take ranks counting up from 0. Each
	 * new entry is then swapped against earlier entries of its group by comparing the y of vertex
	 * 0.
	 */
	public int[][] orderCol() { //首先整理一下每一列
		int[][] m = new int[row][col];
		int[] k = new int[row];
		int[] h = new int[row];
		int temp = 0;
		for(int r=0;r<col;r++){
			int k1 = 0, h1 = 0;
			int o = 0;
			for(int j=0;j<row;j++){
				if(cube[0][0].vertex[0][1] < cube[j][r].vertex[7][1] ){
					if(k1<row) k1++;
					// Because the two groups draw from opposite ends and k1+h1 never exceeds row,
					// the ranks in a column stay a permutation of 0..row-1.
					m[j][r] = row-k1;  //0 is the smallest
					k[k1-1] = j;

					for(int l=0;l<k1;l++){
						if(cube[k[l]][r].vertex[0][1] <= cube[j][r].vertex[0][1]){
							temp = m[k[l]][r];
							m[k[l]][r] = m[j][r];
							m[j][r] = temp;
						};
					}
				}
				else{
					if(h1<row) h1++;
					m[j][r] = h1-1;  //0 is the smallest
					h[h1-1] = j;

					for(int l=0;l<h1;l++){
						if(cube[h[l]][r].vertex[0][1] >= cube[j][r].vertex[0][1]){
							temp = m[h[l]][r];
							m[h[l]][r] = m[j][r];
							m[j][r] = temp;
						};
					}
				}

			}

		}
		return m;
	}

	public void setCompass(ChartCompass compass){
		this.compass = compass;
	}




	@Override
	public Shape getShapeBySeries(int index) {
		return null;
	}

	@Override
	public Shape getShapeByItem(int row, int col) {
		// The item shape is whatever the cube's toHtml returns.
		return cube[row][col].toHtml();
	}

	@Override
	public Shape[][] getItemShapes(int series) {
		// Shapes for every series and category, whatever the series argument.
		Shape[][]  shapes = new Shape[row][col];
		for(int i=0;i<row;i++){

			for(int j=0;j<col;j++){
				shapes[i][j] = getShapeByItem(i,j);

			}
		}
		return shapes;
	}

	@Override
	public String[] search(int x,int y) {
		drilldown = null;
		int[][] m = new int[row][col];
		m = orderCol();
		int c,r;
		String[] str = null;
		int[] categoryRange = new int[2];
		categoryRange[0] = 0;
		categoryRange[1] = col-1;
		// A paper filter restricts hit-testing to the categories in [from, to].
		if(paper.getFilterConstant()!=null) categoryRange = paper.getFilterConstant();
		for(int i = 0; i<col; i++){
			c =i;
			if(reverseColumns) c = col-i-1;
			if((c>=categoryRange[0])&&(c<=categoryRange[1])){
			for(int j = 0;j<row;j++){//系列
				r = j;
				if(reverseRows) r = row-j-1;
				if(cube[r][c]!=null){
					for(int h = 0; h<row; h++){
						if(m[h][c] == r ){
							shownFace = paper.getShownFace();
							if(negative[h][c]) reverseShownFace();
							if(cube[h][c].inBar(h,c,x,y)){
								if(paper.getProperties().isShowCategoryAndSeries()){
								//hint start
								ChartHintLabel chartHintLabel =
									new ChartHintLabel(this,dataset,paper,3);
								str = chartHintLabel.hintLabelShowCategoryAndSeries(h,c);

								}else{
									str = new String[1];
									// The hint shows the original data value, not the percentage
									// share.
									str[0] = dataset.getFormatedHintValue(((Chart1DDataSet)dataset).getOriginValue(h,c));
								}
								this.selectedSeriesIndex = h;

								// Records the hit as {series, category} for drill-down, and
								// returns on the first cube containing the point.
								drilldown = new int[2];
								drilldown[0] = h;
								drilldown[1] = c;
								return str;
							}
						}
					}
				}
			}
		}
	}
	// No hit clears the selected series, so paint drops the selected state.
	this.selectedSeriesIndex = -1;
		return null;



	}

	public boolean contains(int x,int y){
	return false;
	}

	@Override
	public  int searchSeries(int x, int y) {
		return 0;
	}
	/**
	 * 判断是否是柱状图
	 */
	public boolean isBench(){
		return bench;
	}

	/**
		 * 搜索链接信息
		 *
		 * @param x int
		 * @param y int
		 * @return int[]
		 */
		@Override
		public int[] searchLinkInfo(int x, int y) {
			int[][] m = new int[row][col];
			m = orderCol();
			int c, r;
			int[] s = null;
			int[] categoryRange = new int[2];
			categoryRange[0] = 0;
			categoryRange[1] = col - 1;
			if (paper.getFilterConstant() != null)
				categoryRange = paper.getFilterConstant();
			for (int i = 0; i < col; i++) {
				c = i;
				if (reverseColumns)
					c = col - i - 1;
				if ( (c >= categoryRange[0]) && (c <= categoryRange[1])) {
					for (int j = 0; j < row; j++) { //系列
						r = j;
						if (reverseRows)
							r = row - j - 1;
						if (cube[r][c] != null) {
							for (int h = 0; h < row; h++) {
								if (m[h][c] == r) {
									shownFace = paper.getShownFace();
									if (negative[h][c])
										reverseShownFace();
									if (cube[h][c].inBar(h, c, x, y)) {
										// The link info is taken from the condition's link list,
										// indexed first by series and then by category.
										ChartShowValueCondition condition = dataset.
											getCondition(h, c);
										if (condition != null)
											if (condition.getChartLink() != null)
												s = ( (ChartDataUsedInfo) ( (List)condition.getChartLink().
												get(h)).get(c)).
													getChartLinkInfo();
											// Returns on the first hit, even when no link was
											// found, so a hit without a link gives null.
											return s;
									}
								}
							}
						}
					}
				}
			}
			return null;
		}
}
