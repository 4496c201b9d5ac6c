package jet.universe.businesslogic.joinpathtools;

import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.joinpathtools.graph.JoinList;
import jet.universe.businesslogic.joinpathtools.graph.JoinPathList;

import toolkit.db.PsqlJoin;

/**
 * 此接口用于查找可用的联结路径集合，实例通过JoinPathFinderFactory创建。
 */
public interface JoinPathFinderAPI{
    /**
     * 查找联结路径集合。
     * @param existingTables 已存在的表名称集合
     * @param potentialJoins 可能使用的联结
     * @throws BLException 抛出该异常时，表示查找异常。
     * @return 联结路径集合
     */
    public JoinPathSetAPI findJoinPaths( String[] existingTables, String[] potentialJoins ) throws BLException;
    
    /**
     * 通过给定的表名称找到被依赖的表集合。
     * @param tableList 表的名称
     * @return 被依赖的表的限定名称
     * @throws BLException 抛出该异常时，表示查找异常。
     */
    public String[] getDependentTableQName( String[] tableList ) throws BLException;
    
    /**
     * 通过给定的存在表与可能的联结找到候选联结路径的限定名称。
     * @param existingTables 已经存在的表的名称
     * @param potentialJoins 可能使用的联结
     * @return 候选联结路径的限定名称
     * @throws BLException 抛出该异常时，表示查找异常。
     */
    public String[] getCandidateJoinPathsQualifyName( String[] existingTables, String[] potentialJoins ) throws BLException; 
    
    /**
     * 返回不能添加的表。
     * @param tables 表的限定名称集合
     * @param columns 列限定名称集合
     * @return 不能添加的表
     * @throws BLException 抛出该异常时，表示查找异常。
     */
    public String[] getCannotAddTable(String[] tables, String[] columns) throws BLException;
    
    /**
     * 将每个联结中的参与表对比出给定的tables对象中不包含的表集合
     * @param tables 存在的表集合
     * @param elements 需要验证的联结集合
     * @return tables中不包含的表集合
     * @throws BLException 抛出该异常时，表示查找异常。
     */
    public String[] getUncontainTables(String[] tables,PsqlJoin[] elements) throws BLException;
    /**
     * 将每个联结中的参与表对比出给定的tables对象中不包含的表集合
     * @param tables 存在的表集合
     * @param elements 需要验证的联结集合
     * @return tables中不包含的表集合
     * @throws BLException 抛出该异常时，表示查找异常。
     */
    public String[] getUncontainTables(String[] tables,JoinList elements) throws BLException;
    /**
     * 将每个联结路径中的参与表对比出给定的tables对象中不包含的表集合
     * @param tables 存在的表集合
     * @param elements 需要验证的联结路径集合
     * @return tables中不包含的表集合
     * @throws BLException 抛出该异常时，表示查找异常。
     */
    public String[] getUncontainTables(String[] tables,JoinPathList elements) throws BLException;
}
