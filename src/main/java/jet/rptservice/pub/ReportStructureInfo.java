package jet.rptservice.pub;

import java.util.Vector;

import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.util.ReportTools;

/**
 * Holds the tree of data container structure nodes of a report.
 */
public class ReportStructureInfo {

    public ReportStructureInfo(){
    }

    //root data container structure node.
    protected DataConatinerStructureNode dcStruRootNode = null;

    public void setDCStructureRootNode(DataConatinerStructureNode rootNode){
        dcStruRootNode = rootNode;
    }

    public DataConatinerStructureNode getDCStructureRootNode(){
        return dcStruRootNode;
    }

    public DataConatinerStructureNode addDataContainerStruNode(String parentName, String dcIntName){
        if (parentName == null){
            dcStruRootNode = new DataConatinerStructureNode(dcIntName, null);
            return null;
        }
        DataConatinerStructureNode parent = findNode(dcStruRootNode, parentName);
        if (parent == null) return null;
        DataConatinerStructureNode newNode = new DataConatinerStructureNode(dcIntName, parent);
        parent.addChildren(newNode);
        return newNode;
    }

    private DataConatinerStructureNode findNode(DataConatinerStructureNode node, String name){
        if      (node.getDataContainerInstName().equals(name))
            return node;
        return node.findSubNodeByName(name);
    }

    public String[] getAllDataContainerName(){
        Vector vec = new Vector();
        TreeIterator iter = new TreeIterator(dcStruRootNode, false);
        while(iter.hasMoreElements()){
            DataConatinerStructureNode node = iter.nextElement();
            vec.addElement(node.getDataContainerInstName());
        }
        return (String[])vec.toArray(new String[vec.size()]);
    }

    /************************************************************************************
     *
     * The private class is for tranverse the collection.
     *
     *************************************************************************************/
    private class TreeIterator
    {
        private int position = 0;
        private Vector nodes = null;

        TreeIterator(DataConatinerStructureNode root, boolean a)
        {
            nodes=new Vector();
            initTree(root, a);
        }

        void initTree(DataConatinerStructureNode r, boolean a)
        {
            if(r==null)
                return;
            if(!a)
                nodes.addElement(r);

            DataConatinerStructureNode chs[]=r.getChildren();
            if(chs!=null)
                for(int x=0; x<chs.length; x++)
                    initTree(chs[x], a);

            if(a)
                nodes.addElement(r);
        }

        boolean hasMoreElements()
        {
            return position < nodes.size();
        }

        DataConatinerStructureNode nextElement()
        {
            return (DataConatinerStructureNode)nodes.elementAt(position++);
        }

        void reset()
        {
            position = 0;
        }
    }

    public static DataContainerNode getDataContainerNode(JetRptReport report, ReportStructureInfo structInfo){
        DataConatinerStructureNode root= structInfo.getDCStructureRootNode();
        DataContainerNode dcNode = new DataContainerNode("\u0007" + "Root_DataContainerNode" +"\u0007");
        dcNode.createIndexTable();
        addChildren(dcNode, report, root, 1);
        return dcNode;
    }

    private static void addChildren(DataContainerNode curParentNode, JetRptReport report, DataConatinerStructureNode curStruNode, int level){
        JetObject ydo = report.nameToObject(curStruNode.getDataContainerInstName());
        if (isBoundDataContainer(ydo)){
            String dcName = curStruNode.getDataContainerInstName();
            IDataContainer dcInst = (IDataContainer)report.nameToObject(dcName);
            JetRptDataSet dataSet = (JetRptDataSet)ReportTools.getDataSet((JetRptObject)dcInst);
            DataContainerNode dcNode = new DataContainerNode(dcName);
            dcNode.setDataSet(dataSet);
            dcNode.setLevel(level);
            curParentNode.addChildren(dcNode);
            for (int i=0; i<curStruNode.getChildrenCount(); i++){
                DataConatinerStructureNode childNode = curStruNode.getChildren()[i];
                addChildren(dcNode, report, childNode, level+1);
            }
        }else{
            curParentNode.addMergedSubDcInstName(ydo.getInstName());
            for (int i=0; i<curStruNode.getChildrenCount(); i++){
                DataConatinerStructureNode childNode = curStruNode.getChildren()[i];
                addChildren(curParentNode, report, childNode, level);
            }
        }
    }

    private static boolean isBoundDataContainer(JetObject ydo){
        if ((ydo instanceof IDataContainer) && ObjectLogicFactory.getDataContainerLogic().isBindDataContainer(ydo)){
            return true;
        }
        return false;
    }

    public void removeDataContainerStruNode(String dcIntanceName){
        if (dcStruRootNode == null){
            return;
        }

        DataConatinerStructureNode cur = findNode(dcStruRootNode, dcIntanceName);
        if (cur == null) return;

        TreeIterator iter = new TreeIterator(cur, true);
        while(iter.hasMoreElements()){
            DataConatinerStructureNode node = iter.nextElement();
            DataConatinerStructureNode parent = (DataConatinerStructureNode)node.getParent();
            node.clear();
            if (parent != null)
                parent.removeChildren(node);
        }
        if (cur == dcStruRootNode)
            dcStruRootNode = null;
    }

}
