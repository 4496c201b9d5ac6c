package jet.export.xml;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.log.JRLogger;
import jet.xml.XMLTools;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Base for XML export. It holds the schema serializer xs and the target file name and path, and it
 * writes the schema next to the exported document.
 */
public abstract class OutputControl {
  protected OutputReport outputRpt;							//manage data
  String fileName;								//temp fileName
  String filePath;								//temp filePath

  /**
   * The outputed documents.
   */
	Stack outPuts = new Stack();
	
  /**
   * "UTF8" is Java's alias for the UTF-8 charset and is used when writing the schema file.
   */
  static String encoding = "UTF8";
  /**
   * PUBLIC_ID is the notation for schema file.
   * It is used to check the notation of an existing schema.
   */
  static String PUBLIC_ID = null;
  Communicator commu = null;

  /**
   * The default extend name for xml doc 
   * 
   */
  public static String fileExt = ".xml";
  /**
   * The default extend name for schema doc 
   * 
   */
  static String schemaExt = ".xsd";
  protected XSSerializer xs = null;
  String VERSION = "1.1";
  public static final String WLSD_EXT = ".wsld"; 
  /**
   * Resource paths of the default schema files.
   */
  protected static final String DEFKEY_CLSXMLXSD = "resource/images/XReport.gif";
  protected static final String DEFKEY_CATXMLXSD = "resource/images/XCatalog.gif";
  protected static final String DEFKEY_JETUPREJION = "resource/images/XJetUPrejoins.gif";
  protected static final String DEFKEY_ACL = "resource/images/xAcl.gif";
  protected static final String DEFKEY_WLSDXSD = "resource/images/XReport.gif";
  /**
   * DOCUMENT_UNKOWN to identify unknow document type, which is not supported.
   */
  protected final static int DOCUMENT_UNKOWN = -1;
  public final static int DOCUMENT_CAT = 1;//Catalog export
  public final static int DOCUMENT_CATXML = 2;//Catalog export
  public final static int DOCUMENT_CATXSD = 3;//Catalog's Schema file export
  public final static int DOCUMENT_ACLXML = 4;//Catalog's ACL export
  public final static int DOCUMENT_PREJOINXML= 5;//Catalog's prejoin rs
  public final static int DOCUMENT_CLS = 6;
  public final static int DOCUMENT_RPT = 7;
  public final static int DOCUMENT_CLX = 8;
  public final static int DOCUMENT_CLSXML = 9;
  public final static int DOCUMENT_WLSD = 10;
  /**
   * The INPUTSTREAM_ codes carry the same values, 1 to 10, as the DOCUMENT_ codes of the same
   * kind.
   */
  public final static int INPUTSTREAM_CAT = 1;
  public final static int INPUTSTREAM_CATXML = 2;
  public final static int INPUTSTREAM_CATXSD = 3;
  public final static int INPUTSTREAM_ACLXML = 4;
  public final static int INPUTSTREAM_PREJIONXML = 5;
  public final static int INPUTSTREAM_CLS = 6;
  public final static int INPUTSTREAM_RPT = 7;
  public final static int INPUTSTREAM_CLX = 8;
  public final static int INPUTSTREAM_CLSXML = 9;
  public final static int INPUTSTREAM_WLSD = 10;
	private static JRLogger logger = JRLogger.getLogger(OutputControl.class.getName());
  protected static final String ATTR_SERIAL = "Serial";// To identify an element in a same name referenced serial
  // ex. <FK references = SerialNumber >  
  protected int serial = 0;
  protected DiskStore diskStore;
	/**
	 * With no DiskStore, createXSD writes straight to the file system.
	 */
	protected OutputControl() {
    diskStore = null;
	}
  public OutputControl(DiskStore diskStore) {
    this.diskStore = diskStore;
  }
	/**
	 * Returns the live outPuts stack, not a copy; Stack is a Vector subclass.
	 */
	public Vector getOutputs() {
		return outPuts;
	}

	void setOutputRpt() {
    setOutputRpt(false);
  }
  public boolean setExistXSFile(String existFullPath)
  {
    return setExistXSFile(existFullPath, false);
  }
	/**
	 * A schema that is already set, for example by setExistXSFile, is kept, so isOnlyData then
	 * only reaches the report and not the schema. Each call starts a fresh current document.
	 */
	void setOutputRpt(boolean isOnlyData) {
		outputRpt = new OutputReport(this, diskStore);
		outputRpt.setOnlyData(isOnlyData);
    if (xs == null)
    {
      Document newDoc = XMLTools.createDocument();
      xs = new XSSerializer(newDoc, isOnlyData, VERSION);
      xs.setNotation(PUBLIC_ID);
    }
    outputRpt.setSchema(xs);
    Document curDoc = XMLTools.createDocument();
    outputRpt.setCurDocument(curDoc);
	}

  /**
   * Load the schema from an existed file full path and check if its notation is the expected one,
   * otherwise the schema is not set up from this existed path
   * @param existFullPath
   */
  public boolean setExistXSFile(String existFullPath, boolean isOnlyData)
  {
    boolean result = false;
    XSSerializer newXs = null;
    // A null or empty path returns false without logging anything.
    if (existFullPath != null && existFullPath.length() > 0 ) 
    {
      try {
        newXs = XSSerializer.setExistXSFile(existFullPath, isOnlyData);
      } catch (IOException e) {
    		// After an IOException newXs stays null, so the failure is also logged by the branch
    		// below.
    		if (logger.isErrorEnabled()) {
    			logger.error("", e);
    		}
      }
      if (newXs != null)
      {
        String notation = newXs.getNotation();
        // equalsIgnoreCase(null) is false, so a schema is accepted only when PUBLIC_ID is set and
        // matches its notation. Otherwise the previous xs is kept.
        if (notation != null 
            && notation.equalsIgnoreCase(PUBLIC_ID))
        {
					
           xs = newXs;
           // For ExportToXML the data-only flag is taken from the loaded schema, overriding the
           // isOnlyData argument.
           if (this instanceof ExportToXML){
						((ExportToXML)this).isOnlyData = newXs.isOnlyData();
          
					}
          result = true;
        } else {
          if (logger.isErrorEnabled()) {
            logger.error(
              "Set Existed Schema File\nThis schema file has error Notation Public ID : " + notation + " !");
          }
        }
      } else {
          if (logger.isErrorEnabled()) {
            logger.error("Set Existed Schema File\nFail to set schema file to " + existFullPath);
          }
      }
    }  
    return result;
  }
  public boolean setExistXSInputStream(InputStream is)
  {
    return setExistXSInputStream(is, false);
  }
  public boolean setExistXSInputStream(InputStream is, boolean isOnlyData)
  {
    boolean result = false;
    XSSerializer newXs = null;
      try {
        newXs = XSSerializer.setExistXSInputStream(is, isOnlyData);
      } catch (IOException e) {
    		if (logger.isErrorEnabled()) {
    			logger.error("", e);
    		}
      }
      if (newXs != null)
      {
        String notation = newXs.getNotation();
        if (notation != null 
            && notation.equalsIgnoreCase(PUBLIC_ID))
        {
           xs = newXs;
					if (this instanceof ExportToXML)
						((ExportToXML)this).isOnlyData = newXs.isOnlyData();
          result = true;
        } else {
          if (logger.isErrorEnabled()) {
            logger.error(
              "Set Existed Schema File\nThis schema file has error Notation Public ID : " + notation + " !");
          }
        }
      } else {
          if (logger.isErrorEnabled()) {
            logger.error("Set Existed Schema File\nFail to set schema from inputStream");
          }
      }

    return result;
  }
      /**
	 * print node to the writer.
	 * @param node  	the node that need to print
	 * @param osw 	the writer for node.
	 * @throws IOException  
	 *                	There are some problem in the process of printing node to
	 *                	the writer.
	 */
	private static void writeNode(Node node, OutputStreamWriter osw) throws IOException {
		XMLWriter writer = new XMLWriter();
    writer.setOutput(osw);
		writer.writeNode(node);
	}

  /**
   * Create schema doc file.
   * It's return the full path of the file which is created just now.
   */
  String createXSD() throws FileNotFoundException, java.io.IOException, OutOfSpaceException{  
    // Requires xs and the name set by setOutputFile. For fileName "a" the schema is written to
    // "a.xsd" in filePath, and that path is returned.
    String filePath = null;
    if (diskStore != null) {
      xs.addAllNodes();
      File file = diskStore.createFile(new File(
        this.filePath, fileName + schemaExt).getAbsolutePath());
      OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file), encoding);
      try {
        writeNode(xs.getDoc(), osw);
      } finally {
        // The file is closed and reported to the DiskStore even when writing fails; a failure
        // while closing propagates here.
        osw.close();
        diskStore.fileUpdated(file);
      }
      filePath = file.getPath();
    } else {
      xs.addAllNodes();
      File XSFile = new File(this.filePath, fileName + schemaExt);
      OutputStreamWriter osw = null;
      try {
        osw = new OutputStreamWriter(new FileOutputStream(XSFile), encoding);
        writeNode(xs.getDoc(), osw);
      } finally {
        if (osw != null) {
          try {
            osw.close();
          } catch (Throwable e) {
            // a failure while closing is ignored
          }
        }
      }
      filePath = XSFile.getPath();
    }
    return filePath;
  }
	/**
	 * Must follow setOutputRpt, since outputRpt is written here. "/out/a.xml" gives filePath
	 * "/out" and fileName "a"; "/out/a.xsl" keeps fileName "a.xsl".
	 */
	public void setOutputFile(String physicFilePath) {
		String[] sa = splitPath(physicFilePath);
    String fn = sa[1];
    if (fn.endsWith(fileExt)) {
      fileName = fn.substring(0, fn.length() - fileExt.length());
    } else {
      fileName = fn;
    }
		filePath = sa[0];

    outputRpt.filePath = filePath;
    outputRpt.fileName = fileName;
	}

	/**
	 * Parse path into pathstring and filename.
	 * It would get the correct filename.extend. For
	 * example, if the path is /abc/se/x.xsl, the
	 * output string[] is {/abc/se, x.xsl}
	 * @return  	String[0]: the path of file
	 * 				String[1]: the name of file
	 */
	private static String[] splitPath(String path) {
		File f = new File(path);
		String fn = f.getName();
		String fp = f.getParent();
		// A bare name such as "x.xml" has no parent, so the working directory is used.
		if (fp == null) {
			fp = System.getProperty("user.dir");
		}
		return new String[] { fp, fn };
	}


}
