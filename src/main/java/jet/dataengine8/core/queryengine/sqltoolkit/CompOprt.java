/*
 * Describes a comparison operator by a type code and its SQL text str, with optional loj and roj
 * strings placed to its left and right. It renders the operator as padded SQL, as an unpadded
 * variant, or in formula syntax.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class CompOprt {
	public static final int EQ=0;
	public static final int NE=1;
	public static final int GT=2;
	public static final int LT=3;
	public static final int GE=4;
	public static final int LE=5;
	public static final int Other=6;
	public int type=Other;
	public String str=null;
	public String loj=null;
	public String roj=null;

	public boolean isLocal(NameFinder SEDU){
		return false;
	}

	/**
	 * With str "=", loj "a" and roj "b" this gives " a=b ", while toSTWString gives "a=b".
	 */
	public String toString(){
		String out=str;
		if(loj!=null){
			out=" "+loj+out;
		}
		if(roj!=null){
			out+=roj+" ";
		}
		return out;
	}

	public String toSTWString(){
		String out=str;
		if(loj!=null){
			out=loj+out;
		}
		if(roj!=null){
			out+=roj;
		}
		return out;
	}

    /**
     * Known codes map to formula operators, with equality becoming "=="; Other and any unknown
     * code keep str.
     */
    public String toFmlString(){
        String out=str;
        switch(type){
            case EQ:
                out="==";
                break;
            case NE:
                out="!=";
                break;
            case GT:
                out=">";
                break;
            case LT:
                out="<";
                break;
            case GE:
                out=">=";
                break;
            case LE:
                out="<=";
                break;
            case Other:
                out=str;
                break;
        }
        return out;
    }
}
