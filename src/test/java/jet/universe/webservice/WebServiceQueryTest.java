/*
 * Runs a SOAP web-service data source end to end against an in-process HTTP server. The server
 * answers GET with the WSDL in the field wsdl, with its endpoint address filled in, and answers
 * POST with the envelope in answer, keeping the posted body and SOAPAction header. catalog() has
 * the catalog API read that WSDL, save and reload the catalog, bind the request element city to
 * parameter pCity, and add a table over the relation model named by model plus query qry on it.
 * rows() then runs qry through the data service with pCity set to Paris. A test that changes wsdl,
 * answer, model, user or password must do so before calling catalog(), and request and soapAction
 * are set only once rows() has made the call.
 */
package jet.universe.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirevo.api.datatypes.Types;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.resstore.defaultimpl.DefaultResourceStore;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.sql.ResultSet;
import java.util.Vector;

import javax.xml.namespace.QName;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.MultiUserDesigner;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.DataServiceConfig;
import jet.formula.ParamDesc;
import jet.dataservice.api.DataServiceFactory;
import jet.dataservice.api.JDataService;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUWSOperationConnection;
import jet.universe.JetUWebServiceConnection;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import jet.util.CatalogKeyCreater;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import toolkit.db.TableInfo;

/**
 * A web-service data source: the catalog reads the WSDL of a SOAP service, makes a table of the
 * response of its operation, and a query on that table calls the service and returns its rows.
 */
public class WebServiceQueryTest {

	/**
	 * WSDL 1.1 document/literal description with one operation: its input wraps a single city
	 * string, and its output repeats person elements that hold a name string and an int age;
	 * LOCATION is the placeholder the handler swaps for the live endpoint.
	 */
	private static final String WSDL = "<?xml version='1.0'?>"
		+ "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'"
		+ " xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:people' targetNamespace='urn:people'>"
		+ "<types><xsd:schema targetNamespace='urn:people' elementFormDefault='qualified'>"
		+ "<xsd:element name='findPeople'><xsd:complexType><xsd:sequence>"
		+ "<xsd:element name='city' type='xsd:string'/></xsd:sequence></xsd:complexType></xsd:element>"
		+ "<xsd:element name='findPeopleResponse'><xsd:complexType><xsd:sequence>"
		+ "<xsd:element name='person' type='tns:Person' maxOccurs='unbounded'/></xsd:sequence></xsd:complexType></xsd:element>"
		+ "<xsd:complexType name='Person'><xsd:sequence><xsd:element name='name' type='xsd:string'/>"
		+ "<xsd:element name='age' type='xsd:int'/></xsd:sequence></xsd:complexType>"
		+ "</xsd:schema></types>"
		+ "<message name='In'><part name='parameters' element='tns:findPeople'/></message>"
		+ "<message name='Out'><part name='parameters' element='tns:findPeopleResponse'/></message>"
		+ "<portType name='People'><operation name='findPeople'><input message='tns:In'/><output message='tns:Out'/></operation></portType>"
		+ "<binding name='PeopleSoap' type='tns:People'><soap:binding style='document' transport='http://schemas.xmlsoap.org/soap/http'/>"
		+ "<operation name='findPeople'><soap:operation soapAction='urn:findPeople'/>"
		+ "<input><soap:body use='literal'/></input><output><soap:body use='literal'/></output></operation></binding>"
		+ "<service name='PeopleService'><port name='PeoplePort' binding='tns:PeopleSoap'>"
		+ "<soap:address location='LOCATION'/></port></service></definitions>";

	/**
	 * The same service in WSDL 2.0 form with a SOAP 1.2 binding; its schema is cut out of WSDL
	 * from the opening types tag through the end of the closing one, 8 being the length of that
	 * closing tag.
	 */
	private static final String WSDL20 = "<?xml version='1.0'?>"
		+ "<description xmlns='http://www.w3.org/ns/wsdl' xmlns:wsoap='http://www.w3.org/ns/wsdl/soap'"
		+ " xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:people' targetNamespace='urn:people'>"
		+ WSDL.substring(WSDL.indexOf("<types>"), WSDL.indexOf("</types>") + 8)
		+ "<interface name='People'><operation name='findPeople' pattern='http://www.w3.org/ns/wsdl/in-out'>"
		+ "<input element='tns:findPeople'/><output element='tns:findPeopleResponse'/></operation></interface>"
		+ "<binding name='PeopleSoap' interface='tns:People' type='http://www.w3.org/ns/wsdl/soap' wsoap:version='1.2'"
		+ " wsoap:protocol='http://www.w3.org/2003/05/soap/bindings/HTTP/'>"
		+ "<operation ref='tns:findPeople' wsoap:action='urn:findPeople'/></binding>"
		+ "<service name='PeopleService' interface='tns:People'>"
		+ "<endpoint name='PeoplePort' binding='tns:PeopleSoap' address='LOCATION'/></service></description>";

	/**
	 * SOAP 1.1 response holding two person rows; the query result is compared against these rows
	 * in this order.
	 */
	private static final String ANSWER = "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'>"
		+ "<soapenv:Body><findPeopleResponse xmlns='urn:people'>"
		+ "<person><name>Ann</name><age>31</age></person><person><name>Bob</name><age>42</age></person>"
		+ "</findPeopleResponse></soapenv:Body></soapenv:Envelope>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Bound in startServer on a port the system picks, so url() can only be built once the server
	 * exists.
	 */
	private HttpServer server;
	/**
	 * Body of the last POST, decoded as UTF-8; it stays null until the service is called.
	 */
	private String request;
	/**
	 * SOAPAction header of the last POST, or null when the client sent none, since getFirst
	 * returns null for a missing header.
	 */
	private String soapAction;
	/**
	 * Envelope sent back for every POST; a test replaces it before the call to change the protocol
	 * or the rows.
	 */
	private String answer = ANSWER;
	/**
	 * WSDL served for every GET, read by the handler at request time, so reassigning it before
	 * catalog() is enough.
	 */
	private String wsdl = WSDL;
	/**
	 * Name of the relation model in the operation's transform schema that the table is built on;
	 * the rpc test switches it to person, the name of that test's response part.
	 */
	private String model = "findPeopleResponse_person";
	/**
	 * Passed to the connection through ConnectionInfo; both stay null unless a test sets them
	 * before catalog().
	 */
	private String user;
	private String password;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, and backlog 0 takes the system default, so no
		// fixed port is needed.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// One handler on /people serves both the WSDL fetch and the SOAP call and tells them apart
		// only by method, so any non-POST request gets the WSDL whatever its query string.
		server.createContext("/people", exchange -> {
			String body;
			if ("POST".equals(exchange.getRequestMethod())) {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				byte[] chunk = new byte[1024];
				int n;
				// Reads to the end of the stream in 1 KB chunks, so the whole envelope is kept
				// however the client splits it.
				while ((n = in.read(chunk)) != -1)
					b.write(chunk, 0, n);
				request = b.toString("UTF-8");
				soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
				body = answer;
			} else {
				// The address is filled in per request because the port is known only once the
				// server is bound; the client then posts to this same context.
				body = wsdl.replace("LOCATION", url());
			}
			byte[] bytes = body.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			// The fixed length must be sent before the body; closing the body stream then
			// completes the exchange.
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		// Stops at once without waiting for open exchanges, releasing the port after each test.
		server.stop(0);
	}

	private String url() {
		return "http://localhost:" + server.getAddress().getPort() + "/people";
	}

	/**
	 * A catalog with the web-service connection of the WSDL, made by the catalog API with the user
	 * and password and read back, the table of the person rows of its operation and the query qry
	 * of the names and ages.
	 */
	private JetUUniverse catalog() throws Exception {
		// A fresh catalog file ws.cat in this test's temporary folder, so every test starts with
		// no connections.
		CatalogAPI api = new MultiUserDesigner(tmp.getRoot().getPath(), "ws.cat").getMultiUserCatalogAPI();
		// The connection is made from the WSDL fetched by GET at url() plus ?wsdl; a null result
		// fails with the API's error text, as does a failed save below.
		assertNotNull(api.getError(), api.insertWSDLConnection("ds", "people", null, url() + "?wsdl", 0, new ConnectionInfo(user, password)));
		assertTrue(api.getError(), api.save());
		// Loaded back from the saved file without the cache, so the query runs on the catalog as
		// stored, user and password included, and the result is made the current universe before
		// its objects are used.
		JetUUniverse universe = JetUUniverse.LoadNoCache(new File(tmp.getRoot(), "ws.cat").getPath());
		JetUUniverse.setUniverse(universe);
		JetUWebServiceConnection conn = (JetUWebServiceConnection) universe.getDatabase("ds").getConnectionByResourceName("people");
		JetUWSOperationConnection[] ops = conn.getWSOperationConnections();
		// the request element city of the operation takes the value of the parameter pCity
		JetUWSElement city = ops[0].getWSElements()[0];
		// With document style the first request element is the wrapper whose first child is city;
		// with rpc style the city part itself comes first, so the child step is skipped.
		if (city.getElementChildren().length > 0)
			city = city.getElementChildren()[0];
		assertEquals("city", city.getLocalpart());
		// Rome is only the default; rows() gives Paris at run time, so finding Paris in the
		// request shows that the run-time value reaches the call.
		universe.getDatabase("ds").addParameter("pCity", "City", "", "String", "Rome");
		city.setValue("pCity", JetUWSElement.valueType_parameter);

		// the table of the person rows, with a column for each field of the relation model
		JRelationModel relation = ops[0].getTransformRelationSchema().getTransformRelationSchema()
				.getRelationModel(model);
		assertNotNull(relation);
		JDataField[] fields = relation.getDataFields();
		// One column per field in the model's order, each typed by mapping the field's data type
		// to an SQL type.
		Vector cols = new Vector();
		for (int i = 0; i < fields.length; i++)
			cols.addElement(new DbColDesc(fields[i].getName(), Types.typeToSQLType(fields[i].getDataType()), 0, 0, 1));
		TableInfo info = new TableInfo(null, null, model, 1);
		info.setColumns(cols);
		// The table view belongs to the operation connection, so querying it invokes that
		// operation.
		JetUTableView table = ops[0].addTableView(model, info, null);
		RptPsqlQuery psql = new RptPsqlQuery();
		psql.setUniverse(universe, "ds");
		psql.setShowMappingName(true);
		psql.addPsqlTable(RptPsqlTools.UTableToPsqlTable(table, true));
		// The mapping names name and age are the names rows() asks for and reads the result
		// columns by.
		psql.addUFieldByName("name").setMappingName("name");
		psql.addUFieldByName("age").setMappingName("age");
		// Registered under qry, the name that rows() runs.
		universe.getDatabase("ds").addQuery("qry", psql);
		return universe;
	}

	/**
	 * Runs qry through the data service as the engine does; the rows as "name age;".
	 */
	private String rows(JetUUniverse universe) throws Exception {
		// A data service over the same temporary folder and the universe's info bus, built anew on
		// each call.
		JDataService service = DataServiceFactory.createDataSerivce(new DataServiceConfig(null, tmp.getRoot().getPath(),
				universe.getInfoBusManager(), new DefaultResourceStore(tmp.getRoot())));
		// Registering under a key made from the catalog's full file name yields the key the query
		// factory needs.
		CatalogKey key = service.registCatalog(CatalogKeyCreater.createCatalogKey(universe.getFullFileName()), universe);
		JDataSourceQuery query = service.getQueryFactory().createDataSourceQuery(key);
		query.setCatalog(universe);
		query.setDataSourceName("ds");
		query.setBVQueryName("qry", 2);
		RawDataQueryOption option = new RawDataQueryOption();
		option.setSingleThread(true);
		query.setOption(option);
		query.setMappingNames(new String[] { "name", "age" });
		query.setBatchRun(true);
		SpecialFields sf = new SpecialFields();
		sf.setModifiedDate(new DbDate(new java.sql.Date(0)));
		sf.setModifiedTime(new DbTime(new java.sql.Time(0)));
		query.setSpecialFields(sf);
		// The catalog's own pCity description receives Paris, parsed in the US locale, and is
		// passed as the only parameter value, overriding the default Rome.
		ParamDesc city = universe.getDatabase("ds").getParameterByResourceName("pCity").getParamDesc();
		city.setValue("Paris", java.util.Locale.US);
		ParameterValueList values = new ParameterValueList();
		values.addParameterValue(city);
		query.setParameterValues(values);
		service.sendQuery(query);
		// The result is fetched by the query's id; each row appends name, a blank, age and a
		// semicolon, so no rows give the empty string.
		ResultSet rs = service.getDataResult(query.getQueryId());
		String rows = "";
		while (rs.next())
			rows += rs.getString("name") + " " + rs.getInt("age") + ";";
		return rows;
	}

	@Test
	public void queryOnTheResponseTableCallsTheServiceAndReturnsItsRows() throws Exception {
		// Both response rows come back in response order, so the table reads every repeated person
		// element.
		assertEquals("Ann 31;Bob 42;", rows(catalog()));
		assertTrue(request, request.indexOf("<city>Paris</city>") >= 0);
		// For SOAP 1.1 the binding's soapAction arrives as a quoted header value.
		assertEquals("\"urn:findPeople\"", soapAction);
	}

	@Test
	public void noOperationConnectionForAnOperationTheWsdlLacks() throws Exception {
		// Looked up by service, port type and operation names; findPlaces is not in the WSDL, so
		// no connection is made for it.
		JetUWebServiceConnection conn = (JetUWebServiceConnection) catalog().getDatabase("ds").getConnectionByResourceName("people");
		assertNotNull(conn.createOperationConnection(new QName("urn:people", "PeopleService"),
				new QName("urn:people", "People"), new QName("urn:people", "findPeople")));
		assertNull(conn.createOperationConnection(new QName("urn:people", "PeopleService"),
				new QName("urn:people", "People"), new QName("urn:people", "findPlaces")));
	}

	@Test
	public void wsdl20ServiceIsCalledWithSoap12() throws Exception {
		// The WSDL 2.0 document and a SOAP 1.2 envelope replace the defaults before catalog()
		// reads them, and the request must then use the SOAP 1.2 envelope namespace as well.
		wsdl = WSDL20;
		answer = ANSWER.replace("http://schemas.xmlsoap.org/soap/envelope/", "http://www.w3.org/2003/05/soap-envelope");
		assertEquals("Ann 31;Bob 42;", rows(catalog()));
		assertTrue(request, request.indexOf("<city>Paris</city>") >= 0 && request.indexOf("2003/05/soap-envelope") > 0);
	}

	@Test
	public void savedCatalogWithAUsernameTokenPolicyLoadsBackAndRunsTheQuery() throws Exception {
		// Adds the policy namespaces to the root, a policy asking for a UsernameToken as
		// supporting token before the types, and a reference to that policy at the start of the
		// binding.
		wsdl = WSDL.replace("<definitions ", "<definitions xmlns:wsp='http://www.w3.org/ns/ws-policy'"
				+ " xmlns:sp='http://docs.oasis-open.org/ws-sx/ws-securitypolicy/200702'"
				+ " xmlns:wsu='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd' ")
				.replace("<types>", "<wsp:Policy wsu:Id='UT'><sp:SupportingTokens><wsp:Policy><sp:UsernameToken/>"
						+ "</wsp:Policy></sp:SupportingTokens></wsp:Policy><types>")
				.replace("<soap:binding ", "<wsp:PolicyReference URI='#UT'/><soap:binding ");
		// Set before catalog() so the API stores them with the connection and they survive saving
		// and reloading.
		user = "ann";
		password = "secret";
		assertEquals("Ann 31;Bob 42;", rows(catalog()));
		// the policy of the binding puts the user of the connection into the request
		assertTrue(request, request.indexOf("<city>Paris</city>") >= 0 && request.indexOf("UsernameToken") > 0
				&& request.indexOf(">ann</") > 0);
	}

	@Test
	public void rpcOperationReadsItsPart() throws Exception {
		// Turns the service into rpc/literal: parts are typed instead of element-based, the body
		// namespace is given on soap:body, and local elements are left unqualified.
		wsdl = WSDL.replace("elementFormDefault='qualified'", "")
				.replace("<part name='parameters' element='tns:findPeople'/>", "<part name='city' type='xsd:string'/>")
				.replace("<part name='parameters' element='tns:findPeopleResponse'/>", "<part name='person' type='tns:Person'/>")
				.replace("style='document'", "style='rpc'").replace("use='literal'/>", "use='literal' namespace='urn:people'/>");
		// The response keeps only the first person and prefixes its wrapper element with the
		// service namespace, while the person element itself stays unqualified.
		answer = ANSWER.replace("<findPeopleResponse xmlns='urn:people'><person>", "<p:findPeopleResponse xmlns:p='urn:people'><person>")
				.replace("</person><person><name>Bob</name><age>42</age></person></findPeopleResponse>", "</person></p:findPeopleResponse>");
		// The relation model now takes its name from the output part.
		model = "person";
		// One person in the answer gives one row out.
		assertEquals("Ann 31;", rows(catalog()));
		// In rpc style city is sent inside an operation element in the body namespace.
		assertTrue(request, request.indexOf("<op:findPeople xmlns:op=\"urn:people\"><city") > 0);
	}
}
