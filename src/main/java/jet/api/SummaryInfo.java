/*
 * Describes one catalog summary: the five names are fixed by the constructor, while the special
 * function stays null until setSpecFuncInfo is called.
 */
package jet.api;

/**
 * The SummaryInfo class contains the name, description, aggregate function,
 * summarized field and group-by field of a catalog summary, and the special
 * function applied to its group-by field.
 */
public class SummaryInfo {
    private String name;
    private String description;
    private String function;
    private String field;
    private String groupBy;
    private SpecFuncInfo specFuncInfo;

    public SummaryInfo(String name, String description, String function, String field, String groupBy) {
	this.name = name;
	this.description = description;
	this.function = function;
	this.field = field;
	this.groupBy = groupBy;
    }

    public String getName() {
	return name;
    }

    public String getDescription() {
	return description;
    }

    public String getFunction() {
	return function;
    }

    /**
     * @return the field summarized ("Sum On")
     */
    public String getField() {
	return field;
    }

    public String getGroupBy() {
	return groupBy;
    }

    public SpecFuncInfo getSpecFuncInfo() {
	return specFuncInfo;
    }

    public void setSpecFuncInfo(SpecFuncInfo specFuncInfo) {
	this.specFuncInfo = specFuncInfo;
    }

    public String toString() {
	// The group-by part appears only when it is set. For example, total, Sum, Amount and Region
	// give "total=Sum(Amount, Region)", and the same summary with no group-by gives
	// "total=Sum(Amount)".
	return name + "=" + function + "(" + field + (groupBy == null || groupBy.length() == 0 ? "" : ", " + groupBy) + ")";
    }
}
