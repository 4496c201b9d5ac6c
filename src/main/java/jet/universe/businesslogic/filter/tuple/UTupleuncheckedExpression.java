/*
 * Abstract tuple expression that lets callers read and write the inherited op text.
 */
package jet.universe.businesslogic.filter.tuple;

/**
 * 元组脚本表达式
 *
 */
public abstract class UTupleuncheckedExpression extends UTupleExpression {

	public String getOp() {
		return op.get();
	}

	public void setOp(String o) {
		op.set(o);
	}

}
