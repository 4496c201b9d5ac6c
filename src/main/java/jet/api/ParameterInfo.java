/*
 * Holds the definition of a catalog parameter. The scalar properties are fixed by the constructor.
 * Values grow through setDefaultValue and are read back as a copy through getDefaultValues, and
 * the two limits are set and read by index.
 */
package jet.api;

/**
 * The ParameterInfo class contains the definition of a catalog parameter: its
 * name, description, type, prompt text, format, the operator of its limits
 * (1: the value must lie between the minimum and the maximum), the index of its
 * default value, its values and its limits.
 */
public class ParameterInfo {
    private String name;
    private String description;
    private String type;
    private String prompt;
    private String format;
    private int operator;
    private int index;

    /**
     * The values; the first valueLength entries are in use.
     */
    String[] values = new String[4];
    /**
     * Counts the used slots of values; this count, not values.length, is the number of values.
     */
    int valueLength = 0;

    /**
     * The minimum and the maximum value.
     */
    String[] limits = new String[2];

    public ParameterInfo(String name, String description, String type, String prompt, String format,
	    int operator, int index) {
	this.name = name;
	this.description = description;
	this.type = type;
	this.prompt = prompt;
	this.format = format;
	this.operator = operator;
	this.index = index;
    }

    public String getName() {
	return name;
    }

    public String getDescription() {
	return description;
    }

    public String getType() {
	return type;
    }

    public String getPrompt() {
	return prompt;
    }

    public String getFormat() {
	return format;
    }

    public int getOperator() {
	return operator;
    }

    /**
     * @return the index of the default value among the values
     */
    public int getIndex() {
	return index;
    }

    /**
     * Adds a value after the ones already set.
     */
    public void setDefaultValue(String value) {
	// A full array doubles: adding the fifth value grows it from 4 slots to 8, and adding the
	// ninth grows it from 8 to 16.
	if (valueLength == values.length) {
	    String[] v = new String[valueLength * 2];
	    System.arraycopy(values, 0, v, 0, valueLength);
	    values = v;
	}
	values[valueLength++] = value;
    }

    /**
     * @return a copy of the values
     */
    public String[] getDefaultValues() {
	// Only the used slots are copied, so a parameter with no values yields an empty array rather
	// than null, and callers cannot change values through the result.
	String[] v = new String[valueLength];
	System.arraycopy(values, 0, v, 0, valueLength);
	return v;
    }

    /**
     * @param limit the value
     * @param i 0 for the minimum, 1 for the maximum
     */
    public void setLimit(String limit, int i) {
	// Any index other than 0 or 1 throws ArrayIndexOutOfBoundsException, because limits has two
	// slots.
	limits[i] = limit;
    }

    public String getLimit(int i) {
	return limits[i];
    }
}
