/*
 * Tests ScriptFileSubmitView against an HTTP server started in this process on a free localhost
 * port. The server records each request's raw path and query, refuses the permission check for
 * Denied.cls with 403, and answers every other command with a task id built from the request
 * count. Each test writes a script of task blocks to a temporary file and constructs the view,
 * which sends the requests. It then checks the view's output message and the recorded requests.
 * The server is started before each test and stopped after it, so every test sees only its own
 * requests.
 */
package jet.client.api.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import jet.cs.CSUtil;

/** Submitting a script file of scheduled tasks to a report server on this machine. */
public class ScriptFileSubmitViewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private final List<String> requests = new ArrayList<String>();
    private String url;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the url built below reads the chosen port
        // back.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            // The list is filled by the server's handler and read by the test method, so additions
            // take its lock.
            synchronized (requests) {
                requests.add(exchange.getRequestURI().getRawPath() + "?" + query);
            }
            Properties q = CSUtil.parseQuery(query);
            byte[] body = new byte[0];
            int status = 200;
            // A permission check gets no body, and its status decides whether the task goes on.
            // Any other request gets "jrs.task_id=T" plus the number of requests so far. For
            // example, Orders.cls's check is request 1 and its submit is request 2, so the submit
            // is answered with T2.
            if ("jrs.has_permission".equals(q.getProperty("jrs.cmd")))
                status = "Denied.cls".equals(q.getProperty("jrs.report")) ? 403 : 200;
            else
                body = ("jrs.task_id=T" + requests.size()).getBytes("UTF-8");
            // A length of -1 tells HttpServer that no body follows, which is what the permission
            // checks need.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort() + "/jrserver";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private File script(String text) throws Exception {
        File f = tmp.newFile("tasks.txt");
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("ISO-8859-1"));
        }
        return f;
    }

    /**
     * Each block carries its own task_id of 99 and uid "other", so the test can see that the view
     * drops the first and puts its own user in place of the second.
     */
    private static String task(String taskClass, String report) {
        return "<task>\njrs.task_class=" + taskClass + "&jrs.catalog=/Sales/sales.cat&jrs.report=" + report
                + "&jrs.launch_type=0&jrs.task_id=99&jrs.uid=other\n</task>\n";
    }

    @Test
    public void submitsPermittedTasksAndReportsEachOne() throws Exception {
        File f = script(task("jet.server.schedule.jrtasks.PublishRptTask", "Orders.cls")
                + task("jet.server.schedule.jrtasks.PublishRptTask", "Denied.cls")
                + task("jet.server.schedule.jrtasks.UnknownTask", "Orders.cls"));

        String out = new ScriptFileSubmitView(f, "admin", url).getOutMessage();

        // T2 is the answer to the second request, the submit of the first task, whose check was
        // request 1.
        assertTrue(out, out.contains("Task[1] Task ID:T2\nTask[1] in " + f + " has been loaded successful."));
        assertTrue(out, out.contains("Task[2] in " + f + "\n"));
        assertFalse(out, out.contains("Task[2] Task ID"));
        assertTrue(out, out.contains("Task[3] "));
        // the unknown task class is not sent: two permission checks and one submit
        assertEquals(requests.toString(), 3, requests.size());
        // Index 0 is the permission check for Orders.cls, so index 1 is its submit.
        String submit = requests.get(1);
        assertTrue(submit, submit.startsWith("/jrserver/Sales/sales.cat/Orders.cls?"));
        // The query is parsed with its leading '?', as CSUtil.parseQuery is called in the
        // handler's counterpart tests.
        Properties sent = CSUtil.parseQuery(submit.substring(submit.indexOf('?')));
        assertEquals("jrs.submit_task", sent.getProperty("jrs.cmd"));
        assertEquals("jet.server.schedule.jrtasks.PublishRptTask", sent.getProperty("jrs.task_class"));
        assertEquals("admin", sent.getProperty("jrs.uid"));
        // The task_id written in the script is not forwarded with the submit.
        assertEquals(null, sent.getProperty("jrs.task_id"));
    }

    @Test
    public void unmatchedTagStopsEverySubmission() throws Exception {
        File f = script(task("jet.server.schedule.jrtasks.PublishRptTask", "Orders.cls") + "<mail>\nno end\n");

        // The constructor alone reads and submits the script, and the <mail> tag without an end
        // means no request at all is made.
        new ScriptFileSubmitView(f, "admin", url);

        assertEquals(0, requests.size());
    }
}
