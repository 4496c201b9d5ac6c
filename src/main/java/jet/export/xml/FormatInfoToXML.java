package jet.export.xml;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import jet.jetc.WriteFailureException;
import jet.reportLogic.objectInfo.FormattedInfo;
import jet.xml.XMLTools;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;

/**
 * <p>This class is used to transform a Format Infomation to XML file. It will
 * encapsulate the logic of creating XML document and loading the schema file.</p>
 */
public class FormatInfoToXML extends FormatOutputCtrl {

    /**
     * <p>This method is to transform the Format Infomation Object to XML file,
     * write into the OutputStream. </p>
     * 
     * @param finfo
     *            FormattedInfo is the Format Info to be exported.
     * @param out
     *            OutputStream to output the XML file.
     */
    public void storeTo(FormattedInfo finfo, OutputStream out) throws WriteFailureException, LoadXSDException {
        // The resource must exist, or LoadXSDException is thrown. If it is unreadable or carries
        // the wrong notation, the result is null, and a fresh serializer with this class's
        // notation and version is built instead.
        XSSerializer xs = loadSerializer(DEFKEY_MAPINFOXSD);
        if (xs == null) {
            Document doc = XMLTools.createDocument();
            xs = new XSSerializer(doc, false, VERSION);
            xs.setNotation(PUBLIC_ID);
        }

        // Build the document and write it out
        Document doc = new OutputFormatInfo(xs).putObject(finfo);
        // Uses the platform default charset; the stream is not closed here, so it remains the
        // caller's to close.
        OutputStreamWriter writer = new OutputStreamWriter(out);
        XMLWriter xmlWriter = new XMLWriter();
        xmlWriter.setOutput(writer);
        xmlWriter.setCanonical(true);
        xmlWriter.writeNode(doc);
    }
    
    /**
     * <p>This method is to load XSSerializer from the resource file of JAR. </p>
     */
    private XSSerializer loadSerializer(String inputStr) throws LoadXSDException {
        XSSerializer serializer = null;
    
        // A class loaded by the bootstrap loader reports a null loader, so the thread's context
        // loader is used instead.
        ClassLoader cl = getClass().getClassLoader();
        if (cl == null) {
            cl = Thread.currentThread().getContextClassLoader();
        }
    
        InputStream is = cl.getResourceAsStream(inputStr);
        if (is == null) {
            throw new LoadXSDException(200070);
        }
    
        serializer = readSerializer(is);

        return serializer;
    }

    /**
     * <p>This method is to read XSSerializer from the InputStream. </p>
     */
    private XSSerializer readSerializer(InputStream is) {
        XSSerializer serializer = null;

        try {
            // load the schema from the stream
            serializer = XSSerializer.setExistXSInputStream(is, false);
        } catch (IOException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2210401, e);
            }
        }

        if (serializer != null) {
            // check if it is notation whether the specificed PUBLIC_ID
            String notation = serializer.getNotation();

            // The notation compare ignores case; a missing or different notation discards the
            // serializer, so the caller builds a fresh one.
            if (notation == null || !notation.equalsIgnoreCase(PUBLIC_ID)) {
                serializer = null;

                if (JRLog.isError(2)) {
                    JRLog.error(2, 2210402, new String[] { notation });
                }
            }
        }

        return serializer;
    }
   
}
