/*
 * Describes a column with its query info, a column-name flag, a can-ignore-valid flag and an
 * optional property name. The constructors set the first three, the setters adjust the rest,
 * equals compares all five field by field, and clone builds a fresh query info instead of sharing
 * the original.
 */
package jet.rptservice.pub;

import jet.controls.QueryInfoImpl;
import jet.icontrols.QueryInfo;

public class ColumnNameDataResourceTypeInfo
{

	private String columnName;
	private QueryInfo queryInfo;
	private boolean blColumnName=false;
	private boolean canIgnoreValid=false;
	private String propName=null;
	

	public ColumnNameDataResourceTypeInfo(String columnName,QueryInfo qInfo,boolean blCN)
	{
		this.columnName=columnName;
		this.queryInfo=qInfo;
		this.blColumnName=blCN;
		
	}
	
	public ColumnNameDataResourceTypeInfo(String columnName,QueryInfo qInfo,boolean blCN,String strPropName)
	{
		this(columnName,qInfo,blCN);
		
		propName=strPropName;
		
	}
	
	public String getColumnName()
	{
		return columnName;
	}

	public void setCanIgnoreValid(boolean bl)
	{
		this.canIgnoreValid=bl;
	}
	
	public boolean canIgnoreValid()
	{
		return this.canIgnoreValid;
	}
	
	public void setPropName(String strPropName)
	{
		propName=strPropName;
	}
	public String getPropName()
	{
		return propName;
	}


	public String toString()
	{
		// The canIgnoreValid value is printed under the label needFirstCheck.
		return "columnName:["+columnName+"], qInfo:["+queryInfo+"], needFirstCheck :["+canIgnoreValid+"], strPropName:["+propName+"]";
	}
	
	public Object clone()
	{
		// The copy gets a new QueryInfoImpl filled from the original's datasource, query,
		// getBLName and resource-type values, so it does not share the query info object; a null
		// query info stays null.
		QueryInfo info=this.queryInfo==null?null:new QueryInfoImpl("",this.queryInfo.getDatasourceName(),this.queryInfo.getQueryName(),this.queryInfo.getBLName(),this.queryInfo.getDataResoureType());
		ColumnNameDataResourceTypeInfo cdt=new ColumnNameDataResourceTypeInfo(this.columnName, info,this.blColumnName);
		cdt.setCanIgnoreValid(canIgnoreValid);
		cdt.setPropName(propName);
		return cdt;
	}
	
	public QueryInfo getQueryInfo()
	{
		return queryInfo;
	}

	public boolean isBLColumName()
	{
		return blColumnName;
	}
	
	public boolean equals(Object a)
	{
		if(!(a instanceof ColumnNameDataResourceTypeInfo))
			return false;
		
		ColumnNameDataResourceTypeInfo info=(ColumnNameDataResourceTypeInfo)a;
		
		boolean eqColumnName=(info.getColumnName()!=null&&info.getColumnName().equals(columnName)||info.getColumnName()==null&&this.columnName==null);
		if(!eqColumnName)
		{
			return false;
		}
		else
		{
			// Query infos compare through isEquals; two nulls match, while a null on this side
			// against a non-null does not.
			boolean eqQueryInfo=(this.queryInfo==null&&info.getQueryInfo()==null||(this.queryInfo!=null&&this.queryInfo.isEquals(info.getQueryInfo())));
			if(!eqQueryInfo)
				return false;
			else if(info.blColumnName!=this.blColumnName)
				return false;
			else if(info.canIgnoreValid!=this.canIgnoreValid)
				return false;
			else
			{
				// Property names compare null-safely, just like column names.
				return (info.propName==null&&propName==null)||(info.propName!=null&&info.propName.equals(propName));
				
			}
		}
	}

}
