package jet.va.layout.middleResult.cellContent;

import java.util.List;

/**
 * 用于在显示时提供结构化的数据
 * 提供显示的文本，图形等
 *
 */
public interface RenderInfoProvider {
	
	/**
	 * 文本对象
	 * TextObj
	 *
	 */

	public List getTextObjs();
	/**
	 * 
	 * @link aggregation
	 * @clientCardinality 1..*
	 * @supplierCardinality 1
	 */
	public List getTextElement();
	/**
	 * 包括基于地图的所有图形
	 * 
	 */
	public List getShapes();
}
