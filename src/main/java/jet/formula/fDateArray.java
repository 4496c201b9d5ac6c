/*
 * Array value for date elements. clone copies length, null flag and element references, then the
 * all flag and column description, falling back to an empty array if copying throws.
 */
package jet.formula;

public class fDateArray extends fArray{
    public fDateArray(){
        super();
    }
    
    public fDateArray(int size){
        super(size);
    }

    public fDateArray(int size, boolean bNull){
        super(size, bNull);
    }

    public Object clone(){
    	Object o = null;
        fDateArray v;
        try{
       		v = new fDateArray(value.length,bNull);
            System.arraycopy(value, 0, v.value, 0, value.length);
       	}catch(Exception e){
       		v = new fDateArray();
       	}
       	v.setIsAll(isAll());
       	v.setColDesc(desc);
       	return v;
    }
}
