/*
 * Dumps a group tree, walked with each group's fetch, either as an XML document written to a file
 * or as an HTML table on a stream. travelGroupTree walks the same kind of tree through fetchGroup
 * and fetchRecord without producing output. Each walk keeps a stack of open groups. A fetched
 * group is pushed and becomes the one fetched from, and a GroupEnd pops it and resumes with its
 * parent. The walk stops when a GroupEnd leaves the stack empty.
 */
package jet.dataengine8.util;

import java.io.File;
import java.io.PrintStream;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.groupengine.GroupEnd;
import jet.formula.FormulaQueue;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * GroupTree displayer.
 *
 */
public class GroupTreeDisplayer {

    /**
     * Takes the formula queue from the query and hands everything to outPut; the HDS overload
     * below does the same.
     */
    public static void layoutGroupTree(JGroupQuery groupQuery, Group root, String outFileName) throws DSException {

        FormulaQueue formulaQueue = groupQuery.getFormulaQueue();

        outPut(formulaQueue, root, outFileName);

    }

    public static void layoutGroupTree(JHDSQuery hdsQuery, Group root, String outFileName) throws Exception {

        FormulaQueue formulaQueue = hdsQuery.getFormulaQueue();

        outPut(formulaQueue, root, outFileName);

    }

    /**
     * The document element is an extra Group wrapper, and the root group becomes its first child
     * because root is the first object handled. A null root fails the instanceof test, so a
     * document holding only the wrapper is written. Parser and transformer failures are rethrown
     * as DSException with code 0.
     */
    public static void outPut(FormulaQueue fq, Group root, String fileName) throws DSException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.newDocument();

            String name_group = "Group";
            String name_record = "Record";
            String name_groupValue = "Value";

            Stack groupStack = new Stack();

            Object obj = root;
            Group currentGroup = null;

            Node parent = doc.createElement(name_group);
            doc.appendChild(parent);

            if (obj instanceof Group) {
                while (true) {
                    if (obj instanceof Record) {
                        Element e = doc.createElement(name_record);
                        e.setAttribute("position", String.valueOf(((JRecord) obj).getPosition()));
                        parent.appendChild(e);
                    } else if (obj instanceof GroupEnd) {
                        if (groupStack.size() > 0) {
                            groupStack.pop();
                        } else break;

                        if (groupStack.size() > 0) currentGroup = (Group) groupStack.peek();
                        else break;

                        if (parent != null) parent = parent.getParentNode();

                    } else {
                        currentGroup = (Group) obj;
                        groupStack.push(currentGroup);
                        // A group with no value is labelled Report. Each level value is appended
                        // as two spaces, the column name, " = " and the value, so value X with
                        // column C holding 5 gives "X  C = 5".
                        String groupHeader = currentGroup.getGroupValue() == null ? "Report" : currentGroup.getGroupValue().toString();

                        Element e = doc.createElement(name_group);
                        DbValue[] dbValues = currentGroup.getGroupLevelValues();
                        for (int i = 0; dbValues != null && i < dbValues.length; i++) {
                            DbValue ceaValue = dbValues[i];
                            groupHeader += "  " + ceaValue.getColDesc().getColName() + " = " + ceaValue.toString();
                        }

                        e.setAttribute(name_groupValue, groupHeader);
                        parent.appendChild(e);
                        parent = e;

                    }
                    // currentGroup is always the top of the stack, so this yields the next child
                    // of the innermost open group.
                    obj = currentGroup.fetch();
                }
            }

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(new File(fileName));
            transformer.transform(source, result);

        } catch (ParserConfigurationException e) {
            throw new DSException(0, e);
        } catch (TransformerException e) {
            throw new DSException(0, e);
        }


    }

    /**
     * Generate the layout of the group tree
     *
     * @param group the tree to print out
     * @param out the output stream to which the data will be printed
     */
    public static void layoutGroupTree(Group group, PrintStream out) {

        out.println("<html>");

        out.println("<body>");

        outGroupTree(group, out);

        out.println("</body>");

        out.println("</html>");
    }


    /**
     * Uses the same walk as outPut, but prints rows with no nesting. Each group prints a one-cell
     * header row, and each JRecord prints its cells from index 1 up, so a columnCount of 4 prints
     * cells 1, 2 and 3 and never cell 0. A null group prints nothing, not even the table tags.
     */
    static void outGroupTree(Group group, PrintStream out) {

        if (group == null) return;

        out.println("<table border='1'>");
        Stack groupStack = new Stack();
        Object obj = group;
        Group currentGroup = null;
        while (true) {
            if (obj instanceof JRecord) {
                out.println("<tr>");
                JRecord record = (JRecord) obj;
                int count = record.columnCount() - 1;
                for (int k = 0; k < count; k++) {
                    out.println("<td>" + record.getCell(k + 1) + "</td>");
                }
                out.println("</tr>");
            } else if (obj instanceof GroupEnd) {
                if (groupStack.size() > 0) {
                    groupStack.pop();
                } else break;

                if (groupStack.size() > 0) currentGroup = (Group) groupStack.peek();
                else break;

            } else {
                currentGroup = (Group) obj;
                groupStack.push(currentGroup);
                String groupHeader = currentGroup.getGroupValue() == null ? "Report" : currentGroup.getGroupValue().toString();

                out.println("<tr>");
                out.print("<td>");
                out.print(groupHeader);
                out.print("</td>");
                out.println("</tr>");
            }

            obj = currentGroup.fetch();
        }

        out.println("</table>");
    }

    /**
     * TravelGroupTree
     * @param root
     */
    public void travelGroupTree(Group root) {
        Object o = root;

        Stack groupStack = new Stack();
        Group group = root;

        while (true) {
            // For type 0 the group is pushed and its next subgroup is fetched. For type 1 the
            // group's records are drained until fetchRecord returns null, and the walk continues
            // with the next subgroup of the group on top of the stack. Type 2 pops the stack first
            // and then does the same, and the walk returns once the stack is empty.
            switch (group.getGroupType()) {
                case 0:
                    groupStack.push(group);
                    group = group.fetchGroup();
                    break;
                case 1:
                    do {
                        o = group.fetchRecord();
                    } while (o != null);

                    if (groupStack.size() > 0) group = ((Group) groupStack.peek()).fetchGroup();
                    else return;

                    break;
                case 2:

                    if (groupStack.size() > 0) groupStack.pop();

                    if (groupStack.size() > 0) group = ((Group) groupStack.peek()).fetchGroup();
                    else return;

                    break;
            }
        }
    }
}
