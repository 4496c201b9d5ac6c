/*
 * Holds the settings of a map component as named properties: size, location and anything set
 * through the property setters or XML. Beside those properties it keeps conditional settings,
 * which can be pushed down to its non-default areas, and its data binding (inherit flag or
 * dataset, group, filter). Its child objects are split into area infos and other infos. For XML it
 * writes tag "Map", with the area list as children and only plain-typed properties as strings.
 * resetAreaInfos or setXMLChildren must run before conditional settings are pushed to areas and
 * before getDefaultInfos, since areaInfos starts null.
 */
package jet.reportLogic.objectInfo;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.icontrols.PropValueInfo;
import jet.report.JetRptArea;
import jet.reportset.DataSet;
import jet.util.HashVector;
import jet.util.ValueToUnit;

public class MapInfo extends ObjectPropVFInfo implements FormattedInfo 
{

    private static final String TAG_NAME = "Map";
    
    /**
     * Five inches converted to the internal unit. The constructor uses it, with the four-inch
     * height below, for both the actual and the display size.
     */
    private static final int DEFAULT_WIDTH = ValueToUnit.convertInchToUnit( 5.0 );

    private static final int DEFAULT_HEIGHT = ValueToUnit.convertInchToUnit( 4.0 );
    
    // expression -> value
    private HashVector conditionExprs = new HashVector( );

    /**
     * Replaced wholesale by applyConditionalSettings. getConditionalSettings hands out this same
     * table, so callers that change it change the map's state.
     */
    private Hashtable conditionSettings = new Hashtable( );
    
    /**
     * Records the transToArea choice of the last apply call; it starts true before any call.
     */
    private boolean conditionalTransToArea = true;
    
    /**
     * Get conditional parameter infos.
     * 
     * @return {expressions, settings}.<br/>Expressions is type of
     *         <CODE>HashVector</CODE>, and element of it is type of
     *         <CODE>IExpression</CODE>; settings is type of
     *         <CODE>Hashtable</CODE>, keyed by the area's "Name" property
     *         value, and the value is a <CODE>Map</CODE> of settings.
     * 
     * @see #setConditionalSettings(HashVector, Hashtable)
     */
    public Object[] getConditionalSettings( )
    {
        // Returns the live fields rather than copies.
        return new Object[]{
                conditionExprs, conditionSettings
        };
    }
    
    /**
     * Reset conditional settings of the map and pass them on to the
     * non-default areas.
     * @param expressions
     *            condition's expressions
     * @param settings
     *            condition's settings
     * @see MapInfo#getConditionalSettings()
     */
    public void setConditionalSettings( HashVector expressions, Hashtable settings )
    {
        applyConditionalSettings( expressions, settings, true );
    }

    /**
     * Reset conditional settings directly, without changing the areas.
     * @param expressions
     *            condition's expressions
     * @param settings
     *            condition's settings
     * @see MapInfo#getConditionalSettings()
     * @see MapInfo#setConditionalSettings(HashVector, Hashtable)
     */
    public void setConditionalSettingsDirectly( HashVector expressions, Hashtable settings )
    {
        applyConditionalSettings( expressions, settings, false );
    }
    
    /**
     * Both containers are cleared first, so passing null empties them. With transToArea true,
     * every non-default area whose "Name" value is a key in settings is reset from that key's Map,
     * and the other named non-default areas restore their own settings. With null settings, every
     * non-default area restores instead. Requires areaInfos to be set whenever transToArea is
     * true.
     */
    private void applyConditionalSettings( HashVector expressions, Hashtable settings, boolean transToArea )
    {
        conditionExprs.clear( );
        if ( expressions != null )
        {
            // Walking by index keeps the expression order, and get(expr) looks up each
            // expression's value, so both order and mapping are copied.
            for ( int i = 0; i < expressions.size( ); i++ )
            {
                IExpression expr = (IExpression) expressions.get( i );
                conditionExprs.put( expr, expressions.get( expr ) );
            }
        }
        conditionSettings.clear( );
        // Stored before the null check, so it is recorded even when settings is null.
        conditionalTransToArea = transToArea;
        if ( settings != null )
        {
            conditionSettings.putAll( settings );
            if ( transToArea )
            {
                int size = areaInfos.size( );
                for ( int i = 0; i < size; i++ )
                {
                    AreaInfo ai = (AreaInfo) areaInfos.get( i );
                    if ( !ai.isDefaultArea( ) )
                    {
                        // A non-default area without a "Name" property is neither reset nor
                        // restored here.
                        PropValueInfo object = ai.getPropertyValue( "Name" );
                        if ( object != null )
                        {
                            String name = (String) object.getValueObj( );
                            if ( settings.containsKey( name ) )
                            {
                                Map model = (Map) settings.get( name );
                                ai.resetConditionalSettings( model );
                            }
                            else
                            {

                                ai.restoreConditionalSettings( );

                            }

                        }

                    }

                }

            }
        }
        else
        {
            // No settings at all: default areas are left alone, and every other area reverts.
            if ( transToArea )
            {
                int size = areaInfos.size( );
                for ( int i = 0; i < size; i++ )
                {
                    AreaInfo ai = (AreaInfo) areaInfos.get( i );
                    if ( !ai.isDefaultArea( ) )
                    {
                        ai.restoreConditionalSettings( );
                    }

                }
            }
        }
    }
    
    public boolean isConditionalTransToArea( )
    {
        return conditionalTransToArea;
    }

    /**
     *  @param conditionalTransToArea the conditionalTransToArea to set
     */
    public void setConditionalTransToArea( boolean conditionalTransToArea )
    {
        this.conditionalTransToArea = conditionalTransToArea;
    }


	/**
	 * A new map is named "Map", gets a 5 x 4 inch actual and display size, and is placed at the
	 * origin.
	 */
	public MapInfo( )
    {
        setPropertyValue( "Name", "Map", "Map" );
        this.setActualSize( DEFAULT_WIDTH, DEFAULT_HEIGHT );
        
        this.setDisplaySize( DEFAULT_WIDTH, DEFAULT_HEIGHT );
        this.setLocation( 0, 0 );
    }

    /**
     * Each dimension is stored as an Integer value with its decimal string as the display text.
     */
    public void setDisplaySize( int width, int height )
    {
        setPropertyValue( "Width", Integer.valueOf( width ),
                String.valueOf( width ) );
        setPropertyValue( "Height", Integer.valueOf( height ),
                String.valueOf( height ) );
    }

    public void setActualSize( int width, int height )
    {
        setPropertyValue( "ActualWidth", Integer.valueOf( width ),
                String.valueOf( width ) );
        setPropertyValue( "ActualHeight", Integer.valueOf( height ),
                String.valueOf( height ) );
    }

    /**
     * Reads Width and Height back only when both exist and both have value type -1. Each is parsed
     * from its unit string, and a non-integer string throws NumberFormatException. Any other case
     * yields {-1, -1}, so callers must test for -1.
     */
    public int[] getDisplaySize( )
    {
        PropValueInfo widthProp = getPropertyValue( "Width" );
        PropValueInfo heightProp = getPropertyValue( "Height" );
        if ( widthProp != null && widthProp.getValueType( ) == -1
                && heightProp != null
                && heightProp.getValueType( ) == -1 )
        {
            return new int[]{
                    Integer.parseInt( widthProp.toUnitString( ) ),
                    Integer.parseInt( heightProp.toUnitString( ) )
            };
        }
        return new int[]{
                -1, -1
        };
    }
    
    /**
     * Same rule as getDisplaySize, applied to ActualWidth and ActualHeight.
     */
    public int[] getActualSize( )
    {
        PropValueInfo widthProp = getPropertyValue( "ActualWidth" );
        PropValueInfo heightProp = getPropertyValue( "ActualHeight" );
        if ( widthProp != null && widthProp.getValueType( ) == -1
                && heightProp != null
                && heightProp.getValueType( ) == -1 )
        {
            return new int[]{
                    Integer.parseInt( widthProp.toUnitString( ) ),
                    Integer.parseInt( heightProp.toUnitString( ) )
            };
        }
        return new int[]{
                -1, -1
        };
    }

    public void setLocation( int x, int y )
    {
        setPropertyValue( "X", Integer.valueOf( x ), String.valueOf( x ) );
        setPropertyValue( "Y", Integer.valueOf( y ), String.valueOf( y ) );
    }

    /**
     * Same rule as getDisplaySize, applied to X and Y; {-1, -1} means the location could not be
     * read.
     */
    public int[] getLocation( )
    {
        PropValueInfo xProp = getPropertyValue( "X" );
        PropValueInfo yProp = getPropertyValue( "Y" );
        if ( xProp != null && xProp.getValueType( ) == -1
                && yProp != null && yProp.getValueType( ) == -1 )
        {
            return new int[]{
                    Integer.parseInt( xProp.toUnitString( ) ),
                    Integer.parseInt( yProp.toUnitString( ) )
            };
        }
        return new int[]{
                -1, -1
        };
    }
    
    /**
     * Builds a fresh table from the string values and hands it to setPropertyValues in one call.
     * Names in skipPropertyNames are dropped. For example, {"Color" -> "red"} with flag {"Color"
     * -> TRUE} becomes JPropValueInfoImpl(0, "red"), while a missing or FALSE flag gives
     * JPropValueInfoImpl("red", "red").
     */
    public void resetAllProperties( Hashtable changedbyValues,
            Hashtable changedbyFlags )
    {
        Hashtable newProperies = new Hashtable( changedbyValues.size( ) );
        Iterator it = changedbyValues.entrySet( ).iterator( );
        while ( it.hasNext( ) )
        {
            Map.Entry entry = (Map.Entry) it.next( );
            String propName = (String) entry.getKey( );
            if ( skipPropertyNames.contains( propName ) )
            {
                continue;
            }

            String propVal = (String) entry.getValue( );
            Boolean added = (Boolean) changedbyFlags.get( propName );
            if ( added != null && added.booleanValue( ) )
            {
                newProperies.put( propName, new JPropValueInfoImpl( Integer.valueOf( 0 ),
                        propVal ) );
            }
            else
            {
                newProperies.put( propName, new JPropValueInfoImpl( propVal,
                        propVal ) );
            }
        }

        super.setPropertyValues( newProperies );
    }

    /**
     * Same filtering and flag test as resetAllProperties, but each property is set one by one onto
     * the existing ones. A flagged property goes through setPropertyChangedBy with 0 and (short)
     * 0, and any other through setPropertyValue.
     */
    public void appendProperties( Hashtable changedbyValues,
            Hashtable changedbyFlags )
    {
        Iterator it = changedbyValues.entrySet( ).iterator( );
        while ( it.hasNext( ) )
        {
            Map.Entry entry = (Map.Entry) it.next( );
            String propName = (String) entry.getKey( );
            if ( skipPropertyNames.contains( propName ) )
            {
                continue;
            }

            String propVal = (String) entry.getValue( );
            Boolean added = (Boolean) changedbyFlags.get( propName );
            if ( added != null && added.booleanValue( ) )
            {
                setPropertyChangedBy( propName, propVal, 0, (short) 0 );
            }
            else
            {
                setPropertyValue( propName, propVal, propVal );
            }
        }

    }
    
    /**
     * Static set shared by every MapInfo, filled in the static block below; the property setters
     * here never store these names. It is declared above that block, so it is already created when
     * the block runs.
     */
    private static HashSet skipPropertyNames = new HashSet( );
    

    /**
     * Skipped names return before anything is stored. Otherwise byChange picks
     * setPropertyChangedBy over setPropertyValue.
     */
    public void setProperty( String name, String value, boolean byChange )
    {
        if ( skipPropertyNames.contains( name ) )
        {
            return;
        }

        if ( byChange )
            setPropertyChangedBy( name, value, 0, (short) 0 );
        else
            setPropertyValue( name, value, value );
        if ( name.equals( "dataInherit" ) )
        {
            this.dataInherit = Boolean.valueOf( value ).booleanValue( );
        }
    }
    
    private boolean dataInherit = false;

    private DataSet dataSet;
    
    private MapGroupInfo groupInfo;
    
    private IExpression filterExpr;

    /**
     * Sets the inherit flag and the dataset together; toString reports the inherit flag only when
     * the dataset is null.
     */
    public void resetDataSetInfo( boolean dataInherit, DataSet dataSet )
    {
        this.dataInherit = dataInherit;
        this.dataSet = dataSet;
    }

    /**
     * @return Returns the dataInherit.
     */
    public boolean isInheritDataSet( )
    {
        return dataInherit;
    }
    

    /**
     * @return Returns the dataSet.
     */
    public DataSet getDataSet( )
    {
        return dataSet;
    }

    public void resetGroupInfo( MapGroupInfo groupInfo )
    {
        this.groupInfo = groupInfo;
    }

    /**
     * @return Returns the groupInfo.
     */
    public MapGroupInfo getGroupInfo( )
    {
        return groupInfo;
    }

    public void setFilterInfo( IExpression filterExpr )
    {
        this.filterExpr = filterExpr;
    }

    /**
     * @return
     *  The filterInfo
     */
    public IExpression getFilterInfo( )
    {
        return filterExpr;
    }
    

    /**
     * Null until resetAreaInfos or setXMLChildren runs.
     */
    private List areaInfos = null;

    private List otherInfos = null;
    
    /**
     * Names kept out of the property table; dataInherit is held in its own field instead.
     */
    static
    {
        // internal properties, skipped when properties are set
        skipPropertyNames.add( "dataInherit" );
        skipPropertyNames.add( "dataSet" );
        skipPropertyNames.add( "CondiArea" );
        
    }
    
    /**
     * Copies only the AreaInfo elements, in their original order, into a new Vector. Other
     * elements are ignored, and a null list throws at size().
     */
    public void resetAreaInfos( List origins )
    {
        int size = origins.size( );
        areaInfos = new Vector( size );
        for ( int i = 0; i < size; i++ )
        {
            Object info = origins.get( i );
            if ( info instanceof AreaInfo )
            {
                areaInfos.add( ( AreaInfo ) info );
            }
        }
    }

    public List getAreaInfos( )
    {
        return areaInfos;
    }

    /**
     * @return Returns the otherInfos.
     */
    public List getOtherInfos( )
    {
        return otherInfos;
    }

    /**
     * Keeps what resetAreaInfos drops, except JetRptArea objects, which end up in neither list.
     */
    public void resetOtherInfos( List origins )
    {
        int size = origins.size( );
        otherInfos = new Vector( size );
        for ( int i = 0; i < size; i++ )
        {
            Object info = origins.get( i );
            if ( info instanceof AreaInfo || info instanceof JetRptArea )
            {

                continue;
            }
            otherInfos.add( info );
        }
    }

    /**
     * Returns a new list of the other infos that are summary display fields; it is empty when
     * otherInfos is null.
     */
    public List getSelfSummaryInfos( )
    {
        int size = otherInfos == null ? 0 : otherInfos.size( );
        List result = new Vector( );
        for ( int i = 0; i < size; i++ )
        {
            Object info = otherInfos.get( i );
            if ( info instanceof DisplayFieldInfo
                    && ( ( DisplayFieldInfo ) info ).isSummary( ) )
            {
                result.add( ( DisplayFieldInfo ) info );
            }
        }
        
        return result;
    }

    /**
     * Get the default area, the first display field of field type 59 and
     * the group's summary infos.
     * 
     * @return the infos list.
     */
    public List getDefaultInfos( )
    {
        List result = new Vector( );

        // Only the first default area is taken, and areaInfos must already be set.
        int size = areaInfos.size( );
        for ( int i = 0; i < size; i++ )
        {
            if ( ( (AreaInfo) areaInfos.get( i ) ).isDefaultArea( ) )
            {
                result.add( areaInfos.get( i ) );
                break;
            }
        }
        
        // Only the first display field of type 59 is taken, so the result holds at most one area
        // and one such field before the group summaries.
        size = otherInfos == null ? 0: otherInfos.size( );
        for ( int i = 0; i < size; i++ )
        {
            Object info = otherInfos.get( i );
            if ( info instanceof DisplayFieldInfo
                    && ( ( DisplayFieldInfo ) info ).getFieldType( ) == 59 )
            {
                result.add( info );
                break;
            }
            
        }
        // addAll needs the group's summary infos to be set, since a null collection throws
        // NullPointerException.
        if ( this.groupInfo != null )
        {
            result.addAll( groupInfo.getSummaryInfos( ) );
        }

        return result;
    }

    /**
     * With no dataset and no inheritance, the result is "MapInfo : bound null dataset,0 area(s)0
     * other(s)". Group and filter appear only when a dataset is bound.
     */
    @Override
    public String toString( )
    {
        StringBuffer sb = new StringBuffer( );
        sb.append( "MapInfo : " );
        if( dataSet == null ) 
        {
        	if ( dataInherit )
        	{
        		sb.append( "inherit dataset," );
        	} 
        	else 
        	{
        		sb.append( "bound null dataset," );
        	}
        } else 
        {
            sb.append("bound dataset ").append( dataSet ).append( "," );
            if ( groupInfo != null )
            {
            	sb.append(" with group : ").append( groupInfo ).append( "," );
            }
            if ( filterExpr != null )
            {
                sb.append( " with filter : " ).append( filterExpr ).append( "," );
            }
        }
        sb.append( areaInfos == null ? 0 : areaInfos.size( ) ).append( " area(s)" );
        sb.append( otherInfos == null ? 0 : otherInfos.size( ) ).append( " other(s)" );
        return sb.toString( );
    }

    @Override
    public double getInfoVersion( )
    {
        return 1.0;
    }

    /**
     * Only the area list is written as XML children; other infos are not.
     */
    @Override
    public List getToXMLChildren( )
    {
        return areaInfos;
    }

    @Override
    public Hashtable getToXMLPropMarks( )
    {
        return new Hashtable( );
    }

    /**
     * Keeps only properties of value type -1 that have a non-null unit string, writing that string
     * as the value.
     */
    @Override
    public Hashtable getToXMLProperties( )
    {
        Map source = getPropertyValues( );
        Hashtable props = new Hashtable( source.size( ) );
        Iterator it = source.entrySet( ).iterator( );
        while ( it.hasNext( ) )
        {
            Map.Entry entry = ( Map.Entry ) it.next( );
            PropValueInfo pvi = ( PropValueInfo ) entry.getValue( );
            if( pvi.getValueType( ) != -1 ) 
            {
                continue;
            }
            String val = pvi.toUnitString( );
            if( val != null ) 
            {
                props.put( entry.getKey( ), val );
            }
        }
        return props;
    }

    @Override
    public String getXMLTagName( )
    {
        return TAG_NAME;
    }

    /**
     * Takes the list as given, without the AreaInfo filter of resetAreaInfos, and leaves
     * otherInfos unchanged.
     */
    @Override
    public void setXMLChildren( List children )
    {
        this.areaInfos = children;
    }

    /**
     * Change-by entries and skipped names are ignored. Anything else is stored with the string as
     * both value and display text.
     */
    @Override
    public void setXMLProperty( String name, String value, boolean byChange )
    {
        if ( byChange )
        {
            return;
        }
        if ( skipPropertyNames.contains( name ) )
        {
            return;
        }

        setPropertyValue( name, value, value );
    }

}
