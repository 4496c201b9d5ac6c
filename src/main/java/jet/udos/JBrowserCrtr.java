/*
 * Builds a JBrowserRslt bound to the given template; the record is not read, so each result starts
 * from the template alone.
 */
package jet.udos;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.udo.JRObjectResultCreator;

/**
 * Creates the JBrowser result object for a template.
 */
public class JBrowserCrtr implements JRObjectResultCreator {

    public JBrowserCrtr() {
    }

    public JRObjectResult createJRObjectResult(JRObjectTemplate peer,
            Record theRecord) {
        JRObjectResult result = new JBrowserRslt();
        result.setTemplate(peer);
        return result;
    }
}
