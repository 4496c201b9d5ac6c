/*
 * Represents a category node in the business-logic tree. It is a container whose children are
 * dimensions, measures, detail informations, hierarchies, groups, aggregations and nested
 * categories, told apart only by their integer element type. Add methods hand the node to
 * addChild. Each get method filters the direct children by a type code, and each getAll method
 * also recurses through nested categories. Removing a child by name or display name also strips
 * the removed dimension, or every dimension beneath a removed category, from all hierarchies of
 * the owning business logic. Next and previous sibling links are kept as names and resolved
 * through the parent on each read.
 */
package jet.universe.businesslogic.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetString;
import jet.universe.businesslogic.AggregationInfo;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DTInformation;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.GroupInfo;
import jet.universe.businesslogic.HierarchyContainer;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.HashVector;

/**
 * Implementation of  CategoryInfo
 */
public class Category extends BLContainerImpl implements CategoryInfo {

    /**
     * Sibling links hold the linked node's name rather than a reference, and an empty string means
     * no link. Because of this, each read resolves the name against the parent's children at that
     * moment.
     */
    private  JetString thePreviousNode  = new JetString(this, "PreviousNode", "");
    private  JetString theNextNode  = new JetString(this, "NextNode", "");

    /**
     * Hierarchy container cache. getHierarchyContainer fills it on first use and returns it
     * unchanged on every later call.
     */
    private HierarchyContainer theHierarchies;

    public Category()
    {
        super();
        // Type code 3 marks categories. getCategories and both removal methods find nested
        // categories by this value.
        this.setElementType(3);
    }

    /**
     * addChild rejects a duplicate name with BLDupleNameException. Otherwise the same object that
     * was passed in is returned, and the other add methods follow the same pattern.
     */
    public DimensionInfo addDimension(DimensionInfo dim) throws BLDupleNameException
    {
        addChild(dim);
        return dim;
    }

    public HierarchyContainer getHierarchyContainer(){
        // The children are scanned for type code 15 only on the first call. The loop does not stop
        // at a match, so if several children qualify the last one is kept.
        if( theHierarchies == null ) {
            Vector v = getChildren();
            Iterator iter = v.iterator();
            while( iter.hasNext() ) {
                BLNode node = (BLNode)iter.next();
                if( node.getElementType() == 15) {
                    theHierarchies = (HierarchyContainer)node;
                }
            }
            // With no such child, a container named Hierarchies is created and added. Name
            // exceptions are swallowed, so the new container is cached and returned even if adding
            // it failed.
            if( theHierarchies == null ) {
                theHierarchies = new HierarchyContainerImpl();
                try {
                    theHierarchies.setName("Hierarchies");
                    addChild(theHierarchies);
                }catch(BLDupleNameException e){
                    //ignore
                }catch(BLIlegalNameException e){
                    //ignore
                }
            }
        }
        return theHierarchies;
    }

    public DimensionInfo[] getDimensions()
    {
        BLNode[] tmp = this.getBLChildren();
        // The temporary array is sized for all children, and only its filled prefix is copied into
        // the exact-size result. For example, 5 children of which 2 have type 4 give a 2-element
        // array in child order, and no children give an empty array.
        DimensionInfo[] retTmp = new DimensionInfo[tmp.length];
        int size = 0;
        for(int i=0; i<tmp.length; i++)
        {
            if(tmp[i].getElementType() == 4)
            {
                retTmp[size] = (DimensionInfo)tmp[i];
                size++;
            }
        }
        DimensionInfo[] ret = new DimensionInfo[size];
        System.arraycopy(retTmp,0,ret,0,size);
        return ret;

    }

    public HierarchyInfo[] getHierarchies()
    {
        // Uses the same filter with type code 9 and returns only direct children.
        // getAllHierarchies also walks nested categories.
        BLNode[] tmp = this.getBLChildren();
        HierarchyInfo[] retTmp = new HierarchyInfo[tmp.length];
        int size = 0;
        for(int i=0; i<tmp.length; i++)
        {
            if(tmp[i].getElementType() == 9)
            {
                retTmp[size] = (HierarchyInfo)tmp[i];
                size++;
            }
        }
        HierarchyInfo[] ret = new HierarchyInfo[size];
        System.arraycopy(retTmp,0,ret,0,size);
        return ret;
    }

    public MeasureInfo addMeasure(MeasureInfo mea) throws BLDupleNameException
    {
         addChild(mea);
        return mea;
    }

    public MeasureInfo[] getMeasures()
    {
        // Direct children with type code 5, in child order.
        BLNode[] tmp = this.getBLChildren();
        MeasureInfo[] retTmp = new MeasureInfo[tmp.length];
        int size = 0;
        for(int i=0; i<tmp.length; i++)
        {
            if(tmp[i].getElementType() == 5)
            {
                retTmp[size] = (MeasureInfo)tmp[i];
                size++;
            }
        }
        MeasureInfo[] ret = new MeasureInfo[size];
        System.arraycopy(retTmp,0,ret,0,size);
        return ret;
    }

    public DetailInformation addDetailInformation(DetailInformation detail) throws BLDupleNameException
    {
        addChild(detail);
        return detail;
    }

    public DetailInformation[] getDetailInfos()
    {
        // Direct children with type code 7, in child order.
        BLNode[] tmp = this.getBLChildren();
        DetailInformation[] retTmp = new DetailInformation[tmp.length];
        int size = 0;
        for(int i=0; i<tmp.length; i++)
        {
            if(tmp[i].getElementType() == 7)
            {
                retTmp[size] = (DetailInformation)tmp[i];
                size++;
            }
        }
        DetailInformation[] ret = new DetailInformation[size];
        System.arraycopy(retTmp,0,ret,0,size);
        return ret;
    }

    public CategoryInfo addCategory(CategoryInfo cate) throws BLDupleNameException
    {
        addChild(cate);
        return cate;
    }

    public CategoryInfo[] getCategories()
    {
        // Direct children with type code 3. The getAll methods recurse through exactly these.
        BLNode[] tmp = this.getBLChildren();
        CategoryInfo[] retTmp = new CategoryInfo[tmp.length];
        int size = 0;
        for(int i=0; i<tmp.length; i++)
        {
            if(tmp[i].getElementType() == 3)
            {
                retTmp[size] = (CategoryInfo)tmp[i];
                size++;
            }
        }
        CategoryInfo[] ret = new CategoryInfo[size];
        System.arraycopy(retTmp,0,ret,0,size);
        return ret;
    }

    @Deprecated
    public BLNode removeChildByName(String name){
        // The child's qualified name and, for a category, the qualified names of all dimensions
        // beneath it are read before the superclass removal, while the child is still attached.
        // After a successful removal these names go to removeDimension on every hierarchy of the
        // business logic. Nothing is cleaned when no child matched or no business logic is
        // attached.
        BLNode ret = this.getChildByName(name);
        String qName = ret == null ? null : ret.getBLQualifyName();
        // dimensionNames calls getAllDimensions, so dimensions in deeper nested categories are
        // collected too.
        String[] subQNames = ret != null && ret.getElementType() == 3 ? dimensionNames((CategoryInfo) ret, false) : new String[0];
        ret = super.removeChildByName(name);
        if( ret != null ){
            // qName is used only when the removed child is a dimension. A removed category uses
            // the collected sub-names instead.
            if( ret.getElementType() == 4){
                //found the dimension was deleted;
                JBusinessLogic bl = this.getBusinessLogic();
                if( bl != null ){
                    //remove dimension reference from hierarchies;
                    HierarchyInfo[] hs = bl.getAllHierarchies();
                    for(int i=0; i<hs.length; i++){
                        hs[i].removeDimension(qName);
                    }
                }
            }
            if( ret.getElementType() == 3 ){
                JBusinessLogic bl = this.getBusinessLogic();
                if( bl != null ){
                    //remove dimension reference from hierarchies;
                    HierarchyInfo[] hs = bl.getAllHierarchies();
                    for(int i=0; i<hs.length; i++){
                        for(int k=0; k<subQNames.length; k++){
                            String DiQName = subQNames[k];
                            hs[i].removeDimension(DiQName);
                        }
                    }
                }
            }
        }
        return ret;
    }


    /**
     * Remove the child object by its display name.
     * @param DisplayName The display name of the object to be removed.
     * @return BLNode the removed child.
     */
    public BLNode removeChildByDisplayName(String DisplayName)
    {
        // Mirrors removeChildByName, but matches the child by display name. Hierarchies are then
        // cleaned with qualified display names rather than qualified names.
        BLNode ret = this.getChildByDisplayName(DisplayName);
        String qdName = ret == null ? null : ret.getQualifyDisplayName();
        String[] subQDNames = ret != null && ret.getElementType() == 3 ? dimensionNames((CategoryInfo) ret, true) : new String[0];
        ret = super.removeChildByDisplayName(DisplayName);
        if( ret != null ){
            if( ret.getElementType() == 4){
                //found the dimension was deleted;
                JBusinessLogic bl = this.getBusinessLogic();
                if( bl != null ){
                    //remove dimension reference from hierarchies;
                    HierarchyInfo[] hs = bl.getAllHierarchies();
                    for(int i=0; i<hs.length; i++){
                        hs[i].removeDimension(qdName);
                    }
                }
            }
            if( ret.getElementType() == 3 ){
                JBusinessLogic bl = this.getBusinessLogic();
                if( bl != null ){
                    //remove dimension reference from hierarchies;
                    HierarchyInfo[] hs = bl.getAllHierarchies();
                    for(int i=0; i<hs.length; i++){
                        for(int k=0; k<subQDNames.length; k++){
                            String DiQDName = subQDNames[k];
                            hs[i].removeDimension(DiQDName);
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Returns one name per dimension in cat's whole subtree, in getAllDimensions order. When
     * display is true it uses the qualified display name, otherwise the qualified business-logic
     * name.
     */
    private static String[] dimensionNames(CategoryInfo cat, boolean display)
    {
        DimensionInfo[] dis = cat.getAllDimensions();
        String[] names = new String[dis.length];
        for(int k=0; k<dis.length; k++){
            names[k] = display ? dis[k].getQualifyDisplayName() : dis[k].getBLQualifyName();
        }
        return names;
    }

    /**
     *    Determine if the object could be considered to be similar.
     *    It compares category's display name.
     */
    public boolean isSimilar(BLNode node)
    {
        if (!super.isSimilar(node)) return false;

        // The cast to Category runs only after the superclass check returns true. Beyond that
        // check, categories compare only by display name.
        Category category = (Category) node;

        if (!getDisplayName().equals(category.getDisplayName())) return false;

        return true;
    }

    public String getInstancePrefix()
   {
       return "Category";
   }

    public GroupInfo addGroup(GroupInfo group) throws BLDupleNameException
    {
        addChild(group);
        return group;
    }

    public GroupInfo[] getGroups()
    {
        // Selects direct children whose type code is 4 and casts each one to GroupInfo.
        BLNode[] tmp = this.getBLChildren();
        GroupInfo[] retTmp = new GroupInfo[tmp.length];
        int size = 0;
        for(int i=0; i<tmp.length; i++)
        {
            if(tmp[i].getElementType() == 4)
            {
                retTmp[size] = (GroupInfo)tmp[i];
                size++;
            }
        }
        GroupInfo[] ret = new GroupInfo[size];
        System.arraycopy(retTmp,0,ret,0,size);
        return ret;
    }

    public AggregationInfo addAggregation(AggregationInfo agg) throws BLDupleNameException
    {
        addChild(agg);
        return agg;
    }

    public AggregationInfo[] getAggregations()
    {
        // Selects direct children whose type code is 5 and casts each one to AggregationInfo.
        BLNode[] tmp = this.getBLChildren();
        AggregationInfo[] retTmp = new AggregationInfo[tmp.length];
        int size = 0;
        for(int i=0; i<tmp.length; i++)
        {
            if(tmp[i].getElementType() == 5)
            {
                retTmp[size] = (AggregationInfo)tmp[i];
                size++;
            }
        }
        AggregationInfo[] ret = new AggregationInfo[size];
        System.arraycopy(retTmp,0,ret,0,size);
        return ret;
    }

    public DTInformation addDetail(DTInformation detail) throws BLDupleNameException
    {
        addChild(detail);
        return detail;
    }

    public DTInformation[] getDetails()
    {
        // Selects direct children whose type code is 7 and casts each one to DTInformation.
        BLNode[] tmp = this.getBLChildren();
        DTInformation[] retTmp = new DTInformation[tmp.length];
        int size = 0;
        for(int i=0; i<tmp.length; i++)
        {
            if(tmp[i].getElementType() == 7)
            {
                retTmp[size] = (DTInformation)tmp[i];
                size++;
            }
        }
        DTInformation[] ret = new DTInformation[size];
        System.arraycopy(retTmp,0,ret,0,size);
        return ret;
    }

    /**
     * These static tables are shared by every Category. nameIdx maps four property names to
     * indexes 0 to 3, and grpDesc lists the same four properties under a single group named
     * General.
     */
    private static final HashMap nameIdx = new HashMap(4);
    private static final HashVector grpDesc;
    static
    {
        nameIdx.put("name", new Integer(0));
        nameIdx.put("BLElementType", new Integer(1));
        nameIdx.put("Description", new Integer(2));
        nameIdx.put("DisplayName", new Integer(3));

        grpDesc = new HashVector(1);
        String grpName = null;
        Vector grpItems = null;
        grpName = "General";
        grpItems = new Vector(4);
        grpItems.add("name");
        grpItems.add("BLElementType");
        grpItems.add("Description");
        grpItems.add("DisplayName");
        grpDesc.put(grpName, grpItems);
    }

    public HashMap getIndecialMap()
    {
        // Returns the shared static map itself, so any change made through it is seen by every
        // Category.
        return nameIdx;
    }

    public HashVector getPropGrpsDesc()
    {
        return grpDesc;
    }

    public BLNode getNextNode() {
        String name = theNextNode.get();
        // An empty name means there is no link. Otherwise the sibling is looked up by name in the
        // parent, so a parent must be set.
        return name.length()==0? null: getBLParent().getChildByName(name);
    }

    public BLNode getPreviousNode() {
        String name = thePreviousNode.get();
        return name.length()==0? null: getBLParent().getChildByName(name);
    }

    public void setNextNode(BLNode next) {
        // Only the name is stored, and passing null clears the link.
        theNextNode.set( next==null ? "": next.getName() );
    }

    public void setPreviousNode(BLNode previous) {
        thePreviousNode.set( previous==null ? "": previous.getName() );
    }

    public GroupInfo[] getAllGroups()
    {
        // The category's own groups come first, then each nested category's groups in category
        // order, recursively. The other getAll methods below build their results in the same
        // order.
        List retList = new ArrayList();

        for(GroupInfo gi: this.getGroups()){
            retList.add(gi);
        }
        for(CategoryInfo cat: this.getCategories()){
            for(GroupInfo gi: cat.getAllGroups()){
                retList.add(gi);
            }
        }

        GroupInfo[] ret = new GroupInfo[retList.size()];
        return (GroupInfo[]) retList.toArray(ret);

    }

    public AggregationInfo[] getAllAggregations()
    {
        List retList = new ArrayList();

        for(AggregationInfo agg: this.getAggregations()){
            retList.add(agg);
        }
        for(CategoryInfo cat: this.getCategories()){
            for(AggregationInfo agg: cat.getAllAggregations()){
                retList.add(agg);
            }
        }

        AggregationInfo[] ret = new AggregationInfo[retList.size()];
        return (AggregationInfo[]) retList.toArray(ret);

    }

    public DTInformation[] getAllDetails()
    {
        List  retList = new ArrayList();

        for(DTInformation di: this.getDetails()){
            retList.add(di);
        }
        for(CategoryInfo cat: this.getCategories()){
            for(DTInformation di: cat.getAllDetails()){
                retList.add(di);
            }
        }

        DTInformation[] ret = new DTInformation[retList.size()];
        return (DTInformation[])retList.toArray(ret);

    }

    public HierarchyInfo[] getAllHierarchies()
    {
        List  retList = new ArrayList();

        for(HierarchyInfo h: this.getHierarchies()){
            retList.add(h);
        }
        for(CategoryInfo cat: this.getCategories()){
            for(HierarchyInfo h: cat.getAllHierarchies()){
                retList.add(h);
            }
        }

        HierarchyInfo[] ret = new HierarchyInfo[retList.size()];
        return (HierarchyInfo[])retList.toArray(ret);

    }

    public DimensionInfo[] getAllDimensions()
    {
        List  retList = new ArrayList();

        for(DimensionInfo di: this.getDimensions()){
            retList.add(di);
        }
        for(CategoryInfo cat: this.getCategories()){
            for(DimensionInfo di: cat.getAllDimensions()){
                retList.add(di);
            }
        }

        DimensionInfo[] ret = new DimensionInfo[retList.size()];
        return (DimensionInfo[])retList.toArray(ret);
   }

    public CategoryInfo[] getAllCategories()
    {
        List  retList = new ArrayList();

        // Pre-order walk: each nested category is followed by all of its descendants before the
        // next one. For example, children B (containing C) and D give [B, C, D]. The receiver
        // itself is not included.
        for(CategoryInfo cat: this.getCategories()){
            retList.add(cat);
            for(CategoryInfo ca: cat.getAllCategories()){
                retList.add(ca);
            }
        }

        CategoryInfo[] ret = new CategoryInfo[retList.size()];
        return (CategoryInfo[])retList.toArray(ret);
    }

    public MeasureInfo[] getAllMeasures()
    {
        List  retList = new ArrayList();

        for(MeasureInfo agg: this.getMeasures()){
            retList.add(agg);
        }
        for(CategoryInfo cat: this.getCategories()){
            for(MeasureInfo agg: cat.getAllMeasures()){
                retList.add(agg);
            }
        }

        MeasureInfo[] ret = new MeasureInfo[retList.size()];
        return (MeasureInfo[])retList.toArray(ret);

    }

    public DetailInformation[] getAllDetailInfos()
    {
        List  retList = new ArrayList();

        for(DetailInformation di: this.getDetailInfos()){
            retList.add(di);
        }
        for(CategoryInfo cat: this.getCategories()){
            for(DetailInformation di: cat.getAllDetailInfos()){
                retList.add(di);
            }
        }

        DetailInformation[] ret = new DetailInformation[retList.size()];
        return (DetailInformation[])retList.toArray(ret);

    }

    public HierarchyInfo addHierarchy(HierarchyInfo hi) throws BLDupleNameException
    {
        addChild(hi);
        return hi;
    }

    public HierarchyInfo getHierarchy(String hierarchyName){
        // Searches only direct children, by name, and casts the result to HierarchyInfo.
        return (HierarchyInfo)getChildByName(hierarchyName);
    }

     public HierarchyInfo[] getHierarchies(String dimension)
    {
        // Searches the hierarchies of the whole subtree, not just direct children, and keeps those
        // whose containsDimension accepts the given name. Results keep getAllHierarchies order,
        // compacted the same way as getDimensions.
        HierarchyInfo[] tmp = this.getAllHierarchies();
        HierarchyInfo[] tmpRet = new HierarchyInfo[tmp.length];
        int count = 0;
        for(int i=0; i<tmp.length; i++)
        {
            if(tmp[i].containsDimension(dimension) )
            {
               tmpRet[count] = tmp[i];
               count++;
            }
        }
        HierarchyInfo[] ret = new HierarchyInfo[count];
        System.arraycopy(tmpRet,0,ret,0,count);
       return ret;
    }

   public DataElementInfo[] getAllDataElement()
   {
       // The category's own data elements from getDataElementInfo come first, then those of nested
       // categories, recursively.
       List  retList = new ArrayList();

       for(DataElementInfo dei: this.getDataElementInfo()){
           retList.add(dei);
       }
       for(CategoryInfo cat: this.getCategories()){
           for(DataElementInfo dei: cat.getAllDataElement()){
               retList.add(dei);
           }
       }

       DataElementInfo[] ret = new DataElementInfo[retList.size()];
       return (DataElementInfo[])retList.toArray(ret);

   }

 /**
  * Returns the direct children that are measures, dimensions or detail informations.
  */
 public DataElementInfo[] getDataElementInfo(){
     BLNode[] tmp =  this.getBLChildren();
     DataElementInfo[]  retTmp = new DataElementInfo[tmp.length];
     int size = 0;
     for(int i=0; i<tmp.length; i++){
         // Type codes 5, 4 and 7 are accepted, so any child that getMeasures, getDimensions or
         // getDetailInfos would return is included, in child order.
         if(  tmp[i].getElementType() == 5 ||
             tmp[i].getElementType() == 4 ||
             tmp[i].getElementType() == 7 ) {
            retTmp[size] = (DataElementInfo)tmp[i];
            size++;
        }
     }
     DataElementInfo[] ret = new DataElementInfo[size];
     System.arraycopy(retTmp,0,ret,0,size);
     return ret;
 }

}
