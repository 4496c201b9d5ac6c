/*
 * Date range value; constructors delegate to fRange, and clone builds a new range from the current
 * element array and null flag, or an empty one if that throws.
 */
package jet.formula;

import jet.connect.DbValue;

public class fDateRange extends fRange {
    public fDateRange(){
        super();
    }
    
    public fDateRange(int size){
        super(size);
    }

    public fDateRange(DbValue from, DbValue to){
        super(from, to);
    }
    
    public fDateRange(DbValue[] _v, boolean _bNull){
    	super(_v, _bNull);
    }
    
    public Object clone(){
		try{
			return new fDateRange(value,bNull);
		}catch(Exception exception){
			return new fDateRange();
		}
    }
}
