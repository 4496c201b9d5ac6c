/*
 * Carries one component's settings in two separate holders: propInfo for ordinary properties and
 * renderInfo for render properties. Each holder keeps its own values, change-by flags and marks. A
 * render type, default -1, and a table of edit flags sit beside them. Marks come in as strings
 * parsed with Boolean.valueOf and go out as strings made with String.valueOf. Both holders use the
 * inner subclass, so they skip the same three property definitions.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import jet.icontrols.PropValueInfo;
import jet.naming.PropertyNames;

public class MultiCompPropsParamInfo {

	/**
	 * Skips the definition names of ColumnName, blName and refMode; the names are looked up again
	 * on each call.
	 */
	private class PropVFInfo extends ObjectPropVFInfo {

		@Override
		protected boolean isSkipProperty( String propName ) {
			String cn = PropertyNames.getDefinitionName( PropertyNames.ColumnName );
			String ds = PropertyNames.getDefinitionName( PropertyNames.blName );
			String rfm = PropertyNames.getDefinitionName( PropertyNames.refMode );
			if ( propName.equals( cn ) || propName.equals( ds )
					|| propName.equals( rfm ) )
				return true;
			return false;
		}
	}

	private String compName;

	private PropVFInfo propInfo;

	private PropVFInfo renderInfo;

	/**
	 * Package-visible and -1 until setRenderType is called.
	 */
	int renderType = -1;

	public MultiCompPropsParamInfo( ) {
		propInfo = new PropVFInfo( );
		renderInfo = new PropVFInfo( );
	}


	/**
	 * Per-property edit flags, kept apart from the change-by flags held inside propInfo; a later
	 * put for the same name replaces the earlier flag.
	 */
	private Hashtable editFlags = new Hashtable( );

	public void setEditFlag( String propName, int flag ) {
		editFlags.put( propName, Integer.valueOf( flag ) );
	}

	public Hashtable getEditFlags( ) {
		return editFlags;
	}

	public int getChangeByFlag( String propName ) {
		return propInfo.getFlag( propName );
	}

	public Hashtable getChangeByFlags( ) {
		return propInfo.getFlags( );
	}

	public void putChangeByFlag( String propName, int flag ) {
		propInfo.setFlag( propName, flag );
	}

	public String getCompName( ) {
		return compName;
	}

	public void setCompName( String compName ) {
		this.compName = compName;
	}

	/**
	 * A property counts as marked when propInfo reports it as changed-by.
	 */
	public boolean getMark( String propName ) {
		return propInfo.isPropertyChangeBy( propName );
	}

	/**
	 * Copies the marks into a new table with every value turned into its String form; for example,
	 * Boolean.TRUE becomes "true".
	 */
	public Hashtable getMarks( ) {
		Hashtable marks = propInfo.getMarkValues( );
		Hashtable ret = new Hashtable( );
		Iterator it = marks.keySet( ).iterator( );
		while ( it.hasNext( ) ) {
			String key = (String) it.next( );
			String val = String.valueOf( marks.get( key ) );
			ret.put( key, val );
		}
		return ret;
	}

	/**
	 * Boolean.valueOf gives true only for "true" in any case; every other string, and null, gives
	 * false.
	 */
	public void putMark( String propName, String mark ) {
		propInfo.setMark( propName, Boolean.valueOf( mark ) );
	}

	public Object getProperty( String propName ) {
		return propInfo.getProperty( propName );
	}

	public Hashtable getProperties( ) {
		return propInfo.getProperties( );
	}

	public void putProperty( String propName, Object obj ) {
		propInfo.setProperty_VF( propName, obj );
	}

	// render info
	public boolean getRender_mark( String propName ) {
		return renderInfo.isPropertyChangeBy( propName );
	}

	/**
	 * Builds a new table from renderInfo's marks, with each value converted to a String.
	 */
	public Hashtable getRenderMarks( ) {
		Hashtable marks = renderInfo.getMarks( );
		Hashtable ret = new Hashtable( );
		Iterator it = marks.keySet( ).iterator( );
		while ( it.hasNext( ) ) {
			String key = (String) it.next( );
			String val = String.valueOf( marks.get( key ) );
			ret.put( key, val );
		}
		return ret;
	}

	public void putRender_mark( String propName, String mark ) {
		renderInfo.setMark( propName, Boolean.valueOf( mark ) );
	}

	public Object getRender_property( String propName ) {
		return renderInfo.getProperty( propName );
	}

	public Hashtable getRenderProperies( ) {
		return renderInfo.getProperties( );
	}

	public void putRender_property( String propName, Object value ) {
		renderInfo.setProperty_VF( propName, value );
	}

	public int getRenderChangeByFlag( String propName ) {
		return renderInfo.getFlag( propName );
	}

	public Hashtable getRenderChangeByFlags( ) {
		return renderInfo.getFlags( );
	}

	public void putRenderChangeByFlag( String propName, int flag ) {
		renderInfo.setFlag( propName, flag );
	}

	public int getRenderType( ) {
		return renderType;
	}

	public void setRenderType( int renderType ) {
		this.renderType = renderType;
	}

	/**
	 * Returns a new Hashtable, so adding or removing keys does not touch propInfo; the value
	 * objects themselves are shared.
	 */
	public Hashtable getPropertyInfos( ) {
		return new Hashtable( propInfo.getPropertyValues( ) );
	}

	public Hashtable getRenderPropertyInfos( ) {
		return new Hashtable( renderInfo.getPropertyValues( ) );
	}

	/**
	 * With compName "c", no properties, render type -1 and no edit flags, the result is
	 * "c,properties[{}]renderproperties[-1{}]{}".
	 */
	@Override
	public String toString( ) {
		StringBuffer sb = new StringBuffer( );
		sb.append( compName );
		sb.append( ",properties[" );
		sb.append( formatProperties( getPropertyInfos( ) ) );
		sb.append( "]" );
		sb.append( "renderproperties[" );
		sb.append( renderType );
		sb.append( formatProperties( getRenderPropertyInfos( ) ) );
		sb.append( "]" );
		sb.append( editFlags );
		return sb.toString( );
	}

	/**
	 * Writes key=value pairs, separated by commas, inside braces, and wraps each PropValueInfo
	 * value as PropValueInfo(...). The order follows Hashtable iteration, not insertion.
	 */
	private String formatProperties( Hashtable properties ) {
		StringBuffer sb = new StringBuffer( );
		Iterator it = properties.entrySet( ).iterator( );
		sb.append( "{" );
		while ( it.hasNext( ) ) {
			Map.Entry entry = (Map.Entry) it.next( );
			sb.append( entry.getKey( ) );
			Object val = entry.getValue( );
			if ( val instanceof PropValueInfo ) {
				sb.append( "=" );
				sb.append( "PropValueInfo(" );
				sb.append( val.toString( ) );
				sb.append( ")" );
			} else {
				sb.append( "=" );
				sb.append( val );
			}
			if ( it.hasNext( ) ) {
				sb.append( "," );
			}
		}
		sb.append( "}" );
		return sb.toString( );
	}
}
