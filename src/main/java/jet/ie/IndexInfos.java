/*
 * Holds the index info Vector as given; getInfos returns that same Vector, not a copy.
 */
package jet.ie;

import java.util.Vector;

/**
 * The index info of a paged RSD file: the RSDRptInfo entries that map report sets to their
 * section indexes.
 */
public class IndexInfos
{
	private Vector infos;

	public void setInfos(Vector infos)
	{
		this.infos = infos;
	}

	public Vector getInfos()
	{
		return infos;
	}
}
