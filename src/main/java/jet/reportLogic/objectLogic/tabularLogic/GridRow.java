/*
 * Holds one row height as a double, defaulting to 9000; getHeight truncates it to an int, while
 * the double accessors keep the exact value.
 */
package jet.reportLogic.objectLogic.tabularLogic;

public class GridRow{
    private double height = 0;
    public GridRow(){
        this.height=9000;
    }
    public GridRow(int height){
        this.height=height;
    }

    public int getHeight(){
        return (int)height;
    }

    public void setHeight( int height){
        this.height=height;
    }
    public double getDoubleHeight(){
    	return height;
    }
    public void setDoubleHeight(double height){
    	this.height=height;
    }
}
