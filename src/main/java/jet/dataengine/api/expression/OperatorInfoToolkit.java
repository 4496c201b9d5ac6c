/*
 * Static predicates that classify an int code against the OperatorInfoTypes constants; most
 * require exact equality, the two join tests use a mask so derived codes also match, and the last
 * two check small literal ranges.
 */
package jet.dataengine.api.expression;

public class OperatorInfoToolkit {
    //判断op信息是否属于Select信息
    public static boolean isSelectInformation(int opInfo) {
        return opInfo == OperatorInfoTypes.SELECT_INFO;
    }

    //判断op信息是否属于SORT信息
    public static boolean isRelationSortInformation(int opInfo) {
        // 8192 equals 1 << 13, the SORT_INFO_COLLECTOR value, so this test and
        // isSortInformationCollector always agree.
        return opInfo == OperatorInfoTypes.RELATION_SORT_INFO;
    }

    public static boolean isProjectInformation(int opInfo) {
        return opInfo == OperatorInfoTypes.PROJECT_INFO;
    }

    public static boolean isExtendInformation(int opInfo) {
        return opInfo == OperatorInfoTypes.EXTEND_INFO;
    }

    public static boolean isCartesianInformation(int opInfo) {
        return opInfo == OperatorInfoTypes.CARTESIAN_INFO;
    }

    public static boolean isJoinInformation(int opInfo) {
        // THETA_JOIN_INFO and the three outer-join codes each add one low bit to JOIN_INFO, so
        // every one of them also passes this mask test.
        return (opInfo & OperatorInfoTypes.JOIN_INFO) == OperatorInfoTypes.JOIN_INFO;
    }

    public static boolean isThetaJoinInformation(int opInfo) {
        // Plain JOIN_INFO and LEFT_OUTJOIN_INFO (JOIN_INFO + 2) lack the lowest bit of
        // THETA_JOIN_INFO and return false.
        return (opInfo & OperatorInfoTypes.THETA_JOIN_INFO) == OperatorInfoTypes.THETA_JOIN_INFO;
    }

    public static boolean isSortInformationCollector(int opInfo) {
        return opInfo == OperatorInfoTypes.SORT_INFO_COLLECTOR;
    }

    public static boolean isSortInformation(int opInfo) {
        return opInfo == OperatorInfoTypes.SORT_INFO;
    }

    public static boolean isTopNInformation(int opInfo) {
        return opInfo == OperatorInfoTypes.TOPN_INFO;
    }

    public static boolean isSortType(int orderType) {
        if (orderType == 1 ||
            orderType == 2 ||
            orderType == 0)
            return true;
        else
            return false;
    }

    public static boolean isTopNType(int type) {
        if (type == 0 ||
            type == 1 ||
            type == 2 ||
            type == 3)
            return true;
        else
            return false;
    }
}
