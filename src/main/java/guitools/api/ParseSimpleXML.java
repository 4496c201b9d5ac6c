/*
 * Abstract base that parses XML from a file path or a URL into the DOM held in doc, for subclasses
 * to read. Both constructors use a non-validating builder that has external entities switched off.
 * Parse and I/O errors are logged rather than thrown, which leaves doc null.
 */
package guitools.api;

import com.mirevo.util.JWLog;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public abstract class ParseSimpleXML
{
	protected Document doc;

	/**
	 * Leaves doc null, so a subclass has to set it itself.
	 */
	protected ParseSimpleXML()
	{
	}

	/**
	 * created from builder
	 */
	protected ParseSimpleXML(String uri)
	{
		try
		{
			// If getBuilder returns null, the resulting NullPointerException is not caught here.
			doc = getBuilder().parse(new File(uri));
		}
		catch (SAXException e)
		{
			if (JWLog.isError(2))
			{
				JWLog.error(2, e);
			}
		}
		catch (IOException e)
		{
			if (JWLog.isError(2))
			{
				JWLog.error(2, e);
			}
		}
	}

	protected ParseSimpleXML(URL url)
	{
		try
		{
			// Unlike the file constructor, failures here are logged only at trace level 4.
			doc = getBuilder().parse(url.openStream());
		}
		catch (SAXException e)
		{
			if (JWLog.isTrace(4))
			{
				JWLog.trace(4, e);
			}
		}
		catch (IOException e)
		{
			if (JWLog.isTrace(4))
			{
				JWLog.trace(4, e);
			}
		}
	}

	protected DocumentBuilder getBuilder()
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		factory.setValidating(false);
		factory.setIgnoringElementContentWhitespace(true);

		try
		{
			// Do not resolve external entities.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// If either feature is rejected, the builder is still created without it.
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException e)
		{
			if (JWLog.isTrace(4))
			{
				JWLog.trace(4, e);
			}
		}

		DocumentBuilder builder = null;

		try
		{
			builder = factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			if (JWLog.isTrace(4))
			{
				JWLog.trace(4, e);
			}
		}

		// Null when the factory cannot create a builder.
		return builder;
	}
}
