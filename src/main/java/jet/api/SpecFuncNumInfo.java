/*
 * Numeric interval grouping: reports NUM_INTERVALS and starts interNum at "5".
 */
package jet.api;

public class SpecFuncNumInfo extends SpecFuncInfo
{
    public SpecFuncNumInfo()
    {
        this.interNum = "5";
    }

    public int getType()
    {
        return SpecFuncInfo.NUM_INTERVALS;
    }
}
