/*
 * Static lookup from operator names to comparison operators by a linear scan of a fixed table of
 * pairs.
 */
package com.mirevo.web.beans;

/**
 * Maps the operator names of link conditions to the operators of sub links
 * (DbValueComparer.strOper).
 */
public class OperatorMapper {
	private static final String[][] OPERATORS = {
		{"EQ", "="}, {"NE", "<>"}, {"LT", "<"}, {"GT", ">"}, {"LE", "<="}, {"GE", ">="},
		{"IN", "IN"}, {"NOTIN", "NOT IN"}};

	/**
	 * Gives the operator of the name, ignoring case, "_" and blanks, so "eq" gives "=" and
	 * "Not_In" gives "NOT IN"; a name that is already an operator, or an unknown one, is given
	 * back as it is.
	 */
	public static String getOpByName(String name) {
		if (name == null)
			return null;
		// Only underscores and spaces are removed; equalsIgnoreCase handles case, so "not in"
		// becomes "notin" and matches NOTIN.
		String key = name.replace("_", "").replace(" ", "");
		for (int i = 0; i < OPERATORS.length; i++) {
			if (OPERATORS[i][0].equalsIgnoreCase(key))
				return OPERATORS[i][1];
		}
		// The name comes back unchanged, not the stripped key, so "<>" or an unknown name passes
		// through as given.
		return name;
	}
}
