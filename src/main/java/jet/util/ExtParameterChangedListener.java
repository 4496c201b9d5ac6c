/*
 * Extends ParameterChangedListener with two paramValueChanged forms, taking a name with string
 * values or with a ParameterValueDesc, and each may throw InvalidParameterException.
 */
package jet.util;

import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;

public interface ExtParameterChangedListener extends ParameterChangedListener {
	Vector paramValueChanged(String name, String[] value) throws InvalidParameterException;
	Vector<ParamDesc> paramValueChanged(String name, ParameterValueDesc pvd) throws InvalidParameterException;
}
