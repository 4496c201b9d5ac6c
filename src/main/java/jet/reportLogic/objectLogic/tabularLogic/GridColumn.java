/*
 * Holds one column width as a double, defaulting to 9000; getWidth truncates it to an int while
 * the double accessors keep the fraction.
 */
package jet.reportLogic.objectLogic.tabularLogic;

public class GridColumn{
    private double width = 0;
    public GridColumn( ){
        this.width=9000;
    }
    public GridColumn( int width ){
        this.width=width;
    }
    public int getWidth(){
        return (int)width;
    }
    public void setWidth(int width){
        this.width=width;
    }
    public double getDoubleWidth(){
    	return width;
    }
    public void setDoubleWidth(double  width){
    	this.width=width;
    }
}
