package jet.export.excel.api;

/**
 * A cell with no value, carrying only its style.
 */
public interface BlankCell extends ExcelCell
{
}
