package jet.report.mode.common.cusAction;

/**
 * 自定义行为参数 旋转行为参数
 * 
 */
public interface CusDoRotateActionParam extends CustomActionParam{}
