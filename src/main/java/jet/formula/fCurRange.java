/*
 * Currency range value; constructors delegate to fRange, and clone builds a new range from the
 * element array and null flag, or an empty one on failure.
 */
package jet.formula;

import jet.connect.DbValue;

public class fCurRange extends fRange {
    public fCurRange(){
        super();
    }
    
    public fCurRange(int size){
        super(size);
    }

    public fCurRange(DbValue from, DbValue to){
        super(from, to);
    }
    
    public fCurRange(DbValue[] _v, boolean _bNull){
    	super(_v, _bNull);
    }
    
    public Object clone(){
		try{
			return new fCurRange(value,bNull);
		}catch(Exception exception){
			return new fCurRange();
		}
    }
}
