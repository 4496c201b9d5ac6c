package com.mirevo.webservice.policy.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.mirevo.webservice.policy.PolicyComponent;
import com.mirevo.webservice.policy.PolicyMap;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.xml.namespace.QName;

import jet.universe.JetUWebServiceConnection;

import org.junit.Test;

/**
 * A web-service connection reads a WSDL 1.1 document from a server and keeps the WS-Policy
 * attached to its binding, for the SOAP calls of the queries.
 */
public class WSDLPolicyReadTest {

	private static final String WSDL = "<?xml version='1.0'?>"
		+ "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'"
		+ " xmlns:wsp='http://www.w3.org/ns/ws-policy' xmlns:sp='http://docs.oasis-open.org/ws-sx/ws-securitypolicy/200702'"
		+ " xmlns:wsu='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd'"
		+ " xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:t' targetNamespace='urn:t'>"
		+ "<wsp:Policy wsu:Id='UT'><wsp:ExactlyOne><wsp:All><sp:UsernameToken/></wsp:All>"
		+ "<wsp:All><sp:X509Token/></wsp:All></wsp:ExactlyOne></wsp:Policy>"
		+ "<message name='In'><part name='id' type='xsd:string'/></message>"
		+ "<message name='Out'><part name='name' type='xsd:string'/></message>"
		+ "<portType name='People'><operation name='find'><input message='tns:In'/><output message='tns:Out'/></operation></portType>"
		+ "<binding name='PeopleSoap' type='tns:People'><wsp:PolicyReference URI='#UT'/>"
		+ "<soap:binding style='rpc' transport='http://schemas.xmlsoap.org/soap/http'/>"
		+ "<operation name='find'><soap:operation soapAction='find'/>"
		+ "<input><soap:body use='literal' namespace='urn:t'/></input><output><soap:body use='literal' namespace='urn:t'/></output></operation></binding>"
		+ "<service name='PeopleService'><port name='PeoplePort' binding='tns:PeopleSoap'>"
		+ "<soap:address location='http://localhost/people'/></port></service></definitions>";

	@Test
	public void bindingPolicyOfAServedWsdlIsKept() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/people", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] body = WSDL.getBytes("UTF-8");
				ex.getResponseHeaders().add("Content-Type", "text/xml");
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		try {
			String url = "http://localhost:" + server.getAddress().getPort() + "/people?wsdl";
			JetUWebServiceConnection conn = new JetUWebServiceConnection(url, 0, null, null, 10);
			assertEquals("11", conn.getWsdlVersion());
			assertNotNull(conn.getDefinition());
			PolicyMap map = conn.getJetUPolicyMap().getPolicyMap();
			QName svc = new QName("urn:t", "PeopleService");
			PolicyComponent policy = map.getEndpointEffectivePolicy(
					PolicyMap.createWsdlEndpointScopeKey(svc, new QName("urn:t", "PeoplePort")));
			assertNotNull(policy);
			// the two alternatives of the referenced policy
			assertEquals(2, ((PolicyComponent) policy.getSubComponents().iterator().next()).getSubComponents().size());
		} finally {
			server.stop(0);
		}
	}
}
