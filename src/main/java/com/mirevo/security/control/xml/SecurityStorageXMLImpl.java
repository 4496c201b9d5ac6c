/*
 * Writes an AuthContent to an XML file and reads it back. save builds a DOM holding one
 * loader-property element per property and one resource element per permission key, with a table
 * element for each slot of that key's Hashtable array, and writes the DOM with XMLWriter. load
 * parses the file and rebuilds the same Hashtable-of-arrays shape into a new AuthContentImpl.
 * Neither method keeps state between calls, and both ignore the key argument. The two methods must
 * agree on the element and attribute names below, which is why those names are shared constants.
 */
package com.mirevo.security.control.xml;

import com.mirevo.security.api.AuthContent;
import com.mirevo.security.api.SecurityStorage;
import com.mirevo.security.control.AuthContentImpl;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps an <code>AuthContent</code> in an XML file: the loader type, the loader properties, and
 * for each resource key its permission tables (see AclToolkit for their order), each entry naming
 * a principal and its permissions.
 * <p/>
 * The callers pass the key first and the file path second; the key is not kept in the file.
 */
public class SecurityStorageXMLImpl implements SecurityStorage {
    /**
     * load matches tags and attributes by exact name, so renaming any of these makes files written
     * earlier unreadable.
     */
    public static final String AUTH = "jreport-auth";
    public static final String LOAD_TYPE = "load-type";
    public static final String PROPERTY = "loader-property";
    public static final String RESOURCE = "resource";
    public static final String TABLE = "table";
    public static final String ENTRY = "entry";
    public static final String PERMISSION = "permission";
    public static final String ATTRIBUTE_NAME = "name";
    public static final String ATTRIBUTE_VALUE = "value";
    public static final String ATTRIBUTE_INDEX = "index";

    public SecurityStorageXMLImpl() {
    }

    /**
     * Returns true when the whole file was written. On any exception it prints the stack trace and
     * returns false instead of rethrowing.
     */
    public boolean save(String key, String authFilePath, AuthContent authContent) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement(AUTH);
            // Stored as decimal text, which load reads back with Integer.parseInt.
            root.setAttribute(LOAD_TYPE, String.valueOf(authContent.getLoaderType()));
            doc.appendChild(root);
            Properties props = authContent.getLoaderProperties();
            if (props != null) {
                // propertyNames also yields names that exist only in the defaults of props. Those
                // are written as plain properties and come back without defaults.
                Enumeration names = props.propertyNames();
                while (names.hasMoreElements()) {
                    String name = (String) names.nextElement();
                    Element prop = doc.createElement(PROPERTY);
                    prop.setAttribute(ATTRIBUTE_NAME, name);
                    prop.setAttribute(ATTRIBUTE_VALUE, props.getProperty(name));
                    root.appendChild(prop);
                }
            }
            // Must not be null, since its keys are enumerated without a check.
            Hashtable permissions = authContent.getPermissions();
            Enumeration keys = permissions.keys();
            while (keys.hasMoreElements()) {
                String resourceKey = (String) keys.nextElement();
                Hashtable[] tables = (Hashtable[]) permissions.get(resourceKey);
                Element resource = doc.createElement(RESOURCE);
                resource.setAttribute(ATTRIBUTE_NAME, resourceKey);
                root.appendChild(resource);
                for (int i = 0; i < tables.length; i++) {
                    Element table = doc.createElement(TABLE);
                    // Every slot gets a table element with its index, even a null slot, so load
                    // can rebuild an array of the same length. For example, tables {alice=[read]},
                    // null and {} give table elements 0, 1 and 2, and load returns {alice=[read]},
                    // {} and {}.
                    table.setAttribute(ATTRIBUTE_INDEX, String.valueOf(i));
                    resource.appendChild(table);
                    if (tables[i] == null) {
                        continue;
                    }
                    Enumeration principals = tables[i].keys();
                    while (principals.hasMoreElements()) {
                        String principal = (String) principals.nextElement();
                        Element entry = doc.createElement(ENTRY);
                        entry.setAttribute(ATTRIBUTE_NAME, principal);
                        table.appendChild(entry);
                        // Each value is a Vector of permission names, and its order becomes the
                        // order of the permission elements.
                        Vector perms = (Vector) tables[i].get(principal);
                        for (int j = 0; j < perms.size(); j++) {
                            Element perm = doc.createElement(PERMISSION);
                            perm.setAttribute(ATTRIBUTE_NAME, (String) perms.elementAt(j));
                            entry.appendChild(perm);
                        }
                    }
                }
            }
            OutputStream out = new FileOutputStream(authFilePath);
            try {
                XMLWriter writer = new XMLWriter();
                writer.setOutput(out);
                writer.writeNode(doc);
            } finally {
                // Closing in finally releases the file even when writing fails; the outer catch
                // then returns false.
                out.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Throws IllegalStateException when the file cannot be opened or parsed. Throws
     * NumberFormatException when load-type is missing or not an integer.
     */
    public AuthContent load(String key, String authFilePath) {
        Document doc;
        try {
            InputStream in = new FileInputStream(authFilePath);
            try {
                doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Can not read the authorization file " + authFilePath, e);
        }
        Element root = doc.getDocumentElement();
        // An absent attribute comes back from getAttribute as "", which parseInt rejects.
        int loaderType = Integer.parseInt(root.getAttribute(LOAD_TYPE));
        Properties props = new Properties();
        Hashtable permissions = new Hashtable();
        // Only direct children of the root are examined, and text nodes and unknown elements are
        // skipped, so properties and resources may come in any order.
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (!(node instanceof Element)) {
                continue;
            }
            Element element = (Element) node;
            if (PROPERTY.equals(element.getTagName())) {
                props.setProperty(element.getAttribute(ATTRIBUTE_NAME), element.getAttribute(ATTRIBUTE_VALUE));
            } else if (RESOURCE.equals(element.getTagName())) {
                // getElementsByTagName searches all descendants in document order, not just the
                // direct children.
                NodeList tableNodes = element.getElementsByTagName(TABLE);
                // The array length is the number of table elements, and any index that never
                // appears leaves its slot null.
                Hashtable[] tables = new Hashtable[tableNodes.getLength()];
                for (int i = 0; i < tableNodes.getLength(); i++) {
                    Element table = (Element) tableNodes.item(i);
                    Hashtable entries = new Hashtable();
                    NodeList entryNodes = table.getElementsByTagName(ENTRY);
                    for (int j = 0; j < entryNodes.getLength(); j++) {
                        Element entry = (Element) entryNodes.item(j);
                        Vector perms = new Vector();
                        NodeList permNodes = entry.getElementsByTagName(PERMISSION);
                        for (int k = 0; k < permNodes.getLength(); k++) {
                            perms.addElement(((Element) permNodes.item(k)).getAttribute(ATTRIBUTE_NAME));
                        }
                        // A principal listed twice in one table keeps the permissions of its last
                        // entry.
                        entries.put(entry.getAttribute(ATTRIBUTE_NAME), perms);
                    }
                    // The slot comes from the index attribute rather than from the element's
                    // position, so table elements may appear in any order.
                    tables[Integer.parseInt(table.getAttribute(ATTRIBUTE_INDEX))] = entries;
                }
                // A resource name that repeats in the file keeps the tables of its last
                // occurrence.
                permissions.put(element.getAttribute(ATTRIBUTE_NAME), tables);
            }
        }
        return new AuthContentImpl(permissions, loaderType, props);
    }
}
