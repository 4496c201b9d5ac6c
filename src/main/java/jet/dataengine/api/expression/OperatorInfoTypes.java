/*
 * Int codes for extra information attached to operators; OperatorInfoToolkit compares incoming
 * codes against them.
 */
package jet.dataengine.api.expression;

/**
 * <p>Description: 算子附加信息的类型常量</p>
 *
 */
public final class OperatorInfoTypes {
    /*操作信息信息 ,用以扩充操作功能*/
    public static final int SORT_INFO = 1 << 12;

    public static final int SORT_INFO_COLLECTOR = 1 << 13;
    public static final int TOPN_INFO = 1 << 14;
    public static final int AGG_INFO = 1 << 15; //agg 信息

    public static final int EXTEND_INFO = 90112;
    public static final int GROUP_INFO = 204800;

    public static final int SELECT_INFO = 1212416;
    public static final int RELATION_SORT_INFO = 8192;

    public static final int PROJECT_INFO = 2449408;
    /**
     * JOIN_INFO has its low four bits clear; the four join variants below each set one of them
     * (+1, +2, +4, +8), which lets a mask test on JOIN_INFO accept them all.
     */
    public static final int JOIN_INFO = 5316608;
    public static final int THETA_JOIN_INFO = 5316609;
    public static final int LEFT_OUTJOIN_INFO = 5316610;
    public static final int RIGHT_OUTJOIN_INFO = 5316612;
    public static final int FULL_OUTJOIN_INFO = 5316616;
    public static final int CARTESIAN_INFO = 16924672;
}
