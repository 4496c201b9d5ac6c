/*
 * Property that holds an arbitrary object value plus the class name of its property editor, and
 * can be serialized to and restored from a byte array through Java object streams. toByteArray
 * writes the editor name as UTF, then a null flag, then the value object if present; setByteArray
 * reads the same sequence back in that order. getEditor creates the editor reflectively from that
 * class name. The property reports SQL type OTHER and never uses auto values.
 */
package jet.controls;

import com.mirevo.util.JRLog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Types;

import jet.convert.CustomerPropInfo;

public class JetCustomerProperty extends JetProperty implements BytedProperty, CustomerPropInfo {
	public JetCustomerProperty() {

	}

	public JetCustomerProperty(JetObject parent, String name) {
		super(parent, name);
	}

	@Override
	public void set(String string) {
		value = string;
	}

	@Override
	public String get() {
		return (value == null ? "" : value.toString());
	}

	@Override
	public String toString() {
		return get();
	}

	@Override
	public int[] getMatchingSqlType() {
		return new int[] { Types.OTHER };
	}

	@Override
	public final boolean isEnableAutoValue() {
		return false;
	}

	/*** BytedProperty start ***/
	String editor;

	@Override
	public byte[] toByteArray() {
		byte[] buffer = null;
		ObjectOutputStream out = null;
		ByteArrayOutputStream stream = null;

		try {
			stream = new ByteArrayOutputStream();
			out = new ObjectOutputStream(stream);
			// A null editor is written as the empty string so writeUTF never receives null. After
			// reading, the editor therefore comes back empty, not null.
			out.writeUTF(editor == null ? "" : editor);

			boolean isNull = value == null;
			out.writeBoolean(isNull);
			if (!isNull) {
				out.writeObject(value);
			}

			// Flush before taking the bytes, since ObjectOutputStream buffers its block data and
			// the array would otherwise be incomplete.
			out.flush();
			buffer = stream.toByteArray();
		} catch (IOException e) {
			if (JRLog.isTrace(6))
				JRLog.trace(6, 6200000, e);
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (Throwable ignored) {
					// closing errors are ignored
				} finally {
					out = null;
				}
			if (stream != null)
				try {
					stream.close();
				} catch (Throwable ignored) {
					// closing errors are ignored
				} finally {
					stream = null;
				}
		}

		// After an IOException an empty array is returned instead of null, so callers always get
		// an array.
		return (buffer != null ? buffer : new byte[0]);
	}

	@Override
	public void setByteArray(byte[] buffer) {
		ByteArrayInputStream stream = null;
		ObjectInputStream in = null;
		try {
			stream = new ByteArrayInputStream(buffer);
			in = new ObjectInputStream(stream);
			editor = in.readUTF();
			// The flag is true when the value was null. In that case the current value is left
			// unchanged rather than cleared.
			if (!in.readBoolean()) {
				value = in.readObject();
			}

			in.close();
			in = null;
			stream.close();
			stream = null;
		} catch (Exception e) {
			if (JRLog.isTrace(6))
				JRLog.trace(6, 6200000, e);
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (Throwable ignored) {
					// closing errors are ignored
				} finally {
					in = null;
				}
			if (stream != null)
				try {
					stream.close();
				} catch (Throwable ignored) {
					// closing errors are ignored
				} finally {
					stream = null;
				}
		}
	}

	/*** BytedProperty end ***/

	/*** CustomerPropInfo start ***/
	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public Object getObject() {
		return value;
	}

	public PropertyEditor getEditor() {
		try {
			// The named class needs a public no-arg constructor. A null or unknown name ends in
			// the catch and yields null.
			return (PropertyEditor) Class.forName(editor).newInstance();
		} catch (Exception e) {
			if (JRLog.isTrace(6))
				JRLog.trace(6, 6200000, e);
		}

		return null;
	}

	public void setEditor(String editorClass) {
		String oldValue = editor;
		editor = editorClass;
		// Fires a change event carrying the old and new editor names; the value is not touched.
		propertyChanged(new PropertyChangeEvent(this, name, oldValue, editor));
	}

	/*** CustomerPropInfo end ***/
}
