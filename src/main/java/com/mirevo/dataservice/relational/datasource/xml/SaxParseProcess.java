/*
 * Runs a SAX parser over one document and turns parse and I/O failures into DSException, with the
 * source (URI, "input stream" or connection name) named in the message. The three
 * getAllRelationData overloads all go through parse. parse creates a fresh XMLDataFetchHandler for
 * each call and publishes it in a field, so that setCancel from another thread can reach it while
 * the parse runs. The static getAllResult takes its own path: a parser that is not namespace
 * aware, a MutipleContentHandler, and failures reported as IllegalStateException.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jet.dataengine.api.DSException;
import jet.datasource.InputStreamFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML document in one SAX pass into one relation per transform relation model. The
 * parse may be stopped from another thread with setCancel.
 */
public class SaxParseProcess {
	private TransformRelationModel[] models;
	private TimeZone zone;
	private Locale locale;
	private HashMap options;
	/**
	 * Volatile, so a cancel written by one thread is seen by the thread that starts the next
	 * parse.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Set only while parse runs and reset to null in its finally block; setCancel reads it to
	 * reach the running handler.
	 */
	private XMLDataFetchHandler handler = null;

	/**
	 * @param options maps each model to its RelationOption, or holds nothing for it
	 */
	public SaxParseProcess(TransformRelationModel[] models, TimeZone zone, Locale locale, HashMap options) {
		this.models = models;
		this.zone = zone;
		this.locale = locale;
		this.options = options;
	}

	/**
	 * Reads the document at the URI (a file path or URL).
	 *
	 * @return the relation data of each model, keyed by the model
	 */
	public Map getAllRelationData(String uri) throws DSException {
		return parse(new InputSource(uri), uri);
	}

	/**
	 * Reads the document from the stream, which is closed afterwards.
	 */
	public Map getAllRelationData(InputStream in) throws DSException {
		try {
			return parse(new InputSource(in), "input stream");
		}
		finally {
			close(in);
		}
	}

	/**
	 * Reads the document that the factory opens for the connection.
	 */
	public Map getAllRelationData(InputStreamFactory factory, String connectionName) throws DSException {
		InputStream in;
		try {
			in = factory.createInputStream(connectionName);
		}
		catch (IOException e) {
			throw error(connectionName + ": " + e.getMessage(), e);
		}
		// The stream opened here is closed by the overload it is passed to, even when the parse
		// fails.
		return getAllRelationData(in);
	}

	/**
	 * A cancel reaches the parse running now, or the next one when none runs.
	 */
	public void setCancel(boolean cancel) {
		this.cancelled = cancel;
		// The field is read once into a local, so a parse that ends and nulls it between the test
		// and the call cannot cause a NullPointerException.
		XMLDataFetchHandler h = this.handler;
		if (h != null) {
			h.setCancel(cancel);
		}
	}

	private Map parse(InputSource source, String name) throws DSException {
		XMLDataFetchHandler h = new XMLDataFetchHandler(this.models, this.zone, this.locale, this.options);
		// The handler is published before the flag is copied into it. A cancel that arrives
		// between these two lines is therefore still copied on the next line, and one that arrives
		// after it reaches the handler through setCancel.
		this.handler = h;
		h.setCancel(this.cancelled);
		try {
			// the handler builds element paths from namespace URIs and local names
			newParser(true).parse(source, h);
		}
		catch (SAXException e) {
			// On failure the partly filled relations of the handler are cleared, and none of them
			// is returned.
			h.clear();
			// A DSException thrown inside a handler callback reaches this point wrapped in a
			// SAXException; it is rethrown as it is, so its own code and message are kept.
			Exception cause = e.getException();
			if (cause instanceof DSException) {
				throw (DSException) cause;
			}
			throw error(name + ": " + e.getMessage(), e);
		}
		catch (IOException e) {
			h.clear();
			throw error(name + ": " + e.getMessage(), e);
		}
		finally {
			// Runs on success and on failure, so a later setCancel never reaches a handler whose
			// parse has ended.
			this.handler = null;
		}
		return h.getRelationDataSet();
	}

	/**
	 * Reads the document at the URI into one relation per model of the vector, in the order of the
	 * vector; a model's RelationOption is found in options by its attributes.
	 *
	 * @param models the JXmlRelationModel objects
	 * @return the filled relations
	 * @throws IllegalStateException when the document cannot be read
	 */
	public static RelationPool[] getAllResult(String uri, Vector models, HashMap options) {
		try {
			MutipleContentHandler contentHandler = new MutipleContentHandler(models, options);
			// This parser is not namespace aware, unlike the one in parse; element names therefore
			// reach MutipleContentHandler as qualified names with their prefixes.
			newParser(false).parse(new InputSource(uri), contentHandler);
			return contentHandler.getAllResults();
		}
		catch (DSException e) {
			// The DSException can come from the MutipleContentHandler constructor or from
			// newParser; it is kept as the cause.
			throw new IllegalStateException(e);
		}
		catch (SAXException e) {
			throw new IllegalStateException(uri + ": " + e.getMessage(), e);
		}
		catch (IOException e) {
			throw new IllegalStateException(uri + ": " + e.getMessage(), e);
		}
	}

	private static SAXParser newParser(boolean namespaceAware) throws DSException {
		try {
			// A new factory and parser are made on every call, so no parser is shared between
			// parses or threads.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(namespaceAware);
			factory.setValidating(false);
			// These three features tell the parser not to read external general or parameter
			// entities and not to load an external DTD. A factory that does not know one of them
			// throws here, and that becomes a DSException.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return factory.newSAXParser();
		}
		catch (ParserConfigurationException e) {
			throw error(e.getMessage(), e);
		}
		catch (SAXException e) {
			throw error(e.getMessage(), e);
		}
	}

	private static DSException error(String message, Exception cause) {
		// All read failures share this message prefix, and the original exception is kept as the
		// cause.
		DSException e = new DSException("XML data cannot be read: " + message);
		e.initCause(cause);
		return e;
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			}
			catch (IOException e) {
				// the data has been read; a failed close loses nothing
			}
		}
	}
}
