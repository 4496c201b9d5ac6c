/*
 * Array value for date-time elements. clone copies length, null flag and element references, then
 * the all flag and column description, falling back to an empty array if copying throws.
 */
package jet.formula;

public class fDateTimeArray extends fArray{
    public fDateTimeArray(){
        super();
    }
    
    public fDateTimeArray(int size){
        super(size);
    }

    public fDateTimeArray(int size, boolean bNull){
        super(size, bNull);
    }
    
    public Object clone(){
    	Object o = null;
        fDateTimeArray v;
        try{
        	v = new fDateTimeArray(value.length,bNull);
            System.arraycopy(value, 0, v.value, 0, value.length);
        }catch(Exception e){
        	v = new fDateTimeArray();
        }
        v.setIsAll(isAll());
        v.setColDesc(desc);
        return v;
    }
}
