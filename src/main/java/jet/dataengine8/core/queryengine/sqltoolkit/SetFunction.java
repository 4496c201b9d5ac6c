/*
 * Holds one parsed aggregate call and writes it out in three forms, plain, real-name and
 * mapping-name, which differ only in the form used for valExp. getMappingNames passes the
 * collecting vector on to the argument expression. COUNT(*) short-circuits every method.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

/**
 * An aggregate function: COUNT(*), or a function name (AVG, MAX, MIN, SUM, COUNT ...) with an
 * optional set quantifier (ALL or DISTINCT) and a value expression.
 */
public class SetFunction {

	/**
	 * True for COUNT(*); the other fields are then unused.
	 */
	public boolean countAstId = false;

	public String funcName = null;

	/**
	 * ALL or DISTINCT, null when none was written.
	 */
	public String quant = null;

	public ValueExpression valExp = null;

	public SetFunction() {
	}

	public String toString() {
		if (countAstId)
			return "COUNT(*)";
		// The quantifier is followed by one blank, as in SUM(DISTINCT x). valExp is dereferenced
		// without a check, so it must be set for anything but COUNT(*).
		return funcName + "(" + (quant != null ? quant + " " : "") + valExp.toString() + ")";
	}

	/**
	 * COUNT(*) names no column.
	 */
	public void getMappingNames(Vector vct) {
		// Unlike the string forms, this tolerates a missing valExp.
		if (!countAstId && valExp != null)
			valExp.getMappingNames(vct);
	}

	public String toRealNameString() {
		if (countAstId)
			return "COUNT(*)";
		return funcName + "(" + (quant != null ? quant + " " : "") + valExp.toRealNameString() + ")";
	}

	public String toMappingNameString() {
		if (countAstId)
			return "COUNT(*)";
		return funcName + "(" + (quant != null ? quant + " " : "") + valExp.toMappingNameString() + ")";
	}
}
