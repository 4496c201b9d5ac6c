/*
 * Declares a text run exposing its text, style tables, a filled style table and a vector form,
 * with a tab character constant.
 */
package jet.reportLogic.objectLogic.paragraphLogic;

import java.util.Hashtable;
import java.util.Vector;

public interface TextSegment {

    public static final char  TAB_CHAR='\t';

    String getText();

    Hashtable getStyles();

    Hashtable getStyles(boolean compound);

    Hashtable    fillAllStyles();

    Vector    getTextVector();

}
