/*
 * Identifies a database resource by four non-empty strings (database name, database version,
 * driver, driver version) and keeps a file list under the home path that maps such identities to
 * numbered XML file paths. readFileList loads FileList.xml, creating it if absent. If the file is
 * empty it registers this identity as 1.xml; otherwise it parses the entries, and add() appends
 * this identity with the next free number. The table resourceFiles is keyed by DBVersion objects,
 * and matching entries are found by scanning it with CompareTool.equal, since DBVersion defines no
 * equals or hashCode of its own. getFileName, modifyResource and remove work on that table, so
 * they need readFileList to have run first; each change is saved by writeFile rewriting the whole
 * list.
 */
package jet.dataengine.util.dbresource.types;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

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
import jet.dataengine.api.EnvironmentPropertiesFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DBVersion { 
	
	private String databaseName;
	private String databaseVersion;
	private String driver;
	private String driverVersion;
	private String resourcePath;
	private String homePath;
	private ResourceContain resourceContain;
	/**
	 * Identity fields in the fixed order name, version, driver, driver version; getKey hands out
	 * this same array, not a copy.
	 */
	private String[] keys = new String[4];
	
	/**
	 * Used both as the number of the first resource file (1.xml) and, in add(), as the flag
	 * meaning no matching entry was found.
	 */
	private final int equal = 1;
	/**
	 * Maps each registered DBVersion to its resource file path; the Hashtable compares keys by
	 * identity, so every match by value is done by scanning.
	 */
	private Hashtable resourceFiles = new Hashtable(); 
	
	/**
	 * Appended to the home path with backslash separators, so the list lives in the
	 * DatabaseResource folder under the home path as FileList.xml.
	 */
	final String filelistpath = "\\DatabaseResource";
	final String filelist = "\\FileList.xml";
	
	private DocumentBuilderFactory documentBuilderFactory;
    private DocumentBuilder documentBuilder;
    private Document document;	
	
	public DBVersion(String databaseName, String databaseVersion, String driver, 
			String driverVersion) throws DSException {
	    
		this.databaseName = databaseName;
		this.databaseVersion = databaseVersion;
		this.driver = driver;
		this.driverVersion = driverVersion;
		// Validation runs before the keys are filled, so a null or empty field raises DSException
		// 2617 to 2620 and no object is built.
		this.check();
		keys[0] = this.databaseName;
		keys[1] = this.databaseVersion;
		keys[2] = this.driver;
		keys[3] = this.driverVersion;
		homePath = EnvironmentPropertiesFactory.getEnviromentProperties().getHomePath();
		
		resourcePath = homePath + filelistpath;
	}
	
	/**
	 * If the new version is already mapped, nothing changes; otherwise the key matching this
	 * version is swapped for the new one under the same file path, and the list is rewritten.
	 */
	void modifyResource(DBVersion dbversion) throws DSException{
		DBVersion tempDBVersion =null;
		DBVersion oldDBVersion = null;
		String oldfilename = null;
		if(!resourceFiles.isEmpty()){
			Iterator iterator = resourceFiles.keySet().iterator();
			while(iterator.hasNext()){
				tempDBVersion = (DBVersion)iterator.next();
				if(CompareTool.equal(tempDBVersion, dbversion)){
					return;
				}
				if(CompareTool.equal(this, tempDBVersion)){
					oldfilename = (String)resourceFiles.get(tempDBVersion);
					oldDBVersion = tempDBVersion;
				}
			}
			resourceFiles.remove(oldDBVersion);
			resourceFiles.put(dbversion, oldfilename);
		}
		// writeFile writes nothing when the table is empty, leaving any existing file untouched.
		writeFile();
	}

	String[] getKey(){
		return keys;
	}
	
	public Hashtable getMapping(){
		return null;
	}
	
	/**
	 * Builds a fresh DOM with a root element and, for each entry, a databaseinformation element
	 * with the four identity attributes and a pathfilename child holding the file path.
	 */
	void writeFile() throws DSException {
		
		documentBuilderFactory = DocumentBuilderFactory.newInstance();
		documentBuilder = null;
		try {
		    documentBuilder = documentBuilderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException pce) {
			throw new DSException(2608,new String[]{pce.getMessage()});
		}
		document = documentBuilder.newDocument();
		Element databaseInformation = document.createElement("root");
		document.appendChild(databaseInformation);
		if(!resourceFiles.isEmpty()){
			Iterator iterator = resourceFiles.keySet().iterator();
			while(iterator.hasNext()){
				DBVersion dbVersion = (DBVersion)iterator.next();
				Element database = document.createElement("databaseinformation");
				database.setAttribute("databasename",dbVersion.getDatabaseName());
				database.setAttribute("databaseversion", dbVersion.getDatabaseVersion());
				database.setAttribute("driver", dbVersion.getDriver());
				database.setAttribute("driverversion", dbVersion.getDriverVersion());
				databaseInformation.appendChild(database);
				Element filename = document.createElement("pathfilename");
				filename.setAttribute("filename", (String)resourceFiles.get(dbVersion));
				database.appendChild(filename);
			}
			TransformerFactory tf = TransformerFactory.newInstance();
			try {
			    Transformer transformer = tf.newTransformer();
			    DOMSource source = new DOMSource(document);
			    File file = new File(resourcePath,filelist);
			    // An existing file is deleted and a missing one created; the transform then writes
			    // the whole list again.
			    if(file.exists()){
					file.delete();
			    }else{
			    	file.createNewFile();
			    }
			    StreamResult result = new StreamResult(file);
			    transformer.transform(source,result);
			} catch (TransformerConfigurationException tce) {
				throw new DSException(2609,new String[]{tce.getMessage()});
			} catch (TransformerException te) {
				throw new DSException(2610,new String[]{te.getMessage()});
			} catch (IOException ie) {
				throw new DSException(2611,new String[]{ie.getMessage()});
			}	
		}
	}	

	/**
	 * Adds into this object's resourceFiles and returns that same table; DOCTYPE declarations are
	 * refused. Each entry becomes a new DBVersion, so an empty identity attribute surfaces as the
	 * constructor's DSException.
	 */
	private Hashtable parseFileList(String path) throws DSException {

		documentBuilderFactory = DocumentBuilderFactory.newInstance();
		try {
		    documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		    documentBuilder = documentBuilderFactory.newDocumentBuilder();
		    document = documentBuilder.parse(path);
		} catch (ParserConfigurationException e) {
			throw new DSException(2612,new String[]{e.getMessage()});
		} catch (SAXException e) {
			throw new DSException(2613,new String[]{e.getMessage()});
		} catch (IOException e) {
			throw new DSException(2614,new String[]{e.getMessage()});
		}
		Element root = document.getDocumentElement();
		NodeList list = root.getElementsByTagName("databaseinformation");
		String filename = null;
		for(int i = 0; i < list.getLength(); i++){
			Element childElement = (Element) list.item(i);
			DBVersion dbVersion = new DBVersion(childElement.getAttribute("databasename"),childElement.getAttribute("databaseversion") , 
					childElement.getAttribute("driver"), childElement.getAttribute("driverversion"));
			NodeList filenamelist =childElement.getElementsByTagName("pathfilename");
			// If an entry has several pathfilename children, the attribute of the last one is
			// kept.
			for( int v = 0; v < filenamelist.getLength(); v ++){
				Element fileElement = (Element) filenamelist.item(v);
				filename = fileElement.getAttribute("filename");
			}
			resourceFiles.put(dbVersion,filename);
		}
		return resourceFiles;
	}
	
	/**
	 * Returns the path mapped to the last entry matching this version, or an empty string when
	 * nothing matches or the table is empty.
	 */
	String getFileName() throws DSException {
		
		String filename ="";
		DBVersion tempDBVersion =null;
		if(!resourceFiles.isEmpty()){
			Iterator iterator = resourceFiles.keySet().iterator();
			while( iterator.hasNext()){
				tempDBVersion = (DBVersion)iterator.next();
				if(CompareTool.equal(tempDBVersion, this)){
					filename = (String)resourceFiles.get(tempDBVersion);
				}
			}
		}
		return filename;
	}
	
	/**
	 * Makes sure the list file and its parent directories exist, then either seeds an empty file
	 * or parses it and registers this version.
	 */
	void readFileList() throws DSException{
		
		File file = new File(resourcePath,filelist);
		if(!file.exists()){
			if(!(file.getParentFile()).exists()){
				(file.getParentFile()).mkdirs();
			}
			try{
				file.createNewFile();
			}catch(IOException ie){
				throw new DSException(2615,new String[]{ie.getMessage()});
			}
		}
	   
		try(FileInputStream fileInputStream = new FileInputStream(file)){
			// A new or empty file means there are no entries yet, so this version gets file number
			// 1 and the list is written at once.
			if(fileInputStream.available() == 0){
				String filename = homePath + filelistpath + "\\" + equal + ".xml";
				resourceFiles.put(this, filename);
				writeFile();
				return;
			} 
		}catch(IOException ie){
			throw new DSException(2616,new String[]{ie.getMessage()});
		}		
		// Cleared first because parseFileList adds into the same table.
		resourceFiles.clear();
		resourceFiles = parseFileList(resourcePath + filelist);
	    add();
	}
	
	/**
	 * Registers this version, if no entry matches, under a number one above the highest existing
	 * file number; e.g. entries 1.xml and 3.xml give 4.xml. Nothing happens when the table is
	 * empty.
	 */
	void add() throws DSException{
		
		int keyEquals = equal;
		int indexnumber = 0;
		int index = 0;
		
		DBVersion tempDBVersion =null;
		if(!resourceFiles.isEmpty()){
			Iterator iterator = resourceFiles.keySet().iterator();
			while( iterator.hasNext()){
				tempDBVersion = (DBVersion)iterator.next();
				if(CompareTool.equal(tempDBVersion, this)){
					keyEquals = 0;
					// On a match the loop stops early; the highest number is only needed, and only
					// complete, when no match is found.
					break;
				}
				index = parseIndex((String)resourceFiles.get(tempDBVersion));
				if(indexnumber < index){
					indexnumber = index;
				}
			}
			if(keyEquals==1){
				String filename = homePath + filelistpath + "\\" +(indexnumber+1)+".xml";
				resourceFiles.put(this, filename);
				writeFile();
			}
		}
	}
	
	// the number between the last backslash and the first dot, e.g. "...\\3.xml" -> 3
	private int parseIndex(String filename){
		
		StringBuffer stringBuffer = new StringBuffer(filename);
		String s = stringBuffer.substring(stringBuffer.lastIndexOf("\\")+1,stringBuffer.indexOf("."));
		Integer indexnumber = new Integer(s);
		return indexnumber.intValue();
	}
	
	private void initHomePath(){
		File file = new File("");
		homePath = file.getAbsolutePath();
	}
	
	public String getDatabaseName(){
		return databaseName; 
	}
	
	public String getDatabaseVersion(){
		return databaseVersion; 
	}
	
	public String getDriver(){
		return driver; 
	}
	
	public String getDriverVersion(){
		return driverVersion; 
	}
	
	/**
	 * Concatenates without separators, e.g. "db", "1", "drv", "2" give "db1drv2".
	 */
	public String getResourceName() {
		return databaseName+databaseVersion+driver+driverVersion;
	}
	
	private void check() throws DSException{
		
		if(databaseName == null || databaseName.length() < 1){
			throw new DSException(2617,new String[]{databaseName + "is null"});
		}
		if(databaseVersion == null || databaseVersion.length() < 1){
			throw new DSException(2618,new String[]{databaseVersion + " is null"});
		}
		if(driver == null || driver.length() <1){
			throw new DSException(2619,new String[]{driver  + "is null"});
		}
		if(driverVersion == null || driverVersion.length() <1){
			throw new DSException(2620,new String[]{driverVersion  + " is null"});
		}
	}
	
	/**
	 * Drops the first entry matching this version, then rewrites the file, or deletes it when no
	 * entry is left.
	 */
	void remove() throws DSException{
		
		DBVersion tempDBVersion =null;
		if(!resourceFiles.isEmpty()){
			Iterator iterator = resourceFiles.keySet().iterator();
			while( iterator.hasNext()){
				tempDBVersion = (DBVersion)iterator.next();
				if(CompareTool.equal(this, tempDBVersion)){
					resourceFiles.remove(tempDBVersion);
					// Leaving the loop right after the removal keeps the fail-fast key iterator
					// from being advanced past a structural change.
					break;
				}
			}
			if(resourceFiles.isEmpty()){
				new File(resourcePath,filelist).delete();
			}else{
				writeFile();
			}
		}
	}
	
	/**
	 * One line per entry: the resource name, a colon, then the file path; empty when there are no
	 * entries.
	 */
	public String toString() {
		String string = "";
		DBVersion tempDBVersion =null;
		if(!resourceFiles.isEmpty()){
			Iterator iterator = resourceFiles.keySet().iterator();
			while( iterator.hasNext()){
				tempDBVersion = (DBVersion)iterator.next();
				string = string + tempDBVersion.getResourceName() + ":" + resourceFiles.get(tempDBVersion) + "\n";
			}
		}
		return string;
	}
}
