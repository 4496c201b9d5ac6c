/*
 * A placed box for a piece of text, with an int length.
 */
package jet.va.layout.middleResult.cellContent.geom;

public interface TextSegment extends GeomElement {
	/**
	 * 文本片段的长度
	 * @return
	 */
	public int getLength();
}
