package jet.client.api;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.util.Properties;

import jet.cs.CSUtil;

/**
 * The client API's requests for scheduled tasks. Connection, login and authorization are those
 * of BaseJRClient. The report server is not part of this tree: the command names of these two
 * requests (jrs.has_permission, jrs.submit_task) are this client's own.
 */
public class JRClient extends BaseJRClient {

    /**
     * Makes the <b>jrs.cmd=jrs.has_permission</b> request for a report of a catalog.
     * 
     * @param serverURL server URL, to which catalog and report are added as given
     * @return true when the server grants the request (HTTP_OK), false for any other status
     */
    public static boolean hasPermissionOk(Frame frame, String serverURL, String catalog, String report)
            throws MalformedURLException, IOException {
        URLConnection urlc = sendQuery(frame, serverURL,
                "?jrs.cmd=jrs.has_permission&jrs.catalog=" + catalog + "&jrs.report=" + report);
        try {
            return APIUtil.getResponseCode(urlc) == HttpURLConnection.HTTP_OK;
        } finally {
            close(urlc);
        }
    }

    /**
     * Makes the <b>jrs.cmd=jrs.submit_task</b> request that schedules a task of the report.
     * 
     * @param reportURL URL of the report on the server
     * @param props the task's properties, sent as the query
     * @return the jrs.task_id of the server's answer, null when it gives none
     * @throws JRResponseException the server ended the request by error
     */
    public static String submitTask(Frame frame, String reportURL, Properties props)
            throws MalformedURLException, IOException, JRResponseException {
        URLConnection urlc = sendQuery(frame, reportURL,
                "?jrs.cmd=jrs.submit_task&" + CSUtil.makeNoHeadQuery(props));
        try {
            APIUtil.checkResponseOK(urlc);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = urlc.getInputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) > 0)
                buf.write(b, 0, n);
            return CSUtil.parseQuery(buf.toString("UTF-8").trim()).getProperty("jrs.task_id");
        } finally {
            close(urlc);
        }
    }
}
