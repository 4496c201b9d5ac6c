/*
 * Keeps an in-memory, case-insensitive dictionary of query strings to coordinates, backed by an
 * XML file. The constructor has DictBuilder parse the file into a table. putLocation adds each
 * entry to both the live table and a pending table. Pending is flushed once it holds savenum
 * entries or, in timed mode, by a background AutoSaveThread after waittime milliseconds without
 * new puts. A flush re-reads the file, merges pending into it, empties pending and rewrites the
 * whole file under a file lock; close forces a final flush.
 */
package com.mirevo.util.gmap.impl;

import com.mirevo.util.JRLog;
import com.mirevo.util.gmap.api.GeoDictDB;
import com.mirevo.util.gmap.api.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class GeoDictDBimpl implements GeoDictDB {
	/**
	 * Live lookup table, keyed by upper-cased query. It starts as the table DictBuilder loaded,
	 * but each later save gives DictBuilder a fresh table, so from then on the two are separate
	 * objects.
	 */
	private Hashtable locations = new Hashtable();
	/**
	 * Entries added since the last flush. It is handed to DictBuilder as its entries table, so a
	 * save empties it in place.
	 */
	private Hashtable pending = new Hashtable();
	private Hashtable dictCache = new Hashtable();
	DictBuilder dictBuilder = null;
	long lasttime = 0;//上次更新时间
	long waittime = -1;//自动同步时间,waittime<=0 表示按savenum同步,否则异步,waittime内无更新后同步
	AutoSaveThread as = new AutoSaveThread();
	/**
	 * The one Runnable is reused; putLocation starts a new thread on it whenever the previous one
	 * has finished.
	 */
	Thread subThread = null;
	int savenum = 50;//存储的阀值,加入savenum个条目后同步,当waittime<=0时有效

	public GeoDictDBimpl(File dictFile) {
		dictBuilder = new DictBuilder(dictFile);
		dictBuilder.createDict();
		locations = dictBuilder.getOutMap();
	}

	public GeoDictDBimpl(File dictFile, long waittime) {
		this.waittime = waittime;
		dictBuilder = new DictBuilder(dictFile);
		dictBuilder.createDict();
		locations = dictBuilder.getOutMap();
	}

	/**
	 * Java overload rules send an int literal here, so new GeoDictDBimpl(f, 100) sets savenum;
	 * pass 100L to set waittime instead.
	 */
	public GeoDictDBimpl(File dictFile, int savenum) {
		this.savenum = savenum;
		dictBuilder = new DictBuilder(dictFile);
		dictBuilder.createDict();
		locations = dictBuilder.getOutMap();
	}

	/**
	 * Upper-cases the query so lookups match keys stored by putLocation, e.g. km and Km both find
	 * KM; a null query throws NullPointerException.
	 */
	public LatLng getLocation(String query) {
		return (LatLng) locations.get(query.toUpperCase());
	}

	public void putLocation(String query, LatLng p) {
		locations.put(query.toUpperCase(), p);
		pending.put(query.toUpperCase(), p);
		if (waittime <= 0) {
			// With the default savenum of 50, the 50th distinct pending key triggers a write. A
			// savenum of zero or less disables count-based saving, leaving only close to flush.
			if ((savenum > 0) && (pending.size() >= savenum)) {
				dictBuilder.setInMap(pending);
				dictBuilder.saveDict();
				pending.clear();
			}
		} else {
			// Each put pushes back the quiet period; a running saver thread rechecks lasttime
			// after its sleep.
			lasttime = System.currentTimeMillis();
			if (subThread == null || !subThread.isAlive()) {
				subThread = new Thread(as);
				subThread.start();
			}
		}
	}

	/**
	 * Flushes whatever is still pending before emptying the tables, so later lookups return null
	 * until new puts arrive.
	 */
	public void close() {
		dictBuilder.setInMap(pending);
		dictBuilder.saveDict();
		locations.clear();
		pending.clear();
		dictCache.clear();
	}

	/**
	 * Converts between the XML dictionary file and Hashtables: createDict reads the file into
	 * loaded, and saveDict merges entries into a fresh read and writes the result back.
	 */
	class DictBuilder {
		/**
		 * Table to be saved; it is set by setInMap and drained by saveDict.
		 */
		private Hashtable entries = null;
		private Hashtable loaded = null;
		private File file = null;
		DocumentBuilder builder = null;

		public Hashtable getInMap() {
			return this.entries;
		}

		public void setInMap(Hashtable inpendings) {
			this.entries = inpendings;
		}

		public Hashtable getOutMap() {
			return this.loaded;
		}

		public void setOutMap(Hashtable loaded) {
			this.loaded = loaded;
		}

		public DictBuilder(File dictionary) {
			this.file = dictionary;
			initBuilder();
		}

		/**
		 * If no parser can be configured, the error is only logged and builder stays null.
		 */
		private void initBuilder() {
			try {
				this.builder = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder();
			} catch (javax.xml.parsers.ParserConfigurationException e) {
				if(JRLog.isError(2))JRLog.error(2, e);
			}
		}

		public synchronized void saveDict() {
			if ((this.entries == null) || (this.entries.size() <= 0)) {
				return;
			}
			// Re-reading first keeps entries that are already in the file, including ones written
			// after this instance loaded it.
			createDict();
			int oldsize = this.loaded.size();
			List loadedcache = new Vector();
			// Keys are collected and removed afterwards, because removing from entries while
			// iterating its entry set would break the fail-fast iterator.
			for (Iterator iter = entries.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				this.loaded.put(entry.getKey(), entry.getValue());
				loadedcache.add(entry.getKey());
			}
			for (Iterator iter = loadedcache.iterator(); iter.hasNext();) {
				entries.remove((String) iter.next());
			}
			loadedcache.clear();
			loadedcache = null;
			// Skips the write when merging added no new key. For example, if the file already
			// holds KM and only KM is pending, the size stays 1, and a changed coordinate for KM
			// is not written.
			if (this.loaded.size() <= oldsize) {
				return;
			}

			// Builds a geo root with one loc element per entry, carrying the key as the nm
			// attribute and the float coordinates as the lat and lng attributes.
			Document doc = this.builder.newDocument();

			Element geo = doc.createElement("geo");
			doc.appendChild(geo);

			Attr name = null;
			Attr lat = null;
			Attr lng = null;
			Element loc = null;
			for (Iterator it = this.loaded.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				LatLng location = (LatLng) this.loaded.get(key);

				loc = doc.createElement("loc");

				name = doc.createAttribute("nm");
				name.setValue(key);
				loc.setAttributeNode(name);

				lat = doc.createAttribute("lat");
				lat.setValue(String.valueOf(location.getLatiude()));
				loc.setAttributeNode(lat);

				lng = doc.createAttribute("lng");
				lng.setValue(String.valueOf(location.getLongitude()));
				loc.setAttributeNode(lng);
				geo.appendChild(loc);
			}

			TransformerFactory tff = TransformerFactory.newInstance();
			try {
				Transformer tf;
				tf = tff.newTransformer();
				DOMSource xmlSource = new DOMSource(doc);
				tf.setOutputProperty("encoding", "UTF-8");
				tf.setOutputProperty("indent", "yes");
				if (!this.file.exists())
					this.file.createNewFile();
				// The stream is opened in append mode, so the file is only emptied once the lock
				// is held.
				FileOutputStream fos = new FileOutputStream(this.file, true);
				// tryLock returns null while another program holds the lock, so the loop retries
				// without pausing until it gets the lock.
				try {
					// 等待获得文件锁后再写入
					while (true) {
						boolean notlock = fos.getChannel().tryLock() == null;
						if (!notlock) {
							fos.getChannel().truncate(0);
							PrintWriter pw = new PrintWriter(fos);
							tf.transform(xmlSource, new StreamResult(pw));
							// Closing the writer also closes the stream and its channel, which
							// releases the lock.
							pw.close();
							break;
						}
					}
				} catch (Exception e2) {
					if(JRLog.isError(2))JRLog.error(2, e2);
				}
				fos.close();
			} catch (TransformerConfigurationException e) {
				if(JRLog.isError(2))JRLog.error(2, e);
			} catch (IllegalArgumentException e) {
				if(JRLog.isError(2))JRLog.error(2, e);
			} catch (FileNotFoundException e) {
				if(JRLog.isError(2))JRLog.error(2, e);
			} catch (TransformerException e) {
				if(JRLog.isError(2))JRLog.error(2, e);
			} catch (IOException e) {
				if(JRLog.isError(2))JRLog.error(2, e);
			}

		}

		/**
		 * Replaces loaded with a new table and fills it from the file if the file exists. A
		 * missing file yields an empty dictionary, and a parse error leaves whatever entries were
		 * read before it.
		 */
		public synchronized void createDict() {
			this.loaded = new Hashtable();

			if (this.file.exists()) {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = null;
				InputStream is = null;
				MySAXHandler handler = null;
				try {
					// Parsing fails on any DOCTYPE declaration, which rules out DTD and entity
					// expansion.
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					parser = factory.newSAXParser();
					is = new FileInputStream(this.file);
					handler = new MySAXHandler();
					// The handler fills this table directly, so loaded holds the parsed entries
					// once parse returns.
					handler.setGeoMap(this.loaded);
					parser.parse(is, handler);
					is.close();
				} catch (ParserConfigurationException e) {
					if(JRLog.isError(2))JRLog.error(2, e);
				} catch (SAXException e) {
					if(JRLog.isError(2))JRLog.error(2, e);
				} catch (FileNotFoundException e) {
					if(JRLog.isError(2))JRLog.error(2, e);
				} catch (IOException e) {
					if(JRLog.isError(2))JRLog.error(2, e);
				}
			}
		}

	}

	/**
	 * Waits until waittime milliseconds pass with no new put, then flushes pending once and ends.
	 */
	class AutoSaveThread implements Runnable {

		public void run() {
			while (true) {
				try {
					Thread.sleep(GeoDictDBimpl.this.waittime);
					// Example with waittime 5000: a put 2000 ms into the sleep leaves only 3000 ms
					// elapsed, so the loop sleeps again; the save happens only after a full 5000
					// ms with no put.
					if (System.currentTimeMillis()
							- GeoDictDBimpl.this.lasttime <= GeoDictDBimpl.this.waittime) {
						continue;
					}
					dictBuilder.setInMap(pending);
					dictBuilder.saveDict();
					if (JRLog.isTrace(5))
						JRLog.trace(5, "auto save geofile");
					// The thread ends after one save; the next put starts a new one.
					break;
				} catch (InterruptedException e) {
					// An interrupt is only logged, and the loop resumes sleeping.
					if(JRLog.isError(2))JRLog.error(2, e);
				}
			}
		}

	}
}
