/*
 * Maps data values onto a pixel span for a chart axis. The constructors record the data range and
 * the two end pixels. Every getter except the data ones first calls init, which runs once per
 * setup: it narrows the span by startAndEndOffset, orients it so the axis minimum lands on
 * startPoint, and derives the axis range and tick unit. getCoordinatePoint then interpolates
 * linearly between the oriented points, and updateStartAndEndPoint clears isInit so that setup
 * repeats with new pixels.
 */
package jet.va.layoutImpl.tools;

import jet.va.layout.tools.CoordinateAxis;

public class CoordinateAxisImpl implements CoordinateAxis {

    /**
     * axisMinValue
     */
    private double axisMinValue;

    /**
     * axisMaxValue
     */
    private double axisMaxValue;

    /**
     * unit
     */
    private double unit = 10;

    /**
     * spareMin
     */
    private double spareMin;

    /**
     * defaultBase
     */
    private double defaultBase = 5.0;

    private boolean autoScale = true;

    /**
     * dataMinValue
     */
    private double dataMinValue;

    /**
     * dataMaxValue
     */
    private double dataMaxValue;

    /**
     * startPoint
     */
    private int startPoint;

    /**
     * endPoint
     */
    private int endPoint;
    
    boolean isInit=false;
    
    private int startAndEndOffset=0;
    
    private boolean reversed=true;
    
    private short displayType;
    
    /**
     * @param startPoint
     * @param endPoint
     */
    public CoordinateAxisImpl(double dataMinValue, double dataMaxValue,
            int startPoint, int endPoint) {
        this.dataMinValue = dataMinValue;
        this.dataMaxValue = dataMaxValue;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        //如果传入的是递减的y方向的坐标值
        if(startPoint>endPoint){
            reversed=false;
            int tmp=startPoint;
            this.startPoint=endPoint;
            this.endPoint=tmp;
        }
    }
    
    /**
     * Takes the points as given, so the offset in init narrows the span only when startPoint is
     * not greater than endPoint; reversed false makes init swap them.
     */
    public CoordinateAxisImpl(double dataMinValue, double dataMaxValue,
            int startPoint, int endPoint,boolean reversed) {
        this.dataMinValue = dataMinValue;
        this.dataMaxValue = dataMaxValue;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.reversed=reversed;
    }
    
    @Override
    public void init(){
        if(!isInit){
            switch(displayType){
                default:
                    this.startPoint+=startAndEndOffset;
                    this.endPoint-=startAndEndOffset;
                    if(!reversed){
                        int tmp=startPoint;
                        this.startPoint=endPoint;
                        this.endPoint=tmp;
                    }
                    computeRange();
                    break;
                
            }
        }
        isInit=true;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see jet.va.layout.tools.CoordinateAxis#getCoordinatePoint(double)
     */
    @Override
    public int getCoordinatePoint(double value) {
        // Out-of-range values clamp to the end points. With axis 0..100, startPoint 390 and
        // endPoint 110, the value 25 maps to 25*(110-390)/100+390 = 320; the cast truncates toward
        // zero.
        init();
        if (value <= axisMinValue) {
            return startPoint;
        }

        if (value >= axisMaxValue) {
            return endPoint;
        }
        if(axisMinValue == axisMaxValue) { //避免除0错误
        		return startPoint;
        }
        return (int)((value-axisMinValue)*(endPoint-startPoint)
                /(axisMaxValue-axisMinValue)+startPoint);
    }

    private void computeRange() {
        // autoScale changes the data bounds in place to include zero, so 20..80 becomes 0..80;
        // every branch below then sets the axis range to the data range, which is not rounded to
        // unit.
        if (autoScale) {
            if (dataMinValue > 0)
                dataMinValue = 0;
            if (dataMaxValue < 0)
                dataMaxValue = 0;
            unit = calculateUnit(dataMinValue, dataMaxValue);
        }
        if (dataMinValue >= 0) {
            axisMinValue = 0;
            axisMaxValue = dataMaxValue;
        } else if (dataMaxValue <= 0) {
            axisMaxValue = 0;
            axisMinValue = dataMinValue;
        } else {
            axisMaxValue = dataMaxValue;
            axisMinValue = dataMinValue;
        }

    }

    /**
     * Returns the magnitude of value rounded up to a multiple of base, dropping the sign: -23 with
     * base 5 gives 25.
     */
    private double roundToMultiple(double value,double base) {
        int i;
        value = Math.abs(value / base);
        if(value>(int)value){
            i=(int)value+1;
        }else{
            i=(int)value;
        }

        return i*base;
    }

    private double calculateUnit(double minValue, double maxValue) {
        double base1 = 1;
        double base2 = 2;
        double base5 = 5;
        
        boolean testABase = false;
        boolean altFlag = true;

        boolean useSmallPlaces = true;

        double range = maxValue - minValue;
        // A zero range becomes 100 and an infinite one is capped, which keeps the scaling loops
        // below from running forever.
        if (Math.abs(range) < Double.MIN_VALUE) {
            range = 100;
        }
        if (range > Double.MAX_VALUE){
            range = Double.MAX_VALUE;
        }
        
        double useBase;
        double baseTmp;
        
        // For a range of 37 the bases end at 10, 20 and 5, and the smallest gives unit 5, about
        // seven steps.
        if (range > defaultBase) {
            //Grow each candidate base until the range is under eight steps of it.
            while (range >= base1 * 8) {
                base1 *= 10;
            }
            while (range >= base2 * 8) {
                base2 *= 10;
            }
            while (range >= base5 * 8) {
                base5 *= 10;
            }
            baseTmp=(base1<base2?base1:base2);
            useBase=(baseTmp<base5?baseTmp:base5);
        } else {
            while (range <= base1 * 3.99999) {
                base1 /= 10;
            }
            while (range <= base2 * 3.99999) {
                base2 /= 10;
            }
            while (range <= base5 * 3.99999) {
                base5 /= 10;
            }
            baseTmp=(base1>base2?base1:base2);
            useBase=(baseTmp>base5?baseTmp:base5);
        }
        
        if(testABase && maxValue-minValue<4){
            if(altFlag || useSmallPlaces){
                useBase=1;
            }else if(maxValue-minValue>2){
                useBase=1;
            }
        }
        return useBase;
    }

    /*
     * (non-Javadoc)
     * 
     * @see jet.va.layout.tools.CoordinateAxis#getUnit()
     */
    @Override
    public double getUnit() {
        init();
        return unit;
    }

    /*
     * (non-Javadoc)
     * 
     * @see jet.va.layout.tools.CoordinateAxis#getAxisMaxValue()
     */
    @Override
    public double getAxisMaxValue() {
        init();
        return axisMaxValue;
    }

    /*
     * (non-Javadoc)
     * 
     * @see jet.va.layout.tools.CoordinateAxis#getAxisMinValue()
     */
    @Override
    public double getAxisMinValue() {
        init();
        return axisMinValue;
    }

    
    public void setDisplayType(short displayType){
        this.displayType=displayType;
    }
    
    public void setStartAndEndOffset(int startAndEndOffset){
        this.startAndEndOffset=startAndEndOffset;
    }
    
    /**
     * The reversed flag from construction still decides the swap in init, so pass startPoint not
     * greater than endPoint for the offset to narrow the span.
     */
    public void updateStartAndEndPoint(int startPoint,int endPoint){
        this.startPoint=startPoint;
        this.endPoint=endPoint;
        this.isInit=false;
    }

    /**
     * These skip init, so they return the constructor bounds until a getter runs init and
     * computeRange widens them.
     */
    @Override
    public double getDataMaxValue()
    {
    	return dataMaxValue;
    }
    @Override
    public double getDataMinValue()
    {
    	return dataMinValue;
    }
}
