package jet.dataengine.api.schema.olap;

import jet.dataengine.api.DSException;

/**
 * Aggregation type: what kind of function is applied to the set of rows of a metric to determine the final value.
 * <ul>
 * <li>SUM : returns the sum of the attribute values specified by the expression contained in the metric. This metric applies to a numeric attribute (sales)
 * <li>SQUARESUM : <br>
 * returns the sum of squares of the attribute values specified by the expression contained in the metric.
 * <li>COUNT : returns the count of the table or a particular column</li>
 * <li>MAX : returns the MAX of a metric</li>
 * <li>MIN : returns the MIN of a metric</li>
 * <li>AVERAGE : returns the average of a metric.
 * <li>DISTINCTCOUNT : returns the distinct count of an expression contained in a metric
 * <li>STDDEV : computes sample standard deviation
 * <li>POPULATIONSTDDEV : computes population standard deviation
 * <li>VARIANCE : computes sampleVariance
 * <li>POPULATIONVARIANCE : computes population Variance
 * <li>PERCENTAGE : calculate percentage.
 * </ul>
 */

public class AggregationType {
    /**
     * Each type is a single shared instance, so values returned by instance() can be compared with
     * ==.
     */
    public final static AggregationType SUM = new AggregationType("SUM");
    public final static AggregationType SQUARESUM = new AggregationType("SQUARESUM");
    public final static AggregationType COUNT = new AggregationType("COUNT");
    public final static AggregationType MAX = new AggregationType("MAX");
    public final static AggregationType MIN = new AggregationType("MIN");
    public final static AggregationType AVERAGE = new AggregationType("AVERAGE");
    public final static AggregationType DISTINCTCOUNT = new AggregationType("DISTINCTCOUNT");
    public final static AggregationType STDDEV = new AggregationType("STDDEV");
    public final static AggregationType POPULATIONSTDDEV = new AggregationType("POPULATIONSTDDEV");
    public final static AggregationType VARIANCE = new AggregationType("VARIANCE");
    public final static AggregationType POPULATIONVARIANCE = new AggregationType("POPULATIONVARIANCE");
    public final static AggregationType PERCENTAGE = new AggregationType("PERCENTAGE");

    private final String name;

    /**
     * Protected so subclasses can add types; such instances are never returned by instance(),
     * which only knows the constants above.
     */
    protected AggregationType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Returns the name given at construction, which for the constants above is the same text
        // instance() matches.
        return name;
    }

    /**
     * Matching ignores case, so "sum" and "Sum" both give SUM. Each test is an exact match, so the
     * order of the checks does not matter.
     */
    public static AggregationType instance(String type) throws DSException {
        if ("SUM".equalsIgnoreCase(type))
            return SUM;
        if ("SQUARESUM".equalsIgnoreCase(type))
            return SQUARESUM;
        if ("COUNT".equalsIgnoreCase(type))
            return COUNT;
        if ("MAX".equalsIgnoreCase(type))
            return MAX;
        if ("MIN".equalsIgnoreCase(type))
            return MIN;
        if ("AVERAGE".equalsIgnoreCase(type))
            return AVERAGE;
        if ("DISTINCTCOUNT".equalsIgnoreCase(type))
            return DISTINCTCOUNT;
        if ("STDDEV".equalsIgnoreCase(type))
            return STDDEV;
        if ("POPULATIONSTDDEV".equalsIgnoreCase(type))
            return POPULATIONSTDDEV;
        if ("VARIANCE".equalsIgnoreCase(type))
            return VARIANCE;
        if ("POPULATIONVARIANCE".equalsIgnoreCase(type))
            return POPULATIONVARIANCE;
        if ("PERCENTAGE".equalsIgnoreCase(type))
            return PERCENTAGE;
        // Reached for any unknown name, and also for null, since equalsIgnoreCase returns false
        // for null; the rejected text is passed as the message argument.
        throw new OLAPException(3029, new String[] {
            type
        });
    }

    /**
     * Get the data type of an aggregation expression. Not supported.
     * 
     * @param aggregateType
     *            type of aggregation
     * @param dataType
     *            data type of the aggregated expression or function
     * 
     * @throws UnsupportedOperationException
     *             always
     */
    public static int getAggreationDataType(AggregationType aggregateType, int dataType) throws AggregateException {
        throw new UnsupportedOperationException();
    }

}
