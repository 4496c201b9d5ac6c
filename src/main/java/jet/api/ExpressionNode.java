package jet.api;

/**
 * 表达式树的根类 只有这个类才具有继承关系
 */
public abstract class ExpressionNode {

}
