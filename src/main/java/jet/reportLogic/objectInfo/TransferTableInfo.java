/*
 * Holds a table's info, fixed at construction, with an optional title display field and a flag,
 * true by default, telling whether that title info was updated.
 */
package jet.reportLogic.objectInfo;

public class TransferTableInfo
{
	private boolean titleObjInfoUpdated = true;
	private TableInfo tableInfo;
	private DisplayFieldInfo titleObjInfo;

	public TransferTableInfo(TableInfo info)
	{
		this.tableInfo = info;
	}

	public void setTitleObjInfo(DisplayFieldInfo info)
	{
		this.titleObjInfo = info;
	}

	public void setTitleObjInfoUpdated(boolean flag)
	{
		this.titleObjInfoUpdated = flag;
	}

	public boolean isTitleObjInfoUpdated()
	{
		return this.titleObjInfoUpdated;
	}

	public DisplayFieldInfo getTitleObjInfo()
	{
		return this.titleObjInfo;
	}

	public TableInfo getTableInfo()
	{
		return this.tableInfo;
	}
}
