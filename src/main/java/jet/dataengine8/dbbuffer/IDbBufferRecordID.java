package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

/**
 * Cursor over buffered rows with ResultSet-style navigation. It also maps rows and columns of the
 * transformed file back to their indexes in the original file.
 */
public interface IDbBufferRecordID {
	/**
	 * 获取真实的当前cursor的索引。
	 * @return 索引值。-1为 Cursor 指向第一行之前或者最后一行之后
	 */
	int getCurrentIndex() throws DSException;
	/**
	 * 当前cursor的索引是否是真实
	 * @return 是否真实。
	 */
	boolean currentIndexIsAvailable() throws DSException;
	/**
	 * 获取实际数据中所有数据行的索引集合。
	 * @return 索引集合。
	 */
	IntList getRecordIndexs() throws DSException;
	
	/**
	 * 数据行行数
	 * @return 0表示为空,当不支持时,返回<code>-1</code>。
	 */
	int size() throws DSException;
	
	/**
	 * 将游标移到下一行。
	 * @return false表示超出范围。超出范围时，再次调用将抛出异常
	 */
	boolean next() throws DSException;
	
	/**
	 * 将游标移到结果集的第一行之前。
	 */
	void beforeFirst() throws DSException;
	/**
	 * 将游标移到结果集的最后一行之后。
	 */
	void afterLast() throws DSException;
	/**
	 * 将游标移到结果集的第一行。
	 * @return false表示移动位置失败
	 */
	boolean first() throws DSException;
	
	/**
	 * 是否在结果集最后一行之后
	 * @return true为在最后一行之后。结果集为空时，返回false.
	 */
	boolean isAfterLast() throws DSException;
	/**
	 * 是否在结果集第一行之前
	 * @return true为在结果集第一行之前。结果集为空时，返回false.
	 */
	boolean isBeforeFirst() throws DSException;
	/**
	 * 是否在结果集第一行
	 * @return true为在第一行。结果集为空时，返回false；
	 */
	boolean isFirst() throws DSException;
	/**
	 * 是否在结果集最后一行
	 * @return true为在最后一行。
	 */
	boolean isLast() throws DSException;
	/**
	 * 将游标转到结果集的最后一行
	 * @return true为移动成功
	 */
	boolean last() throws DSException;
	/**
	 * 将游标移到上一行
	 * @return false表示超出范围。
	 */
	boolean previous() throws DSException;
	/**
	 *	相对光标位置 
	 * @param rows
	 * @return true为移动成功
	 */
	boolean relative(int rows)throws DSException;
	/**
	 * 设置读取数据的数据方向
	 * @param direction
	 */
	void setFetchDirection(int direction) throws DSException;
	/**
	 * 设定取行数
	 * @param rows
	 */
	void setFetchSize(int rows) throws DSException;
	/**
	 * 清除掉警告
	 */
	void clearWarnings() throws DSException;
	/**
	 * 获得警告
	 */
	void getWarnings() throws DSException;
	
	/**
	 * 返回读取数据的方向。
	 * @throws DSException
	 */
	int getFetchDirection() throws DSException;
	
	/**
	 * 返回读取数据的行数
	 * @throws DSException
	 */
	int getFetchSize() throws DSException;
	
	//非标准接口
	/**
	 * 取得 Cursor 的范围。getPosition() + extent 也是在 原文件 中与 real position
	 * 最近的可读 row 的位置。<br>
	 * 如果 extent 小于 0, 即为读取到文件末尾, 比如 getPosition() + extent 已经超出 file.rows
	 * @return 返回到文件末尾的 rows.
	 */
	long getExtent() throws DSException;
	/**
	 * 设置 递增计数器的位置
	 * @param position
	 */
	void setPosition(long position) throws DSException;
	/**
	 * 取得 递增计数器的位置
	 */
	long getPosition() throws DSException;
	/**
	 * 根据 转换以后的文件 的行数索引, 得到 在 原文件 中的索引.
	 * Index = 0, 1, 2, ...
	 * @param index 转换以后的文件的 row index
	 * @return	在原文件中的 row index
	 */
	int getRowID( int index ) throws DSException;
	
	
	boolean finished();
	
	/**
	 * 根据 转换以后 的文件 的列索引, 得到 该列在 原文件 中的索引.
	 * @param index 转换以后文件的 column index
	 * @return 在原文件中的 column index
	 */
	int getPosition( int index) throws DSException;
}
