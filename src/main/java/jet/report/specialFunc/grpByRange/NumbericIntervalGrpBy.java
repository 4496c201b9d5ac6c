/*
 * Declares numeric range grouping settings: a start type, flags for value-changed and increased
 * intervals, and a Number start line.
 */
package jet.report.specialFunc.grpByRange;

public interface NumbericIntervalGrpBy extends GroupByRange {
    public static final int STARTAT_ZERO = 0;
    /**
     * Each start type is STARTAT_ZERO plus an offset, giving 1, 2 and 3, so changing the base
     * shifts the other three with it.
     */
    public static final int STARTAT_DATAMIN = STARTAT_ZERO + 1;
    public static final int STARTAT_DATAMAX = STARTAT_ZERO + 2;
    public static final int STARTAT_USERSET = STARTAT_ZERO + 3;

    public int getStartLineType();

    public boolean isValueChangedInterval();

    public boolean isIncreasedInterval();

    public void setStartType(int startType);

    public void setIsValueChangedInterval(boolean isValueChangedInterval);

    public void setIsIncreasedInterval(boolean isIncreasedInterval);

    public Number getStartLine();
}
