/*
 * Resolves place-name queries to coordinates through a GeoDictDB cache backed by an XML file,
 * falling back to an HTTP geocoding service that returns JSON. In queued mode the constructor
 * starts this object as a thread: getLocation returns a cached hit, or enqueues the query and
 * returns null, while run geocodes queued queries and caches the results. In append mode no thread
 * runs, and getLocation geocodes on the caller's thread. destroy closes the cache and sets a flag
 * that stops both getLocation and the worker loop.
 */
package com.mirevo.util.gmap.impl;

import com.mirevo.util.JRLog;
import com.mirevo.util.gmap.api.GeoDictDB;
import com.mirevo.util.gmap.api.GeoProxy;
import com.mirevo.util.gmap.api.LatLng;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GeoProxyImpl extends Thread implements GeoProxy {

	/**
	 * Shared by all instances. Parameters are appended directly to it, so it must end where a
	 * parameter can follow, as the trailing question mark does.
	 */
	public static String GeoCoderServiceUrl = "http://maps.googleapis.com/maps/api/geocode/json?";
	private java.net.Proxy proxy;
	private GeoDictDB dictDB;
	/**
	 * Pending queries for the worker thread; null in append mode.
	 */
	LinkedBlockingQueue queryList;
	private boolean append = false;
	private boolean close = false;
	/**
	 * Failure count per query, used by run to stop retrying; null in append mode.
	 */
	private Hashtable attempts;

	public GeoProxyImpl(File dictionaryFile, Proxy proxy)
			throws java.net.URISyntaxException, java.net.UnknownHostException {
		this.setProxy(proxy);
		this.dictDB = new GeoDictDBimpl(dictionaryFile);
		this.queryList = new LinkedBlockingQueue();
		this.attempts = new Hashtable();
		this.start();
	}

	/**
	 * With append true, the queue and thread are never created, so queries resolve synchronously.
	 */
	public GeoProxyImpl(File dictionaryFile, Proxy proxy, boolean append)
			throws java.net.URISyntaxException, java.net.UnknownHostException {
		this.setProxy(proxy);
		this.dictDB = new GeoDictDBimpl(dictionaryFile);
		if (!append) {
			this.queryList = new LinkedBlockingQueue();
			this.attempts = new Hashtable();
			this.start();
		}
		this.append = append;
	}

	/**
	 * Example in queued mode: the first call for an unknown query returns null and queues it; once
	 * the worker has stored the result, a later call returns it from the cache.
	 */
	public LatLng getLocation(String query) throws java.io.IOException {
		if (this.close)
			throw new RuntimeException("GeoProxyImpl instance have be destroy!");
		LatLng location = this.dictDB.getLocation(query);

		if (location != null) {
			return location;
		}
		// Errors from the service are logged and treated as not found, so the caller just gets
		// null.
		if (this.append) {
			try {
				location = this.getLocationByGeocoder(query);
			} catch (Throwable e) {
				if(JRLog.isError(2))JRLog.error(2, e);
			}
			if (location != null)
				this.dictDB.putLocation(query, location);
			return location;
		} else {
			enqueue(query);
			return null;
		}
	}

	/**
	 * The queue is unbounded, so put does not wait; the same query can be queued several times
	 * before it is cached.
	 */
	private void enqueue(String query) throws IOException {
		try {
			queryList.put(query);
		} catch (InterruptedException e1) {
			
		}
	}

	public void run() {
		try {
			while(true){
				// Shuts down only once destroy has set close and the queue is drained.
				if(this.close && this.queryList.size() == 0){
					if(JRLog.isTrace(6)) JRLog.trace(6, "GeoProxyImpl run: this.geoDictDB.close()"
							);
					this.dictDB.close();
					return;
				}
				// The 30-second timeout lets an idle worker recheck the close flag at least that
				// often.
				String query = (String)this.queryList.poll(30, TimeUnit.SECONDS);
				if(query != null){
					LatLngImpl location = null;
					try {
						// 同一查询失败超过3次后不再请求
						Integer requestCount = (Integer)this.attempts.get(query);
						// After four failures the count is 4, so the fifth and later dequeues of
						// that query are skipped without a request.
						if(requestCount != null && requestCount.intValue() > 3){
							continue;
						}
						location = this.getLocationByGeocoder(query);
					} catch (Throwable e) {
						if(JRLog.isError(2))JRLog.error(2, e);
					}
					// Successes go to the cache; any null result, including one caused by an
					// exception, raises the query's failure count.
					if(location != null)
						this.dictDB.putLocation(query, location);
					else{
						 Integer requestCount = (Integer)this.attempts.get(query);
						 if(requestCount == null) requestCount = Integer.valueOf(0);
						 int count = requestCount.intValue();
						 this.attempts.put(query, ++count);
					}
				}
			}
		} catch (InterruptedException e) {
		}
	}

	/**
	 * In queued mode, run also closes the dictionary once the queue is empty; in append mode this
	 * is the only close.
	 */
	public void destroy() {
		if(JRLog.isTrace(6)) JRLog.trace(6, "GeoProxyImpl destroy:"
				);
		if (this.append){
			if(JRLog.isTrace(6)) JRLog.trace(6, "GeoProxyImpl destroy: this.geoDictDB.close()");
		}
		this.dictDB.close();
		this.close = true;
	}

	/**
	 * A null proxy makes connections use the default route.
	 */
	private void setProxy(Proxy proxy) throws java.net.URISyntaxException,
			java.net.UnknownHostException {
		if (proxy != null)
			this.proxy = proxy;
		else {
			this.proxy = null;
		}
	}

	/**
	 * 查询地图服务，解析json数据以及构造LatLng
	 * 
	 * @param query
	 *            String
	 * @return LatLngImpl
	 */
	public LatLngImpl getLocationByGeocoder(String query) throws IOException,
			org.json.JSONException {
		// Example: query KM gives the base URL plus address=KM&sensor=false; spaces and non-ASCII
		// characters are URL-encoded as UTF-8.
		String urlStr = GeoCoderServiceUrl + "address="
				+ URLEncoder.encode(query, "UTF-8") + "&sensor=false";
		URL url = new URL(urlStr);
		URLConnection urlConn;
		if (this.proxy != null) {
			urlConn = url.openConnection(this.proxy);
		} else {
			urlConn = url.openConnection();
		}

		// The service URL must be HTTP or HTTPS, since the connection is cast to
		// HttpURLConnection.
		HttpURLConnection httpURLConnection = (java.net.HttpURLConnection) urlConn;
		// Any status other than 200 is treated as not found.
		if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
			return null;

		InputStream ins = urlConn.getInputStream();
		try {

		InputStreamReader rd;
		try {
			rd = new InputStreamReader(ins, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			rd = new InputStreamReader(ins);
		}
		JSONTokener jt = new JSONTokener(rd);
		JSONObject obj = new JSONObject(jt);
		// A status other than OK, or an empty results array, gives null; only the first result is
		// used, and a missing geometry or location field throws JSONException.
		if (!"OK".equals(obj.getString("status")))
			return null;
		JSONArray results = obj.getJSONArray("results");
		if ((results == null) || (results.length() <= 0))
			return null;
		JSONObject locationObj = results.getJSONObject(0);
		JSONObject geometryObj = locationObj.getJSONObject("geometry");
		locationObj = geometryObj.getJSONObject("location");
		// The doubles are narrowed to float, which keeps about seven significant digits.
		return new LatLngImpl((float) locationObj.getDouble("lat"),
				(float) locationObj.getDouble("lng"));
		} finally {
			ins.close();
		}
	}

	/**
	 * Demo: the first lookup is queued and prints null; after a minute's wait, the second lookup
	 * can print the cached result.
	 */
	public static void main(String[] args) throws URISyntaxException,
			IOException, InterruptedException {
		File file = new File("C:\\test.xml");
		GeoProxy gyi = new GeoProxyImpl(file, null);
		LatLng l1 = gyi.getLocation("KM");
		System.out.println(l1);
		Thread.currentThread().sleep(60000);
		LatLng l2 = gyi.getLocation("KM");
		System.out.println(l2);
		gyi.destroy();
		System.out.println(l2);
	}
}
