/*
 * Simple holder for a catalog formula's name, description and expression. Every setter stores its
 * value as given, null included, with no checks.
 */
package jet.api;

/**
 * The FormulaInfo class contains the name, description and expression of a
 * catalog formula.
 */
public class FormulaInfo {
    private String name;
    private String description;
    private String expression;

    public FormulaInfo(String name, String description, String expression) {
	this.name = name;
	this.description = description;
	this.expression = expression;
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public String getDescription() {
	return description;
    }

    public void setDescription(String description) {
	this.description = description;
    }

    public String getExpression() {
	return expression;
    }

    public void setExpression(String expression) {
	this.expression = expression;
    }

    /**
     * Joins name and expression with "=", e.g. name "Total" and expression "a+b" give "Total=a+b";
     * a null part prints as "null".
     */
    public String toString() {
	return name + "=" + expression;
    }
}
