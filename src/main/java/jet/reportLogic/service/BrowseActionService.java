/*
 * Keeps per-container browse state: a filter expression and a sort container, each keyed by
 * container name in its own lazily created map. The setters create a map on first use and treat a
 * null value as removal. reset drops both maps, and the Set-based getters and setters export and
 * restore the entries. getBrowseDataContainerNames merges the keys of both maps.
 */
package jet.reportLogic.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.report.JetRptSortContainer;

public class BrowseActionService
{

	public BrowseActionService( )
	{
	}
	// for browse action
	private HashMap browseFilters = null;
	private HashMap sortContainers = null;
	
	/**
	 * Clears and then drops both maps, so the getters return null until a setter recreates them.
	 */
	public void reset( )
	{
		if ( browseFilters != null )
		{
			if ( !browseFilters.isEmpty( ) )
				browseFilters.clear( );
			browseFilters = null;
		}
		if ( sortContainers != null )
		{
			if ( !sortContainers.isEmpty( ) )
				sortContainers.clear( );
			sortContainers = null;
		}
	}
	
	public IBooleanExpression getBrowseFilter( String containerName )
	{
		return this.browseFilters == null ? null : ( (IBooleanExpression) this.browseFilters.get( containerName ) );
	}
	
	public void setBrowseFilter( String containerName, IBooleanExpression filter )
	{
		if ( this.browseFilters == null )
			this.browseFilters = new HashMap( );
		if ( filter == null )
			this.browseFilters.remove( containerName );
		else
			this.browseFilters.put( containerName, filter );
	}
	
	/**
	 * Returns the map's live entry view, not a copy, so later changes to the map show through;
	 * null when no filter was ever set or after reset.
	 */
	public Set getBrowseFilters( )
	{
		if ( this.browseFilters == null )
			return null;
		return this.browseFilters.entrySet( );
	}
	
	/**
	 * Replaces the map with a new one filled from the set's entries; a null set drops the map.
	 * Elements that are not Map.Entry throw ClassCastException.
	 */
	public void setBrowseFiters( Set set )
	{
		if ( set == null )
			browseFilters = null;
		else
		{
			Iterator iter = set.iterator( );
			browseFilters = new HashMap( );
			while ( iter.hasNext( ) )
			{
				Map.Entry entry = (Map.Entry) iter.next( );
				browseFilters.put( entry.getKey( ), entry.getValue( ) );
			}
		}
	}
	public JetRptSortContainer getBrowseSortContainer( String name )
	{
		return this.sortContainers == null ? null : (JetRptSortContainer) this.sortContainers.get( name );
	}
	
	public void setBrowsSortContainer( String containerName, JetRptSortContainer container )
	{
		if ( this.sortContainers == null )
			this.sortContainers = new HashMap( );
		if ( container == null )
			this.sortContainers.remove( containerName );
		else
			sortContainers.put( containerName, container );
	}
	
	public Set getRptSortContainers( )
	{
		return this.sortContainers == null ? null : this.sortContainers.entrySet( );
	}
	
	/**
	 * Same rebuild as setBrowseFiters: a new map is filled from the entries, or null is set for a
	 * null set.
	 */
	public void setRptSortContainers( Set set )
	{
		if ( set == null )
			sortContainers = null;
		else
		{
			Iterator iter = set.iterator( );
			sortContainers = new HashMap( );
			while ( iter.hasNext( ) )
			{
				Map.Entry entry = (Map.Entry) iter.next( );
				sortContainers.put( entry.getKey( ), entry.getValue( ) );
			}
		}
	}
	
	/**
	 * Removes by name; does nothing when no sort container was ever set.
	 */
	public void removeSortContainer( String erasedColumnName )
	{
		if ( sortContainers != null )
			sortContainers.remove( erasedColumnName );
	}
	
	/**
	 * Returns a new list of distinct names, with filter names first and then any sort names not
	 * already present. The list is empty, never null, when both maps are absent or empty, and each
	 * contains check scans the list.
	 */
	public List getBrowseDataContainerNames()
	{
		List containers = new ArrayList( );
		if ( browseFilters != null && !browseFilters.isEmpty( ))
		{
			Iterator nameIte = browseFilters.keySet( ).iterator( );
			while(nameIte.hasNext())
			{
				String containerName = (String)nameIte.next( );
				if(!containers.contains( containerName ))
				{
					containers.add( containerName );
				}
			}
		}
		if ( sortContainers != null && !sortContainers.isEmpty( ))
		{
			Iterator nameIte = sortContainers.keySet( ).iterator( );
			while(nameIte.hasNext())
			{
				String containerName = (String)nameIte.next( );
				if(!containers.contains( containerName ))
				{
					containers.add( containerName );
				}
			}
		}
		return containers;
	}
}
