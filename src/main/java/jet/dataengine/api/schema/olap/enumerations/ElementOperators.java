/*
 * Defines a catalog of nineteen operator constants, each a single shared instance behind a private
 * constructor. instance maps a name to its constant, ignoring case, by testing each name in
 * declaration order, and throws OLAPException code 3047 carrying the name when nothing matches.
 * toString returns the upper-case name, so instance(op.toString()) gives back op.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

public class ElementOperators {
	public static final ElementOperators ABSOLUTEVALUE = new ElementOperators("ABSOLUTEVALUE");
	public static final ElementOperators ADD = new ElementOperators("ADD");
	public static final ElementOperators CEILING = new ElementOperators("CEILING");
	public static final ElementOperators COSINE = new ElementOperators("COSINE");
	public static final ElementOperators DIVIDE = new ElementOperators("DIVIDE");
	public static final ElementOperators EXP = new ElementOperators("EXP");
	public static final ElementOperators FLOOR = new ElementOperators("FLOOR");
	public static final ElementOperators LOG = new ElementOperators("LOG");
	public static final ElementOperators MULTIPLY = new ElementOperators("MULTIPLY");
	public static final ElementOperators POWER = new ElementOperators("POWER");
	public static final ElementOperators ROUND = new ElementOperators("ROUND");
	public static final ElementOperators REMAINDER = new ElementOperators("REMAINDER");
	public static final ElementOperators SINE = new ElementOperators("SINE");
	public static final ElementOperators SUBTRACT = new ElementOperators("SUBTRACT");
	public static final ElementOperators SQUAREROOT = new ElementOperators("SQUAREROOT");
	public static final ElementOperators TANGENT = new ElementOperators("TANGENT");
	public static final ElementOperators UNARYNEGATION = new ElementOperators("UNARYNEGATION");
	public static final ElementOperators CONCATENATION = new ElementOperators("CONCATENATION");
	public static final ElementOperators SUBSTRING = new ElementOperators("SUBSTRING");
	/**
	 * Set once by the private constructor; for each of the nineteen constants it equals the
	 * field's own name.
	 */
	private final String name;

	private ElementOperators(String name) {
		this.name = name;
	}

	public String toString() {
		return this.name;
	}

	/**
	 * Matching covers the whole string: "LOG" matches LOG, but "LOGX" or "LOG " match nothing and
	 * throw, and a null name throws as well. The worst case, such as "SUBSTRING", runs all
	 * nineteen comparisons before returning.
	 */
	public static ElementOperators instance(String n) throws DSException {
		// The names are distinct ignoring case, so moving a test up or down changes only how many
		// comparisons run, not the result.
		if ("ABSOLUTEVALUE".equalsIgnoreCase(n)) {
			return ABSOLUTEVALUE;
		}
		if ("ADD".equalsIgnoreCase(n)) {
			return ADD;
		}
		if ("CEILING".equalsIgnoreCase(n)) {
			return CEILING;
		}

		if ("COSINE".equalsIgnoreCase(n)) {
			return COSINE;
		}
		if ("DIVIDE".equalsIgnoreCase(n)) {
			return DIVIDE;
		}
		if ("EXP".equalsIgnoreCase(n)) {
			return EXP;
		}
		if ("FLOOR".equalsIgnoreCase(n)) {
			return FLOOR;
		}
		if ("LOG".equalsIgnoreCase(n)) {
			return LOG;
		}
		if ("MULTIPLY".equalsIgnoreCase(n)) {
			return MULTIPLY;
		}
		if ("POWER".equalsIgnoreCase(n)) {
			return POWER;
		}
		if ("ROUND".equalsIgnoreCase(n)) {
			return ROUND;
		}
		if ("REMAINDER".equalsIgnoreCase(n)) {
			return REMAINDER;
		}
		if ("SINE".equalsIgnoreCase(n)) {
			return SINE;
		}
		if ("SUBTRACT".equalsIgnoreCase(n)) {
			return SUBTRACT;
		}
		if ("SQUAREROOT".equalsIgnoreCase(n)) {
			return SQUAREROOT;
		}
		if ("TANGENT".equalsIgnoreCase(n)) {
			return TANGENT;
		}
		if ("UNARYNEGATION".equalsIgnoreCase(n)) {
			return UNARYNEGATION;
		}
		if ("CONCATENATION".equalsIgnoreCase(n)) {
			return CONCATENATION;
		}
		if ("SUBSTRING".equalsIgnoreCase(n)) {
			return SUBSTRING;
		}
		// Reached only after all nineteen tests fail; the input becomes the single element of the
		// exception's argument array.
		throw new OLAPException(3047, new String[] { n });
	}
}
