package jet.export.xml;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.acl.JetAcl;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSComplexType;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.naming.ClassType;
import jet.report.JetRptReportPanel;
import jet.reportset.JetRptReportSet;
import jet.udos.JHyperLinkTmpl;
import jet.universe.JetUPrejoins;
import jet.universe.JetUUniverse;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ObjectToXML extends OutputControl
{
	Document doc = null;
     
	private static String templatePath;
	public static String URLRoot = templatePath;
	private static final String PREJOINS_XSD_NAME = "JetUPrejoins.xsd";
	public static final String ReportXSD = "Report.xsd"; //Report and WSRptSet
	private static final String ACL_XSD_NAME ="Acl.xsd";
	public static final boolean bRun = true;
	private static JRLogger logger = JRLogger.getLogger(ObjectToXML.class.getName());
	

	/**
	 *@deprecated the DiskStore param is mandatory, please refer to {@link #ObjectToXML(DiskStore, JetObject, String)}
	 */	
	public ObjectToXML(JetObject obj, String xmlfile)
								throws WriteFailureException, LoadXSDException
	{
		this( null, obj, xmlfile, null );
		logger.debug("deprecated API called[ObjectToXML(JetObject object, String outFile)]----- It was Error if not in UniverseEditor Context.");
	}
	
	/**
	 * @param diskStore - if it's not null, the diskStore.fileUpdated(outFile) will be called after `outFile' created.
	 */
	public ObjectToXML(DiskStore diskStore, JetObject obj, String xmlfile)
								throws WriteFailureException, LoadXSDException
	{
		this( diskStore, obj, xmlfile, null );
	}
	
	public ObjectToXML(DiskStore diskStore, JetObject obj, String xmlfile, String xsFile)
	throws WriteFailureException, LoadXSDException
	{
		super( diskStore );
		
		
		// Only a lower-cased ".wsld" suffix selects the .wsld format, so "A.WSLD" counts too; that
		// format skips the XMLSAVE_RESTRICT check below.
		xsFile = resolveSchema( obj, xsFile, xmlfile.toLowerCase().endsWith( ".wsld" ));
		prepareOutput( obj, xmlfile );
		
		//write f
		File f = new File(filePath,
			fileName.endsWith(fileExt)?fileName:fileName + fileExt);
			
		writeFile( f );
		
		// Runs after the XML is written. When the schema is new, the root element already points
		// at fileName + schemaExt, which this writes.
		writeSchemaIfNew();
		
		//check the saved xml file and log the missing tags
		checkMissingTags( f, xsFile );
	
	} //end of ObjectToXML(....)
	
	
	/**
	 * used by {@link ObjectToXML#toDocument(JetObject, int)} to write Report to XML
	 */
	private ObjectToXML()
	{
	}
	
	public static Document toDocument( JetObject obj, int wsFormat )
	throws WriteFailureException, LoadXSDException
	{
		// Runs the private no-arg constructor, so no DiskStore, output file or schema file is
		// involved; the document is built only in memory.
		ObjectToXML ins = new ObjectToXML() {}; //implicted call the private & empty constructor ObjectToXML();
		// Only wsFormat 10 takes the .wsld branch.
		ins.resolveSchema( obj, null, wsFormat == 10 );
		ins.prepareOutput( obj, null );
		return ins.doc;
	}
	
	private String resolveSchema( JetObject obj, String xsFile, boolean wsLdDataFrom )
	throws WriteFailureException, LoadXSDException
	{
			templatePath = Env.templatePath;
			// Non-.wsld output is refused unless ReportEnv.getTextFile() is true.
			if( (!wsLdDataFrom)  && (!ReportEnv.getTextFile()) )
					throw new WriteFailureException(200060, new String[] { JResource.getMessage("XMLSAVE_RESTRICT") }, null);
				
			// These values are written as the Version and Serial attributes of the root element,
			// so they must be set before prepareOutput.
			VERSION = "1.2" ;
			serial = 65648;

			//get the filter and set the final XS file
			//if the filter not exist, get the default one.
			String filter = obj.schemaLocation;
			//check if the xsd location is null or not exits
			boolean isExistXS = false;
			if( filter != null && filter.trim().length() > 0)
			{
				int lastidx = filter.lastIndexOf('/');
				if (lastidx == -1)
					lastidx = filter.lastIndexOf('\\');
				// A schemaLocation with no '/' or '\\' is a bare file name and is resolved against
				// Env.templatePath. No separator is inserted, e.g. templatePath + "Report.xsd".
				if(lastidx < 0)//xsfile main file name,need add template path
					filter = Env.templatePath + filter;
					
				File xsdFile = new File( filter );
				// A schemaLocation that does not exist on disk falls through to the defaults
				// below.
				if(xsdFile.exists()) 
					isExistXS = setExistXSFile( filter );//xsFile
				else
					filter = null;
			}
			
			if( !isExistXS ) //the default path
			{
				boolean hasXsFile = false; //an xs file or folder was given
				if( xsFile != null && xsFile.length() > 0 )
				{
					// An xsFile ending in ".xsd" is used as the schema itself. Any other non-empty
					// value is a folder, and a default schema name is appended only while filter
					// is still null.
					if( xsFile.endsWith(".xsd") )
						filter = xsFile;
					hasXsFile = true;
				}
				//check if the object is from universe or acl or prejoin file
				String resPath = null;
				if(obj instanceof JetUUniverse) //Catalog
				{
					PUBLIC_ID = "CatalogToXML";
					resPath = "resource/images/XCatalog.gif" ;
					fileExt = ".cat.xml";
					//use the default schema in the given xs folder
					if(filter == null && hasXsFile) filter = xsFile + File.separator + "Catalog.xsd" ;
				}
				else if ((obj instanceof JetRptReportPanel)
					|| (obj instanceof JetRptReportSet))
				{
					PUBLIC_ID = "ReportToXML";
					if (wsLdDataFrom)
					{
						fileExt = ".wsld";
						resPath = "resource/images/XReport.gif" ;
						// The .wsld format drops any schema path, so the bundled resource is
						// always used.
						filter = null;
					}
					else 
					{
						fileExt = ".cls.xml" ;
						resPath = "resource/images/XReport.gif" ;//image resource
						if(filter == null && hasXsFile) filter = xsFile + File.separator + ReportXSD ;
					}						
				}
				else if(obj instanceof JetUPrejoins) //PreJoins
				{
					PUBLIC_ID = "PreJoinsToXML";
					fileExt = ".pre.xml";
					resPath = "resource/images/XJetUPrejoins.gif" ;
					if(filter == null && hasXsFile) filter = xsFile + File.separator + PREJOINS_XSD_NAME ;
				}
				else if(obj instanceof JetAcl) //Acl
				{
					PUBLIC_ID = "ACLToXML";
					fileExt = ".acl.xml";
					resPath = "resource/images/xAcl.gif" ;
					if(filter == null && hasXsFile) filter = xsFile + File.separator + ACL_XSD_NAME ;
				}
				else 
				{
					// Other objects get no resPath, so without a usable schema path they end in
					// error 200009.
					fileName = obj.getInstName();
					fileExt = ".xml" ;
				}
				//set and load xs file
				if (filter != null && filter.trim().length() > 0)
				{
					isExistXS = setExistXSFile( filter );
					if( !isExistXS ) {//can't find out xsd file based on the _xsFile_
						throw new WriteFailureException(200086, new String[] {filter}, null);
					}
				}
				else //default
				{
					if (resPath ==null) 
						throw new WriteFailureException(200009); //error
					// The bundled resource at resPath is read as the schema stream.
					isExistXS = loadResourceSchema( resPath );
					if( !isExistXS ) //can't find out xsd file based on the _resPath_
						throw new WriteFailureException(200009);
				}
			} //end of if( !isExistXS )
			
			// This is null when the bundled resource was used; it is only passed on for error
			// messages.
			return filter;
	}

	
	private void prepareOutput( JetObject obj, String xmlfile )
	{
			//prepare some data for output to xml and xsd
			setOutputRpt();
			if( xmlfile != null )
				setOutputFile( xmlfile );
				
			// Read after setOutputRpt so doc is the document of the current outputRpt.
			doc = outputRpt.curDoc;
			//prepare attr of ucat or xml
			PrepareBeforeSaveForXMLCat(null, obj);
	}
	
	
	private void writeFile( File f )
	throws WriteFailureException
	{
				Writer out=null;
				FileOutputStream out1 = null;
				try {
					out1 = new FileOutputStream(f);//get the io ready
					out = new OutputStreamWriter(out1, encoding);
				} catch (UnsupportedEncodingException ex) {
					// The writer could not be built, so the raw stream is closed here; nothing
					// else would close it.
					if( out1 != null )
						try{ out1.close(); } catch(Throwable thr) {} finally{  out1=null;}
					throw new WriteFailureException(200063, ex);
				} catch (FileNotFoundException ex) {
					throw new WriteFailureException(200064, new String[]{f.getAbsolutePath()}, ex);
				}
			
	       //output to xml file
			   XMLWriter serializer = new XMLWriter();
		       try
		       {
                     serializer.setOutput(out);
			         serializer.setCanonical(true);
			         serializer.writeNode(doc);
			         // The path is recorded as soon as the XML is serialized, before the DiskStore
			         // is told.
			         outPuts.push(f.getAbsolutePath());
		       	
			         if( diskStore != null )
			         {
			         	boolean failed = false;
				         try 
				         { 
				         	diskStore.fileUpdated( f ); 
				         }
				         catch (OutOfSpaceException oe) 
				         {
				         	failed = true;
				         	throw new WriteFailureException(200064, new String[]{f.getAbsolutePath()}, oe);
				         } 
				         catch (IOException ioe) 
				         {
				         	failed = true;
				         	throw new WriteFailureException(200064, new String[]{f.getAbsolutePath()}, ioe);
				         }
				         finally  
				         {
					        // Only OutOfSpaceException and IOException from fileUpdated delete the
					        // file. Other exceptions propagate and leave it in place.
					        if (failed == true) 
					        {
						        f.delete();
						        if( JRLog.isTrace(6) )
									JRLog.trace(6, "Because no enough disk space, the XML file didn't created!");
					        }
				         }
			         }
		       }
		       finally
		       {
			        // Close errors are swallowed so they cannot replace an exception already
			        // leaving the try block.
			        try{ serializer.close(); } catch(Throwable thr) {} finally{ serializer = null; }
			        if( out != null )
						try{ out.close(); } catch(Throwable e) {} finally{  out=null;}
			   }
	}
	
	private void writeSchemaIfNew()
	throws WriteFailureException
	{
		 //check if new xs file created
		 //-- if report generate the new xs file	
		 if (xs.isNewXS() )
		 {
		 	//write the new xsd
			String xsdFile = null;
			try
			{
				 // If createXSD throws, xsdFile is still null in the error arguments.
				 xsdFile = createXSD();
				 outPuts.push(xsdFile ) ;
			}
			catch (OutOfSpaceException oe)
			{
				throw new WriteFailureException(200066, new String[]{xsdFile} , oe);
			}
			catch(FileNotFoundException fnf)
			{
				throw new WriteFailureException(200066, new String[]{xsdFile}, fnf);
			}
			catch (IOException ex)
			{
				throw new WriteFailureException(200067, ex);
			}
		  } //end of if( xs.isNewXS() )	
	}
	
	private void checkMissingTags( File dumpFile, String xsFile )
	throws WriteFailureException
	{
		 String loc = null;
			try {
				loc = dumpFile.getCanonicalPath();
			} catch (IOException ie) {
				// loc is still null in the message when the canonical path fails.
				throw new WriteFailureException(200068, new String[] {loc, xsFile},ie);
			}
			//if the XML file is generated, and not all the class has tag, write to logger the ERROR
			if(outputRpt.vTag.size() > 0 && logger.isErrorEnabled()) 
				logger.error( "Missing in JRXMLTag.properties\n" + outputRpt.vTag.toString() );
	}
	
	private void PrepareBeforeSaveForXMLCat(Element output, JetObject iObject) 
	{
			if( iObject instanceof JHyperLinkTmpl )
			{
				JHyperLinkTmpl hLTmpl = (JHyperLinkTmpl)iObject;
				// Before serializing, backColor is brought in line with background. An auto
				// background makes backColor auto. A background no one changed copies the plain
				// value with all change-by markers cleared. Otherwise the full change-by state is
				// copied.
				if( hLTmpl.backColor != null )
					if( hLTmpl.background.isCurrentAutoValue() )
						hLTmpl.backColor.setAsAutoValue(true);
					else if( !hLTmpl.background.isChagneByFmtt() && !hLTmpl.background.isChangeByBL() && !hLTmpl.background.isChangeByOther() )
					{
						hLTmpl.backColor.setChangeByBL(null );
						hLTmpl.backColor.setChangeByFmtt(null);
						hLTmpl.backColor.setChangeByObject(null);
						hLTmpl.backColor.set(hLTmpl.background.get());
					} else
						hLTmpl.backColor.loadFullChangeBy(hLTmpl.background.saveFullChangeBy());
			}
			
			// Returning here also skips the whole subtree of this object.
			if( !iObject.isJetCSerializable() ) {
				if( JRLog.isTrace( 5 ) )
					JRLog.trace( 5, "Object '" + iObject.getClass().getName() + "'(" + iObject.hashCode() + ", inst=" + iObject.getInstNameDirectly() + ") had been set skip on JetC serializing.");
				return;
			}
			
			String iObjTag = classTag(iObject);
			String iObjName = iObject.getInstName();
			
			XSComplexType xst = outputRpt.getObjCmpTypeNode(XMLToObject.getTag(iObjTag), iObject.getClass().getName());
			
			Element newNode = outputRpt.createNode(output,
					iObjTag,
					null, 
					!(iObject instanceof JetRootable), 
					iObjTag);//get iObjTag from iObject : iObj.className -> classTable -> Tag
							
			if(newNode == null)
			{
				if(logger.isErrorEnabled())
					logger.error("Object To XML\nInternal error, fail to create node of " + iObjTag + " to " + output.getNodeName() + "!");
				return;
			}
					
			// Only a top-level rootable object gets the xsi namespace, schema location, Version
			// and Serial attributes, and is appended to doc.
			if (output == null && iObject instanceof JetRootable)
			{
				newNode.setAttribute(XSSerializer.PREFIX_XMLNS + XSSerializer.COLON + "xsi",SchemaSymbols.URI_XSI);
				String xsi;
				// A new schema is referenced by its relative name, since it is written next to the
				// XML; an existing one is referenced by its full path.
				if( xs.isNewXS() )
					xsi = fileName + schemaExt;
				else
					xsi = xs.getExistFullPath();
				newNode.setAttribute("xsi" + XSSerializer.COLON + SchemaSymbols.XSI_NONAMESPACESCHEMALOCATION, xsi);
				outputRpt.setAttribute(newNode, SchemaSymbols.ATT_VERSION, VERSION, "decimal", true);
				outputRpt.setAttribute(newNode, "Serial", String.valueOf(serial), "int", true);
				doc.appendChild(newNode);
			}
				// Properties are written only when a complex type was found for the tag.
				if (xst != null)
				{
					Hashtable prop = checkProperties(iObject.getProperties());
					outputRpt.addPropertyNodes(newNode, prop, iObject,xst);
				}
					
				//** 如果tag name -> class name xml加入attribute“name”，用来标记instName。
				outputRpt.setAttribute(newNode, "Name", iObjName, "string");
				
				//从type name 转回 class Name
				String clsNameByType = (String)XMLToObject.mapping.get(XMLToObject.getTag(iObjTag));
				// An unknown tag is added to the shared mapping at run time and the matching put
				// statement is printed.
				if( clsNameByType == null ) {
					System.err.println("mapping.put(getTag(\"" + iObjTag + "\"), \"" + iObject.getClass().getName() + "\");");
					XMLToObject.mapping.put(iObjTag ,iObject.getClass().getName());
				} else if( !clsNameByType.equals(iObject.getClass().getName()) ) {
					if( logger.isErrorEnabled() )
						logger.error("Internal Warning\n" + iObject.getClass().getName() + " => " + clsNameByType + " in xml!");
				}
				
				//output children
				if(iObject instanceof JetContainable)
				{
					Vector children = ((JetContainable)iObject).getChildren();
					// Children are written depth-first in getChildren order, which fixes their
					// element order in the XML.
					for(int i=0; i<children.size(); i++)
					{
						PrepareBeforeSaveForXMLCat(newNode, (JetObject)children.elementAt(i));
					}
		   }
	}
	
	static Hashtable checkProperties(Hashtable ht)
	{
		// Returns the table unchanged.
		return ht;
	}
	
	private String classTag(JetObject iObject) {
		String fullName = iObject.getClass().getName();
		// JetRptSubReport always uses the tag "SubReport" instead of the ClassType lookup.
		return fullName.equals("jet.report.JetRptSubReport") ? "SubReport" : 
											ClassType.getClassTagByClassName(fullName);
	}

	/**
	 * @deprecated the DiskStore param is mandatory, please refer to {@link #JetFileToXML(DiskStore, String, String)}
	 */		
	public static Vector JetFileToXML( String jetfile,  String xsFile)   
		throws WriteFailureException, LoadXSDException {
			logger.debug("deprecated API called[ObjectToXML#JetFileToXML(String jetFile, String extFolder)]----- It was Error if not in Designer Context.");
			return JetFileToXML( null, jetfile, jetfile, xsFile );
	}
	
	public static Vector JetFileToXML( DiskStore diskStore, String jetfile,  String xsFile)   
		throws WriteFailureException, LoadXSDException {
			return JetFileToXML( diskStore, jetfile, jetfile, xsFile );
	}
	
	public static Vector JetFileToXML( DiskStore diskStore, String jetfile,  String xmlfile, String xsFile)
		throws WriteFailureException, LoadXSDException {
		
		JetObject root = null;
		
		try {
			
			root = new JetCReader(jetfile, true).read(jetfile);	
			// The naming system is built before conversion, since instance names are written as
			// Name attributes.
			root.createNamingSystem(true);
			JetObject.afterNewTree(root);
		}
		catch (ReadFailureException re) {
			// A read failure is logged and the method returns null instead of throwing.
			if(logger.isErrorEnabled())logger.error("", re);
		}

		if(root==null) return null;
		if (root instanceof JetUUniverse) ((JetUUniverse)root).PrepareBeforeSaveForXMLCat();
		ObjectToXML toxml = new ObjectToXML(diskStore, root, xmlfile, xsFile);
		// Holds the XML path and, when a new schema was written, the XSD path.
		return toxml.outPuts;
	}	            
	
	public static String setXSDLocate(String location)
	{
		if (location != null && location.trim().length() > 0)
		{
			// Adds a trailing separator of whichever kind first occurs later, e.g. "C:\\xsd"
			// becomes "C:\\xsd\\" and "/opt/xsd" becomes "/opt/xsd/". A null or blank location
			// clears URLRoot.
			if (!location.endsWith("\\") && !location.endsWith("/"))
				if (location.indexOf("\\") > location.indexOf("/"))
					location += "\\";
				else
					location += "/";
			URLRoot = location;  
		}
		else
		{
			URLRoot = null;
		}
		return URLRoot;
	}
	
	private boolean loadResourceSchema(String resPath) 
	throws LoadXSDException
	{
		ClassLoader currentClassLoader = this.getClass().getClassLoader();
		// A null loader means the bootstrap loader, so the context loader is used instead.
		if( currentClassLoader == null ) currentClassLoader = Thread.currentThread().getContextClassLoader();
		InputStream in = currentClassLoader.getResourceAsStream(resPath);
		if (in ==null) throw new LoadXSDException(200070); //not found
		this.setExistXSInputStream(in);
		return true;
	}

  /**
   * Only IOTYPE_WLSD changes behaviour; the other two are handled alike here.
   */
  public static final int IOTYPE_CLSXML = 0;
  public static final int IOTYPE_ATXML = 1;
  public static final int IOTYPE_WLSD = 2;

  /**
   *@param iotype one of the IOTYPE_ constants, IOTYPE_WLSD writes the .wsld format
   */
  public ObjectToXML(JetObject obj, OutputStream output, int iotype)
      throws
      WriteFailureException, LoadXSDException {

    // The same rules as resolveSchema, except there is no xsFile folder. The schema comes from
    // schemaLocation or the bundled resource.
    if ( (iotype != IOTYPE_WLSD) && (!ReportEnv.getTextFile())) {
      throw new WriteFailureException(200060,
                                      new String[] {JResource.getMessage(
          "XMLSAVE_RESTRICT")}, null);
    }

//initial the parameter filter and serial.
    templatePath = Env.templatePath;
    VERSION = "1.2";
    serial = 65648;

  //get the filter and set the final XS file
  //if the filter not exist, get the default one.
    String filter = obj.schemaLocation;
    boolean isExistXS = false;

    //check if the xsd location is null or not exits
    if (filter != null && filter.trim().length() > 0) {
      int lastidx = filter.lastIndexOf('/');
      if (lastidx == -1)
        lastidx = filter.lastIndexOf('\\');
      if (lastidx < 0) { //xsfile main file name,need add template path
        filter = Env.templatePath + filter;
      }
      File xsdFile = new File(filter);
      if (xsdFile.exists())
        isExistXS = setExistXSFile(filter); //xsFile
    }
    if (!isExistXS) { //the default path
      String resPath = null; //add the images of default xsd
      if (obj instanceof JetUUniverse) { //Catalog
        PUBLIC_ID = "CatalogToXML";
        resPath = "resource/images/XCatalog.gif";
        fileExt = ".cat.xml";
      }
    else
    if ( (obj instanceof JetRptReportPanel) || (obj instanceof JetRptReportSet)) {
      PUBLIC_ID = "ReportToXML";
      if (iotype == IOTYPE_WLSD) {
        fileExt = ".wsld";
        resPath = "resource/images/XReport.gif";
        filter = null;
      }
      else {
        fileExt = ".cls.xml";
        resPath = "resource/images/XReport.gif"; //image resource
      }
    }
    else if (obj instanceof JetUPrejoins) { //PreJoins
      PUBLIC_ID = "PreJoinsToXML";
      fileExt = ".pre.xml";
      resPath = "resource/images/XJetUPrejoins.gif";
    }
    else if (obj instanceof JetAcl) { //Acl
      PUBLIC_ID = "ACLToXML";
      fileExt = ".acl.xml";
      resPath = "resource/images/xAcl.gif";
    }
      else
        fileExt = ".xml";

      if (filter != null && filter.trim().length() > 0) {
        isExistXS = setExistXSFile(filter); //xsFile
        if (!isExistXS) { //can't find out xsd file based on the _xsFile_
          throw new WriteFailureException(200086, new String[] {filter}, null);
        }
      }
      else { //default
        if (resPath == null) {
          throw new WriteFailureException(200009); //error
        }
        isExistXS = loadResourceSchema(resPath);
        if (!isExistXS) { //can't find out xsd file based on the _resPath_
          throw new WriteFailureException(200009);
        }
      }
    } //end of if( !isExistXS )

  //Prepare the working
  setOutputRpt();

  Writer out;
  try {
    // The caller owns output; neither it nor this writer is closed here.
    out = new OutputStreamWriter(output, encoding);
  }
  catch (UnsupportedEncodingException ex) {
      throw new WriteFailureException(200063, ex);
  }
      doc = outputRpt.curDoc;
      //prepare attr of ucat or xml
      PrepareBeforeSaveForXMLCat(null, obj);
          //output to xml file
          XMLWriter serializer = new XMLWriter();
                serializer.setOutput(out);
                serializer.setCanonical(true);
                serializer.writeNode(doc);

			 //if the XML file is generated, and not all the class has tag, write it to logger
			  if(outputRpt.vTag.size() > 0 && logger.isErrorEnabled()) {
                 logger.error( "Missing in JRXMLTag.properties\n" + outputRpt.vTag.toString() );
              }
          }

}
