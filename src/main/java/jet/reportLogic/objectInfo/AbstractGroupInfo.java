/*
 * Holds the definition of a report grouping: the group-by field or its BL expression, the group
 * and sort types, sort and group-filter lists, an optional special function, and the options for
 * advanced and specified-order grouping. validate checks whether the definition is complete enough
 * for its group type. isGroupIdentEquals compares two definitions field by field through the
 * protected is...Equals helpers; most of these treat two nulls as equal and a single null as
 * different. Names in the static skipPropertyNames set are ignored by the inherited property
 * setters through the isSkipProperty override.
 */
package jet.reportLogic.objectInfo;

import java.util.HashSet;
import java.util.Vector;

import jet.dataengine.groupengine.RangGroupBreaker;
import jet.report.specialFunc.SpecialFunction;

public abstract class AbstractGroupInfo extends ObjectPropVFInfo{
    
    /**
     * Codes used for both groupType and sortType. validate and isGroupIdentEquals branch on them,
     * so any other groupType value fails validation and never compares equal.
     */
    public static final int NORMAL = 0;
    public static final int SPECIFIEDORDER = 2;
    public static final int ADVANCEDSORT = 1;
    
    /**
     * Plain group-by name; blGroupBy holds the BL expression form. isGroupbyFieldEquals uses the
     * expression whenever this object's expression is non-empty.
     */
    private String groupBy;
    private String blGroupBy;
    private int sortType = NORMAL;
    private int groupType = NORMAL;
    private SpecialFunction specialFunction = null;
    /**
     * sortInfos and groupFilterInfos start as empty Vectors created by the constructor. Their
     * setters store the caller's Vector itself, so later add and remove calls change that
     * instance.
     */
    private Vector sortInfos = null;
    private AdvanceOption advOption = null;
    private SpecifieldOption specOption = null;
    private Vector groupFilterInfos;
     
    /**
     * do not need the some properties
     */
    protected boolean isSkipProperty(String name) {
        // Overrides the base hook so that AbstractObjectInfo.setPropertyValue ignores any name in
        // skipPropertyNames; the lookup is case-sensitive.
        return skipPropertyNames.contains(name);
    }
    
    /**
     * Static initializers run in textual order, so this set exists before the static block further
     * down fills it. The one set is shared by all instances.
     */
    private static final HashSet skipPropertyNames = new HashSet();
    /**
     * 
     * @param blGroupBy - this field will be the BL expression.
     * @param groupBy
     */
    public AbstractGroupInfo(String blGroupBy, String groupBy) {
        this.groupBy = groupBy;
        this.blGroupBy = blGroupBy;
        this.sortInfos = new Vector();
        this.groupFilterInfos = new Vector();
    }

    public String getGroupBy() {
        return groupBy;
    }
    
    public String getBLGroupBy() {
        return blGroupBy;
    }

    public void setGroupBy(String blGroupBy, String groupBy) {
        this.groupBy = groupBy;
        this.blGroupBy = blGroupBy;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }
    
    public Vector getSortInfos() {
        return sortInfos;
    }

    public void setSortInfos(Vector sortInfos) {
        this.sortInfos = sortInfos;
    }
    
    /**
     * A negative position appends; otherwise the item is inserted there and later items shift
     * right. For example, with two items, position 0 makes it first and position 2 appends, while
     * position 3 throws ArrayIndexOutOfBoundsException.
     */
    public void addSortInfo(int position, SortInfo sortInfo) {
        if(position < 0) {
            this.sortInfos.add(sortInfo);
        }else {
            this.sortInfos.add(position, sortInfo);
        }
    }
    
    public boolean removeSortInfo(SortInfo sortInfo) {
        return this.sortInfos.remove(sortInfo);
    }

    public boolean addSortInfo(SortInfo sortInfo) {
        return this.sortInfos.add(sortInfo);
    }

    public void clearSortInfos() {
        this.sortInfos.clear();
    }

    public SortInfo getSortInfo(int position) {
        return (SortInfo)this.sortInfos.get(position);
    }
    
    public SortInfo removeSortInfo(int position) {
        return (SortInfo)this.sortInfos.remove(position);
    }

    public Vector getGroupFilterInfos() {
        return groupFilterInfos;
    }

    public void setGroupFilterInfos(Vector groupFilterInfos) {
        this.groupFilterInfos = groupFilterInfos;
    }
    
    public boolean addGroupFilterInfo(FilterInfo filterInfo) {
        return groupFilterInfos.add(filterInfo);
    }
    
    public boolean removeGroupFilterInfo(FilterInfo filterInfo) {
        return groupFilterInfos.remove(filterInfo);
    }
    
    /**
     * Unlike addSortInfo(int, SortInfo), a negative position here is not treated as an append;
     * Vector.add rejects it with ArrayIndexOutOfBoundsException.
     */
    public void addGroupFilterInfo(int position, FilterInfo filterInfo) {
        groupFilterInfos.add(position, filterInfo);
    }
    
    public void clearGroupFilterInfos() {
        groupFilterInfos.clear();
    }
    
    public FilterInfo removeGroupFilterInfo(int position) {
        return (FilterInfo)groupFilterInfos.remove(position);
    }
    
    public FilterInfo getGroupFilterInfo(int position) {
        return (FilterInfo)groupFilterInfos.get(position);
    }
    
    public SpecialFunction getSpecialFunction() {
        return specialFunction;
    }

    public void setSpecialFunction(SpecialFunction specialFunction) {
        this.specialFunction = specialFunction;
    }
    
    public AdvanceOption getAdvOption() {
        return advOption;
    }

    public void setAdvOption(AdvanceOption advOption) {
        this.advOption = advOption;
    }
    
    public SpecifieldOption getSpecOption() {
        return specOption;
    }

    public void setSpecOption(SpecifieldOption specOption) {
        this.specOption = specOption;
    }

    /**
     * Normal grouping always passes, advanced sorting needs at least one sort info, and specified
     * order needs a specOption with at least one usable description. Any other group type fails.
     */
    public boolean validate() {
        switch(getGroupType()) {
	        case NORMAL:
	            return true;
	        case ADVANCEDSORT:
	            return (getSortInfos() != null && getSortInfos().size() > 0);
	        case SPECIFIEDORDER:
	        	if (getSpecOption() == null) return false;
	        	Vector descList = getSpecOption().getSpecifieldDescs();
	        	int len = (descList == null)?0:descList.size();
	        	// Returns true at the first description whose operator has a presentation name in
	        	// RangGroupBreaker and that has at least one operand. For example, descriptions
	        	// [no operands, known operator with one operand] pass on the second. Each
	        	// description needs a non-null operand list.
	        	for (int i=0; i<len; i++) {
	        		SpecifieldDesc desc = (SpecifieldDesc)descList.get(i);
	        		String op = RangGroupBreaker.getPresentationName(desc.getOperator());
	        		int operandsLen = desc.getOperands().size();
	        		if (op != null && operandsLen > 0) {
	        			return true;
	        		}
	        	}
	            return false;
	        default:
	            return false;
        }
    }
    
    /**
     * Defaults to true and is only stored and returned; neither validate nor the equality checks
     * read it.
     */
    private boolean dataMatch = true;

    static{
        skipPropertyNames.add("GroupBy");
        skipPropertyNames.add("BLColumnName");
        skipPropertyNames.add("GroupOrder");
        skipPropertyNames.add("GroupType");
        skipPropertyNames.add("SortBy");
        skipPropertyNames.add("BLSortBy");
        skipPropertyNames.add("Branch");
        skipPropertyNames.add("SortOrder");
 
        //advance option
        skipPropertyNames.add("KeepOthers");
        skipPropertyNames.add("OthersName");
        skipPropertyNames.add("SelectType");
        skipPropertyNames.add("SelectStartPosition");
        skipPropertyNames.add("SelectN");
        skipPropertyNames.add("SelectSkip");
        
        //specify option
        skipPropertyNames.add("SpecialNames");
        skipPropertyNames.add("SpecialOpNum");
        skipPropertyNames.add("SpecialOperands");
        skipPropertyNames.add("SpecialOperators");
    }
    
    
    
	public void setDataMatch(boolean dataMatch) {
		this.dataMatch = dataMatch;
	}

	public boolean isDataMatch() {
		return dataMatch;
	}

	/**
	 * 如果分组对象的定义都相同，则返回true;
	 */
	public boolean isGroupIdentEquals(AbstractGroupInfo groupInfo) {
		// Compares the grouping definitions, not the objects: group type and group-by field first,
		// then the settings for that type, then the special function, then the filters.
		if (groupInfo == null || groupInfo.groupType != this.groupType) {
			return false;
		}
		
		if(!isGroupbyFieldEquals(groupInfo)){
			return false;
		}

		boolean result = false;
		// Specified order compares only specOption. Normal grouping compares sortType and
		// advOption, and advanced sort compares sortInfos pair by pair plus advOption. Any other
		// groupType leaves result false.
		if (this.groupType == AbstractGroupInfo.SPECIFIEDORDER) {
			result = isSpecifieldOptionEquals(this.getSpecOption(), groupInfo.getSpecOption());
		} else if(this.groupType == AbstractGroupInfo.NORMAL){
			result = this.sortType == groupInfo.sortType  && isAdvanceOptionEquals(this.advOption, groupInfo.getAdvOption());
		}else if(this.groupType == AbstractGroupInfo.ADVANCEDSORT){
		    int len = sortInfos.size(); 
		    if(len == groupInfo.sortInfos.size()){
		        result = true;
		        // Order matters. [A asc, B desc] and [B desc, A asc] have the same size but differ
		        // at index 0, so the loop stops with false.
		        for (int i = 0; result && i < len; i++) {
		            SortInfo sort= (SortInfo)this.sortInfos.get(i);
                    SortInfo comparedSort = (SortInfo)groupInfo.sortInfos.get(i);
                    result = isSortInfoEquals(sort, comparedSort);
                }
		    }
		    
		    result = result && isAdvanceOptionEquals(this.advOption, groupInfo.getAdvOption());
		}
		
		result = result && isSpecialFunctionEquals(this.specialFunction, groupInfo.specialFunction);
		
		// Filters are compared by position only after everything else matched; lists of different
		// sizes are unequal.
		if(result){
		    int len = groupFilterInfos.size();
		    if(len == groupInfo.groupFilterInfos.size()){
		        for (int i = 0; result && i < len; i++) {
                    result = isGroupFilterInfoEquals((FilterInfo)groupFilterInfos.get(i), 
                                                     (FilterInfo)groupInfo.groupFilterInfos.get(i));
                }
		    }else{
		        result = false;
		    }
		}
		
		return result;
	}
	
	protected boolean isGroupbyFieldEquals(AbstractGroupInfo groupInfo){
	    // Which field is compared depends only on this object's blGroupBy. When it is null or
	    // empty, the plain names are compared; otherwise the BL expressions are. Both comparisons
	    // ignore case.
	    if(this.blGroupBy == null || this.blGroupBy.isEmpty()){
	        return isStringEquals(this.groupBy, groupInfo.groupBy, true);
	    }else{
	        return  isStringEquals(this.blGroupBy, groupInfo.blGroupBy, true);
	    }
	}
	
	protected final boolean isAdvanceOptionEquals(AdvanceOption advance1, AdvanceOption advance2){
	    if (advance1 == null) {
			return advance2 == null;
		}else if(advance2 == null){
		    return false;
		}
		
		// Select type ignores case, but the other name and the select-N parameter name are
		// case-sensitive. The other name is checked only when keepOthers is true, so two options
		// that both drop others match even with different other names.
		boolean result = isStringEquals(advance1.getSelectType(), advance2.getSelectType(), true) && advance1.isKeepOthers() == advance2.isKeepOthers();

		if (result && advance1.isKeepOthers()) {
			result = result && isStringEquals(advance1.getOtherName(), advance2.getOtherName(), false);
		}

		result = result && isStringEquals(advance1.getParameterNameForSelectN(), advance2.getParameterNameForSelectN(), false)
		        		&& advance1.getSelectN() == advance2.getSelectN() ;
		
		if(result){
		    result = advance1.getSelectStartPosition() == advance2.getSelectStartPosition(); 
		}
		
		return result;
	}
	
	protected final boolean isSortInfoEquals(SortInfo sort1, SortInfo sort2){
        if (sort1 == null) {
            return sort2 == null;
        }else if(sort2 == null){
            return false;
        }
        // Two sorts match when their sort types are equal and their field names match without
        // regard to case.
        return sort1.getSortType() == sort2.getSortType() && isStringEquals(sort1.getFieldName(), sort2.getFieldName(), true);
	}
	
	protected final boolean isSpecifieldOptionEquals(SpecifieldOption spec1, SpecifieldOption spec2){
		if (spec1 == null) {
			return spec2 == null;
		}else if(spec2 == null){
		    return false;
		}
		
		// Here the other name ignores case, unlike in isAdvanceOptionEquals. A null description
		// list counts as empty, so null and an empty Vector compare equal.
		boolean result = spec1.isKeepOthers() == spec2.isKeepOthers();

		if (result && spec1.isKeepOthers()) {
			result = result && isStringEquals(spec1.getOtherName(), spec2.getOtherName(), true);
		}
		
		if(result){
			Vector descList1 = spec1.getSpecifieldDescs();
			Vector descList2 = spec2.getSpecifieldDescs();
			int len = (descList1 == null)?0:descList1.size();
			if(len == ((descList2 == null)?0:descList2.size())){
			    for(int i = 0; result && i < len; i++)
		    	{
			    	SpecifieldDesc desc1 = (SpecifieldDesc)descList1.get(i);
			    	SpecifieldDesc desc2 = (SpecifieldDesc)descList2.get(i);
			   		result = isSpecifieldDescEquals(desc1, desc2); 
		    	}
			}else{
				result = false;
			}
		}
		
		return result;
	}
	
	protected final boolean isSpecifieldDescEquals(SpecifieldDesc spec1, SpecifieldDesc spec2){
	    // Both descriptions and their operand lists must be non-null. The operands are compared
	    // with the list's equals, so order and element equality both matter.
	    return isStringEquals(spec1.getGroupName(), spec2.getGroupName(), false) &&
	             spec1.getOperator() == spec2.getOperator() &&
	             spec1.getOperands().size() == spec2.getOperands().size() &&
	             spec1.getOperands().equals(spec2.getOperands());
	}
	
	protected final boolean isSpecialFunctionEquals(SpecialFunction function1, SpecialFunction function2){
	    // The identity test treats two nulls as equal before equals is consulted.
	    if(function1 == function2){//same
	        return true;
	    }else if(function1 == null || function2 == null){
	        return false;
	    }
	    return function1.equals(function2);
	}
	
	protected final boolean isGroupFilterInfoEquals(FilterInfo filter1, FilterInfo filter2){
	    if (filter1 == null) {
			return filter2 == null;
		}else if(filter2 == null){
		    return false;
		}
	    
	    // All filter strings are compared case-sensitively, along with the negation flag.
	    return filter1.isNot() == filter2.isNot() &&
		    isStringEquals(filter1.getFieldName1(), filter2.getFieldName1(), false) &&
		    isStringEquals(filter1.getFieldName2(), filter2.getFieldName2(), false) &&
		    isStringEquals(filter1.getFunction(), filter2.getFunction(), false) &&
		    isStringEquals(filter1.getMore(), filter2.getMore(), false) &&
		    isStringEquals(filter1.getOperator(), filter2.getOperator(), false) &&
		    isStringEquals(filter1.getValue(), filter2.getValue(), false);
	}

    /**
     * A null first string matches only null; a non-null one compared with null gives false from
     * equals or equalsIgnoreCase.
     */
    protected final boolean isStringEquals(String str1, String str2, boolean ingoreCase) {
        if (str1 == null) {
            return str2 == null;
        }
        if (ingoreCase) {
            return str1.equalsIgnoreCase(str2);
        } else {
            return str1.equals(str2);
        }
    }
    
    /**
     * Produces text such as GroupBy:name:expr, with null fields printed as null.
     */
    public String toString(){
        StringBuffer buf = new StringBuffer();
        buf.append("GroupBy:");
        buf.append(groupBy).append(":");
        buf.append(blGroupBy);
        
        return buf.toString();
    }
}
