/*
 * Holds per-chart SQL type, precision and scale for the category and series axes, a list of
 * DSChartShowValueInfo entries and a ready flag, and streams, measures and copies them. writeDS,
 * readDS and propLength follow one layout: six ints, an entry count, each entry's own data, then a
 * boolean. showValueSqlType and the category, series and legend paging lists live only in memory;
 * dup neither streams nor copies them. The show-value entries also decide whether the chart is
 * conditional and feed a property map built from the same values.
 */
package jet.datastream;

import chart.ChartShowValueInfo;
import chart.util.ChartRenderTools;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jet.JRStopEngineException;

public class DSChartConditional {

	/**
	 * Stays null until an entry is added or a list is set; readDS only replaces it when the stream
	 * holds at least one entry, and dup always gives the copy a non-null list.
	 */
	List showValueInfos = null;
	int categorySqlType = 0;
	int seriesSqlType = 0;
	int showValueSqlType = 0;
	//有关Category或series数据库类型时使用
	int categoryPrecision = 0;
	int categoryScale = 0;
	int seriesPrecision = 0;
	int seriesScale = 0;
	/**
	 * Carried through the stream and through dup; set with setIsReady and read with isReady.
	 */
	boolean isReady = false;
	//对于类别分页或系列分页，数据采用分页的方式取数据，这样对于使用category或series的数据时 
	//需要一个日志，表名数据已经用过再继续取数据。
	//用作分类数据情况分页。
	List categoryDataInfo = null;
	//用作系列数据分页。
	List seriesDataInfo = null;
	//用作图例分页。
	List legendDataInfo = null;
	
	public List getShowValueInfos() {
		return showValueInfos;
	}

	public void setShowValueInfo(DSChartShowValueInfo showValueInfo) {
		// The list is created on first use, so entries accumulate in call order; a null argument
		// is stored like any other.
		if(this.showValueInfos == null){
			showValueInfos = new ArrayList();
		}
		this.showValueInfos.add(showValueInfo);
	}

	public void setShowValueInfos(List showValueInfos) {
		// The list is kept as given, not copied, so later changes made by the caller show through.
		this.showValueInfos = showValueInfos;
	}
	
	public void getShowValueConditionalInfo(){
		
	}

	/**
	 * @param categorySqlType the categorySqlType to set
	 */
	public void setCategorySqlType(int categorySqlType) {
		this.categorySqlType = categorySqlType;
	}


	/**
	 * @param seriesSqlType the seriesSqlType to set
	 */
	public void setSeriesSqlType(int seriesSqlType) {
		this.seriesSqlType = seriesSqlType;
	}


	/**
	 * @param showValueSqlType the showValueSqlType to set
	 */
	public void setShowValueSqlType(int showValueSqlType) {
		this.showValueSqlType = showValueSqlType;
	}
	
	/**
	 * @param categoryPrecision the categoryPrecision to set
	 */
	public void setCategoryPrecision(int categoryPrecision) {
		this.categoryPrecision = categoryPrecision;
	}

	/**
	 * @param seriesPrecision the seriesPrecision to set
	 */
	public void setSeriesPrecision(int seriesPrecision) {
		this.seriesPrecision = seriesPrecision;
	}
	
	/**
	 * @param categoryScale the categorySqlScale to set
	 */
	public void setCategoryScale(int categoryScale) {
		this.categoryScale = categoryScale;
	}

	/**
	 * @param seriesScale the seriesScale to set
	 */
	public void setSeriesScale(int seriesScale) {
		this.seriesScale = seriesScale;
	}

	/**
	 * @return the categorySqlType
	 */
	public int getCategorySqlType() {
		return categorySqlType;
	}

	/**
	 * @return the seriesSqlType
	 */
	public int getSeriesSqlType() {
		return seriesSqlType;
	}

	/**
	 * @return the showValueSqlType
	 */
	public int getShowValueSqlType() {
		return showValueSqlType;
	}
	
	/**
	 * @return the categoryPrecision
	 */
	public int getCategoryPrecision() {
		return categoryPrecision;
	}

	/**
	 * @return the seriesPrecision
	 */
	public int getSeriesPrecision() {
		return seriesPrecision;
	}
	
	/**
	 * @return the categoryScale
	 */
	public int getCategoryScale() {
		return categoryScale;
	}
	
	/**
	 * @return the seriesScale
	 */
	public int getSeriesScale() {
		return seriesScale;
	}

	
	public void writeDS(DataOutput out ) throws IOException{
		out.writeInt(this.categorySqlType);
		out.writeInt(this.seriesSqlType);
		
		out.writeInt(this.categoryPrecision);
		out.writeInt(this.seriesPrecision);
		out.writeInt(this.categoryScale);
		out.writeInt(this.seriesScale);
		
		// A null list and an empty list both write a count of 0, so readDS cannot tell them apart.
		if(this.showValueInfos != null && this.showValueInfos.size() > 0){
			int _size = this.showValueInfos.size();
			//保存showValueInfo的个数
			out.writeInt(_size);
			//保存数据信息
			for(int i = 0; i< _size;i++){
				DSChartShowValueInfo _showValueInfo = (DSChartShowValueInfo)this.showValueInfos.get(i);
				// Every entry must be a DSChartShowValueInfo; each writes its own data after the
				// count.
				_showValueInfo.writeDS(out);
			}
		}
		else {
			out.writeInt(0);
		}
		out.writeBoolean(this.isReady);
	}

	public void readDS(DataInput in, DSDataStreamable df) throws IOException, JRStopEngineException{
		this.categorySqlType = in.readInt();
		this.seriesSqlType = in.readInt();
		this.categoryPrecision = in.readInt();
		this.seriesPrecision = in.readInt();
		this.categoryScale = in.readInt();
		this.seriesScale = in.readInt();
		
		int _nValue = in.readInt();
		// With a count of 0 the list is left as it was, so on a fresh object it stays null.
		if(_nValue > 0){
			this.showValueInfos = new ArrayList();
		}
		
		DSChartShowValueInfo _dsShowValueInfo = null;
		for( int i = 0; i < _nValue; i++) {
			_dsShowValueInfo = new DSChartShowValueInfo();
			_dsShowValueInfo.readDS(in, df);
			// Entries are restored in stream order, which is the order writeDS used.
			this.showValueInfos.add(_dsShowValueInfo);
		}

		this.isReady = in.readBoolean();
	}
	
	protected int propLength(){
		int _len = 0;
		// Mirrors writeDS: six ints make 24 bytes, the count adds 4, then each entry's own length
		// and 1 for the boolean; for example, two entries of 10 and 12 bytes total 24 + 4 + 22 + 1
		// = 51.
		_len = _len + 6*4;
		//showValueInfoList
		if(this.showValueInfos != null && this.showValueInfos.size()>0){
			_len = _len + 4;
			DSChartShowValueInfo _dsCShowValueInfo = null;
			for( int i = 0; i < this.showValueInfos.size( ); i++) {
				_dsCShowValueInfo = (DSChartShowValueInfo) this.showValueInfos.get( i);
				_len += _dsCShowValueInfo.propLength( );
			}
		}
		else{
			// An absent or empty list still costs the 4 bytes of its zero count.
			_len = _len + 4;
		}
		
		_len = _len + 1;
		return _len;
	}
	
	public Object copyObject() {
        return this.dup(new DSChartConditional());
    }
	public DSChartConditional dup(DSChartConditional dsc){
		dsc.categorySqlType = this.categorySqlType;
		dsc.seriesSqlType= this.seriesSqlType;
		dsc.categoryPrecision = this.categoryPrecision;
		dsc.seriesPrecision = this.seriesPrecision;
		dsc.categoryScale = this.categoryScale;
		dsc.seriesScale = this.seriesScale;
		
		// Each entry is copied with copyObject, so the copy shares no entry with this object.
		List _showValueInfos = new ArrayList();
		if(this.showValueInfos != null && this.showValueInfos.size() > 0){
			DSChartShowValueInfo _dsChartShowValueInfo = null;
			for( int i = 0; i < this.showValueInfos.size( ); i++) {
				_dsChartShowValueInfo = (DSChartShowValueInfo) this.showValueInfos.get( i);
				_showValueInfos.add(_dsChartShowValueInfo.copyObject());
			}	
		}
		dsc.setShowValueInfos(_showValueInfos);	
		
		dsc.isReady = this.isReady;
		
		return dsc;
	}
	
	/**
	 * Check the class is conditional chart.
	 * if one of the currentShowValueInfo is conditional ,return true,otherwise return false.
	 * @return the value and analysis in method.
	 */
	public boolean isConditionalChart(){
		// True as soon as any entry reports itself conditional; a null or empty list gives false.
		boolean hasConditional = false;
		if( this.showValueInfos!= null && this.showValueInfos.size()>0){
			int size = this.showValueInfos.size();
			DSChartShowValueInfo _sh = null;
			for(int i=0;i<size;i++){
				_sh = (DSChartShowValueInfo)this.showValueInfos.get(i);
				if(_sh.isConditional()){
					hasConditional = true;
					break;
				}
			}
		}else {
			hasConditional = false;
		}
		return hasConditional;
	}
	
	/**
	 * This method just is used for applet.
	 * @return
	 */
	public HashMap getAppletProperties(){
		// Numbers are boxed under fixed keys; the list of per-entry maps goes under the chart
		// tools key only when entries exist, so a missing key means none.
		HashMap _map = new HashMap();
		_map.put("CategorySqlType", Integer.valueOf(this.categorySqlType));
		_map.put("SeriesSqlType", Integer.valueOf(this.seriesSqlType));
		
		_map.put("CategoryPrecision", Integer.valueOf(this.categoryPrecision));
		_map.put("SeriesPrecision", Integer.valueOf(this.seriesPrecision));
		
		_map.put("CategoryScale", Integer.valueOf(this.categoryScale));
		_map.put("SeriesScale", Integer.valueOf(this.seriesScale));
		
		if(this.showValueInfos!= null && this.showValueInfos.size()>0){
			ArrayList _list = new ArrayList();
			for(int i=0;i<this.showValueInfos.size();i++){
				DSChartShowValueInfo _sh = (DSChartShowValueInfo)this.showValueInfos.get(i);
				_list.add(_sh.getAppletProperties());
			}
			_map.put(ChartRenderTools.conditionalShowValueInfoKey,_list);
		}
		return _map;
	}
	
	public boolean isReady() {
		return isReady;
	}

	public void setIsReady(boolean isReady) {
		this.isReady = isReady;
	}
	/**
	 * set the used category data information
	 * @param categoryData
	 */
	public void setCategoryDataUsedInfo(List categoryData){
		// Kept by reference, like the series and legend lists; each is null until set.
		this.categoryDataInfo = categoryData;
	}
	/**
	 * set the series data used information.
	 * @param seriesData
	 */
	public void setSeriesDataUsedInfo(List seriesData){
		this.seriesDataInfo = seriesData;
	}
	/**
	 * 获取类别数据使用的列表
	 * @return
	 */
	public List getCategoryDataUsedInfo(){
		return this.categoryDataInfo;
	}
	/**
	 * 获取系列使用的数据
	 * @return
	 */
	public List getSeriesDataUsedInfo(){
		return this.seriesDataInfo;
	}
	
	public void setLegendDataUsedInfo(List legendData){
		this.legendDataInfo = legendData;
	}
	/**
	 * 获取获取围例数据使用的列表
	 * @return
	 */
	public List getLegendDataUsedInfo(){
		return this.legendDataInfo;
	}
	
	/**
	 * 
	 * @param showVInfo 用来比较的对象
	 * @return DSChartShowValueInfo
	 */
	public DSChartShowValueInfo getDSChartShowValueInfo(ChartShowValueInfo showVInfo){
		DSChartShowValueInfo _dsChartShowValueInfo = null;
		// Returns null when there are no entries or when none matches.
		if(this.showValueInfos == null || this.showValueInfos.size() == 0) return _dsChartShowValueInfo;
		
		int _len = 0;
		if(this.showValueInfos!= null && this.showValueInfos.size()>0){
			_len = this.showValueInfos.size(); 
		}
		for(int i = 0 ;i< _len ;i++ ){
			DSChartShowValueInfo _dsInfo = (DSChartShowValueInfo)this.showValueInfos.get(i);
			// The first entry whose held info compares equal to showVInfo wins; showVInfo must be
			// non-null once entries exist.
			if(showVInfo.isEqual(_dsInfo.getShowValueInfo())){
				_dsChartShowValueInfo = _dsInfo;
				break;
			}
		}
		return _dsChartShowValueInfo;
	}
}
