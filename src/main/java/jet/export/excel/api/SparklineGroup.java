package jet.export.excel.api;

/**
 * A group of sparklines (small in-cell charts) of one kind added to a worksheet.
 */
public interface SparklineGroup
{
}
