/*
 * Contract for nodes that hold child nodes: children come back as an array and can be looked up or
 * removed by name or display name, and a container can report whether a display name is taken and
 * suggest one.
 */
package jet.universe.businesslogic;

public interface BLContainer extends BLNode {
	public BLNode[] getBLChildren();

	/**
	 * 返回该容器下是否使用了name
	 * 
	 * @param displayName
	 * @return true:已经使用 / false:还没使用
	 */
	public boolean isUsedName(String displayName);
	
	public BLNode getChildByName(String name);
	
	public BLNode getChildByDisplayName(String displayName);

	public BLNode removeChildByName(String name);

	public BLNode removeChildByDisplayName(String displayName);
	
	public boolean isUsedDisplayName(String name);
	
	public String getRecommendedDisplayName(String name);
}
