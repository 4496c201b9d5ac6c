/*
 * Holds one array of page indexes, empty by default; the setter stores the caller's array itself,
 * and the getter returns that same array.
 */
package jet.export.html;

/**
 * The settings of a page level security (PLS) HTML export: the pages of the report, by their
 * index in the whole report, that the user may view, in the order they are exported.
 */
public class HtmlPlsParameter
{
	private int[] plsViewPageList = new int[0];

	public void setplsViewPageList(int[] pages)
	{
		this.plsViewPageList = pages;
	}

	public int[] getplsViewPageList()
	{
		return plsViewPageList;
	}
}
