/*
 * Describes a property value together with how it was obtained: an int value-type code, the value
 * object, its unit string, and the short resource type and query scope the value came from.
 */
package jet.icontrols;

public interface PropValueInfo {

    static final short CHGBY_NORMALRESOURCE = 0;
    static final short CHGBY_COMPONETRESOURCE = 1;
    public static final int AUTOVALUE = -2;
    public static final int NORMALVALUE = -1; //表示使用非自动手段获得的值
    public static final int CHANGEBYOTHER = 0; //表示是指定外部的逻辑改变的
    public static final int CHANGEBYCONDITIONALFMT = 1;//被条件格式改变
    public static final int CHANGEBYONTHEFLY = 2;//表示是运行时被改变的
    public static final int OTHERQUERYRESOURCE = -3;//表示是特殊的查询源

    public int getValueType();

    public String toUnitString();

    public Object getValueObj();

    public short getResourceType();

    public QueryInfo getResourceScope();

}
