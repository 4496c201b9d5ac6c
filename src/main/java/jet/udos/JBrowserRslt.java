package jet.udos;

import jet.datastream.JRVisiableResult;

/**
 * Result object of the JBrowser UDO.
 */

public class JBrowserRslt extends JRVisiableResult {
    public JBrowserRslt() {
        super();
    }

    public Object clone() {
        // A fresh JBrowserRslt is handed to dup so the copy is built on this subclass.
        return dup(new JBrowserRslt());
    }
}
