package chart.properties;

/**
 * The properties of a chart object that the designer hands from one object to another, such
 * as the properties of an axis or of the legend.
 */
public interface ChartPropertiesable
{
}
