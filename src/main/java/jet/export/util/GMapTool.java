/*
 * Builds a request address for a static map image from a map data object and its tree of marker
 * children, then downloads and decodes that image. getURL reads the map's size and MapType,
 * collects visible markers depth-first through add and append, and groups their coordinates by
 * icon key before writing them into the query. getImage passes that address through toUrl, which
 * copies any proxy found by detectProxy into the JVM-wide system properties before the connection
 * is opened. A static attempt counter, tryCount, is shared by every call.
 */
package jet.export.util;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;

import jet.datastream.DSGMap;
import jet.datastream.DSMarker;
import jet.datastream.JRObjectResult;
import jet.util.ImagePropertiable;
import jet.util.Propertiable;

public class GMapTool 
{
  
  /**
   * Checked before each marker point is appended, so the final address can pass this length by one
   * point plus the closing sensor parameter.
   */
  private static int MAX_URL_LENGTH = 1800;
  
 
  /**
   * Detects a proxy and, if one is found, publishes its host and port as system properties before
   * building the URL, so that the HttpURLConnection opened later in getImage goes through that
   * proxy.
   */
  private static URL toUrl(String src) throws IOException, URISyntaxException{
        if(JRLog.isTrace(6))
               JRLog.trace (6, "send url request");
        // Passing null makes detectProxy read the HTTP_PROXY system property instead of using a
        // given proxy.
        java.net.Proxy httpProxy = detectProxy(null);
        Properties systemProperties = System.getProperties();
        if(JRLog.isTrace(6)){
        	JRLog.error(6,"httpProxy :"+httpProxy);
        }
		if (null != httpProxy) {
			String proxystr = httpProxy.toString();
			// Parses Proxy.toString(): for "HTTP @ host/a.b.c.d:8080" the port is the text after
			// the last colon, "8080", and the ip is the text between the first slash and the first
			// colon, "a.b.c.d".
			String port=proxystr.substring(proxystr.lastIndexOf(":")+1,proxystr.length());
			String ip =proxystr.substring(proxystr.indexOf("/")+1,proxystr.indexOf(":"));
			
			// These properties are JVM-wide, so they also affect other HTTP connections made after
			// this call.
			systemProperties.put("http.proxyHost",ip);
			systemProperties.put("http.proxyPort",port);
			if (JRLog.isTrace(6)) {
				JRLog.error(6, "httpProxy :"
						+ httpProxy.toString());
			}
		}
        URL url = new URL(src);
        if(JRLog.isTrace(6))
               JRLog.trace(6, "URL returns");
        return url;
  }
  
  /**
   * Number of Google map image requests made so far
   */
  private static int tryCount = 1;
  /**
   * Builds the address with getURL, opens it with one-minute connect and read timeouts and decodes
   * the response with ImageIO; returns null when the download or decoding fails or the image has
   * no positive width and height.
   */
  public static Image getImage(DSGMap map) {
        String strUrl = getURL(map);
        URL url = null;
        try {
               url = toUrl(strUrl);
        }
 
        catch (IOException e) {
               if (JRLog.isError(2))
                     JRLog.error(2, e);
        }
        catch (URISyntaxException e) {
               if(JRLog.isError(2))
                     JRLog.error(2, e);
        }
       
        Image img = null;
        if(JRLog.isTrace(4))
               JRLog.trace(4,"current try tiems:"+tryCount);
       /**
        * Restriction - Not use Google map image if the URL could not be built after more than 800 tries
        */
        if(null == url && tryCount > 800){
               img =null;
        }else{   
               // Counted on every attempt; because the counter starts at 1, the first attempt is
               // logged as 2.
               tryCount++;
               if(JRLog.isTrace(4)){
                     JRLog.trace(4,"start get google image:"+(tryCount));
               }
               long time1 = System.currentTimeMillis();
               try {
              
                     /**
                      * 1 Minute time out "request"
                      */
               	  HttpURLConnection connection =(HttpURLConnection)url.openConnection();   
                  // Both timeouts are in milliseconds: 60 * 1000 is one minute.
                  connection.setConnectTimeout(60*1000);
                  connection.setReadTimeout(60*1000);   
                  InputStream in = connection.getInputStream();
                  // The finally block closes the stream even when ImageIO.read throws.
                  try {
                        img = ImageIO.read(in);
                  } finally {
                        in.close();
                  }
                  long time2= System.currentTimeMillis();
                  if(JRLog.isTrace(4)){
                        JRLog.trace(4,"Get image and expense:"+(time2 - time1));
                  }
               }
               catch (IOException e) {
                     if (JRLog.isError(2)) {
                            JRLog.error(2, e);
                            JRLog.error(2, "Connect failed:"+tryCount);
                     }
               }
               // ImageIO.read returns null for data it cannot decode; an image whose width or
               // height is not yet positive is also rejected, and only a valid image falls through
               // to the final return.
               if(null == img){
                     return img;
               }else if( (img.getWidth(null) > 0) && (img.getHeight(null) > 0)){
                      
               }else{
                     return null;
               }  
        }
        if(JRLog.isTrace(4))
               JRLog.trace(4, "return iamge:"+img);
        return img;
  }
 
 
 
  public void validateURL(String url){
  }
 
 
 
 
  /**
   * Returns the given proxy when it is not null; otherwise builds an HTTP proxy from the
   * HTTP_PROXY system property, or returns null when that property is absent.
   */
  private static java.net.Proxy detectProxy(java.net.Proxy httpProxy) {
        java.net.Proxy proxy;
        if (httpProxy != null)
       {
            proxy = httpProxy;
       }
        else
       {
            proxy = null;
        String proxyStr = System.getProperty("HTTP_PROXY");
        if (proxyStr != null) {
            URI proxyUri = null;     
            try
            {
            proxyUri = new URI(proxyStr);
            }
            catch(URISyntaxException exception)
            {
              if(JRLog.isError(2))
                    JRLog.error(2, exception);
            }
            int proxyPort = proxyUri.getPort() != -1 ? proxyUri.getPort() : 80;
            String proxyHost = proxyUri.getHost();
          
           InetSocketAddress inetSocketAddress = null;
			try {
				// Uses the first address the host name resolves to.
				inetSocketAddress = new InetSocketAddress(		            InetAddress.getAllByName(proxyHost)[0], proxyPort);
				
			} catch (UnknownHostException exception) {
				if(JRLog.isError(2))
	                JRLog.error(2, exception);
			}
            proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, inetSocketAddress );
        }
       }
        return proxy;
  }
 
  /**
   * Walks the map's direct children and, through append, every deeper level, adding to markers in
   * pre-order each marker whose Invisible property is false.
   */
  private static void add (DSGMap map, Vector markers)
  {
        Vector children = map.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
              DSMarker marker = (DSMarker)children.get(i);
              // Despite its name, this variable holds the Invisible value, so a marker is kept
              // when it is false.
              boolean visible = getBooleanPropertyByName(marker, "Invisible");
              if (!visible)
              {
                    markers.add(marker);
                    if(JRLog.isTrace(6))
                          JRLog.trace(6,"marker : "+marker.getLat()+","+marker.getLng()+
                                      "Export_icon :"+getPropertyByName(marker,"Image"));
              }
              // Descends into children whether or not the parent was added, so the children of a
              // hidden marker can still appear.
              GMapTool.append(marker, markers);
        }
  }
 
  /**
   * Recursive step of add: same visibility test applied to one marker's children, parents before
   * their children.
   */
  private static void append (DSMarker parent, Vector markers)
  {
        Vector children = parent.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
              DSMarker marker = (DSMarker)children.get(i);
              boolean visible = getBooleanPropertyByName(marker, "Invisible");
              if(JRLog.isTrace(6))
                    JRLog.trace(6,"marker : "+marker.getLat()+","+marker.getLng()+
                                "; Export_icon :"+getPropertyByName(marker,"Image"));
              if (!visible)
              {
                    markers.add(marker);
              }
              GMapTool.append(marker, markers);
        }
  }
 
 
  /**
   * Generate the URL
   */
 
  public static String getURL(DSGMap map)
  {
        // Builds the request as size, maptype, then either a default center and zoom or markers
        // grouped by icon, and ends with sensor=false; a 400 by 300 pixel map with no children
        // gives "...staticmap?center=0,0&zoom=1&size=400x300&maptype=roadmap&sensor=false".
        StringBuffer strUrl = new StringBuffer();
        strUrl.append("http://maps.google.com/maps/api/staticmap?");
        String maptype = "maptype=";
        String size = "size=";
        String sizevalue = Unit.convertUnitToPixel(map.getWidth()) + "x" + Unit.convertUnitToPixel(map.getHeight());
        // MapType 0 to 3 select roadmap, satellite, hybrid or terrain; any other value falls back
        // to roadmap.
        int mType = ((Number)map.getPropertyByName("MapType").getObject()).intValue();
        if (JRLog.isTrace(6))
              JRLog.trace(6,"mType: "+mType);
        switch (mType)
        {
              case 0:
                    maptype = maptype + "roadmap";
                    break;
             
              case 1:
                    maptype = maptype + "satellite";
                    break;
             
              case 2:
                    maptype = maptype + "hybrid";
                    break;
             
              case 3:
                    maptype = maptype + "terrain";
                    break;
             
              default:
                    maptype = maptype + "roadmap";
                    break;
        }
        Vector children = map.getChildren();
       
        Vector markers = new Vector();
       
        // A map with no children gets a world view centred at 0,0 with zoom 1.
        if (children.size() <= 0)
        {
              strUrl.append("center=0,0");
              strUrl.append("&zoom=1");
              //To show empty gmap
              strUrl.append("&size="+sizevalue);
              strUrl.append("&"+maptype);
        }
        else
        {
              //Insert in the Order;
              strUrl.append(size+sizevalue);
              strUrl.append("&"+maptype);
             
              GMapTool.add(map, markers);
              if(JRLog.isTrace(6))
                    JRLog.trace(6, "total marker : "+ markers.size());
              // Children exist but all are hidden, so the same world view is used.
              if (markers.size() <= 0)
              {
                    strUrl.append("&center=0,0");
                    strUrl.append("&zoom=1");
              }
              else
              {                 
                    // Maps each icon key to the list of "lat,lng" strings of the markers that use
                    // that icon, so each icon is sent once with all its points.
                    Hashtable iconTable = new Hashtable();
                    ArrayList asicons = new ArrayList();
                    ArrayList points   = new ArrayList();
                    DSMarker mk = (DSMarker)markers.get(0);
                    String iconstr = GMapTool.getPropertyByName(mk, "Image");
                    String shadowStr = "";
                    if (null == getPropertyByName(mk, "Shadow"))
                          shadowStr = "|shadow:false";
                    // For an image property "a.png" with a Shadow property set, the key is
                    // "icon:a.png"; with no Shadow property it is "icon:a.png|shadow:false".
                    String key = "icon:"+iconstr + shadowStr;
                    points.add(mk.getLat()+","+mk.getLng());
                    iconTable.put(key, points);
                    for (int i = 1; i < markers.size(); i++)
                    {
                          mk = (DSMarker)markers.get(i);
                          iconstr = GMapTool.getPropertyByName(mk, "Image");
                          shadowStr = "";
                          if (null == getPropertyByName(mk, "Shadow"))
                                shadowStr = "|shadow:false";
                          key = "icon:"+iconstr + shadowStr;
                          boolean beSaved = true;
                          // Scans every existing key; a match appends this point to that key's
                          // list, otherwise the marker starts a new group below.
                          Enumeration en = iconTable.keys();
                          while(en.hasMoreElements()){ 
                             String tmp = (String)en.nextElement();
                             if(key.equals(tmp)){
                                   beSaved = false;
                                   points = (ArrayList)iconTable.get(tmp);
                                   points.add(mk.getLat() + "," + mk.getLng());
                                   iconTable.put(tmp,points);
                             }
                          }
                          if(beSaved){
                                points = new ArrayList();
                                points.add(mk.getLat() + "," + mk.getLng());
                                iconTable.put(key,points);               
                                if(JRLog.isTrace(6))
                                      JRLog.trace(6,"icon saved: "+key);
                          }
                    }
                   
                   
                    // Hashtable key order is unspecified, so groups may appear in any order; two
                    // markers on icon A and one on icon B give
                    // "&markers=icon:A|p1|p2&markers=icon:B|p3" in some order.
                    Enumeration keys = iconTable.keys();
                    while(keys.hasMoreElements()){
                          key = (String)keys.nextElement();
                          strUrl.append("&markers="+key);
                          points = (ArrayList)iconTable.get(key);
                          for(int j = 0;j < points.size();j++){
                                // Once the address reaches the limit, the remaining points and
                                // groups are dropped and the address is closed and returned at
                                // once.
                                if (strUrl.length() < MAX_URL_LENGTH){
                                      strUrl.append("|" + points.get(j));
                                }
                                else{
                                      strUrl.append("&sensor=false");
							if (JRLog.isTrace(4)) {
								JRLog.trace(4, "URL oversized,only " + j
										+ "markers will be show up!");
								JRLog.trace(4, "finally gmap url: " + strUrl);
							}
                                      return strUrl.toString();
                                }
                          }  
                    }
                   
              }
        }
        strUrl.append("&sensor=false");
        if(JRLog.isTrace(6))
              JRLog.trace(6, strUrl.toString());
        return strUrl.toString();      
  }
 
  /**
   * Reads the Boolean value only for "Invisible"; any other name returns true without looking up
   * the property.
   */
  static boolean getBooleanPropertyByName(JRObjectResult result, String propName)
  {
        boolean value = true;
        if (propName.equals("Invisible"))
        {
              Propertiable prop = null;
              prop = result.getPropertyByName(propName);
              value = ((Boolean)prop.getObject()).booleanValue();
        }
        return value;
  }
 
  static String getPropertyByName(JRObjectResult result, String propName)
  {
        // Default icon address used when the property is missing or is not an image property.
        String s = "http://labs.google.com/ridefinder/images/mm_20_red.png";
        Propertiable prop = result.getPropertyByName(propName);
        if (prop instanceof ImagePropertiable) {
              s = ((ImagePropertiable)prop).get();
        }
       
        return s;
  }
}
