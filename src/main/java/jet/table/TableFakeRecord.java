package jet.table;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.util.DbValueable;

/**
 * Record with no fields: lookups return null, counts and positions return 0, and setters, refresh
 * and update do nothing. indexOfCell answers 0 for any name, never -1, and getCell returns null,
 * so a cast-and-call on a cell throws NullPointerException.
 */
class TableFakeRecord implements JRecord{
	
	//设置记录的位置
	public void setPosition(int idx){};
	
	//设置当前逻辑行号recordIndex
	public void setRecordIndex(int recordIndex){};
	
	//通过逻辑行号设置物理行号
	//@param idx 逻辑行号
	//@exception 如果逻辑行号超出范围，则抛出异常
	public void setRowID(int idx) throws DSException{};
	
	//取得物理行号
	public int getRowID() throws DSException{return 0;};
	
	//取得记录的位置
	public int getPosition(){return 0;}
	
    //按字段编号取字段对应的DbValue对象
    //param cellIndex 字段编号
    //return 根据编号取出来的字段所对应的节点,如果cellIndex越界或者字段不存在,则返回null.
    public DbValue getCell(int cellIndex){return null;};

    //通过数据库表结构的字段描述对象取出相应的字段数据,
    //param desc 输入的字段描述信息
    //return 返回结果集
    public DbValue getCell(DbColDesc desc){return null;}
    
    //得到当前的记录（Record）中数值内容，以数组的形式返回
    //返回的顺序和模型中DbColDesc的顺序是一致的。 
    public DbValue [] getValueArray(){return null;}
    
    //根据字段名取字段的DbValue对象
    //param cellName 字段名
    //return 由字段名取到对应字段在当前记录中的DbValue对象 
    public DbValue getCell(String cellName){return null;};

    //取得当前记录的字段个数
    //return 当前记录的字段个数
    public int columnCount(){return 0;};

    //取得当前记录的模型
    //return RecordModel对象
    public JRecordModel getRecordModel(){return null;};
    
    /**
     * No cursor backs this record.
     */
    public JDbBufferCursor getDependCursor(){return null;};
    //刷新当前记录的所有的节点
    public void refresh(){};

    //将当前记录的模型信息刷新,当更新记录小于<code>JDbBuffer</code>的大小的2/3时使用刷出法,否则使用为原先的刷新法
    //param rebuildModel 是否重建RecordModel
    public void refresh(boolean rebuildModel){};

    //刷出第cellIndex个节点中的内容
    //param cellIndex 字段的位置(从0开始计数)
    public void refresh(int cellIndex){};

    //刷出字段名为cellName节点中的内容的
    //param cellName 字段名称
    public void refresh(String cellName){};

    //通过字段描写对象刷出相应的字段内容
    //param dbColDesc 字段描述对象
    public void refresh(DbColDesc dbColDesc){};

    //更新当前的记录(将内存中修改的值更新到数据库中)
    public void update(){};

    //更新第cellIndex个字段的值
    //param cellIndex 字段位置
    public void update(int cellIndex){};

    //更新字段名为cellName的字段的值
    //param cellName 字段名
    public void update(String cellName){};

    //更新字段名为dbColDesc的字段的值
    //param dbColDesc 字段描述对象
    public void update(DbColDesc dbColDesc){};

    //获取二维表记录的在缓冲区的行位置
    //@return 记录在缓冲区中的行位置
    public int getRecordIndex(){return 0;};

    /**
     * Record中的字段数量
     * @return 字段数量
     */
    public int size(){return 0;};

    /**
     * 取得字段名的下标
     * @param cellName 字段名
     * @return 字段名的下标，如果没有返回-1
     */
    public int indexOfCell(String cellName){return 0;};
    
    /**
     * Values are never available, by index or by name.
     */
    public DbValueable getValue(int index){return null;}
    
    public DbValueable getValue(String name){return null;}
	
}
