/*
 * Wraps I/O and XML stream failures as the API's DocumentException.
 */
package jet.export.excel.imp.xlsx;

import jet.export.excel.api.DocumentException;

public class XlsxDocumentException extends DocumentException {
	
	public XlsxDocumentException(Throwable err) {
		super(err);
	}
}
