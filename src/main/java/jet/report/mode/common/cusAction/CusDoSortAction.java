package jet.report.mode.common.cusAction;

/**
 * 自定义行为排序行为接口
 * 
 */
public interface CusDoSortAction extends CustomAtomicAction {

}
