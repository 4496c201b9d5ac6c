/*
 * Defines two aggregation modes as shared constants. instance maps a name to its constant,
 * ignoring case, and throws OLAPException code 3059 carrying the name when neither matches.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

public class AggregationMode {
  public static final AggregationMode AggregationOnNode = new AggregationMode("AggregationOnNode");
  public static final AggregationMode AggregationOnRecord = new AggregationMode("AggregationOnRecord");
  private final String name;

  private AggregationMode(String name) {
    this.name = name;
  }

  public String toString() {
    return this.name;
  }

  /**
   * A null name fails both tests, because equalsIgnoreCase returns false for null, so it reaches
   * the throw.
   */
  public static AggregationMode instance(String name) throws DSException{
    if ("AggregationOnNode".equalsIgnoreCase(name)) {
      return AggregationOnNode;
    }
    if ("AggregationOnRecord".equalsIgnoreCase(name)) {
      return AggregationOnRecord;
    }
    throw new OLAPException(3059, new String[] { name });
  }
}
