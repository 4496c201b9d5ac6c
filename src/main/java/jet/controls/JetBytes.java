/*
 * Byte-array property written to text as Base64 and matching SQL LONGVARBINARY. Setters go through
 * assign, which turns a null array into an empty value plus the null flag, so get then returns the
 * default.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.sql.Types;

import jet.convert.BytesInfo;

import org.apache.commons.codec.binary.Base64;

/**
 * Byte array type implementation.
 *
 *
 */

public class JetBytes extends JetProperty implements BytedProperty, BytesInfo {

    public JetBytes() {
        super();
    }

    public JetBytes(JetObject parent, String name) {
        super(parent, name);
        value = new byte[0];
        defval = new byte[0];
    }

    public JetBytes(JetObject parent, String name, byte[] defval) {
        super(parent, name);
        // A null default becomes an empty array, and that default array object itself becomes the
        // initial value.
        this.defval = defval == null ? new byte[0] : defval;
        assign((byte[]) this.defval);
    }

    public void set(byte[] b) {
        assign(b);
    }

    public void set(String v) {
        // Decodes Base64 from the string's bytes in the platform charset; a null string marks the
        // property null.
        assign(v == null ? null : Base64.decodeBase64(v.getBytes()));
    }

    private void assign(byte[] b) {
        Object value = this.value;
        isnull = (b == null);
        // Stores the caller's array itself, not a copy, so later edits to that array show through.
        this.value = isnull ? new byte[0] : b;
        isAutoValue = false;
        propertyChanged(new PropertyChangeEvent(this, name, value, this.value));
        propertyChanged();
    }

    public byte[] get() {
        return (byte[]) (isnull ? defval : value);
    }

    public byte[] toByteArray() {
        return get();
    }

    public void setByteArray(byte[] b) {
        assign(b);
    }

    public String toString() {
        // Encodes value rather than get(), so a null property yields an empty string instead of
        // its default.
        return new String(Base64.encodeBase64((byte[]) value));
    }

    public int[] getMatchingSqlType() {
        return new int[] { Types.LONGVARBINARY };
    }

}
