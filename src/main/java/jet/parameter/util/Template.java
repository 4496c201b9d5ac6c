/*
 * Pairs a display name with a formula expression and the type keys it applies to, which canApplyTo
 * matches without regard to case.
 */
package jet.parameter.util;

import java.util.Vector;

class Template {
    private String name;
    private String expression;
    private Vector contains = new Vector();

    /**
     * Each key is upper-cased on entry so it compares equal to an upper-cased query.
     */
    public Template(String name, String expression, String... keys) {
        this.name = name;
        this.expression = expression;
        for (String value : keys) {
            this.contains.add(value.toUpperCase());
        }
    }

    public String getExpression() {
        return this.expression;
    }

    public String getExpressionName() {
        return this.name;
    }

    public boolean canApplyTo(String vlType) {
        return this.contains.contains(vlType.toUpperCase());
    }
}
