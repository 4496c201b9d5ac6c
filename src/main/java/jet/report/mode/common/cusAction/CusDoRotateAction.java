package jet.report.mode.common.cusAction;

/**
 * 自定义行为旋转行为接口
 * 
 * 
 */
public interface CusDoRotateAction extends CustomAtomicAction {}
