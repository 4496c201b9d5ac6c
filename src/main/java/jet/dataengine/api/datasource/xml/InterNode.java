package jet.dataengine.api.datasource.xml;

import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import jet.dataengine.api.DSException;

/**
 *
 *This is the interface which defines the nodes which have information that user can customize.
 *The elements and attributes can implement this interface.
 *@see XMLNode
 */
public interface InterNode extends XMLNode
{

    /**
     * Returns the ElementNode  parent of the current node.
     * @return the ElementNode parent of the current node
     */
     ElementNode getParentElement();


    /**
     * Returns the customize information held in this <code>InterNode</code> implementation. All information below can be return early through the <code>getXXX</code> method
     * such as the following properties:
     * [name: the node name]
     * [type: the node basic type]
     * [pattern: the node pattern information]
     * [patternType: indicate the pattern type]
     * [default: the default value of the nodes]
     * [fixed: the fixed value of the nodes]
     * [multi: indicate if the node can have multiple values]
     * [arrayFlag: indicate if the node is array]
     * [arrDelim: the array delimiter of the values]
     * [patternIntType: if the nodes pattern is wrong,the int type]
     * [editPattern: the edit flag for pattern]
     * @return A <code>Hashtable</code> containing the property and value pair
     */
     Hashtable getProperties();

     /**
      *This method sets the names used with the xml mapped result object.
      *@param name The name.
      */
     void setName(String name);


    /**
     *This method sets the type to be used with the xml mapped result object.
     *@param type The type.
     */
     void setType(String type);

    /**
     *This method sets the pattern to be used with the xml mapped result object.
     *@param the pattern this should be of valid type. See pattern types for correct type.
     */
     void setPattern(String pattern);

    /**
     *This method sets the pattern type to be used with the xml mapped result object.
     *@param the pattern type this should be of valid type.
     *
     */
     void setPatternType(String patternType);

    /**
     *This method sets the multi field bool to be used with the xml mapped result object.
       *The multi value flag indicates if the multiple values will be assigned to the target element node.
     *@param the multi true or false
     */
     void setMulti(boolean multi);

    /**
     *This method sets the array field bool to be used with the xml mapped result object.
     *@param the array true or false
     */
     void setArray(boolean arrayFlag);

    /**
     *This method sets the array delimiter field  to be used with the xml mapped result object.
       *The array delimiter is what char or string will be used to delim the multiple values of the node.
     *@param the array delim
     */
     void setArrDelim(String arrDelim);

    /**
     *This method sets the default value to be used with the xml mapped result object.
     *@param the node default value
     */
     void  setDefault(String value);

    /**
     *This method sets the fixed value to be used with the xml mapped result object.
     *@param the node fixed value
     */
     void  setFixed(String value);

    /**
     * Sets the edit property flag. By setting this flag you can either modify the property value or not.
     *The flag can be following by:
     *EditConstantDef.EDIT. It defines the property value can be modified.
     *EditConstantDef.UNEDIT. It defines the property value can not be modified.
     *EditConstantDef.UNNODE. It defines there is no need to set the property value.
     * @param propName The property name which wants to be set the edit property flag
     * @param flag the edit property flag
     * @throws DSException An exception occurs when the property name is illegal
     */
     void setPropEditFlag(String propName,int flag)  throws DSException;
    /**
     * Adds a PropertyChangeListener, which is notified when a property of the node (e.g. its pattern) changes.
     *@param listener The PropertyChangeListener to be added
    */
    void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Candidate delimiters are space, comma, period, semicolon, exclamation mark, slash, backslash
     * and vertical bar. The backslash is written "\\" because Java string escaping needs two
     * characters for one. As an interface field the array is implicitly public static final, but
     * its elements can still be reassigned by any caller.
     */
    String[] delims = new String[] { " ", ",", ".", ";", "!", "/", "\\", "|" };
}
