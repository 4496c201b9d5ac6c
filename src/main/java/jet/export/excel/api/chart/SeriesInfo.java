package jet.export.excel.api.chart;

import jet.export.excel.api.FillInfo;
import jet.export.excel.api.LineStyle;

// single series single serie report type
public interface SeriesInfo {
	// set the value.
	public void setValue(String val, int type);

	/**
	 * The per-point setters below take an int point first, so styling can differ per data point.
	 */
	public void setValue(double[] value);
	// implement update flag
	public void setValue(double[] value,boolean[] updateFlags);
	
	public double[] getValue();
	
	// get the series's name
	public java.lang.String getSeriesName();
	
	// set the series's name
	public void setSeriesName(String name);
	
	// set the series's name
	public void setSeriesNameRef(String nameRef);
	
	// set border
	public void setBorderInfo(int point,LineStyle line);
	
	// set area
	public void  setAreaInfo(int point,FillInfo info);
	
	// set label isVisible
	public void setIsShowSeriesName(int point, boolean isVisible);
	
	// set label isVisible
	public void setIsShowCat(int point, boolean isVisible);

	// set label isVisible
	public void setIsShowValue(int point, boolean isVisible);

	// set shadow
	public void setIsShadow(int point, boolean isShadow);

	// set the Label
	public void setDataLabelInfo(int point,DataLabelInfo dataFormat);

	// set data format
	public void setFormat(int point,String dataFormat);



	
}
