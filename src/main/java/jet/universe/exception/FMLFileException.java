/*
 * Exception naming a formula file; its localized message is looked up on each getMessage call
 * instead of being stored.
 */
package jet.universe.exception;

import jet.JResource;

public class FMLFileException extends Exception {
	private String strFMLFile;

	public FMLFileException(String strFMLFile) {
		this.strFMLFile = strFMLFile;
	}

	public String getMessage() {
		return JResource.getMessage("CAT_FML_EXCP_4", strFMLFile); //$NON-NLS-1$
	}
}
