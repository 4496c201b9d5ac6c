/*
 * A named reference (column, formula, parameter, function or special field) whose locality is
 * looked up once through a NameFinder and then cached, and which has a different text form for
 * each kind of output. The first isLocal call fills localId and fieldName and sets resolved; later
 * calls reuse them until reinit clears the flag. Equality and hashing look only at the name,
 * ignoring case, so the name must be set before either is used.
 */
package toolkit.db.sql;

public class MappingName {
	
	// type
	public final static int Column = 0;
	public final static int Formula = 1; 
	public final static int Parameter = 2;
	public final static int Function = 3;
	public final static int SpecField = 4;
	
	public int type = Column;
	public String name = null;
	/**
	 * Selects the ":" prefix instead of "@" in rendered text.
	 */
	public boolean isSqlParam = false;
	public boolean localId = false;
	public boolean resolved = false;
	public String paramVal = null;
	public String fieldName = null;
	public boolean isAll4Parm = false;
	public boolean isSpecField = false;
	public Object obj = null;
	
	/**
	 * When set, a resolved reference reports local whatever its type.
	 */
	public boolean toLocal = false;
	
	public boolean hasAt;
	
	public MappingName() {
		type = Column;
		resolved = false;
	}
	
	public void reinit() {
		type = Column;
		resolved = false;
		name = null;
		localId = false;
		resolved = false;
		paramVal = null; 
		obj = null;
	}
	
	public boolean isLocal(NameFinder snf) {
		// On later calls a resolved Formula that has a parameter value is forced non-local.
		if( resolved) {
			if (toLocal)
				return true;
			switch( type) {
				case Formula:
					if( paramVal!=null) localId = false;
					break;
			}
			return localId;
		}

		localId = snf.isLocalName( this);
		// fieldName is recorded alongside locality, and toString uses it for a Column only when
		// obj is also set.
		fieldName = snf.getFieldName( this);
		resolved = true;
		return localId;
	}
	
	public boolean isRecordLevel(NameFinder snf) {
		boolean isRecordLevel = false;
		isRecordLevel = snf.isRecordLevel( this);
		return isRecordLevel;
	}
	
	public String toString() {
		// The default is ":name" for SQL parameters and "@name" otherwise, so name "QTY" gives
		// "@QTY". Formula, Parameter and SpecField replace it with paramVal, which may be null.
		String st = (isSqlParam)? ":"+name: "@"+name;
		switch( type) {
			case Column: if( obj!=null&&fieldName!=null) st = fieldName;
				break;
			case Formula: st = paramVal;
				break;
			case Parameter: st = paramVal;
				break;
			case SpecField: st = paramVal;
				break;
		}

		return st;
	}
	
	public String toFmlString() {
		return "@"+name;
	}

	public String toRealNameString() {
		String st = (isSqlParam)? ":"+name: "@"+name;		
		switch( type) {
			case Column: if( obj!=null&&fieldName!=null) st = fieldName; 
			else {
				 // A Column without a field mapping falls back to toString, which gives the same
				 // prefixed name.
				 st = toString();		
			}
			break;
			case Formula:
			case Parameter:
			case SpecField: {
				// Non-column kinds use ":" for SQL parameters, "@" only when hasAt is set, and
				// otherwise the bare name.
				String prefix = "";
				if( isSqlParam) prefix = ":";
				else if( hasAt) prefix = "@";
				st = prefix + name;
				break;
			}
		}
		return st;
	}
	
	public String toMappingNameString() {
		String st = "";
		if( isSqlParam) st = ":";
		else if( hasAt||this instanceof ColumnReference) st = "@";  // column references are prefixed with '@'
		// The name is written raw when an object is attached, when it is USERNAME in any case, or
		// for the listed non-column types. Otherwise toString replaces the prefix built so far.
		if( name!=null && obj!=null)
			st += name;
		else if( name!=null&& (name.equalsIgnoreCase("USERNAME") || type==SpecField || type==Parameter || type==Formula))
			st += name;
		else {
			st = toString();
		}
		return st;
	}
	
	public int hashCode() {
		// Upper-casing matches the case-insensitive equals, so "qty" and "QTY" hash alike. A null
		// name throws here.
		return name.toUpperCase().hashCode();
	}
	
	public boolean equals(Object obj) {
		if( this== obj) return true;
		if( obj==null) return false;
		// Requiring the exact class means a subclass instance never equals a plain MappingName
		// with the same name.
		if( obj.getClass()!=this.getClass()) return false;
		MappingName mn = (MappingName) obj;
		return name.equalsIgnoreCase(mn.name);
	}	
}
