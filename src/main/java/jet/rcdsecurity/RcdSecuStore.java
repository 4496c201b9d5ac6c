/*
 * Holds the SecuRowInfo rows read from a security file and turns them into a JetRecordSecurity.
 * Rows are kept in a Vector; add skips a row equal to one already held, while add1, used when
 * duplicating, keeps every row. convert walks the rows in order and splits user, role, email and
 * title fields on the value delimiter. It then registers users, roles and filters with the
 * JetRecordSecurity, following which of those parts each row has. deepDupWithoutCopyProperties
 * copies the store and its rows and records each original-to-copy pair in the caller's two tables.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.UserInfo;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.datasource.oracle.MyStringTokenizer;
import jet.log.JRLogger;

import toolkit.db.DbTools;

public class RcdSecuStore extends JetObject implements JetContainable
{
    java.util.Vector secuStoreInfos = new java.util.Vector(1); // initial capacity is 1
    /**
     * Multi-valued fields are split on RSTextReader's default value delimiter, not on a delimiter
     * passed to a reader.
     */
    static String valueDelimiter = RSTextReader.defValDelimiter;
    static String quote = DbTools.sQuoteChar;

	private static JRLogger logger = JRLogger.getLogger(RcdSecuStore.class.getName());    

    public RcdSecuStore()
    {        
    }

    public JetObject add(JetObject child)
    {
        // contains relies on SecuRowInfo.equals, so a row differing from a stored one only in
        // letter case is not added, yet the argument is still returned.
        if (child instanceof SecuRowInfo && !secuStoreInfos.contains(child))
        {
            secuStoreInfos.addElement(child);
            child.setParent(this);
        }
        return child;
    }
    
    /**
     * No duplicate check, so copies keep the same count and order as the rows they were made from.
     */
    public JetObject add1(JetObject child)
    {
        if (child instanceof SecuRowInfo)
        {
            secuStoreInfos.addElement(child);
            child.setParent(this);
        }
        return child;
    }

    /**
     * remove the specified child, return value indicates if the child is removed.
     */
    public JetObject remove(JetObject child)
    {
        // Vector.removeElement matches by equals, so the first row equal to child is removed; the
        // parent is then cleared on the argument.
        JetObject obj = secuStoreInfos.removeElement(child)? child : null;
        if (obj != null)
        {
            child.setParent(null);
        }

        return obj;
    }
    
    public void removeAll()
    {
        // Each call removes one element, and walking from the end keeps the index in range as the
        // vector shrinks.
        for (int i = secuStoreInfos.size() - 1; i > -1; i--)
        {
            remove((JetObject)secuStoreInfos.elementAt(i));
        }
    }

    public void broadcast(JetObject child, int ncmd)
	{
	}

    public java.util.Vector getChildren()
    {
        // The live vector is returned, so changes made through it change this store.
        return secuStoreInfos;
    }

    public boolean canBeBrowse()
    {
        return false;
    }
    
    /**
     * Each row is handled by one of four cases: several users, one user, no user with several
     * roles, or no user with a single role. A row with none of these adds nothing.
     */
    public JetRecordSecurity convert()
    {
        JetRecordSecurity secu = new JetRecordSecurity();
        for(int i = 0; i < secuStoreInfos.size(); i++)
        {
            SecuRowInfo secu1 = (SecuRowInfo)secuStoreInfos.elementAt(i);
            String user = secu1.getUser();
            String role = secu1.getRole();
            String email = secu1.getEmail();
            String title = secu1.getTitle();
            JetSecuFilterInfo filterInfo = secu1.getFilter();
            
            // Only a value with the delimiter after its first character becomes a list; any other
            // value stays a single string and its list stays null.
            java.util.Vector users = isMultiValued(user) ? toValueList(user) : null;   
            java.util.Vector roles = isMultiValued(role) ? toValueList(role) : null;  
            java.util.Vector emails = isMultiValued(email) ? toValueList(email) : null;              
            java.util.Vector titles = isMultiValued(title) ? toValueList(title) : null;            
            
            // For email and role, the last list value (or the single value) is the fallback for
            // users beyond the list's length. The same holds for title.
            String email1 = (emails == null) ? email : (String)emails.lastElement();
            String role1 = (roles == null) ? role : (String)roles.lastElement();        
            String title1 = (titles == null) ? title : (String)titles.lastElement();        
            
            if (users != null)
            {                
                for (int j = 0; j < users.size(); j++)
                {
                    String u = (String)users.elementAt(j);
                    // Blank entries are skipped, e.g. "u1||u2" registers only u1 and u2.
                    if (!isPresent(u))continue;
                    // user role
                    UserInfo user100 = null;
                    // Without a role, a user with no filter is made an admin, and a user with a
                    // filter gets it directly through addUserSecu.
                    if (!isPresent(role1))
                    {
                        if (filterInfo == null)
                        {
                            user100 = secu.addUser(u);
                            ((JetUserInfo)user100).setAdmin();
                        }
                        else
                        {
                            user100 = secu.addUserSecu(u, filterInfo);
                        }
                    }
                    else
                    {
                        user100 = secu.addUser(u);
                        // user role
                        // test multiple roles
                        if (roles != null)
                        {
                            for (int k = 0; k < roles.size(); k++)
                            {
                                // This overwrites role1, but the loop ends on the last role, which
                                // is the value role1 started with, so later users in the list see
                                // the same role1.
                                role1 = (String)roles.elementAt(k);
                                if (filterInfo == null)
                                {
                                    secu.addUserRole(u, role1);
                                }
                                else
                                {
                                    secu.addRole(role1, u, filterInfo);
                                }
                            }
                        }
                        else if (role1 != null)
                        {
                            if (filterInfo == null)
                            {
                                secu.addUserRole(u, role1);
                            }
                            else
                            {
                                secu.addRole(role1, u, filterInfo);
                            }
                        }
                    }
                    // Emails and titles pair with users by position. Example: users "u1|u2|u3" and
                    // emails "e1|e2" give u1 e1, u2 e2 and u3 e2, the last email serving as
                    // fallback.
                    user100.setEmail(emails != null && j < emails.size() ?
                      (String)emails.elementAt(j) : email1);
                    user100.setTitle(
                      titles != null && j < titles.size() ?
                      (String)titles.elementAt(j) : title1);
                } // end of for 
            } // end of proc mult. users
            else if (isPresent(user))
            {
                // For a single user, email and title are set whole, since email1 and title1
                // already hold either the single value or a list's last entry.
                UserInfo user100 = secu.addUser(user);
                // user role                    
                user100.setEmail(email1);
                user100.setTitle(title1);                                   
                if (!isPresent(role1))
                {
                    if (filterInfo != null)
                    {
                        user100.addSecuFilterInfo(filterInfo);
                    }
                    else
                    {
                        ((JetUserInfo)user100).setAdmin();
                    }
                }
                // The roles are registered with this user even when filterInfo is null, as addRole
                // receives it unchanged.
                if (roles != null)
                {
                    //use role proc           
                    for (int k = 0; k < roles.size(); k++)
                    {
                        role1 = (String)roles.elementAt(k);
                        secu.addRole(role1, user, filterInfo);
                    }
                }
                else if (isPresent(role1))
                {
                    secu.addRole(role1, user, filterInfo);
                }                
            }
            else if (roles != null)
            {                
                // Without a user, each role gets the plain addRole or, when there is a filter,
                // addRoleSecu.
                for (int k = 0; k < roles.size(); k++)
                {
                    role1 = (String)roles.elementAt(k);
                    if (filterInfo == null)
                    {
                        secu.addRole(role1);
                    }
                    else
                    {
                        secu.addRoleSecu(role1, filterInfo);           
                    }
                }
            }
            else if (isPresent(role1))
            {
                //use role proc           
                secu.addRole(role1, filterInfo);           
            }                           
        }
                
        return secu;
    }
    
    private boolean isMultiValued(String values)
    {
        if (isPresent(values))
        {
            // Example: "a|b" has the delimiter at index 1 and is multi-valued; "|a" has it at
            // index 0 and is not.
            return values.indexOf(valueDelimiter) > 0;
        }
        else
        {
            return false;
        }
    }    
    
    private java.util.Vector toValueList(String values)
    {
        // Uses the same quote handling as RSTextReader.parse, with the default value delimiter and
        // the DbTools quote.
        MyStringTokenizer token = new MyStringTokenizer(values, valueDelimiter);
        java.util.Vector vals = new java.util.Vector();
        while(token.hasMoreTokens())
        {
            String t = token.nextToken();
            if (t != null)
            {
                if (t.startsWith(quote)) 
                {
                    while(!t.endsWith(quote))
                    {
                        String piece = token.nextToken();
                        t += valueDelimiter + (piece == null ? "" : piece);
                    }
                    t = t.substring(quote.length(), t.length() - quote.length());
                }
                else
                {
                    t = t.trim();
                }
            }
            
            vals.addElement(t);
        }        
        // Null instead of an empty list, so callers test for null before calling lastElement.
        if (vals.size() > 0)
        {
            return vals;
        }
        else
        {
            return null;        
        }
    }
    
    private boolean isPresent(String str)
    {
        return RSTextReader.isMeanful(str);
    }
    
    public boolean isEmpty()
    {
        return secuStoreInfos == null || secuStoreInfos.size() == 0;
    }
    
    public String toString()
    {
        String str = "";
        for(int i = 0; i < secuStoreInfos.size(); i++)
        {
            str += i + ": " + secuStoreInfos.elementAt(i).toString() + "\n";
        }
        
        return str;
    }
    
    /**
     * return SecurityStore
     */
    public String getInstancePrefix()
    {
        return "SecurityStore";
    }

	public JetObject deepDupWithoutCopyProperties(java.util.Hashtable ht, 
		java.util.Hashtable htReverse, boolean bCopyTemplate, boolean bCopyInstName)
	{
		JetObject duppedObj = null;
		
		try{
			// Reflection needs a public no-argument constructor, which this class declares.
			duppedObj = (JetObject)this.getClass().newInstance();
			if (bCopyInstName) duppedObj.setInstName(getInstName());
			
			duppedObj.setEditable();

			if (bCopyTemplate)
				duppedObj.setTemplate(getTemplate());

			// The original-to-copy entries are recorded before the rows are copied, so the tables
			// already hold this store while each row is duplicated.
			ht.put(this, duppedObj);
			htReverse.put(duppedObj, this);

			if (this instanceof JetContainable){
				java.util.Vector vtChild = getChildren();
				JetObject child, childCopy;
				for(int i=0; i<vtChild.size(); i++){
					child = (JetObject)(vtChild.elementAt(i));
					// Copies are added with add1, so rows equal to each other are all kept in the
					// copy.
					childCopy = child.deepDupWithoutCopyProperties(
						ht, htReverse, bCopyTemplate, bCopyInstName);
					((RcdSecuStore)duppedObj).add1(childCopy);
				}
			}
		}catch(Exception ex){
			// On any exception the error is logged, and a copy that is null or partly filled is
			// returned.
			if (logger.isErrorEnabled())
		logger.error("", ex);
		}

		return duppedObj;
	}    
}
