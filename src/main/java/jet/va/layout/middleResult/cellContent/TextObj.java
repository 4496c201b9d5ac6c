/*
 * Describes placed text: a positioned box that also carries combination data and a list of text
 * elements.
 */
package jet.va.layout.middleResult.cellContent;

import java.util.List;

import jet.va.layout.middleResult.cellContent.geom.GeomElement;

/**
 * 文本对象，存储所有显示的文本
 * 如 坐标轴上坐标的显示。
 */
public interface TextObj extends GeomElement,DataInfo{

	public List getTextElements();
}
