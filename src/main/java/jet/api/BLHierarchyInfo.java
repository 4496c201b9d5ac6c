/*
 * Plain holder for one hierarchy's name, description and ordered dimension names. The constructor
 * leaves the description null until a non-null one is set, and the getters return the stored
 * values as they are.
 */
package jet.api;

/**
 * The BLHierarchyInfo class contains metadata for a given hierarchy of a
 * business logic: its name, description and the qualified names of its
 * dimensions, from the top level down.
 */
public class BLHierarchyInfo {
    private String name;
    private String description;
    private String[] dimensionQualifyNames;

    public BLHierarchyInfo(String name, String[] dimensionQualifyNames) {
	this.name = name;
	this.dimensionQualifyNames = dimensionQualifyNames;
    }

    public void setName(String name) {
	// A null name is ignored and the current name kept. The description setter below does the
	// same, but the dimension setter stores null too.
	if (name != null) {
	    this.name = name;
	}
    }

    public String getName() {
	return name;
    }

    public void setDescription(String description) {
	if (description != null) {
	    this.description = description;
	}
    }

    public String getDescription() {
	return description;
    }

    public void setDimensionQualifyNames(String[] dimensionQualifyNames) {
	this.dimensionQualifyNames = dimensionQualifyNames;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to its elements show through
     * here.
     */
    public String[] getDimensionQualifyNames() {
	return dimensionQualifyNames;
    }
}
