package jet.ireport.conditional;

import jet.icontrols.QueryInfo;

/**
 * Keeps one string whose meaning depends on changeByOther: a literal value, or the name of the
 * changing object. The getters expose it through exactly one of getUnitStringValue and
 * getChangeByObject, and the other returns null.
 */
class DefaultControlledProperty implements ControlledProperty{
	
	private int propertyName;
	private String value;
	private boolean changeByOther = false;
	private QueryInfo changeByScope = null;
	private int changeByType = -1;


	DefaultControlledProperty(int propertyName, String value, boolean isChangeByOther, int changeByType, QueryInfo changeByScope){
		this.propertyName = propertyName;
		this.value = value;
		this.changeByOther = isChangeByOther;
		this.changeByType = changeByType;
		this.changeByScope = changeByScope;
	}

	/**
	 * Names and flags must match first. Changed-by-other properties then compare scope, change
	 * type and object name; literal ones compare only their values.
	 */
	public boolean isEquals(ControlledProperty dst) {
		if (dst == null)
			return false;
		if (this.propertyName != dst.getPropertyName()) 
			return false;
		if (this.changeByOther != dst.isChangeByOther())
			return false;
		if (this.changeByOther ) {
			QueryInfo thisScope = this.getChangeByScope();
			QueryInfo dstScope = dst.getChangeByScope();
			// A null scope matches only a null scope; otherwise the comparison is delegated to
			// QueryInfo.isEquals.
			if ( thisScope == null ) {
				if ( dstScope != null )
					return false;
			} else if (  !thisScope.isEquals(dstScope) ) {
				return false;
			}
			if ( this.getChangeByType() != dst.getChangeByType())
				return false;
			String thisObject = this.getChangeByObject();
			String dstObject  = dst.getChangeByObject();
			// A null object name here matches a null or empty name on the other side; an empty
			// name here is compared with equals and so does not match null.
			if ( thisObject == null  ) {
				return dstObject == null || dstObject.equals("") ? true : false;				
			} else {
				return thisObject.equals(dstObject);
			}
			
		} else {
			String thisValue = this.getUnitStringValue();
			String dstValue = dst.getUnitStringValue();
			if ( thisValue == null ) {
				return dstValue == null ? true : false;
			}
			return thisValue.equals(dstValue);
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		if ( obj instanceof ControlledProperty){
			return isEquals((ControlledProperty) obj);
		}
		return false;
	}
	

	public int getPropertyName() {
		return propertyName;
	}

	public boolean isChangeByOther() {
		return this.changeByOther;
	}

	/**
	 * Returns null for changed-by-other properties, since `value` then holds the object name.
	 */
	public String getUnitStringValue() {
		return changeByOther ? null : value;
	}

	public QueryInfo getChangeByScope() {
		return changeByScope;
	}

	public String getChangeByObject() {
		return changeByOther ? value : null;
	}
	
	public int getChangeByType(){
		return changeByType;
	}


}
