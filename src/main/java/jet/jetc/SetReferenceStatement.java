/*
 * A plain holder filled once by the constructor: the reference to bind later, the value text set
 * on it, and the row and column used in the error.
 */
package jet.jetc;

import jet.controls.JetReference;

/**
 * A reference property whose target was not yet defined where the template text set it. The
 * parser binds it after the whole text is read; row and col locate the property name for the
 * error message when no object has that name.
 */
class SetReferenceStatement {
	JetReference ref;
	String value;
	int row;
	int col;

	SetReferenceStatement(JetReference ref, String value, int row, int col) {
		this.ref = ref;
		this.value = value;
		this.row = row;
		this.col = col;
	}
}
