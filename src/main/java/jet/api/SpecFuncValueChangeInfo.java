/*
 * Marks a summary's special function as value change grouping: getType always answers
 * VALUE_CHANGE, and the increase flag, which can be changed after construction, chooses the
 * direction.
 */
package jet.api;

/**
 * Value change grouping: a new group starts each time the value goes up, or each time it goes
 * down.
 */
public class SpecFuncValueChangeInfo extends SpecFuncInfo
{
    /**
     * true groups on increases, as the catalog's value change function does by default.
     */
    private boolean isIncrease = true;

    public int getType()
    {
        return SpecFuncInfo.VALUE_CHANGE;
    }

    public boolean getIsIncrease()
    {
        return isIncrease;
    }

    public void setIsIncrease(boolean isIncrease)
    {
        this.isIncrease = isIncrease;
    }
}
