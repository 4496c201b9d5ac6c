/*
 * Builds class-tree nodes for the built-in report classes, in three groups: containers, draws and
 * special fields. allBuildInClass creates the nodes on its first call and keeps them in shared
 * static vectors: 6 containers, then 7 draws, then 12 special fields, 25 in all. hashClassName
 * maps each localized group label to its key array. getBuildType finds a node's group, and
 * changeNode swaps a node for a copy in both its parent and the static vectors.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;
import jet.log.JRLogger;

//This Node is for BuildInClass
public class JetUBuildInClassNode extends JetUClassTreeNode {
 	//Vector for all BuildIn items
	public static Vector vContainers = null,vDraws=null,vSpecialFields=null;
	/**
	 * Stays null until allBuildInClass runs. changeNode relies on all four vectors having been
	 * built.
	 */
	public static Vector vAllBuildIn = null;
	//Names for ShowNodes
	public static final String containersTag=JResource.getMessage("Container");
	public static final String drawsTag=JResource.getMessage("Draw");
	public static final String specialFieldsTag=JResource.getMessage("SpecialField");
	//Keys of ALLClasses
	private static final String strContainers[] =
        {"Text", "Chart", "CrossTab", "Section", "GroupSort","Subreport"};
	private static final String strDraws [] =
        {"Line", "Box", "RoundBox", "Arc", "Oval", "Label", "Image"};
	private static String strSpecialFields[]=new String[]{
            "PrintDate", "PrintTime", "FetchDate", "FetchTime",
            "RecordNumber", "GroupName",
            "GroupNumber", "TotalGroupNumber",
            "PageNumber", "TotalPageNumber","SQLStatement","PageNofM"
    };
	//ALL Classes Map. Keys are the above Names for ShowNode, like "containersTag".
	//Values are just the vectors of the Strings like "strContainers".
	public static Hashtable hashClassName = new Hashtable(3);
	static{
		// Keys are localized messages, so lookups must use the same tags as the constants above.
		hashClassName.put(containersTag,strContainers);
		hashClassName.put(drawsTag,strDraws);
		hashClassName.put(specialFieldsTag,strSpecialFields);
	}

	private static JRLogger logger=JRLogger.getLogger(JetUBuildInClassNode.class.getName());

	public JetUBuildInClassNode(){}
	public JetUBuildInClassNode(String strName,String strDesc){
		super(strName,strDesc);
	}
    public String getPath() {
        return getTempPath();
    }
	/**
	 * A node counts as derived as soon as it has any child.
	 */
	protected boolean getDerived(){
		if(getChildren().size()>0)
			return true;
		return false;
	}
	public String toString(){
		return super.toString();
	}
	//Build one Node-Vector as per the Type (Node or Entity).
	private static Vector buildTypeVector(String typeStrings[]){
		JetUBuildInClassNode node=null;
		String name=null;
		int iSize=typeStrings.length;
		Vector vecNodes=new Vector(iSize);
		for(int i=0;i<iSize;i++){
			name=typeStrings[i];
			// The description is the ClassDesc message filled with the localized name of the
			// class.
			node=
                new JetUBuildInClassNode(name, JResource.getMessage("ClassDesc", JResource.getMessage(name)));
			vecNodes.addElement(node);
		}
		return vecNodes;
	}
	private static void appendVec(Vector vMain,Vector vSub){
		int iSize=vSub.size();
		for(int i=0;i<iSize;i++){
			vMain.addElement(vSub.elementAt(i));
		}
	}
	/**
	 * The null check on vAllBuildIn alone decides whether to build. After the first call, the same
	 * shared vectors are returned, so changeNode's replacements are visible to every caller.
	 */
	static Vector allBuildInClass(){
		if(vAllBuildIn==null){
			vContainers=buildTypeVector(strContainers);
			vDraws=buildTypeVector(strDraws);
			vSpecialFields=buildTypeVector(strSpecialFields);
			vAllBuildIn=new Vector();
			appendVec(vAllBuildIn,vContainers);
			appendVec(vAllBuildIn,vDraws);
			appendVec(vAllBuildIn,vSpecialFields);
		}
		return vAllBuildIn;
	}
	/**
	 * Returns the child it was given instead of the result of the superclass call.
	 */
	public JetObject add(JetObject child,int pos){
		super.add(child,pos);
		return child;
	}
	//replace this node with a copy of the given node, in the parent and in the build-in vectors
	public synchronized JetUBuildInClassNode changeNode(JetUBuildInClassNode node){
		getName();
		// The parent, when present, must be a JetUUserDefinedClassNode.
		JetUUserDefinedClassNode parent=(JetUUserDefinedClassNode)getParent();
        JetUBuildInClassNode newNode=(JetUBuildInClassNode)cloneClass(node);
		if(parent!=null){
			parent.remove(this);
			parent.add(newNode);
		}
		// The index is found by indexOf, so the node is located by equals, and only the first
		// occurrence is replaced.
		int i=-1;
		if(vAllBuildIn!=null)
			i=vAllBuildIn.indexOf(this);
		if(i!=-1)
			vAllBuildIn.setElementAt(newNode,i);
		// A NullPointerException here means the group vectors were never built; it is turned into
		// the same assertion as a node missing from every group.
		try{
			if((i=vContainers.indexOf(this))!=-1)
				vContainers.setElementAt(newNode,i);
			else if((i=vDraws.indexOf(this))!=-1)
				vDraws.setElementAt(newNode,i);
			else if((i=vSpecialFields.indexOf(this))!=-1)
				vSpecialFields.setElementAt(newNode,i);
			else assert false : "Not found the buildIn which changing: "+this;
		}catch(NullPointerException e){
			assert false : "Not found the buildIn which changing: "+this;
		}
		return newNode;
	}
	/**
	 * Checks the groups in order against the node's exact, case-sensitive name. It returns the
	 * group label, or null for a name that is in none of the groups.
	 */
	public String getBuildType(){
		String name=this.getName();
		int i=0;
		while(i<strContainers.length){
			if(name.equals(strContainers[i]))
				return containersTag;
			i++;
		}
		i=0;
		while(i<strDraws.length){
			if(name.equals(strDraws[i]))
				return drawsTag;
			i++;
		}
		i=0;
		while(i<strSpecialFields.length){
			if(name.equals(strSpecialFields[i]))
				return specialFieldsTag;
			i++;
		}
		return null;
	};
    public String getInstancePrefix(){
        return "BuildInClassNode";
    }

    private static final HashMap nameIdx=new HashMap(2);
    static{
        nameIdx.put("Description",new Integer(0));
        nameIdx.put("Name",new Integer(1));
    }
    public HashMap getIndecialMap(){
        return nameIdx;
    }


}
