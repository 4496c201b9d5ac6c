package jet.va.layout.middleResult.cellContent.graphic;

/**
 * Shape 轮廓的实现
 * 普通轮廓
 * 
 */
public interface Stroke {
	
	/**
	 * 表示轮廓线的宽度
	 * @return 整数，宽度在0-16间
	 */
	public int getWeight();

}
