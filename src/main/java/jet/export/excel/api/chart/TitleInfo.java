/*
 * A text label used for the chart title, axis titles and text boxes, holding its text and an
 * explicit position.
 */
package jet.export.excel.api.chart;

public interface TitleInfo extends LabelInfo {
	
	
	public  void  setValue(String title);
	// position of the textbox
	public void setPosition( double x, double y, double width, double height);

}
