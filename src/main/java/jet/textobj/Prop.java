/*
 * Describes one property of a text object: its name, a mapping name, a storage type from the t
 * constants, an inspector type from the T_ codes, a visibility level and an optional default
 * value. The default is stored as a plain Object and read back through typed getters that cast it,
 * so callers must use the getter that matches the type. Equality and hashing look only at the
 * name, type and default, so descriptors that differ only in mapping name, inspector type or
 * visibility count as equal.
 */
package jet.textobj;

import java.util.Vector;

import jet.util.CharBuf;

public class Prop {

    String  name;
    String  mappingName;
    Object  defval = null;

    /**
     * The storage types are distinct bit values; toString names single values only, so any
     * combination prints as tUnknown.
     */
    public static final int tUnknown = 0;
    public static final int tToggle = 1;
    public static final int tFlag   = 2;
    public static final int tValue  = 4;
    public static final int tObj    = 8;
    public static final int tChars  = 16;
    int     type;

    /**
     * Codes for the kind of editor used for the property, kept in inspType.
     */
    public static final int T_TEXT          = 1000;
    public static final int T_CHOICE        = 1001;
    public static final int T_FONT          = 1002;
    public static final int T_COLOR         = 1003;
    public static final int T_FILE          = 1004;
    public static final int T_NODE          = 1005;
    public static final int T_ARRAY         = 1006;


    public static final int T_SPECIAL_LINESPACING = 7873;
    public static final float LINESPACING_BASETWIP_MULTI
                                = (float)240;



    int     inspType;
    int showType = 0;
    public static final int sInvisible = 0;     //見えない
    public static final int sReadOnly = 1;      //読み取りのみ
    public static final int sEditable = 2;      //編集可能

    protected Vector listItems = null;  //コンボボックスなどの選択肢のリスト

    short   pos1;
    byte    pos2;
    short   pos3;
    short   pos4;


    /**
     * Leaves defval null, so hasDefval returns false until setDefVal supplies a default.
     */
    public Prop( String name, String map, int type, int inspType, int showType ) {
        this.name = name;
        this.mappingName = map;
        this.type = type;
        this.inspType = inspType;
        this.showType = showType;
        this.defval = null;
    }

    public Prop( String name, String map, int type, int inspType, int showType, Object defval ) {
        this.name = name;
        this.mappingName = map;
        this.type = type;
        this.inspType = inspType;
        this.showType = showType;
        this.defval = defval;
    }

    public int getShowType() {
        return (showType);
    }

    public final int getType() { return type; }
    public final int getInspType() { return inspType; }

    public final boolean hasDefval() { return defval != null; }
    /**
     * These getters cast without checking: a null default throws NullPointerException and a
     * default of another class throws ClassCastException, so check hasDefval and the type first.
     */
    public final int getIntDefval() { return ((Integer)defval).intValue(); }
    public final boolean getBooleanDefval() { return ((Boolean)defval).booleanValue(); }
    public final CharBuf getCharsDefval() { return (CharBuf)defval; }
    public final Obj getObjDefval() { return (Obj)defval; }

    public final boolean isType( int type ) {
        return ( this.type == type );
    }

    public final String getName() {
        return name;
    }
    public final String getMappingName() { return mappingName; }

    public final void setDefVal( Object v ) { this.defval = v; }

    public String toString() {
        String s = "Prop:" + name + ",type:";
        switch ( type ) {
            case tToggle:
                s += "tToggle";
                break;
            case tFlag:
                s += "tFlag";
                break;
            case tValue:
                s += "tValue";
                break;
            case tObj:
                s += "tObj";
                break;
            case tChars:
                s += "tChars";
                break;
            default:
                s += "tUnknown";
                break;
        }

        return s;
    }

    /**
     * Throws NullPointerException if the argument's name is null. Defaults are compared with
     * equals, and a null default matches only another null default.
     */
    public boolean equals(Object obj){
        if ( !(obj instanceof Prop) ) {
            return false;
        }
        Prop p = (Prop)obj;

        if(!p.getName().equals(getName())){
            return false;
        }
        if(p.type != type){
            return false;
        }
        if(p.defval == null ? defval != null : !p.defval.equals(defval)){
            return false;
        }

        return true;
    }

    /**
     * Built from the same three fields as equals, so equal Props get equal hash codes.
     */
    public int hashCode(){
        int h = (name == null) ? 0 : name.hashCode();
        h = 31 * h + type;
        h = 31 * h + ((defval == null) ? 0 : defval.hashCode());
        return h;
    }

    public Vector getListItems(){
        return listItems;
    }

    /**
     * Linear search using equals; returns -1 when there is no list or no match. A null str throws
     * NullPointerException once the list has items.
     */
    public int indexOfListItems(String str){
        if(listItems == null){
            //リスト項目がない場合
            return -1;
        }
        for(int i=0; i < listItems.size(); i++){
            if(str.equals(listItems.elementAt(i))){
                return(i);
            }
        }
        // 渡された文字列がセットされていなかった場合
        return -1;
    }

    /**
     * Returns -1 for every input.
     */
    public int getOrgValue(String str){
        return (-1);
    }
}
