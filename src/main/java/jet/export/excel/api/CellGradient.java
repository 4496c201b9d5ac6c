package jet.export.excel.api;

/**
 * A cell fill of a color gradient.
 */
public interface CellGradient extends CellFill
{
}
