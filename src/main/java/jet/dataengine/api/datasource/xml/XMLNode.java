package jet.dataengine.api.datasource.xml;

import javax.xml.namespace.QName;

/**
 *This interface is the basic of a serial of other interface, which can be implemented by user.
 *It defines the attribute node and element node.It can be extended by <code>InterNode</code> or other application-defined interfaces.
 *@see InterNode
 */
public interface XMLNode
{

    /**
     * This field defines the default setting is for query metadata. Used with all query properties information.
     */
    int DEFAULT_INT = 0;
    /**
     * This field defines the CUSTOMIZE setting is for query metadata. Used with all query properties information.
     */
    int CUSTOMIZE_INT = 1;
    /**
     * This field defines the setting is invalid of query metadata. Used with pattern int value, defType
     */
    int NONE  = -1;

    /**
     * As interface fields, these strings are implicitly public static final.
     */
    String DEFAULT = "Default";

    String CUSTOMIZE = "Customize";

    String ABSOLUTE = "/";
    String RELATIVE = "//";
    String ATT = "@";
    /**
     * "UTF-8" is a charset every Java platform must support.
     */
    String ENCODING_SCHEMA = "UTF-8";

   /**
    *This method returns the name of the element.
    *@return     the element name.
   */
   String getName();

   /**
    *Obtain the QName of the node.
    * The QName is constituents from namespace and name.So if there is no namespace , the <code>getName</code>  method will be invoked.
    * Otherwise the pair of nameSpace QName will be returned.
    *@return the QName of this node
    */
    QName getQName();

   /**
    *This method returns the type to be used with the xml mapped result object.
    *@return     the types (could be complex or simple).
   */
    String getType();


   /**
    *This method returns the pattern to be used with the xml mapped result object.
    *@return     this should be of valid type. See pattern types for correct type.
   */
     String getPattern();



   /**
    *This method returns the pattern type to be used with the xml mapped result object.
    *@return     this should be of valid type.
    */
    String getPatternType();
   /**
    * Get the pattern int type of the node is pattern.That is used to validate the pattern.
    *@return the pattern int type.
   */
   int getPatternIntType();

    /**
     *This method returns the multi field bool to be used with the xml mapped result object.
     *@return     true or false
     */
     boolean isMulti();

    /**
     *This method returns the array field bool to be used with the xml mapped result object.
     *@return     true or false
     */
     boolean isArray();

    /**
     *This method returns the array delimiter field  to be used with the xml mapped result object.
     *@return     the array delim
     */
     String getArrDelim();

     /**
      * While this returns non-null, XMLDSTool.checkTypeValPatt refuses to set a FixedValue.
      */
     String getDefault();

    /**
     *This method returns the fixed value to be used with the xml mapped result object.
     *@return     the node fixed value
     */
     String getFixed();

    /**
     * Returns the XPath expression of this node.
     * @return XPathExpression .
     */
    String getXPathExpression();
}
