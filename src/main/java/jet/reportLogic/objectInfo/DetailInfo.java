/*
 * Holds the layout settings of a report detail section: an ordered Vector of DisplayFieldInfo
 * entries, flags for parallel layout and tiling, gaps, an instance name and an untyped parent. The
 * constructor, setDisplayInfos and both addDisplayInfo methods point each added entry's parent
 * back at this object. DisplayFieldInfo.getRoot follows that link, then climbs further through
 * this object's own getParent.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

public class DetailInfo extends ObjectTemplatePropInfo {
	private Vector displayInfos;
	private boolean parallel;// 是否平槽
	private boolean tileDetail;// 平铺
	private boolean tileHorizontal;// 横向平铺
	private int horizontalGap = 0;// 水平间隙
	private int verticalGap = 0;// 垂直间隙

	private String objectInstName;
	private Object parent;

	public DetailInfo(Vector displayInfos2, boolean parallel2,
			boolean tileDetail2, boolean tileHorizontal2) {
		this(displayInfos2, 0, 0, parallel2, tileDetail2, tileHorizontal2);
	}

	public DetailInfo(Vector displayInfos2, int width, int height,
			boolean parallel2, boolean tileDetail2, boolean tileHorizontal2) {
		// The Vector is kept by reference, not copied, so the caller's later changes show up here.
		// It must be non-null and hold only DisplayFieldInfo objects, or the loop below throws
		// NullPointerException or ClassCastException.
		this.displayInfos = displayInfos2;
		for (int i = 0; i < displayInfos2.size(); i++) {
			((DisplayFieldInfo)displayInfos2.get(i)).setParent(this);
		}
		this.parallel = parallel2;
		this.tileDetail = tileDetail2;
		this.tileHorizontal = tileHorizontal2;
		this.width = width;
		this.height = height;
	}

	public Vector getDisplayInfos() {
		return displayInfos;
	}

	public void setDisplayInfos(Vector displayInfos) {
		this.displayInfos = displayInfos;
		for (int i = 0; i < displayInfos.size(); i++) {
			((DisplayFieldInfo) displayInfos.get(i)).setParent(this);
		}
	}

	/**
	 * Inserts at index i and shifts later entries right. An index outside 0..size throws
	 * ArrayIndexOutOfBoundsException before the parent is set.
	 */
	public void addDisplayInfo(int i, DisplayFieldInfo info) {
		displayInfos.add(i, info);
		info.setParent(this);
	}

	public boolean addDisplayInfo(DisplayFieldInfo info) {
		info.setParent(this);
		return displayInfos.add(info);
	}

	public void clearDisplayInfos() {
		displayInfos.clear();
	}

	public DisplayFieldInfo getDisplayInfo(int i) {
		return (DisplayFieldInfo) displayInfos.get(i);
	}

	public DisplayFieldInfo removeDisplayInfo(int i) {
		return (DisplayFieldInfo) displayInfos.remove(i);
	}

	public boolean removeDisplayInfo(DisplayFieldInfo info) {
		return displayInfos.remove(info);
	}

	public boolean isParallel() {
		return parallel;
	}

	public void setParallel(boolean parallel2) {
		this.parallel = parallel2;
	}

	public boolean isTileHorizontal() {
		return tileHorizontal;
	}

	/**
	 * Turning horizontal tiling on forces tileDetail on as well. Turning it off leaves tileDetail
	 * as it was, so passing false here does not undo tiling.
	 */
	public void setTileHorizontal(boolean tileHorizontal) {
		this.tileHorizontal = tileHorizontal;
		if (tileHorizontal == true) {
			setTileDetail(true);
		}
	}

	public boolean isTileDetail() {
		return tileDetail;
	}

	public void setTileDetail(boolean tileDetail) {
		this.tileDetail = tileDetail;
	}

	public String getObjectInstName() {
		return objectInstName;
	}

	public void setObjectInstName(String objectInstName) {
		this.objectInstName = objectInstName;
	}

	public Object getParent() {
		return parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	public int getHorizontalGap() {
		return horizontalGap;
	}

	public void setHorizontalGap(int horizontalGap) {
		this.horizontalGap = horizontalGap;
	}

	public int getVerticalGap() {
		return verticalGap;
	}

	public void setVerticalGap(int verticalGap) {
		this.verticalGap = verticalGap;
	}

	/**
	 * Writes through setPropertyValue with false as the third argument, whereas the
	 * DisplayFieldInfo version passes true.
	 */
	public void setProperty_VF(String propertyName, Object value) {
		this.setPropertyValue(propertyName, value, false);
	}

}
