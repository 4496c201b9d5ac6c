/*
 * Adds a place on the page to a result object, along with split offsets, a paragraph format number
 * and an anchor. Bounds are kept in report units and turned into pixels only in getBounds, at the
 * resolution found up the parent chain. On the data stream it appends five ints and the component
 * level values after the superclass properties. readProperties, writeProperties and propLength
 * keep that order and byte count in step, and dup copies the same fields for copyObject.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.util.JFieldValueNLSManager;

/**
 * A result object with a place on the page. x, y, width and height are in report units and
 * relative to the parent; getBounds gives the same box in pixels at the object's resolution.
 * startYPos is the offset at which the part of an object that is split over pages starts.
 */
public class JRVisiableResult extends JRObjectResult {

    protected int x;
    protected int y;
    protected int width;
    protected int height;

    /** the start of the part of this object that lies on this page, 0 for a whole object */
    protected int startYPos = 0;

    /** whether the position must still be adjusted to the parent before painting */
    protected boolean needAd = true;

    /** the paragraph format number of an object in a text object, -1 for none */
    protected int paraFormatNo = -1;

    /** the start of the part of this object that lies on this page in a horizontal layout */
    protected int startXPos = 0;

    /** the anchor of this object (a bookmark of the table of contents), null for none */
    protected String anchor;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Sets the place of this object, in report units.
     */
    public void setBounds(int x, int y, int width, int height) {
        // The values are stored as given, without any check, so negative or zero sizes are kept.
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setBounds(Rectangle r) {
        setBounds(r.x, r.y, r.width, r.height);
    }

    /**
     * Returns the place of this object in pixels at its resolution, as a new rectangle.
     */
    public Rectangle getBounds() {
        // Each of the four values is converted on its own; the object itself keeps its report
        // units.
        int res = getResolution();
        return new Rectangle(Unit.convertUnitToPixel(x, res), Unit.convertUnitToPixel(y, res),
            Unit.convertUnitToPixel(width, res), Unit.convertUnitToPixel(height, res));
    }

    /**
     * Returns the place of this object in report units, as a new rectangle.
     */
    public Rectangle getUnitBounds() {
        // A new rectangle on each call, so a caller may change it without moving the object.
        return new Rectangle(x, y, width, height);
    }

    /**
     * Returns the place and size this object has at run time (as laid out, grown or set by
     * formulas), in report units.
     */
    public Rectangle getInnerBounds() {
        // In this class it equals getUnitBounds.
        return new Rectangle(x, y, width, height);
    }

    public int getInnerWidth() {
        // -1 unless the template's Width property is changed at run time; in that case the
        // template works out the width for this object.
        return getInnerValue("Width");
    }

    public int getInnerHeight() {
        return getInnerValue("Height");
    }

    private int getInnerValue(String name) {
        // Without a template, or when the property is not changed at run time, -1 tells the caller
        // there is no run-time value.
        DSTemplatible t = getTemplate();
        if (t == null)
            return -1;
        jet.util.Propertiable p = t.getPropertyByName(name);
        if (p == null || !p.isSetRuntimeChgBy())
            return -1;
        if (name.equals("X"))
            return t.getX(this);
        if (name.equals("Y"))
            return t.getY(this);
        if (name.equals("Width"))
            return t.getWidth(this);
        // Any name other than X, Y or Width falls through to the height.
        return t.getHeight(this);
    }

    public int getStartXPos() {
        return startXPos;
    }

    public void setStartXPos(int pos) {
        startXPos = pos;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public int getStartYPos() {
        return startYPos;
    }

    public void setStartYPos(int pos) {
        startYPos = pos;
    }

    public boolean isNeedAd() {
        return needAd;
    }

    public void setAd(boolean b) {
        needAd = b;
    }

    public int getParaFormatNo() {
        return paraFormatNo;
    }

    public void setParaFormatNo(int no) {
        paraFormatNo = no;
    }

    /**
     * Paints this object into g, which is translated to the object's bounds. A plain visible
     * result fills its background.
     */
    public void paint(Graphics g) {
        // The template gives the colour for this object, so a background changed at run time
        // applies; null means no fill.
        java.awt.Color background = getTemplate().getBackground(this);
        if (background != null) {
            Rectangle r = getBounds();
            g.setColor(background);
            // The fill starts at 0,0 because g is already translated; only the pixel width and
            // height from getBounds are used.
            g.fillRect(0, 0, r.width, r.height);
        }
    }

    /**
     * Sets the manager that maps the values of this object to the user's language. A result
     * without text of its own has nothing to map; the fields keep the manager.
     */
    public void setNLSManager(JFieldValueNLSManager nlsManager) {
    }

    public Object copyObject() {
        return dup(new JRVisiableResult());
    }

    public JRVisiableResult dup(JRVisiableResult obj) {
        // The superclass part (template, parent, link and the copied component level table) is
        // filled in first.
        super.dup(obj);
        obj.x = x;
        obj.y = y;
        obj.width = width;
        obj.height = height;
        obj.startYPos = startYPos;
        obj.needAd = needAd;
        obj.paraFormatNo = paraFormatNo;
        obj.startXPos = startXPos;
        obj.anchor = anchor;
        return obj;
    }

    /**
     * Reads the place, the start position and the component level values.
     */
    protected void readProperties(DataInput input, DSDataStreamable dataStream)
        throws IOException, JRStopEngineException {
        super.readProperties(input, dataStream);
        // The five ints come in the order writeProperties writes them, after the superclass
        // properties.
        x = input.readInt();
        y = input.readInt();
        width = input.readInt();
        height = input.readInt();
        startYPos = input.readInt();
        short count = input.readShort();
        // A count of 0 or less leaves componentLevelValues as it was; a positive count replaces it
        // with a new table of the values read.
        if (count > 0) {
            componentLevelValues = new Hashtable();
            for (short i = 0; i < count; i++) {
                String name = input.readUTF();
                // Names are stored as read, so the case they were written in is kept.
                DbValue value = DSOtherField.readDbValue(input);
                componentLevelValues.put(name, value);
            }
        }
    }

    protected void writeProperties(DataOutput output) throws IOException {
        super.writeProperties(output);
        output.writeInt(x);
        output.writeInt(y);
        output.writeInt(width);
        output.writeInt(height);
        output.writeInt(startYPos);
        // the count is read back as a signed short
        output.writeShort(componentLevelValues == null ? 0 : componentLevelValues.size());
        // Entries follow the table's enumeration order; readProperties builds a new table from
        // them, so that order carries no meaning.
        if (componentLevelValues != null) {
            for (Enumeration e = componentLevelValues.keys(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                output.writeUTF(name);
                DSOtherField.writeDbValue(output, (DbValue) componentLevelValues.get(name));
            }
        }
    }

    protected int propLength() {
        int len = super.propLength();
        len += 4 * 5; // x, y, width, height, startYPos
        len += 2; // count of component level values
        // This walks the same table as writeProperties, so the total matches only while the table
        // is left unchanged between propLength and write.
        if (componentLevelValues != null) {
            for (Enumeration e = componentLevelValues.keys(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                // Each name costs its 2 byte prefix plus its modified UTF-8 bytes, so the name AMT
                // adds 5 before its value's length.
                len += 2 + UTFLength(name);
                len += DSOtherField.valueLength((DbValue) componentLevelValues.get(name));
            }
        }
        return len;
    }
}
