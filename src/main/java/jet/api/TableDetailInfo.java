package jet.api;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 表的详细信息
 *
 *
 */
public class TableDetailInfo {
	/**
	 * Null when a constructor or the setter gets null; the add, remove, get and clear methods then
	 * throw NullPointerException.
	 */
	private Vector displayInfos;
	private boolean parallel;
	private boolean tileDetail;
	private boolean tileHorizontal;

	/**
	 * 并排显示的控件的长度
	 */
	private double width;

	/**
	 * 并排显示控件的高度
	 */
	private double height;
	
	/**
	 * 其他属性
	 */
	protected Hashtable properties;

	/**
	 * 构造TableDetailInfo实例。<jet.api.TableDetailInfo>
	 * 
	 * @param displayInfos
	 *            详细信息中包含的显示字段数组
	 * @param parallel
	 *            组明细是否并排显示，true为并排显示
	 * @param tileDetailInfo
	 *            组明细是否平铺显示
	 * @param tileHorizontal
	 */
	public TableDetailInfo(Vector displayInfos, boolean parallel,
			boolean tileDetailInfo, boolean tileHorizontal) {
		// Width and height start at 0.0 when not given.
		this(displayInfos, 0.0d, 0.0d, parallel, tileDetailInfo, tileHorizontal);
	}

	/**
	 * 构造TableDetailInfo实例。<jet.api.TableDetailInfo>
	 * 
	 * @param displayInfos
	 *            详细信息中包含的显示字段数组
	 * @param width
	 *            长度
	 * @param height
	 *            高度
	 */
	public TableDetailInfo(Vector displayInfos, double width, double height,
			boolean parallel, boolean tileDetailInfo, boolean tileHorizontal) {
		this.displayInfos = displayInfos;
		this.parallel = parallel;
		this.tileDetail = tileDetailInfo;
		this.tileHorizontal = tileHorizontal;
		this.width = width;
		this.height = height;
	}

	/**
	 * 获取包含的显示字段的名字数组。<jet.api.TableDetailInfo>
	 * 
	 * @return 显示字段的名字数组。
	 */
	public Vector getDisplayInfos() {
		return displayInfos;
	}

	/**
	 * 设置显示字段的名字数组。<jet.api.TableDetailInfo>
	 * 
	 * @param displayInfos
	 *            显示字段名字数组。
	 */
	public void setDisplayInfos(Vector displayInfos) {
		// The Vector is kept by reference, so the add, remove and clear methods below change the
		// caller's Vector too.
		this.displayInfos = displayInfos;
	}

	/**
	 * 添加一个displayInfo到相应的index处
	 * 
	 * @param index
	 * @param displayInfo
	 */
	public void addDisplayInfo(int index, DisplayFieldInfo displayInfo) {
		// index must lie in 0..size, otherwise Vector throws ArrayIndexOutOfBoundsException.
		displayInfos.add(index, displayInfo);
	}

	/**
	 * 添加一个displayinfo到displayInfos最后一个
	 * 
	 * @param displayInfo
	 * @return
	 */
	public boolean addDisplayInfo(DisplayFieldInfo displayInfo) {
		return displayInfos.add(displayInfo);
	}

	/**
	 * 清除displayInfos中的信息
	 */
	public void clearDisplayInfos() {
		this.displayInfos.clear();
	}

	/**
	 * 获取index处的displayInfo
	 * 
	 * @param index
	 * @return
	 */
	public DisplayFieldInfo getDisplayInfo(int index) {
		// Every element must be a DisplayFieldInfo; setDisplayInfos accepts any Vector, and a
		// foreign element fails here with ClassCastException.
		return (DisplayFieldInfo) displayInfos.get(index);
	}

	/**
	 * 删除index处的displayInfo
	 * 
	 * @param index
	 * @return
	 */
	public DisplayFieldInfo removeDisplayInfo(int index) {
		return (DisplayFieldInfo) displayInfos.remove(index);
	}

	/**
	 * 删除displayInfos中相应的DisplayFieldInfo
	 * 
	 * @param displayField
	 * @return
	 */
	public boolean removeDisplayInfo(DisplayFieldInfo displayField) {
		// Removes only the first element equal to displayField; returns false when there is none.
		return displayInfos.remove(displayField);
	}

	/**
	 * 获取是否组明细并排显示。<jet.api.TableDetailInfo>
	 * 
	 * @return true:并排
	 */
	public boolean isParallel() {
		return parallel;
	}

	/**
	 * 设置组明细是否并排显示。<jet.api.TableDetailInfo>
	 * 
	 * @param parallel
	 *            true:并排
	 */
	public void setParallel(boolean parallel) {
		this.parallel = parallel;
	}

	/**
	 * 获取整个控件的长度。<jet.api.TableDetailInfo>
	 * 
	 * @return
	 */
	public double getWidth() {
		return width;
	}

	/**
	 * 设置控件的长度值。<jet.api.TableDetailInfo>
	 * 
	 * @param width
	 */
	public void setWidth(double width) {
		this.width = width;
	}

	/**
	 * 获取控件的高度。<jet.api.TableDetailInfo>
	 * 
	 * @return
	 */
	public double getHeight() {
		return height;
	}

	/**
	 * 设置控件的高度。<jet.api.TableDetailInfo>
	 * 
	 * @param height
	 */
	public void setHeight(double height) {
		this.height = height;
	}

	/**
	 * 组明细是否横向平铺。<jet.api.TableDetailInfo>
	 * 
	 * @return true:组明细横向平铺
	 */
	public boolean isTileHorizontal() {
		return tileHorizontal;
	}

	/**
	 * 设置组明细是否横向平铺。<jet.api.TableDetailInfo>
	 * 
	 * @param tileHorizontal
	 *            true为横向平铺
	 */
	public void setTileHorizontal(boolean tileHorizontal) {
		this.tileHorizontal = tileHorizontal;
	}

	/**
	 * 是否每个组下的数据都按平铺显示。<jet.api.TableDetailInfo>
	 * 
	 * @return true:每个组下的数据都按平铺显示
	 */
	public boolean isTileDetail() {
		return tileDetail;
	}

	/**
	 * 设置每个组下的数据是否都按平铺显示。<jet.api.TableDetailInfo>
	 * 
	 * @param tileDetail
	 *            true:每个组下的数组都按平铺显示
	 */
	public void setTileDetail(boolean tileDetail) {
		this.tileDetail = tileDetail;
	}
	
	/**
	 * 返回其他的一些属性
	 * @return
	 */
	protected Hashtable getProperties() {
		// Null until setProperty is first called.
		return properties;
	}
	
	/**
	 * 为组明细设置其他属性
	 * @param key
	 * @param val
	 */
	public void setProperty(String key, String val) {
		if(properties == null) {
			properties = new Hashtable();
		}
		// Hashtable rejects a null key or value with NullPointerException.
		properties.put(key, val);
	}
}
