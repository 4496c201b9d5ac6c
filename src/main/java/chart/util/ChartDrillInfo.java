/*
 * Turns a painted chart's legend entries and category and Z axis labels into drill-down records,
 * each pairing a screen shape with the data value it stands for. initChartPlatform must run first:
 * readPlatform copies the conditional colour settings, column names and SQL types into fields,
 * then the chart is painted off-screen if it has not been painted yet. getChartGraphInfo collects
 * legend records followed by axis records. The legend, axis and Z-axis builders pick keys from the
 * data model's category or series names and convert them with createDbValue. buildGraphInfos then
 * pairs those keys by index with shapes translated into chart coordinates.
 */
package chart.util;

import chart.ChartPlatform;
import chart.axis.ChartAxis;
import chart.axis.ChartCategoryAxis;
import chart.chart2d.Chart2DPaper;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSChartShowValueInfo;
import jet.util.JRInterruptedException;

public class ChartDrillInfo{
	/**
	 * The chart whose legend, coordinate paper, definition and data set model every lookup below
	 * reads; initChartPlatform also paints it when needed.
	 */
	ChartPlatform chart;
	/**
	 * Set by readPlatform: BL names go into each DbValue's column description and the record's BL
	 * column, mapping names into the record's mapping name. Category names fall back to an empty
	 * string and series names to null when the chart definition has none, and either makes the
	 * matching key lists empty.
	 */
	String  categoryBLName;
	String  categoryMapName;
	String  seriesBLName;
	String  seriesMapName;
	boolean isBv;//是否BV数据
	/**
	 * SQL type, precision and scale used by createDbValue to describe category-keyed values; the
	 * series triple below does the same for series-keyed values.
	 */
	int categorySqlType;
	int categoryPrecision;
	int categoryScale;
	
	int seriesSqlType;
	int seriesPrecision;
	int seriesScale;
	
	/**
	 * Parallel arrays with one entry per show-value condition, or both null when the conditional
	 * has none; the size is how many null legend keys that condition contributes, 0 for fill types
	 * other than 1, 2 and 5.
	 */
	int  conditionsFillType[];
	int  conditionsExpSize[];
	
	public ChartDrillInfo(ChartPlatform chart){
		this.chart=chart;
	}
	/**
	 * Must be called before any method that builds records, since the names, SQL types and
	 * condition arrays are filled only here. The chart is painted only when its ispaint flag is
	 * false, onto a throwaway image the size of its bounds; a zero width or height makes the
	 * BufferedImage constructor throw IllegalArgumentException, which is not caught.
	 */
	public void initChartPlatform(DSChartPlatform reportPlatform) {
		readPlatform(reportPlatform); 
		if(chart!=null){
			Rectangle sb =chart.getBounds();
			if(!chart.ispaint){
				try{
					BufferedImage tempImage = new BufferedImage(sb.width, sb.height,
							BufferedImage.TYPE_INT_ARGB );
					Graphics2D h2 = (Graphics2D) tempImage.getGraphics();
					chart.paint(h2);
			}catch(ClassCastException e){
					BufferedImage tempImage = new BufferedImage(sb.width, sb.height,
							BufferedImage.TYPE_4BYTE_ABGR );
					Graphics2D h2 = (Graphics2D) tempImage.getGraphics();
					chart.paint(h2);
			}
		}
		}
	}
	/**
	 * Any exception while building legend records becomes an empty list, so this never returns
	 * null; getAxisGraphInfo has no such guard.
	 */
	public List getLegendGraphInfo(){		
		List legendInfos=null;
		try{
	    legendInfos=legendInfos();
		}catch(Exception e){
			return new ArrayList();
		}
		return legendInfos;
	}
	/**
	 * Category-axis records come before Z-axis records; axisCategoryInfos yields null when the
	 * axis has no shapes, so each part is null-checked before merging.
	 */
	public List getAxisGraphInfo(){
		List axisInfos=new ArrayList();
		List categoryAxisInfos=categoryAxisInfos();
		if(categoryAxisInfos!=null)
			axisInfos.addAll(categoryAxisInfos);
		List ZAxisInfos=zAxisInfos();
		if(ZAxisInfos!=null)
			axisInfos.addAll(ZAxisInfos);
		return axisInfos;
	}
	/**
	 * Legend records precede axis records, so index-based consumers see all legend entries first.
	 */
	public List getChartGraphInfo(){
		List chartInfos=new ArrayList();
		List legendInfos=getLegendGraphInfo();
		if(legendInfos!=null)
			chartInfos.addAll(legendInfos);
		List axisInfos=getAxisGraphInfo();
		if(axisInfos!=null)
			chartInfos.addAll(axisInfos);
		return chartInfos;
	}
	/**
	 * getDSChartConditional() is read several times without a null check, so the report platform
	 * must provide one.
	 */
	private void readPlatform(DSChartPlatform chart2){
		List showValueInfos=chart2.getDSChartConditional().getShowValueInfos();
		List zRoundInfos=null;
		if(showValueInfos!=null&&showValueInfos.size()>0){
			conditionsFillType=new int[showValueInfos.size()];
			conditionsExpSize=new int[showValueInfos.size()];
			for(int i=0;i<conditionsFillType.length;i++){
				conditionsFillType[i]=((DSChartShowValueInfo)showValueInfos.get(i)).getFillType();
				// Fill types 1 and 2 count the fill-by-expression entries and type 5 the
				// fill-by-range entries, then add one; two expressions give a size of 3, and a
				// null list gives 1.
				switch(conditionsFillType[i]){
					case 1: case 2:		
					DSChartShowValueInfo chartShowValueInfo=(DSChartShowValueInfo)chart2.getDSChartConditional().getShowValueInfos().get(i);
					conditionsExpSize[i] = chartShowValueInfo.getShowValueFillColorByExpressions()==null?0:chartShowValueInfo.getShowValueFillColorByExpressions().size();
					conditionsExpSize[i]++;
					break;
					
					case 5:
					DSChartShowValueInfo chartShowValueInfo2=(DSChartShowValueInfo)chart2.getDSChartConditional().getShowValueInfos().get(i);
					conditionsExpSize[i] = chartShowValueInfo2.getShowValueFillColorByRange()==null?0:chartShowValueInfo2.getShowValueFillColorByRange().size();
					conditionsExpSize[i]++;
					break;
				default:
					conditionsExpSize[i]=0;
					break;
				}
			}
			zRoundInfos=chart2.getDSChartConditional().getShowValueInfos();
		}else {
			conditionsFillType=null;
			conditionsExpSize=null;
		}
		
		// The IsBVData property must exist and hold a Boolean, otherwise this throws before any
		// name is set.
		isBv=((Boolean)chart2.getPropertyByName("IsBVData").getObject()).booleanValue();
		
		// BL names come from the chart definition when the data is BV or there are no display
		// names. Mapping names come from the definition only when there are no display
		// names. With BV data and display names, the two names therefore differ.
		if(isBv||chart2.getCategoryAndSeriesDisplayName()==null)
		     categoryBLName=chart.getChartDefinition().getCategory()==null?"":new String(chart.getChartDefinition().getCategory());
		else{
			categoryBLName=new String(chart2.getCategoryAndSeriesDisplayName()[0]);
		}
		if(chart2.getCategoryAndSeriesDisplayName()==null){
		categoryMapName=chart.getChartDefinition().getCategory()==null?"":new String(chart.getChartDefinition().getCategory());
		}else{
			categoryMapName=new String(chart2.getCategoryAndSeriesDisplayName()[0]);
		}
		if(isBv||chart2.getCategoryAndSeriesDisplayName()==null)
			seriesBLName =chart.getChartDefinition().getSeries()==null?null:new String(chart.getChartDefinition().getSeries());
		else{
			seriesBLName =chart2.getCategoryAndSeriesDisplayName()[1]==null?null:new String(chart2.getCategoryAndSeriesDisplayName()[1]);
		}
		if(chart2.getCategoryAndSeriesDisplayName()==null){
		  seriesMapName=chart.getChartDefinition().getSeries()==null?null:new String(chart.getChartDefinition().getSeries());
		}else{
			seriesMapName=chart2.getCategoryAndSeriesDisplayName()[1]==null?null:new String(chart2.getCategoryAndSeriesDisplayName()[1]);
		}
		// These six values feed createDbValue, so drill keys carry the column type, precision and
		// scale the conditional reports for category and series.
		categorySqlType=chart2.getDSChartConditional().getCategorySqlType();
		categoryPrecision=chart2.getDSChartConditional().getCategoryPrecision();
		categoryScale=chart2.getDSChartConditional().getCategoryScale();
		
		seriesSqlType=chart2.getDSChartConditional().getSeriesSqlType();
		seriesPrecision=chart2.getDSChartConditional().getSeriesPrecision();
		seriesScale=chart2.getDSChartConditional().getSeriesScale();
		
	}
	/**
	 * Legend label shapes are moved from legend-local to chart coordinates by the legend bounds'
	 * top-left corner, keeping the legend's order; null when the legend has no label shapes.
	 */
	private  Shape[] legendShapes(){
		Shape shapes[]=chart.getChartLegend().getLabelsShapes();
		if(shapes==null) return null;
		Shape newShapes[]=null;
		Rectangle rect =chart.getChartLegend().getBounds();
		AffineTransform transform = new AffineTransform();
		Rectangle sb = chart.getChartLegend().getBounds();//legends bounds
		transform.translate(sb.x, sb.y);
		newShapes=new Shape[shapes.length];
		for (int i = 0; i < newShapes.length; i++){
			newShapes[i] = transform.createTransformedShape(shapes[i]);
		}
		return newShapes;
	}
	/**
	 * Same translation as legendShapes but for axis label shapes, offset by the coordinate paper's
	 * origin, one output per input shape.
	 */
	private  Shape[] axisShapes(ChartAxis ax){
		Shape shapes[]=ax.getAxisShapes();
		if(shapes==null) return null;
		Shape newShapes[]=null;
		AffineTransform transform = new AffineTransform();
		Rectangle sb = chart.getChartCoordinatePaper().getBounds();//Axis bounds;
		transform.translate(sb.x, sb.y);
		newShapes=new Shape[shapes.length];
		for (int i = 0; i < newShapes.length; i++){
			newShapes[i] = transform.createTransformedShape(shapes[i]);
		}
		return newShapes;
	}
	/**
	 * Only indexes 0, step, 2*step and so on are filled; the rest stay null. With 7 shapes and
	 * step 3, slots 0, 3 and 6 are set. A step of 1 or less fills every slot.
	 */
	private  Shape[] stepAxisShapes(ChartAxis ax,int step){
		if(step<=1) step=1;
		Shape shapes[]=ax.getAxisShapes();
		if(shapes==null) return null;
		Shape newShapes[]=null;
		AffineTransform transform = new AffineTransform();
		Rectangle sb = chart.getChartCoordinatePaper().getBounds();//Axis bounds;
		transform.translate(sb.x, sb.y);
		newShapes=new Shape[shapes.length];
		for (int i = 0; i < newShapes.length; i+=step){
			newShapes[i] = transform.createTransformedShape(shapes[i]);
		}
		return newShapes;
	}
	/**
	 * Builds category-axis records from the X1 axis only. The chart type comes from the first data
	 * set, so the definition must hold at least one; types outside the listed cases give an empty
	 * list.
	 */
	private List categoryAxisInfos(){
		List infos=new ArrayList();		
		ChartAxis ax=null;	
		ChartDataSetInfo[] cdis=null;
		cdis=chart.getChartDefinition().getChartDataSetInfos();
		int intValue = ChartTypeInfo.getPrimType(cdis[0].getChartType());
		switch(intValue){
		case 0:
		case 1:
		case 2:
		case 3:
		case 5:
		case 6:
		case 11:
			// Records are built only when the axis exists, is shown and shows tick-mark labels.
			if(chart.getChartCoordinatePaper().getAxisX1()!=null){				
			    if(chart.getChartCoordinatePaper().getAxisX1().isShow()){
			    	if(chart.getChartCoordinatePaper().getAxisX1().getProperties().isShowTickMarkLabels()){
			    		ax=chart.getChartCoordinatePaper().getAxisX1();
			    		if(!ax.isLocated()){
			    			
			    		}
			    		// Only a ChartCategoryAxis without custommerConstant set is used;
			    		// otherwise infos stays the empty list.
			    		if(ax instanceof ChartCategoryAxis&&!((ChartCategoryAxis)ax).custommerConstant())
			    		    infos=axisCategoryInfos(ax);
			    	}
			  }
			}
			break;
		// Type 9 needs the X1 axis to be a ChartCategoryAxis and reads keys from index 0 with no
		// scroll offset; skipLeading with 0 returns the list unchanged.
		case 9:	

			if(chart.getChartCoordinatePaper().getAxisX1()!=null){				
			    if(chart.getChartCoordinatePaper().getAxisX1() instanceof ChartCategoryAxis && chart.getChartCoordinatePaper().getAxisX1().isShow()){
			    	if(chart.getChartCoordinatePaper().getAxisX1().getProperties().isShowTickMarkLabels()){
			    		int axisXLabelStep = chart.getChartCoordinatePaper().getAxisXLabelStep();
			    		Shape[] shapes = stepAxisShapes(chart.getChartCoordinatePaper().getAxisX1(), axisXLabelStep);
			    		infos=buildGraphInfos(shapes, 
			    				skipLeading(categoryValuesStep(0,shapes.length,axisXLabelStep),0), 
			    				false);
			    	}
			  }
			}			
			
			break;
		default:
			break;
		}
		return infos;
	}
	/**
	 * Returns null when the axis has no shapes; otherwise keys are stepped like stepAxisShapes,
	 * one per shape slot with nulls between label steps, so both line up by index.
	 */
	private List axisCategoryInfos(ChartAxis ax){
		List infos=new ArrayList();
		Shape[] shapes=null;
		int seriesSize=chart.getDataSetModel().getAllShowValue().length;
		boolean isMuilSeries=chart.getDataSetModel().getSeriesN()==null?false:true;
		
		
		int start=-1;
		int end=-1;
		// The scroll start applies only when the coordinate paper is a scrolling Chart2DPaper and
		// the axis is not custommerConstant; a start of 0 or less reads from index 0. For start 5,
		// 10 shapes and step 2, names 5 to 14 are read and keys exist at 5, 7, 9, 11 and 13,
		// landing in shape slots 0, 2, 4, 6 and 8.
		if(chart.isScrollChart()){
		 if(chart.getChartCoordinatePaper()!=null
				    &&(chart.getChartCoordinatePaper() instanceof Chart2DPaper)
						&&((Chart2DPaper)chart.getChartCoordinatePaper()).isScrollChart()
							&& ax.custommerConstant()==false){
			         start=chart.getDataPosition()[0];
			         end=chart.getDataPosition()[1];
			        
		}
		 
		}
		 
		int axisXLabelStep = chart.getChartCoordinatePaper().getAxisXLabelStep();
		shapes=stepAxisShapes(ax,axisXLabelStep);
		if(shapes==null) return null;
		List keys=null;
		// With more than one show value, swapped data without a series-N model gives an empty
		// list; every other combination builds the same way as the single-value branch below.
		if(seriesSize>1){
			if(chart.getDataSetModel().swapedCategroySeries()&&!isMuilSeries){
				//非法数据,返回空值					
			}else if(chart.getDataSetModel().swapedCategroySeries()){
				// Swapped data is keyed through seriesRangeStep and marked as series; in that
				// state seriesRangeStep reads the model's category names.
				keys=seriesRangeStep(start>0?start:0, shapes.length,axisXLabelStep);
				infos=buildGraphInfos(shapes, keys,true);
			}else{
				keys=categoryValuesStep(start>0?start:0,shapes.length,axisXLabelStep);
				infos=buildGraphInfos(shapes,keys,false);
			}
		}else{
		  if(chart.getDataSetModel().swapedCategroySeries()){
				keys=seriesRangeStep(start>0?start:0, shapes.length,axisXLabelStep);
				infos=buildGraphInfos(shapes, keys,true);
			}else{
				keys=categoryValuesStep(start>0?start:0,shapes.length,axisXLabelStep);
				infos=buildGraphInfos(shapes,keys,false);
			}
		}		
		return infos;
	}	
	/**
	 * Records are built only for models with a series N, and every one is marked as series. The
	 * first getLegendLabelStart() keys are dropped, so the next key lines up with shape 0.
	 */
	private List zAxisInfos(){
		List infos=new ArrayList();
		 Shape[] shapes=null;
		 int i=0;
		 shapes=chart.getChartCoordinatePaper().getAxisZShapes();
		 if(shapes==null||shapes.length<=0)
			 return infos;
		 boolean isMuilSeries=chart.getDataSetModel().getSeriesN()==null?false:true;
		 if(isMuilSeries==false) 
			 return infos;
		 AffineTransform transform = new AffineTransform();
		 Rectangle sb = chart.getChartCoordinatePaper().getBounds();//ZAaxis bounds;
		 transform.translate(sb.x, sb.y);		
		 Shape[] newShapes=new Shape[shapes.length];		
		 for (i = 0; i < shapes.length; i++){
			 newShapes[i] = transform.createTransformedShape(shapes[i]);
		}
		// Both branches read the model's series names, since seriesRange and categoryValues each
		// pick that list for their own swap state; they differ only in the column name and SQL
		// type the DbValues get.
		if(!chart.getDataSetModel().swapedCategroySeries())
			infos=buildGraphInfos(newShapes,skipLeading(seriesRange(0,newShapes.length),chart.getLegendLabelStart()),true);
		else
			infos=buildGraphInfos(newShapes,skipLeading(categoryValues(0,newShapes.length),chart.getLegendLabelStart()),true);
		return infos;
	}
	/**
	 * Chooses category or series keys from the chart type, whether the model has a series N,
	 * whether categories and series are swapped and how many show values there are; combo charts
	 * are handled first and return on their own.
	 */
	private List legendInfos(){
		List infos=new ArrayList();
		List keys=null;
		boolean series=false;
		boolean SwapedCategroySeries=false;
		ChartDataSetInfo chartDefinition[]=null;
		int intValue;
		boolean combChart=false;
		Shape [] shapes =legendShapes();
		if(shapes==null){
			return infos;
		  }
		if(shapes.length<=0)
			return infos;
	combChart=chart.getChartDefinition().isComboChart();
       int seriesSize=chart.getDataSetModel().getAllShowValue().length;
      
       boolean isMutilData=chart.getDataSetModel().getSeriesN()==null?false :true;    
       SwapedCategroySeries=chart.getDataSetModel().swapedCategroySeries();
	  // Combo charts get records only when every data set's primary type is 0, 1 or 2 and the
	  // model has a series N; otherwise the result is empty. Their legend entries are keyed by
	  // series.
	  if(combChart){	  
			  chartDefinition=chart.getChartDefinition().getChartDataSetInfos();
		      int k=0;
		      boolean muilType=true;
		      for (k=0;k<chartDefinition.length;k++){
		    	 intValue=ChartTypeInfo.getPrimType(chartDefinition[k].getChartType());
		    	 switch (intValue){
		    	 case 2:
		    	 case 0:
		    	 case 1:
		    	                break;
		    	 default:
		    		            muilType=false;
		    		            break;
		    	 }
		    	 if(muilType==false)
		    		 break;
		      }
          if(muilType==true){
         	 int refColorNum=0;
         	
              
         	 if(!isMutilData)
         		return infos;
         	 
         	 refColorNum=shapes.length;
         	 keys=seriesRange(0,refColorNum);
         	 // Each condition with a positive size adds that many null keys and each condition of
         	 // size 0 adds a full copy of the keys. For sizes [3, 0] and keys [a, b] the list
         	 // becomes [null, null, null, a, b], so the first three legend shapes get no record.
         	 if(conditionsExpSize!=null){
         		 List conditionsValue=new ArrayList();
         		 for(int j=0;j<conditionsExpSize.length;j++){
         			 int count=conditionsExpSize[j];
         			 if(count>0){
                          for(int k1=0; k1<count;k1++)
                        	  conditionsValue.add(null);
                          
         			 }else
         			
         			 conditionsValue.addAll(keys);
         		 }
         		 keys=conditionsValue;
         		 
         		 
         		 
         	 }
         	 infos=buildGraphInfos(shapes,skipLeading(keys,chart.getLegendLabelStart()), true);
         	 
         	 
         	 return infos;
		    	 
		     } 
          return infos;
	  }
	
       // Non-combo charts use the first data set's primary type; types without a case give an
       // empty list.
       chartDefinition=chart.getChartDefinition().getChartDataSetInfos();
       intValue=ChartTypeInfo.getPrimType(chartDefinition[0].getChartType());	   
       switch(intValue){
        case 0:
        case 1:
        case 5:
        	   // Category keys serve a single unswapped value set or swapped data with a series N
        	   // or several show values; series keys serve an unswapped series-N model. Other
        	   // combinations leave keys null.
        	   if(!isMutilData&&!SwapedCategroySeries&&seriesSize==1
        			   ||isMutilData&&SwapedCategroySeries
        			   ||!isMutilData&&seriesSize>1&&SwapedCategroySeries){
        		   keys=categoryValues(0,shapes.length);
        		   series=false;
        	   }else if(isMutilData&&!SwapedCategroySeries){
        		   keys=seriesRange(0,shapes.length);
        		   series=true;
        	   }
        	   if(conditionsExpSize!=null){
        		   List conditionsValue=new ArrayList();
        		   for(int j=0;j<conditionsExpSize.length;j++){
        			   int count=conditionsExpSize[j];
        			   if(count>0){
                            for(int k=0; k<count;k++)
                          	  conditionsValue.add(null);
                            
           			   }else
        			
        			   
        			     conditionsValue.addAll(keys);    			  
        		   }
        		   keys=conditionsValue;
        	   }
        	   infos=buildGraphInfos(shapes,skipLeading(keys,chart.getLegendLabelStart()), series);        	   
        	   break;
        	   // Types 2 and 3 have no single-value category case: series keys for an unswapped
        	   // series-N model, category keys for swapped data with a series N or more than one
        	   // show value.
        	   case 2: case 3:
        		   if(isMutilData&&!SwapedCategroySeries){
        			   keys=seriesRange(0,shapes.length);
        			   series=true;
        		   }else if(!isMutilData&&seriesSize>1&&SwapedCategroySeries
        				   ||isMutilData&&SwapedCategroySeries){
        			   keys=categoryValues(0,shapes.length);
        			   series=false;
        		   }
        		   if(conditionsExpSize!=null){
            		   List conditionsValue=new ArrayList();
            		   for(int j=0;j<conditionsExpSize.length;j++){
            			   int count=conditionsExpSize[j];
            			   if(count>0){
                                for(int k=0; k<count;k++)
                              	  conditionsValue.add(null);
                                
               			   }else
            			
            			   
            			     conditionsValue.addAll(keys);    			  
            		   }
            		   keys=conditionsValue;
            	         }
        		   infos=buildGraphInfos(shapes,skipLeading(keys,chart.getLegendLabelStart()), series);
        		   break;
         case 4:
        	// This condition reduces to swapped data with at most one show value; then only a
        	// series-N model gets keys, from seriesValues, marked as series. Unswapped data or
        	// several show values use category keys.
        	if(SwapedCategroySeries&&(seriesSize<=1||!SwapedCategroySeries)){
        		if(isMutilData&&SwapedCategroySeries){
        			series=true;
        			keys=seriesValues(0,shapes.length);
        		}
        	}else{
        		series=false;
                keys=categoryValues(0,shapes.length);
        	}
        	if(conditionsExpSize!=null){
         		 List conditionsValue=new ArrayList();
         		 for(int j=0;j<conditionsExpSize.length;j++){
         			 int count=conditionsExpSize[j];
         			 if(count>0){
                          for(int k=0; k<count;k++)
                        	  conditionsValue.add(null);
                          
         			 }else
         			
         			 	conditionsValue.addAll(keys);
         		 }
         		 keys=conditionsValue;
         		 
         		 
         		 
         	 }
        	
        	infos=buildGraphInfos(shapes,skipLeading(keys,chart.getLegendLabelStart()),series);
        	
        	break;
       // Condition sizes are not applied here; instead, with more than one show value the key list
       // is repeated once per value, so keys [a, b] and three values give [a, b, a, b, a, b].
       case 6:
    	    if(isMutilData==true&&SwapedCategroySeries==false){
    			   series=true;
    	    	   keys=seriesRange(0,shapes.length);
    	      }else if(SwapedCategroySeries&&isMutilData||(SwapedCategroySeries&&!isMutilData&&seriesSize>1)){
    	    	series=false;
    	    	keys=categoryValues(0,shapes.length);
    	    }
    	    //比如 Z 轴坐标值 个数为 2 则循环 取得categroy(series)的值
    	    if(seriesSize>1){
    	    	int p=0;
    	    	List newkeys=new ArrayList();
    	    	for(p=0;p<seriesSize;p++)
    	    		newkeys.addAll(keys);
    	    	keys=newkeys;
    	    	
    	    }
    	    infos=buildGraphInfos(shapes,skipLeading(keys,chart.getLegendLabelStart()),series);
  	   break;
       // Types 8 and 9 need a series N; the series keys are repeated once per show value only when
       // there are more than two values, so with exactly two the list is used as is.
       case 8: case 9:
    	    if(isMutilData){
    	    	keys=seriesRange(0,shapes.length);
    	    	if(seriesSize>2){
    	    		List newkeys=new ArrayList();
    	    		for(int p=0;p<seriesSize;p++)
    	    			newkeys.addAll(keys);
    	    		keys=newkeys;
    	    	}
    	    	infos=buildGraphInfos(shapes,skipLeading(keys,chart.getLegendLabelStart()),true);
    	    }
  	   break;
       default:
  	   break;
      }	    
		return infos;
	}
	/**
	 * Drops the first length keys in place and returns the same list. A length of 0 returns the
	 * list untouched, and a negative length also leaves it whole.
	 */
	private List skipLeading(List keys,int length){
		if(length==0) return keys;
		// When length reaches the size minus one the list is emptied: with 5 keys, length 3 leaves
		// 2 keys but length 4 leaves none.
		if(length<keys.size()-1){
			int i=0;
			for (i=0;i<length;i++)
				keys.remove(0);
			return keys;
		}else{
			keys.clear();
			return keys;
		}
	}
	/**
	 * Pairs shapes and keys by index up to the shorter of the two, skipping null keys, so nulls
	 * placed by the step and condition logic leave their shapes without a record. Each non-null
	 * key must be a DbValue. The series flag marks the record as series or category and picks the
	 * matching BL and mapping names.
	 */
	private List buildGraphInfos(Shape[] shapes,List keys,boolean series){
		List infos=new ArrayList();
		ChartGraphInfo info=null;
		if(shapes==null)
			return infos;
		if(keys==null)
			return infos;
		int n=shapes.length<=keys.size()?shapes.length:keys.size();		
		int i=0;
		for(i=0;i<n;i++){
			if(keys.get(i)==null)
				continue;
			info=new ChartGraphInfo(shapes[i]);
			info.setInCategory(!series);
			info.setInSeries(series);
			info.setRealValue((DbValue)keys.get(i));
			if(series){
			    info.setBlColumnName(getSeriesBLName());
			    info.setMappingName(getSeriesMappingName());
			}else{
				info.setBlColumnName(getCategoryBLName());
			    info.setMappingName(getCategoryMappingName());
			}
			infos.add(info);
		}
		return infos;
	}	
	public String getCategoryBLName(){		
		return categoryBLName;
	}
	public String getCategoryMappingName(){		
		return categoryMapName;
	}
	public String getSeriesBLName(){		
		return seriesBLName;
	}
	public String getSeriesMappingName(){		
		return seriesMapName;
	}
	/**
	 * Returns -1 when there are no conditions or the index is out of range.
	 */
	protected int getConditionFillType(int index){
		int type=-1;
		if(conditionsFillType!=null){
			if(index>=0&&index<conditionsFillType.length)
				type=conditionsFillType[index];
		}
		return type;
	}
	/**
	 * Same range check as getConditionFillType; -1 means no condition at that index, while 0 means
	 * a condition that adds no null legend keys.
	 */
	protected int getConditionExpSize(int index){
		int size=-1;
		if(conditionsExpSize!=null){
			if(index>=0&&index<conditionsExpSize.length)
				size=conditionsExpSize[index];
		}
		return size;
	}
	/**
	 * Reads the category names when categories and series are swapped, otherwise the series names,
	 * tagging each with the series column description; empty when the series BL name is null or
	 * empty.
	 */
	private List seriesValues(int start,int length){
		// A length of 0 or less still reads one value: start 2 and length 0 give bound 3, so only
		// index 2 is read. The list size also caps the loop.
		int bound=length>0?(start+length):start+1;
		List seriesValues=chart.getDataSetModel().swapedCategroySeries()?chart.getDataSetModel().getCategoryNames():chart.getDataSetModel().getSeriesNames();
		DbValue dbValue=null;
		String seriesName=getSeriesBLName();
		List svs=new ArrayList();
		if(svs==null) return svs;
		if(seriesName==null||seriesName.equals("")) return  svs;	
		for(int i=start;i<seriesValues.size()&&i<bound;i++){
			svs.add(createDbValue(seriesValues.get(i),seriesName,seriesSqlType,seriesPrecision,seriesScale));			
		}
		return svs;
	}
	/**
	 * Mirror of seriesValues: series names when swapped, category names otherwise, tagged with the
	 * category column description; empty when the category BL name is null or empty.
	 */
	private List categoryValues(int start,int length){
		int bound=length>0?(start+length):start+1;
		List categoryValues=chart.getDataSetModel().swapedCategroySeries()?chart.getDataSetModel().getSeriesNames():chart.getDataSetModel().getCategoryNames();
		DbValue dbValue=null;
		String categoryName=getCategoryBLName();
		List cvs=new ArrayList();
		if(cvs==null) return cvs;
		if(categoryName==null||categoryName.equals("")) return  cvs;		
		for(int i=start;i<categoryValues.size()&&i<bound;i++){
			cvs.add(createDbValue(categoryValues.get(i),categoryName,categorySqlType,categoryPrecision,categoryScale));		
		}
		return cvs;
	}
	private List categoryValuesStep(int start,int length,int step){
		if(step<=1) step=1;
		int bound=length>0?(start+length):start+1;
		List categoryValues=chart.getDataSetModel().swapedCategroySeries()?chart.getDataSetModel().getSeriesNames():chart.getDataSetModel().getCategoryNames();
		DbValue dbValue=null;
		String categoryName=getCategoryBLName();
		List cvs=new ArrayList();
		if(cvs==null) return cvs;
		if(categoryName==null||categoryName.equals("")) return  cvs;		
		// For example, start 0, length 7 and step 3 read indexes 0, 3 and 6, with null keys
		// between them so that keys line up with the slots of stepAxisShapes.
		for(int i=start;i<categoryValues.size()&&i<bound;i++){
			cvs.add((i-start)%step==0?createDbValue(categoryValues.get(i),categoryName,categorySqlType,categoryPrecision,categoryScale):null);		
		}
		return cvs;
	}
	/**
	 * Same list choice and tagging as seriesValues, but the loop begins at index 0 and start only
	 * moves the bound; every caller passes 0, so it reads the first length names.
	 */
	private List seriesRange(int start,int length){
		int bound=length>0?(start+length):start+1;
		List categoryValues=chart.getDataSetModel().swapedCategroySeries()?chart.getDataSetModel().getCategoryNames():chart.getDataSetModel().getSeriesNames();
		DbValue dbValue=null;
		String categoryName=getSeriesBLName();
		List cvs=new ArrayList();
		if(cvs==null) return cvs;
		if(categoryName==null||categoryName.equals("")) return  cvs;		
		for(int i=0;i<categoryValues.size()&&i<bound;i++){
			cvs.add(createDbValue(categoryValues.get(i),categoryName,seriesSqlType,seriesPrecision,seriesScale));			
		}
		return cvs;
	}
	/**
	 * Stepped form of seriesRange that reads from start and puts null keys between step positions
	 * to match stepAxisShapes, as categoryValuesStep does.
	 */
	private List seriesRangeStep(int start,int length,int step){
		if(step<=1) step=1;
		int bound=length>0?(start+length):start+1;
		List categoryValues=chart.getDataSetModel().swapedCategroySeries()?chart.getDataSetModel().getCategoryNames():chart.getDataSetModel().getSeriesNames();
		DbValue dbValue=null;
		String categoryName=getSeriesBLName();
		List cvs=new ArrayList();
		if(cvs==null) return cvs;
		if(categoryName==null||categoryName.equals("")) return  cvs;		
		for(int i=start;i<categoryValues.size()&&i<bound;i++){
			cvs.add((i-start)%step==0?createDbValue(categoryValues.get(i),categoryName,seriesSqlType,seriesPrecision,seriesScale):null);			
		}
		return cvs;
	}
	/**
	 * The column description carries the given name, SQL type, precision and scale. The value is
	 * set from its toString() form; a null value or any exception while setting it leaves the
	 * DbValue null, so setValue failures do not reach the caller.
	 */
	public static DbValue createDbValue(Object value,String blcolName,int colType,int precision,int scale) {
		DbColDesc dbColDesc = new DbColDesc(blcolName, colType,precision,scale, 2);
		DbValue dbValue = DbValue.makeDbValue(dbColDesc);
		try {
			if (value != null)
				dbValue.setValue(value.toString());
			else
				dbValue.setNull();
		} catch (JRInterruptedException e) {
			dbValue.setNull();
		} catch (Exception e) {
			dbValue.setNull();
		}
		return dbValue;
	}
   }
