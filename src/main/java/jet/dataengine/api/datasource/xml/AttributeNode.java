/*
 * Marks attribute nodes as a kind of InterNode and adds no members of its own.
 */
package jet.dataengine.api.datasource.xml;

public interface AttributeNode extends InterNode{
}
