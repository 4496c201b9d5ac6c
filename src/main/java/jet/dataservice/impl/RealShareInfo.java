/*
 * Key for the shared-id map in QueryKeyManager. Two instances are equal only when both queries are
 * JDSQuery of the same class with no constant-formula dynamic connections and no result set or
 * external runner. Data source queries must also have no where portion and no policy, and the
 * dynamic connections, ShareInfo, policy and parameter values must all match. Any other case,
 * including an exception while comparing, counts as not equal.
 */
package jet.dataservice.impl;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDSQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.query.AQuery;
import jet.dataservice.api.ShareInfo;
import jet.formula.ParamDesc;

public class RealShareInfo {
	ShareInfo si;
	ParameterValueList pvl;
	String policy;
	AQuery query;

	public RealShareInfo(ShareInfo si, ParameterValueList pvl, String policy,AQuery query) {
		this.si = si;
		this.pvl = pvl;
		this.policy = policy;
		this.query = query;
	}

	@Override
	public int hashCode() {
		// Uses only si, the size of pvl and policy, all of which equals also requires to match. A
		// null and an empty pvl both contribute 0, consistent with sameParameterValues treating
		// them as equal.
		return (this.si==null?0:this.si.hashCode()) * 11 + (this.pvl==null?0:this.pvl.size()) * 13
				+ (this.policy==null?0:this.policy.hashCode()) * 17;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RealShareInfo)) {
			return false;
		}
		RealShareInfo other = (RealShareInfo) obj;
		if (this == obj) {
			return true;
		}
		if(!this.query.getClass().equals(other.query.getClass())){
			return false;
		}else if(!(this.query instanceof JDSQuery)){
			return false;
		}else if(!(other.query instanceof JDSQuery)){
			return false;
		}else{
			JDSQuery queryA=(JDSQuery)this.query;
			JDSQuery queryB=(JDSQuery)other.query;
			// A query with a ConstantFormula dynamic connection never equals another instance,
			// even one with identical settings.
			if(contains(queryA) || contains(queryB) ){
				return false;
			}
			try{
				//if the ResultSet or the external query runner was set, we treat them as not the same.
				if(queryA.getResultSet()==null && queryA.getExternalQueryRunner()==null 
						&& queryB.getResultSet()==null && queryB.getExternalQueryRunner()==null){
					if(this.query instanceof JDataSourceQuery && other.query instanceof JDataSourceQuery){
						JDataSourceQuery thiz=(JDataSourceQuery) this.query;
						JDataSourceQuery that=(JDataSourceQuery) other.query;
						// Data source queries can only match when both have neither a where
						// portion nor a policy.
						if(thiz.getWherePortion()==null && thiz.getPolicy()==null && that.getWherePortion()==null && that.getPolicy()==null){
						}else{
							return false;
						}
					}
					if(!this.equalsDynamicConnections(((JDSQuery)this.query).getDynamicConnections(), ((JDSQuery)other.query).getDynamicConnections())){
						return false;
					}
				}else{
					return false;
				}
			}catch(DSException e){
				return false;
			} catch (NullPointerException npe) {
				return false;
			}
			return equalsDataDescription(this.si, other.si) && sameString(this.policy, other.policy)
					&& sameParameterValues(this.pvl, other.pvl);
		}
	}

	/**
	 * Requires the same size and, for each key of a, an equal DataDescription under that key in b.
	 */
	private boolean equalsDynamicConnections(Hashtable a,Hashtable b){
		if(a.size()!=b.size()){
			return false;
		}
		Iterator iterator=a.keySet().iterator();
		String key=null;
		while(iterator.hasNext()){
			key=(String) iterator.next();
			if(!((DataDescription)a.get(key)).equalsDataDescription((DataDescription)b.get(key))){
				return false;
			}
		}
		return true;
	}
	private boolean contains(JDSQuery query) {
		Collection coll=query.getDynamicConnections().values();
		Iterator iter=coll.iterator();
		while(iter.hasNext()){
			DataDescription ddesc = (DataDescription) iter.next();
			if(ddesc.getType()==DataDescription.Types.ConstantFormula){
				return true;
			}
		}
		return false;
	}
	/**
	 * Null matches only null.
	 */
	private boolean sameString(String policyA, String policyB) {
		if (policyA == null) {
			return policyA == policyB;
		} else {
			return policyA.equals(policyB);
		}
	}

	private boolean equalsDataDescription(ShareInfo sia, ShareInfo sib) {
		return sia.equals(sib);
	}

	/**
	 * Null and empty lists count as equal. Otherwise both must have the same size, and every
	 * parameter of as must exist in other with an equal value, null matching null.
	 */
	private boolean sameParameterValues(ParameterValueList as, ParameterValueList other) {
		if (((as == null) || (as.size() == 0)) && ((other == null) || (other.size() == 0))) {
			return true;
		} else if ((as == null) || (other == null)) {
			return false;
		} else {
			if (as == other) {
				return true;
			} else {
				if (as.size() != other.size()) {
					return false;
				}
				ParamDesc[] params = as.getParameterDescriptions();
				for (int i = 0; i < params.length; i++) {
					if (!other.contains(params[i].name)) {
						return false;
					} else {
						Object aVal = as.getValue(params[i]);
						Object oVal = other.getValue(params[i]);
						if (aVal == null ? oVal != null : !aVal.equals(oVal)) {
							return false;
						}
					}
				}
				return true;
			}
		}
	}
}
