/*
 * Date-time range value; constructors delegate to fRange, and clone builds a new range from the
 * current element array and null flag, or an empty range if that throws.
 */
package jet.formula;

import jet.connect.DbValue;

public class fDateTimeRange extends fRange {
    public fDateTimeRange(){
        super();
    }
    
    public fDateTimeRange(int size){
        super(size);
    }

    public fDateTimeRange(DbValue from, DbValue to){
        super(from, to);
    }
    
    public fDateTimeRange(DbValue[] _v, boolean _bNull){
    	super(_v, _bNull);
    }
    
    public Object clone(){
		try{
			return new fDateTimeRange(value,bNull);
		}catch(Exception exception){
			return new fDateTimeRange();
		}
    }
}
