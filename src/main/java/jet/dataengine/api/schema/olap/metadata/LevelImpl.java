package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;

import jet.dataengine.api.DSException;

/**
 * The LevelImpl implements the JLevel interface.
 */
public class LevelImpl extends MemberSelectionImpl implements JLevel {
	
    /**
     * Construct a empty LevelImpl object with the given name.
     * @param aName the name of this LevelImpl
     * @exception DSException  runtime exception
     */
    public LevelImpl( String aName ) throws DSException{
        super( aName, DataSchemaObjectType.LEVEL );
    }

    public LevelImpl( LevelImpl aLevel ) throws DSException{
		super( aLevel );
    }

    /**
     * Returns a LevelImpl so that copies keep the JLevel type. getLevels casts each copy back to
     * JLevel.
     */
    public JMemberSelection copy() throws DSException{
		return new LevelImpl( this );
    }
}
