package jet.va.layout.middleResult.cellContent.geom;

/**
 *KeyAF 任意点的线段的集合组成的线
 */
public interface PolygonLine extends Shape {

	/**
	 * 线段节点
	 * DoublePoint
	 * @return 线段的节点
	 */
	public  java.util.List getLineNodes();
}
