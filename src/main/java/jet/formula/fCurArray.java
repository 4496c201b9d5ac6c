/*
 * Array value for currency elements. clone copies length, null flag and element references, then
 * the all flag and column description, falling back to an empty array on failure.
 */
package jet.formula;

public class fCurArray extends fArray{
    public fCurArray(){
        super();
    }
    
    public fCurArray(int size){
        super(size);
    }

    public fCurArray(int size, boolean bNull){
        super(size, bNull);
    }
    
    public Object clone(){
    	Object o = null;
        fCurArray v;
        try{
       		v = new fCurArray(value.length,bNull);
            System.arraycopy(value, 0, v.value, 0, value.length);
       	}catch(Exception e){
       		v = new fCurArray();
       	}
       	v.setIsAll(isAll());
       	v.setColDesc(desc);
       	return v;
    }
}
