/*
 * Pairs a database value with a string qualified name for it.
 */
package jet.va.layout.middleResult.cellContent;

public interface ValueInfo {
	/**
	 * 获取真实值
	 * @return
	 */
	public jet.connect.DbValue getRealValue();
	/**
	 * 获取其的限定名
	 * @return
	 */
	public String getQualifyName();
}
