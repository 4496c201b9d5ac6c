package jet.export.xml;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.io.InputStream;

import jet.export.xml.xs.SchemaSymbols;
import jet.jetc.ReadFailureException;
import jet.xml.XMLTools;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * To combine the xml and OutputFormatInfo to provide 
 * a method to create an OutputFormatInfo directly from an xml
 * OutputFormatInfo is a class to represent the formatting information 
 * of the result of a query. It is used by the export services 
 * to convert to several export document format. (e.g. rtf,xsl,xml,xql...)
 * 
 * Using the <code>loadObject(Object)</code> of loadFrom(String) 
 * to create an OutputFormatInfo object.
 */
public class XMLToFormatInfo extends FormatOutputCtrl
{
  public XMLToFormatInfo()
  {
    super();
  }

  /**
   * <b>Load OutputFormatInfo information from an xml file</b><br>
   * The file should contain the information of OutputFormatInfo under 
   * the Tag XMapInfo
   *
   * This method should be invoked to load xml file. 
   * It judge the verison of the xml file any for formatInfo xml generator.
   * @param filePath - The File path with xml Format 
   */  
  public Object loadFrom( String filePath ) throws ReadFailureException, LoadXSDException 
  {
    // The steps run in order: parse the file, load the bundled schema, check its notation, check
    // the document's Version, then load. Each failure throws with its own code.
    String errorMsg = null;
		Document doc = null;

    try {
      doc = XMLTools.getDocument(filePath);
    } catch (IOException e) {
      e.getMessage();
      throw new ReadFailureException(210900, e);
    }
    if ( doc == null) {
      if ( JRLog.isError(2) )
        JRLog.error( 2 , "XMLToInfo\n" + (errorMsg == null ? 
          "Fail to parse XML Document!" : errorMsg) );
      throw new ReadFailureException(210901);
    }

    // The schema comes from the class path, not from the document being read.
    XSSerializer xs = loadResourceSchema("resource/images/XMapInfo.gif"); 
    if (xs != null) {
      String notation = xs.getNotation();
      OutputFormatInfo output = new OutputFormatInfo(xs);
      if (notation != null) {
        // The schema's notation must match PUBLIC_ID, ignoring case.
        if (!notation.equalsIgnoreCase(PUBLIC_ID)) {
          // invalid PUBLIC_ID
          //cannot load xsd from 'Location'
          //notation, location
          throw new LoadXSDException(210902, new String[]{notation, 
                                     xs.getExistFullPath()}, null); 
        }
        try {
        //check if it has higher version.
          Element root = doc.getDocumentElement();
          // A missing Version attribute causes a NullPointerException and a non-numeric one a
          // NumberFormatException. Both become code 210905.
          Attr vNode = root.getAttributeNode(SchemaSymbols.ATT_VERSION);
          String vStr = vNode.getValue();
          double version = Double.parseDouble(vStr);
          // The versions are compared as numbers, so "1.10" equals "1.1". Only a version above
          // VERSION is rejected.
          if (version > Double.parseDouble(VERSION)) {
            //cannot load Version
            //ver, ver
            throw new ReadFailureException(210904, new String[]{notation, 
                                           String.valueOf(version)}, null); 
            
          }
        
        } catch (NullPointerException e) {
          throw new ReadFailureException(210905, 
                                         new String[]{filePath}, e);
        } catch (NumberFormatException e) {
          throw new ReadFailureException(210905, 
                                         new String[]{filePath}, e);
        }

        
        //xml file is OK, so do loading..
        try {
          // Any failure while loading, including runtime errors, is reported as 210906.
          return (output.loadObject(doc.getDocumentElement()));
        } catch (Throwable e) {
          //failed to parsed '%1'
          throw new ReadFailureException(210906, new String[]{filePath}, e);
        }
      } else {
        // no specified PUBLIC_ID
        //the xml file is not '%1' !, we can not browse it.
        //file Full Path
        throw new LoadXSDException(210903, new String[]{xs.getExistFullPath()}, null);
      }
    }// end of if (xs != null)
    else {
      // fail to load schema: '%1'
      throw new LoadXSDException(210907, new String[]{filePath}, null);
    }
    
  }
  private XSSerializer loadResourceSchema(String resource) throws LoadXSDException{
	  // Classes loaded by the bootstrap loader have a null class loader, so the thread context
	  // loader is used instead.
	  ClassLoader cl = this.getClass().getClassLoader(); 
	  if(cl == null)
		  cl = Thread.currentThread().getContextClassLoader();
	  InputStream input = cl.getResourceAsStream(resource);
	  try {
		  return XSSerializer.setExistXSInputStream(input, false);
	  } catch (IOException ex) {
		  //fail to load the schema resource
		  throw new LoadXSDException(200070, ex);
	  }
 }
  
}// end class
