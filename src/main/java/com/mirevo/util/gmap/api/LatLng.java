/*
 * Declares a serializable coordinate pair, read as float latitude and longitude.
 */
package com.mirevo.util.gmap.api;

public interface  LatLng extends java.io.Serializable{
	//latitude纬度 , longitude经度
	float getLatiude();
	float getLongitude();
}
