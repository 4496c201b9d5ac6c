package jet.dataengine.api.schema.olap;

import com.mirevo.dataservice.api.AObjectType;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.schema.ASchemaObjectContainer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ADimensionKeyDescription;
import jet.dataengine.api.query.AggResultInfo;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.schema.olap.metadata.DimensionImpl;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.metadata.JMeasure;
import jet.dataengine.api.schema.olap.metadata.MeasureImpl;
import jet.dataengine8.olap.core.BitKey;

/**
 * Cube with dimensions and measures in two typed namespaces of the container. It also keeps a
 * separate list of AggregationKey measure members in DIMENSION. Metadata is stored as copies.
 */
public class CubeImpl extends ASchemaObjectContainer implements JCube {

    private static final long serialVersionUID = 62019791802l;
    /**
     * Tag passed to both log.indent and log.deIndent in dump, so the two calls pair up.
     */
    private static final String CUBE = CubeImpl.class.getSimpleName();

    /**
     * Holds AggregationKey entries, not dimensions. It is filled by setMeasureMembers and replaced
     * by readExternal.
     */
    private List DIMENSION = new ArrayList();

    /**
     * Externalizable needs this public no-arg constructor; readExternal fills the contents
     * afterwards.
     */
    public CubeImpl() throws DSException {

        super( "", DataSchemaObjectType.CUBE );
        super.addTypedNameSpace( DataSchemaObjectType.DIMENSION );
        super.addTypedNameSpace( DataSchemaObjectType.MEASURE   );

    }

    public CubeImpl( String pName ) throws DSException {

        // Registers the DIMENSION and MEASURE namespaces that the getters and
        // removeAllCubeMetaDatas work on.
        super( pName, DataSchemaObjectType.CUBE );
        super.addTypedNameSpace( DataSchemaObjectType.DIMENSION );
        super.addTypedNameSpace( DataSchemaObjectType.MEASURE   );

    }

    /**
     * Copies the name, dimensions and measures; addCubeMetaDatas copies each element again. The
     * measure-member list is not carried over, so the copy starts with an empty one.
     */
    public CubeImpl ( CubeImpl pCube ) throws DSException {

        this( pCube.getName() );
        this.addCubeMetaDatas( pCube.getDimensions() );
        this.addCubeMetaDatas( pCube.getMeasures() );

    }

    public void setCubeMetaDatas( JCubeMetaData[] pMetaDatas ) throws DSException {

        // Both namespaces are cleared before adding, so the cube ends up holding only the given
        // elements. A null array throws after the cube has already been cleared.
        removeAllCubeMetaDatas();
        for( JCubeMetaData md: pMetaDatas )
            super.addContentElement( md.copy() );

    }

    /**
     * Each element is stored as its copy(), so later changes to the argument do not reach this
     * cube.
     */
    public void addCubeMetaDatas( JCubeMetaData[] pMetaDatas ) throws DSException {

        for( JCubeMetaData md: pMetaDatas )
            super.addContentElement( md.copy() );

    }

    public void addCubeMetaData( JCubeMetaData pMetaData ) throws DSException {

        super.addContentElement( pMetaData.copy() );

    }

    public void removeAllCubeMetaDatas() throws DSException {

        super.removeAllContentElementsInTypedNameSpace( DataSchemaObjectType.DIMENSION );
        super.removeAllContentElementsInTypedNameSpace( DataSchemaObjectType.MEASURE   );

    }

    public void removeCubeMetaData( JCubeMetaData pMetaData ) throws DSException {

        super.removeContentElement( pMetaData );

    }

    public JDimension[] getDimensions() throws DSException {

        JDimension[] res =
            (JDimension[]) super.getAllContentElementsInTypedNameSpace( DataSchemaObjectType.DIMENSION, new JDimension[ 0 ] );

        for( int i = 0, length = res.length; i < length; i++ )
            res[ i ] = res[ i ];

        return res;

    }

    /**
     * Returns a copy of the stored dimension, or null when no dimension has that name.
     */
    public JDimension getDimension( String pName ) throws DSException {

        JCubeMetaData md = (JCubeMetaData) super.getContentElementInTypedNameSpace( DataSchemaObjectType.DIMENSION, pName );
        if( md != null ) return (JDimension) md.copy();

        return null;

    }

    public JMeasure[] getMeasures() throws DSException {

        JMeasure[] res = (JMeasure[]) super.getAllContentElementsInTypedNameSpace( DataSchemaObjectType.MEASURE, new JMeasure[ 0 ] );

        for( int i = 0, length = res.length; i < length; i++ )
            res[ i ] = res[ i ];

        return res;

    }

    public JMeasure getMeasure( String pName ) throws DSException {

        JCubeMetaData md = (JCubeMetaData) super.getContentElementInTypedNameSpace( DataSchemaObjectType.MEASURE, pName );
        if( md != null ) return (JMeasure) md.copy();

        return null;

    }

    // ------------------------------------------------------------------
    // JSchemaObject Interface
    // ------------------------------------------------------------------
    public JCube copy() throws DSException {

        return new CubeImpl( this );

    }

    public void dump() {

        // The indent and deIndent calls bracket super.dump so that nested output lines up.
        log.debug( "---- benig Cube metaData" );
        log.indent( CUBE );
        super.dump();
        log.deIndent( CUBE );
        log.debug( "---- end Cube metaData" );

    }

    /**
     * Indicates whether this cube contains the dimension and measure information of
     * another cube object.
     * The argument is <code>null</code> return <code>false</code> for it has no information
     *
     * @param cube A JCoube object to be checked for being contained.
     * @return true: every metadata of the passed cube is contained in this cube
     *         false: the passed cube is not contained in this cube
     */
    public boolean contain( JCube cube ) throws DSException {

        if ( this == cube )
            return true;
        if ( cube == null )
            return false;

        // Elements of all namespaces are keyed by name. If two elements share a name, the later
        // one replaces the earlier in this map.
        java.util.HashMap selfMeta = new java.util.HashMap();
        JCubeMetaData[] mds = ( JCubeMetaData[] ) super.getAllContentElements( new JCubeMetaData[ 0 ] );
        for ( int i = 0; i < mds.length; i++ )
            selfMeta.put( mds[ i ].getName(), mds[ i ] );

        JCubeMetaData std;
        JCubeMetaData[] std_mds = ( JCubeMetaData[] ) cube.getAllContentElements( new JCubeMetaData[ 0 ] );
        for ( int i = 0; i < std_mds.length; i++ ) {

            // remove is used rather than get, so a name that appears twice in the other cube fails
            // on its second occurrence. Every name in the other cube must exist here with an equal
            // element. Extra elements here are allowed: this {A,B} contains {A}.
            if ( ( ( std = ( JCubeMetaData ) selfMeta.remove( std_mds[ i ].getName()
                    ) ) == null || !std.equals( std_mds[ i ]
                    ) ) )
                return false;

        }

        if ( selfMeta.size() >= 0 ) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Indicates whether this cube equals the dimension and measure information of
     * another cube object.
     * The argument is <code>null</code> return <code>false</code>.
     *
     * @param cube the object to be compared with this cube
     * @return true: passed cube is equal to the this cube
     *         false: passed cube is not equal to the this cube
     */
    public boolean equals( Object cube ) {

        if ( this == cube ) return true;
        if ( cube == null ) return false;

        // Only CubeImpl instances can be equal. Names and elements must match in both directions.
        if ( !( cube instanceof CubeImpl ) ) return false;

        java.util.HashMap selfMeta = new java.util.HashMap();
        JCubeMetaData[] mds = ( JCubeMetaData[] ) this.getAllContentElements( new JCubeMetaData[ 0 ] );
        for ( int i = 0; i < mds.length; i++ )
            selfMeta.put( mds[ i ].getName(), mds[ i ] );


        JCubeMetaData std;
        CubeImpl castedCube = ( CubeImpl ) cube;
        mds = ( JCubeMetaData[] ) castedCube.getAllContentElements( new JCubeMetaData[ 0 ] );
        for ( int i = 0; i < mds.length; i++ ) {

            if ( ( ( std = ( JCubeMetaData ) selfMeta.remove( mds[ i ].getName()
                    ) ) == null || !std.equals( mds[ i ]
                    ) ) )
                return false;

        }
        // Anything left in the map exists only in this cube, so the cubes differ.
        return selfMeta.isEmpty();

    }

    /** compares this cube dimension set with the given dimension set.
     * The argument is <code>null</code> return <code>false</code> for it has no information.
     * @param cube cube object which will be compared with this cube's dimension set.
     * @return true: dimension sets are matched.
     * false:dimension sets are not matched.
     */
    public boolean dimensionsEquals( Object cube ) throws DSException {

        if ( this == cube ) return true;
        if ( cube == null ) return false;

        if ( !( cube instanceof CubeImpl ) ) return false;

        // Only the dimension sets are compared; measures are ignored.
        java.util.HashMap selfMeta = new java.util.HashMap();
        JDimension[] mds = this.getDimensions();
        for ( int i = 0; i < mds.length; i++ )
            selfMeta.put( mds[ i ].getName(), mds[ i ] );

        JDimension std;
        JDimension[] std_mds = ( ( CubeImpl ) cube ).getDimensions();
        for ( int i = 0; i < std_mds.length; i++ ) {

            if ( ( ( std = ( JDimension ) selfMeta.remove( std_mds[ i ].getName()
                    ) ) == null || !std.equals( std_mds[ i ]
                    ) ) )
                return false;

        }
        return selfMeta.isEmpty();

    }

    /** compares this cube dimension set with the given cube dimension set.
     * The argument is <code>null</code> return <code>CONTAINS</code>.
     * @param cube cube object which will be compared with this cube's dimension set.
     * @return {@link #EQUALS} : dimension sets are compeletely matched.
     * {@link #CONTAINS}:pass cube's dimension set is conatained in this cube's dimenstion set.
     * {@link #NOT_CONTAINS}:dimension relation is NOT_CONTAINS.
     */
    public int comapreDimensions( JCube cube ) throws DSException {

        // A null cube counts as CONTAINS. A JCube that is not a CubeImpl is always NOT_CONTAINS.
        if ( this == cube ) return EQUALS;
        if ( cube == null )return CONTAINS;

        if ( !( cube instanceof CubeImpl ) ) return NOT_CONTAINS;

        java.util.HashMap selfMeta = new java.util.HashMap();
        JDimension[] mds = this.getDimensions();
        for ( int i = 0; i < mds.length; i++ )
            selfMeta.put( mds[ i ].getName(), mds[ i ] );

        JDimension std;
        JDimension[] std_mds = cube.getDimensions();
        for ( int i = 0; i < std_mds.length; i++ ) {

            if ( ( ( std = ( JDimension ) selfMeta.remove( std_mds[ i ].getName()
                    ) ) == null || !std.equals( std_mds[ i ]
                    ) ) )
                return NOT_CONTAINS;

        }

        // Example with this cube {A,B}: {A,B} gives EQUALS, {A} gives CONTAINS, and {A,C} returned
        // NOT_CONTAINS in the loop above.
        if ( selfMeta.isEmpty() ) {
            return EQUALS;
        } else {
            return CONTAINS;
        }

    }



    /**
     * Returns the live list, so caller changes alter this cube and what writeExternal writes.
     */
    public List getMeasureMembers() throws DSException {

        return DIMENSION;

    }


    /**
     * Adds one key per aggregation type of each member, paired with the member's mapping name. A
     * member with two aggregation types adds two keys. Keys already present are skipped by
     * AggregationKey equality, and existing entries are never cleared.
     */
    public void setMeasureMembers( MeasureMember[] pMembers ) throws DSException {
        AggregationKey tagKey;
        for ( int i = 0; i < pMembers.length; i++ ) {
            for ( int j = 0; j < pMembers[ i ].getAggregationType().length; j++ ) {
                tagKey = new AggregationKey( pMembers[ i ].getAggregationType()[ j ], pMembers[ i ].getMappingName() );
                if ( DIMENSION.contains( tagKey ) == false )
                    DIMENSION.add( tagKey );
            }
        }

    }


    public boolean hasMeasureMember( AggregationKey key ) throws DSException {

        return DIMENSION.contains( key );

    }


    /**
     * Returns the first dimension whose key description equals pKeyDesc. Never returns null; it
     * throws DSException 6115 when nothing matches.
     */
    public JDimension getDimensionByKey( ADimensionKeyDescription pKeyDesc ) throws DSException {

        JDimension[] dims = getDimensions();
        for ( int i = 0, length = dims.length; i < length; i++ ) {
            if ( dims[ i ].getDimensionKeyDescription().equals( pKeyDesc ) )
                return dims[ i ];
        }

        throw new DSException( 6115 ) ;

    }


    /**
     * Restores the contents of the JCube from the given object input stream.
     * The class of each object being read must be Externalizable.
     */
    public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException {

        // Reads in the exact order writeExternal writes: content types, dimensions, measures, then
        // measure members. Each block is a count followed by that many objects.
        int length, i;

        length = in.readInt();
        for ( i = 0; i < length; i++ )
            super.contentTypeSet.add( ( AObjectType ) in.readObject() );

        try {

            length = in.readInt();
            DimensionImpl[] dims = new DimensionImpl[ length ];
            for ( i = 0; i < length; i++ )
                dims[ i ] = ( DimensionImpl ) in.readObject();
            // Goes through addCubeMetaDatas, so the stored elements are copies of the objects
            // read.
            addCubeMetaDatas( dims );

            length = in.readInt();
            MeasureImpl[] measures = new MeasureImpl[ length ];
            for ( i = 0; i < length; i++ )
                measures[ i ] = ( MeasureImpl ) in.readObject();
            addCubeMetaDatas( measures );

        } catch ( DSException e ) {
            // A DSException while adding metadata is only logged, and reading continues with the
            // measure members.
            log.debug( e.getMessage() );
        }

        length = in.readInt();

        // Replaces any existing measure-member list instead of appending to it.
        DIMENSION = new ArrayList( length );
        for ( i = 0; i < length; i++ ) {
            AggregationKey k = ( AggregationKey ) in.readObject();
            DIMENSION.add( k );
        }

    }


    /**
     * Saves the contents of the JCube to the given object output stream. The
     * class of each object being written must be Externalizable.
     */
    public void writeExternal( ObjectOutput out ) throws IOException {

        // The block order here must stay in step with readExternal.
        out.writeInt( super.contentTypeSet.size() );
        Iterator iter = super.contentTypeSet.iterator();
        while( iter.hasNext() )
            out.writeObject( ( AObjectType ) iter.next() );

        try {

            JDimension[] dims = getDimensions();
            out.writeInt( dims.length );
            // The casts need every dimension to be a DimensionImpl and every measure a
            // MeasureImpl. Any other implementation throws ClassCastException.
            for ( JDimension d: dims )
                out.writeObject( ( DimensionImpl ) d );

            JMeasure[] measures = getMeasures();
            out.writeInt( measures.length );
            for ( JMeasure m: measures )
                out.writeObject( ( MeasureImpl ) m );

        } catch ( DSException e ) {
            log.debug( e.getMessage() );
        }

        out.writeInt( DIMENSION.size() );
        for ( Iterator it = DIMENSION.iterator(); it.hasNext(); out.writeObject( (AggregationKey) it.next() ) ) ;

    }

    /**
     * get the dimension information mapping names and returns the set of dimension mapping names contained by cube
     *
     * @return All the dimension information mapping names
     */
    public Set getDimensionMappingNames() throws DSException {

        // A HashSet, so a mapping name shared by several dimensions appears once, in no fixed
        // order.
        Set set = new HashSet();
        JDimension[] dims = this.getDimensions();
        for ( int i = 0; i < dims.length; i++ ) {
            set.add( dims[ i ].getDimensionKeyDescription().getMappingName() );
        }

        return set;
    }


    /**
     * generates measure meta data
     *
     * @param usesAggreationFunction which indicates whether the application uses an aggregation function
     * @param relationMetaData the ralation meta datas
     * @param aggResultInfo the aggregation result with group information
     */

    public void generateMeasureMetaData( boolean usesAggreationFunction, JRelationMetaData relationMetaData, AggResultInfo aggResultInfo ) throws DSException {

        JMeasure[] measures = this.getMeasures();
        for ( int i = 0; i < measures.length; i++ ) {
            measures[ i ].generateMetaData( usesAggreationFunction, relationMetaData, aggResultInfo );
        }

    }

    /** Calculates the cuboid key from the all dimensions and the given cube
     * @param cube the cube whose dimensions are marked in the key
     * @return cuboid key
     */
    public BitKey calculateCuboidKey( JCube cube ) throws DSException {

        // Bit positions follow this cube's getDimensions order. The size is at least 1, so a cube
        // with no dimensions still gets a key.
        int cuboidSize = this.getDimensions().length;
        if ( cuboidSize < 1 ) {
            cuboidSize = 1;
        }
        BitKey key = BitKey.Factory.makeBitKey( cuboidSize ) ;

        // Example: this cube has [A,B,C] and the given cube has [C,A], so bits 0 and 2 are set. A
        // dimension of the given cube that is not found here sets no bit.
        JDimension[] inThisDims = cube.getDimensions();
        for ( int k = 0; k < inThisDims.length; k++ ) {
            for ( int i = 0; i < this.getDimensions().length; i++ ) {
                if ( this.getDimensions()[ i ].equals( inThisDims[ k ] ) ) {
                    key.set( i );
                }
            }
        }
        return key;
    }

}
