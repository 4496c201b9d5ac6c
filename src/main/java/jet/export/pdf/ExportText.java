package jet.export.pdf;

/**
 * This class defines a String structure in export files. The attributes of a 
 * string include text, transforming matrix and styles.
 * 
 */
class ExportText {
	String text;

	/**
	 * x for horizontal transforming matrix
	 */
	float x = 0f;

	/**
	 * y for vertical transforming matrix
	 */
	float y = 0f;

	ExportTextStyle expTextStyle;

	/**
	 * The style is held by reference, so several texts can point at one ExportTextStyle.
	 */
	ExportText(String text, float x, float y, ExportTextStyle expTextStyle) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.expTextStyle = expTextStyle;
	}
}
