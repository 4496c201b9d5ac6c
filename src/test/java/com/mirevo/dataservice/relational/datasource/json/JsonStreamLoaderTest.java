package com.mirevo.dataservice.relational.datasource.json;

import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import jet.dataengine.api.DSException;

import org.junit.Test;

public class JsonStreamLoaderTest {

	@Test
	public void credentialsAreNotSentToTheServerARedirectLeadsTo() throws Exception {
		final String[] authorization = new String[1];
		HttpServer other = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		other.createContext("/", ex -> {
			authorization[0] = ex.getRequestHeaders().getFirst("Authorization");
			ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"other\"");
			ex.sendResponseHeaders(401, -1);
			ex.close();
		});
		other.start();
		final String location = "http://localhost:" + other.getAddress().getPort() + "/data";
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			ex.getResponseHeaders().add("Location", location);
			ex.sendResponseHeaders(302, -1);
			ex.close();
		});
		server.start();
		try {
			JsonStreamLoader.load("http://localhost:" + server.getAddress().getPort() + "/a.json", "user", "secret", "application/json").close();
		} catch (DSException e) {
			// the other server refuses the request without credentials
		} finally {
			server.stop(0);
			other.stop(0);
		}
		assertNull(authorization[0]);
	}
}
