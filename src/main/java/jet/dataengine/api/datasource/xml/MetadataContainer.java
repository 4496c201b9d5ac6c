package jet.dataengine.api.datasource.xml;

import java.util.Map;

import javax.xml.namespace.QName;

import jet.controls.JetContainable;
import jet.dataengine.api.DSException;
import jet.universe.JetUXMLConnection;

/**
 * This interface provides the metadata information of the xml. The xsd type and dtd type, wsdl type will return the children
   elements and attributes information that can be divided to different parts of elements.
 * It is a dynamic container as providing the modified information of the metadata for users based on the original one.
 *These meanings are as follows:<br>
 *Elements:
 *[name: the element name]
 *[type: types that bound to the element]
 *[pattern: the pattern for the element node]
 *[patternType: the type of the date pattern, gregorian date and gregorian time]
 *[default: the default setting for the selected element]
 *[fix: the fixed value of the selected element]
 *[multi: indicate the element is multiple]
 *[arrayFlag: indicate the element is an array]
 *[arrDelim: the array delim of the array]
 *[patternIntType: the int value of a pattern and used to speed up the pattern validate]
 *[editPattern: the edit status of the node's pattern]
 *
 *Tree Nodes:
 *[name: the element name]
 *[type: types that bound to the element]
 *[patternIntType: the int value of a pattern and used to speed up the pattern validate]
 *[editPattern: the edit status of the node's pattern]
 * [sqlType: types that bound to the element node,according to the schema type, then change to sql type]
 * [nodeType: the node type the node is element tree node or attribute tree node]
 * @see InterNode
 */
public interface MetadataContainer extends JetContainable
{
    /**
     * Store the User modified schema source information as a key=>value (name and values) format which is store in the Map. It is set to MetadataContainer
     * @param editFormat the Map contains the all of the modified element information
     */
    void setEditFormat(Map editFormat);

    /**
     * Obtain the User modified schema source information as a key=>value (name and values) format which is isolated from the original one and is stored in the Map.
     * @return  the Map containing all the user modified schema source information
     */
    Map getEditFormat();

    /**
     * Obtain a <code> ElementTreeNode </code> array of modified nodes of the Schema source will be used for illustrating in the GUI.
     * These nodes will be suitable with the SQL Server column types.
     * the object must be <code> ElementTreeNode </code>.
     * @return the <code> ElementTreeNode </code> array of modified nodes of the Schema source will be used for illustrating in the GUI. The node's name is the full path form root for XPath.
     * @see ElementTreeNode
     */
    ElementTreeNode[] getTreeList();

    /**
     * Obtain a vector of all the elements and attributes.
     * @return the ElementNode array of leaf nodes
     */
    ElementNode[] getNodeList();
    /**
     * Obtain the vector of currently used nodes.(This mean , all these nodes will be display in the GUI for user .)
     * @return the cur used node list
     */
    ElementNode[] getCurUsedNodeList();
    /**
     * Obtain a vector of <code> TreeNode </code> nodes which is in lower case, They are used for <code> checkSameness </code> method.
     * @param rootName The name of the root node. If it is null, then return the total elements.
     * @return  a <code> TreeNode </code> array of modified nodes of the Schema source.
     * @throws DSException if an attribute which must be handled, like array or multi, has a type which can not be bound into a sql type.
     */
     TreeNode[] getTreeNodes(String rootName) throws DSException;

     /**
      * Sets the instance source to be used with the xml mapped result object.
      * @param xis The xml instance source holds the xml specified the xml document location.
      */
     void setInstanceSource(XMLInstanceSource xis) throws DSException;

     /**
      * Returns the instance source for xml mapped result object.
      * @return The xml instance source .
      */
     XMLInstanceSource getInstSource() throws DSException;
     /**
      * Returns the xmlSchemasource
      * @return the xmlSchemasource.
      */
     XMLModelSource getSchemaSource();
     /**
      * Returns the root element's qname of the xml schema
      * @return the schema's QName.
      */
     QName getSchemaRootQName();
     /**
      * Returns the URI of the xml schema file
      * @return the schema's URI.
      */
     String getSchemaURI();

     /**
      * Returns an array of node path strings. It is declared to throw DSException, so callers must
      * handle a failure.
      */
     String[] getNeedPattNodePaths() throws DSException;
     /**
      * Set all the property's edit flag of the leaf node
      * @param propName the property name
      * @param pflag 0->modifiable 1->unmodifiable 2->invalid
      * @throws DSException if the flag can not be set
      */
     void setPropertiesEditFlag(String propName, int pflag) throws DSException;

     /**
      * Returns the JetUXMLConnection for this container. Unlike getInstSource, it declares no
      * DSException.
      */
     JetUXMLConnection getXMLConnection();

}
