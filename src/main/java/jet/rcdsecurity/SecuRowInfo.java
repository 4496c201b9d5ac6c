/*
 * Holds one row of record-security data: user, role, email, title and the three parts of a column
 * filter, each kept as a named JetString owned by the row. The constructor stores only non-empty
 * arguments, and every setter goes through assignField, which never lets a blank value replace a
 * non-blank one. The filter is stored as separate strings, and getFilter builds a new
 * JetSecuFilterInfo from them on each call. equals compares the rows' values ignoring case, and
 * RcdSecuStore.add uses it to drop duplicates. A static map gives every field name a fixed
 * position.
 */
package jet.rcdsecurity;

import jet.JResource;
import jet.controls.JetObject;
import jet.controls.JetString;

public class SecuRowInfo extends JetObject
{
    private JetString userField;
    private java.util.Vector extras = null;
    
    private JetString roleField;
    private JetString columnField;
    private JetString operatorField;
    private JetString valueField;
    private JetString emailField;
    private JetString titleField;
    
    public SecuRowInfo()
    {
        initFields();
    }
    
    public SecuRowInfo(
      String user, String role, JetSecuFilterInfo filterInfo, 
      String email, String title)
    {
        initFields();        
        // Empty strings and nulls are skipped here; whitespace-only values still reach the
        // setters.
        if (user != null && user.length() > 0)
        {
            setUser(user);
        }
        if (role != null && role.length() > 0)
        {
            setRole(role);
        }
        if (filterInfo != null)
        {
            setFilterInfo(filterInfo);
        }
        if (email != null && email.length() > 0)
        {
            setEmail(email);
        }
        if (title != null && title.length() > 0)
        {
            setTitle(title);
        }
    }
    
    public boolean setUser(String user)
    {
        return assignField(userField, user);        
    }
    
    public String getUser()
    {
        return userField.get();
    }
    
    public boolean setEmail(String email)
    {
        return assignField(emailField, email);
    }
    
    public String getEmail()
    {
        return emailField.get();
    }
    
    public boolean setTitle(String title)
    {
        return assignField(titleField, title);
    }
    
    public String getTitle()
    {
        return titleField.get();
    }
    
    public void setFilterInfo(JetSecuFilterInfo filter)
    {
        // Only column, operator and value are copied from the filter, which must not be null.
        columnField.set(filter.columnName.get());
        operatorField.set(filter.operator.get());
        valueField.set(filter.value.get());
    }
    
    public JetSecuFilterInfo getFilter()
    {
        JetSecuFilterInfo filterInfo = null;
        // This test checks length, not trimmed length, so " " counts as present here, unlike
        // RSTextReader.isMeanful; if any part is empty, null is returned.
        if (isNonEmpty(columnField.get())
            && isNonEmpty(operatorField.get())
            && isNonEmpty(valueField.get()))
        {
            filterInfo = new JetSecuFilterInfo(
               columnField.get(), operatorField.get(), valueField.get());
        }
        return filterInfo;
    }
    
    public boolean setRole(String role)
    {
        return assignField(roleField, role);
    }
    
    public String getRole()
    {
        return roleField.get();
    }
        
    /**
     * Compares user, role, email, title (ignoring case) and filter
     * of two rows; returns true if all are equal.
     */
    public boolean equals(Object o)
    {
        // o must be a non-null SecuRowInfo, because it is cast and read without checks. Filters
        // are compared on fresh objects from getFilter, so two rows lacking a complete filter
        // match on that part.
        SecuRowInfo info = (SecuRowInfo)o;
        return 
          (equals(getUser(), info.getUser()) && 
           equals(getRole(), info.getRole()) &&
           equals(getEmail(), info.getEmail()) &&
           equals(getTitle(), info.getTitle()) && 
           equals(getFilter(), info.getFilter()));
    }
    
    static boolean equals(JetSecuFilterInfo one, JetSecuFilterInfo two)
    {
        // Two nulls are equal; one null and one object are not.
        return 
          (one == null && two == null) ||
          (one != null && two != null && one.equals(two));
    }
    
    /**
     * Determines whether two Strings are equal; returns true
     * if so and false otherwise.
     */
    static boolean equals(String lhs, String rhs)
    {
        // Example: "Admin" and "ADMIN" are equal; null and "" are not.
        return 
          (lhs == null && rhs == null) || 
          (lhs != null && rhs != null && lhs.equalsIgnoreCase(rhs));
    }
    
    public String toString()
    {
        return 
          userField.get() + " " 
          + "role:" + roleField.get() + " "
          + "Filter:"
          + columnField + operatorField + valueField + " "
          + "Email:" + emailField + " "
          + "Title:" + titleField;          
    }
    
    /**
     * return SecuRowInfo
     */
    public String getInstancePrefix()
    {
        return "SecuRowInfo";
    }    

	/**
	 * return <font color="#c00000">$ResourceName</font>.
	 * @return the class name string for resource.
	 */
    public String getPrefix()
    {
        return JResource.getMessage("SecuRowInfo");
    }
    
    /**
     * Sets the value if the old value is empty or the new value is not blank.
     * return true if set successfully, otherwise false.
     */
    private boolean assignField(JetString str, String aStr)
    {
        // Example: old "u1" with new "  " keeps "u1" and returns false; old "" with new null
        // stores null and returns true.
        boolean assigned = false;
        String s = str.get();
        if ((s == null) || (s.trim().length() == 0))
        {
            str.set(aStr);
            assigned = true;                                
        }   
        else if ((aStr != null) && (aStr.trim().length() > 0))
        {
            str.set(aStr);
            assigned = true;
        }  
        return assigned;
    }
    
    private boolean isNonEmpty(String s)
    {
        return (s != null && s.length() > 0);
    }
    
    //indexes for each fields
    private static final java.util.HashMap indexMap = new java.util.HashMap(7);
    static
    {
        // Positions run 0 to 6 in the order put here: user, title, column, operator, role, value,
        // email.
        int idx = 0;
        indexMap.put("user", new Integer(idx ++));
        indexMap.put("title", new Integer(idx ++));
        indexMap.put("column", new Integer(idx ++));
        indexMap.put("operator", new Integer(idx ++));
        indexMap.put("role", new Integer(idx ++));
        indexMap.put("value", new Integer(idx ++));
        indexMap.put("email", new Integer(idx ++));        
    }

    
    public java.util.HashMap getIndecialMap()
    {
        // The one static map shared by every instance is returned, so changes to it affect all
        // rows.
        return indexMap;
    }    

    private void initFields()
    {
        // Both constructors call this before any setter, since setters and getters dereference
        // these fields; each property is bound to this row under its name.
        userField = new JetString(this, "user");     
        roleField = new JetString(this, "role");
        columnField = new JetString(this, "column");
        operatorField = new JetString(this, "operator");
        valueField = new JetString(this, "value");
        emailField = new JetString(this, "email");        
        titleField = new JetString(this, "title");        
    }
}
