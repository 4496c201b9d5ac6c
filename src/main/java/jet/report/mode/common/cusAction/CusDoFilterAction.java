package jet.report.mode.common.cusAction;

/**
 * 自定义接口,实现执行过滤,可能是一个列的一个主体,亦可能是多个列甚至是整体
 *
 */
public interface CusDoFilterAction extends CustomAtomicAction{

}
