/*
 * Holds the names and texts of a business logic detail as plain fields. Every setter ignores null,
 * so a value once set can't be cleared through it, and setRefMappingName trims the name while the
 * constructor keeps it as given.
 */
package jet.api;

/**
 * The BLDetailInfo class contains metadata for a given detail of a
 * business logic category.
 */
public class BLDetailInfo {
    private String name;
    private String refMappingName;

    private String displayName;
    private String prompt;
    private String description;

    /**
     * Both names are kept as given, null and spaces included; display name, prompt and description
     * start as null.
     */
    public BLDetailInfo(String refMappingName, String name) {
	this.name = name;
        this.refMappingName = refMappingName;
    }

    public void setDisplayName(String displayName) {
	if (displayName != null) {
	    this.displayName = displayName;
	}
    }

    /**
     * Null until set; the catalog then shows the name.
     */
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
           // Only this setter trims, so a name given to the constructor may keep its spaces.
           this.refMappingName = refMappingName.trim();
        }
    }

    public String getRefMappingName() {
	return this.refMappingName;
    }

    public String toString() {
	// Null when no name was given.
	return name;
    }
}
