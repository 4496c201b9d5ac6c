package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.va.base.Template_dataInfoMap;

/**
 * Model of a cube view. Dimensions and measures are placed by name or expression on the row,
 * column, legend or condition edges, and it also holds the dimension, measure and member security
 * filters.
 */
public interface CubeViewModel {

    /**
     * DimensionModel compares a name against this exact, case-sensitive string to set its measure
     * flag. Renaming this constant changes which entries count as measures.
     */
    public static final String MEASURE_Dimension_NAME = "Measure";

    /**
     * These are codes for the int group parameter of addDimensionOnLegendEdge. The overloads
     * without a group parameter take no code at all.
     */
    public static final int ColorGroup = 1;

    public static final int ShapeGroup = 2;

    public static final int SizeGroup = 3;
    /**
     * Add dimension or measure into RowEdge
     * 
     * @param dimensionName the name of dimension or measure
     */
    public void addDimensionOnRowEdge(String dimensionName)
            throws DSException;

    /**
     * Add dimension or measure into RowEdge
     * 
     * @param dimensionName dimenion name
     * @param elements selected elements could be <code>MemberNode</code>(C/S mode) or instance of <code>Member</code>(E/A mode)
     */
    public void addDimensionOnRowEdge(String dimensionName, List elements)
            throws DSException;
    
    /**
     * Add dimension or measure into RowEdge 
     *
     * @param dimensionName dimenion name
     * @param sortinfo dimension sort definition 
     */
    public void addDimensionOnRowEdge(String dimensionName, SortInfo sortinfo) throws DSException;

    /**
     * Add dimension by sort info
     *
     * @param expression
     * @param sortinfo dimension sort definition
     */
    public void addDimensionOnRowEdge(IExpression expression, SortInfo sortinfo) throws DSException;

    /**
     * Add dimension or measure into ColumnEdge
     * 
     * @param dimensionName the name of dimension or measure
     */
    public void addDimensionOnColumnEdge(String dimensionName) throws DSException;
    
    /**
     * Add dimension or measure into ColumnEdge
     * 
     * @param dimensionName dimenion name
     * @param elements selected elements could be <code>MemberNode</code>(C/S mode) or instance of <code>Member</code>(E/A mode)
     */
    public void addDimensionOnColumnEdge(String dimensionName,List elements) throws DSException;
    
    /**
     * Add dimension or measure into ColumnEdge 
     *
     * @param dimensionName dimenion name
     * @param sortinfo dimension sort definition 
     */
    public void addDimensionOnColumnEdge(String dimensionName, SortInfo sortinfo) throws DSException;

    /**
     * Add dimension by sort info
     *
     * @param expression
     * @param sortinfo dimension sort definition
     */
    public void addDimensionOnColumnEdge(IExpression expression, SortInfo sortinfo) throws DSException;

    /**
     * Add filter expresion of dimension members
     * 
     * @param expr expression
     */
    public void setDimensionFilter(IExpression expr) throws DSException;
    
    /**
     * Add filter expresion of measures
     * 
     * @param expr expression
     */
    public void setMeasureFilter(IExpression expr) throws DSException;
    /**
     * Add dimension or measure into Dimension Legend Edge
     * 
     * @param dimensionName dimension or measure name
     */
    public void addDimensionOnLegendEdge(String dimensionName) throws DSException;
    
    /**
     * Add dimension or measure into Dimension Legend Edge
     * @param dimensionName dimension or measure name
     * @param group ColorGroup or ShapeGroup
     * @throws DSException
     */
    public void addDimensionOnLegendEdge(String dimensionName, int group) throws DSException;

    /**
     * Add dimension or measure into Dimension Legend Edge
     * 
     * @param dimensionName dimension or measure name
     * @param elements selected elements could be <code>MemberNode</code>(C/S mode) or instance of <code>Member</code>(E/A mode)
     */
    public void addDimensionOnLegendEdge(String dimensionName, List elements) throws DSException;

    /**
     * Add dimension or measure into Dimension Legend Edge
     * @param dimensionName dimension or measure name
     * @param elements selected elements could be <code>MemberNode</code>(C/S mode) or instance of <code>Member</code>(E/A mode)
     * @param group ColorGroup or ShapeGroup
     * @throws DSException
     */
    public void addDimensionOnLegendEdge(String dimensionName, List elements, int group) throws DSException;

    /**
     * Add dimension or measure into Dimension Legend Edge
     * 
     * @param dimensionName dimension or measure name
     * @param sortinfo dimension sort definition 
     */
    public void addDimensionOnLegendEdge(String dimensionName, SortInfo sortinfo) throws DSException;

    /**
     * Add dimension or measure into Dimension Legend Edge
     * @param dimensionName dimension or measure name
     * @param sortinfo dimension sort definition
     * @param group ColorGroup or ShapeGroup
     * @throws DSException
     */
    public void addDimensionOnLegendEdge(String dimensionName, SortInfo sortinfo, int group) throws DSException;

    /**
     * Add dimension or measure into Dimension Legend Edge
     *
     * @param expression
     * @param sortinfo dimension sort definition
     */
    public void addDimensionOnLegendEdge(IExpression expression, SortInfo sortinfo) throws DSException;

    /**
     * Add dimension or measure into OC filter
     * 
     * @param dimensionName dimension or measure name
     */
    public void addDimensionOnOCFilter(String dimensionName) throws DSException;

    /**
     * Set subtotal flag to show cube data with subtotal
     * 
     * @param subTotal
     */
    public void setSubTotal(boolean subTotal);

    /**
     * Set showScale flag to show scale on measure columns
     *
     * @param showScale
     */
    public void setShowScale(boolean showScale);

    /**
     * Has subtotal in View
     *
     */
    public boolean hasSubtotal();

    /**
     * Has showScale flag in View
     * @return
     */
    public boolean isShowScale();

    /**
     * Get selected dimension and measures in rowedge
     * 
     * @return the list of selected dimensions and measures, an element is an instance of <coe>DimensionModel</code>
     */
    public List getRowEdge();
    
    /**
     * Get selected dimension and measures in columnedge
     * 
     * @return the list of selected dimensions and measures, an element is an instance of <coe>DimensionModel</code>
     */
    public List getColumnEdge();
    
    /**
     * Get selected dimension and measures in legendedge
     * 
     * @return the list of selected dimensions and measures, an element is an instance of <coe>DimensionModel instance</code>
     */
    public List getLegendEdge();
    
  
    /**
     * Get selected dimension and measures in OC filter
     * 
     * @return the list of selected dimensions and measures, its element is an instance of <coe>DimensionModel instance</code>
     */
    public List getConditionEdge();
    
    /**
     * Get dimension filter expression definition
     * 
     * @return an instance of <code>IExpression</code>
     */
    public IExpression getDimensionFilter();

    
    /**
     * Get measure filter expression definition
     * 
     * @return an instance of <code>IExpression</code>
     */
    public IExpression getMeasureFilter();

    /**
     * The used dimensions and measures are returned as String arrays of names. The SC variants
     * below are separate accessors with their own arrays.
     */
    public String[] getUsedDimensions();

    public String[] getUsedMeasures();
    
    public String[] getSCUsedDimensions();

    public String[] getSCUsedMeasures();

    /**
     * This is a raw Map, and this interface fixes neither its key nor its value type.
     */
    public Map getFullValues();
    
    /**
     * This is a setter and getter pair for the template data info table.
     */
    public void setTemplate_DataInfoTable(Template_dataInfoMap tMap);
    public Template_dataInfoMap getTemplate_DataInfoTable();
    
    /**
     * This is a raw HashSet, so any element type can be put into the access deny list.
     */
    public void setAccessDenyList(HashSet hs);
    public HashSet getAccessDenyList();
    
    /**
     * The member security filter is its own property, with accessors apart from the dimension and
     * measure filters.
     */
    public void setMemberSecurityFilter(IExpression expr) throws DSException;
    public IExpression getMemberSecurityFilter();
}
