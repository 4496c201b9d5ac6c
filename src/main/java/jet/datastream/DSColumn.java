package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.util.Containable;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSColumn extends JRVisiableResult {

    Vector dsfields;
    String names;

    // separates the field names held in names
    public static final String DELIM;


    static {
        DELIM = "\u0007"; //$NON-NLS-1$
    }

    public DSColumn() {
        dsfields = new Vector();
    }

    public int getResolution() {
        Containable parent = getParent();
        if (parent instanceof DSTable) {
            return ((DSTable) parent).getResolution();
        } else {
            return Unit.getResolution();
        }
    }

    public void addDSField(Vector dsfields) {
        Object object;
        if (dsfields != null) {
            Enumeration enumberator = dsfields.elements();
            while (enumberator.hasMoreElements()) {
                object = enumberator.nextElement();
                if (object instanceof DSField) {
                    addDSField((DSField) object);
                }
            }
        }
    }

    public void addDSField(DSField dsfield) {
        if (!dsfields.contains(dsfield)) {
            dsfields.addElement(dsfield);
        }
    }

    public void setDSFields(Vector dsfields) {
        this.dsfields = dsfields;
    }

    public Vector getDSFields() {
        if (dsfields.size() == 0) {
            loadFieldsFromParent();
        }
        return dsfields;
    }

    public Object copyObject() {
        return dup(new DSColumn());
    }

    public DSColumn dup(DSColumn dup) {
        super.dup(dup);
        dup.names = names;
        dup.dsfields = (Vector) dsfields.clone();
        return dup;
    }

    protected void readProperties(DataInput stream, DSDataStreamable dss) throws java.io.IOException,
            jet.JRStopEngineException {
        super.readProperties(stream, dss);

        if (stream instanceof jet.util.VersionControlable) {
            int version = ((VersionControlable) stream).getVersion();
            if (version >= 0x2000b || version == 0) {
                names = stream.readUTF();
            }
        }
    }

    protected void writeProperties(DataOutput stream) throws java.io.IOException {
        super.writeProperties(stream);
        if (names == null) {
            names = getPropertyByName("Reference").toString();
        }
        stream.writeUTF(names);
    }

    protected int propLength() {
        int length = super.propLength();
        if (names == null) {
            names = getPropertyByName("Reference").toString();
        }

        length += 2 + UTFLength(names);
        return length;
    }

    public Vector getNames() {
        Vector vector = new Vector();
        if (names == null) {
            names = getPropertyByName("Reference").toString();
        }
        StringTokenizer st = new StringTokenizer(names, DELIM);
        while (st.hasMoreTokens()) {
            vector.addElement(st.nextToken());
        }
        return vector;
    }

    private void loadFieldsFromParent() {
        Containable parent = getParent();

        if (parent instanceof DSTable) {
            Vector datastreamFields = ((DSTable) parent).getAllDSFields();
            if (names == null) {
                names = getPropertyByName("Reference").toString();
            }

            StringTokenizer st = new StringTokenizer(names, DELIM);
            try {
                // runs until the tokenizer has no more names
                while (true) {
                    String name = st.nextToken();
                    addMatchingFields(name, datastreamFields);
                }
            } catch (NoSuchElementException nsee) {
                if (JRLog.isTrace(2)) {
                    JRLog.error(2, nsee);
                }
            }
        }
    }

    private void addMatchingFields(String name, Vector datastreamFields) {

        int length = datastreamFields.size();
        DSField field;
        Propertiable property;
        String fieldName;
        for (int i = 0; i < length; i++) {
            field = (DSField) datastreamFields.elementAt(i);
            property = field.getPropertyByName("QualifyName");
            if (property != null) {
                fieldName = property.toString();
                if (fieldName.equals(name)) {
                    dsfields.addElement(field);
                }
            }
        }
    }

    public void paint(Graphics g) {
        boolean showBorder = getTemplate().getShowBorder(this);
        Color background = getTemplate().getBackground(this);

        Rectangle rect = getBounds();
        int width = rect.width;
        int height = rect.height;

        if (background != null) {
            g.setColor(background);
            g.fillRect(0, 0, width, height);
        }

        if (showBorder) {
            width = width - 1;
            g.setColor(Color.black);
            g.drawLine(width, 0, width, height - 1);
        }
    }
}
