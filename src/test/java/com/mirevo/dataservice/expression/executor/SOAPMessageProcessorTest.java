/*
 * Runs SOAPMessageProcessor.getResult against an HTTP server in the same process and checks both
 * the request sent and the handling of the answer. Each test first stores the reply status and
 * body in status and answer. It then calls getResult and asserts on the returned text or the
 * DSException, and on the body and headers the handler recorded.
 */
package com.mirevo.dataservice.expression.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import jet.dataengine.api.DSException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpServer;

public class SOAPMessageProcessorTest {

	private HttpServer server;
	/**
	 * These are written by the handler on the server's thread and read by the test after getResult
	 * has returned.
	 */
	private String request;
	private String soapAction;
	private String authorization;
	/**
	 * Set these before calling getResult, because the handler reads them on every request, and a
	 * null answer would make getBytes throw inside the handler.
	 */
	private String answer;
	private int status;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, and uri() reads the chosen port back from the
		// bound address.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/ws", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			int n;
			while ((n = in.read(chunk)) != -1) {
				body.write(chunk, 0, n);
			}
			request = body.toString("UTF-8");
			soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
			authorization = exchange.getRequestHeaders().getFirst("Authorization");
			byte[] bytes = answer.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			// The declared length is the exact byte count of the UTF-8 body, not the character
			// count of the string.
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String uri() {
		return "http://localhost:" + server.getAddress().getPort() + "/ws";
	}

	private static Element part(String name, String text) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element e = doc.createElement(name);
		e.setTextContent(text);
		return e;
	}

	@Test
	public void rpcCallGoesToTheNextEndPointWhenOneIsDown() throws Exception {
		status = 200;
		answer = "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'><soapenv:Body>"
				+ "<getPriceResponse><price>12.5</price></getPriceResponse></soapenv:Body></soapenv:Envelope>";

		// The first address is unreachable, so a result that contains the price shows that
		// getResult moved on to the second address. The SOAPAction sent is the second entry of the
		// action array, the one that pairs with that address.
		String result = SOAPMessageProcessor.getResult(new QName("urn:shop", "getPrice"),
				new String[] { "http://localhost:1/down", uri() }, new Element[] { part("item", "pen") }, null,
				new String[] { "rpc", "rpc" }, "11", new String[] { "urn:a", "urn:getPrice" }, "ann", "secret");

		assertTrue(result, result.indexOf("<price>12.5</price>") >= 0);
		assertEquals("\"urn:getPrice\"", soapAction);
		// The expected value is the Basic header for the user and password given as the last two
		// arguments.
		assertEquals("Basic YW5uOnNlY3JldA==", authorization);
		assertTrue(request, request.indexOf("Envelope") >= 0 && request.indexOf("getPrice") >= 0
				&& request.indexOf("<item>pen</item>") >= 0);
	}

	@Test
	public void faultAnswerRaisesItsText() throws Exception {
		status = 500;
		answer = "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'><soapenv:Body><soapenv:Fault>"
				+ "<faultcode>soapenv:Server</faultcode><faultstring>no such item</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>";
		try {
			SOAPMessageProcessor.getResult(new QName("urn:shop", "getPrice"), new String[] { uri() },
					new Element[] { part("item", "x") }, null, null, "11", null, null, null);
			fail("a fault must raise DSException");
		} catch (DSException e) {
			// The detail message carries the faultstring of the 500 answer.
			String message = e.getDetailMsg();
			assertTrue(message, message.indexOf("no such item") >= 0);
		}
		// With no action array given, the SOAPAction header is still sent, as an empty quoted
		// string.
		assertEquals("\"\"", soapAction);
	}
}
