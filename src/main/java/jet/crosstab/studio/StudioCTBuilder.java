/*
 * Builds a crosstab from a CrossTableModel by wrapping a CTBuilder. The constructor reads the
 * model's cell grid and makes a definition, a formula map and the CTCrossTab. It also decides
 * whether the table counts as empty, then hands everything to the inner CTBuilder. Callers then
 * pass records through addRecord and call finish, both of which delegate to that builder. After
 * that, the crosstab and the builder's detail indexes can be read. The two metadata methods derive
 * SQL type codes from the constructor's record and from the built groups.
 */
package jet.crosstab.studio;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbValue;
import jet.crosstab.CTBuilder;
import jet.crosstab.CTCrossTab;
import jet.crosstab.CTGroup;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.query.AggResultInfo;
import jet.dataengine.api.query.CrossTableModel;
import jet.dataengine.util.DSLog;
import jet.dataengine8.dbbuffer.RecordFake;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;

/**
 * 交叉表构建器。用于构建基于JRECORD的交叉表。
 */

public class StudioCTBuilder{	
	private DSLog log = DSLog.getDSLog(this.getClass().getName());
	
	private CrossTableModel model = null;//模型
	private JRecord addRecord = null;//要添加的记录
	private JavaFormula formula = null;
	private JDbBufferCursor cursor = null;
	private boolean finish = true;
	private boolean isEmpty = false;//是否为空交叉表
	private CTCrossTab crossTab = null;//交叉表对象
	private CTBuilder ctBuilder = null;//交叉表构建器
	
	/**
	 * 构造函数。
	 * @param model model
	 * @param addRecord 要添加的记录
	 * @param formula formula
	 * @param finish finish
	 * @param cursor cursor
	 * @throws DSException
	 */
	public StudioCTBuilder(CrossTableModel model, JRecord addRecord, 
			JavaFormula formula, boolean finish, JDbBufferCursor cursor) throws DSException{
		this.finish = finish;
		this.model = model;
		this.addRecord = addRecord;
		this.formula = formula;
		this.cursor = cursor;		
		// Must run after all fields are assigned, because initBuilder reads model, addRecord,
		// formula, finish and cursor.
		initBuilder();//初始化构建器
	}
	
	/**
	 * 初始化构建器。
	 *
	 */
	private void initBuilder(){
		int rowCount = 0;//交叉表行数
		int colCount = 0;//交叉表列数		
		// colCount comes from the first row only, so the aggregation grid is treated as
		// rectangular; with zero rows colCount stays 0 and every scan below does nothing.
		rowCount = model.getCellModel().getAggregations().length;//取模型中交叉表的行数	
		if(rowCount > 0){
			colCount = model.getCellModel().getAggregations()[0].length;//取模型中交叉表的列数
		}		
		StudioCTDef def = new StudioCTDef(model, rowCount, colCount);//生成交叉表定义
		Hashtable formulaMap = buildFormulaMap();//从模型中构建calcFields的map,key值为calcField的名称
		crossTab = new CTCrossTab(model, def, formulaMap);//创建交叉表对象	
		boolean isRecordFake = false;//是否不真实的记录-RecordFake
		// Used as a 0/1 flag over three scans: aggregations, then crosstab formulas, then fly
		// formulas. Each scan stops at the first non-empty cell, and a later scan runs only if the
		// earlier ones found nothing. For example, with every aggregation cell empty but
		// crossTableFormulas[1][0] holding one entry, the second scan sets 1 and the third is
		// skipped.
		int hasCalc = 0;//是否存在统计公式的标志
		for(int i = 0; i < rowCount; i++){
			for(int j = 0; j < colCount; j++){
				if(model.getCellModel().getAggregations()[i][j].size() > 0){
					hasCalc = 1;//若存在统计计算则将标志设为true
					break;
				}
			}
			if(hasCalc != 0){//是否存在统计计算
				break;
			}
		}	
		if(hasCalc == 0){//若不存在统计计算
			for(int i = 0; i < rowCount; i++){
				for(int j = 0; j < colCount; j++){
					if(model.getCellModel().getCrossTableFormulas()[i][j].size() > 0){
						hasCalc = 1;//若存在交叉表公式则将标志设为true
						break;
					}
				}
				if(hasCalc != 0){//是否存在统计计算
					break;
				}
			}
		}
		if(hasCalc == 0){
			for(int i = 0; i < rowCount; i++){
				for(int j = 0; j < colCount; j++){
					if(model.getCellModel().getFlyFormulas()[i][j].size() > 0){
						hasCalc = 1;//若存在动态公式则将标志设为true
						break;
					}
				}
				if(hasCalc != 0){//是否存在统计计算
					break;
				}
			}
		}
		// The table is empty either when the record is a RecordFake or when no cell has any
		// calculation; isRecordFake is set only in the first case.
		if(addRecord instanceof RecordFake || hasCalc == 0){
			isEmpty = true;//若为不真实的记录则将标志设为true,若不存在统计计算,也将标志设为true
			if(addRecord instanceof RecordFake){
				isRecordFake = true;//若为不真实的记录则将标志设为true
			}
			log.info("CT Debug Info: empty CT!");
		}
		if(hasCalc == 0){
			log.info("CT Debug Info: No calculation!");
		}
		ctBuilder = new CTBuilder(crossTab, addRecord, finish, isEmpty, isRecordFake, formula, cursor);//创建构建器对象
	}
	
	/**
	 * 建立公式集合
	 * @return Hashtable　公式集合
	 */
	private Hashtable buildFormulaMap(){
		Hashtable formulaMap = new Hashtable();
		// Maps each formula name to a DbValue made from its column description; null entries are
		// skipped and a repeated name keeps the last value put.
		HashVector allCTFormulas = model.getAllCTFormulas();//得到模型中所有交叉表公式的Map
		for (Enumeration enumeration=allCTFormulas.keys();enumeration.hasMoreElements();) {
			JetRptFormula jetFormula = (JetRptFormula) allCTFormulas.get((String)enumeration.nextElement());
			if(jetFormula != null){
				DbValue value = DbValue.makeDbValue(jetFormula.getColDesc());
				formulaMap.put(jetFormula.getName(), value);
			}			
		}
		return formulaMap;
	}
	
	/**
	 * 添加一条记录。
	 * @param addRecord
	 * @param info AggResultInfo
	 */
	public void addRecord(JRecord addRecord, AggResultInfo info){
		ctBuilder.addRecord(addRecord, info);
	}
	
	/**
	 * 结束。
	 *
	 */
	public void finish(){
		ctBuilder.finish();
	}
	
	/**
	 * Vector(0):列表头的字段类型, Vector(1):行表头的字段类型
	 * @return Vector
	 */
	public Vector buildMetadata(){
		// Only two entries are added: column header types first, then row header types.
		Vector result = new Vector(3);
		Vector colTypes = new Vector();
		int[] hdrIndex = crossTab.getxRoot().getHdrRMIndex();//得到格式表头字段索引
		int maxColDefsLength = crossTab.getCTDef().getMaxColDefsLength();//得到级数
		// Each header level contributes one SQL type, read from the constructor's addRecord at
		// that level's header field index, so hdrIndex must have at least as many entries as
		// levels.
		for(int i = 0; i < maxColDefsLength; i++){
			colTypes.add(Integer.valueOf(((DbValue)(addRecord.getValue(hdrIndex[i]))).getSqlType()));
		}
		result.add(colTypes);
		
		Vector rowTypes = new Vector();
		hdrIndex = crossTab.getyRoot().getHdrRMIndex();//得到格式表头字段索引
		maxColDefsLength = crossTab.getCTDef().getMaxRowDefsLength();//得到级数
		for(int i = 0; i < maxColDefsLength; i++){
			rowTypes.add(Integer.valueOf(((DbValue)(addRecord.getValue(hdrIndex[i]))).getSqlType()));
		}
		result.add(rowTypes);		
		return result;
	}
	
	/**
	 * Key:行列，值为聚合字段的类型Array
	 * @return Hashtable Key:行列，值为聚合字段的类型Array
	 */
	public Hashtable buildAggMetadata(){
		Hashtable result = new Hashtable();
		int maxAggDefsLength = crossTab.getCTDef().getMaxAggDefsLength();
		// Every combination of row depth 0..maxRow and column depth 0..maxCol (both inclusive)
		// gets an all-zero array. For 2 row levels and 1 column level this gives six keys, "0_0"
		// through "2_1".
		if(isEmpty){//如果是空交叉表,则处理所有情景 
			int maxRowDefsLength = crossTab.getCTDef().getMaxRowDefsLength();
			maxRowDefsLength++;
			int maxColDefsLength = crossTab.getCTDef().getMaxColDefsLength();
			maxColDefsLength++;
			for(int i = 0; i < maxRowDefsLength; i++){
				for(int j = 0; j < maxColDefsLength; j++){
					String key = String.valueOf(i) + "_" + String.valueOf(j);
					int[] counts = new int[maxAggDefsLength];
					for(int k = 0; k < maxAggDefsLength; k++){
						counts[k] = 0;
					}	
					result.put(key, counts);
				}
			}
		}else{//若不是空交叉表
			Enumeration enumeration = crossTab.getGroups().elements();			
			while(enumeration.hasMoreElements()){
				CTGroup group = (CTGroup)enumeration.nextElement();
				// The key is the row (y) key count, then the column (x) key count, which matches
				// the empty-case layout.
				String key = String.valueOf(group.ynode().getKeys().length) + "_" +
				String.valueOf(group.xnode().getKeys().length);
				int[] counts = (int[])result.get(key);
				if(counts == null){
					counts = new int[maxAggDefsLength];
					for(int k = 0; k < maxAggDefsLength; k++){
						counts[k] = 0;
					}	
					result.put(key, counts);
				}
				// A slot is filled only while it is still 0, so the first group with a non-null
				// value at k fixes that slot's type; slots beyond the group's aggregation count
				// stay 0.
				for(int k = 0; k < counts.length; k++){
					if(counts[k] == 0){				
						if(k < group.getAggSize()){
							if(group.valAt(k) != null){
								counts[k] = group.valAt(k).getSqlType();
							}else{
								counts[k] = 0;
							}
						}else{
							counts[k] = 0;
						}
					}					
				}
				
			}
		}		
		return result;
	}	
	
	/**
	 * 得到交叉表数据。
	 * @return CTCrossTab 交叉表数据
	 */
	public CTCrossTab getDataCT(){
		return crossTab;
	}
	
	/**
	 * 得到交叉表定位索引。
	 * @return IntKeyHashtable 交叉表定位索引
	 */
	public IntKeyHashtable getDetailIndex(){
		// Reads the inner builder's index, which is filled as records are added.
		return ctBuilder.getDetailIndex();
	}
	
	/**
	 * 得到交叉表定位索引组。
	 * @return IntKeyHashtable 交叉表定位索引组
	 */
	public IntKeyHashtable getDetailGroup(){
		return ctBuilder.getDetailGroup();
	}
}
