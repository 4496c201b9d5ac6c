/*
 * Defines the button type codes 1 to 7 used for NavItemType and a matching table of labels.
 */
package jet.report.navigation;

public interface NavigationConstant {
	/**
	 * 导航按钮控件 NavItemType 属性取值 下一个
	 */
	public static final int NAVIGATION_NEXT = 1;

	/**
	 * 前进
	 */
	public static final int NAVIGATION_FORWARD = 2;

	/**
	 * 返回一组
	 */
	public static final int NAVIGATION_BACK = 3;

	/**
	 * 前一个
	 */
	public static final int NAVIGATION_PREVIOUS = 4;

	/**
	 * 清除信息
	 */
	public static final int NAVIGATION_CLEAR = 5;

	/**
	 * 最后一个
	 */
	public static final int NAVIGATION_LAST = 6;

	/**
	 * 第一个
	 */
	public static final int NAVIGATION_FIRST = 7;

	/**
	 * Indexed by type code, so NAVIGATION_LAST (6) gives "Last"; slot 0 is empty because no code
	 * is 0.
	 */
	public static final String[] NAVIGATION_TEXTS = { "", "Next", "Forward",
			"Back", "Previous", "Clear", "Last", "First" };
}
