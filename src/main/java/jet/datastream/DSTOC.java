/*
 * Result object for a table of contents that can carry a TOCNode tree. The tree is written after
 * the inherited properties behind a one-byte presence flag, which readProperties reads and
 * propLength counts. Property lookups go to the template when there is one and otherwise to fixed
 * defaults.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.ie.RSTReadTool;
import jet.ie.io.PJFDataInput;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;

public class DSTOC extends JRVisiableResult {
    /**
     * Null when the result has no contents tree; dup deep-copies it.
     */
    TOCNode node;

    public TOCNode getTOCNode() {
        return node;
    }

    public void setTOCNode(TOCNode node) {
        this.node = node;
    }

    public void readProperties(DataInput in, DSDataStreamable document)
            throws IOException, JRStopEngineException {
        super.readProperties(in, document);
        // A flag of 1 means a tree follows. Any other byte leaves node as it was.
        if (in.readByte() == 1) {
            TOCNodeBuilder builder = new TOCNodeBuilder();
            node = builder.input(in);
        }
    }

    public void writeProperties(DataOutput out) throws IOException {
        super.writeProperties(out);
        // Writes 0 or 1 ahead of the tree, the same flag readProperties expects and propLength
        // counts as its extra byte.
        out.writeByte(node == null ? 0 : 1);
        if (node != null) {
            TOCNode.output(out, node);
        }
    }

    public void readTemplate(PJFDataInput in) {
        RSTReadTool rstrt;
        try {
            rstrt = new RSTReadTool();
            // Uses the entry under key 0 of the templates read from the input.
            // JRInterruptedException is logged and rethrown; any other failure is logged and
            // leaves the template unchanged.
            setTemplate((DSTemplate) RSTReadTool.readTemplate(null, in).get((short) 0));
        } catch (JRInterruptedException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, "get JRInterruptedException ",
                            e);
            }
            throw e;

        } catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407124, e);
            }
        }

    }

    protected int propLength() {
        // One byte for the presence flag, plus the tree's total length when there is a tree.
        return super.propLength() + (node == null ? 1 : node.getTotalLength() + 1);
    }

    public Object copyObject() {
        return this.dup(new DSTOC());
    }

    public DSTOC dup(DSTOC toc) {
        super.dup(toc);
        TOCNode fn = new TOCNode();
        // The tree is copied into a fresh TOCNode, so the copy does not share this node object.
        toc.node = this.node == null ? null : this.node.dup(fn);
        return toc;
    }

    public Propertiable getPropertyByName(String name) {
        // With a template, only Background and Invisible come from it and every other name goes to
        // the superclass. Without one, fixed defaults are returned, and any name not listed gives
        // null.
        if (template != null) {
            if (name.equals("Background")) {
                PropertyValue v = new PropertyValue(2);
                v.setObject(getTemplate().getBackground(this));
                return v;
            } else if (name.equals("Invisible")) {
                PropertyValue v = new PropertyValue(1);
                v.setObject(getTemplate().getInvisible(this));
                return v;
            } else {
                return super.getPropertyByName(name);
            }
        } else {
            if (name.equals("Background")) {
                PropertyValue v = new PropertyValue(2);
                v.setObject(Color.white);
                return v;
            } else if (name.equals("Foreground")) {
                PropertyValue v = new PropertyValue(2);
                v.setObject(Color.black);
                return v;
            } else if (name.equals("FontFace")) {
                PropertyValue v = new PropertyValue(6);
                v.setObject("Default");
                return v;
            } else if (name.equals("FontSize")) {
                PropertyValue v = new PropertyValue(4);
                // FontSize is stored as a string here, not as a number.
                v.setObject("691");
                return v;
            } else if (name.equals("StrikeOut")) {
                PropertyValue v = new PropertyValue(1);
                v.setObject(false);
                return v;
            } else if (name.equals("Underline")) {
                PropertyValue v = new PropertyValue(1);
                v.setObject(false);
                return v;
            } else if (name.equals("Bold")) {
                PropertyValue v = new PropertyValue(1);
                v.setObject(false);
                return v;
            } else if (name.equals("Italic")) {
                PropertyValue v = new PropertyValue(1);
                v.setObject(false);
                return v;
            } else if (name.equals("RootLabel")) {
                PropertyValue v = new PropertyValue(6);
                v.setObject("Report");
                return v;
            }
        }
        return null;
    }
}
