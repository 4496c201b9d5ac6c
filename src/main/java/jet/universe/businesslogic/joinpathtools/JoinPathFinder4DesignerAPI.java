package jet.universe.businesslogic.joinpathtools;

import toolkit.db.PsqlJoin;

/**
 * Results of a designer-side join path search; instances come from
 * JoinPathFinderFactory.createJoinPathFinder4Designer.
 */
public interface JoinPathFinder4DesignerAPI{
     /**
     * 返回查找所获得的非法联结路径。
     * @return 非法联结路径
     */
    public String[] getIllegalJoinPaths();
    
    /**
     * 返回未解决的环分组，每个联结以字符串形式表示。
     * @return 含有字符串的三维数组
     */
    public String[][][] getUnsolvedLoopsGroup();
    
    /**
     * 返回未解决的环分组，每个联结以PsqlJoin对象表示。
     * @return 含有PsqlJoin对象的三维数组
     */
    public PsqlJoin[][][] getUnsolvedLoopsGroupByJoins();
    
    /**
     * 返回未解决的表。
     * @return 未解决的表名称
     */
    public String[][] getUnsolvedTables();
}
