/*
 * Contract for a container node that groups business elements of several kinds: dimensions,
 * measures, detail information, subcategories, hierarchies, groups, aggregations and details. Each
 * kind has an add method that returns the added element and may throw BLDupleNameException, a
 * getter, and a getAll variant. Hierarchies can also be fetched for a given level string. Because
 * it is a BLContainer, UniverseUtil descends into it when collecting nodes.
 */
package jet.universe.businesslogic;

public interface CategoryInfo extends BLNode, BLContainer {
	static public final String defaultName = "Category";

	public DimensionInfo addDimension(DimensionInfo dimInfo)
			throws BLDupleNameException;

	public DimensionInfo[] getDimensions();

	public DimensionInfo[] getAllDimensions();

	public MeasureInfo addMeasure(MeasureInfo measure)
			throws BLDupleNameException;

	public MeasureInfo[] getMeasures();

	public MeasureInfo[] getAllMeasures();

	public DetailInformation addDetailInformation(DetailInformation dtlInfo)
			throws BLDupleNameException;

	public DetailInformation[] getDetailInfos();

	public DetailInformation[] getAllDetailInfos();

	public CategoryInfo addCategory(CategoryInfo catInfo)
			throws BLDupleNameException;

	public CategoryInfo[] getCategories();

	public HierarchyInfo[] getHierarchies();

	public HierarchyInfo[] getHierarchies(String level);

	public HierarchyInfo[] getAllHierarchies();

	public GroupInfo addGroup(GroupInfo group) throws BLDupleNameException;

	public GroupInfo[] getGroups();

	public GroupInfo[] getAllGroups();

	public AggregationInfo addAggregation(AggregationInfo agg)
			throws BLDupleNameException;

	public HierarchyInfo addHierarchy(HierarchyInfo agg)
			throws BLDupleNameException;

	public AggregationInfo[] getAggregations();

	public AggregationInfo[] getAllAggregations();

	public DTInformation addDetail(DTInformation dtl) throws BLDupleNameException;

	public DTInformation[] getDetails();

	public DTInformation[] getAllDetails();

	public CategoryInfo[] getAllCategories();

	public DataElementInfo[] getAllDataElement();
}
