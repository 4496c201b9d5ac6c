/*
 * Reads a principals XML document with SAX into users, roles and groups, then links each of them
 * to its parents. Parsing runs through a small state machine: each SAX callback goes to the
 * current State, which returns the next one. The user, group and role states create principals by
 * name and record the names of the parents listed inside them in per-kind tables. Only after the
 * whole document has been read does ReaderFile turn those names into links, so a parent may appear
 * later in the file than its child.
 */
package com.mirevo.security.control.xml;

import com.mirevo.security.control.JRGroup;
import com.mirevo.security.control.JRPrincipal;
import com.mirevo.security.control.JRRole;
import com.mirevo.security.control.JRUser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class InputPrincipalsXMLReader extends DefaultHandler {
    /**
     * Filled only at the end of ReaderFile or ReaderInputStream, from the by-name tables, so their
     * order follows Hashtable enumeration rather than document order.
     */
    public Vector users = new Vector();
    public Vector roles = new Vector();
    public Vector groups = new Vector();
    /**
     * ReaderFile compares this with loadType, which the root element's load-type attribute sets
     * during parsing; on a mismatch the parsed principals are discarded unless the import is
     * forced.
     */
    private int expectedLoadType;
    private int loadType;
    protected final State rootTag = new RootTag();
    protected final StateImpl userTag = new StateImpl("user");
    protected final StateImpl roleTag = new StateImpl("role");
    protected final StateImpl groupTag = new StateImpl("group");
    protected State state = this.rootTag;
    /**
     * Keyed by principal name; the first element seen with a given name is kept and later ones
     * with that name are dropped.
     */
    private Hashtable usersByName = new Hashtable();
    private Hashtable rolesByName = new Hashtable();
    private Hashtable groupsByName = new Hashtable();
    /**
     * Each maps a child's name to a Vector of parent names in document order; they are filled
     * while parsing and resolved by linkParents afterwards. A repeated child name appends its
     * parents to the same Vector, so the principal that was kept receives them all.
     */
    private Hashtable userParentGroups = new Hashtable();
    private Hashtable userParentRoles = new Hashtable();
    private Hashtable groupParentGroups = new Hashtable();
    private Hashtable groupParentRoles = new Hashtable();
    private Hashtable roleParentRoles = new Hashtable();

    /**
     * Forces the import, so principals are returned whatever load-type the file declares; 4 is
     * also the value a missing or non-numeric load-type falls back to. The array holds users,
     * roles and groups in that order.
     */
    public static Vector[] importFromFile(String fileName) throws IOException, SAXException, ParserConfigurationException {
        InputPrincipalsXMLReader importer = new InputPrincipalsXMLReader(4);
        importer.ReaderFile(fileName, true);
        return new Vector[]{importer.users, importer.roles, importer.groups};
    }

    /**
     * Points the user and group states at the tables that ReaderFile later links; the role state
     * shares the role table and gets a separate parent-group table.
     */
    public InputPrincipalsXMLReader(int expectLoadType) {
        this.expectedLoadType = expectLoadType;
        this.userTag.parentGroups = this.userParentGroups;
        this.userTag.parentRoles = this.userParentRoles;
        this.groupTag.parentGroups = this.groupParentGroups;
        this.groupTag.parentRoles = this.groupParentRoles;
        this.roleTag.parentRoles = this.roleParentRoles;
        this.roleTag.parentGroups = new Hashtable();
    }

    /**
     * Passes forceImport false, so a file whose load-type differs from the expected one yields
     * only the default everyone role.
     */
    public void ReaderFile(String fileName) throws IOException, SAXException, ParserConfigurationException {
        this.ReaderFile(fileName, false);
    }

    // Parser that does not resolve external entities or DTDs
    private static SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        saxParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return saxParserFactory.newSAXParser();
    }

    // Adds to each principal the parents whose names were collected for it
    private void linkParents(Hashtable principalHitTable, Hashtable principalByName, Hashtable parentsByName) {
        Enumeration keys = principalHitTable.keys();
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            Vector parentNames = (Vector)principalHitTable.get(key);
            JRPrincipal principal = (JRPrincipal)principalByName.get(key);
            Enumeration elements = parentNames.elements();
            while (elements.hasMoreElements()) {
                String parentName;
                principal.addParent((JRPrincipal)parentsByName.get(parentName = (String)elements.nextElement()));
            }
        }
    }

    public void ReaderFile(String fileName, boolean forceImport) throws IOException, SAXException, ParserConfigurationException {
        // A null name or a missing file is not an error; the result is just the default everyone
        // role.
        if (fileName == null) {
            this.roles.add(new JRRole("everyone", ""));
            return;
        }
        SAXParser saxParser = newSAXParser();
        File file = new File(fileName);
        if (!file.exists()) {
            this.roles.add(new JRRole("everyone", ""));
            return;
        }
        saxParser.parse(new File(fileName), this);
        // With a mismatched load-type and no force, everything parsed is dropped and only the
        // everyone role is left.
        if (!forceImport && this.expectedLoadType != this.loadType) {
            this.users = new Vector();
            this.roles = new Vector();
            this.roles.add(new JRRole("everyone", ""));
            this.groups = new Vector();
            this.usersByName = new Hashtable();
            this.rolesByName = new Hashtable();
            this.groupsByName = new Hashtable();
            return;
        }
        // Linking waits until the whole document is parsed, so a parent declared after its child
        // is still found. Users and groups take both group and role parents, while roles take only
        // role parents.
        this.linkParents(this.userParentGroups, this.usersByName, this.groupsByName);
        this.linkParents(this.userParentRoles, this.usersByName, this.rolesByName);
        this.linkParents(this.groupParentGroups, this.groupsByName, this.groupsByName);
        this.linkParents(this.groupParentRoles, this.groupsByName, this.rolesByName);
        this.linkParents(this.roleParentRoles, this.rolesByName, this.rolesByName);
        Enumeration enums = this.usersByName.elements();
        while (enums.hasMoreElements()) {
            this.users.add(enums.nextElement());
        }
        enums = this.rolesByName.elements();
        while (enums.hasMoreElements()) {
            this.roles.add(enums.nextElement());
        }
        // Makes sure an everyone role exists; one read from the file is kept instead of a second
        // being added.
        if (!this.rolesByName.containsKey("everyone")) {
            this.roles.add(new JRRole("everyone", ""));
        }
        enums = this.groupsByName.elements();
        while (enums.hasMoreElements()) {
            this.groups.add(enums.nextElement());
        }
    }

    /**
     * Parses a stream and collects the principals, but unlike ReaderFile it does not compare load
     * types, link parents or add the everyone role.
     */
    public void ReaderInputStream(InputStream inputStream) throws IOException, SAXException, ParserConfigurationException {
        SAXParser saxParser = newSAXParser();
        saxParser.parse(inputStream, this);
        Enumeration enums = this.usersByName.elements();
        while (enums.hasMoreElements()) {
            this.users.add(enums.nextElement());
        }
        enums = this.rolesByName.elements();
        while (enums.hasMoreElements()) {
            this.roles.add(enums.nextElement());
        }
        enums = this.groupsByName.elements();
        while (enums.hasMoreElements()) {
            this.groups.add(enums.nextElement());
        }
    }

    public Vector[] getPrincipals() {
        return new Vector[]{this.users, this.roles, this.groups};
    }

    /**
     * Each SAX callback goes to the current state and stores the state it returns, which is how
     * the reader tracks where it is in the document.
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        State s = this.state.startElement(qName, attributes);
        this.state = s;
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        State s = this.state.endElement(qName);
        this.state = s;
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        State s = this.state.characters(ch, start, length);
        this.state = s;
    }

    /**
     * Returns defaultValue for null, empty or non-numeric text, after trimming surrounding
     * whitespace; for example " 3 " gives 3 and "x" gives the default.
     */
    public static int parseInt(String value, int defaultValue) {
        int intValue = defaultValue;
        if (value != null && value.length() > 0) {
            try {
                intValue = Integer.parseInt(value.trim(), 10);
            }
            catch (Exception e) {
                intValue = defaultValue;
            }
        }
        return intValue;
    }

    /**
     * State for the root element: it reads load-type from jreport-principals and hands every other
     * start tag to the shared StateImpl handling.
     */
    class RootTag
            extends StateImpl
            implements State {
        public RootTag() {
            this.principalType = "jreport-principals";
        }

        public State startElement(String qName, Attributes attributes) throws SAXException {
            if (qName.equals("jreport-principals")) {
                // getValue returns null when the attribute is absent, and Integer.parseInt then
                // throws NumberFormatException, so a missing load-type also falls back to 4.
                String loadTypeS = attributes.getValue("load-type");
                try {
                    InputPrincipalsXMLReader.this.loadType = Integer.parseInt(loadTypeS);
                }
                catch (NumberFormatException e) {
                    e.printStackTrace();
                    InputPrincipalsXMLReader.this.loadType = 4;
                }
                return this;
            }
            return super.startElement(qName, attributes);
        }

        public State endElement(String qName) throws SAXException {
            // The root state accepts only its own closing tag; any other end tag here is reported
            // as an error.
            if (qName.equalsIgnoreCase(this.principalType)) {
                return this;
            }
            throw new SAXException("Exception at end tag " + this.principalType);
        }
    }

    /**
     * Shared start and end handling for user, group and role elements. Any principal start tag
     * switches to that kind's state whatever the current state is, and parent tags are recorded
     * against the principal name held by the current state.
     */
    class StateImpl
            implements State {
        String principalType;
        String principalName;
        Hashtable parentGroups;
        Hashtable parentRoles;

        public StateImpl() {
            this.principalType = "";
            this.principalName = null;
            this.parentGroups = null;
            this.parentRoles = null;
        }

        public StateImpl(String type) {
            this.principalType = "";
            this.principalName = null;
            this.parentGroups = null;
            this.parentRoles = null;
            this.principalType = type;
        }

        public State startElement(String qName, Attributes attributes) throws SAXException {
            if (qName.equals("user")) {
                String name = attributes.getValue("username");
                // The name is stored on the state before the duplicate check, so parent tags
                // inside a repeated user still attach to the first user with that name.
                InputPrincipalsXMLReader.this.userTag.principalName = name;
                String description = attributes.getValue("description");
                String email = attributes.getValue("email");
                String sourceType = attributes.getValue("sourcetype");
                JRUser currentUser = new JRUser(name, description);
                currentUser.setEmail(email);
                // A missing or non-numeric sourcetype becomes 0.
                currentUser.setSourceType(InputPrincipalsXMLReader.parseInt(sourceType, 0));
                if (!InputPrincipalsXMLReader.this.usersByName.containsKey(name)) {
                    InputPrincipalsXMLReader.this.usersByName.put(name, currentUser);
                }
                return InputPrincipalsXMLReader.this.userTag;
            }
            if (qName.equals("group")) {
                String name = attributes.getValue("groupname");
                InputPrincipalsXMLReader.this.groupTag.principalName = name;
                String description = attributes.getValue("description");
                String sourceType = attributes.getValue("sourcetype");
                JRGroup currentGroup = new JRGroup(name, description);
                currentGroup.setSourceType(InputPrincipalsXMLReader.parseInt(sourceType, 0));
                if (!InputPrincipalsXMLReader.this.groupsByName.containsKey(name)) {
                    InputPrincipalsXMLReader.this.groupsByName.put(name, currentGroup);
                }
                return InputPrincipalsXMLReader.this.groupTag;
            }
            if (qName.equals("role")) {
                String name = attributes.getValue("rolename");
                InputPrincipalsXMLReader.this.roleTag.principalName = name;
                String description = attributes.getValue("description");
                String sourceType = attributes.getValue("sourcetype");
                JRRole currentRole = new JRRole(name, description);
                currentRole.setSourceType(InputPrincipalsXMLReader.parseInt(sourceType, 0));
                if (!InputPrincipalsXMLReader.this.rolesByName.containsKey(name)) {
                    InputPrincipalsXMLReader.this.rolesByName.put(name, currentRole);
                }
                return InputPrincipalsXMLReader.this.roleTag;
            }
            if (qName.equals("parent-group")) {
                String name = attributes.getValue("groupname");
                // Records only the parent's name, keyed by the enclosing principal's name;
                // linkParents resolves it to an object later.
                Vector pvector = (Vector)this.parentGroups.get(this.principalName);
                if (pvector == null) {
                    pvector = new Vector();
                    this.parentGroups.put(this.principalName, pvector);
                }
                pvector.add(name);
                return this;
            }
            if (qName.equals("parent-role")) {
                String name = attributes.getValue("rolename");
                Vector pvector = (Vector)this.parentRoles.get(this.principalName);
                if (pvector == null) {
                    pvector = new Vector();
                    this.parentRoles.put(this.principalName, pvector);
                }
                pvector.add(name);
                return this;
            }
            // Any other element name is rejected, and the message names the current state's kind.
            throw new SAXException("Exception at begin tag " + this.principalType);
        }

        public State endElement(String qName) throws SAXException {
            // Closing a principal clears its name but keeps this state current, and the next start
            // tag chooses the state again. The root end tag is accepted here because the last
            // principal's state is still current when the document closes.
            if (qName.equalsIgnoreCase("user") || qName.equalsIgnoreCase("role") || qName.equalsIgnoreCase("group") || qName.equalsIgnoreCase("jreport-principals")) {
                this.principalName = null;
                return this;
            }
            if (qName.equalsIgnoreCase("parent-group") || qName.equalsIgnoreCase("parent-role")) {
                return this;
            }
            throw new SAXException("Exception at end tag " + this.principalType);
        }

        /**
         * Text content carries no data in this format and is ignored.
         */
        public State characters(char[] ch, int start, int length) throws SAXException {
            return this;
        }
    }

    interface State {
        public State startElement(String qName, Attributes attributes) throws SAXException;

        public State endElement(String qName) throws SAXException;

        public State characters(char[] ch, int start, int length) throws SAXException;
    }
}
