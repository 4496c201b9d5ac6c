package chart.data;

/**
 * One series of a data set: the values of the series for each category, one value or more per
 * item by the dimension of the data set.
 */
public abstract class ChartDataSeries
{
}
