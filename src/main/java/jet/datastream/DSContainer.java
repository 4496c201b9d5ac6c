package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import jet.util.VersionControlable;

/**
 * Visible result that owns an ordered list of JRObjectResult children; on the stream the child
 * count follows its own properties, then each child.
 */
public class DSContainer extends JRVisiableResult
    implements DSContainable {

    // contains JRObjectResult
    Vector children;
    java.util.Locale locale;
    java.util.TimeZone timezone;

    public DSContainer() {
        children = new Vector(10);
    }

    /**
     * A null child is ignored. Duplicates are not checked, and the child's parent becomes this
     * container.
     */
    public void add(JRObjectResult child) {
        if (child == null) {
            return;
        } else {
            children.addElement(child);
            (child).setParent(this);
            return;
        }
    }

    /**
     * Removes the given child from this container
     *
     * @param child the given child to remove
     */
    public void remove(JRObjectResult child) {
        // Only the first occurrence is removed, and the parent is cleared only when the child was
        // found.
        int i = children.indexOf(child);
        if (i >= 0) {
            children.removeElementAt(i);
            child.setParent(null);
        }
    }

    /**
     * remove all elements in this container
     */
    public void removeAll() {
        // Walks from the end so that removing an element never shifts an index still to be
        // visited.
        for (int i = children.size() - 1; i >= 0; i--) {
            JRObjectResult obj = (JRObjectResult) children.elementAt(i);
            children.removeElementAt(i);
            obj.setParent(null);
        }
    }

    /**
     * @return the children of this container
     */
    public Vector getChildren() {
        // The live vector is returned, so changes made through it bypass the parent handling in
        // add and remove.
        return children;
    }

    /**
     * read properties and children from the DataInput.
     *
     * @param s   DataInput of data stream file
     * @param dss the streamable used to read the contents
     */
    protected void readProperties(DataInput s, DSDataStreamable dss)
        throws java.io.IOException, jet.JRStopEngineException {
        super.readProperties(s, dss);

        // The stream must implement VersionControlable or this cast fails; version 0 is read as
        // the newest layout.
        int version = ((VersionControlable) s).getVersion();

        int size;
        // Streams below 0x40010 store the child count as a short; newer ones store an int,
        // matching writeProperties.
        if (version < 0x40010 && version != 0) {
            size = s.readShort();
        } else {
            size = s.readInt();
        }

        JRObjectResult document;
        int objectType;

        // restore properties
        for (int i = 0; i < size; i++) {

            // Streams below 0x20019 store each type code as a short.
            if (version < 0x20019 && version != 0) {
                objectType = s.readShort();
            } else {
                objectType = s.readInt();
            }

            // objects with the 0x1000 flag are user defined objects
            if ((objectType & 0x1000) == 0) {
                // Children are created with this container's locale and time zone, so both must be
                // set before reading.
                document = DSPage.createJRObjectResult(objectType, this.locale, this.timezone);
                document.read(s, dss);
            } else {
                document = DSPage.readUDO(s, dss);
            }
            this.add(document);
        }
    }

    /**
     * write properties to DataOutputStream.
     *
     * @param out the DataOutputStream where the properties of this object to be written
     */
    protected void writeProperties(DataOutput out)
        throws java.io.IOException {
        super.writeProperties(out);

        int size = children.size();

        // Counts beyond Short.MAX_VALUE are only traced; the count is still written as a full int.
        if (size > Short.MAX_VALUE) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, 5300028,
                    new Object[]{this, new Integer(size)});
            }
        }

        out.writeInt(size);

        for (int i = 0; i < size; i++) {
            JRObjectResult template = (JRObjectResult) children.elementAt(i);
            template.write(out);
        }
    }

    /**
     * @return the length of this object written to the stream
     */
    protected int propLength() {
        int length = super.propLength();

        // Must match the writeInt of the count in writeProperties; for example, two children of 10
        // and 20 bytes add 4 + 30 = 34.
        length += 4; // 4 is length of a int

        int size = children.size();
        JRObjectResult template;
        for (int i = 0; i < size; i++) {
            template = (JRObjectResult) children.elementAt(i);
            length += template.length();
        }

        return length;
    }

    /**
     * dumps the children to the given stream
     *
     * @param out PrintStream
     */
    public void dump(PrintStream out) {

        int size = children.size();
        for (int i = 0; i < size; i++) {
            ((JRObjectResult) children.elementAt(i)).dump(out);
        }
    }

    /**
     * Sets the locale of this container.
     */
    public void setLocale(java.util.Locale locale) {
        this.locale = locale;
    }

    /**
     * Returns the locale of this container.
     *
     * @return the locale
     */
    public java.util.Locale getLocale() {
        return this.locale;
    }

    public void setTimeZone(java.util.TimeZone timezone) {
        this.timezone = timezone;
    }

    public java.util.TimeZone getTimeZone() {
        return this.timezone;
    }

    public Object copyObject() {
        return dup(new DSContainer());
    }

    public DSContainer dup(DSContainer dup) {
        super.dup(dup);
        for (int i = 0; i < children.size(); i++) {
            // Children are copied through copyObject and added with add, so each copy's parent is
            // the duplicate; existing children of the duplicate are kept.
            JRObjectResult child = (JRObjectResult) ((JRObjectResult) children.elementAt(i)).copyObject();
            dup.add(child);
        }

        // Locale and time zone are shared with the copy, not cloned.
        dup.locale = this.locale;
        dup.timezone = this.timezone;

        return dup;
    }

    /**
     * if any children is dirty, return true
     *
     * @return boolean
     */
    public boolean isDirty() {
        // Returns on the first dirty child; an empty container is never dirty, and its own dirty
        // state is not consulted.
        Enumeration objs = children.elements();
        boolean dirty = false;
        while (objs.hasMoreElements()) {
            JRObjectResult obj = (JRObjectResult) objs.nextElement();
            if (obj.isDirty())
                return true;
        }
        return dirty;
    }

    public void paint(Graphics g) {

        getResolution();

        JRVisiableResult child;
        JRObjectResult obj;
        Graphics g2;
        Rectangle bound;
        boolean visiable;


        int i = children.size();

        // children are painted in reverse order
        while (--i >= 0) {

            int imageHeight = -1;
            obj = (JRObjectResult) children.elementAt(i);
            int nestedTop = 0;
            int height = 0;
            int visi = 1;

            int startYPos = 0;


            if (obj instanceof DSReference) {

                // For references the height stays 0, so the referenced data is given a height of 0
                // below.
                visi = 0;
                child = (JRVisiableResult) ((DSReference) obj).getRefData();
            } else {
                child = (JRVisiableResult) obj;
            }

            int top = child.getY();

            // The adjustment runs once per child because the flag is cleared afterwards.
            if (child.isNeedAd()) {
                int ad;
                // a child with its own start position is placed at the top of this container,
                // or at its offset inside an embedded subreport
                if (child.getStartYPos() != 0) {
                    int nestedStartYPos = 0;
                    if (obj instanceof DSSection) {
                        JRObjectResult sectionParent = (JRObjectResult) ((DSSection) child).getParent();
                        if ((sectionParent.getObjectType() == 33) &&
                            (((DSSubReport) sectionParent).getTemplate().getEmbedded(sectionParent))) {
                            // Offset of the section from the subreport's start, never below 0.
                            nestedStartYPos = Math.max(0, (((DSSection) child).getY() - ((DSSubReport) sectionParent).getStartYPos()));
                        }
                    }
                    // Because imageHeight is -1 and nestedStartYPos is at least 0, this always
                    // equals nestedStartYPos.
                    nestedTop = Math.max(imageHeight, nestedStartYPos);
                    if (nestedTop > 0)
                        ad = nestedTop;
                    else
                        ad = 0;
                } else {
                    // Position relative to this container's start: a child at 500 in a container
                    // starting at 300 gets 200, and its height is capped at getHeight() - 200.
                    ad = top - getStartYPos();
                }

                // the child's height is limited to the height remaining in this container;
                // references keep a height of 0
                if (visi != 0 && nestedTop > 0) {
                    height = Math.min((getHeight()), child.getHeight());
                } else if (visi != 0) {
                    height = Math.min((getHeight() - ad), child.getHeight());
                }
                child.setY(ad);
                child.setHeight(height);
                child.setAd(false);
            }


            if (obj instanceof JRVisiableResult) {
                // A child is painted only when its template's invisible flag is false.
                visiable = ((JRVisiableResult) obj).getTemplate().getInvisible((JRVisiableResult) obj);
                if (!visiable) {
                    bound = ((JRVisiableResult) obj).getBounds();

                    // The child paints in a graphics translated and clipped to its bounds; dispose
                    // runs even if painting throws.
                    g2 = g.create(bound.x, bound.y, bound.width, bound.height);
                    try {
                        ((JRVisiableResult) obj).paint(g2);
                    } finally {
                        g2.dispose();
                    }
                }

            }


        }

    }

    /**
     * @return the rounding mode
     */
    public int getRoundingMode() {
        // Always 6; setRoundingMode ignores its argument.
        return 6;
    }


    /**
     * the rounding mode is fixed, so this does nothing
     *
     * @param mode int
     */
    public void setRoundingMode(int mode) {
    }
}
