package chart.properties.control;

import java.util.List;

/**
 * The range list has no default and stays null until setValFillRanges. The expression variant
 * starts with an empty list instead.
 */
public class ChartValFillRangeProperties extends ChartValFillProperties {
	List ranges;

	// Curly or series chart can select use the label text or attribute name.
	int useTextType;

	// Is use the percent format
	boolean usePercentValue;

	String valueName;

	public List getValFillRanges() {
		return ranges;
	}

	public void setValFillRanges(List ranges) {
		this.ranges = ranges;
	}

	/**
	 * Field type is stored in useTextType; the names differ but it is the same value.
	 */
	public int getFieldType() {
		return useTextType;
	}

	public void setFieldType(int useTextType) {
		this.useTextType = useTextType;
	}

	public boolean getIsUsePercentValue() {
		return usePercentValue;
	}

	public void setIsUsePercentValue(boolean usePercentValue) {
		this.usePercentValue = usePercentValue;
	}

	public void setValueName(String str) {
		valueName = str;
	}

	public String getValueName() {
		return valueName;
	}

}
