/*
 * Models one conditionally controlled report property as ten Jet properties registered on this
 * object. These hold an integer property id, a value string, a flag saying whether another object
 * supplies the value, a change-by type and an optional query scope made of catalog, data source,
 * query, BL node and data resource type. resetProperty writes all of them together and restores
 * the query fields to their constructor defaults whenever no scope applies. The getters read them
 * back, and paramValue is exposed either as the unit value or as the change-by object depending on
 * the flag. isEquals compares two ControlledProperty instances only through those getters.
 */
package jet.report.conditional;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.QueryInfoImpl;
import jet.icontrols.QueryInfo;
import jet.ireport.conditional.ControlledProperty;
import jet.report.JetRptObject;

/**
 * 
 * <p>
 * Title: JetRptConditionCtrlProp
 * </p>
 * <p>
 * Description: JetRptConditionCtrlProp
 * </p>
 */
public abstract class JetRptConditionCtrlProp extends JetRptObject implements
		ControlledProperty {

	/**
	 * getChangeByScope reads the five query fields below only while this is true, and
	 * resetProperty sets it true only for a change-by call that passes a non-null QueryInfo.
	 */
	private JetBoolean enableQuery;// 开关，决定后面的catalog, ds,
									// query,bl只，dataResource是否可以被使用
	private JetString catalogName; // The Report Catalog Name
	private JetString dsName;// The Report Data Source Name
	private JetString queryName;// The Report Select Name
	private JetString blName;// The BLNode Display Name
	private JetNumber dataResourceType;

	/**
	 * Despite its name this stores a number, the property id that getPropertyName returns.
	 */
	private JetNumber paramName;
	/**
	 * Serves two roles: the literal unit value when isChangeBy is false, and the change-by object
	 * name when it is true.
	 */
	private JetString paramValue;
	private JetBoolean isChangeBy; // 是否变量动态设置
	private JetNumber changeByType;

	/**
	 * Constructor
	 */
	public JetRptConditionCtrlProp() {
		removePropertiesAndGroups();

		// The name strings given to each property here must match the keys built in
		// getIndecialMap.
		enableQuery = new JetBoolean(this, "EnableQtherQuery", false);
		enableQuery.enableAllChangeBys(false);
		catalogName = new JetString(this, "CatalogName", "");
		catalogName.enableAllChangeBys(false);
		// resetProperty restores this same default whenever it clears the query fields, so both
		// places should stay in step.
		dsName = new JetString(this, "dsName", "Data Source 1");
		dsName.enableAllChangeBys(false);
		queryName = new JetString(this, "queryName");
		queryName.enableAllChangeBys(false);
		blName = new JetString(this, "blName");
		blName.enableAllChangeBys(false);
		dataResourceType = new JetNumber(this, "DataResourceType", 0);
		dataResourceType.enableAllChangeBys(false);
		paramName = new JetNumber(this, "ParamName");
		paramName.enableAllChangeBys(false);
		paramValue = new JetString(this, "ParamValue");
		paramValue.enableAllChangeBys(false);
		isChangeBy = new JetBoolean(this, "IsChangeBy", false);
		isChangeBy.enableAllChangeBys(false);
		changeByType = new JetNumber(this, "ChangeByType", 0);
		changeByType.enableAllChangeBys(false);

	}

	@Override
	public boolean canBeBrowse() {
		return false;
	}

	/**
	 * The field is static, so the map is built once and then shared by every instance, subclass
	 * instances included.
	 */
	private static HashMap indecialMapCache = null;

	@Override
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap hm = new HashMap();
					// Indices follow insertion order from 0 to 9, matching constructor order; for
					// example ParamName gets 6 and ChangeByType gets 9, so a new property must be
					// appended at the end to keep existing indices.
					int i = 0;
					hm.put("EnableQtherQuery", i++);
					hm.put("CatalogName", i++);
					hm.put("dsName", i++);
					hm.put("queryName", i++);
					hm.put("blName", i++);
					hm.put("DataResourceType", i++);
					hm.put("ParamName", i++);
					hm.put("ParamValue", i++);
					hm.put("IsChangeBy", i++);
					hm.put("ChangeByType", i++);
					// The map is assigned to the cache only after all ten entries are in place.
					indecialMapCache = hm;
				}
			}
		}
		return indecialMapCache;
	}

	@Override
	public int getPropertyName() {
		return paramName.intValue();
	}

	@Override
	public boolean isChangeByOther() {
		return isChangeBy.booleanValue();
	}

	@Override
	public String getUnitStringValue() {
		// Returning null here means the unit value and the change-by object are never both
		// non-null for one instance.
		if (isChangeBy.booleanValue()) {
			return null;
		}
		return paramValue.get();
	}

	@Override
	public String getChangeByObject() {
		return (isChangeBy.booleanValue() ? paramValue.get() : null);
	}

	@Override
	public int getChangeByType() {
		return changeByType.intValue();
	}

	@Override
	public QueryInfo getChangeByScope() {
		if (enableQuery.booleanValue()) {
			return new QueryInfoImpl(catalogName.get(), dsName.get(),
					queryName.get(), blName.get(), dataResourceType.intValue());
		} else {
			return null;
		}
	}

	@Override
	public boolean isEquals(ControlledProperty o) {
		if (o == null) {
			return false;
		}
		// paramName
		if (getPropertyName() != o.getPropertyName()) {

			return false;
		}
		// isChangeBy
		if (isChangeByOther() != o.isChangeByOther()) {

			return false;
		}
		// When both sides are change-by, scope, type and object are compared; otherwise only the
		// unit values are compared and scope and type are ignored.
		if (isChangeByOther()) {
			// changeByScope
			QueryInfo qi1 = getChangeByScope();
			QueryInfo qi2 = o.getChangeByScope();
			// A null scope matches only a null scope; a non-null scope delegates to qi1.isEquals,
			// which may receive null.
			if (qi1 == null) {
				if (qi2 != null) {
					return false;
				}
			} else {
				if (!qi1.isEquals(qi2)) {
					return false;
				}
			}
			// changeByType
			if (getChangeByType() != o.getChangeByType()) {

				return false;
			}
			// changeByObject
			String str1 = getChangeByObject();
			String str2 = o.getChangeByObject();
			// If this side has a null object, the other side matches when it is null or "". If
			// this side is "" and the other is null, the result is false, because "".equals(null)
			// is false.
			if (str1 == null) {
				if (str2 == null || str2.equals("")) {
					return true;
				} else {
					return false;
				}
			} else {
				return str1.equals(str2);
			}
		} else {
			// unit value
			String v1 = getUnitStringValue();
			String v2 = o.getUnitStringValue();
			// Unlike the change-by branch, a null unit value here matches only null, not "".
			if (v1 == null) {
				if (v2 == null) {
					return true;
				} else {
					return false;
				}
			} else {
				return v1.equals(v2);
			}
		}
	}

	/**
	 * update basic info without change-by and query info
	 * 
	 * @param pname
	 *            property name
	 * @param value
	 *            value
	 */
	public final void resetProperty(int pname, String value) {
		// Passes bChangeBy false, so the -1 type and the null scope are never read and every
		// change-by and query field is reset.
		resetProperty(pname, value, false, -1, null);
	}
	
    /**
     * Only the id and the value string are copied. A change-by source therefore has its object
     * name stored as a plain unit value with isChangeBy false, and its type and scope are dropped.
     */
    public final void resetProperty(ControlledProperty prop){
    if(prop == null) return;
    if(prop.isChangeByOther()){
      resetProperty(prop.getPropertyName(), prop.getChangeByObject());
    }else{
      resetProperty(prop.getPropertyName(), prop.getUnitStringValue());
    }
	    
    }

	/**
	 * update basic and query info
	 */
	public void resetProperty(int pname, String value, boolean bChangeBy,
			int typeId, QueryInfo qryinfo) {

		// The id and value are written first, the same in every branch.
		paramName.set(pname);
		paramValue.set(value);

		if (bChangeBy) {
			isChangeBy.set(true);
			changeByType.set(typeId);
			if (qryinfo != null) {
				enableQuery.set(true);
				catalogName.set(qryinfo.getCatalogName());
				dsName.set(qryinfo.getDatasourceName());
				queryName.set(qryinfo.getQueryName());
				blName.set(qryinfo.getBLName());
				dataResourceType.set(qryinfo.getDataResoureType());
			} else {
				// A change-by without a scope disables the query and restores the constructor
				// defaults of the five query fields.
				enableQuery.set(false);
				catalogName.set("");
				dsName.set("Data Source 1");
				queryName.set("");
				blName.set("");
				dataResourceType.set(0);
			}
		} else {
			isChangeBy.set(false);
			// The non-change-by type becomes -1 here, whereas the constructor starts it at 0.
			changeByType.set(-1);
			enableQuery.set(false);
			catalogName.set("");
			dsName.set("Data Source 1");
			queryName.set("");
			blName.set("");
			dataResourceType.set(0);
		}
	}

}
