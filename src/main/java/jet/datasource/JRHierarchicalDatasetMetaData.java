/*
 * Declares metadata for a hierarchical dataset: a root, a parent lookup, and per-tree leaf and
 * branch names, plus each leaf's type, precision, scale, nullability and currency and array flags.
 */
package jet.datasource;

/**
 *InformationBus内的读取数据元信息接口,用于引擎内部的数据驱动
 */
public interface JRHierarchicalDatasetMetaData
{
	/**
	 * The '.' delimiter constant offered for path strings.
	 */
	public static final String PATH_DELIMITER = ".";

	public String getRoot();

	public String getParentName(String sLeafName);

	public String[] getLeafNames(String tree);

	public int getLeafCount(String tree);

	public String[] getBranchNames(String tree);

	public int getLeafType(String tree, String sLeafName);

	public int getPrecision(String tree, String sLeafName);

	public int getScale(String tree, String sLeafName);

	public int isNullable(String tree, String sLeafName);

	public boolean isCurrency(String tree, String sLeafName);

	//是否属于子集（列表）类型
	public boolean isArray(String tree, String sLeafName);

}
