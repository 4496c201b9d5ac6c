/*
 * Exception for universe file problems, keeping the file name, a kind code and optional version
 * data, with the message chosen by kind when requested.
 */
package jet.universe.exception;

import jet.JResource;

public class UniverseFileException extends Exception {
	private String strUniverseName;

	public final static int FORMAT_ERR = 1;
	public final static int VERSION_MISMATCH = 2;
	public final static int VERSION_NUM_MISMATCH = 3;

	protected int iType;
	protected String strCatalogVersion;
	protected String strApplicationVersion;
	protected int iCatalogVersionNumber;
	protected int iApplicationVersionNumber;

	public UniverseFileException(String strUniverseName, int iType, String strCatalogVersion, String strApplicationVersion) {
		this(strUniverseName, iType);
		this.strCatalogVersion = strCatalogVersion;
		this.strApplicationVersion = strApplicationVersion;
	}

	/**
	 * Meant for VERSION_NUM_MISMATCH, whose message is the only one that includes both numbers.
	 */
	public UniverseFileException(String strUniverseName, int iType, int iCatalogVersionNumber, int iApplicationVersionNumber) {
		this(strUniverseName, iType);
		this.iCatalogVersionNumber = iCatalogVersionNumber;
		this.iApplicationVersionNumber = iApplicationVersionNumber;
	}

	/**
	 * The other constructors chain here first, so name and kind are set before any version fields.
	 */
	public UniverseFileException(String strUniverseName, int iType) {
		this.iType = iType;
		this.strUniverseName = strUniverseName;
	}
	
	public String getMessage() {
		String strRet = "";
		// Unknown kinds give an empty message; for example VERSION_NUM_MISMATCH with numbers 5 and
		// 7 formats the name, "5" and "7" into CAT_FILE_EXCP_3.
		switch (iType) {
			case FORMAT_ERR :
				strRet = JResource.getMessage("CAT_FILE_EXCP_1", strUniverseName); //$NON-NLS-1$
				break;
			case VERSION_MISMATCH :
				strRet = JResource.getMessage("CAT_FILE_EXCP_2", strUniverseName); //$NON-NLS-1$
				break;
			case VERSION_NUM_MISMATCH :
				strRet = JResource.getMessage("CAT_FILE_EXCP_3", new Object[]{strUniverseName, String.valueOf(iCatalogVersionNumber ), String.valueOf(iApplicationVersionNumber )}); //$NON-NLS-1$
				break;
			
			default :
				break;
		}
		return strRet;
	}
}
