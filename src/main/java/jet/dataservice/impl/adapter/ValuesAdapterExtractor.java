/*
 * Reads one page of values of one column from the data source it is given and packs them into a
 * ValuesDataModelImpl. extract parses the 1-based start index and the page size, then dispatches
 * on the runtime type of the source. Group, relation and crosstab sources are first turned into a
 * value-list buffer and paged through createFilteredValues, while single buffers and buffer arrays
 * are paged directly. Rows are filtered either by an expression taken from the AdapterInfo's data
 * container info or, in basic mode, by matching a lookup text against each value's formatted
 * string. The object keeps only the source and the resource store, and each call builds its own
 * working state.
 */
package jet.dataservice.impl.adapter;

import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterFactory;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.resstore.ResourceStore;

import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine8.core.ValueListTool;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.TupleAdapterRecord;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.WDbValue;

public class ValuesAdapterExtractor {
	
	public static final String COLUMN = "column";
	public static final String TOPN = "topN";
	public static final String BOTTOMN = "bottomN";
	
	/**
	 * Used only by GroupTool.getValueList, when the source is a Group.
	 */
	private ResourceStore resStore;
	private Object source;
	public ValuesAdapterExtractor(Object source,ResourceStore resStore){
		this.source = source;
		this.resStore  = resStore;
	}
	
	public ValuesDataModelImpl extract(AdapterInfo info)throws DSException {
		String column = info.getProperty(COLUMN);
		// Defaults: start at the first value and take a page of ten.
		int index = 1, num = 10;
		ValuesDataModelImpl vdm = null;
		
		try{
			// parseInt also throws on a null property, so a missing value triggers the fallback
			// too; a valid index paired with a bad num is discarded with it.
			index = Integer.parseInt(info.getProperty("index"));
			num = Integer.parseInt(info.getProperty("num"));		
		}catch(Exception e){
			// fall back to the defaults for both values
			index = 1;
			num = 10;
		}
		
		if(this.source instanceof Group){
			vdm = createGroupValues((Group)source,column,info, index,num);
		}else if (this.source instanceof IRelationData){
			vdm = createRelationData((IRelationData)source,column,info, index,num);
		}else if(this.source instanceof CrosstabDataModel){
			vdm = createCrosstabValues((CrosstabDataModel)source,column,info, index,num);
		}else if(source instanceof IRelationData[]){
			vdm = createRelationDatas((IRelationData[])source,column,info, index,num);
		}else if(source instanceof JDbBufferData[]){
			vdm = createBufferRecords((JDbBufferData[])source,column,info, index,num);
		}else if(source instanceof JDbBufferData){
			vdm = createBufferValues((JDbBufferData)source,column,info, index,num);
		}else{
			throw new RuntimeException("Unknown value object ["+ source.getClass()+"].");
		}
		// Stores the start index actually used, which is either the parsed value or the default 1.
		vdm.setIndex(index);
		return vdm;
	}
	
	private ValuesDataModelImpl createCrosstabValues(CrosstabDataModel source,String column,AdapterInfo source_info,
			int index,int num) throws DSException{
		// Casts to the concrete CrosstabDataModelImpl, so any other CrosstabDataModel
		// implementation throws ClassCastException here.
		JDbBufferData vits =  ((CrosstabDataModelImpl)source).getValueList(column, false);
		return createFilteredValues(vits,column,source_info,index,num);
	}
		
	private ValuesDataModelImpl createRelationData(IRelationData source,String column,AdapterInfo info,
			int index,int num) throws DSException{
		JDbBufferData it = ValueListTool.getValueList(source,column,true);
		return createFilteredValues(it,column,info,index,num);
	}
	
	private ValuesDataModelImpl createRelationDatas(IRelationData[] source,String column,AdapterInfo info,
			int index,int num) throws DSException{
		// The array overload of ValueListTool yields one value-list buffer for the whole array,
		// which is then filtered and paged like the single-relation case.
		JDbBufferData it = ValueListTool.getValueList(source,column,true);
		return createFilteredValues(it,column,info,index,num);
	}
	
	private ValuesDataModelImpl createBufferRecords(JDbBufferData[] source,String column,AdapterInfo info,
			int index,int num) throws DSException{
		ValuesDataModelImpl vdm = null;
		if(source.length == 1){//only one buffer, create values directly.
			vdm = createRecordValues(source[0],column,index,num);
		}else{
			// Multiple buffers take a different path: the data container info is applied as a
			// filter expression, and the sort and lookup rules of collectBufferValues apply.
			vdm = createMultiBuffer(source,index,num,info);
		}
		return vdm;
	}
	
	/**
	 * Fills a page from the first buffer and tops it up from the second only when the page is
	 * short. Buffers after the second are not read.
	 */
	private ValuesDataModelImpl createMultiBuffer(JDbBufferData[] source, int index, int num,AdapterInfo info) throws DSException {
		ValuesDataModelImpl impl = new ValuesDataModelImpl();
		DetailTupleFilter filter = null;
		DbColDesc colDesc = null;
		int flag = -1;
		
		// The data container info must be null or an IExpression here; any other type throws
		// ClassCastException.
		IExpression dataSourceFilter = (IExpression) info.getDataContainerInfo();
		boolean lookUpCaseSenstive = Boolean.parseBoolean(info.getProperties().getProperty("caseSenstive", String.valueOf(false)));
		boolean isBasicResolution = Boolean.parseBoolean(info.getProperties().getProperty("isBasic", String.valueOf(false)));
		
		// In basic mode the expression filter is skipped, and lookup text matching in
		// collectBufferValues decides instead.
		if (dataSourceFilter != null && !isBasicResolution) {
			JRecordModel recordModel = source[0].getRecordModel();
			// Column 1 of the first buffer's model supplies both the flag that is changed and the
			// metadata for the filter, and the same filter is later applied to the second buffer.
			colDesc = recordModel.getColDesc(1);
			flag = colDesc.getFlag();
			
			if (!lookUpCaseSenstive && (colDesc.getSqlType() == Types.CHAR || colDesc.getSqlType() == Types.VARCHAR || colDesc.getSqlType() == Types.NVARCHAR || colDesc.getSqlType() == Types.NCHAR)) {
				// flag bit 0x40 is set temporarily and the original flag restored at the end
				colDesc.setFlag(colDesc.getFlag() | 0x40);
			}
			// The filter is built after the flag change, so it sees the modified column metadata.
			filter = TupleFilterFactory.getFilter(dataSourceFilter, MetaDataTool.convert2RelationMetaData(recordModel));	
		}
		List list = new ArrayList();
		// totalCount starts as the full row count of the first buffer, not the number of matches,
		// because collectBufferValues returns rl.size().
		int totalCount =  collectBufferValues(source[0], list, index, num, filter, isBasicResolution, lookUpCaseSenstive, info);
		// Available indexes cover only the values taken from the first buffer; for example, 7
		// values give indexes 0 to 6. Values appended from the second buffer get no entry.
		List availableIndexs = new ArrayList();
		
		for (int i = 0; i < list.size(); i++) {
			availableIndexs.add(Integer.valueOf(i));
		}	

		if (source.length > 1 && list.size() < num) {
			int offset = 0;

			// If the start index lies past the first buffer's rows, the excess carries into the
			// second: index 25 with 20 rows gives offset 5. Otherwise the offset is 0, and reading
			// starts at the second buffer's first match.
			if (index >= totalCount) {
				offset = index - totalCount;
			}
			// Only the shortfall is requested; for example, num 10 with 7 values already collected
			// asks for 3.
			int newNum = num - list.size();
			List list1 = new ArrayList();
			// Adds the second buffer's full row count, so the total spans both buffers.
			totalCount += collectBufferValues(source[1], list1, offset, newNum, filter, isBasicResolution, lookUpCaseSenstive, info);
			list.addAll(list1);
		}
		impl.setValues(list);
		impl.setAvailableIndexs(availableIndexs);
		impl.setTotalCount(totalCount);
		if (colDesc != null)
			colDesc.setFlag(flag);
		return impl;
	}
	
	/**
	 * Wraps each DbValue with DataKit.createWDbValue in order; a null array yields an empty list.
	 */
	private List toWDbValueList(DbValue[] tops) {
		List list = new ArrayList();
		int size = tops == null ? 0 : tops.length;
		for (int i = 0; i < size; i++) {
		    list.add(DataKit.createWDbValue(tops[i]));
		}
		return list;
	}
	
	/**
	 * Walks the buffer's relation row by row. It keeps rows that pass the lookup (basic mode) or
	 * the tuple filter, skips matches numbered below offset, and collects at most count values
	 * from column 1. It returns the relation's total row count, not the number collected.
	 */
	private int collectBufferValues(JDbBufferData source, List valSet, int offset, int count, DetailTupleFilter filter, boolean isBasicResolution, boolean caseSenstive, AdapterInfo ai) throws DSException {
		
		int sqlType = Integer.parseInt(ai.getProperties().getProperty("sqlType", "-1"));
		int sort = Integer.parseInt(ai.getProperties().getProperty("sort", "0"));
		String lookupValue = ai.getProperties().getProperty("lookupCase");
		boolean isWholeWord = Boolean.parseBoolean(ai.getProperties().getProperty("wholeWord", String.valueOf(false)));
        int showAs = Integer.parseInt(ai.getProperties().getProperty("DRMode", Integer.toString(6)));
        String timeZone = ai.getProperties().getProperty("tzID");
        String locale = ai.getProperties().getProperty("lang");
        String country = ai.getProperties().getProperty("country");
        String pattern = ai.getProperties().getProperty("format");
        // With no explicit format, DataKit supplies a default pattern for the SQL type.
        if (pattern == null) {
            pattern = DataKit.getDefaultFormatPattern(sqlType);
        }
		int pos = 0;
		// Needs the concrete DbBufferDataImpl, because its relation pool provides the relation and
		// tuple used to step through rows.
		RelationPool pool = ((DbBufferDataImpl)source).getRd();
		ARelation rl = pool.createRelation();
		int rowNums = rl.size();
		ITuple ii = pool.createTuple();
		
		DecimalFormat df=null;
        SimpleDateFormat sdf=null;
        // Formatters are built once per call and only in basic mode, where values are compared as
        // formatted text. For SQL types that are neither number nor date-time, both stay null.
        if (isBasicResolution) {
            if (DataKit.isNumber(sqlType)) {
                df = DataKit.getNumberFormat(pattern, country, locale);
            } else if (DataKit.isDateTime(sqlType)) {
                sdf = DataKit.getDateTimeFormat(pattern, timeZone, country, locale);
            }
        }
		
		// Matches are counted from 1, so an offset of 0 or 1 both start collecting at the first
		// match.
		int index = 1;
		while (rl.next()) {
			boolean canUse = true;
			ii.init(rl.getCurrentRowID());
			
			WDbValue wValue = null;
			if (isBasicResolution) {
                // In basic mode the value is read here for formatting and reused below, so it is
                // not read a second time.
                wValue = DataKit.getWDbValue(ii, sqlType, 1);
                String strValue = DataKit.value2FormattedString(wValue, sqlType, showAs, df, sdf);
                // A null lookupValue lets every row through.
                canUse = matchesLookup(strValue, lookupValue, caseSenstive, isWholeWord);
            } else if (filter != null) {
            	// When neither basic mode nor a filter applies, canUse stays true and every row
            	// counts as a match.
            	canUse = filterTuple(ii, filter);
            }
			if (canUse) {
				// For example, with offset 3, matches 1 and 2 are skipped and the third and later
				// ones are collected.
				if (index >= offset) {
					if (wValue == null) {
						wValue = DataKit.getWDbValue(ii, sqlType, 1);
					}
					// sort value 1 puts each new value in front
					if (sort == 1) {
						valSet.add(0, wValue);
					} else {
						valSet.add(wValue);	
					}
					pos++;
				}
				index++;
			}
			// Even with a count of 0, the first row is examined and, if it matches at or past the
			// offset, one value is collected before this check stops the loop.
			if (pos >= count) {
				break;
			}
		}
		return rowNums;
	}
	
	/**
	 * Pages num records straight from one buffer, with no filtering, starting at the 1-based
	 * position index. It marks which page slots are available using the buffer's last column.
	 */
	private ValuesDataModelImpl createRecordValues(JDbBufferData source,String column,int index,int num) throws DSException{
		
		ValuesDataModelImpl vdm = new ValuesDataModelImpl();
		List list = new ArrayList();
		List indexs = new ArrayList();
		
		JDbBufferCursor cur = source.createCursor();
		try{
			// 2 means the cursor has no record
			if(cur.isNoRecord() == 2){
				// An empty buffer returns a model whose lists are null and whose totalCount is 0.
				return vdm;
			}
		}catch(SQLException e){
			throw new DSException(e.getMessage());
		}
		
		JRecord record = cur.createRecord();
		int cnt = cur.size();
		// The last column is read as a DbBit availability flag, and the cast fails if that column
		// holds another type.
		int cv =source.getRecordModel().getColDescs().length -1;
		// Stops after num records or at the end of the buffer; for example, index 8, num 5 and cnt
		// 10 read positions 8, 9 and 10.
		for(int i = 0 ; i<num && index-1<cnt ;i++,index++){
			record.setPosition(index);
			record.refresh();
			DbValue cell = record.getCell(column);
			list.add(DataKit.createWDbValue(cell));
			DbBit bcell = (DbBit)record.getCell(cv);
			if(bcell.get()){
				// Stores the 0-based slot within the page, not the record position.
				indexs.add(i);
			}
		}
		vdm.setValues(list);
		vdm.setAvailableIndexs(indexs);
		vdm.setTotalCount(cnt);
		return vdm;
	}
	
	/**
	 * topN takes precedence over bottomN. Either one returns only those values, ignores index, num
	 * and any filter, and leaves totalCount at 0.
	 */
	private ValuesDataModelImpl createGroupValues(Group grp,String column,AdapterInfo info,
			int index,int num)throws DSException{
		String tops = info.getProperty(TOPN);
		ValuesDataModelImpl tdm = new ValuesDataModelImpl();
		
		if(tops !=null){
			// A non-numeric topN or bottomN throws NumberFormatException, and nothing here catches
			// it.
			tdm.setValues(toWDbValueList(GroupTool.getTopNValues(Integer.parseInt(tops),column,grp)));
			return tdm;
		}
		
		tops = info.getProperty(BOTTOMN);
		if(tops !=null){
			tdm.setValues(toWDbValueList(GroupTool.getBottomNValues(Integer.parseInt(tops),column,grp)));
			return tdm;
		}
		
		// Without topN or bottomN, the group's value list, built with the resource store, is
		// filtered and paged like the other list sources.
		JDbBufferData valueList  = GroupTool.getValueList(grp,column,true, this.resStore);
		
		return createFilteredValues(valueList,column,info,index,num);
	}
	
	/**
	 * Builds a tuple filter from the data container info, if present, against the list buffer's
	 * metadata, then delegates to collectValues. The available indexes are left unset for these
	 * sources.
	 */
	private ValuesDataModelImpl createFilteredValues(JDbBufferData source,String column,AdapterInfo info,
			int index,int num) throws DSException{
		
		ValuesDataModelImpl vdm = new ValuesDataModelImpl();
		
		IExpression dataSourceFilter = (IExpression) info.getDataContainerInfo();
		DetailTupleFilter filter = null;
		if (dataSourceFilter != null) {
			filter = TupleFilterFactory.getFilter(dataSourceFilter, MetaDataTool.convert2RelationMetaData(source.getRecordModel()));
		}
		
		List values = new ArrayList();
		int totalCount = collectValues(source, values, filter, column, index, num, info);
		
		vdm.setValues(values);
		vdm.setTotalCount(totalCount);
		return vdm;
	}
	
	/**
	 * Returns the buffer's record count, not the number of matches or values collected.
	 */
	private int collectValues(JDbBufferData source, List values, DetailTupleFilter filter, String column, int index, int num, AdapterInfo info) throws DSException{  
		int sqlType = Integer.parseInt(info.getProperties().getProperty("sqlType", "-1"));
		// parsed only to reject a malformed sort property
		Integer.parseInt(info.getProperties().getProperty("sort", "0"));
		boolean isBasicResolution = Boolean.parseBoolean(info.getProperties().getProperty("isBasic", String.valueOf(false)));
		boolean isLookUpCaseSenstive = Boolean.parseBoolean(info.getProperties().getProperty("caseSenstive", String.valueOf(false)));
		String lookupValue = info.getProperties().getProperty("lookupCase");
		boolean isWholeWord = Boolean.parseBoolean(info.getProperties().getProperty("wholeWord", String.valueOf(false)));
		int showAs = Integer.parseInt(info.getProperties().getProperty("DRMode", Integer.toString(6)));
		String timeZone = info.getProperties().getProperty("tzID");
        String locale = info.getProperties().getProperty("lang");
        String country = info.getProperties().getProperty("country");
        String pattern = info.getProperties().getProperty("format");
        if (pattern == null) {
            pattern = DataKit.getDefaultFormatPattern(sqlType);
        }
        
		JDbBufferCursor cur = source.createCursor();
		try{
			// 2 means the cursor has no record
			if(cur.isNoRecord() == 2){
				return 0;
			}
		}catch(SQLException e){
			throw new DSException(e.getMessage());
		}		
		JRecord record = cur.createRecord();
		
		int cnt = cur.size();
		// The filtered path reads records from the start until num matches are taken. Without a
		// filter or lookup, the path below jumps straight to position index.
		if (filter != null || lookupValue != null) {
			int j = 0;
			// Counts matches from 1, so index acts as a 1-based position among matching values;
			// for example, index 3 skips the first two matches.
			int matchIndex = 1;
			int duplicateFlag = -1;
			DbColDesc colDesc = null;
			DecimalFormat df = null;
	        SimpleDateFormat sdf = null;
	        
	        if (isBasicResolution) {
	            if (DataKit.isNumber(sqlType)) {
	                df = DataKit.getNumberFormat(pattern, country, locale);
	            } else if (DataKit.isDateTime(sqlType)) {
	                sdf = DataKit.getDateTimeFormat(pattern, timeZone, country, locale);
	            }
	        }
			
	        int i = 1;
			boolean isMatch = false;
			for(i = 1; i<=cnt;i++){
				record.setPosition(i);
				record.refresh();
				WDbValue value = null;
				DbValue cell = record.getCell(column);
				if (isBasicResolution) {
                    value = DataKit.createWDbValue(cell);
                    final String strValue = DataKit.value2FormattedString(value, sqlType, showAs, df, sdf);
                    isMatch = matchesLookup(strValue, lookupValue, isLookUpCaseSenstive, isWholeWord);
                } else {
                	TupleAdapterRecord tar = new TupleAdapterRecord(record);
                	// The flag is changed at most once, on the first non-basic record when the
                	// lookup is case sensitive, because duplicateFlag is no longer -1 afterwards.
                	if (isLookUpCaseSenstive && duplicateFlag == -1) {
                        colDesc = cell.getColDesc();
                        duplicateFlag = colDesc.getFlag();
                        colDesc.setFlag(duplicateFlag | 0x40);
                	}
                	// With no filter, every record passes in non-basic mode even when lookupValue
                	// is set.
                	isMatch = filter == null || filterTuple(tar, filter);
                }
				if (isMatch) {
					if (matchIndex >= index) {
						if(value == null){
                			value = DataKit.createWDbValue(cell);
                		}	
						values.add(value);
						j++;
					}
					matchIndex++;
				}
				// As in collectBufferValues, a num of 0 still lets one match through before this
				// check.
				if (j >= num) {
					break;
				}
			}
			// Puts back the saved flag only if it was changed above.
			if (colDesc != null && duplicateFlag != -1) colDesc.setFlag(duplicateFlag);
		}else{
			// For example, index 1, num 10 and cnt 4 read positions 1 to 4, and an index past cnt
			// reads nothing.
			for(int i = 0 ; i<num && index-1<cnt ;i++,index++){
				record.setPosition(index);
				record.refresh();
				DbValue cell = record.getCell(column);
				values.add(DataKit.createWDbValue(cell));
			}
		}
		return cnt;
	}
	
	/**
	 * Pages records straight from one buffer. It reads either one column into values or several
	 * named columns per record into valuesArra, and also records the availability slots and each
	 * column's SQL type.
	 */
	private ValuesDataModelImpl createBufferValues(JDbBufferData source,String column,AdapterInfo info,
			int index,int num) throws DSException {
		
		ValuesDataModelImpl vdm = new ValuesDataModelImpl();
		
		// value type 33 reads a single column, 34 reads several columns per record
		int vt = 33;
		String vTypeStr = info.getProperty("vType");
		String[] columns = null;
		// A non-numeric vType throws NumberFormatException here.
		if(vTypeStr!=null && Integer.parseInt(vTypeStr) == 34){
			vt = 34;
			// In multi-column mode, the data container info must be a String[] of column names,
			// and the column argument is not used.
			columns = (String[]) info.getDataContainerInfo();
		}else{
			columns = new String[1];
			columns[0] = column;
		}
		
		List list = new ArrayList();
		List valuesArray = new ArrayList();
		List indexs = new ArrayList();
		
		JDbBufferCursor cur = source.createCursor();
		try{
			// 2 means the cursor has no record
			if(cur.isNoRecord() == 2){
				// An empty buffer leaves every list in the model null.
				return vdm;
			}
		}catch(SQLException e){
			throw new DSException(e.getMessage());
		}
		
		JRecord record = cur.createRecord();
		// totalCount is never set on this path, so it stays 0 even for a full buffer.
		int cnt = cur.size();
		int cv =source.getRecordModel().getColDescs().length -1;
		
		// Column types are overwritten on each record, so they reflect the last record read, and
		// they stay 0 if no record is read.
		int[] columnType = new int[columns.length];
		for(int i = 0 ; i<num && index-1<cnt ;i++,index++){
			record.setPosition(index);
			record.refresh();
			
			if(vt == 33){
				DbValue cell = record.getCell(columns[0]);
				columnType[0] = cell.getSqlType();
				list.add(DataKit.createWDbValue(cell));
			}else{
				int cl = columns.length;
				WDbValue[] value = new WDbValue[cl];
				for(int j =0;j<cl;j++){
					DbValue cell = record.getCell(columns[j]);
					value[j] = DataKit.createWDbValue(cell);
					columnType[j] = cell.getSqlType();
				}
				valuesArray.add(value);
			}
			
			DbBit bcell = (DbBit)record.getCell(cv);
			if(bcell.get()){
				// Stores the 0-based slot within the page, as createRecordValues does.
				indexs.add(i);
			}
		}
		vdm.setValues(list);
		vdm.setValuesArra(valuesArray);
		vdm.setAvailableIndexs(indexs);
		vdm.setSqlTypeArra(columnType);
		return vdm;
	}
	
	/**
	 * Whole-word mode requires the full string to equal the lookup; otherwise the lookup must
	 * appear as a substring. The case-insensitive mode uses equalsIgnoreCase or upper-cased
	 * copies, so "ab" is found in "CAB". A null lookup matches everything, while a null value with
	 * a non-null lookup throws NullPointerException.
	 */
	private boolean matchesLookup(String value, String lookupValue, boolean isLookUpCaseSenstive, boolean isWholeword) throws DSException {
		boolean match = false;
		if (lookupValue == null) {
	    	return true;
	    }
	    if (isLookUpCaseSenstive) {
	    	if(isWholeword){
	    		if(value.equals(lookupValue)){
					match = true;
				}
	    	}else if (value.contains(lookupValue)) {
	    		match = true;
	    	}
	    }else{
	    	if(isWholeword){
	    		return value.equalsIgnoreCase(lookupValue);
	    	}else{
	    		lookupValue = lookupValue.toUpperCase();
	    		if(value.toUpperCase().contains(lookupValue)){	
	    			match = true;
				}
	    	}
	    }
		return match;
	}
	
	private boolean filterTuple(ITuple record, DetailTupleFilter filter) throws DSException {
	    return filter.filterTuple(record);
	}

	public ResourceStore getResStore() {
		return resStore;
	}

	/**
	 * Replaces the store used by later group extractions on this instance.
	 */
	public void setResStore(ResourceStore resStore) {
		this.resStore = resStore;
	}
}
