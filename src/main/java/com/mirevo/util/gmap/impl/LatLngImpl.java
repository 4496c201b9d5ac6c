/*
 * Immutable pair of a latitude and a longitude.
 */
package com.mirevo.util.gmap.impl;

import com.mirevo.util.gmap.api.LatLng;

/**
 * A location found by the geocoder or read from the location dictionary.
 */
public class LatLngImpl implements LatLng {
	private float lat;
	private float lng;

	public LatLngImpl(float lat, float lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public float getLatiude() {
		return lat;
	}

	public float getLongitude() {
		return lng;
	}

	public String toString() {
		// Renders as "lat,lng"; for example, 12.5 and -3.0 give "12.5,-3.0".
		return lat + "," + lng;
	}
}
