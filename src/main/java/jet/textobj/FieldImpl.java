/*
 * Contract FieldDest uses to build Field objects from destinations or strings.
 */
package jet.textobj;

import java.util.Vector;

public interface FieldImpl {
    Field parseFieldDest(FieldDest dest, RtfDest rtf, Vector params);

    Field newField(String inst, String rslt, RtfDest rtf, Vector params);
}
