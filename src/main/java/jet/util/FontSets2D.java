/*
 * Lists the local graphics environment's font family names sorted by their upper-cased forms, so
 * the order ignores case; FontSets calls this when GraphicsEnvironment is available.
 */
package jet.util;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.Comparator;

public class FontSets2D extends FontSets {

    public static String [] getAllFonts() {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] fonts = ge.getAvailableFontFamilyNames();
        Arrays.sort(fonts, new Comparator(){
            public int compare(Object s1, Object s2){
                return ((String)s1).toUpperCase().compareTo(((String)s2).toUpperCase());
            }
        });
        return fonts;
    }
}
