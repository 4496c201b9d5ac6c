/*
 * Represents a name reference found in a query, typed as column, formula, parameter, function or
 * special field, together with cached lookup results. isLocal resolves the name once through a
 * NameFinder, and later calls reuse that answer until reinit clears it. The string methods render
 * the reference differently by type. equals and hashCode compare the name ignoring case.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class MappingName
{
    public static final int Column = 0;
    public static final int Formula = 1;
    public static final int Parameter = 2;
    public static final int Function = 3;
    public static final int SpecField = 4;

    public int type = Column;
    public String name = null;
    public boolean isSqlParam = false;
    public boolean localId = false;
    public boolean resolved = false;
    public String paramVal = null;
    public String fieldName = null;
    public boolean isAll4Parm = false;
    public boolean isSpecField = false;
    public Object obj = null;
    public boolean	toLocal = false;
    public	boolean	hasAt;

    public MappingName () {
        type = Column;
        resolved = false;
    }

    /**
     * Resets lookup state so the name can be resolved again. isSqlParam, fieldName, toLocal, hasAt
     * and the all-parameters and special-field flags keep their values.
     */
    public void reinit()
    {
        type = Column;
        resolved = false;
        name = null;
        localId = false;
        resolved = false;
        paramVal = null;
        obj = null;
    }

    public boolean isLocal (NameFinder nf) {
        // After the first resolution the cached answer is returned. toLocal forces true, and a
        // formula carrying a paramVal is reported as not local.
        if ( resolved) {
        	if ( toLocal )
        		return true;
        	switch ( type ) {
				case Formula:
					if ( paramVal != null)
						localId = false;
				default:
					break;
        	}
            return localId;
        }

        // On the first call the finder is asked once, and both the locality and the field name are
        // cached; it is not consulted again until reinit.
        localId = nf.isLocalName (this);
        fieldName = nf.getFieldName(this);
        resolved = true;
        return localId;
    }
    
    public boolean isRecordLevel( NameFinder finder )
    {
    	return finder.isRecordLevel(this);
    }

    public String toString()
    {
         // The default is the name prefixed with ':' for SQL parameters or '@' otherwise, so name
         // "X" gives "@X". Formulas, parameters and special fields return paramVal instead, and a
         // column with an attached object returns its resolved field name.
         String str = (isSqlParam ? ":" : "@") + name;
        switch ( type ) {
        case Formula:
        case Parameter:
        case SpecField:
            str = paramVal;
			break;
        case Column:
            if ( obj != null && fieldName != null)
                str = fieldName;
            break;
        }

        return str;
    }

    public String toFmlString()
    {
        return "@"+ name;
    }
    
	public String toRealNameString() {
		String str = (isSqlParam ? ":" : "@") + name;
		switch (type) {
			case Parameter:
			case Formula:
			case SpecField:
				String pre = "";
				// Unlike toString, these types keep their own name. The ':' prefix wins over '@',
				// and with neither flag set the bare name is used.
				if ( isSqlParam )
					pre = ":";
				else if (hasAt)
					pre = "@";
				str = pre + name;
				break;
			case Column:
				if (obj != null && fieldName != null)
					str = fieldName;
				else
					str = toString();
				break;
	    }

		return str;
	}    

	public String toMappingNameString() {
		// ColumnReference instances get '@' even without hasAt, unless they are SQL parameters.
		String pre = "";
		if (isSqlParam)
			pre = ":";
		else if ( hasAt || this instanceof ColumnReference)
			pre = "@";
		String str;
		// The prefixed name is kept when an object is attached, when the name is USERNAME in any
		// case, or for special fields, parameters and formulas; every other case falls back to
		// toString.
		if (name != null ) {
			if (obj != null )
				str = pre + name;
			else if ( name.equalsIgnoreCase("USERNAME") || type == SpecField || type == Parameter || type == Formula )
				str = pre + name;
			else
				str = toString();
		}
		else
			str = toString();

		return str;
	}

	/**
	 * Upper-casing before hashing keeps hashCode consistent with the case-insensitive equals, so
	 * "abc" and "ABC" hash alike.
	 */
	public int hashCode() {
		return name.toUpperCase().hashCode();
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		// Requires an exact class match, so a subclass instance never equals a plain MappingName
		// with the same name.
		if (obj.getClass() != this.getClass())
			return false;

		MappingName other = (MappingName) obj;
		return name.equalsIgnoreCase(other.name);
	}    


}
