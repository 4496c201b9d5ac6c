/*
 * Holds the operator and punctuation strings used when writing Mongo filters as text, and turns a
 * SQL LIKE pattern into a $regex filter.
 */
package toolkit.db.mongo;

@SuppressWarnings("unused")
public class ExpressionUtil {
    public static final String LEFT_PAREN = "(", RIGHT_PAREN = ")", LEFT_BRACKET = "[", RIGHT_BRACKET = "]", LEFT_BRACE = "{", RIGHT_BRACE = "}";
    public static final String SPACE = " ", QUOTE = "\"", COMMA = ",";
    public static final String AND = "$and", OR = "$or", NOT = "$not", EQUALS = "", NOTEQUALS = "$ne", LESSTHAN = "$lt", LESSTHANEQUALS = "$lte", GREATETHANEQUALS = "$gte",
            GREATETHAN = "$gt", IN = "$in", NOTIN = "$nin", LIKE = "", BETWEEN = "";
    public static final String TRUE = "{}", FALSE = "{\"\":false}";

    public static final String DATE = "$date";
    public static final String DATE_NUMBERLONG = "$numberLong";

    /**
     * One pair of enclosing angle brackets is dropped, ? becomes one any-character, % any run, and
     * regex metacharacters are escaped. Example: "a%b.c" gives regex a.*b\.c, whose backslash is
     * doubled for the quoted string, giving {$regex: "^a.*b\\.c$"}.
     */
    public static String transformLikeExpression(String value) {
        String exp = value;
        if (exp.startsWith("<") && exp.endsWith(">")) {
            exp = exp.substring(1, exp.length() - 1);
        }

        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < exp.length(); i++) {
            char c = exp.charAt(i);
            if (c == '?') {
                regex.append('.');
            } else if (c == '%') {
                regex.append(".*");
            } else if ("\\^$.|*+()[]{}".indexOf(c) >= 0) {
                regex.append('\\').append(c);
            } else {
                regex.append(c);
            }
        }
        String quoted = regex.toString().replace("\\", "\\\\").replace("\"", "\\\"");
        exp = "{$regex: \"^" + quoted + "$\"}";
        return exp;
    }
}
