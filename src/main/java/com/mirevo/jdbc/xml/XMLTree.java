/*
 * Loads an XML document and exposes it in two ways: as dotted path names with a tree built from
 * them, and as value vectors fetched for a list of paths. A path is element names joined with dots
 * from the document element down, such as a.b, with attributes appended as element.attribute.
 * parseDocument collects the distinct paths that end in non-blank text or attributes, then
 * buildTree splits them segment by segment into levels of XMLTreeNode. getXMLValue hands the file,
 * a root name and the paths to FetchXMLData; when no root is given, it first widens bare tag names
 * into full paths. A log indent opened in the constructor is closed in parseDocument.
 */
package com.mirevo.jdbc.xml;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.Vector;

import jet.xml.XMLTools;
import jet.xml.model.FetchXMLData;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLTree {
    /**
     * Separator between path segments; childSegment, rootSegment and getNodeFullName all split on
     * it.
     */
    public final static String delimer = ".";
    String xmlFile = null;
    Document doc = null;
    /**
     * Distinct leaf paths in document order, filled by parseDocument and kept for dump.
     */
    private Vector leafNodes = null;
    XMLTreeNode tree = null;
    private static String logName = "XMLTree";

    public XMLTree(String xmlFile) {
        String errMsg = null;
        JRLog.indent(logName);
        try {
            // On IOException both doc and xmlFile stay null, and getXMLValue later returns null.
            doc = XMLTools.getDocument(xmlFile);
            this.xmlFile = xmlFile;
            if (JRLog.isTrace(5))
                JRLog.trace(5, 1, xmlFile);
        } catch (IOException e) {
            errMsg = e.getMessage();
        }
        if (doc == null && JRLog.isError(2))
            JRLog.error(2, 1, errMsg);
    }

    public XMLTreeNode parseDocument() {
        if (doc != null) {
            leafNodes = new Vector(6);
            collectLeafNodes(doc, leafNodes);
            Vector roots = buildTree(leafNodes);
            // No roots leaves tree null, and several top-level names are gathered under a
            // synthetic #document node.
            switch (roots.size()) {
                case 0:
                    break;
                case 1:
                    tree = (XMLTreeNode) roots.elementAt(0);
                    break;
                default:
                    tree = new XMLTreeNode("#document");
                    tree.setChild(roots);
                    break;
            }
        }
        dump();
        JRLog.deIndent(logName);
        return tree;
    }

    /**
     * Depth-first walk that records the attributes of every element and every text node, then
     * recurses into the children in sibling order.
     */
    private void collectLeafNodes(Node node, Vector leafs) {
        switch (node.getNodeType()) {
            case Node.ELEMENT_NODE:
                NamedNodeMap as = node.getAttributes();
                for (int i = 0; i < as.getLength(); i++) {
                    addNodeName(as.item(i), leafs);
                }
                break;
            case Node.TEXT_NODE:
                addNodeName(node, leafs);
                break;
        }
        Node nd = node.getFirstChild();
        while (nd != null) {
            collectLeafNodes(nd, leafs);
            nd = nd.getNextSibling();
        }
    }

    /**
     * Blank or whitespace-only values are skipped, so indentation text adds no path. For text, the
     * path is the full name of the parent element; for an attribute, it is the full name of the
     * owner's parent plus the owner tag and the attribute name. Example: attribute k in <a><c
     * k="v"/></a> yields a.c.k, and text x in <a><b>x</b></a> yields a.b.
     */
    private void addNodeName(Node nd, Vector leafs) {
        String ls = nd.getNodeValue();
        if (ls == null || ls.length() == 0 || ls.trim().length() == 0)
            return;
        String att = null;
        if (nd instanceof Attr) {
            att = ((Attr) nd).getName();
            nd = ((Attr) nd).getOwnerElement();
            att = ((Element) nd).getTagName() + "." + att;
        }
        String name = null;
        Node pnt = nd.getParentNode();
        if (pnt != null)
            if (pnt instanceof Element) {
                name = getNodeFullName(pnt);
                if (att != null)
                    name = name + "." + att;
                if (!leafs.contains(name))
                    leafs.add(name);
            }
    }

    /**
     * Builds the tree one level per loop pass. Distinct first segments become roots, and paths
     * with no dot, such as a bare a, have no root segment. Each pass matches every remaining path
     * against each node of the level, adds the next segment as a child, records the original full
     * path as a leaf on the node, and strips the matched prefix from the working copy. Example:
     * a.b and a.c.k give root a with both paths as leaves and children b and c; c then gets child
     * k and leaf a.c.k.
     */
    private Vector buildTree(Vector leafs) {
        // Working copy whose entries are shortened as levels are consumed, while leafs keeps the
        // full paths.
        Vector fullNames = (Vector) leafs.clone();
        Vector oldVect = new Vector(6);
        Vector levelTree = new Vector(6);
        for (int i = 0; i < fullNames.size(); i++) {
            String name = (String) fullNames.elementAt(i);
            name = rootSegment(name);
            if (name != null) {
                XMLTreeNode curNode = new XMLTreeNode(name);
                if (!curNode.inVector(oldVect)) {
                    oldVect.addElement(curNode);
                }
            }
        }
        // roots keeps the first-level vector because oldVect is later reassigned to a new clone
        // rather than changed in place.
        Vector roots = oldVect;
        while (oldVect.size() > 0) {
            levelTree.clear();
            for (int i = 0; i < oldVect.size(); i++) {
                XMLTreeNode curNode = (XMLTreeNode) oldVect.elementAt(i);
                String lastName = curNode.getName();
                for (int j = 0; j < fullNames.size(); j++) {
                    String fname = (String) fullNames.elementAt(j);
                    String childName = childSegment(fname, lastName);
                    if (childName != null) {
                        XMLTreeNode node = new XMLTreeNode(childName);
                        if (!node.inVector(levelTree)) {
                            levelTree.addElement(node);
                            curNode.addChild(node);
                            node.setParent(curNode);
                        }
                        curNode.addLeaf((String) leafs.elementAt(j));
                        fullNames.setElementAt(fname.substring(lastName.length() + 1), j);
                    }
                }
                XMLTreeNode parent = curNode.getParent();
                if (parent != null)
                    parent.updateChild(curNode);
            }
            // The clone is needed because levelTree is cleared at the top of the next pass;
            // sharing it would empty the level being walked.
            oldVect = (Vector) levelTree.clone();
        }
        return roots;
    }

    /**
     * Returns the segment right after lastName, or null when fullname does not continue with
     * lastName and a dot. Example: "a.c.k" under "a" gives "c".
     */
    private String childSegment(String fullname, String lastName) {
        String childName = null;
        if (fullname.startsWith(lastName + ".")) {
            int end = 0;
            int begin = lastName.length() + delimer.length();
            if ((end = fullname.indexOf(delimer, begin)) > -1)
                childName = fullname.substring(begin, end);
            else
                childName = fullname.substring(begin);
        }
        return childName;
    }

    /**
     * Returns the text before the first dot, or null when the name has none.
     */
    private String rootSegment(String name) {
        String rootName = null;
        int end = 0;
        if ((end = name.indexOf(delimer)) > -1)
            rootName = name.substring(0, end);
        return rootName;
    }

    /**
     * Joins node names up to the document with dots and strips the leading #document. prefix,
     * whose length is begin. A node not attached to a document keeps its top name.
     */
    String getNodeFullName(Node node) {
        String name = node.getNodeName();
        Node nd = node.getParentNode();
        int begin = "#document".length() + delimer.length();
        while (nd != null) {
            String nm = nd.getNodeName();
            name = nm + delimer + name;
            nd = nd.getParentNode();
        }
        if (name.startsWith("#document" + delimer))
            name = name.substring(begin);
        return name;
    }

    public void dump() {
        String fname = xmlFile;
        if (JRLog.isTrace(4))
            JRLog.trace(4, xmlFile);
        if (leafNodes != null)
            if (JRLog.isTrace(5)) {
                JRLog.indent("XML LeafNodes");
                JRLog.trace(5, leafNodes);
                JRLog.deIndent("XML LeafNodes");
            }
        if (tree != null)
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, XMLTreeNode.displayNode(tree));
            }
    }

    /**
     * Returns null if the document failed to load. An empty rootName means the document element is
     * used, and each path is widened from a bare tag to its full dotted path. The returned array
     * is read by index in the same order as vPath.
     */
    Vector[] getXMLValue(String rootName, Vector vPath) {
        if (xmlFile == null) {
            return null;
        }
        if (rootName.length() == 0) {
            rootName = doc.getDocumentElement().getNodeName();
            vPath = convertToFullName(vPath);
        }
        int iSize = vPath.size();

        Vector[] vRet = (Vector[]) FetchXMLData.fetch(xmlFile, rootName, vPath);
        if (JRLog.isAd()) {
            JRLog.print(" get Datas:");
            for (int i = 0; i < vRet.length; i++) {
                JRLog.print(vPath.elementAt(i) + ": " + vRet[i].size() + " " + vRet[i]);
            }
        }
        return vRet;
    }

    /**
     * Each tag name is replaced by the full path of its first occurrence in document order, and a
     * tag that is not found is kept as given. Example: b in <a><b/></a> becomes a.b.
     */
    Vector convertToFullName(Vector vpath) {
        int size = vpath.size();
        String name;
        NodeList nodeList;
        Vector vs = new Vector(size);
        for (int i = 0; i < size; i++) {
            name = (String) vpath.elementAt(i);
            nodeList = doc.getElementsByTagName(name);
            if (nodeList.item(0) != null)
                name = getNodeFullName(nodeList.item(0));
            vs.addElement(name);
        }
        return vs;
    }

}
