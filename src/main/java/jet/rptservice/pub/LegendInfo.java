package jet.rptservice.pub;

import java.util.Vector;

public class LegendInfo {
	
	/** 图例类型 */
	private int legendType = -1;
	/** 图例边信息 */
	private Vector legendEdgeInfos;

	/**
	 * @param _legendType int
	 * @param _legendEdgeInfos Vector
	 */
	public LegendInfo(int _legendType, Vector _legendEdgeInfos) {
		legendType = _legendType;
		// The Vector is kept as passed, so later changes by the caller show through
		// getLegendEdgeInfos.
		legendEdgeInfos = _legendEdgeInfos;
	}

	/**
	 * @return int
	 */
	public int getLegendType() {
		return legendType;
	}

	/**
	 * @return Vector
	 */
	public Vector getLegendEdgeInfos() {
		return legendEdgeInfos;
	}
	
}
