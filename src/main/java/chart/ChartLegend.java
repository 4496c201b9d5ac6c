package chart;

import chart.data.ChartDataSet;
import chart.data.ChartDataUsedInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartIcon;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartComponentProperties;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartNodeProperties;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

/**
 * Legend component: builds its labels from the table model, styles them, places itself around the
 * coordinate paper and keeps the scroll bar's state in step with how many labels can be painted.
 */
public class ChartLegend extends ChartComponent {

	// Legend placement type
	/** Default placement type*/
	public final static int NONE = 0;
	/** North placement type*/
	public final static int NORTH = 1;
	/** East placement type*/
	public final static int EAST = 2;
	/** South placement type*/
	public final static int SOUTH = 3;
	/** West placement type*/
	public final static int WEST = 4;
	
	// Legend title placement tye
	/** Left/top placement type*/
	public final static int L_T = 0;
	/** Center placement type*/
	public final static int CENTER = 1;
	/** Right/bottom placement type*/
	public final static int R_B = 2;
	
	private ChartPlatform platform;

	/** Legend's properties */
	private ChartLegendProperties legendProperties;

	/** Layout manager for legend */
	private ChartLegendLM layoutManager;

	/** Legend table model */
	private ChartLegendTableModel tableModel;
	
	/** Series labels */
	private List legendSeriesLabels;
	
	/** Actual labels to be painted */
	private ChartLabel[] labels;

	/** Original labels */
	private ChartLabel[] originalLabels;
	
	/** Icon styles array */
	private int[] iconStyles;

	private boolean contained;
	/** hint text, format: SeriesName : value */
	public String[] hintText;
	
	/** Total value label */
	private ChartLabel totalValueLabel;
	
	/** The scrollbar component of the legend*/
	ChartScrollBar scrollBar;
	
	/** Labels' num. which to be displayed */
	int labelNum = 1;
	
	/** Labels' num. which can be painted */
	int paintLabelNum;
	/**
	 * When false and a scroll bar is set, locate widens the legend by 16 and hides the total value
	 * label.
	 */
	boolean isExpand = true;
	private boolean drawExpandButton = false;
	
	/**
	 * Set by the first locate that shows the legend, so the placement around paperBounds is
	 * applied only once; later calls only lay out again.
	 */
	boolean relocate = false;
	
	/**
	 * Bounds of the coordinate paper; while null or zero wide, locate keeps the current bounds.
	 */
	protected Rectangle paperBounds;
	
	/**
	 * ChartLegend constructor
	 * @param cf
	 */
	public ChartLegend(ChartPlatform cf){
		platform = cf;
		legendProperties = new ChartLegendProperties();
		tableModel = new ChartLegendTableModel(this);
		layoutManager = new ChartLegendLM(this);
	}
	
	/**
	 * @param cf
	 * @param legendP
	 */
	public ChartLegend(ChartPlatform cf, ChartLegendProperties legendP){
		platform = cf;
		this.legendProperties = legendP;
		tableModel = new ChartLegendTableModel(this);
		layoutManager = new ChartLegendLM(this);
	}
	
	@Override
	public void init() {
		/**for each init, set the legend's background*/
		setBackground(legendProperties.getBackground());
		/**Get layout manager's suggestion for table model's number of rows*/
		int maxNumsOfLabels = layoutManager.getMaxNumsOfLabels();
		// Handed to the table model before it creates its labels.
		tableModel.setMaxNumsOfLabel(maxNumsOfLabels);
		/**Create children labels*/
		tableModel.createChildrenLabels();
		/**
		 * Returned labels contains all legends which may cause uncomely painting
		 * when label number too much. So add some methods to modify legend later. 
		 */
		/**Get series labels*/
		legendSeriesLabels = tableModel.getSeriesLabels();
		/**Get actual labels to be drawn*/
		labels = tableModel.getLabels();
		/**Get total value label--maybe null*/
		totalValueLabel = tableModel.getTotalValueLabel();
		// Only the texts are copied at init time; getHintValue returns these texts, index for
		// index with labels.
		originalLabels = new ChartLabel[labels.length];
		for(int i=0; i<labels.length; i++){
			originalLabels[i] = new ChartLabel(labels[i].getText());
		}
		
		/** If legend in auto size mode, current position not suitable*/
		if(legendProperties.isAutoSize()){
			// NONE is replaced by EAST so that sizing and placement work from a real side.
			if(legendProperties.getPlacement() == ChartLegend.NONE){
				legendProperties.setPlacement(ChartLegend.EAST);
			}
		}
		/** Set Icon style and label style*/
		setLabelStyle();
		setIconStyle();
	}
	
	/**
	 * Does nothing for the legend.
	 * 
	 * @param properties the component properties
	 */
	public void createChildren(ChartComponentProperties properties){
	}
	
	
	
	/**
	 * Method to set icon style
	 */
	public void setIconStyle(){
		
		boolean setStyleFromNode = false;
		
		// With either flag, line and node-mark icons take their shape from the line nodes, and
		// other labels from the icon style list.
		if(legendProperties.getInheritShapeFromNode() || legendProperties.isShowLineForLineChart()){
			setStyleFromNode = true;
		}
		
		List nodeList = platform.getChartCoordinatePaper().getProperties().getGraphProperties().getLineNodeList();
		/**get icon style array*/
		iconStyles = legendProperties.getIconStyleList();
		/**Set different style for different labels*/
		int k = 0;
		for(int i = 0; i < labels.length; i++){
			if(!setStyleFromNode){
				// A null or empty style list gives style 0 to every label.
				if(iconStyles==null || iconStyles.length ==0){
					labels[i].setIconStyle(0);
				}else{
					// Styles repeat by label index: with 2 styles and 5 labels the indexes are 0,
					// 1, 0, 1, 0.
					labels[i].setIconStyle(iconStyles[i%iconStyles.length]);
				}
			}
			else{
				if(labels[i].getIcon().getIsLineIcon() || labels[i].getIcon().getIsNodeMark()){
					// Needs a non-empty node list; a size of 0 throws ArithmeticException from the
					// modulo.
					ChartNodeProperties node = (ChartNodeProperties) nodeList.get(k++%(nodeList.size()));
					labels[i].setIconStyle(node.getShapeStyle());
				}else{
					if(iconStyles == null || iconStyles.length== 0){
						labels[i].setIconStyle(0);
					}else{
						labels[i].setIconStyle(iconStyles[i%iconStyles.length]);
					}
				}
			}
		}
		
		updateRenderIconStyles();
		
	}
	
	
	/**Fill renderInfo's field for multi-dataset charts.
	 */
	private void updateRenderIconStyles(){
		List dataSets = platform.getDataSetModel().getChartDataSets();
		// A list of int arrays, one per data set, not the iconStyles field.
		List iconStyles = new ArrayList();
		int s = dataSets.size();
		ChartDataSet dataSet;
		int len;
		int k = 0;
		int[] seriesShapes;
		
		/**Collect the icon styles of each data set's series*/
		for(int i=0; i < s; i++){
			dataSet = (ChartDataSet)dataSets.get(i);
			
			// Each array holds at most labels.length entries; slots past the last label stay 0.
			// With 4 labels and two sets of 3 series, the second array is [l3, 0, 0].
			len = dataSet.getLegendSeriesLabels().size() > labels.length ? labels.length : dataSet.getLegendSeriesLabels().size();
			seriesShapes = new int[len];
			for (int j = 0; j < len; j++) {
				if(j + k <labels.length){
					seriesShapes[j] = labels[j + k].getIconStyle();
				}
			}
			iconStyles.add(seriesShapes);
			k += len;
		}
		
		/**Finally, put the series shapes into chartRenderInfo*/
		platform.getChartRenderInfo().setLegendIconStyleList(iconStyles);
	}
	
	/**
	 * Returns graphics style
	 * 
	 * @return array of style id
	 */
	public int[] getIconStyleList() {
		/**if isn't the proper time to get the list, prepare it for rendering*/
		if(iconStyles==null || iconStyles.length < labels.length){
			iconStyles = new int[labels.length];
			for(int i=0; i<labels.length; i++){
				iconStyles[i] = labels[i].getIcon().getIconStyle();
			}
		}
		return iconStyles;
	}
	
	/**
	 * Method to set properties for each label
	 */
	public void setLabelStyle(){
		
		ChartLabelProperties labelProperties;
		
		boolean setStyleFromNode = false;
		
		if(legendProperties.getInheritShapeFromNode() || legendProperties.isShowLineForLineChart()){
			setStyleFromNode = true;
		}
		
		List nodeList = platform.getChartCoordinatePaper().getProperties().getGraphProperties().getLineNodeList();
		int k = 0;
		for(int i = 0; i < labels.length; i++){
			labelProperties = (ChartLabelProperties)legendProperties.getLabelStyle().clone(); 
			if(!setStyleFromNode){
				labelProperties.getIcon().setColor(labels[i].getIcon().getColor());
				labelProperties.getIcon().setPen(labels[i].getIcon().getPen());
			}
			else{
				if((labels[i].getIcon().getIsLineIcon() ||labels[i].getIcon().getIsNodeMark())){
					// Must walk the nodes in the same order as setIconStyle so a label's color and
					// shape come from the same node.
					ChartNodeProperties node = (ChartNodeProperties) nodeList.get(k++%nodeList.size());
					ChartColorPattern clr = new ChartColorPattern(node.getNFillClr());
					// The node transparency is a percent: 40 gives alpha 0.4.
					clr.setAlpha(node.getNFillClrTrans()/100f);
					// Labels colored by condition keep their own color and only take the condition
					// flag.
					if(!labels[i].getIcon().getUseCondition()){
						labelProperties.getIcon().setColor(clr);
					}else{
						labelProperties.getIcon().setUseCondition(true);
						labelProperties.getIcon().setColor(labels[i].getIcon().getColor());
					}
					
					ChartPenStyle pen = new ChartPenStyle();
					pen.setDashPattern(node.getBorderStyle());
					pen.setPenWidth(node.getBorderThickness());
					pen.setPenColor(new ChartColorPattern(node.getBorderClr()));
					pen.setTransparency(node.getBorderClrTrans());
					labelProperties.getIcon().setPen(pen);
				}
				else{
					labelProperties.getIcon().setColor(labels[i].getIcon().getColor());
					labelProperties.getIcon().setPen(labels[i].getIcon().getPen());
				}
			}
			
		    labelProperties.getIcon().setIsLineIcon(labels[i].getIcon().getIsLineIcon());
			labelProperties.getIcon().setIsNodeMark(labels[i].getIcon().getIsNodeMark());
			labelProperties.getIcon().setLineStylePen(labels[i].getIcon().getLineStylePen());
			labelProperties.getIcon().setLineColor(labels[i].getIcon().getLineColor());

			labelProperties.setText(labels[i].getText());
			// The background is cleared both in the properties and in the field.
			labelProperties.setBackground(null);
			labelProperties.setTextAlignment(1);
			labels[i].setProperties(labelProperties);
			labels[i].background = null;
		}
		
		if(totalValueLabel != null){
			labelProperties = (ChartLabelProperties)legendProperties.getLabelStyle().clone(); 
			labelProperties.setText(totalValueLabel.getText());
			labelProperties.setBackground(null);
			labelProperties.setTextAlignment(4);
			totalValueLabel.setProperties(labelProperties);
			totalValueLabel.background = null;
		}
	}

	/**
	 * Method to reset properties for each label
	 * @param icon
	 * @param textStyle
	 * @param iconAlignment
	 * @param txtAlignment
	 * @param iconTextGap
	 */
	public void setLabelStyle(ChartIcon icon, ChartTextStyle textStyle, int iconAlignment, int txtAlignment, int iconTextGap){
		for(int i=0; i < labels.length; i++){
			labels[i].setIconAlignment(iconAlignment);
			labels[i].setTextAlignment(txtAlignment);
			labels[i].setIconTextGap(iconTextGap);
			ChartIcon i2 = (ChartIcon)icon.clone();
			labels[i].getIcon().setPen(i2.getPen());
			labels[i].getIcon().setIconWidth(icon.getIconWidth());
			labels[i].getIcon().setIconHeight(icon.getIconHeight());
			labels[i].setChartTextStyle(textStyle);
			labels[i].getIcon().setColor(icon.getColor());
			labels[i].getIcon().setIsLineIcon(icon.getIsLineIcon());
			// The line-style pen is copied only for line icons; other labels keep the one they
			// have.
			if(icon.getIsLineIcon()){
				labels[i].getIcon().setLineStylePen(icon.getLineStylePen());
			}
		}
	}
	
	@Override
	public void locate() {
		
		// Styles are applied again on every locate.
		setLabelStyle();
		setIconStyle();
		
		boolean heatMap = false;
		if(platform.getChartDefinition() != null){
			heatMap = platform.getChartDefinition().isHeatMapChart(); 
		}
		if(!relocate){
			if(platform.getProperties().isShowLegend() && !heatMap){
				relocate = true;
				Rectangle graphisRect = platform.getGraphisRect();
				
				getExtraSize(graphisRect.width * 0.25F - 2 * ChartEnv.GAP_BETWEEN_COMPNENT, graphisRect.height * 0.25F - 2 * ChartEnv.GAP_BETWEEN_COMPNENT);
				
				Rectangle bounds = getBounds();
				
				float title_h = 0;
				float title_w = 0;
				float margin = ChartEnv.COMPONENT_MARGIN;
				float t = getProperties().getBackground().getPen().getPenWidth();			
				
				int placement = getProperties().getPlacement();
					
					if(platform.getProperties().isShowLegend()){
						switch(placement){
						case 1 : //For legend which is displayed north
							// North: from the top margin down to the paper's top edge. Margin 5
							// and paper y 60 give y 5, height 55.
							if(paperBounds != null && paperBounds.width > 0){
								float y = margin;
								float h = paperBounds.y - y - 0;
								setBounds(bounds.x, (int)y, bounds.width, (int)h);
							}
							break;
						case 2 : //For legend which is displayed east
							if(paperBounds != null && paperBounds.width > 0){
								// East: starts at the paper's right edge, width and height kept.
								float x = (float)(paperBounds.x + paperBounds.width) ;
								setBounds((int)x, bounds.y, bounds.width, bounds.height);
								}
							break;
						case 3 : //For legend which is displayed south
							if(paperBounds != null && paperBounds.width > 0){
								float y = (float)(paperBounds.y + paperBounds.height) ;
								// South: from the paper's bottom to the graph bottom less the
								// margin, clamped at 0.
								float h = graphisRect.y + graphisRect.height - y - margin;
								h = h < 0 ? 0 : h;
								setBounds(bounds.x, (int)y, bounds.width, (int)h);
							}
							break;
						case 4: //For legend which is displayed west
							if(paperBounds != null && paperBounds.width > 0){
								// West: from the graph's left edge plus the margin to the paper's
								// left edge, clamped at 0.
								float x = graphisRect.x + margin;
								float w = paperBounds.x - x;
								w = w > 0 ? w : 0;
								float h = (float)bounds.height;
								setBounds((int)x, bounds.y, (int)w, (int)h);
							}
							break;
						case 0 :
							break;
						}
					}
			}
		}
		
		// Layout must run before the scroll bar status, which reads the painted label count.
		layoutManager.doLayout();
		calculateScrollBarStatus();
		
		// Room for the scroll bar; on the east side the legend also moves left so its right edge
		// stays put.
		if(!isExpand && scrollBar != null){
			Rectangle bounds = getBounds();
			setSize(bounds.width + 16, bounds.height);
			if(legendProperties != null && legendProperties.getPlacement() == ChartLegend.EAST){
				setLocation(bounds.x - 16, bounds.y);
			} 
		}
		
		if(scrollBar != null){			
			scrollBar.locate();
		}
		
		// Collapsed: the total value label gets no size, so it is neither painted nor hit.
		if(totalValueLabel != null && !isExpand){
			totalValueLabel.setLocation(-1, -1);
			totalValueLabel.setSize(0, 0);
		}
	}
	
	
	
	/**
	 * Layout is done by the layout manager in locate().
	 */
	public void doLayout(){
	}
	
	/**
	 * Calculate the state of the scroll bar, stretch or shrink
	 */
	
	void calculateScrollBarStatus(){
		if(scrollBar != null){
			// Start 10, 40 labels and 8 painted give base 0.25 and factor 0.2; values outside 0..1
			// become 0.
			float base = (float)getChartPlatform().getLegendLabelStart() / (float)labelNum;
			base = (base > 1f || base < 0f) ? 0f : base;
			float factor = (float)paintLabelNum / (float)labelNum;
			factor = (factor > 1f || factor < 0f) ? 0f : factor;
			scrollBar.setStatus(base, factor);
		}
	}
	
	
	/*
	 * @see chart.ChartComponent#paint(java.awt.Graphics2D)
	 */
	@Override
	public void paint(Graphics2D g2) {
		/**If necessary to paint*/
		if(platform.getProperties().isShowLegend()){
			background = legendProperties.getBackground();
			super.paint(g2);
			super.paintBorder(g2);
			
			if(scrollBar != null) scrollBar.paint(g2);
		}
	}
	
	/** Returns the next integer above d, for non-negative d */
	public static int ceil(double d) {		
		if (Math.round(d) != (int)d) return (int)(Math.round(d));
		return (int)d + 1;		
	}	
	
	public List getLegendSeriesLabels(){
		return legendSeriesLabels;
	}
	
	public ChartLabel[] getLabels(){
		return labels;
	}
	
	public int getPrePlacement(){
		return legendProperties.getPlacement();
	}

	public int getPreferredPlacement(){
		return legendProperties.getPlacement();
	}
	

	public ChartPlatform getChartPlatform(){
		return platform;
	}

	public ChartLegendProperties getProperties() {
		return legendProperties;
	}

	public void setProperties(ChartLegendProperties legendP) {
		legendProperties = legendP;
	}

	/* (non-Javadoc)
	 * @see chart.ChartComponent#getChartObject(int, int)
	 */
	@Override
	public ChartObject getChartObject(int x, int y) {
		// The whole legend rectangle counts as a hit, while contains always answers false.
		return this.getBounds().contains(x, y)? this : null;
	}

	public boolean contains(int x, int y){
		return false;
	}
	
	public String[] getHintValue(int x, int y) {
		
		if(!legendProperties.isShowTips()){
			return null;
		}

		hintText = new String[1];

		ChartLabel[] ls = getLabels();
		ChartLabel[] oriLs = getOriLabels();
		int orll = oriLs.length;

		/** Calculate labels position relative to legend*/
		int x_relLegend = x - this.getBounds().x;
		int y_relLegend = y - this.getBounds().y;
		
		for(int i=0; i<orll; i++){
			// ls and oriLs are both as long as labels after init, so index i names the same label
			// in each.
			if (ls[i].contains(x, y)) {
				hintText[0] = oriLs[i].getText();
				break;
			}
		}
		
		// The total value label is checked last and wins over a series label.
		if(totalValueLabel != null){
			if(totalValueLabel.contains(x, y)){
				hintText[0] = totalValueLabel.getText();
			}
		}
		// Null rather than an array holding null when nothing is under the point.
		if(hintText[0] == null ){
			hintText = null;
			} 
		return hintText;
	}
	
	/**@return the Original labels*/
	public ChartLabel[] getOriLabels(){
		return originalLabels;
	}

	public ChartLabel getTotalValueLabel() {
		return totalValueLabel;
	}
	
	/**
	 * One closed rectangle outline per label, in the labels' own coordinates.
	 */
	public  Shape[]  getLabelsShapes(){
		int length = labels.length;
		GeneralPath[] shapes  = new GeneralPath[length];
		for(int i =0; i<length; i++){
			shapes[i] = new GeneralPath();
			shapes[i].reset();
			float x = labels[i].x;
			float y = labels[i].y;
			float w = labels[i].getWidth();
			float h = labels[i].getHeight();
			shapes[i].moveTo(x,y);
			shapes[i].lineTo(x+w, y);
			shapes[i].lineTo(x+w, y+h);
			shapes[i].lineTo(x, y+h);
			shapes[i].lineTo(x, y);
			shapes[i].closePath();
		}
		return shapes;
	}

	/**
	 * Set the relative scrollbar to the legend
	 * @param sb
	 */
	public void setScrollBar(ChartScrollBar sb){
		this.scrollBar = sb;
	} 
	
	/** Set the number of the legend items (i.e., the number of the legends waited 
	 * to display)
	 *
	 */
	public void setLegendLabelNum(int num){
		// Values of 1 or less are ignored, so labelNum never drops below 1 and the divisions in
		// calculateScrollBarStatus stay defined.
		if(num > 1){
			this.labelNum = num;
		}
	}
	
	public void setPaintLabelNum(int num){
		this.paintLabelNum = num;
	}
	
	public void setIsExpand(boolean b){
		this.isExpand = b;
		// The layout manager keeps its own copy of the flag.
		layoutManager.setIsExpand(b);
	}
	
	public boolean isExpand(){
		return this.isExpand;
	}
	
	public void calculateWHRate(){
		layoutManager.calculateUsedLegendRate();
	}

	public float[] getWHRate(){
		return layoutManager.getLegendWHRate();
	}
	
	public void setDrawExpandButton(boolean b){
		this.drawExpandButton = b;
	}
	
	public boolean getDrawExpandButton(){
		return this.drawExpandButton;
	}
	
	public int[] getLinkInfo(int x, int y){
		
		int[] linkInfo = null;		
		
		// No link list means no link info.
		if(platform.getShowValueConditions().getLegendLink() == null) return linkInfo;
		
		ChartLabel[] ls = getLabels();
		int llen = ls.length;
		
		int x_relLegend = x - this.getBounds().x;
		int y_relLegend = y - this.getBounds().y;
		
		for(int i=0; i<llen; i++){
			if (ls[i].contains(x, y)) {
				// Links are matched by label index; labels past the end of the list get null.
				if(i < platform.getShowValueConditions().getLegendLink().size()){
					linkInfo = ((ChartDataUsedInfo)platform.getShowValueConditions().getLegendLink().get(i)).getChartLinkInfo();
				}
				break;
			}
		}
		
		return linkInfo;
		
	}
	
	/**-----------------Below code for calculating the max size of legend----------------------*/
	
	protected boolean preparedLocate = false;
	
	float[] fullSize = null;
	
	/**
	 * 
	 * Calculates max size of legend by aid of computeAvailableSize method
	 */
	public void calculateMaxSize(){
		// Styles are applied once, before the first measurement.
		if(!preparedLocate){
			setLabelStyle();
			setIconStyle();
			preparedLocate = true;
		}
		
		float[] maxLabelSize = new float[2];
		layoutManager.getMaxLabelSize(maxLabelSize);
		
		float[] availableSize = computeAvailableSize();
		
		int numberOfLabels = -1;
		
		if(getLabels() != null){
			numberOfLabels = getLabels().length;
		}
		
		ChartLegendProperties p = this.getProperties();
		
		float pw = p.getBackground().getPen().getPenWidth();
		float leftMargin = p.getLeftMargin() + pw;
		float topMargin = p.getTopMargin() + pw;
		float labelHSpacing = p.getLabelHSpacing();
		float labelVSpacing = p.getLabelVSpacing();
		float iconTextGap = p.getLabelStyle().getIconTextGap();
		
		// Margins apply on both sides.
		availableSize[0] = availableSize[0] - 2 * leftMargin;
		availableSize[1] = availableSize[1] - 2 * topMargin;
		
		int maxColumsFix = (int)(availableSize[0] / maxLabelSize[0]);
		int maxRowsFix = (int)(availableSize[1] / (maxLabelSize[1] + labelVSpacing));
		maxRowsFix = maxRowsFix <= 0 ? 1 : maxRowsFix;
		maxColumsFix = maxColumsFix <= 0 ? 1 : maxColumsFix;
		
		/**
		 * Rows and columns follow the placement
		 */
			int columns = 0;
			int rows = 0;
			// East, west and NONE stack labels in one column; north and south put them in one row.
			if(p.getPlacement() == ChartLegend.EAST || p.getPlacement() == ChartLegend.WEST){
				columns = 1;
				rows = numberOfLabels;
			}else if(p.getPlacement() == ChartLegend.SOUTH || p.getPlacement() == ChartLegend.NORTH){
				rows = 1;
				columns = numberOfLabels;
			}else{
				columns = 1;
				rows = numberOfLabels;
			}
			
		
			fullSize = new float[2];
			// Margins 4, 3 columns 50 wide and spacing 6 give 8 + 150 + 12 = 170.
			fullSize[0] = 2 * leftMargin + columns * maxLabelSize[0] + (columns - 1) * labelHSpacing; 
			fullSize[1] = 2 * topMargin + rows * maxLabelSize[1] + (rows - 1) * labelVSpacing;
	}
	
	/**
	 * Calculates the suitable size of legend
	 * @return
	 */
	private float[] computeAvailableSize(){
		float[] availableSize = new float[2];
		
		int w = 0;
		int h = 0;
	
		ChartLegendProperties p = this.getProperties();
		
		float pw = p.getBackground().getPen().getPenWidth();
		float labelHSpacing = p.getLabelHSpacing();
		float labelVSpacing = p.getLabelVSpacing();
		
		/** Get the bound of paper */
		Rectangle graphisRect = getChartPlatform().getGraphisRect();
		
		switch(p.getPlacement()){
		case ChartLegend.NONE :
			// NONE works inside the current bounds.
			w = (int)(getBounds().getWidth() - 2 * pw);
			w = w > 0 ? w : 0;
			h = (int)(getBounds().getHeight() - 2 * pw);
			h = h > 0 ? h : 0;
			break;
		case ChartLegend.EAST :
		case ChartLegend.WEST :
			w = (int)(graphisRect.getWidth() * 4.0 / 16.0 - 2 * ChartEnv.GAP_BETWEEN_COMPNENT - 2 * pw);
			w = w > 0 ? w : 0;
			h = (int)(graphisRect.getHeight() - 2 * ChartEnv.GAP_BETWEEN_COMPNENT - 2 * pw);
			h = h > 0 ? h : 0;
			break;
		case ChartLegend.NORTH :
		case ChartLegend.SOUTH :
			w = (int)(graphisRect.getWidth() - 2 * ChartEnv.GAP_BETWEEN_COMPNENT - 2 * pw);
			w = w > 0 ? w : 0;
			h = (int)(graphisRect.getHeight() * 4.0 / 16.0 - 2 * ChartEnv.GAP_BETWEEN_COMPNENT - 2 * pw);
			h = h > 0 ? h : 0;
			break;
		}
		availableSize[0] = w;
		availableSize[1] = h;
		
		return availableSize;
	}

	/**
	 * @param averageWidth the average width
	 * @param averageHeight the average height
	 * @return return the extra space for each dimember
	 */
	public float[] getExtraSize(float averageWidth, float averageHeight){
		
		// Only the shortfall below the average counts: average 200 and full 170 give 30. Heat maps
		// and a null fullSize, before calculateMaxSize has run, give 0.
		float[] extraSize = {0 , 0};
		
		boolean heatMap = false;
		if(platform.getChartDefinition() != null){
			heatMap = platform.getChartDefinition().isHeatMapChart();
		}
			
		if(!heatMap){
			if(fullSize != null && fullSize[0] < averageWidth){
				extraSize[0] = averageWidth - fullSize[0]; 
			}		
			
			if(fullSize != null && fullSize[1] < averageHeight){
				extraSize[1] = averageHeight - fullSize[1]; 
			}
		}
		return extraSize;
	}
	
	public float[] getFullSize(){
		return fullSize;
	}
}
