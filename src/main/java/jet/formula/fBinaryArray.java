/*
 * Array value for binary elements. clone makes a new array of equal length and null flag, copies
 * the element references, then the all flag and column description.
 */
package jet.formula;

public class fBinaryArray extends fArray {
    public fBinaryArray(){
        super();
    }
    
    public fBinaryArray(int size){
        super(size);
    }

    public fBinaryArray(int size, boolean bNull){
        super(size, bNull);
    }

    public Object clone(){
    	Object o = null;
        fBinaryArray v;
        try{
       		v = new fBinaryArray(value.length,bNull);
            System.arraycopy(value, 0, v.value, 0, value.length);
       	}catch(Exception e){
       		v = new fBinaryArray();
       	}
       	v.setIsAll(isAll());
       	v.setColDesc(desc);
       	return v;
    }
}
