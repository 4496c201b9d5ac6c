/*
 * Defines a store that maps query strings to coordinates and is closed when done.
 */
package com.mirevo.util.gmap.api;

public interface GeoDictDB {
	public LatLng getLocation(String query);
	public void putLocation(String query, LatLng location) ;
	public void close();
}
