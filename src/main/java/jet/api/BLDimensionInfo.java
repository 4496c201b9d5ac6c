/*
 * Describes a dimension by reference mapping name and name, with an optional display name, prompt
 * and description, and keeps an ordered list of detail entries. The setters skip null arguments,
 * and setRefMappingName also trims whitespace. The constructor stores both names as given.
 */
package jet.api;

import java.util.Vector;

public class BLDimensionInfo {
    private String name;
    private String displayName;
    private String prompt;
    private String description;
    private String refMappingName;

    /**
     * Package-visible so that subclasses such as BVGroupInfo can read and fill this list directly.
     */
    Vector theDetailInformation = new Vector();

    public BLDimensionInfo(String refMappingName, String name) {
	this.name = name;
        this.refMappingName = refMappingName;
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
           // Only the setter trims, so e.g. " Region " is stored as "Region" here but would stay
           // untrimmed if passed to the constructor.
           this.refMappingName = refMappingName.trim();
        }
    }

    public String getRefMappingName() {
	return this.refMappingName;
    }

    public void setDisplayName(String displayName) {
	if (displayName != null) {
	    this.displayName = displayName;
	}
    }

    public String getDisplayName() {
	return displayName;
    }

    /**
     * Copies the list into a new array in insertion order; an empty list gives a zero-length
     * array.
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
