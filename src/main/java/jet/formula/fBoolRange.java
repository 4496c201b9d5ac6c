/*
 * Boolean range value; constructors delegate to fRange, and clone builds a new range from the
 * current element array and null flag, or an empty one if that throws.
 */
package jet.formula;

import jet.connect.DbValue;

public class fBoolRange extends fRange {
    public fBoolRange(){
        super();
    }
    
    public fBoolRange(int size){
        super(size);
    }

    public fBoolRange(DbValue from, DbValue to){
        super(from, to);
    }
    
    public fBoolRange(DbValue[] _v, boolean _bNull){
    	super(_v, _bNull);
    }
    
    public Object clone(){
		try{
			return new fBoolRange(value,bNull);
		}catch(Exception exception){
			return new fBoolRange();
		}
    }
}
