/*
 * Array value for boolean elements. clone copies length, null flag and element references, then
 * the all flag and column description, falling back to an empty array if copying throws.
 */
package jet.formula;

public class fBoolArray extends fArray{
    public fBoolArray(){
        super();
    }
    
    public fBoolArray(int size){
        super(size);
    }

    public fBoolArray(int size, boolean bNull){
        super(size, bNull);
    }
    
    public Object clone(){
    	Object o=null;
        fBoolArray v;
        try{
        	v = new fBoolArray(value.length,bNull);
            System.arraycopy(value, 0, v.value, 0, value.length);
        }catch(Exception e){
        	v = new fBoolArray();
        }
        v.setIsAll(isAll());
        v.setColDesc(desc);
        return v;
    }
}
