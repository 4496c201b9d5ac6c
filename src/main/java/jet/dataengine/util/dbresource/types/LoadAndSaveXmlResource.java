/*
 * Reads and writes one database's type-mapping file as XML, converting between it and the
 * DBResourceCache held by the base class. loadResource parses the file and builds a DBVersion from
 * the root element's four attributes, plus a new cache for that version. It then adds one mapping
 * entry for each datanonstandard element under each databasetype element. saveResource walks the
 * cache's Hashtable of datatype number to Vector of Mapping.NamingT and emits the same element and
 * attribute names, so a saved file can be loaded back. saveResource needs the cache set first,
 * either by loadResource or by setDBResourceCache.
 */
package jet.dataengine.util.dbresource.types;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jet.dataengine.api.DSException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

class LoadAndSaveXmlResource extends LoadAndSaveResource{

	private DocumentBuilderFactory documentBuilderFactory;
	private DocumentBuilder documentBuilder;
	private Document document;
	private DBVersion dbVersion;
	private Node node;
	

	DBResourceCache loadResource(String path) throws DSException{

		documentBuilderFactory = DocumentBuilderFactory.newInstance();
		try {
		    // DOCTYPE declarations are rejected, so a file containing one fails parsing and is
		    // reported as DSException 2622.
		    documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		    documentBuilder = documentBuilderFactory.newDocumentBuilder();
		    document = documentBuilder.parse(path);
		} catch (ParserConfigurationException e) {
			throw new DSException(2621,new String[]{e.getMessage()});
		} catch (SAXException e) {
			throw new DSException(2622,new String[]{e.getMessage()});
		} catch (IOException e) {
			throw new DSException(2623,new String[]{e.getMessage()});
		}
		Element root = document.getDocumentElement();
		// The root attributes here are drivername and driverVersion, unlike driver and
		// driverversion in FileList.xml; an absent attribute reads as an empty string and makes
		// the DBVersion constructor throw.
		dbVersion = new DBVersion(root.getAttribute("databasename"),root.getAttribute("databaseversion") , 
				root.getAttribute("drivername"), root.getAttribute("driverVersion"));
		dbResourceCache = new DBResourceCache(dbVersion);
		// getElementsByTagName matches descendants at any depth, not only direct children.
		NodeList dataList = root.getElementsByTagName("databasetype");
		for(int i = 0; i < dataList.getLength(); i++){
			Element dataElement = (Element) dataList.item(i);
			// Integer.valueOf throws the unchecked NumberFormatException on a missing or
			// non-numeric attribute, and that exception is not wrapped in a DSException.
			int datatypenumber = Integer.valueOf(dataElement.getAttribute("datatypenumber"));
			NodeList list = dataElement.getElementsByTagName("datanonstandard");
			for(int v=0; v < list.getLength(); v++){
				Element e = (Element) list.item(v);
				String dataname = e.getAttribute("name");
				int JDBC = Integer.valueOf(e.getAttribute("JDBC"));
				int isNull = Integer.valueOf(e.getAttribute("IsNull"));
				int precision = Integer.valueOf(e.getAttribute("precision"));
				int scale = Integer.valueOf(e.getAttribute("scale"));
				int length = Integer.valueOf(e.getAttribute("length"));
				dbResourceCache.add(datatypenumber,dataname,JDBC,isNull,precision,scale,length);
			}
		}	
		return dbResourceCache;
	}
	
	/**
	 * Writes the cache to the given path, replacing any file there; the root element carries the
	 * four identity keys in getKey order.
	 */
	void saveResource(String path) throws DSException{

		documentBuilderFactory = DocumentBuilderFactory.newInstance();
		documentBuilder = null;
		try {
		    documentBuilder = documentBuilderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException pce) {
			throw new DSException(2624,new String[]{pce.getMessage()});
		}
		document = documentBuilder.newDocument();
		Element databaseInformation= document.createElement("databaseInformation");
		databaseInformation.setAttribute("databasename", dbResourceCache.getKey()[0]);
		databaseInformation.setAttribute("databaseversion", dbResourceCache.getKey()[1]);
		databaseInformation.setAttribute("drivername", dbResourceCache.getKey()[2]);
		databaseInformation.setAttribute("driverVersion", dbResourceCache.getKey()[3]);
		document.appendChild(databaseInformation);
		// Keys are boxed datatype numbers and values are Vectors of Mapping.NamingT, as the casts
		// below require.
		Hashtable table = dbResourceCache.getMapping().getMapping();
		if(!table.isEmpty()){
			Iterator v = table.keySet().iterator();
			while( v.hasNext()){
				Integer integer = (Integer)v.next();
				Element database = document.createElement("databasetype");
				database.setAttribute("datatypenumber", integer.toString());
				databaseInformation.appendChild(database);
				Vector vector = (Vector)table.get(integer);
				int number = vector.size();
				for( int c = 0; c < number; c++){
					Mapping.NamingT naming = (Mapping.NamingT)vector.get(c);
					Element namingell= document.createElement("datanonstandard");
					namingell.setAttribute("name", naming.getDataname());
					// Numbers are written in decimal so loadResource can read them back with
					// Integer.valueOf.
					namingell.setAttribute("JDBC", new Integer(naming.getJdbctype()).toString());
					namingell.setAttribute("precision", new Integer(naming.getPrecision()).toString());
					namingell.setAttribute("scale", new Integer(naming.getScale()).toString());
					namingell.setAttribute("length", new Integer(naming.getLength()).toString());
					namingell.setAttribute("IsNull", new Integer(naming.getIsNull()).toString());
					database.appendChild(namingell);	
				}	
			}
		}	
		TransformerFactory tf = TransformerFactory.newInstance();
		try {
		    Transformer transformer = tf.newTransformer();
		    DOMSource source = new DOMSource(document);
		    File file = new File(path);
		    // An existing file is deleted first and a missing one created; the StreamResult then
		    // writes the document to that path.
		    if(file.exists()){
				file.delete();
		    }else{
		    	file.createNewFile();
		    }
		    StreamResult result = new StreamResult(new File(path));
		    transformer.transform(source,result);
		} catch (TransformerConfigurationException tce) {
			throw new DSException(2625,new String[]{tce.getMessage()});
		} catch (TransformerException te) {
			throw new DSException(2626,new String[]{te.getMessage()});
		} catch (IOException ie) {
			throw new DSException(2627,new String[]{ie.getMessage()});
		}
	}
}
