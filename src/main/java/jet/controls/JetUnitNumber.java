/*
 * Stores a length in the internal unit of Unit while callers read and write pixels by default. The
 * set overloads convert pixels to that unit before storing through JetNumber, and the value
 * getters convert back to pixels; setUnitValue, getUnit and toUnitString skip the conversion.
 * Static helpers parse or format numbers in inches (unit 0) or centimeters (any other unit)
 * against pixels or the internal unit. Each constructor turns off change-by, which leaves no
 * companion JetChangeBy.
 */
package jet.controls;

import guitools.toolkit.Unit;

import java.text.DecimalFormat;
import java.text.ParsePosition;

import jet.convert.UnitNumberInfo;

public class JetUnitNumber extends JetNumber implements UnitNumberInfo{
    /**
     * Parses with a default-locale DecimalFormat from position zero; when nothing parses, parse
     * returns null and doubleValue throws the caught NullPointerException, rethrown as
     * NumberFormatException carrying the input. Parsing stops at the first character it cannot
     * use, so trailing text is ignored.
     */
    public static int convertToPixel(String number,int unit){
        double d = 0;
        try{
            d = (new DecimalFormat()).parse(number,new ParsePosition(0)).doubleValue();
        }catch(NullPointerException E){throw new NumberFormatException(number);}
        return unit == 0 ? 
            Unit.convertInchToPixel(d):
            Unit.convertCentimeterToPixel(d);
    }
    /**
     * Unit 0 formats as inches, anything else as centimeters, with at most digit fraction digits.
     */
    public static String get(int i,int unit,int digit){
        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(digit);
        
        return format.format(unit == 0 ?
                             Unit.convertPixelToInch(i) :
                             Unit.convertPixelToCentimeter(i));
    }
    public static int convertToUnit(String number,int unit){
        double d = 0;
        try{
            d = (new DecimalFormat()).parse(number,new ParsePosition(0)).doubleValue();
        }catch(NullPointerException E){throw new NumberFormatException(number);}
        return unit == 0 ?
            Unit.convertInchToUnit(d):
            Unit.convertCentimeterToUnit(d);
    }
    
    public static String getUnit(int i,int unit,int digit){
        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(digit);
        return format.format(unit == 0 ? 
                             Unit.convertUnitToInch(i):
                             Unit.convertUnitToCentimeter(i));        
    }
    
    public JetUnitNumber(){
        super();
        setCanChangeByOthers(false);
    }
    public JetUnitNumber(JetObject parent,String name){
        super(parent,name);
        setCanChangeByOthers(false);
    }
    public JetUnitNumber(JetObject parent,String name,int value){
        super(parent,name,value);
        setCanChangeByOthers(false);
    }
    public void set(int value){
        super.set(Unit.convertPixelToUnit(value));
    }
    public void set(long value){
        super.set(Unit.convertPixelToUnit(value));
    }
    public void set(float value){
        super.set(Unit.convertPixelToUnit(value));
    }   
    public void set(double value){
        super.set(Unit.convertPixelToUnit(value));
    }
    public void set(String value){
        // The string must be a whole number of pixels; Integer.parseInt throws
        // NumberFormatException otherwise, for example on 1.5.
        super.set(Unit.convertPixelToUnit(Integer.parseInt(value)));
    }
    public void setInt(int value){
        super.setInt(value);
    }
    /** to set the value for Unit */
    public void setUnitValue(String value){
        /** the value is the string of Unit */
        super.set(value);
    }
    /** to set the value for Unit */
    public void setUnitValue(int value){
        // The inherited set(int) stores the value as given, unlike this class's set(int), which
        // converts from pixels first.
        super.set(value);
    }
    //you should get the value in Pixel.
    public int intValue(){
        // The stored internal-unit value is converted to pixels; getUnit returns it unconverted.
        return Unit.convertUnitToPixel(super.intValue());
    }
    public long longValue(){
        return Unit.convertUnitToPixel(super.longValue());
    }
    
    public float floatValue(){
        return Unit.convertUnitToPixel(super.floatValue());
    }
    
    public double doubleValue(){
        return Unit.convertUnitToPixel(super.doubleValue());
    }
    
    public int get(){
        return Unit.convertUnitToPixel(super.get());
    }
    public int getUnit(){
        return super.get();
    }
    public String getInspValue(int unit,int digit){
        int value = super.get();
        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(digit);
        return format.format(unit == 0 ? 
                             Unit.convertUnitToInch(value):
                             Unit.convertUnitToCentimeter(value));            
    }
    public String getInspValue(){
        return toString();
    }
    public String toInchString(){
        return Double.toString(Unit.convertUnitToInch(super.get()));
    }
    public String toCentimeterString(){
        return Double.toString(Unit.convertUnitToCentimeter(super.get()));
    }
    public String toUnitString(){
        return super.toString();
    }    
    public String toString(){
        return Integer.toString(get());
    }
    //define whether to use change-by
    public void setCanChangeByOthers(boolean canChangeByOthers){
        super.setCanChangeByOthers(canChangeByOthers);
        // The companion JetChangeBy is named after the property plus _by and exists only while
        // change-by is enabled.
        byOther = (canChangeByOthers) ? new JetChangeBy(parent,name + "_by",this) : null;
    }

    public Object getObject(){
        Object obj = super.getObject();
        // Any Number from the superclass is narrowed to an Integer, dropping fractions: 2.7
        // becomes 2.
        if (obj instanceof Number)
            obj = Integer.valueOf(((Number)obj).intValue());
        return obj;
    }
}
