/*
 * Holds RTF content for a report object as either raw RTF text or a parsed RtfDest, converting
 * lazily between the two. set stores the text and fires change events. get parses the text on
 * first demand, using the parent container's children as context, and caches the result as the
 * property object. toString returns the raw text while nothing is parsed; otherwise it serializes
 * the parsed form back to RTF.
 */
package jet.report;

import java.beans.PropertyChangeEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.log.JRLogger;
import jet.textobj.FieldDest;
import jet.textobj.RtfDest;
import jet.textobj.rtf.RTFParser;

public class JetRTFProperty extends JetProperty {

    static {
        // Registers the report field implementation with FieldDest once per class load, before any
        // RTF in this class is parsed.
        FieldDest.setFieldImpl(new JetTxtFieldImpl());
    }
    private String rtfText = null;

    private static JRLogger log = JRLogger.getLogger(JetRTFProperty.class.getName());

    public JetRTFProperty() {
    }

    public JetRTFProperty(JetObject parent, String name) {
        super(parent, name);
    }

    public void set(String rtfText) {
        Object oldValue = this.rtfText;
        this.rtfText = rtfText;
        isnull = (rtfText == null);
        propertyChanged(new PropertyChangeEvent(this, getName(), oldValue, rtfText));
        propertyChanged();
    }

    public void setValue(RtfDest rdest) {
        setObject(rdest);
    }

    public RtfDest get() {
        if ((getObject() == null) && (rtfText != null)) {

            try {
                RTFParser rtfParser = null;

                Vector v = new Vector(1);

                // The parent must be a JetContainable; otherwise the cast fails, the exception is
                // logged, and get returns the still-empty object.
                v.addElement(((JetContainable) getParent()).getChildren());

                rtfParser = new RTFParser(new StringBufferInputStream(rtfText), v);

                setValue(rtfParser.rtf());

            } catch (Exception e) {
                if (log.isErrorEnabled()) {
                    log.error("", e);

                }
            }
        }

        return (RtfDest) getObject();
    }

    public String toString() {
        if ((getObject() == null) && (rtfText != null)) {
            return rtfText;
        }

        RtfDest rtfDest = get();
        if (rtfDest == null) {
            return null;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dops = null;

        try {
            dops = new DataOutputStream(bos);
            rtfDest.toRTF(dops);
            dops.flush();

        } catch (IOException e) {
            if (log.isErrorEnabled()) {
                log.error("", e);
            }

        } finally {
            try {
                if (dops != null) {
                    dops.close();
                    dops = null;
                }
            } catch (Throwable e2) {
                dops = null;
            }
        }

        // Decodes the written bytes with the platform default charset.
        return bos.toString();

    }

    /**
     * Forces a parse first, so unlike toString it returns null when the text cannot be parsed.
     */
    public String toUnitString() {
        RtfDest rtfDest = get();
        if (rtfDest == null) {
            return null;
        } else {
            return toString();
        }
    }
}
