package jet.report.mode.common.argExpression;

/**
 * 列引用接口。
 *
 */
public interface AtomicParamColArgExp extends AtomicParamConstArgExp{
}
