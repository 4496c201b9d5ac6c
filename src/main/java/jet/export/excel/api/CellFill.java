package jet.export.excel.api;

/**
 * The background fill of a cell style.
 */
public interface CellFill
{
}
