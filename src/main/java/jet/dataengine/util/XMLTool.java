package jet.dataengine.util;

import com.mirevo.util.JRLog;

import java.io.InputStream;
import java.io.PrintStream;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import jet.dataengine.api.DSException;
import jet.xml.model.ElementNode;
import jet.xml.model.FetchXMLStruct;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Static helpers that check a document's root element name or validate a document against an XML
 * Schema.
 */
public class XMLTool {
    /**
     * SAX parser class
     */
    private static final String PARSER_CLASS =
            "org.apache.xerces.parsers.SAXParser";

    /**
     * SAX validation feature
     */
    private static final String VALIDATION_FEATURE =
            "http://xml.org/sax/features/validation";

    /**
     * XML Schema validation feature
     */
    private static final String SCHEMA_FEATURE =
            "http://apache.org/xml/features/validation/schema";

    /**
     * XML Schema full checking
     */
    private static final String SCHEMA_FULL_CHECKING =
            "http://apache.org/xml/features/validation/schema-full-checking";

    /**
     * Schema Source property : if you need to use XML Schema validation
     * you can use this URI to specify a schema to validate against.
     * The type of schema is defined by the schemaLanguage property.
     */
    private static final String SCHEMA_SOURCE_PROPERTY =
            "http://java.sun.com/xml/jaxp/properties/schemaSource";

    /**
     * Debug logging
     */
    private static DSLog LOG =
            DSLog.getDSLog(XMLTool.class.getName());

    /**
     * Evaluate the incoming xml file to see if it has the right type.If so return
     * true othrewise false.
     *
     *@param expectedType, the expected type.
     *@param expectedRootName, the expected root name of the incoming xml file
     *@param io, the incoming xml file.
     */
    public static boolean isValid(String expectedType,
            QName expectedRootName, String io) throws DSException {
        // The root is compared by local name only, so namespaces are ignored. A missing root or
        // expected name raises 4112 instead of returning false.
        ElementNode root = FetchXMLStruct.fetch(io);
        if (root == null || expectedRootName == null) {
            throw new DSException(
                    4112,
                    new Object[]{io, expectedRootName});
        }

        return expectedRootName.getLocalPart().equals(root.getName());
    }

    /**
     * Validates the given document URI against the specified schema URI.
     *
     * @param schemaURI URI to Schema
     * @param instanceURI URI to document to be validated
     *
     * @return true if document is valid w.r.t. the given schema
     *         otherwise generate exception
     *
     * @exception DSException
     */
    public static boolean validate(String schemaURI, String instanceURI)
            throws DSException {
        try {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, "XMLTool validate, schemaURI is :" + schemaURI + " instanceURI is: " + instanceURI);
            }
            // Both the schema and the instance are read from their URIs through JAXP, not through
            // the Xerces SAX path below.
            SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            Schema schema = factory.newSchema(new StreamSource(schemaURI));

            Validator validator = schema.newValidator();
            // keep external DTDs and entities of the instance out where the parser supports it
            try {
                validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            } catch (SAXException e) {
                // property not supported by this parser
            }
            // The handler throws on errors and fatal errors. The first problem therefore ends
            // validate, while warnings are only printed to System.err.
            validator.setErrorHandler(new ErrorHandlerImpl(System.err));
            validator.validate(new StreamSource(instanceURI));

            // all is well, 
            return true;
        } catch (Exception e) {
            // Every failure, whether schema loading, I/O or a validation error, becomes 4125
            // carrying only the cause's message.
            throw new DSException(
                    4125,
                    new Object[]{e.getMessage()});
        }
    }

    /**
     * Validates the given document URI against the specified schema URI.
     *
     * @param schemaURI URI to Schema
     * @param iStream Instance Document Stream
     *
     * @return true if document is valid w.r.t. the given schema
     *         otherwise generate exception
     *
     * @exception DSException
     */
    public static boolean validate(String schemaURI, InputStream iStream)
            throws DSException {
        // The parser is created by Xerces class name. If that class cannot be loaded, the call
        // fails and is reported as 2141.
        XMLReader parser;
        try {
            // get the parser
            parser = XMLReaderFactory.createXMLReader(PARSER_CLASS);

            // set whether the parser is involved in validation and take account of
            // whether the error handler indicated any errors
            parser.setFeature(VALIDATION_FEATURE, true);
            // Schema validation and full schema checking are turned on in addition to plain
            // validation.
            parser.setFeature(SCHEMA_FEATURE, true);
            parser.setFeature(SCHEMA_FULL_CHECKING, true);

            // do not resolve external entities of the instance document
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            // set up the schema to use if there is one
            parser.setProperty(SCHEMA_SOURCE_PROPERTY, schemaURI);

            // Content events are ignored; only the error handler matters here.
            parser.setContentHandler(new DefaultHandler());
            parser.setErrorHandler(new ErrorHandlerImpl(System.err));

            // parse the instance document
            parser.parse(new InputSource(iStream));

        } catch (Exception e) {
            // Every exception ends here as 2141, including validation errors thrown by the
            // handler.
            throw new DSException(
                    2141,
                    new Object[]{"An IOException "
                        + " was thrown when do xml instance validate."
                        + "Detail:" + e.getMessage()});
        }
        // Reaching this point means the whole stream parsed with no error or fatal error.
        return true;
    }

    /**
     * This class handles all error processing for the Schema validation process
     */
    private static class ErrorHandlerImpl implements ErrorHandler {

        /** The stream we will print to. */
        private PrintStream stream;

        /**
         * Warnings are printed to the given stream. Errors and fatal errors are thrown, so
         * processing stops at the first one.
         */
        ErrorHandlerImpl(PrintStream out) {
            this.stream = out;
        } // <initializer>

        /** Warning. */
        public void warning(SAXParseException ex) throws SAXException {
            stream.println("Warning: " + formatMessage(ex));
        } // warning(SAXParseException):void

        /** Error. */
        public void error(SAXParseException ex) throws SAXException {
            String message = "Error: " + formatMessage(ex);
            throw new SAXException(message);
        } // error(SAXParseException):void

        public void fatalError(SAXParseException e) throws SAXException {
            String message = "Fatal Error: " + formatMessage(e);
            throw new SAXException(message);
        } // fatalError(SAXParseException):void

        /** Formats the message. */
        private String formatMessage(SAXParseException ex) {
            // A missing system id, as with stream input, prints as "null". For example: "URI=null
            // Line=3: message".
            String systemId = ex.getSystemId();
            if (systemId == null) {
                systemId = "null";
            }
            return "URI="
                    + systemId + " Line=" + ex.getLineNumber() + ": "
                    + ex.getMessage();
        } // formatMessage(SAXParseException):String
    } // class ErrorHandlerImpl
}
