package jet.rptservice.pub;

import java.util.ArrayList;

import jet.icontrols.QueryInfo;

/**
 * This class is just a data structure, which richly encapsulate information about a reference relationships
 * between a jserver object and its resources,in which includes: <br>
 *    <br>- (String) resource name;
 *    <br>- (int) resource type;
 *    <br>- (QueryInfo) binding report object query info,which keep the reference to the report object which 
 *                      use this resource, maybe a FormulaVar, a RtParameter, a BLNode or a Measure.
 *    <br>- (boolean) pending flag: true until it is reset, which happens once the resource has been initialized;
 *    <br>- (Object) resource info,in which resource object's attribute information were stored;
 *    <br>- (ArrayList) childNodes list,which store the binded resources relied by this ref;
 *   
 */
public class ResourceReferenceNode {
	
	/**
	 * Equality and hashing depend on these type codes: nodes of type 4 and 5 are only ever equal
	 * to themselves.
	 */
	public static final int RES_TYPE_DBFIELD  = 1;
	public static final int RES_TYPE_PARAMETER= 2;
	public static final int RES_TYPE_FORMULA  = 3;
	public static final int RES_TYPE_BLNODE   = 4;
	public static final int RES_TYPE_MEASURE  = 5;
	
	private final String resName;
	private final int resType;
	private final QueryInfo queryInfo;
	private boolean pending;
	private Object resource;
	private ArrayList children;

	public ResourceReferenceNode(String resName,int resType,QueryInfo queryInfo){
		// A new node starts pending; the resource stays null until setResource is called.
		pending = true;
		this.resName = resName;
		this.resType = resType;
		this.queryInfo = queryInfo;
	}
	
	public String getResName(){
		return resName;
	}
	
	public int getResType(){
		return resType;
	}
	
	public QueryInfo getQueryInfo(){
		return queryInfo;
	}
	
	/**
	 * set pending status,only when the jResource has been initialized,this pending flag will be reset
	 * as false;
	 * 
	 * @param pending the new pending status
	 */
	public void setPending(final boolean pending){
		this.pending = pending;
	}
	
	public boolean isPending(){
		return pending;
	}
	
	/**
	 * set a resource reference to this object
	 * 
	 * @param resource the resource object
	 */
	public void setResource(final Object resource){
		this.resource = resource;
	}
	
	/**
	 * if the status of this node is pending, may be the return value is null 
	 * 
	 * @return the resource object
	 */
	public Object getResource(){
		return resource;
	}
	
	/**
	 * add a child node to current node
	 * 
	 * @param child the child node
	 */
	public void addChild(final ResourceReferenceNode child){
		// The list is created on the first add, so a node that never gets a child holds no list.
		if(children == null){
			children = new ArrayList();
		}
		children.add(child);
	}
	
	/**
	 * detect if the input argument parent is a parent node of this node!
	 * @param parent
	 * @return true,means parent is a parent node of this node;false,means parent isn't a parent node of this node!
	 */
	public boolean isChild(final ResourceReferenceNode parent){
		if(parent == null){
			return false;
		}
		// contains() goes through equals, so a parameter, formula or db field node with the same
		// name and type counts as a child even when it is a different instance. A BL node or
		// measure node counts only if it is that exact instance.
		return parent.children != null && parent.children.contains(this);
	}
	
	/**
	 * get all the children of this node,if it hasn't the children,will return the length-0 array.
	 * 
	 * @return the child nodes
	 */
	public ResourceReferenceNode[] getChildren(){
		ResourceReferenceNode[] results = null;
		if(children == null){
			results = new ResourceReferenceNode[0];
		}else{
			// The result is a fresh array, so changing it does not change this node's children.
			results = (ResourceReferenceNode[])children.toArray(new ResourceReferenceNode[0]);
		}
		return results;
	}
	
	public boolean equals(Object obj){
		if(obj == this){
			return true;
		}
		if(!(obj instanceof ResourceReferenceNode)){
			return false;
		}
		ResourceReferenceNode node2 = (ResourceReferenceNode)obj;
		if(resName == null ? node2.resName != null : !resName.equals(node2.resName)){
			return false;
		}
		if(resType != node2.resType){
			return false;
		}
		// Two distinct BL node or measure references never compare equal, even with the same name.
		// Each one stays separate in lists and sets.
		if(resType == RES_TYPE_BLNODE || resType == RES_TYPE_MEASURE){
			return false;
		}
		return true;
	}
	
	public int hashCode(){
		// This uses only name and type, so nodes that are equal always share a hash. A null name
		// with type 3 gives 31 * 0 + 3 = 3.
		return 31 * (resName == null ? 0 : resName.hashCode())+new Integer(resType).hashCode();
	}
}
