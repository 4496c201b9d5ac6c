/*
 * Exception whose message is resource CAT_FML_EXCP_1 formatted with the given detail text.
 */
package jet.universe.exception;

import jet.JResource;

public class GenerateFormulasCodeException extends Exception {
	public GenerateFormulasCodeException(String strMsg) {
		super(JResource.getMessage("CAT_FML_EXCP_1", strMsg));//$NON-NLS-1$
	}
}
