/*
 * Describes a named category with an optional display name and description, and keeps its
 * dimensions, measures, detail entries and subcategories in one shared, ordered children vector.
 * Each add method appends to that vector. Each get method scans it and returns only the entries of
 * one type, in insertion order, as a new array. The setters ignore null, so a value once set
 * cannot be cleared through them.
 */
package jet.api;

import java.util.Vector;

public class BLCategoryInfo {
    private String name;
    private String displayName;
    private String description;

    /**
     * One list holds every child type, and the getters tell them apart with instanceof. A subclass
     * entry therefore passes its parent's test; e.g. a BVGroupInfo, which extends BLDimensionInfo,
     * is also returned by getDimensions.
     */
    Vector children = new Vector();

    public BLCategoryInfo(String name) {
	this.name = name;
    }

    public void setDescription(String description) {
	if (description != null) {
	    this.description = description;
	}
    }

    public String getDescription() {
	return description;
    }

    public void setName(String name) {
        if (name != null) {
            this.name = name;
        }
    }

    public String getName() {
	return name;
    }

    public void setDisplayName(String displayName) {
	if (displayName != null) {
	    this.displayName = displayName;
	}
    }

    public String getDisplayName() {
	return displayName;
    }

    public void addDimension(BLDimensionInfo dimInfo) {
	children.add(dimInfo);
    }

    /**
     * Builds the result in two passes: fill an array sized for every child, then copy the k
     * matches into an array of exactly that length. For example, children [dimension, measure,
     * dimension] give k = 2 and a length-2 result.
     */
    public BLDimensionInfo[] getDimensions() {
	BLDimensionInfo[] dimensions = new BLDimensionInfo[children.size()];
	int k = 0;
	for (int i = 0; i < children.size(); i++) {
	    if (children.get(i) instanceof BLDimensionInfo) {
		dimensions[k] = (BLDimensionInfo) children.get(i);
		k++;
	    }
	}
	BLDimensionInfo[] returnedDim = new BLDimensionInfo[k];
	System.arraycopy(dimensions, 0, returnedDim, 0, k);
	return returnedDim;
    }

    public void addMeasure(BLMeasureInfo measureInfo) {
	children.add(measureInfo);
    }

    public BLMeasureInfo[] getMeasures() {
	BLMeasureInfo[] measures = new BLMeasureInfo[children.size()];
	int k = 0;
	for (int i = 0; i < children.size(); i++) {
	    if (children.get(i) instanceof BLMeasureInfo) {
		measures[k] = (BLMeasureInfo) children.get(i);
		k++;
	    }
	}
	BLMeasureInfo[] returnedMeas = new BLMeasureInfo[k];
	System.arraycopy(measures, 0, returnedMeas, 0, k);
	return returnedMeas;
    }

    public void addDetailInformation(BLDetailInfo detailInfo) {
	children.add(detailInfo);
    }

    public BLDetailInfo[] getDetailInfos() {
	BLDetailInfo[] details = new BLDetailInfo[children.size()];
	int k = 0;
	for (int i = 0; i < children.size(); i++) {
	    if (children.get(i) instanceof BLDetailInfo) {
		details[k] = (BLDetailInfo) children.get(i);
		k++;
	    }
	}
	BLDetailInfo[] returnedDet = new BLDetailInfo[k];
	System.arraycopy(details, 0, returnedDet, 0, k);
	return returnedDet;
    }

    public void addCategory(BLCategoryInfo catInfo) {
	// Business view categories are refused here, and getCategories skips them as well, so they
	// never appear among the plain subcategories.
	if (catInfo instanceof BusinessViewCategoryInfo) {
	    return;
	}
	children.add(catInfo);
    }

    public BLCategoryInfo[] getCategories() {
	BLCategoryInfo[] categories = new BLCategoryInfo[children.size()];
	int k = 0;
	for (int i = 0; i < children.size(); i++) {
	    if ((children.get(i) instanceof BLCategoryInfo) && !(children.get(i) instanceof BusinessViewCategoryInfo)) {
		categories[k] = (BLCategoryInfo) children.get(i);
		k++;
	    }
	}
	BLCategoryInfo[] returnedCategories = new BLCategoryInfo[k];
	System.arraycopy(categories, 0, returnedCategories, 0, k);
	return returnedCategories;
    }

    /**
     * Returns the live vector itself, not a copy, so changes made through it are seen by every
     * getter.
     */
    Vector getChildren() {
	return children;
    }


}
