/*
 * A level-based hierarchy whose levels are the LEVEL content of the inherited container, and
 * getLevels returns them as copies. The copy constructor, which copy uses, reads copied levels and
 * stores them through setLevels, so a copy owns separate levels. The defaulted dimension is not
 * carried over.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;

import jet.dataengine.api.DSException;

/**
 * The LevelBasedHierarchyImpl implements the JLevelBasedHierarchy.
 */
public class LevelBasedHierarchyImpl extends ALevelHierarchy implements JLevelBasedHierarchy {
	
    /**
     * Construct a empty LevelBasedHierarchyImpl object.
     * @exception DSException  runtime exception
     */
    public LevelBasedHierarchyImpl( String aName ) throws DSException{
		super( aName, DataSchemaObjectType.LEVELBASEHIERARCHY );
		super.addContentType( DataSchemaObjectType.LEVEL );
    }

    public LevelBasedHierarchyImpl( LevelBasedHierarchyImpl aHierarchy ) throws DSException{
		this( aHierarchy.getName() );
		setLevels( aHierarchy.getLevels() );
    }

    public void setLevels( JLevel[] aLevels ) throws DSException{
		// Existing content is cleared first; then the given level objects themselves are stored,
		// whereas addLevel stores a copy.
		super.removeAllContentElements();
		for( JLevel level : aLevels ){
			addContentElement( level );
		}
    }

    public JLevel[] getLevels() throws DSException{
		JLevel[] ret = ( JLevel[] ) super.getAllContentElements();
		int len = ret.length;
		for( int i = 0; i < len; i++ ){
			// Each level is replaced by its copy, so callers cannot change the stored levels
			// through the result.
			ret[i] = ( JLevel ) ret[i].copy();
		}
		return ret;
    }

    public void addLevel( JLevel aLevel ) throws DSException{
		super.addContentElement( aLevel.copy() );
    }

    public void removeLeve( JLevel aLevel ) throws DSException{
		super.removeContentElement( aLevel );        
    }

    public JLevelHierarchy copy() throws DSException{
		return new LevelBasedHierarchyImpl( this );
    }
}
