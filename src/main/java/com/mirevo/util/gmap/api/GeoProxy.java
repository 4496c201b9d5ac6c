package com.mirevo.util.gmap.api;

public interface GeoProxy {
	/** 
	 * According key for find Postion,
	 * if can't find it, then returns null;
	 * 根据关键字查找已存在的经纬度，如果找不到则通过地图服务查询，
	 * 查询不到时返回null；
	 * @param query String
	 * @return Postion
	 */
	public LatLng getLocation(String query) throws java.io.IOException;

	/**
	 * Flushes the dictionary; later getLocation calls throw a RuntimeException.
	 */
	public void destroy();
}
