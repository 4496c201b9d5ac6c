/*
 * Marks a variable expression as a formula through its own type code and prefix, adding no
 * properties.
 */
package jet.universe.businesslogic.filter.variable;

public class UFormulaExpression extends UVariableExpression{
    /**
     * 构建
     */
    public UFormulaExpression()
    {
        setType(32772);
    }

    public String getInstancePrefix()
    {
        return "UFormulaExpression";
    }
}
