/*
 * Describes a measure in one of two ways, chosen by the constructor: by reference mapping name and
 * name, or by aggregated field, aggregation function and name. The fields the chosen constructor
 * skips stay null until they are set. The display name, prompt, description and name setters
 * ignore null, and setRefMappingName also trims. The aggregation setters accept any value, null
 * included. Detail entries collect in insertion order.
 */
package jet.api;

import java.util.Vector;

public class BLMeasureInfo {
    private String name;
    private String refMappingName;

    private String displayName;
    private String prompt;
    private String description;
    private String aggFunction;
    private String aggField;

    Vector theDetailInformation = new Vector();

    public BLMeasureInfo(String refMappingName, String name) {
	this.name = name;
        this.refMappingName = refMappingName;
    }

    /**
     * No reference mapping name is taken here, so getRefMappingName returns null until
     * setRefMappingName is called.
     */
    public BLMeasureInfo(
	String aggField,
	String aggFunction,
	String name) {
	this.aggField = aggField;
	this.aggFunction = aggFunction;
	this.name = name;
    }

    public void setDisplayName(String displayName) {
	if (displayName != null) {
	    this.displayName = displayName;
	}
    }

    public String getDisplayName() {
	return displayName;
    }

    public void setDescription(String description) {
	if (description != null) {
	    this.description = description;
	}
    }

    public String getDescription() {
	return description;
    }

    public void setPrompt(String prompt) {
	if (prompt != null) {
	    this.prompt = prompt;
	}
    }

    public String getPrompt() {
	return prompt;
    }

    public void setName(String name) {
	if (name != null) {
	    this.name = name;
	}
    }

    public String getName() {
	return name;
    }

    public void setRefMappingName(String refMappingName) {
	if (refMappingName != null)
	{
           // Trimmed so that e.g. " Sales " is stored as "Sales"; the constructor does not trim.
           this.refMappingName = refMappingName.trim();
        }
    }

    public String getRefMappingName() {
	return this.refMappingName;
    }

    /**
     * Unlike the name setters, this and setAggField accept null, which clears the value.
     */
    public void setAggFunction(String aggFunction) {
	this.aggFunction = aggFunction;
    }

    public String getAggFunction() {
	return aggFunction;
    }

    public void setAggField(String aggField) {
	this.aggField = aggField;
    }

    public String getAggField() {
	return aggField;
    }

    /**
     * Builds a new array on each call, so callers cannot change the stored list through it.
     */
    public BLDetailInfo[] getDetailInfos() {
	int k = theDetailInformation.size();
	BLDetailInfo[] detailInfos = new BLDetailInfo[k];
	for (int i = 0; i < k; i++) {
	    detailInfos[i] = (BLDetailInfo) theDetailInformation.get(i);
	}
	return detailInfos;
    }

    public void addDetailInfo(BLDetailInfo blDetailInfo) {
	theDetailInformation.add(blDetailInfo);
    }
}
