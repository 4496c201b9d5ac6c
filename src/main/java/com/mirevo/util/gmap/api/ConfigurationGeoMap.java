/*
 * Declares access to map service configuration: a global policy for choosing intranet or internet
 * services, plus address lists and named properties for each map type.
 */
package com.mirevo.util.gmap.api;

public interface ConfigurationGeoMap
{
   public enum MapServicePolicy 
   {
	   OFF,
	   INTRANET_SERVICE_ONLY,
	   INTERNET_SERVICE_ONLY,
	   INTRANET_SERVICE_FIRST,
	   INTERNET_SERVICE_FIRST
   }

   public MapServicePolicy getMapServicePolicy();
  
   public java.util.List getMapServiceAddresses(final int mapType,final MapServicePolicy policy);
   public String getMapServiceProperty(final int mapType, final String propName);
   public java.util.Map getMapServiceProperties(final int mapType);
}
