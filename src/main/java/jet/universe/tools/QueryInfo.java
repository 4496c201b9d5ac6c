/*
 * Identifies a query, BC, RC, BV or UBV within a data source by a type code and names. The static
 * factories choose which name fields are filled. equals and hashCode look only at the fields that
 * matter for the type and ignore case, so equal instances can serve as hash keys.
 */
package jet.universe.tools;

import jet.universe.JetUResourceEntity;

/**
 * Query在元数据的描述
 * 
 * 
 */
public class QueryInfo {
	public static final int	QUERY		= 1;
	public static final int	BC			= 2;
	public static final int	RC			= 3;
	public static final int	BV			= 4;
	public static final int	UBV			= 5;

	private int				iQueryType;

	private String			dsName;
	private String			queryName;
	private String			RCName;
	private String			BVName;
	private String 			BCName;
	private String 			UBVName;

	/**
	 * The third name lands in UBVName, BVName or RCName depending on iType. getUBVInstance passes
	 * a null queryName.
	 */
	private QueryInfo(String dsName, String queryName, String RCBVName, int iType) {
		this.dsName=dsName;
		this.queryName=queryName;
		iQueryType=iType;
		if(iType==UBV){
			this.UBVName=RCBVName;
		} else if(iType==BV){
			this.BVName=RCBVName;
		} else{
			this.RCName=RCBVName;
		}
	}

	/**
	 * queryName is always stored, so a BC instance holds the same name in both queryName and
	 * BCName. For example, getBCInstance("ds","bc1") leaves both set to "bc1".
	 */
	private QueryInfo(String dsName,String queryName,int iType){
		this.dsName=dsName;
		this.queryName=queryName;
		iQueryType=iType;
		if(iType==QUERY)
			this.queryName=queryName;
		else
			BCName=queryName;
	}

	public static QueryInfo getUBVInstance(final String dsName,final String UBVName) {
		return new QueryInfo(dsName, null, UBVName, UBV);
	}

	public static QueryInfo getBVInstance(final String dsName,final String queryName,final String BVName) {
		return new QueryInfo(dsName, queryName, BVName, BV);
	}
	
	public static QueryInfo getRCInstance(final String dsName,final String queryName,final String RCName) {
		return new QueryInfo(dsName, queryName, RCName, RC);
	}
	
	public static QueryInfo getQueryInstance(final String dsName,final String queryName) {
		return new QueryInfo(dsName, queryName,QUERY);
	}
	
	public static QueryInfo getBCInstance(final String dsName, final String BCName){
		return new QueryInfo(dsName, BCName, BC);
	}
	
	public static QueryInfo getInstance(final JetUResourceEntity jetuobject){
		return null;
	}
	
	
	
	public String getDSName() {
		return dsName;
	}

	public String getQueryName() {
		return queryName;
	}

	public String getRCName() {
		return RCName;
	}

	public String getBVName() {
		return BVName;
	}

	public String getUBVName() {
		return UBVName;
	}

	public String getBCName() {
		return BCName;
	}

	public int getQueryType() {
		return iQueryType;
	}
	
	/**
	 * Instances must share the type code and the data-source name, ignoring case, and then the
	 * names that belong to that type. Any type code other than the four named ones is compared as
	 * a UBV. A null dsName or name field on this instance throws NullPointerException.
	 */
	public boolean equals(final Object target) {
		if (target instanceof QueryInfo) {
			final QueryInfo qinfo = (QueryInfo) target;
			if (iQueryType == qinfo.getQueryType() && dsName.equalsIgnoreCase(qinfo.getDSName())) {
				if (iQueryType == BC) {
					return BCName.equalsIgnoreCase(qinfo.getBCName());
				} else if (iQueryType == QUERY) {
					return queryName.equalsIgnoreCase(qinfo.getQueryName());
				} else if (iQueryType == RC) {
					return queryName.equalsIgnoreCase(qinfo.getQueryName()) && RCName.equalsIgnoreCase(qinfo.getRCName());
				} else if (iQueryType == BV) {
					return queryName.equalsIgnoreCase(qinfo.getQueryName()) && BVName.equalsIgnoreCase(qinfo.getBVName());
				} else// UBV
					return UBVName.equalsIgnoreCase(qinfo.getUBVName());
			}
		}

		return false;
	}

	/**
	 * A value of 0 means the hash has not been computed yet. A result that really is 0 is
	 * recomputed on each call.
	 */
	private int	hashCode	= 0;

	/**
	 * Names are upper-cased before hashing so that it agrees with the case-insensitive equals. For
	 * QUERY the code starts with 16*32+1 = 513, then takes 513*32 plus the hash of the upper-cased
	 * data-source name, and so on.
	 */
	public int hashCode() {
		if (hashCode == 0) {
			int result = 16;
			result = result * 0x20 + iQueryType;
			result = result * 0x20 + getDSName().toUpperCase().hashCode();

			if (iQueryType == BC) {
				result = result * 0x20 + getBCName().toUpperCase().hashCode();
			} else if (iQueryType == QUERY) {
				result = result * 0x20 + getQueryName().toUpperCase().hashCode();
			} else if (iQueryType == RC) {
				result = result * 0x20 + getQueryName().toUpperCase().hashCode();
				result = result * 0x20 + getRCName().toUpperCase().hashCode();
			} else if (iQueryType == BV) {
				result = result * 0x20 + getQueryName().toUpperCase().hashCode();
				result = result * 0x20 + getBVName().toUpperCase().hashCode();
			} else {//UBV
				result = result * 0x20 + getUBVName().toUpperCase().hashCode();
			}
			hashCode = result;
		}

		return hashCode;

	}
	
	
    /**
     * For example, getBVInstance("ds","q","bv") prints "BV:ds.q.bv".
     */
    public String toString() {
        String info = "";
        if( getQueryType() == QUERY ) {
            info = "Query:" + getDSName() + "." + getQueryName();
        } else if( getQueryType() == BC ) {
            info = "BC:" + getDSName() + "." + getBCName();
        } else if( getQueryType() == BV ) {
            info = "BV:" + getDSName() + "." + getQueryName() + "." + getBVName();
        } else if( getQueryType() == RC ) {
            info = "RC:" + getDSName() + "." + getQueryName() + "." + getRCName();
        } else {
            info = "UBV:" + getDSName() + "." + getUBVName();
        }
        return info;
    }

}
