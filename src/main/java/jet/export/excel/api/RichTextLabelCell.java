package jet.export.excel.api;

/**
 * A cell holding text made of runs, each in its own font.
 */
public interface RichTextLabelCell extends ExcelCell
{
	/**
	 * Appends a run of text in the font.
	 */
	public void addValue( String value, ExcelFont font );
}
