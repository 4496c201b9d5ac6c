package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.Vector;

import jet.convert.VectorInfo;
import jet.util.JStringToolKit;

public class JetVector extends JetProperty implements VectorInfo{
    private static final String NULL_TOKEN = "${null}";
    private static final String EMPTY_TOKEN = "${empty}";
    public JetVector(){
        super();
        super.value = new Vector(3);
        defval = new Vector(3);
    }
    public JetVector(JetObject parent,String name){
        super(parent,name);
        super.value = new Vector(3);
        defval = new Vector(3);
    }
    public void add(String value){
        ((Vector)super.value).addElement(value);
        this.isnull = false;
        isAutoValue = false;
    }
    public void remove(String value){
        ((Vector)super.value).removeElement(value);
        isAutoValue = false;
    }
    public void clear(){
        super.value = new Vector(3);
        isAutoValue = false;
    }
    public String toString() {
        Vector strings = new Vector();
        strings.addAll((Vector)super.value);

        String result = "";
        int count = strings.size();
        if (count == 1){
            result = encode(strings.elementAt(0));
            if (result.length() == 0){
                result = EMPTY_TOKEN;
            }
        }else{
            for(int i=0;i<count;i++){
                result += encode(strings.elementAt(i));
                if (i != count-1)
                    result += "\u0007";
            }
        }
        return result;
    }
    private String encode(Object obj){
        if (obj == null){
            return NULL_TOKEN;
        }
        String value = String.valueOf(obj);
        StringBuilder sb = new StringBuilder();
        int len = value.length();
        char c;
        for(int i = 0; i < len; i++){
            c = value.charAt(i);
            if (c == '$'){
                if (i + 1 < len){
                    if (value.charAt(i+1) == '{'){
                        sb.append("\\$");
                    }else
                        sb.append(c);
                }else
                    sb.append(c);
            }else
                sb.append(c);
        }
        return sb.toString();
    }

    private Object decodeElement(String value){
        if (value.equals(NULL_TOKEN)){
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int len = value.length();
        char c;
        for(int i = 0; i < len; i++){
            c = value.charAt(i);
            if (c == '\\'){
                if (i < len - 1){
                    if (value.charAt(i + 1) == '$'){
                        sb.append("$");
                        i++;
                    }else
                        sb.append(c);
                }else
                    sb.append(c);
            }else
                sb.append(c);
        }
        return sb.toString();
    }

    public String print() {
        Vector strings = new Vector();
        strings.addAll((Vector)super.value);

        String result = "";
        int count = strings.size();
        for(int i = 0;i < count; i++){
            result += strings.elementAt(i);
            if (i != count-1)
                result += "|";
        }
        return result;
    }

    public String getInspValue() {
        Vector strings = new Vector();
        strings.addAll((Vector)super.value);

        String result = "";
        int count = strings.size();
        for(int i=0;i<count;i++){
            result += strings.elementAt(i);
            if (i != count-1)
                result += "\u0007";
        }
        return result;
    }

    public void setObject(Object value){
        if (value instanceof Vector){
            super.setObject(value);
        }else if (value instanceof Collection){
            super.setObject(new Vector((Collection)value));
        }
     }
    /**
     * Set the value of the property.
     *
     */
    public void set(Vector value){
        this.isnull = (value == null || value.size() == 0);
        super.value = value;
        isAutoValue = false;
    }

    public void set(String val){
        Vector oldval = (Vector)((Vector)super.value).clone();
        Vector newval = new Vector(3);
        if (val != null && val.length() >0){
            String [] vals = JStringToolKit.splitString(val,"\u0007");
            if (vals.length == 1){
                if (vals[0].equals(EMPTY_TOKEN))
                    newval.addElement("");
                else
                    newval.addElement(decodeElement(vals[0]));
            }else{
                for (int i=0;i<vals.length;i++){
                    newval.addElement(decodeElement(vals[i]));
                }
            }
        }
        set(newval);
        this.propertyChanged(new PropertyChangeEvent(this,super.name, oldval,super.value));
        propertyChanged();
    }
    /** 
     * Return a vector of this Property's value;
     */
    public Vector get(){
       return (Vector)super.value;
    }
    public int[] toIntArray() {
        /** Convert this vector into an int array and return it */
        Vector strings = new Vector();
        strings.addAll((Vector)super.value);
        int [] val = new int[strings.size()];
         if (val.length != 0){
            for (int i=0;i<val.length;i++){
                String str = (String)strings.elementAt(i);
                try{
                    val[i] = Long.decode(str).intValue();
                }catch(NumberFormatException e){
                    val[i] = Double.valueOf(str).intValue();
                }
            }
        }
        return val;
    }
    public String[] toStringArray() {
        /** Convert this vector into an string array */
        Vector strings = new Vector();
        strings.addAll((Vector)super.value);
         String [] val = new String[strings.size()];
           if (val.length != 0){
            for (int i=0;i<val.length;i++){
                val[i] = (String)strings.elementAt(i);
            }
        }
        return val;
    }
    protected Object getV() {
        return isnull ? defval : value;
    }
    

	public boolean equal(JetProperty prop) {
		boolean equal = false;
		Object v1 = getV();
		Object v2 = prop.getV();
		if(v1 == null && v2 == null) {
			equal = true;
		}
		else if((v1 instanceof Vector && ((Vector)v1).isEmpty()) &&
			(v2 instanceof Vector && ((Vector)v2).isEmpty())) { //both empty
			equal = true;
		}
		else
		if (v1 == null || v2 == null) {
			equal = false;
		}
		else {
			equal = toString().equals(prop.toString());
		}
		return equal;
	}
    
}
