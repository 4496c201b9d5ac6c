/*
 * Builds the hint text for a chart element at a given series and category index. The instance
 * methods fill a shared array with the category line in slot 0, the series line in slot 1 and the
 * value line in slot 2, reading a 3D or 2D paper model together with the dataset. The static
 * methods return one newline-separated string instead; the bubble and scatter forms carry only the
 * category and series lines. Each line picks its label and index from flags on the dataset model,
 * such as one-group and swap-group, and from the chart object's class or type code.
 */
package chart.util;

import chart.ChartDataObject;
import chart.chart2d.Chart2DPaper;
import chart.chart2d.Graph2DBarP;
import chart.chart2d.Graph2DBarSt;
import chart.chart3d.Chart3DPaper;
import chart.chart3d.Graph3DBarP;
import chart.chart3d.Graph3DBarSt;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;

/**
 * Class:    	ChartHintLabel
 * Description: 显示鼠标点中图形时显示出的提示
 */
public class ChartHintLabel {

	ChartDataObject chartObject;
	ChartDataSet dataset;
	/**
	 * Only one paper is set, by whichever constructor runs; the 3D hint method reads paper3D and
	 * the 2D ones paper2D, so each must be called on an instance built with the matching paper.
	 */
	Chart3DPaper paper3D;
	Chart2DPaper paper2D;

	
	/**
	 * Shared result array, rewritten and returned by every instance hint call, so an earlier
	 * result changes with the next call; it needs at least three slots since slot 2 is always
	 * written.
	 */
	String hintLbael[];
	
	public ChartHintLabel(ChartDataObject chartObject,ChartDataSet dataset,Chart3DPaper paper3D, int rows) {
		this.chartObject = chartObject;
		this.dataset =dataset;
		this.paper3D = paper3D;
		hintLbael = new String[rows];
	}

	public ChartHintLabel(ChartDataObject chartObject,ChartDataSet dataset,Chart2DPaper paper2D, int rows) {
		this.chartObject = chartObject;
		this.dataset =dataset;
		this.paper2D = paper2D;
		hintLbael = new String[rows];
	}



/*
 * @param category int category ,双分量图表中单分量类别是第下标从0计数.
 * @param series int series,双分量图表中单分量系列是第下标从0计数.
 */
	public String [] hintLabelShowCategoryAndSeries(int series,int category) {
		
		StringBuffer info = new StringBuffer();
	
		if(paper3D.model.getCategoryNmae() != null){
			info.append(paper3D.model.getCategoryNmae()+": ");
			
			// When the model has one group for bars and the object is a Graph3DBarP or
			// Graph3DBarSt, the category line shows the series name at the series index instead of
			// the category name.
			if( (dataset.getChartDataSetModel().isOneGroupForBar()&&(chartObject instanceof Graph3DBarP|| chartObject instanceof Graph3DBarSt))){
				info.append(dataset.getFormatedHintCategoryValue(paper3D.model.getSeriesName(series),series));
			}
			else{
     			info.append(dataset.getFormatedHintCategoryValue(paper3D.model.getCategoryName(category),category));
			}
			
			hintLbael[0] = info.toString();
			info.setLength(0);
		}else{
			hintLbael[0] = "";
			info.setLength(0);
		}
		
		if(paper3D.model.getSeriesN() != null){
			info.append(paper3D.model.getSeriesN()+": ");
            // The series index wraps by the number of series names, so series 4 with 3 names reads
            // name 1; the names list must be non-empty for the modulo.
            info.append(dataset.getFormatedHintSeriesValue(paper3D.model.getSeriesName(series % paper3D.model.getSeriesNames().size()),series % paper3D.model.getSeriesNames().size()));
			hintLbael[1] =info.toString();
			info.setLength(0);
		}else{
			hintLbael[1]="";
			info.setLength(0);
		}
		
	
		
		
		// With swapped groups the value label comes from the paper model by category, otherwise
		// from the dataset by series; the casts require the dataset to be a Chart1DDataSet.
		if(paper3D.model.isSwapGroup())
			info.append(paper3D.model.getValuesName(category)+": ");
		else
			info.append(((Chart1DDataSet) dataset).getValuesName(series)+": ");
		info.append(dataset.getFormatedHintValue(((Chart1DDataSet) dataset).getOriginValue(series,category )));
		hintLbael[2] =info.toString();
		info.setLength(0);	
		
		return hintLbael;
	}

//2D HINT

	public String [] hintLabelShowCategoryAndSeriesFor2d(int series,int category) {
		
		StringBuffer info = new StringBuffer();

		if(paper2D.model.getCategoryNmae() != null){
	
			info.append(paper2D.model.getCategoryNmae()+": ");
			if( (dataset.getChartDataSetModel().isOneGroupForBar()&&(chartObject instanceof Graph2DBarP|| chartObject instanceof Graph2DBarSt)))
			{
				info.append(dataset.getFormatedHintCategoryValue(paper2D.model.getSeriesName(series),series));
			}
			else if( dataset.getChartDataSetModel().isSwapGroup() &&paper2D.model.isDetail()){
				// With swapped groups and the paper in detail mode, the category line also takes
				// the series name at the series index.
				info.append(dataset.getFormatedHintCategoryValue(paper2D.model.getSeriesName(series),series));
			}
	
			else

			info.append(dataset.getFormatedHintCategoryValue(paper2D.model.getCategoryName(category),category));
			hintLbael[0] = info.toString();
			info.setLength(0);
		}else{
			hintLbael[0] = "";
			info.setLength(0);
		}
		
		if(paper2D.model.getSeriesN() != null){
			info.append(paper2D.model.getSeriesN()+": ");
			// With one group and swapped groups, the series line shows the category value at the
			// category index.
			if(dataset.getChartDataSetModel().isOneGroup()&&(dataset.getChartDataSetModel().isSwapGroup())){
				info.append(dataset.getFormatedHintCategoryValue(paper2D.model.getCategoryName(category),category));
			}
			else
			info.append(dataset.getFormatedHintSeriesValue(paper2D.model.getSeriesName(series % paper2D.model.getSeriesNames().size()),series % paper2D.model.getSeriesNames().size()));
			hintLbael[1] = info.toString();
			info.setLength(0);
		}else{
			hintLbael[1]="";
			info.setLength(0);
		}
		
		// The value label is chosen in order: one group uses the dataset name by series; no
		// category and no series heading uses the single values name by category; swapped groups
		// with more than one values name use the single name when both headings exist, else the
		// values name, by category; anything else uses the dataset name by series.
		if(dataset.getChartDataSetModel().isOneGroup()){
			info.append(((Chart1DDataSet) dataset).getValuesName(series)+": ");	
		}
		else if(paper2D.model.getCategoryNmae()==null&&paper2D.model.getSeriesN()==null){
			info.append(paper2D.model.getSingleValuesName(category)+": ");	
		}
		else if(dataset.getChartDataSetModel().isSwapGroup()){
			if(paper2D.model.getValuesName().length>1){
				if(paper2D.model.getCategoryNmae()!=null&&paper2D.model.getSeriesN()!=null){
					info.append(paper2D.model.getSingleValuesName(category)+": ");	
				}
				else{
					info.append(paper2D.model.getValuesName(category)+": ");
				}
			}
			else{
				info.append(((Chart1DDataSet) dataset).getValuesName(series)+": ");
			}
		}
		else 
			info.append(((Chart1DDataSet) dataset).getValuesName(series)+": ");
			
		// The value is read in its original form and formatted by the dataset.
		info.append(dataset.getFormatedHintValue(((Chart1DDataSet) dataset).getOriginValue(series,category )));
		hintLbael[2] = info.toString();	
		info.setLength(0);
		
		return hintLbael;

	}

	
	/**
	 * Same as the 2D numeric form except that the value line shows the stored string value,
	 * formatted as a string hint.
	 */
	public String [] hintLabelShowCategoryAndSeriesFor2dForString(int series,int category) {
		
		StringBuffer info = new StringBuffer();

		if(paper2D.model.getCategoryNmae() != null){
	
			info.append(paper2D.model.getCategoryNmae()+": ");
			if( (dataset.getChartDataSetModel().isOneGroupForBar()&&(chartObject instanceof Graph2DBarP|| chartObject instanceof Graph2DBarSt)))
			{
				info.append(dataset.getFormatedHintCategoryValue(paper2D.model.getSeriesName(series),series));
			}
			else if( dataset.getChartDataSetModel().isSwapGroup() &&paper2D.model.isDetail()){
				info.append(dataset.getFormatedHintCategoryValue(paper2D.model.getSeriesName(series),series));
			}
	
			else

			info.append(dataset.getFormatedHintCategoryValue(paper2D.model.getCategoryName(category),category));
			hintLbael[0] = info.toString();
			info.setLength(0);
		}else{
			hintLbael[0] = "";
			info.setLength(0);
		}
		
		if(paper2D.model.getSeriesN() != null){
			info.append(paper2D.model.getSeriesN()+": ");
			if(dataset.getChartDataSetModel().isOneGroup()&&(dataset.getChartDataSetModel().isSwapGroup())){
				info.append(dataset.getFormatedHintCategoryValue(paper2D.model.getCategoryName(category),category));
			}
			else
			info.append(dataset.getFormatedHintSeriesValue(paper2D.model.getSeriesName(series % paper2D.model.getSeriesNames().size()),series % paper2D.model.getSeriesNames().size()));
			hintLbael[1] = info.toString();
			info.setLength(0);
		}else{
			hintLbael[1]="";
			info.setLength(0);
		}
		
		if(dataset.getChartDataSetModel().isOneGroup()){
			info.append(((Chart1DDataSet) dataset).getValuesName(series)+": ");	
		}
		else if(paper2D.model.getCategoryNmae()==null&&paper2D.model.getSeriesN()==null){
			info.append(paper2D.model.getSingleValuesName(category)+": ");	
		}
		else if(dataset.getChartDataSetModel().isSwapGroup()){
			if(paper2D.model.getValuesName().length>1){
				if(paper2D.model.getCategoryNmae()!=null&&paper2D.model.getSeriesN()!=null){
					info.append(paper2D.model.getSingleValuesName(category)+": ");	
				}
				else{
					info.append(paper2D.model.getValuesName(category)+": ");
				}
			}
			else{
				info.append(((Chart1DDataSet) dataset).getValuesName(series)+": ");
			}
		}
		else 
			info.append(((Chart1DDataSet) dataset).getValuesName(series)+": ");
		
		String stringvalue = ((Chart1DDataSet) dataset).getStringValues(series, category);
		info.append( dataset.getFormatedHintStringValue(stringvalue));
		hintLbael[2] = info.toString();	
		info.setLength(0);
		
		return hintLbael;

	}
//end 2D HINT
	
/*
 * 这里给出的是
 * 普通图形的提示标签
 */

 public static String hintLbaelForNormalObjectToHtml(Chart1DDataSet dataset,ChartDataSetModel paper,int series,int category){
	StringBuffer info = new StringBuffer();
	// The chart type code is split into primary and sub type, and these codes, rather than the
	// object class, decide the bar case below.
	int charttype = dataset.getChartDataSetInfo().getChartType();
	int primType = ChartTypeInfo.getPrimType(charttype);
	int subType = ChartTypeInfo.getSubType(charttype);

	if(paper.getCategoryNmae() != null){
		info.append(paper.getCategoryNmae()+": ");
		if( (dataset.getChartDataSetModel().isOneGroupForBar() && primType==0 && 
				(subType==256 || subType==0))){
			info.append(dataset.getFormatedHintCategoryValue(paper.getSeriesName(series),series));
		}
		else 
			info.append(dataset.getFormatedHintCategoryValue(paper.getCategoryName(category),category));
	}
	// Newlines are appended even when a heading is null, so the result always has three lines,
	// some possibly empty; the series and value lines begin with a space.
	info.append("\n");
	
	if(paper.getSeriesN() != null){
	    info.append(" "+paper.getSeriesN()+": ");
	    if(dataset.getChartDataSetModel().isOneGroup()&&(dataset.getChartDataSetModel().isSwapGroup())){
			info.append(dataset.getFormatedHintSeriesValue(paper.getCategoryName(category),category));
		}
	    else
	    	info.append(dataset.getFormatedHintSeriesValue(paper.getSeriesName(series % paper.getSeriesNames().size()),series % paper.getSeriesNames().size()));
	}
	info.append("\n");
	
	if(dataset.getChartDataSetModel().isOneGroup()){
		info.append(" "+ dataset.getValuesName(series)+": ");	
	}
	else if(paper.getCategoryNmae()==null&&paper.getSeriesN()==null){
		info.append(" "+paper.getSingleValuesName(category)+": ");	
	}
	else if(paper.isSwapGroup()){
		if(paper.getValuesName().length>1){
			if(paper.getCategoryNmae()!=null&&paper.getSeriesN()!=null){
				info.append(" "+paper.getSingleValuesName(category)+": ");	
			}
			else{
				info.append(" "+paper.getValuesName(category)+": ");
			}
		}
		else{
			info.append(" "+ dataset.getValuesName(series)+": ");
		}
	}
	else 
		info.append(" "+ dataset.getValuesName(series)+": ");
		
	// Unlike the instance methods, the value is formatted straight from the series and category
	// indices.
	info.append(dataset.getFormatedHintValue(series,category ));
	return info.toString();
}

 /*
  * 这里给出的是
  * 气泡图形的提示标签
  * 3d
  */
 public static String hintLabelForbubble( Chart3DDataSet dataset,ChartDataSetModel paper, int series,int category){
		// Gives two lines, category then series, with no value line; the category line is always
		// written, while the series line needs a series heading.
		StringBuffer info = new StringBuffer();
		
		info.append(paper.getCategoryNmae()+": ");
		{
			info.append(dataset.getFormatedHintCategoryValue(paper.getCategoryName(category),category));
		}
		info.append("\n");
				
		if(paper.getSeriesN() != null){
		    info.append(" "+paper.getSeriesN()+": ");
		    info.append(dataset.getFormatedHintSeriesValue(paper.getSeriesName(series % paper.getSeriesNames().size()),series % paper.getSeriesNames().size()));
		}
		return info.toString();
 }  
 
 /*
  * 这里给出的是
  * 散点图形的提示标签
  * 2d
  */
 public static String hintLabelForScatter( Chart2DDataSet dataset,ChartDataSetModel paper, int series,int category){
		// Same two-line form as the bubble hint, built from a 2D dataset.
		StringBuffer info = new StringBuffer();
		
		info.append(paper.getCategoryNmae()+": ");
		{
			info.append(dataset.getFormatedHintCategoryValue(paper.getCategoryName(category),category));
		}
		info.append("\n");
				
		if(paper.getSeriesN() != null){
		    info.append(" "+paper.getSeriesN()+": ");
		    info.append(dataset.getFormatedHintSeriesValue(paper.getSeriesName(series % paper.getSeriesNames().size()),series % paper.getSeriesNames().size()));
		}
				
		return info.toString();
 }  
}
