/*
 * Parses the XML source named by a table descriptor as soon as it is constructed, standing as a
 * SAX filter between a JAXP parser's XMLReader and a DataHandler chosen for that table. Events
 * from the reader pass through this filter to the handler, so when the constructor returns the
 * handler has seen the whole document. getProc then reaches the processor held by that handler.
 */
package jet.datasource.hds;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jet.datasource.JRUserDataSourceException;
import jet.log.JRLogger;
import jet.universe.engine.UFakeHDSTable;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

public class XMLDataFilter extends XMLFilterImpl {

	private static JRLogger logger = JRLogger.getLogger(XMLDataFilter.class.getName());

	public XMLDataFilter(UFakeHDSTable table) throws JRUserDataSourceException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			String strFileName = table.getURI();
			// The parent has to be set before parse, because XMLFilterImpl hands parsing to its
			// parent reader and fails without one.
			this.setParent(xmlReader);
			this.setContentHandler(DataHandler.getInstanceByRoot(table));
			// a URI without a known scheme is taken as a local file
			if (!(strFileName.startsWith("file:") || strFileName.startsWith("http:") ||
					strFileName.startsWith("ftp:") || strFileName.startsWith("https:"))) {
				// For example, /data/report.xml is parsed as file:/data/report.xml, while http:,
				// https:, ftp: and file: values pass through unchanged.
				strFileName = "file:" + strFileName;
			}
			this.parse(strFileName);
		} catch (SAXException e) {
			// Each of the three failure types is logged and rethrown as JRUserDataSourceException
			// carrying only the message, so callers handle a single exception type.
			logger.fatal(e.getMessage(), e);
			throw new JRUserDataSourceException(e.getMessage());
		} catch (ParserConfigurationException e) {
			logger.fatal(e.getMessage(), e);
			throw new JRUserDataSourceException(e.getMessage());
		} catch (IOException e) {
			logger.fatal(e.getMessage(), e);
			throw new JRUserDataSourceException(e.getMessage());
		}
	}

	public DataProcessor getProc() {
		return ((DataHandler) getContentHandler()).getProc();
	}
}
