package jet.rptservice.engine.infocenter;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.query.JQuery;
import jet.reportset.DataSet;
import jet.rptengine.ContainerInfo;
import jet.rptservice.util.Tools;
import jet.util.IntVector;

public class DataContainerNode {
    public static final String ROOT_NODE_NAME = "\u0007Root_DataContainerNode\u0007";
    private DataSet dataSet;
    private DataContainerNode parent;
    private final String containerName;
    private Vector children;
    private JQuery query;
    private ContainerInfo containerInfo;
    private int level;
    private String[] subRptInstNames;
    private HashMap nodeIndexes;
    private Vector mergedSubDcInstNames;
    private Vector usedParamNames;

    public Vector getAllMergedSubDcInstNames() {
        return (Vector)this.mergedSubDcInstNames.clone();
    }

    public void addMergedSubDcInstName(String subDcName) {
        this.mergedSubDcInstNames.add(subDcName);
    }

    public DataContainerNode(String containerName) {
        this.children = new Vector();
        this.query = null;
        this.containerInfo = null;
        this.level = -1;
        this.subRptInstNames = null;
        this.mergedSubDcInstNames = new Vector();
        this.level = 0;
        this.containerName = containerName;
        this.mergedSubDcInstNames.add(containerName);
    }

    public String getContainerName() {
        return this.containerName;
    }

    public void setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    public String getDataSetName() {
        return this.dataSet == null ? null : this.dataSet.getName();
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public DataContainerNode[] getChildren() {
        if (this.children == null) {
            return null;
        } else {
            DataContainerNode[] result = new DataContainerNode[this.children.size()];
            return (DataContainerNode[])this.children.toArray(result);
        }
    }

    public boolean addChildren(DataContainerNode child) {
        child.setLevel(this.level + 1);
        if (this.children == null) {
            this.children = new Vector();
        }

        if (this.contains(child.getContainerName())) {
            return false;
        } else {
            DataContainerNode root = this.root();
            NodeIndex nodeIndex = (NodeIndex)root.nodeIndexes.get(this.containerName);
            int[] parentIndex = nodeIndex == null ? new int[0] : nodeIndex.toArray();
            int[] indexArray = new int[parentIndex.length + 1];
            if (parentIndex.length > 0) {
                System.arraycopy(parentIndex, 0, indexArray, 0, parentIndex.length);
            }

            indexArray[parentIndex.length] = this.children.size();
            nodeIndex = new NodeIndex(indexArray);
            root.nodeIndexes.put(child.getContainerName(), nodeIndex);
            this.children.add(child);
            child.setParent(this);
            return true;
        }
    }

    public void removeChildren(DataContainerNode node) {
        int pos = this.children.indexOf(node);
        this.children.remove(node);
        DataContainerNode root = this.root();
        root.nodeIndexes.remove(node.getContainerName());
        Vector allDescendants = new Vector();
        node.getDescendant(allDescendants);

        for (int i = 0; i < allDescendants.size(); ++i) {
            DataContainerNode descendant = (DataContainerNode) allDescendants.get(i);
            root.nodeIndexes.remove(descendant.getContainerName());
        }

        if (pos >= 0) {
            NodeIndex parentIndex = (NodeIndex)root.nodeIndexes.get(this.containerName);
            int depth = parentIndex == null ? 0 : parentIndex.toArray().length;
            for (int i = pos; i < this.children.size(); ++i) {
                Vector moved = new Vector();
                ((DataContainerNode) this.children.get(i)).getDescendant(moved);
                for (int j = 0; j < moved.size(); ++j) {
                    String name = ((DataContainerNode) moved.get(j)).getContainerName();
                    NodeIndex idx = (NodeIndex)root.nodeIndexes.get(name);
                    if (idx != null) {
                        int[] arr = idx.toArray();
                        if (arr.length > depth) {
                            --arr[depth];
                            root.nodeIndexes.put(name, new NodeIndex(arr));
                        }
                    }
                }
            }
        }

    }

    public void setParent(DataContainerNode parent) {
        this.parent = parent;
    }

    public DataContainerNode getParent() {
        return this.parent;
    }

    public void setQuery(JQuery query) {
        this.query = query;
    }

    public JQuery getQuery() {
        return this.query;
    }

    public void setContainerInfo(ContainerInfo containerInfo) {
        this.containerInfo = containerInfo;
    }

    public ContainerInfo getContainerInfo() {
        return this.containerInfo;
    }

    public void createIndexTable() {
        this.nodeIndexes = new HashMap();
        this.nodeIndexes.put(this.containerName, new NodeIndex(new int[]{0}));
    }

    private DataContainerNode root() {
        DataContainerNode result;
        for (result = this; result.parent != null; result = result.parent) {
        }

        return result;
    }

    public void clear() {
        if (this.children != null) {
            this.children.clear();
            this.children = null;
        }

        this.parent = null;
        this.query = null;
        if (this.containerInfo != null) {
            this.containerInfo.clearMem();
            this.containerInfo = null;
        }

        if (this.nodeIndexes != null) {
            this.nodeIndexes.clear();
            this.nodeIndexes = null;
        }

        this.usedParamNames = null;
    }

    public boolean contains(String containerName) {
        if (this.containerName.equals(containerName)) {
            return true;
        } else if (this.children != null && this.children.size() > 0) {
            for (int i = 0; i < this.children.size(); ++i) {
                DataContainerNode node = (DataContainerNode) this.children.elementAt(i);
                if (node.contains(containerName)) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    public void getDescendant(Vector list) {
        list.addElement(this);
        if (this.children != null && this.children.size() > 0) {
            for (int i = 0; i < this.children.size(); ++i) {
                DataContainerNode node = (DataContainerNode) this.children.elementAt(i);
                node.getDescendant(list);
            }

        }
    }

    public DataContainerNode cloneIt() {
        DataContainerNode result = new DataContainerNode(this.containerName);
        result.setDataSet(this.dataSet);
        result.setParent(this.parent);
        result.setQuery(this.query);
        result.setLevel(this.level);
        result.setSubRptInstNames(this.subRptInstNames);
        result.nodeIndexes = this.nodeIndexes == null ? null : (HashMap) this.nodeIndexes.clone();
        if (this.children != null && this.children.size() > 0) {
            for (int i = 0; i < this.children.size(); ++i) {
                DataContainerNode child = (DataContainerNode) this.children.elementAt(i);
                result.addChildren(child.cloneIt());
            }
        }

        return result;
    }

    public DataContainerNode getNode(String containerName) {
        if (this.containerName.equals(containerName)) {
            return this;
        } else {
            if (this.children != null && this.children.size() > 0) {
                for (int i = 0; i < this.children.size(); ++i) {
                    DataContainerNode node = (DataContainerNode) this.children.elementAt(i);
                    DataContainerNode target = null;
                    if ((target = node.getNode(containerName)) != null) {
                        return target;
                    }
                }
            }

            return null;
        }
    }

    public DataContainerNode findNodeByName(String containerName) {
        DataContainerNode result = this.root();
        DataContainerNode cur = this.root();
        NodeIndex nodeIndex = (NodeIndex)cur.nodeIndexes.get(containerName);
        if (nodeIndex != null) {
            int[] indexArray = nodeIndex.toArray();
            DataContainerNode[] children = new DataContainerNode[]{cur};

            for(int i = 0; i < indexArray.length; ++i) {
                if (children != null && children.length != 0 && indexArray[i] < children.length) {
                    cur = children[indexArray[i]];
                    result = cur;
                    children = cur.getChildren();
                } else {
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "invalid node index, containerName: " + containerName + " indexes: " + Tools.toString(indexArray) + " nodes: " + Tools.toString(children) + " i: " + i);
                    }
                    break;
                }
            }
        }

        return result;
    }

    public void setSubRptInstNames(String[] names) {
        this.subRptInstNames = names;
    }

    public String[] getSubRptInstNames() {
        return this.subRptInstNames;
    }

    private class NodeIndex {
        private IntVector indexes = new IntVector();

        private NodeIndex() {
        }

        private NodeIndex(int[] args) {
            this();
            if (args != null && args.length > 0) {
                for (int i = 0; i < args.length; ++i) {
                    this.indexes.addElement(args[i]);
                }
            }

        }

        private void addIndex(int index) {
            this.indexes.addElement(index);
        }

        private int[] toArray() {
            int[] result = new int[this.indexes.size()];

            for (int i = 0; i < this.indexes.size(); ++i) {
                result[i] = this.indexes.elementAt(i);
            }

            return result;
        }
    }

    public Vector getNoDataSourceParameters() {
        Vector result = new Vector();

        for (Object o : this.children) {
            DataContainerNode child = (DataContainerNode)o;
            Vector node =child.getNoDataSourceParameters();
            for (Object node1 : node) {
                if (!result.contains(node1)) {
                    result.add(node1);
                }
            }
        }

        Vector root = this.getUsedParamNames();
        Vector dp = this.getDataProviderParams();
        for (Object aResult : result) {
            if (!root.contains(aResult)) {
                root.add(aResult);
            }
        }

        for (Object aDp : dp) {
            if (root.contains(aDp)) {
                root.remove(aDp);
            }
        }

        return root;
    }

    public Hashtable getGroupParamInfos() {
        Hashtable result = new Hashtable();
        collectGroupParamInfos(this, result);
        return result;
    }

    private static void collectGroupParamInfos(DataContainerNode node, Hashtable result) {
        node.addGroupParams(result);

        for (Object o : node.children) {
            DataContainerNode child = (DataContainerNode)o;
            collectGroupParamInfos(child, result);
        }

    }

    private void addGroupParams(Hashtable result) {
        if (this.containerInfo != null) {
            String queryName = this.containerInfo.getQueryName();
            Vector groups = this.containerInfo.getGroupParams();
            if (queryName != null && groups != null) {
                for (Object group : groups) {
                    String groupParam = (String) group;
                    Vector queryNames = null;
                    if (result.containsKey(groupParam)) {
                        queryNames = (Vector) result.get(groupParam);
                    } else {
                        queryNames = new Vector();
                        result.put(groupParam, queryNames);
                    }

                    if (!queryNames.contains(queryName)) {
                        queryNames.add(queryName);
                    }
                }
            }

        }
    }

    public Vector getAllUsedParamName() {
        Vector result = new Vector();
        Vector cp = this.getUsedParamNames();
        if (cp != null && !cp.isEmpty()) {
            for (Object aCp : cp) {
                if (!result.contains(aCp)) {
                    result.add(aCp);
                }
            }
        }

        for (Object o : this.children) {
            DataContainerNode dp2 = (DataContainerNode)o;
            Vector up2 = dp2.getAllUsedParamName();
            if (up2 != null && !up2.isEmpty()) {
                for (Object aUp2 : up2) {
                    if (!result.contains(aUp2)) {
                        result.add(aUp2);
                    }
                }
            }
        }

        return result;
    }

    public Vector getUsedParamNames() {
        Vector result = this.containerInfo == null ? this.usedParamNames : this.containerInfo.getAllUsedParamName();
        if (result == null) {
            result = new Vector();
        }

        return result;
    }

    public void setUsedParamNames(Vector usedParamNames) {
        this.usedParamNames = usedParamNames;
    }

    private Vector getDataProviderParams() {
        return this.containerInfo == null ? new Vector() : this.containerInfo.getParamsHasDataProvider();
    }
}
