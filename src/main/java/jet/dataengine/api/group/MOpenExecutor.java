package jet.dataengine.api.group;

import jet.dataengine.api.DSException;

/**
 * MastDetailExecutor表示的主细表执行器, 提供查询主细表关系的track方法
 *
 */
public interface MOpenExecutor extends MastDetailExecutor
{
    /**
     * 查询主细表关系, 将已知字段跟Group主细表关系结合, 生成一个新的MSInfo对象
     * 比如细表的groupbyvalue为aaa, 要查询它的父亲表bbb, 就需要提供order by
     * 和groupbyvalue字段, 生成bbb字段和order by字段的MSInfo
     * @param infoSearch MSInfo用于描述将要查询的字段
     * @return 返回生成的MSInfo对象
     */
    MSInfo search(MSchInfo infoSearch) throws DSException;

    /**
     * 执行结果为true时, 利用MContext对象seek pos
     * @param pos 执行search返回的MSInfo对象
     * @return 查找结果
     */
    boolean seek(MSInfo pos) throws DSException;

    /**
     * 返回MContextInfo对象
     * @return MContextInfo
     */
    MContextInfo getContextInfo();
}
