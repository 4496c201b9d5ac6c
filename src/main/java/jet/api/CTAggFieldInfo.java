/*
 * Describes one aggregated field by name, mapped measure, aggregation type code and an optional
 * index and label. It can also produce a CTSpecialFldInfo that refers back to it. The type codes
 * COUNT through VARIANCE index the typeName table, which getType searches without regard to case
 * to turn a name back into a code. setType replaces any out-of-range code with COUNT.
 */
package jet.api;

public class CTAggFieldInfo {

    public final static int COUNT = 1;
    public final static int SUM = 2;
    public final static int MINIMUM = 3;
    public final static int MAXIMUM = 4;
    public final static int DISTINCTCOUNT = 5;
    public final static int AVERAGE = 6;
    public final static int SQRSUM = 7;
    public final static int POPULATIONSTDDEV = 8;
    public final static int POPULATIONVARIANCE = 9;
    public final static int STDDEV = 10;
    public final static int VARIANCE = 11;

    /**
     * Entry i is the name for code i, e.g. "Sum" at 2 = SUM. getType never matches entry 0.
     */
    final static String[] typeName =
	{
	    "Unknown",
	    "Count",
	    "Sum",
	    "Minimum",
	    "Maximum",
	    "DistinctCount",
	    "Average",
	    "SqlSum",
	    "PopulationStdDev",
	    "PopulationVariance",
	    "StdDev",
	    "Variance" };

    int type;
    int index;
    String name;
    String mapping;
    String label;

    String blName;
    String ctfName;

    /**
     * Kept apart from type; it starts at 0 and changes only through setAggregationType, which does
     * no range check.
     */
    private int aggregationType = 0;

    public static int getType(String aStr) {
	// Counts down from the last index and stops before 0. So getType("sum") returns 2, and an
	// unmatched or null name returns 0.
	for (int i = typeName.length; --i > 0;) {
	    if (typeName[i].equalsIgnoreCase(aStr)) {
		return i;
	    }
	}
	return 0;
    }

    public CTAggFieldInfo(String name, String measure, int type) {
	// -1 means no index was given; the longer constructors overwrite it.
	this.index = -1;
	this.name = name;
	this.label = null;
	this.mapping = measure;

	setType(type);
    }

    public CTAggFieldInfo(String name, String measure, int type, int index) {
	this(name, measure, type);
	this.index = index;
    }

    public CTAggFieldInfo(
	String name,
	String measure,
	int type,
	int index,
	String label) {
	this(name, measure, type);
	this.index = index;
	this.label = label;
    }

    void setType(int type) {
	// Codes outside 1 to 11, e.g. 0 or 12, become COUNT (1); codes inside that range are kept.
	this.type = (type < COUNT || type > VARIANCE) ? COUNT : type;
    }

    public void setBlName(String blName) {
	this.blName = blName;
    }

    public String getBlName() {
	return blName;
    }

    public void setCTFName(String ctfName) {
	this.ctfName = ctfName;
    }

    public String getCTFName() {
	return ctfName;
    }

    public void setAggregationType(int aggType) {
	this.aggregationType = aggType;
    }

    public int getAggregationType() {
	return aggregationType;
    }

    public CTSpecialFldInfo createCTSpecialFldInfo(
	String ctfElemLabel,
	int ctfElemType,
	int dataType,
	int ctfElemIndex,
	boolean rollup) {
	// Passes this field's measure mapping as the first argument and this object itself as the
	// last.
	return new CTSpecialFldInfo(
	    this.mapping,
	    ctfElemIndex,
	    ctfElemLabel,
	    ctfElemType,
	    dataType,
	    rollup,
	    this);
    }

    public String toString() {
	StringBuffer aStr = new StringBuffer();
	aStr.append("CTAggFieldInfo{");
	aStr.append(name).append(',');
	aStr.append(mapping).append(',');
	aStr.append(type).append(',');
	aStr.append(index).append('}');
	return aStr.toString();
    }
}
