package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * 自定义行为通用消息行为参数接口
 * */
public interface CusSendMessageActionParam extends CustomActionParam{
    /**
     * 用来存放用户自定义KEY的参数
     * @return
     */
    public AtomicParamArgExp getParameterKey();
    
    /**
     * 用来存放用户设置的数据类型参数
     * @return
     */
    public AtomicParamArgExp getParameterDataType();
    
    /**
     * 用来存放用户设置的VALUE参数
     * @return
     */
    public AtomicParamArgExp getParameterValue();
    
}
