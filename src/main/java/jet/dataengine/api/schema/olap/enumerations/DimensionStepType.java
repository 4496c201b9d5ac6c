/*
 * Names a dimension step. The package-private constructor lets DimensionStepFactory and
 * DimensionStepSort create further instances with any name, so == against the two constants can be
 * false even when toString matches.
 */
package jet.dataengine.api.schema.olap.enumerations;

public class DimensionStepType {
  public static final DimensionStepType MEMBERLISTFILTER = new DimensionStepType("MEMBERLISTFILTER");
  public static final DimensionStepType DIMENSIONSORT = new DimensionStepType("DIMENSIONSORT");
  private final String name;

  DimensionStepType(String name)
  {
    this.name = name;
  }

  public String toString()
  {
    return this.name;
  }

  public static final String STEPMEMBERLISTFILTER = "MEMBERLISTFILTER";
  public static final String STEPDIMENSIONSORT = "DIMENSIONSORT";
  /**
   * Stored as the direction by DimensionStepSort for sort code 3.
   */
  public static final String SORTORIGINAL = "ORIGIN";
  public static final String SORTDESC = "DESC";
  public static final String SORTASC = "ASC";
}
