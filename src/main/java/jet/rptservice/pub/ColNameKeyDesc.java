/*
 * A value key of column name, flag and query info; equals and hashCode use the same three fields
 * and treat two nulls as equal.
 */
package jet.rptservice.pub;

import jet.icontrols.QueryInfo;

public class ColNameKeyDesc{

	private String colName=null;
	private QueryInfo queryInfo=null;
	private boolean blColumnName=false;

	public ColNameKeyDesc(String columnName,boolean bl,QueryInfo qInfo)	
	{
		this.colName=columnName;
		this.blColumnName=bl;
		this.queryInfo=qInfo;

	}

	public String getColName()
	{
		return colName;
	}

	public QueryInfo getQueryInfo()
	{
		return queryInfo;
	}


	public boolean equals(Object a)
	{
		if(!(a instanceof ColNameKeyDesc))return false;
		if(this==a)return true;

		ColNameKeyDesc desc=(ColNameKeyDesc)a;

		// Two null names count as equal; a null against a non-null never does.
		boolean eq=(this.colName!=null&&this.colName.equals(desc.colName)||this.colName==null&&desc.colName==null);

		if(!eq) return false;
		else if(blColumnName!=desc.blColumnName)return false;

		return (this.queryInfo!=null&&this.queryInfo.equals(desc.queryInfo)||this.queryInfo==null&&desc.queryInfo==null);

	}

	public int hashCode()
	{
		int r=0;
		r=r*19+getHashCode(colName);
		// A true flag adds 0 and false adds 1, so with null name and query info the hash is 0 for
		// true and 19 for false.
		r=r*19+(blColumnName?0:1);
		r=r*19+hashCodeOf(queryInfo);
		return r;
	}


	protected int getHashCode(String s)
	{
		if(s==null)return 0;
		return s.hashCode();
	}

	private int hashCodeOf(QueryInfo q)
	{
		if(q==null)return 0;
		return q.hashCode();
	}


	public boolean isBlColumnName()
	{
		return this.blColumnName;
	}

}
