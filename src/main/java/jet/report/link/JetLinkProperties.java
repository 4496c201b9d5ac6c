/*
 * Keeps the link settings of one report object as named Jet properties in three optional groups (a
 * normal link, a master-detail link and a conditional link) and converts between those properties
 * and link value objects. Reading goes through toSimpleLinkValue and toConditionalLinkValue, which
 * build value objects from the stored strings and vectors. Writing goes through
 * setSimpleLinkValue, setConditionalLinkValue and setEnableConditionLink, which rewrite the
 * properties and add the properties they set to a caller-supplied list. The target-frame
 * properties are shared by the normal and master-detail groups, so the part written last decides
 * their value. fillIndecialMap lists the same property names with running indices.
 */
package jet.report.link;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetMappingTable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.icontrols.PropValueInfo;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.JetLink;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.SubReportLinks;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectLogic.JetFilterExpressionFactory;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.util.JStringToolKit;

/**
 * Groups not enabled at construction leave their fields null. Each method that reads or writes a
 * group's fields first checks that group's flag, so a disabled group is skipped rather than
 * dereferenced.
 */
public class JetLinkProperties implements LinkableSetAPI
{
    // ------------------------------------------------------------------------
	// Members
	// ------------------------------------------------------------------------
    private boolean normalLinkEnabled = false;
    /**
     * Set only in the constructor. They record which property groups were created and guard every
     * later access to a group's fields.
     */
    private boolean masterDetailEnabled = false;
    private boolean conditionalLinkEnabled = false;
    
    /**
     * Shared by report, URL and master-detail links. The setters write cusTargetFrame only when
     * this frame value is 5; otherwise the custom text keeps its previous value.
     */
    public JetEnumeration   linkURLTargetFrame;
    public JetString        cusTargetFrame;
    
    // normal link
    public JetString        linkCatalog;
	/**
	 * Holds the link type, target file, report names, URL patterns and parameter links that
	 * toNormalLinkValue reads back. Each write replaces it with a new SubReportLinks.
	 */
	public JetLink          link;
	/**
	 * One entry per target container, each a ';'-joined list of component instance names as built
	 * by append.
	 */
	public JetVector        linkTargetCompInst;
	/**
	 * Maps a string key to a list of encoded sub-link strings. Report links use the decimal
	 * position of the matching linkTargetCompInst entry ("0", "1", ...), while content links use
	 * the fixed key "C0", so the two never share a key.
	 */
	public JetMappingTable  linkTargetCompCondi;
	public JetString        linkDefTargetCompInst;
	public JetBoolean       transferStyle;
	/**
	 * The six PropLoc vectors are parallel lists. Entry i of each together describes one property
	 * transmission from a main-report location to a sub-report location, with location types
	 * stored as decimal strings.
	 */
	public JetVector        mainPropLocType;
	public JetVector        subPropLocType;
	public JetVector        mainPropLocOwner;
	public JetVector        subPropLocOwner;
	public JetVector        mainPropLocName;
	public JetVector        subPropLocName;
	public JetNumber		toUrlIENav2Flag;
	
	// master-detail
	public JetString        detailRpt;
	public JetVector        detailTargetCompInst;
	public JetBoolean		sameEnc;
	public JetString        detailJoin;
	public JetString        joinOp;
	public JetColumnName    masterJoin;
	/**
	 * detailCols, ops, masterCols and logics are parallel lists with one entry per master-detail
	 * condition. paraInDetail and paraValInMaster are parallel lists with one entry per parameter.
	 */
	public JetVector        detailCols;
	public JetVector        ops;
	public JetVector        logics;                  //string 
	public JetColumnVector  masterCols;
	public JetVector        paraInDetail;         //string
	public JetColumnVector  paraValInMaster;
	public JetString   		quName;
	public JetString   		blName;
	public JetString   		cFileName;
	public JetString   		contentType;
	public JetBoolean		cFileNameModel;
	public JetBoolean		contentTypeModel;
	
	// conditional link
	public JetBoolean		isSimpleLink;
	/**
	 * References the JetRptConditionalLinkList holding the conditional items. It stays unset until
	 * setConditionalLinkValue first receives a non-null value.
	 */
	public JetQualifyReference conditionLink;
	
	// cache
    private volatile QueryInfo cachedQueryInfo;
    
    // ------------------------------------------------------------------------
	// Constants
	// ------------------------------------------------------------------------
    private final String addTargetComponetInstName = "C0";//used to add targetComponetInstName from query
	
	// ------------------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------------------
	public JetLinkProperties(JetObject owner)
	{
		// Creates all three property groups.
		this(owner, true, true, true);
	}

    /**
     * The conditional group is always created with this constructor.
     */
    public JetLinkProperties(JetObject owner, boolean enableNormalLink, boolean enableMasterDetailLink) {
		this(owner, enableNormalLink, enableMasterDetailLink, true);
	}

	/**
	 * Each group's properties are created only when its flag is true. linkURLTargetFrame and
	 * cusTargetFrame are created in every case, and the frame starts at 0.
	 */
	public JetLinkProperties(JetObject owner, boolean enableNormalLink, boolean enableMasterDetailLink, boolean enableConditionalLink)
	{
        linkURLTargetFrame = new JetEnumeration(owner, "LinkURLTargetFrame", 65);
        linkURLTargetFrame.set(Integer.valueOf(0));

        cusTargetFrame = new JetString(owner, "CusTargetFrame");
        cusTargetFrame.enableAllChangeBys(false);

		if(enableNormalLink)
		{
			normalLinkEnabled = true;

			linkCatalog = new JetString(owner, "LinkCatalog");
			linkCatalog.enableAllChangeBys(false);

			link = new JetLink(owner, "Link");
			link.setTransient(true);
			link.enableAllChangeBys(false);

			linkTargetCompInst = new JetVector(owner, "LinkTargetComponent");
			linkTargetCompInst.enableAllChangeBys(false);

			linkTargetCompCondi = new JetMappingTable(owner, "LinkTargetCompCondition");
			linkTargetCompCondi.enableAllChangeBys(false);

			linkDefTargetCompInst = new JetString(owner, "LinkDefTargetCompInst");
			linkDefTargetCompInst.enableAllChangeBys(false);

			transferStyle = new JetBoolean(owner, "TransferStyle");
			transferStyle.enableAllChangeBys(false);
			//add for query link
			quName = new JetString(owner, "queryName");
			quName.setEnableAutoValue(false);
			blName = new JetString(owner, "blName");
			blName.setEnableAutoValue(false);
			
			cFileName = new JetString(owner, "CreatedFileName");
			cFileName.enableAllChangeBys(false);
			contentType = new JetString(owner, "ContentType");
			contentType.enableAllChangeBys(false);
			cFileNameModel = new JetBoolean(owner, "CreatedFileNameModel", false);
			cFileNameModel.enableAllChangeBys(false);
			contentTypeModel = new JetBoolean(owner, "ContentTypeModel", false);
			contentTypeModel.enableAllChangeBys(false);

			mainPropLocType = new JetVector(owner, "PropLocTypeInMain");
			mainPropLocType.enableAllChangeBys(false);

			subPropLocType = new JetVector(owner, "PropLocTypeInSub");
			subPropLocType.enableAllChangeBys(false);

            mainPropLocOwner = new JetVector(owner, "PropLocOwnerInMain");
            mainPropLocOwner.enableAllChangeBys(false);

            subPropLocOwner = new JetVector(owner, "PropLocOwnerInSub");
            subPropLocOwner.enableAllChangeBys(false);

			mainPropLocName = new JetVector(owner, "PropLocNameInMain");
			mainPropLocName.enableAllChangeBys(false);

			subPropLocName = new JetVector(owner, "PropLocNameInSub");
			subPropLocName.enableAllChangeBys(false);
			
			toUrlIENav2Flag = new JetNumber(owner, "LinkToURLIENav", 0);
			toUrlIENav2Flag.enableAllChangeBys(false);
			toUrlIENav2Flag.setTransient(true);
		}

		if(enableMasterDetailLink)
		{
			masterDetailEnabled = true;

			detailRpt = new JetString(owner, "DetailReport");
			detailRpt.enableAllChangeBys(false);
			detailRpt.setEditorType(JetString.DETAIL_REPORT_EDITOR);

			// Defaults to true, the same value assembleRptName writes when the master-detail part
			// is reset.
			sameEnc = new JetBoolean(owner, "SameEncode", true);
			sameEnc.enableAllChangeBys(false);

			detailTargetCompInst = new JetVector(owner, "DetailTargetComponent");
			detailTargetCompInst.enableAllChangeBys(false);

			detailJoin = new JetString(owner, "DetailJoin");
			detailJoin.enableAllChangeBys(false);

			joinOp = new JetString(owner, "JoinOP");
			joinOp.enableAllChangeBys(false);

			masterJoin = new JetColumnName(owner, "MasterJoin");
			masterJoin.enableAllChangeBys(false);

			detailCols = new JetVector(owner, "DetailCols");
			detailCols.enableAllChangeBys(false);

			ops = new JetVector(owner, "Operators");
			ops.enableAllChangeBys(false);

			masterCols = new JetColumnVector(owner, "MasterCols");
			masterCols.enableAllChangeBys(false);

			logics = new JetVector(owner, "Logics");
			logics.enableAllChangeBys(false);

			paraInDetail = new JetVector(owner, "ParaInDetail");
			paraInDetail.enableAllChangeBys(false);

			paraValInMaster = new JetColumnVector(owner, "ParaValueInMaster");
			paraValInMaster.enableAllChangeBys(false);
		}

		if(enableConditionalLink)
		{
            conditionalLinkEnabled = true;

            // Defaults to true, so a new object reports the conditional link as inactive through
            // isEnableConditionalLink.
            isSimpleLink = new JetBoolean(owner, "IsSimpleLink", true);
            isSimpleLink.enableAllChangeBys(false);

            conditionLink = new JetQualifyReference(owner, "ConditionalLink");
		}
	}

	// ------------------------------------------------------------------------
	// Methods
	// ------------------------------------------------------------------------	
	/**
     * Gets a named index indicating a property is added into HashMap.
     */
	public static int fillIndecialMap(HashMap indexMap)
    {
        // Adds the names of all three groups.
        return fillIndecialMap(true, true, indexMap);
    }

    public static int fillIndecialMap(boolean addNormalLink, boolean addMasterDetailLink, HashMap indexMap)
    {
        return fillIndecialMap(addNormalLink, addMasterDetailLink, true, indexMap);
    }

    /**
     * Appends every property name of the chosen groups with consecutive indices, starting at the
     * map's current size and using the names the constructor gives the properties. The returned
     * size equals the next free index only when no name was already present: a repeated name is
     * overwritten with a new index but does not grow the map. Example: an empty map with all
     * groups on gets indices 0 to 34 (2 shared, 19 normal, 12 master-detail, 2 conditional) and 35
     * is returned.
     */
    public static int fillIndecialMap(boolean addNormalLink, boolean addMasterDetailLink, boolean addConditionalLink, HashMap indexMap)
    {
        int serIndex = indexMap.size();
        indexMap.put("LinkURLTargetFrame", serIndex++);
        indexMap.put("CusTargetFrame", serIndex++);

        if(addNormalLink)
        {
            indexMap.put("LinkCatalog", serIndex++);
            indexMap.put("Link", serIndex++);
            indexMap.put("LinkTargetComponent", serIndex++);
            indexMap.put("LinkTargetCompCondition", serIndex++);
            indexMap.put("LinkDefTargetCompInst", serIndex++);
            indexMap.put("TransferStyle", serIndex++);
            //add for query link
            indexMap.put("queryName", serIndex++);
            indexMap.put("blName", serIndex++);
            indexMap.put("CreatedFileName", serIndex++);
            indexMap.put("CreatedFileNameModel", serIndex++);
            indexMap.put("ContentType", serIndex++);
            indexMap.put("ContentTypeModel", serIndex++);

            indexMap.put("PropLocTypeInMain", serIndex++);
            indexMap.put("PropLocTypeInSub", serIndex++);
            indexMap.put("PropLocOwnerInMain", serIndex++);
            indexMap.put("PropLocOwnerInSub", serIndex++);
            indexMap.put("PropLocNameInMain", serIndex++);
            indexMap.put("PropLocNameInSub", serIndex++);
            indexMap.put("LinkToURLIENav", serIndex++);
        }

        if(addMasterDetailLink)
        {
            indexMap.put("DetailReport", serIndex++);
            indexMap.put("SameEncode", serIndex++);
            indexMap.put("DetailTargetComponent", serIndex++);
            indexMap.put("DetailJoin", serIndex++);
            indexMap.put("JoinOP", serIndex++);
            indexMap.put("MasterJoin", serIndex++);
            indexMap.put("DetailCols", serIndex++);
            indexMap.put("Operators", serIndex++);
            indexMap.put("MasterCols", serIndex++);
            indexMap.put("Logics", serIndex++);
            indexMap.put("ParaInDetail", serIndex++);
            indexMap.put("ParaValueInMaster", serIndex++);
        }

        if(addConditionalLink)
        {
            indexMap.put("IsSimpleLink", serIndex++);
            indexMap.put("ConditionalLink", serIndex++);
        }

        return indexMap.size();
    }
	
    /**
     * gets a value indicating whether the normal-link is enabled
     */
    public boolean isSupportNormalLink()
    {
    	return normalLinkEnabled;
    }
    
    /**
     * gets a value indicating whether the master-detail link is enabled
     */
    public boolean isSupportMasterDetailLink()
    {
    	return masterDetailEnabled;
    }
    
    /**
     * gets a value indicating whether the conditional link is enabled
     */
    public boolean isSupportConditionalLink()
    {
    	return conditionalLinkEnabled;
    }

    /**
     * gets a value indicating whether the conditioal link is actullay enabled, which is based on
     * whether the conditional link is enabled, and the simple-link value is set to false
     *
     * @return true if the conditional link is enabled and simple-link is set to false; false otherwise
     */
    public boolean isEnableConditionalLink()
    {
        // True only when the conditional group exists and IsSimpleLink is false. IsSimpleLink
        // starts as true, so this is false until setEnableConditionLink(true, ...) is called.
        if(conditionalLinkEnabled)
        {
            return !isSimpleLink.booleanValue();
        }
        else
        {
            return false;
        }
    }

    /**
     * gets an instance of ConditionalLinkValue which represents link values in this object
     *
     * @return an instance of ConditionalLinkValue, or null if the conditional link is not supported
     * @see ConditionalLinkValue
     */
    public ConditionalLinkValue toConditionalLinkValue()
    {
        // Returns the referenced list object itself, which is null when no conditional value has
        // been written. The referenced object must be a JetRptConditionalLinkList for the cast to
        // succeed.
        if(conditionalLinkEnabled)
        {
            return (JetRptConditionalLinkList)conditionLink.getObject();
        }
        else
        {
            return null;
        }
    }

    /**
     * gets an instance of SimpleLinkValue which represents the normal and master-detail link values in this object
     *
     * @return an instance of SimpleLinkValue, or null if neither link value is available
     * @see SimpleLinkValue
     */
    public SimpleLinkValue toSimpleLinkValue()
    {
        // Returns null when neither group exists or both parts are empty. Otherwise one of the two
        // parts may still be null inside the returned value.
        if(!(masterDetailEnabled || normalLinkEnabled))
        {
            return null;
        }
        NormalLinkValue nlv = toNormalLinkValue();
        MasterDetailLinkValue mdlv = toMasterDetailLinkValue();

        if(nlv == null && mdlv == null)
        {
            return null;
        }

        return new SimpleLinkValue(nlv, mdlv);
    }

    /**
     * Builds the value object that matches the stored link type. Type 6 gives a ToContentValue, 0
     * and 2 a ToReportValue, 1 a ToURLValue with target frame and IE navigation, and 3 a
     * ToURLValue with patterns only. An empty link, type -1 or any other type yields null.
     */
    private NormalLinkValue toNormalLinkValue()
    {
        if(!normalLinkEnabled)
        {
            return null;
        }

        if(link.isEmpty())
        {
            return null;
        }
        NormalLinkValue result = null;

        int linkType = link.getLinkType();
        if(linkType == -1)
        {
            return null;
        }
        switch (linkType)
        {
        case 6:
        {
        	// The query info comes from the cache or from the data set bound to the link's parent.
        	// Without it no content link value can be formed.
        	QueryInfo baseInfo = this.resolveQueryInfo(link.getParent());
        	if(baseInfo==null){
        		return null;
        	}
        	
        	// Only catalog, data source and resource type come from the bound query. The query
        	// names are the ones stored in quName and blName.
        	QueryInfoImpl info = new QueryInfoImpl(
        			baseInfo.getCatalogName(), 
        			baseInfo.getDatasourceName(), 
        			quName.get(), 
        			blName.get(), 
        			baseInfo.getDataResoureType()
        			);
        	PropValueInfo cFnvi ,ctvi;
        	// When a model flag is set, the stored text is wrapped by
        	// createOtherQueryResourceValueInfo together with the target query info; otherwise the
        	// property's current value is used as is. The flag is set on write when the value type
        	// is -3.
        	if(cFileNameModel.booleanValue()){
        		cFnvi = JPropValueInfoImpl.createOtherQueryResourceValueInfo(cFileName.get(), info);
        	}else{
        		cFnvi = cFileName.getCurrentValue();
        	}
        	if(contentTypeModel.booleanValue()){
        		ctvi = JPropValueInfoImpl.createOtherQueryResourceValueInfo(contentType.get(), info);
        	}else{
        		ctvi = contentType.getCurrentValue();
        	}
            ToContentValue tcv = new ToContentValue(info, cFnvi, ctvi, link.getFileName());            
            // Content-link conditions are stored under the single "C0" key rather than per
            // container. Each non-blank string is decoded into one JetRptSubLink and blank entries
            // are skipped. With no entry or an empty list, no target conditions are set on the
            // value.
            List compInst = (List)(linkTargetCompCondi.getMappingHash().get(addTargetComponetInstName));
	        if(compInst == null || compInst.size() <= 0) {
	        	//do nothing
	        } else {
	        	Iterator it = compInst.listIterator();
				List targetConditions = new Vector();
				while(it.hasNext()){
					String str = (String) it.next();
					if(str == null || str.trim().length() == 0){
						continue;
					}
					JetRptSubLink link = new JetRptSubLink();
					link.setEditable();
					link.decodeFromString(str);
					targetConditions.add(link);;
				}
				tcv.setTargetConditions(targetConditions);
	        }
            tcv.setParameterLinks(link.getParamLinks());
            result = tcv;
            break;
        }
        case 0:
        case 2:
        {
            // For types 0 and 2, report names come from the link. Target conditions are rebuilt by
            // pairing each linkTargetCompInst entry with the condition list stored under its
            // index.
            String rptFile = link.getFileName();
            String instName = link.getRptInstName();
            String viewName = link.getRptViewName();
            result = new ToReportValue(linkType, rptFile, instName, viewName);
            List tcs = linkTargetCompInst.get();
            Map conditionMap = linkTargetCompCondi.getMappingHash();
            List conditions = toSubLinkContainers(tcs, conditionMap);
            ((ToReportValue)result).setTargetConditions(linkDefTargetCompInst.get(), conditions);
            ((ToReportValue)result).setParameterLinks(link.getParamLinks());
            ((ToReportValue)result).setTrasferStyle(transferStyle.booleanValue());

            int frame = linkURLTargetFrame.intValue();
            String cusFrame = cusTargetFrame.get();
            ((ToReportValue)result).setTargetFrame(frame, cusFrame);

            Vector mainPropLocTypes = mainPropLocType.get();
            // The number of transmissions is taken from mainPropLocType alone, so the other five
            // vectors must hold at least as many entries, and each type entry must parse as an
            // int. Example: types ["1","3"], with two entries in every other vector, give two
            // TransmitItems, item 0 built from entry 0 of each vector.
            int typeSize = mainPropLocTypes.size();
            if(typeSize > 0) {

                Vector subPropLocTypes = subPropLocType.get();

                Vector mainPropLocOwners = mainPropLocOwner.get();
                Vector subPropLocOwners = subPropLocOwner.get();

                Vector mainPropLocNames = mainPropLocName.get();
                Vector subPropLocNames = subPropLocName.get();
                List transmissionList = new Vector(typeSize);
                for(int i = 0; i < typeSize; i++) {

                    int mpLocType = Integer.parseInt((String)mainPropLocTypes.elementAt(i));
                    int spLocType = Integer.parseInt((String)subPropLocTypes.elementAt(i));

                    String mpLocOwner = (String)mainPropLocOwners.elementAt(i);
                    String spLocOwner = (String)subPropLocOwners.elementAt(i);

                    String mpLocName = (String)mainPropLocNames.elementAt(i);
                    String spLocName = (String)subPropLocNames.elementAt(i);

                    ToReportValue.PropLocation source = new ToReportValue.PropLocation(mpLocType, mpLocOwner, mpLocName);
                     ToReportValue.PropLocation target = new ToReportValue.PropLocation(spLocType, spLocOwner, spLocName);
                    TransmitItem item = new TransmitItem(source, target);
                    transmissionList.add(item);
                }

                ((ToReportValue)result).setPropTransmission(transmissionList);
            }

            break;
        }
        case 1:
        {
            // Type 1 also carries the target frame and the IE navigation flag.
            List urlPattern = link.getURLPatternList();
            result = new ToURLValue(urlPattern, linkURLTargetFrame.intValue(), cusTargetFrame.get());
            ((ToURLValue)result).setIENavigation(toUrlIENav2Flag.intValue());
            break;
        }
        case 3:
        {
            // Type 3 keeps only the URL patterns; the frame and IE flag are not read.
            List urlPattern = link.getURLPatternList();
            result = new ToURLValue(urlPattern);
            break;
        }
        default:
            break;
        }
        return result;
    }
    
    /**
     * Returns the cached query info when present. Otherwise it looks the info up through the data
     * container bound to the given object and that container's used data set. A null result is
     * stored, but since it is null it is looked up again on the next call. The cache is also
     * filled directly when a content link is written.
     */
    private QueryInfo resolveQueryInfo(JetObject linkParent){
    	if(cachedQueryInfo!=null){
    		return cachedQueryInfo;
    	}
    
    	IDataContainer dc = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(linkParent);
        JetRptDataSet dataSet =  dc==null? null :(JetRptDataSet)ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc);
        cachedQueryInfo = dataSet==null? null:dataSet.getQueryInfo();

    	
        return cachedQueryInfo;
    }

    /**
     * Inverse of append. Each compInsts entry is split on ';' into one container's target instance
     * names, and the condition list under String.valueOf(i) becomes its sub-links, skipping blank
     * strings. Example: compInsts ["A;B","C"] with conditions {"1": [s]} give a container for A
     * and B with no sub-links and a container for C holding the sub-link decoded from s. Null or
     * empty input gives an empty list.
     */
    private List toSubLinkContainers(List compInsts, Map conditions)
    {
        List result = new Vector();
        if (compInsts == null || compInsts.isEmpty())
        {
            return result;
        }
        else
        {
            int size = compInsts.size();
            for (int i = 0; i < size; i++)
            {
                JetRptSubLinkContainer container = new JetRptSubLinkContainer();
                container.setEditable();

                String str = (String)compInsts.get(i);
                String[] names = JStringToolKit.splitString(str, ";");
                for(int j = 0; j < names.length; j++) {
                    container.addTargetComponetInstName(names[j]);
                }
                List subStrings = (List)conditions.get(String.valueOf(i));
                if (subStrings != null)
                {
                    Iterator it = subStrings.listIterator();
					while(it.hasNext()){
						String sub = (String) it.next();
						if(sub == null || sub.trim().length() == 0){
							continue;
						}
						JetRptSubLink subLink = new JetRptSubLink();
						subLink.setEditable();
						subLink.decodeFromString(sub);
						container.add(subLink);
					}
                }
                result.add(container);
            }
            return result;
        }
    }

    /**
     * Returns null when the group is missing or DetailReport is blank. Otherwise it splits the
     * stored name with OldLinkFuncUtil.parseRptName and passes the first three entries to
     * setDetailReport, the reverse of what assembleRptName stores.
     */
    private MasterDetailLinkValue toMasterDetailLinkValue()
    {
        if(!masterDetailEnabled)
        {
            return null;
        }

        if(detailRpt.get().trim().isEmpty())
        {
            return null;
        }
        String[] names = OldLinkFuncUtil.parseRptName(detailRpt.get());

        MasterDetailLinkValue result = new MasterDetailLinkValue();
        result.setDetailReport(names[0], names[1], names[2]);
        result.setTargetCompInstNames(detailTargetCompInst.get());
        MasterDetailLinkValue.Join join = new MasterDetailLinkValue.Join(masterJoin.get(), joinOp.get(), detailJoin.get());
        result.setJoin(join);

        List detCols = masterCols.get();
        List optimes = ops.get();
        List mastCols = detailCols.get();
        List logicList = logics.get();
        // Conditions are cut to the shortest of the four lists, and the last one always gets the
        // logic "END" whatever logic was stored. Example: three entries in each list give
        // conditions 0 and 1 with their stored logics and condition 2 with "END". If logics held
        // only two entries, size would be 2 and the third entries of the other lists would be
        // dropped.
        int size = Math.min(Math.min(Math.min(detCols.size(), optimes.size()), mastCols.size()),
                            logicList.size());
        if(size > 0)
        {
            List conditions = new Vector(size);
            for(int i = 0; i < size - 1; i++)
            {
                MasterDetailLinkValue.Condition condition = new MasterDetailLinkValue.Condition((String)detCols.get(i), (String)optimes.get(i),
                                                    (String)mastCols.get(i), (String)logicList.get(i));
                conditions.add(condition);
            }
            if(size >= 1)
            {
                // the last condition closes the chain
                MasterDetailLinkValue.Condition condition = new MasterDetailLinkValue.Condition((String)detCols.get(size - 1),
                                                    (String)optimes.get(size - 1),
                                                    (String)mastCols.get(size - 1),
                                                    "END");
                conditions.add(condition);
            }
            result.setConditions(conditions);
        }

        List parasInDetail = paraValInMaster.get();
        List parasInMaster = paraInDetail.get();
        // Parameters are paired by position up to the length of the shorter list.
        int pSize = Math.min(parasInDetail.size(), parasInMaster.size());
        if(pSize > 0)
        {
            List rptParas = new Vector(pSize);
            for(int i = 0; i < pSize; i++)
            {
                MasterDetailLinkValue.Parameter para = new MasterDetailLinkValue.Parameter((String)parasInDetail.get(i),
                                               (String)parasInMaster.get(i));
                rptParas.add(para);
            }
            result.setParameters(rptParas);
        }

        result.setIsSameEncode(sameEnc.booleanValue());
        int frame = linkURLTargetFrame.intValue();
        String cusF = cusTargetFrame.get();
        result.setTargetFrame(frame, cusF);
        return result;
    }
    
    /**
     * Conditional mode takes precedence: when the conditional group exists and IsSimpleLink is
     * false, only the conditional list is checked. Otherwise the object is empty when every
     * enabled simple part is empty, with a blank DetailReport counting as empty. With no group
     * enabled the result is always true.
     */
    public boolean isLinkValueEmpty(){
    	if(conditionalLinkEnabled && !isSimpleLink.booleanValue()){
    		JetRptConditionalLinkList cclv = (JetRptConditionalLinkList)conditionLink.getObject();
    		return cclv ==null || cclv.isEmpty();
    	}else if(normalLinkEnabled&&masterDetailEnabled){
    		return link.isEmpty() &&detailRpt.get().trim().isEmpty();
    	}else if(normalLinkEnabled){
    		return link.isEmpty();
    	}else if(masterDetailEnabled){
    		return detailRpt.get().trim().isEmpty();
    	}
    	return true;
    }

    /**
     * sets values which is stored in a simple-link value
     *
     * @param slv the simple-link value store the values to be set
     * @param isTransient a value indicating whether the properties are reset when the corresponding value is missing
     * @param attrs 
     */
	@Override
	public void setSimpleLinkValue(SimpleLinkValue slv, boolean isTransient, List attrs)
    {
        // A null attrs is replaced with a local list so the helpers can always add to it. The
        // properties are still changed, but the caller does not see which ones.
        if(attrs == null)
        {
            attrs = new Vector();
        }
        if(slv != null)
        {
            NormalLinkValue nlv = slv.getNormalLinkValue();
            if(nlv != null)
            {
                addTargetComponetInstName(nlv, attrs);
            }
            else
            {
            	// With isTransient, a missing part is reset to its defaults; without it, that
            	// part's properties are left as they are.
            	if(isTransient){
            		addTargetComponetInstName(null, attrs);
            	}
            }

            MasterDetailLinkValue mdlv = slv.getMasterDetailLinkValue();
            if(mdlv != null)
            {
                assembleRptName(mdlv, attrs);
            }
            else
            {
            	if(isTransient){
            		assembleRptName(null, attrs);
            	}
            }
        }
        else
        {
        	// A null value resets both parts only when isTransient is set; otherwise nothing
        	// changes.
        	if(isTransient){
        		addTargetComponetInstName(null, attrs);
        		assembleRptName(null, attrs);
        	}
        }
    }

    /**
     * Writes a normal link value into the properties. A null value maps to type -1 and falls to
     * the default branch, which stores an empty link and clears the target containers, conditions,
     * default target instance and transfer style. Every branch ends by writing link,
     * linkTargetCompInst, linkTargetCompCondi, linkDefTargetCompInst and transferStyle and adding
     * them to attrs. Branch-specific properties are added only in their own branch.
     */
    private void addTargetComponetInstName(NormalLinkValue nlv, List attrs)
    {
        if(!normalLinkEnabled)
        {
            return;
        }
        int linkType = (nlv == null ? -1 : nlv.getNormalLinkType());
        SubReportLinks reportLinks = new SubReportLinks(link, linkType);

        Vector compInsts = new Vector();
        Map condition = new HashMap();
        String defTCI = "";
        boolean transferStyle_v = false;

        switch(linkType)
        {
        case 0:
        case 2:
        {
            ToReportValue trv = (ToReportValue)nlv;
            reportLinks.setRptName(trv.getReportFileName(), trv.getReportInstName(),
                                   trv.getReportViewName());
            List paramLinks = trv.getParameterLinks();
            reportLinks.setLinks(paramLinks);

            int targetFrame = trv.getTargetFrame();
            linkURLTargetFrame.set(Integer.valueOf(targetFrame));
            attrs.add(linkURLTargetFrame);
            // The custom frame text is written only for frame 5.
            if(targetFrame == 5)
            {
                cusTargetFrame.set(trv.getCustomizedTargetFrame());
                attrs.add(cusTargetFrame);
            }

            defTCI = trv.getDefaultTargetCompInstName();
            List cons = trv.getTargetConditions();
            // Fills compInsts and the index-keyed condition map in the form toSubLinkContainers
            // reads back.
            append(cons, compInsts, condition);

            transferStyle_v = trv.isTrasferStyle();

            List transmissions = trv.getPropertyTransmission();
            // The six vectors are cleared together and refilled in lockstep, so entry i of each
            // belongs to the same transmission. Null owners and names are stored as empty strings,
            // and location types as decimal strings for toNormalLinkValue to parse. Only this
            // branch clears them.
            mainPropLocType.clear();
            subPropLocType.clear();
            mainPropLocOwner.clear();
            subPropLocOwner.clear();
            mainPropLocName.clear();
            subPropLocName.clear();

            if(transmissions != null)
            {
                Iterator iter = transmissions.iterator();
                while(iter.hasNext())
                {
                    TransmitItem item = (TransmitItem)iter.next();
                    ToReportValue.PropLocation source = item.getSource();
                    ToReportValue.PropLocation target = item.getTarget();

                    // for source
                    String sourceType = String.valueOf(source.getLocationType());
                    mainPropLocType.add(sourceType);

                    String srcOwner = source.getOwnerInstName();
                    mainPropLocOwner.add(srcOwner == null ? "" : srcOwner);

                    String srcName = source.getNamedString();
                    mainPropLocName.add(srcName == null ? "" : srcName);

                    // for target
                    String targetType = String.valueOf(target.getLocationType());
                    subPropLocType.add(targetType);

                    String tarOwner = target.getOwnerInstName();
                    subPropLocOwner.add(tarOwner == null ? "" : tarOwner);

                    String tarName = target.getNamedString();
                    subPropLocName.add(tarName == null ? "" : tarName);
                }
            }

            break;
        }
        case 1:
        {
            ToURLValue value = (ToURLValue) nlv;
            List patterns = value.getURLPatterns();
            reportLinks.setURLPatternList(patterns);

            int targetFrame = value.getTargetFrame();
            linkURLTargetFrame.set(Integer.valueOf(targetFrame));
            attrs.add(linkURLTargetFrame);
            if (targetFrame == 5)
            {
                cusTargetFrame.set(value.getCustomizedTargetFrame());
                attrs.add(cusTargetFrame);
            }
            toUrlIENav2Flag.set(value.getIENavigation());
            break;
        }
        case 3:
        {
            List patterns = ((ToURLValue) nlv).getURLPatterns();
            reportLinks.setURLPatternList(patterns);
            break;
        }
        case 6:
        {
        	ToContentValue tcv = (ToContentValue)nlv;
			// The written query info also becomes the cached one, so a later toNormalLinkValue
			// uses it instead of looking up the bound data set.
			cachedQueryInfo = tcv.getTargetQueryInfo();
			reportLinks.setFileName(tcv.getTargetContent());
			quName.set(cachedQueryInfo.getQueryName());
			blName.set(cachedQueryInfo.getBLName());
			attrs.add(quName);
			attrs.add(blName);
			
			PropValueInfo info = tcv.getTargetContentType();
			ObjectLogicFactory.getBasicComponentLogic().setJetPropertyValue(contentType, info);
			attrs.add(contentType);
			// A model flag is set when its value type is -3, and it tells toNormalLinkValue to
			// wrap the stored text with the query info again.
			contentTypeModel.set(info.getValueType() == -3);
			attrs.add(contentTypeModel);
			
			PropValueInfo info2 = tcv.getTargetFileName();
			ObjectLogicFactory.getBasicComponentLogic().setJetPropertyValue(cFileName, info2);
			attrs.add(cFileName);
			cFileNameModel.set(info2.getValueType() == -3);
			attrs.add(cFileNameModel);
			
			reportLinks.setLinks(tcv.getParameterLinks());
			List cons = tcv.getTargetConditions();
			
			int size = cons== null? 0: cons.size();
			List list = new Vector(size);
			for(int i=0;i<size;i++){
				JetRptSubLink sub = (JetRptSubLink)cons.get(i);
				if(sub != null)
					list.add(sub.encodeToString());
			}
			//not contain conditions
	        if(list.isEmpty()) {
	            
	        } else {
	            // Encoded sub-links go under the fixed "C0" key, separate from the decimal index
	            // keys used by report links. When there is no non-null sub-link the map stays
	            // empty.
	            condition.put(addTargetComponetInstName, list);
	        }
            break;
        }
        default:
        {
            // Unknown or missing types replace the link with a SubReportLinks built with type -1,
            // the type toNormalLinkValue treats as no link.
            reportLinks = new SubReportLinks(link, -1);
            break;
        }
        }
        link.set(reportLinks);
        attrs.add(link);
        linkTargetCompInst.set(compInsts);
        attrs.add(linkTargetCompInst);

        linkTargetCompCondi.setMappingHash(condition);
        attrs.add(linkTargetCompCondi);

        linkDefTargetCompInst.set(defTCI);
        attrs.add(linkDefTargetCompInst);

        transferStyle.set(transferStyle_v);
        attrs.add(transferStyle);
    }

    /**
     * Encodes each container as one ';'-joined name string in compInsts and its non-null sub-links
     * as encoded strings in conditions. Containers without target names are skipped, and the
     * condition key is taken from compInsts' size after the add, so keys follow positions in
     * compInsts rather than in containers. Example: containers [no names, X with names A and B and
     * one sub-link] give compInsts ["A;B"] and key "0".
     */
    private void append(List containers, List compInsts, Map conditions)
    {
        int size = (containers == null ? 0 : containers.size());
        for(int i = 0; i < size; i++)
        {
            JetRptSubLinkContainer container = (JetRptSubLinkContainer)containers.get(i);

            String[] names = container.targetCompInst.toStringArray();
            if(names == null || names.length == 0)
            {
                continue;
            }
            String str = "";
            // Joins all names but the last with a trailing ';' and then appends the last one, so
            // ["A","B","C"] becomes "A;B;C" with no trailing separator.
            for(int j = 0; j < names.length - 1; j++)
            {
                str += names[j];
                str += ";";
            }
            str += names[names.length - 1];
            compInsts.add(str);

            List subs = container.getSubLinks();
            int size2 = (subs == null ? 0 : subs.size());
            List list = new Vector(size2);
            for(int j = 0; j < size2; j++)
            {
                JetRptSubLink link = (JetRptSubLink)subs.get(j);
                if(link != null)
                {
                    list.add(link.encodeToString());
                }
            }
            if(list.isEmpty())
            {

            }
            else
            {
                // The key is the position of this container's entry in compInsts.
                conditions.put(String.valueOf(compInsts.size() - 1), list);
            }
        }
    }

    /**
     * Writes the master-detail part. The six condition and parameter lists are cleared first so
     * rows from a previous value never remain. A null value then resets the scalar properties to
     * their defaults and leaves the frame alone; a non-null value refills everything. All twelve
     * master-detail properties are added to attrs in both cases.
     */
    private void assembleRptName(MasterDetailLinkValue values, List attrs)
    {
        if(!masterDetailEnabled)
        {
            return;
        }

        detailCols.clear();
        ops.clear();
        masterCols.clear();
        logics.clear();
        paraInDetail.clear();
        paraValInMaster.clear();

        if(values == null)
        {
            detailRpt.set("");
            sameEnc.set(true);
            detailTargetCompInst.set(new Vector());
            detailJoin.set("");
            joinOp.set("");
            masterJoin.set("");
        }
        else
        {
            String rptName = OldLinkFuncUtil.assembleRptName(values.getReportFileName(),
                                                  values.getReportInstName(),
                                                  values.getReportViewName());
            detailRpt.set(rptName);
 
            sameEnc.set(values.isSameEncode());
            detailTargetCompInst.set(new Vector(values.getTargetCompInstNames()));

            MasterDetailLinkValue.Join join = values.getJoin();
            detailJoin.set(join.getColumnInDetail());
            joinOp.set(join.getOperatorStr());
            masterJoin.set(join.getColumnInMaster());

            List conditions = values.getConditions();
            int cSize = (conditions == null ? 0 : conditions.size());
            // Each condition adds one entry to all four lists, keeping them aligned. When the
            // value is read back, the stored logic of the last condition is replaced by "END".
            for(int i = 0; i < cSize; i++) {
                MasterDetailLinkValue.Condition condition = (MasterDetailLinkValue.Condition)conditions.get(i);
                detailCols.add(condition.getColumnInDetail());
                ops.add(condition.getOperatorStr());
                masterCols.add(condition.getColumnInMaster());
                logics.add(condition.getLogicStr());
            }
            List parameters = values.getParameters();
            int pSize = (parameters == null ? 0 : parameters.size());
            for(int i = 0; i < pSize; i++) {
                MasterDetailLinkValue.Parameter para = (MasterDetailLinkValue.Parameter)parameters.get(i);
                paraInDetail.add(para.getParamInDetail());
                paraValInMaster.add(para.getColumnInMaster());
            }

            // setSimpleLinkValue calls this after the normal link part, so a master-detail value's
            // frame overrides the one the normal link wrote.
            int frame = values.getTargetFrame();
            linkURLTargetFrame.set(Integer.valueOf(frame));
            attrs.add(linkURLTargetFrame);
            if(frame == 5)
            {
                cusTargetFrame.set(values.getCustomizedTargetFrame());
                attrs.add(cusTargetFrame);
            }
        }

        attrs.add(detailRpt);
        attrs.add(sameEnc);
        attrs.add(detailTargetCompInst);
        attrs.add(detailJoin);
        attrs.add(joinOp);
        attrs.add(masterJoin);
        attrs.add(detailCols);
        attrs.add(ops);
        attrs.add(masterCols);
        attrs.add(logics);
        attrs.add(paraInDetail);
        attrs.add(paraValInMaster);
    }

    /**
     * sets values which is stored in a conditional-link value
     *
     * @param clv the conditional-link value store the values to be set
     * @param attrs
     */
	@Override
	public void setConditionalLinkValue(ConditionalLinkValue clv, List attrs)
    {
        // Writes the conditional link list. A null value detaches and removes an existing list. A
        // non-null value creates and registers a list when none exists, then reconciles its items
        // with the value by position. conditionLink is added to attrs only when the list is
        // created or removed, not when only items change.
        if(!conditionalLinkEnabled)
        {
            return;
        }

        JetRptConditionalLinkList list= (JetRptConditionalLinkList)conditionLink.getObject();
	

        if(clv == null)
        {
            if(list != null)
            {
                conditionLink.set((String)null);
                ObjectLogicFactory.getBasicComponentLogic().remove(list);
                if(attrs != null)attrs.add(conditionLink);
            }
        }
        else
        {
            Vector lItems = null;
            if(list == null)
            {
                list = new JetRptConditionalLinkList();
                // The new list is added to the report's conditional link set only when the owning
                // report is found. The reference is set in either case.
                JetObject cont = conditionLink.getParent();
                IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(cont);
                if(report != null)
                {
                	ObjectLogicFactory.getBasicComponentLogic().add(report.getConditionalLinkSet(), list); // add to container
                }
                conditionLink.setObject(list);
                if(attrs != null)attrs.add(conditionLink);
                lItems = new Vector();
            }
            else
            {
                // Copies the children into a new Vector, so removing items below does not shift
                // the positions being read.
                lItems = new Vector(list.getChildren());
            }
            List value_items = clv.getAllConditionalLinkItems();
            
            int oldSize = lItems.size();
            int newSize = value_items.size();
            // Items are matched by position: the first min(old, new) are updated in place, surplus
            // old items are removed, and extra new ones are appended. Example: 3 old items and 1
            // new item give item 0 updated and items 1 and 2 removed.
            int sameSize = Math.min(oldSize, newSize);
            
            for(int i = 0; i < sameSize; i++) {
            	ConditionalLinkValue.CLinkItem valueItem = (ConditionalLinkValue.CLinkItem)value_items.get(i);
            	JetRptConditionalLinkItem linkItem = (JetRptConditionalLinkItem)lItems.get(i);
            	IExpression expr = valueItem.getConditionExpression();
            	applyCondition(linkItem, expr);
            	linkItem.setLinkValue(valueItem.getLinkValue());            	
            }
            for(int i = sameSize; i < oldSize; i++) {
            	JetRptConditionalLinkItem linkItem = (JetRptConditionalLinkItem)lItems.get(i);
            	ObjectLogicFactory.getBasicComponentLogic().remove(linkItem);
            }
            for(int i = sameSize; i < newSize; i++) {
            	ConditionalLinkValue.CLinkItem valueItem = (ConditionalLinkValue.CLinkItem)value_items.get(i);
            	JetRptConditionalLinkItem linkItem = new JetRptConditionalLinkItem();
            	IExpression expr = valueItem.getConditionExpression();
            	applyCondition(linkItem, expr);
            	linkItem.setLinkValue(valueItem.getLinkValue());
            	ObjectLogicFactory.getBasicComponentLogic().add(list, linkItem);
            }                
        }
    }

    /**
     * Replaces an item's condition expression. Any existing expression is removed first, then a
     * new one is built from expr when expr is not null. A ConditionException is logged through
     * JRLog and leaves the item without a condition, so a null or failing expr ends with no
     * condition on the item.
     */
    private void applyCondition(JetRptConditionalLinkItem linkItem, IExpression expr) {
    	JetFilterExpression linkItemJExpr = linkItem.getConditionJExp();
    	if(linkItemJExpr == null) {
    		if(expr != null) {
    			try {
    				JetFilterExpression filterJExpr = JetFilterExpressionFactory.createFromIExression(expr);
        	        ObjectLogicFactory.getBasicComponentLogic().add(linkItem, filterJExpr);
				} catch (ConditionException e) {
					if(JRLog.isError(2)){
	        			JRLog.error(2,"Error on set a condition in Conditional-link Value, result=null, condition=" + String.valueOf(expr) + ", obj=" +  linkItem.getInstNameDirectly(), e);
	        		}
				}	    			
    		}
    	}
    	else {
    		ObjectLogicFactory.getBasicComponentLogic().remove(linkItemJExpr);
    		if(expr != null) {
    			try {
    				JetFilterExpression filterJExpr = JetFilterExpressionFactory.createFromIExression(expr);
        	        ObjectLogicFactory.getBasicComponentLogic().add(linkItem, filterJExpr);
				} catch (ConditionException e) {
					if(JRLog.isError(2)){
	        			JRLog.error(2,"Error on set a condition in Conditional-link Value, result=null, condition=" + String.valueOf(expr) + ", obj=" +  linkItem.getInstNameDirectly(), e);
	        		}
				}	    			
    		}
    	}
	}

	/**
     * enables the conditional-link or not
     *
     * @param enabled true to enable the link
     * @param attrs
     */
 	@Override
 	public void setEnableConditionLink(boolean enabled,List attrs)
    {
        // Stores the inverse in IsSimpleLink, so enabling makes isEnableConditionalLink return
        // true. Without the conditional group the call does nothing, and attrs is skipped when
        // null.
        if(conditionalLinkEnabled)
        {
            isSimpleLink.set(!enabled);
            if(attrs!=null)attrs.add(isSimpleLink);
        }
    }

	
	
}
