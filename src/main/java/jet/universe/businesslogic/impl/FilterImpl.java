/*
 * Keeps one filter expression tree as its only child and converts between it and the data engine's
 * IExpression form. setFilter converts an incoming IExpression and stores it through add, which
 * replaces any earlier tree. getFilter checks every name the tree references and then converts it
 * back. Resolving names needs the JetUDatabase found by walking up the parent chain; that database
 * and its universe are looked up lazily on first use and then cached in udb and unv. The title is
 * a registered property, and remove and broadcast are not supported.
 */
package jet.universe.businesslogic.impl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.IExpression2Jet;
import jet.universe.businesslogic.filter.convert.Jet2IExpression;

/**
*   A filter implementation which compose of a unified filter expression tree.
*/
public abstract class FilterImpl extends BLNodeImpl implements FilterInfo, JetContainable
{	
	private JetString title = new JetString(this, "title");
    private IExpression2Jet ie2jet;
    private Jet2IExpression jet2ie;

	protected FilterImpl()
	{
		addProperty( title );
		ie2jet = new IExpression2Jet();
		jet2ie = new Jet2IExpression();
	}
	/**
	 * Climbs parents from this node until one is a JetUDatabase, and returns null if the chain
	 * ends first.
	 */
	private JetUDatabase getUDB()
	{
		JetObject ret = this;
		
		while( !(ret instanceof JetUDatabase) )
		{
			ret = (JetObject)ret.getParent();
			if( ret == null )
				return null;
		}		
		return (JetUDatabase)ret;
	}
    
	private Vector children = new Vector();
    private JetUUniverse unv;
    private JetUDatabase udb;
    
    /**
     * Assumes the filter already sits under a JetUDatabase, since the universe is read straight
     * from the result.
     */
    private void initUDB()
    {
        udb = getUDB();
        unv = udb.getUniverse();
    }
    
    private String buildErrorMSG( String name )
    {
        return "'" + name + "' in Filter '" + getTitle() + "' can't be found";
    }
    
    /**
     * Collects one message per unresolved name, joined by newlines, and returns an empty string
     * when every name resolves. Mapping names are upper-cased before lookup in the database
     * resources, while qualify names are looked up by display name in the owning business view.
     * For example, an unknown mapping name orders in a filter titled F1 yields 'orders' in Filter
     * 'F1' can't be found.
     */
    private String validateiReferences( UFilterExpression ue )
    {
        Vector errors = new Vector();
        String err = "";
        if( udb == null )
            initUDB();
        String[] mappingNames = ue.getReferencedMappingNames();
        for( int i = 0; i < mappingNames.length; i++ )
        {
            String name = mappingNames[i];
            Object o = udb.getResourceByName( null, name.toUpperCase() );
            if( o == null )
            {
                if( err.length() > 0 )
                    err += "\n";
                err += buildErrorMSG( name );
            }
        }
        String[] qualifNames = ue.getReferencedQualifyNames();
        for( int i = 0; i < qualifNames.length; i++ )
        {
            String name = qualifNames[i];
            BLNode node = getUbv().getByDisplayName( name );
            if( node == null )
            {
                if( err.length() > 0 )
                    err += "\n";
                err += buildErrorMSG( name );
                errors.add( err );
            }
        }
        return err;
    }
    
    /**
     *  Get the filter expression which can be used in data engin.
     */
	public IExpression getFilter() throws ConditionException
    {
        // An empty filter yields null rather than an expression.
        if( children.size() == 0 )
            return null;
        if( udb == null )
            initUDB();
        UFilterExpression fe = (UFilterExpression)children.elementAt( 0 );
        String err = validateiReferences( fe );
        // Any unresolved reference stops the conversion, and the joined message is passed as the
        // single argument of condition 8495.
        if( err.length() > 0 )
            throw new ConditionException( 8495, new String[] { err } );
        return jet2ie.convert( fe, unv, udb.getResourceName(), getUbv() );
	}

    /**
     *  Set the filter expression.
     *
     */
	public void setFilter(IExpression exp) throws ConditionException
    {
        if( exp == null )
        {
            // A null expression clears the filter, so a later getFilter returns null.
            children.removeAllElements();
        }
        else
        {
            UFilterExpression fe = ie2jet.convert( exp );
            add( fe );
        }
	}
    
    
    /**
     *  Set the title of the filter.
     *
     */
	public void setTitle(String t)
    {
		title.set( t );
	}
    
    /**
     *  Get the title of the filter.
     *
     */
	public String getTitle()
    {
		return title.get();
	}
    
	/**
	 * Only UFilterExpression is accepted, and any existing child is dropped first, so the list
	 * never holds more than one tree.
	 */
	public JetObject add( JetObject filterExp )
    {
        if( !(filterExp instanceof UFilterExpression) )
            throw new RuntimeException( "unspported object type: " + filterExp.getClass().getName() );
        if( children.size() > 0 )
            children.removeAllElements();
        filterExp.setParent( this );
        children.add(filterExp);
        return filterExp;
	}
    
	public JetObject remove( JetObject child )
    {
        throw new RuntimeException( "unspported method!" );
	}
    
	public void broadcast(JetObject sender, int iMessage)
    {
        throw new RuntimeException( "unspported method!" );
	}
    
	public Vector getChildren()
    {
		return children;
	}
	
	public Vector getReferredResourceEntities(){
		Vector ret = new Vector();
        if( children.size() == 0 )
            return ret;
                
        if( udb == null )
            initUDB();
        
        UFilterExpression fe = (UFilterExpression)children.elementAt( 0 );
        String[] names = fe.getReferencedMappingNames();

        for( int i = 0; i < names.length; i++ )
        {
            String name = names[i];
            // Names that do not resolve are skipped silently here, unlike getFilter, which reports
            // them.
            Object o = udb.getResourceByName( null, name.toUpperCase() );
            if( o != null )
                ret.add( o );
        }
        return ret;
	}
	
	/**
	 * Gets all DataElements referenced by this object.
	 * @return Vector array of DataElements
	 */
	public Vector getReferredDataElements(){
		Vector ret = new Vector();
        if( children.size() == 0 )
            return ret;
                
        if( udb == null )
            initUDB();
        
        UFilterExpression fe = (UFilterExpression)children.elementAt( 0 );
        String[] names = fe.getReferencedQualifyNames();
        for( int i = 0; i < names.length; i++ )
        {
            String name = names[i];
            BLNode node = getUbv().getByDisplayName(name);
            // Nodes that resolve to something other than a DataElement are left out.
            if( node != null && node instanceof DataElement )
                ret.add( (DataElement)node );
        }
        return ret;
	}

    public void updateReferenceName( String oldName, String newName )
    {
        // Needs no database lookup, so it works before the filter is placed under a JetUDatabase.
        if( children.size() == 0 )
            return;

        UFilterExpression fe = (UFilterExpression)children.elementAt( 0 );
        fe.updateReferenceName( oldName, newName );
    }

    /**
     * A static map from property name to index position, shared by every instance and returned as
     * is by getIndecialMap.
     */
    private static final HashMap nameIdx = new HashMap(4);
    static{
        nameIdx.put("name", new Integer(0));
        nameIdx.put("title", new Integer(1));
        nameIdx.put("BLElementType", new Integer(2));
        nameIdx.put("Description", new Integer(3));
    }

    public HashMap getIndecialMap()
    {
        return nameIdx;
    }
}
