/*
 * Writes an RTF group: an optional \* for extended destinations, its name as a control word, then
 * its properties.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;


public class Dest extends Obj {


	public void toRTF(DataOutputStream ds) throws IOException {
		ds.write('{');
		if (isExt) {
			ds.writeBytes("\\*");
		}

		ds.write('\\');
		ds.writeBytes(getName());
		ds.write(' ');

		propsToRTF(ds);

		ds.write('}');
	}

}
