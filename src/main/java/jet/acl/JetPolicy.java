/*
 * Represents a policy as a tree. Nested JetPolicy nodes, JetSCGroup condition groups and
 * JetPsqlAndCondition conditions sit in an ordered child vector. Each node's LogicInEnd string is
 * the connector written after it, such as OR or AND, or END for the last. union, intersect and
 * their Enumeration forms build a new root holding copies of the operands; they give every copy
 * except the last the joining connector and close with END. clone, equals and toString walk the
 * children in order and recurse into nested policies. Only the logic string is a named property.
 */
package jet.acl;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;
import jet.universe.psql.JetPsqlAndCondition;
import jet.universe.psql.JetSCGroup;

public class JetPolicy extends JetAbstractPolicy 
									implements JPolicy, JetContainable
{
	private JetString logic;
    /**
     * Children are ordered, and position matters both to equals and to the connectors written by
     * toString.
     */
    private Vector items = new Vector(2);
	/**
	 * Only read and written through its accessors here, and clone does not carry it over.
	 */
	private boolean individual = false;

	public JetPolicy()
	{
		initFields();
	}

	
	public String getLogic()
	{
		return logic.get();
	}

	public void setLogic( String name )
	{
		logic.set( name );
	}
    

	public JetSCGroup addSCGroup( JetSCGroup group )
	{
		return (JetSCGroup)add(group);
	}

	public JetPolicy addPolicy( JetPolicy policy )
	{
		return (JetPolicy)add(policy);
	}

    /**
     * Leaves no children and END as the logic, so isEmptyPolicy then returns true.
     */
    public void clear()
    {
        items.removeAllElements();
        logic.set( "END" );
    }
    
    /**
     * Renders as (children)logic. A JetSCGroup row is a String[]: its first three entries form one
     * parenthesised condition and its fourth is the connector. The last row's connector is
     * replaced by ENDGroup and moved after the group. For rows {a,=,1,AND} and {b,>,2,OR}, the
     * group text is ((a=1)AND(b>2)ENDGroup)OR. JetPsqlAndCondition children add no text.
     */
    public String toString()
    {
        String ret = new String("(");
        Vector children = getChildren();
        
        int size = (children == null) ? 0 : children.size();
        for(int i = 0; i < size; i ++)
        {
            Object object = children.elementAt(i);
            
            if(object instanceof JetPolicy)
            {
                JetPolicy policy = (JetPolicy)object;
                ret = ret.concat(policy.toString());
            }
            else if(object instanceof JetSCGroup)
            {
            		String retGroup = new String("(");
					String groupLogic = new String();
					
					JetSCGroup group = (JetSCGroup)object;
					Vector conditionVector = group.getGroup();
					
					if(conditionVector != null)
					{
						int vSize = conditionVector.size();
						for(int j = 0; j < vSize; j ++)
						{
							String[] strs = (String[])conditionVector.elementAt(j);
							String conditionSt = new String();
						  	
							if(j != vSize - 1)
						  	{
								conditionSt = "(" + strs[0] + strs[1] + strs[2] + ")" + strs[3];
						  	}
						  	else
						  	{
								conditionSt = "(" + strs[0] + strs[1] + strs[2] + ")" + "ENDGroup";
							  	groupLogic = strs[3];
						  	}

							retGroup = retGroup.concat(conditionSt);
						}
					  
						retGroup = retGroup.concat(")" + groupLogic);
					}
                
					ret = ret.concat(retGroup);
            }
        }
        
		ret = ret.concat(")" + getLogic());
        
        return ret;
    }
    
    /**
     * Order-sensitive: children are matched by position and each pair must be of one kind among
     * JetPolicy, JetSCGroup and JetPsqlAndCondition, or the result is false. This policy's logic
     * must be non-null, since equals is called on it.
     */
    public boolean equals(Object object)
    {
        if(!(object instanceof JetPolicy))
        {
            return false;
        }
        JetPolicy policy = (JetPolicy)object;
        
        if( !getLogic().equals(policy.getLogic()) )
            return false;
        
        Vector children1 = getChildren();
        Vector children2 = policy.getChildren();
        
        int size1 = (children1 == null) ? 0 : children1.size();
        int size2 = (children2 == null) ? 0 : children2.size();
        
        if( size1 != size2 )
            return false;
        
        for(int i = 0; i < size1; i++)
        {
            Object object1 = children1.elementAt(i);
            Object object2 = children2.elementAt(i);
            
            if( !((object1 instanceof JetPolicy) && (object2 instanceof JetPolicy))
                && !((object1 instanceof JetSCGroup) && (object2 instanceof JetSCGroup))
                && !((object1 instanceof JetPsqlAndCondition) && (object2 instanceof JetPsqlAndCondition)) )
            {
                    return false;
            }
            
            if((object1 instanceof JetPolicy) && (object2 instanceof JetPolicy))
            {
                JetPolicy policy1 = (JetPolicy)object1;
                JetPolicy policy2 = (JetPolicy)object2;
                if( !policy1.equals(policy2) )
                    return false;
            }
            else if((object1 instanceof JetSCGroup) && (object2 instanceof JetSCGroup))
            {
                JetSCGroup group1 = (JetSCGroup)object1;
                JetSCGroup group2 = (JetSCGroup)object2;
                if( !groupsEqual(group1, group2) )
                    return false;
            }
            else if((object1 instanceof JetPsqlAndCondition) && (object2 instanceof JetPsqlAndCondition))
            {
                JetPsqlAndCondition condition1 = (JetPsqlAndCondition)object1;
                JetPsqlAndCondition condition2 = (JetPsqlAndCondition)object2;
                if( !conditionsEqual(condition1, condition2) )
                    return false;
                    
            }
        }
        return true;
    }

	public boolean isIndividual()
	{
	    return individual;	
	}
	
	public void setIndividual( boolean individual )
	{
	    this.individual = individual;
	}
    
    ////-- for create Jpolicy begin --////
    
	public JPolicy union( JPolicy policy ) throws JPolicyLinkException
    {
        // A null or empty argument returns this policy itself, not a copy. A JPolicy that is not a
        // JetPolicy raises JPolicyLinkException.
        if( null == policy )
        	return this;
		if( policy instanceof JetPolicy )
		{
			if((( JetPolicy )policy).isEmptyPolicy())
			{
				return this;
			}
		}
		else
			throw new JPolicyLinkException("");

 		// For A.union(B), the root holds a copy of A ending in OR and a copy of B ending in END,
 		// so its text has the shape ((..)OR(..)END)END.
 		JetPolicy rpolicy = new JetPolicy();
		JetPolicy xpolicy = copy();
		JetPolicy ypolicy = ( ( JetPolicy ) policy ).copy();
        
		xpolicy.setLogic( "OR" );
		rpolicy.add( xpolicy );
		ypolicy.setLogic( "END" );
		rpolicy.add( ypolicy );
		rpolicy.setLogic( "END" );
        
        return rpolicy;
    }

	public JPolicy intersect(JPolicy policy) 
				throws JPolicyLinkException
    {
        if( null == policy )
        	return this;
		if( policy instanceof JetPolicy )
		{
			if((( JetPolicy )policy).isEmptyPolicy())
			{
				return this;
			}
		}
		else
			throw new JPolicyLinkException("");

		// Same shape as union, with AND as the joining connector. The operands themselves stay
		// unchanged, since only their copies are relinked.
		JetPolicy rpolicy = new JetPolicy();
		JetPolicy xpolicy = copy();
		JetPolicy ypolicy = ( ( JetPolicy ) policy ).copy();	

		xpolicy.setLogic( "AND" );
		rpolicy.add( xpolicy );
		ypolicy.setLogic( "END" );
		rpolicy.add( ypolicy );
		rpolicy.setLogic( "END" );
        
        return rpolicy;
    }

	/**
	 * The copy of this policy is always the first child, so the vector read after the loop is
	 * never empty. For this policy A and the elements B, null, an empty C and D, the children are
	 * A with OR, B with OR and D with END. If every element is skipped, the copy of A ends with
	 * END. A non-JetPolicy element raises JPolicyLinkException, and the partial result is dropped.
	 */
	public JPolicy unionJPolicies(Enumeration policies)
						throws JPolicyLinkException
    {
		JetPolicy rpolicy = new JetPolicy();
		JetPolicy xpolicy = copy();
		xpolicy.setLogic( "OR" );
		rpolicy.addPolicy( xpolicy );
		Object preObj = null;
		while( policies.hasMoreElements())
		{
			Object obj = policies.nextElement();
			if( obj == null )
				continue;
			if( obj instanceof JetPolicy )
			{
				if((( JetPolicy )obj).isEmptyPolicy())
				{
					continue;
				}
			}
			else
				throw new JPolicyLinkException("");		

			JetPolicy jetpolicy = ( ( JetPolicy ) obj ).copy();
			jetpolicy.setLogic( "OR" );
			rpolicy.addPolicy( jetpolicy );

		}
		Vector vec = rpolicy.getChildren();
		((JetPolicy) vec.elementAt( vec.size()-1 )).setLogic( "END" );
		rpolicy.setLogic( "END" );
		
		return rpolicy;
    }

	/**
	 * Same walk as unionJPolicies, but the copies are joined with AND and the last one ends with
	 * END.
	 */
	public JPolicy intersectJPolicies(Enumeration policies)
						throws JPolicyLinkException
    {
		JetPolicy rpolicy = new JetPolicy();
		JetPolicy xpolicy = copy();
		xpolicy.setLogic( "AND" );
		rpolicy.addPolicy( xpolicy );
		Object preObj = null;
		while( policies.hasMoreElements())
		{	
			Object obj = policies.nextElement();
			if( obj == null )
				continue;
			if( obj instanceof JetPolicy )
			{
				if((( JetPolicy )obj).isEmptyPolicy())
				{
					continue;
				}
			}
			else
				throw new JPolicyLinkException("");		

			JetPolicy jetpolicy = ( ( JetPolicy ) obj ).copy();
			jetpolicy.setLogic( "AND" );
			rpolicy.addPolicy( jetpolicy );
		}
		Vector vec = rpolicy.getChildren();
		((JetPolicy) vec.elementAt( vec.size()-1 )).setLogic( "END" );
		rpolicy.setLogic( "END" );

		return rpolicy;
    }

    ////-- for create Jpolicy end --////
	
	public JetObject add( JetObject jetObject ) 
	{
		// Any object is appended, but only the three child kinds get this policy as parent.
		items.add( jetObject );
		if( jetObject instanceof JetSCGroup 
		    || jetObject instanceof JetPolicy
		    || jetObject instanceof JetPsqlAndCondition )
			jetObject.setParent( this );
		return jetObject;
	}
	
	public JetObject remove( JetObject jetObject ) 
	{
	    // Returns the object when it was in the list, otherwise null.
	    return items.removeElement( jetObject ) ? jetObject : null;
	}
	
	public void broadcast( JetObject jetObject, int type ) 
	{
	}
	
	public Vector getChildren() 
	{
	    // Returns the live child vector, so edits made through it change this policy.
	    return items;
	}

	public JetPolicy copy() 
	{
		return (JetPolicy) clone();
	}
	
	public Object clone() 
	{
		// The logic is set here and again in cloneChildren, which then adds copies of the
		// children.
		JetPolicy policy = new JetPolicy();
		policy.setLogic( getLogic() );
		cloneChildren(policy);
         
		return policy;
	}
    
	/**
	 * The copy receives only JetPolicy, JetSCGroup and JetPsqlAndCondition children. Nested policies are copied
	 * recursively.
	 */
	public void cloneChildren(JetPolicy policy) 
	{
		// Copies are appended after any children the target already has, and the target's logic is
		// overwritten with this one.
		policy.setLogic( logic.get() );
		Vector children = getChildren();
		int size = children.size();
		for( int i = 0; i < size; i++ )
		{
			Object object = children.elementAt( i );
		    if( object instanceof JetPolicy )
		    {
				policy.add( ((JetPolicy) object ).copy() );
		    }
		    if( object instanceof JetSCGroup )
		    {
				JetSCGroup cloneGroup = copyGroup((JetSCGroup) object);
		    	policy.add( cloneGroup );
		    }
		    if( object instanceof JetPsqlAndCondition )
		    {
		    	policy.add( copyCondition((JetPsqlAndCondition) object) );
		    }
		}
	}
	
    /**
     * Builds a new group from the original's condition vector. A null original or a null vector
     * gives null, which cloneChildren still appends.
     */
    private JetSCGroup copyGroup(JetSCGroup original)
    {
		if(original == null)
	    {
	    	return null;
	    }
	
	    Vector group = original.getGroup();
	    
	    if(group != null)
	    {
	    	return new JetSCGroup(group);
	    }
        else
        {
        	return null;
        }
    }
    
    /**
     * Rebuilds the condition from the string values of its logic, left, operator and right fields.
     */
    private JetPsqlAndCondition copyCondition(JetPsqlAndCondition original)
    {
    	if(original == null)
	    {
	    	return null;
	    }
    	return new JetPsqlAndCondition(original.logic.get(), 
			    					   original.left.get(), 
							    	   original.operator.get(), 
							    	   original.right.get() );
    }
    
    /**
     * Groups match when they have as many children and each pair, by position, is two
     * JetPsqlAndCondition objects with equal fields. A null group on either side gives false.
     */
    private boolean groupsEqual(JetSCGroup group1, JetSCGroup group2)
    {
        if((group1 == null)||(group2 == null))
        {
            return false;
        }
        
        Vector children1 = group1.getChildren();
        Vector children2 = group2.getChildren();
        
        int size1 = (children1 == null) ? 0 : children1.size();
        int size2 = (children2 == null) ? 0 : children2.size();
        
        if( size1 != size2 )
            return false;
        
        for(int i = 0; i < size1; i++)
        {
            JetObject obejct1 = (JetObject)children1.elementAt(i);
            JetObject object2 = (JetObject)children2.elementAt(i);
            
            if( !((obejct1 instanceof JetPsqlAndCondition) && (object2 instanceof JetPsqlAndCondition)) )
            {
                return false;
            }
            
            if( !conditionsEqual((JetPsqlAndCondition)obejct1, (JetPsqlAndCondition)object2) )
            {
                return false;
            }
        }
        
        return true;
    }
    /**
     * Two nulls match. Otherwise all four string values must be equal, and the first condition's
     * values must be non-null.
     */
    private boolean conditionsEqual(JetPsqlAndCondition condition1, JetPsqlAndCondition condition2)
    {
    	if((condition1 == null)&&(condition2 == null))
		{
			return true;
		}
		if((condition1 == null)||(condition2 == null))
		{
			return false;
		}
	
		if(!(condition1.logic.get().equals(condition2.logic.get()))
			||!(condition1.left.get().equals(condition2.left.get()))
			||!(condition1.operator.get().equals(condition2.operator.get()))
			||!(condition1.right.get().equals(condition2.right.get())) )
			{
				return false;
			}
        return true;
    }
    /**
     * True when there is no child vector or it is empty; union and the other combiners skip such
     * policies.
     */
    public boolean isEmptyPolicy()
    {
        Vector chidren = getChildren();
        if(chidren == null || 
            ( chidren != null && chidren.size() == 0 ))
            return true;
        else 
            return false;
    }
	
	public String getInstancePrefix() 
	{
		return "Policy";
	}

	// property name -> property index
	private final static HashMap indexMap;
	/**
	 * LogicInEnd is the only property, at index 0, and is the name initFields gives the logic
	 * field.
	 */
	static
	{
		int i = 0;
		indexMap = new HashMap(1);
		indexMap.put( "LogicInEnd", new Integer( i++ ) );
	}

	public HashMap getIndecialMap() 
	{
		return indexMap;
	}
	
	private void initFields()
	{
		logic = new JetString( this, "LogicInEnd" );    
	}
}
