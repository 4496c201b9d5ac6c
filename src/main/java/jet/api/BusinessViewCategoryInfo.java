/*
 * Specialises the category so that its add methods store only business view entries: groups,
 * aggregations, details and nested business view categories. The inherited add methods for plain
 * dimensions, measures, detail entries and categories are overridden to do nothing, so callers
 * must use the addBV methods instead. Each getter filters the shared children vector by type into
 * an exactly sized array, in insertion order.
 */
package jet.api;

/**
 * The BusinessViewCategoryInfo class contains metadata for a given category
 * in the Business Views interface.
 */
public class BusinessViewCategoryInfo
    extends BLCategoryInfo {

    public BusinessViewCategoryInfo(String name) {
	super(name);
    }

    /**
     * Ignored so that groups enter only through addBVGroup.
     */
    public void addDimension(BLDimensionInfo dimInfo) {
	// do nothing; use addBVGroup instead.
    }

    public void addBVGroup(BVGroupInfo groupInfo) {
	children.add(groupInfo);
    }

    /**
     * Groups also pass the BLDimensionInfo test in the inherited getDimensions, so they show up
     * there too.
     */
    public BVGroupInfo[] getGroups() {
	BVGroupInfo[] groups = new BVGroupInfo[children.size()];
	int k = 0;
	for (int i = 0; i < children.size(); i++) {
	    if (children.get(i) instanceof BVGroupInfo) {
		groups[k] = (BVGroupInfo) children.get(i);
		k++;
	    }
	}
	BVGroupInfo[] returnedGroup = new BVGroupInfo[k];
	System.arraycopy(groups, 0, returnedGroup, 0, k);
	return returnedGroup;
    }

    public void addMeasure(BLMeasureInfo measureInfo) {
	// do nothing; use addBVAggregation instead.
    }

    public void addBVAggregation(BVAggregationInfo aggrInfo) {
	children.add(aggrInfo);
    }

    /**
     * Aggregations extend BLMeasureInfo, so the inherited getMeasures returns them as well.
     */
    public BVAggregationInfo[] getAggregation() {
	BVAggregationInfo[] aggregation = new BVAggregationInfo[children.size()];
	int k = 0;
	for (int i = 0; i < children.size(); i++) {
	    if (children.get(i) instanceof BVAggregationInfo) {
		aggregation[k] = (BVAggregationInfo) children.get(i);
		k++;
	    }
	}
	BVAggregationInfo[] returnedAgg = new BVAggregationInfo[k];
	System.arraycopy(aggregation, 0, returnedAgg, 0, k);
	return returnedAgg;
    }

    public void addDetailInformation(BLDetailInfo detailInfo) {
	// do nothing; use addBVDetail instead.
    }

    public void addBVDetail(BVDetailInfo detailInfo) {
	children.add(detailInfo);
    }

    public BVDetailInfo[] getBVDetailInfos() {
	BVDetailInfo[] details = new BVDetailInfo[children.size()];
	int k = 0;
	for (int i = 0; i < children.size(); i++) {
	    if (children.get(i) instanceof BVDetailInfo) {
		details[k] = (BVDetailInfo) children.get(i);
		k++;
	    }
	}
	BVDetailInfo[] returnedDet = new BVDetailInfo[k];
	System.arraycopy(details, 0, returnedDet, 0, k);
	return returnedDet;
    }

    /**
     * The inherited getCategories excludes business view categories, so nested ones can only be
     * read through getBVCategories.
     */
    public void addCategory(BLCategoryInfo catInfo) {
	// do nothing; use addBVCategory instead.
    }

    /**
     * allow sub categories to be added
     */
    public void addBVCategory(BusinessViewCategoryInfo catInfo) {
	children.add(catInfo);
    }

    /**
     * get the subcategories
     */
    public BusinessViewCategoryInfo[] getBVCategories() {
	// Sized for all children and then trimmed to the k matches; e.g. two nested categories among
	// five children give a length-2 array.
	BusinessViewCategoryInfo[] categories =
	    new BusinessViewCategoryInfo[children.size()];
	int k = 0;
	for (int i = 0; i < children.size(); i++) {
	    if (children.get(i) instanceof BusinessViewCategoryInfo) {
		categories[k] = (BusinessViewCategoryInfo) children.get(i);
		k++;
	    }
	}
	BusinessViewCategoryInfo[] returnedCategories =
	    new BusinessViewCategoryInfo[k];
	System.arraycopy(categories, 0, returnedCategories, 0, k);
	return returnedCategories;
    }

}
