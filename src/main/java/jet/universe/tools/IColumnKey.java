package jet.universe.tools;

/**
 * Self-typed key. Keys are compared through CompareTo, which returns a CompareResult rather than
 * an int.
 */
public interface IColumnKey<T extends IColumnKey>  extends MirevoComparable<T>{
	public enum ColumnNullableType
	  {
	    /**
	     * The column might not allow <code>NULL</code> values.
	     */
	    ColumnNoNulls(0),
	    /**
	     * The column definitely allows <code>NULL</code> values.
	     */
	    columnNullable(1),
	    /**
	     * The nullability of columns is unknown.
	     */
	    columnNullableUnknown(2);

	    private int value;
	    
	    /**
	     * inValue gives the codes 0, 1 and 2, not the ordinals. The names differ in case only as
	     * declared.
	     */
	    ColumnNullableType(int value)
	    {
	    	this.value=value;
	    }
	    
	    public int inValue()
	    {
	    	return value;
	    }
	  };
	  
	  /**
	   * 非JDBC属性
	   */
	  IMappingName getMappingName();
	  String getColumnName();
	  int getPrecision();
	  int getLength();
	  int getScale();
	  boolean isArray();
	  int getSQLType();//jdbc数据库真实类型
	  int getBaseSQLType();//jdbc数据库抽象类型（案简单类型，比如varchar，char都作为string，等）
	  boolean isCurrency();//是否货币
	  ColumnNullableType getNullableType();
	  
	  int getColumnIndex();//注意这个和大小关系
	  
	  String getExpression();
	  ITableKey<ITableKey> getTableKey();//TODO:为方便代码实现，这里类型不能为<IColumnKey>,否则无法参与比较（为什么）?

}
