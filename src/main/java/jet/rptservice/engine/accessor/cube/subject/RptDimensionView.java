/*
 * Report dimension that also carries a sort order, which is fixed at construction and read back
 * through its getter.
 */
package jet.rptservice.engine.accessor.cube.subject;

public class RptDimensionView
	extends RptDimension
{
	/**
	 * ASCENDING and DESCENDING are the two named sortType values; any other int passed in is
	 * stored as is.
	 */
	public static final int ASCENDING = 1;
	public static final int DESCENDING = 2;

	public RptDimensionView(String name, String mappingName, int sortType) {
		super(name, mappingName);

		this.sortType = sortType;
	}

	/**
	 * The -1 default is overwritten by the constructor, so every instance reports the value it was
	 * given.
	 */
	private int sortType = -1;

	public int getSortType()
	{
		return sortType;
	}
}
