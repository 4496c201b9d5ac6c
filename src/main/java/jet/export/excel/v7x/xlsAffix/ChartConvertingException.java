/*
 * Checked exception for chart conversion, with or without a message.
 */
package jet.export.excel.v7x.xlsAffix;

class ChartConvertingException extends Exception {
	public ChartConvertingException(String message) {
		super(message);		
	}

	public ChartConvertingException() {
		super();		
	}

}
