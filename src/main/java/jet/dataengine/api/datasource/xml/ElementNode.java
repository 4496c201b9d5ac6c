/*
 * Declares an XML element node that exposes its child elements, attributes, an NPKNode, and
 * conflict, reference and simple-field flags.
 */
package jet.dataengine.api.datasource.xml;

/**
 * XML中节点
 *
 */

public interface ElementNode extends InterNode {

	public ElementNode[] getSubElements();
	public AttributeNode[] getAttributes();
	public NPKNode getNPKNode();
	//返回值表明是否节点是冲突的
	public boolean isConflict();
	//是否是引用，如果该节点在node表中存在，则该节点是参照
	public boolean isReference();

	//是否是简单字段
	public boolean isSimple();
}
