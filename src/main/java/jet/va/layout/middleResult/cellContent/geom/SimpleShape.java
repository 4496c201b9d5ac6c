package jet.va.layout.middleResult.cellContent.geom;

/**
 * KeyAF 一些简单的形状
 */
public interface SimpleShape extends  Shape{

	/**
	 * Codes 0 to 9 are the solid or bold forms; adding 10 gives the hollow or thin form, e.g.
	 * diamond 5 becomes 15.
	 */
	public final short TYPE_ARC_SOLID = 0;//实心圆

	public final short TYPE_ARC_HOLLOW = 10;//空心圆

	public final short TYPE_REC_SOLID = 1;//实心方形

	public final short TYPE_REC_HOLLOW = 11;//空心方形

	public final short TYPE_CROSS_BOLD= 2;//粗+

	public final short TYPE_CROSS_THIN = 12;//细+

	public final short TYPE_X_BOLD= 3;//粗X

	public final short TYPE_X_THIN = 13;//细X

	public final short TYPE_PENTACLE_BOLD=4;//雪花

	public final short TYPE_SNOW_THIN = 14;//细雪花

	public final short TYPE_DIAMOND_SOLID = 5;//实心菱形

	public final short TYPE_DIAMOND_HOLLOW = 15;//空心菱形

	public final short TYPE_TRI_UP_SOLID = 6;//实心上三角

	public final short TYPE_TRI_DOWN_SOLID = 7;//实心下三角

	public final short TYPE_TRI_LEFT_SOLID = 8;//实心左三角

	public final short TYPE_TRI_RIGHT_SOLID = 9;//实心右三角

	public final short TYPE_TRI_UP_HOLLOW = 16;//空心上三角

	public final short TYPE_TRI_DOWN_HOLLOW = 17;//空心下三角

	public final short TYPE_TRI_LEFT_HOLLOW = 18;//空心左三角

	public final short TYPE_TRI_RIGHT_HOLLOW = 19;//空心右三角

	/**
	 * Reserved id; its own comment ties it to keeping group ids distinct.
	 */
	public final String ID_SP_ETC = "etc";//防止分组重复的id

	/**
	 * KeyAF 表示不同形状
	 * @return
	 */
	public short getType();

	/**
	 * KeyAF 获取圆心X坐标，如要求准确的坐标，请尽量使用DoublePoint
	 * @return
	 */
	public int getCX();
	/**
	 * KeyAF 获取圆心Y坐标，如要求准确的坐标，请尽量使用DoublePoint
	 * @return
	 */
	public int getCY();

	/**
	 * String id, separate from the int group id below.
	 */
	public String getID();

	public  int getGroupID();

}
