/*
 * RTF keyword object that looks up its Kwd from its "img" characters every time it is asked. It
 * counts as one text position, and it writes itself as a group holding its character format and
 * keyword image.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

import jet.log.JRLogger;

public class KwdObj extends Obj {

    /**
     * There is no caching, so every getter below repeats the Kwd.getKwd lookup on the img text.
     */
    final public Kwd getKwd() {
        return Kwd.getKwd(getCharsValue("img").toString());
    }

    final public int getKwdType() {
        return getKwd().getType();
    }

    final public String getKwdName() {
        return getKwd().getName();
    }

    final public int getKwdId() {
        return getKwd().getId();
    }

    final public boolean isKwd(int myId) {
        return getKwdId() == myId;
    }

    /**
     * A keyword occupies exactly one character position in text measurement.
     */
    public int getTextSize() {
        return 1;
    }

    public void toRTF(DataOutputStream out) throws IOException {
        out.write('{');
        // The chrfmt prop is written before the keyword inside the braces, so the formatting
        // applies to this keyword only.
        objPropToRTF((ObjProp) getProp("chrfmt"), out);
        out.write('\\');
        out.writeBytes(getKwd().getImg());
        out.write('}');
    }

    private static JRLogger log = JRLogger.getLogger(KwdObj.class.getName());

    public void dump(int indent, boolean recursive) {
    }

}
