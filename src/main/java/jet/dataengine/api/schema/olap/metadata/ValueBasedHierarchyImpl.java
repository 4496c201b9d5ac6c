/*
 * Value-based level hierarchy that gets its behaviour from ALevelHierarchy. The copy constructor
 * and copy carry over only the name, and the type is always VALUEBASEHIERARCHY.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;

import jet.dataengine.api.DSException;

public class ValueBasedHierarchyImpl extends ALevelHierarchy implements JValueBasedHierarchy{

	public ValueBasedHierarchyImpl(String name) throws DSException
	{
		super( name , DataSchemaObjectType.VALUEBASEHIERARCHY ) ;
	}
	
	public ValueBasedHierarchyImpl(ValueBasedHierarchyImpl hie) throws DSException
	{
		
		this( hie.getName() ) ;
	}
	
	

	public JLevelHierarchy copy() throws DSException 
	{
		return new ValueBasedHierarchyImpl( this ) ;
	}
}
