/*
 * Serialises users, roles and groups into the principals XML that the reader in this package
 * parses. The constructor builds the whole document in a StringBuffer through writeSecInfo, and
 * writeXMLToFile or writeXMLToWriter then copy that text out. Each principal becomes one element
 * with name, description and sourcetype attributes, and when it has parents the element also gets
 * one child element per parent name.
 */
package com.mirevo.security.control.xml;

import com.mirevo.security.control.JRGroup;
import com.mirevo.security.control.JRRole;
import com.mirevo.security.control.JRUser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.security.Principal;
import java.util.Vector;

public class InputPrincipalsXMLWriter {
    /**
     * Expected order is users, roles, groups, which is the order importFromFile and getPrincipals
     * return.
     */
    private Vector[] principalLists = new Vector[3];
    private int loadType;
    private StringBuffer xml = new StringBuffer();

    /**
     * Builds and writes in one step; principalList must hold users, roles and groups in that
     * order.
     */
    public static void exportToFile(Vector[] principalList, String fileName, int loadType) throws UnsupportedEncodingException, IOException {
        InputPrincipalsXMLWriter exporter = new InputPrincipalsXMLWriter(principalList, loadType);
        exporter.writeXMLToFile(fileName);
    }

    public InputPrincipalsXMLWriter(Vector[] principalList, int loadType) {
        this.principalLists = principalList;
        this.loadType = loadType;
        this.writeSecInfo();
    }

    /**
     * Emits a self-closing user element when the user has no parents; otherwise it lists group
     * parents first and then role parents, as parent-group and parent-role children.
     */
    private void writeUser(StringBuffer sb, JRUser user) {
        if (sb == null || user == null) {
            return;
        }
        sb.append("\t<");
        sb.append("user");
        sb.append(" ");
        sb.append("username");
        sb.append("=\"");
        sb.append(this.escapeXml(user.getName()));
        sb.append("\"");
        sb.append(" ");
        sb.append("description");
        sb.append("=\"");
        sb.append(this.escapeXml(user.getDescription()));
        sb.append("\"");
        sb.append(" ");
        sb.append("email");
        sb.append("=\"");
        sb.append(this.escapeXml(user.getEmail()));
        sb.append("\"");
        sb.append(" ");
        sb.append("sourcetype");
        sb.append("=\"");
        // sourcetype is an int, so it is appended without escaping.
        sb.append(user.getSourceType());
        sb.append("\"");
        if (user.getParents().length == 0) {
            sb.append("/>\n");
        } else {
            sb.append(">\n");
            JRGroup[] groups = user.getGroups();
            JRRole[] roles = user.getRoles();
            this.writeParents(sb, groups, "parent-group", "groupname");
            this.writeParents(sb, roles, "parent-role", "rolename");
            sb.append("\t</user>\n");
        }
    }

    /**
     * Writes one empty element per parent, carrying only the parent's escaped name; an empty array
     * writes nothing.
     */
    private void writeParents(StringBuffer sb, Principal[] parentNames, String parentTag, String attributeName) {
        for (Principal parentName : parentNames) {
            sb.append("\t\t<");
            sb.append(parentTag);
            sb.append(" ");
            sb.append(attributeName);
            sb.append("=\"");
            sb.append(this.escapeXml(parentName.getName()));
            sb.append("\"");
            sb.append(" ");
            sb.append("/>\n");
        }
    }

    private void writeRole(StringBuffer sb, JRRole role) {
        if (sb == null || role == null) {
            return;
        }
        sb.append("\t<");
        sb.append("role");
        sb.append(" ");
        sb.append("rolename");
        sb.append("=\"");
        sb.append(this.escapeXml(role.getName()));
        sb.append("\"");
        sb.append(" ");
        sb.append("description");
        sb.append("=\"");
        sb.append(this.escapeXml(role.getDescription()));
        sb.append("\"");
        sb.append(" ");
        sb.append("sourcetype");
        sb.append("=\"");
        sb.append(role.getSourceType());
        sb.append("\"");
        if (role.getParents().length == 0) {
            sb.append("/>\n");
        } else {
            sb.append(">\n");
            // Every parent of a role is written as parent-role, the only parent kind the reader
            // links for roles.
            this.writeParents(sb, role.getParents(), "parent-role", "rolename");
            sb.append("\t</role>\n");
        }
    }

    private void writeGroup(StringBuffer sb, JRGroup group) {
        if (sb == null || group == null) {
            return;
        }
        sb.append("\t<");
        sb.append("group");
        sb.append(" ");
        sb.append("groupname");
        sb.append("=\"");
        sb.append(this.escapeXml(group.getName()));
        sb.append("\"");
        sb.append(" ");
        sb.append("description");
        sb.append("=\"");
        sb.append(this.escapeXml(group.getDescription()));
        sb.append("\"");
        sb.append(" ");
        sb.append("sourcetype");
        sb.append("=\"");
        sb.append(group.getSourceType());
        sb.append("\"");
        // Whether the element self-closes depends on getParents, while the children written come
        // from getParentGroups and getRoles.
        if (group.getParents().length == 0) {
            sb.append("/>\n");
        } else {
            sb.append(">\n");
            JRGroup[] groups = group.getParentGroups();
            JRRole[] roles = group.getRoles();
            this.writeParents(sb, groups, "parent-group", "groupname");
            this.writeParents(sb, roles, "parent-role", "rolename");
            sb.append("\t</group>\n");
        }
    }

    /**
     * Appends to the shared buffer, so each call adds another complete document, and the
     * constructor already calls it once. Elements are written users first, then groups, then
     * roles, each in list order.
     */
    public void writeSecInfo() {
        Vector users = this.principalLists[0];
        Vector roles = this.principalLists[1];
        Vector groups = this.principalLists[2];
        this.xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        this.xml.append("<jreport-principals").append(" ").append("load-type").append("=\"").append(this.loadType).append("\">\n");
        // Each list element must be of the matching principal class, or the cast throws
        // ClassCastException.
        for (int i = 0; i < users.size(); ++i) {
            JRUser user = (JRUser)users.elementAt(i);
            this.writeUser(this.xml, user);
        }
        for (int i = 0; i < groups.size(); ++i) {
            JRGroup group = (JRGroup)groups.elementAt(i);
            this.writeGroup(this.xml, group);
        }
        for (int i = 0; i < roles.size(); ++i) {
            JRRole role = (JRRole)roles.elementAt(i);
            this.writeRole(this.xml, role);
        }
        this.xml.append("</jreport-principals>\n");
    }

    public void writeXMLToWriter(Writer writer) throws IOException {
        writer.write(this.xml.toString());
        // The writer is closed after writing, so the caller cannot write to it again.
        writer.close();
    }

    public void writeXMLToFile(String fileName) throws IOException, UnsupportedEncodingException {
        FileOutputStream fos = new FileOutputStream(fileName);
        // UTF-8 matches the encoding named in the XML declaration at the top of the buffer.
        OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8");
        writer.write(this.xml.toString());
        writer.close();
    }

    /**
     * Escapes <, & and ". This covers text inside double-quoted attributes, for example a<b&"c"
     * becomes a&lt;b&amp;&quot;c&quot;.
     */
    private String escapeXml(String p) {
        String s = "";
        for (int i = 0; i < p.length(); ++i) {
            char c = p.charAt(i);
            if (c == '<') {
                s = s + "&lt;";
                continue;
            }
            if (c == '&') {
                s = s + "&amp;";
                continue;
            }
            if (c == '"') {
                s = s + "&quot;";
                continue;
            }
            // Characters other than the three handled, including > and ', are copied unchanged.
            s = s + c;
        }
        return s;
    }
}
