/*
 * Business view that is a category tree in its own right. It extends BLNode and CategoryInfo
 * rather than JBusinessLogic, so it declares its own lookup, node creation, prefilter, security
 * and validity methods, and returns a JetUDemandQuery as its query. It also exposes the database
 * and resource entities, finds nodes by mapping name filtered by a variable list of element-type
 * codes, and resolves an aggregation from its own and its father's mapping name. Formula work is
 * split between parseFormulas, keyed by a cache key, and generJavaFormula, which can fail with
 * LoadJavaFormulaException or IOException.
 */
package jet.universe.businesslogic;

import java.io.IOException;

import jet.dataengine.api.DSException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.exception.LoadJavaFormulaException;

public interface JUnifiedBusinessView extends BLNode, CategoryInfo {

	/**
	 * Begins with the U+007F control character, followed by UBV~.
	 */
	static public final String BVSELFCONTAINQUERYPREFIX = "\u007fUBV~";

	/**
	 * The element codes below repeat JBusinessLogic's values, while UNIFIEDBUSINESSVIEW takes 18.
	 */
	static public final int UNIFIEDBUSINESSVIEW = 18;

	static public final int CATEGORY = 3;

	static public final int FILTER = 6;

	static public final int GROUP = 4;

	static public final int AGGREGATION = 5;

	static public final int DETAIL = 7;

	static public final int HIERARCHY = 9;

	static public final int HIERARCHYCONTAINER = 15;

	static public final int BCFILTER = 16;

	static public final int PREFILTER = 17;

	public HierarchyContainer getHierarchyContainer();

	public BLNode getByDisplayName(String name);

	public BLNode getNewNode(int iElementType);

	public BLNode getNewNode(BLContainer bp, int iElementType);

	public BLNode addNode(String category, BLNode bn)
			throws BLDupleNameException, BLNoSuchElementException;

	public JetUDemandQuery getQuery();

	public JUnifiedBusinessView copy();

	public FilterInfo[] getPrefilterInfo();

	public FilterInfo addPrefilter(FilterInfo filter)
			throws BLDupleNameException;

	public MemberSecurityEntry getMemberSecurityEntry();

	public void setMemberSecurityEntry(MemberSecurityEntry securityEntry);

	public DimensionInfo getDimension(String displayName);

	public boolean isValid();

	public String[] getAllAvailableNodes();

	@Override
	public GroupInfo[] getGroups();

	@Override
	public AggregationInfo[] getAggregations();

	@Override
	public DTInformation[] getDetails();

	public boolean isPrefetch();

	@Override
	public JetUDatabase getDatabase();

	public JetUResourceEntity getResourceEntity(String entityname);

	public BLNode getBlNodeByMappingName(String mappingName, int... blTypes);

	public AggregationInfo getAgginfo(String mappingName, String fatherMappingName);

	public String[] getBvAndQueryRefParameter() throws DSException;
	
	public void parseFormulas(String cacheKey) throws FormulaRingException, ParseFormulaFailedException;

	public void generJavaFormula() throws LoadJavaFormulaException,
			IOException;

}
