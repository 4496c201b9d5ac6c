package jet.crosstab;

/**
 * This class presents a crosstab header cell.
 *
 */

public class CTHdrCell
{
}
