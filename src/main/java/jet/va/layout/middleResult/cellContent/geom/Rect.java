package jet.va.layout.middleResult.cellContent.geom;

/**
 * 矩形对象: 用于画指标成面积图
 */
public  interface Rect extends Shape{

}
