/*
 * Setter and getter for an application-level null flag on a value.
 */
package jet.dataengine.api.expression.variable;

public interface INullable
{
	void setNull(boolean isNull);						//设置应用中的Null

	boolean isNull();									//取得应用中所定义的Null值是什么
}
