/*
 * Looks up the edge map infos for a short edge type and reports the display-type scope.
 */
package jet.va.base;

public interface Template_dataInfoMap {
	public Edge_MapInfo[] getEdge_MapInfo(short edgeType);
	public int getDisplayTypeScope();
}
