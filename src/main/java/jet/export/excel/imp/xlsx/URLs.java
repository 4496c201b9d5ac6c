package jet.export.excel.imp.xlsx;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * This class manage the external URLs and internal URLs added
 * dynamically. It supports getting the current URLs' count, adding
 * a URL, and getting the relative ID of a special URL. These operations
 * are all common to the external and internal URLs, so this class do
 * not separate the external URLs and internal URLs.
 */

class URLs {
    /**
     * The constant to define the maximum of URLs can be hold.
     */
    private static final int MAX_URLS = 65530;
    /**
     * External link information will contain other information needed to
     * resolve the location of the external resource, such as an URI or
     * IRI to the content of the relationship.
     * This hastable will record the map from external relationship target
     * to the rId.
     */
    private Hashtable externalUrls = new Hashtable();
    /**
     * Internal link information will only specify the local name of the
     * location of the target object. This attribute must correspond to
     * an in-workbook target object name in the book's defined names
     * collection for the workbook.
     * This hastable will record the map from internal relationship target
     * to the rId.
     */
    private Hashtable internalUrls = new Hashtable();
    /**
     * The count to record all of the URLs have invoked the API by out API
     * user.
     */
    private int urlCount = 0;
    /**
     * The total URLs' count, it includes the internal URLs and external
     * URLs. This count will increase when invoking add method.
     */
    private int count = 0;

    /**
     * Get the total count of URLs currently.
     *
     * @return the count of URLs.
     */
    public int getCount() {
        return count;
    }

    /**
     * Add a new URL which may be the external URL or internal URL and
     * return the relation ID corresponding the URL. URLs within a worksheet
     * are numbered according to the order in which they are defined, starting
     * at 1. So the first URL in a sheet has ID l1 , the second has ID l2 , etc.
     * The "external" boolean variable is used to specify the URL
     * which will be added is the external URL or not.
     *
     * @param url      the added URL
     * @param external the boolean variable indicate the added url is the external
     *                 URL or not, the true mean the external and the false mean the internal.
     * @return the relation ID corresponding the URL.
     */
    public String add(String url, boolean external) {
        // The limit counts every call, including repeated URLs of either kind. Once 65530 calls
        // have been made, even a URL that was already added gets null, so callers must handle a
        // null ID.
        if (urlCount >= MAX_URLS) {
            if (JRLog.isTrace(6))
                JRLog.trace(6, "Xlsx API: The URLs' count exceeds the maximum limitation.");
            return null;
        }
        // The counter is raised before the duplicate check, which is why repeated URLs use up the
        // limit too.
        urlCount++;

        Hashtable urls = null;
        if (external)
            urls = externalUrls;
        else
            urls = internalUrls;

        // Each kind has its own table. The same string added as external and as internal gets two
        // different IDs, while re-adding it with the same kind reuses its ID.
        Integer id = (Integer) urls.get(url);
        if (id != null)
            return "l" + id;
        else {
            // One counter serves both tables, so IDs are unique across kinds. For example,
            // external A gives l1, internal B gives l2, and external A again gives l1.
            count++;
            urls.put(url, new Integer(count));

            return "l" + count;
        }
    }

    /**
     * For the table which contains the URLs, output them using the writer.
     *
     * @param urls the URLs' table which should be output
     * @throws XMLStreamException when writing operation is failed
     */

    private void write(Hashtable urls, boolean external, XMLStreamWriter writer)
            throws XMLStreamException {
        // Hashtable enumeration order is not insertion order, so relationships come out in no
        // fixed ID order. Each ID is read from the table and does not depend on its position.
        Enumeration enumed = urls.keys();
        while (enumed.hasMoreElements()) {
            String key = (String) enumed.nextElement();
            Integer id = (Integer) urls.get(key);

            writer.writeEmptyElement("Relationship");
            // Only external targets have their spaces escaped; internal targets are written
            // unchanged.
            writer.writeAttribute("Target", external ? escapeSpaces(key) : key);
            writer.writeAttribute("Type", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink");
            writer.writeAttribute("Id", "l" + id);
            if (external)
                writer.writeAttribute("TargetMode", "External");
        }
    }

    /**
     * Output external URLs and internal URLs in the worksheet using writer.
     *
     * @throws XMLStreamException when writing operation is failed
     */
    void write(XMLStreamWriter writer) throws XMLStreamException {
        // All external relationships are written before all internal ones.
        write(externalUrls, true, writer);
        write(internalUrls, false, writer);
    }

    /**
     * This method will replace the space stirng ' ' with %20 to
     * meet the need of xlsx format.
     *
     * @param url the url which will be replaced space string.
     * @return the replaced url.
     */
    private String escapeSpaces(String url) {
        // Only the space character is replaced. Every other character, including an existing '%',
        // is kept as it is, so "a b" becomes "a%20b".
        char[] data = url.toCharArray();
        StringBuffer sb = new StringBuffer(data.length);
        for (int i = 0; i < data.length; i++) {
            char ch = data[i];
            if (ch == ' ')
                sb.append("%20");
            else
                sb.append(ch);
        }
        return sb.toString();
    }
}
