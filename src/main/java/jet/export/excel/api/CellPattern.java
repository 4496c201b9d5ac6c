package jet.export.excel.api;

/**
 * A cell fill of a solid color or a pattern of two colors.
 */
public interface CellPattern extends CellFill
{
}
