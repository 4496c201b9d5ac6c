package jet.va.layoutImpl.middleResultImpl.cellContentImpl.graphicImpl;

import jet.va.layout.middleResult.cellContent.graphic.Fill;

/**
 * 功能：
 * 图元的fill接口的实现类
 */
public class FillImpl
	implements	Fill 
{
}
