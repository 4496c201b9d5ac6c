/*
 * A static key-value store of shared UI defaults, such as control and tip colors and fonts, plus
 * helpers to beep and to find the enclosing Frame or Dialog of a component. The table is filled
 * lazily on the first get, and getFont and getColor are typed views over get.
 */
package guitools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.util.Hashtable;

import jet.Env;
import jet.util.FontSets;

public final class UIResource {
    private static Hashtable table = new Hashtable(100);
    private static boolean initialized = false;

    public static Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
    public static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

    private static void initDefaults() {
        table.put("Control Background", SystemColor.control);
        table.put("Control Foreground", SystemColor.controlText);
        // Uses size 13 on Solaris and 11 elsewhere.
        table.put("Control Font", 
                  FontSets.getFont("Dialog", Font.PLAIN,
                              Env.isSolaris ? 13 : 11));

        table.put("Window Background", SystemColor.window);
        table.put("Window Foreground", SystemColor.windowText);
        table.put("Tip Foreground", SystemColor.infoText);
        table.put("Tip Background", SystemColor.info);
        table.put("Tip Font", FontSets.getFont("Dialog", Font.PLAIN, 11));

        table.put("Inactive Text", SystemColor.textInactiveText);
        table.put("Text Color", SystemColor.windowText);
        table.put("Highlited Text Color", SystemColor.textHighlightText);
        table.put("Background of Text", SystemColor.text);
        table.put("Background of Hightlited Text", SystemColor.textHighlight);

        initialized = true;
    }

    /**
     * Returns null when the key is missing or holds a value of another type.
     */
    public static Font getFont(Object key) {
        Object o = get(key);
        return (o instanceof Font) ? (Font)o: null;
    }

    public static Color getColor(Object key) {
        Object o = get(key);
        return (o instanceof Color) ? (Color)o: null;
    }

    /**
     * The first lookup fills the defaults, which overwrites any value put earlier under the same
     * key.
     */
    public static Object get(Object key) {
        if (!initialized) 
            initDefaults();
        
        return table.get(key);
    }

    /**
     * Does not trigger default loading.
     */
    public static void put(Object key, Object value) {
        table.put(key, value);
    }

    public static void remove(Object key) {
        table.remove(key);
    }

    public static void beep() {
        Toolkit.getDefaultToolkit().beep();
    }

    /**
     * Walks up the parent chain. If no Frame is found, it returns a new, unshown Frame, so the
     * result is never null.
     */
    public static Frame getFrame(Component comp){
        for (; ((comp != null) && !(comp instanceof Frame)); comp = comp.getParent());
        if (comp == null)
            comp = new Frame();

        return (Frame)comp;
    }

    /**
     * Returns null when no ancestor, including comp itself, is a Dialog.
     */
    public static Dialog getDialog(Component comp){
        for (; ((comp != null) && !(comp instanceof Dialog)); comp = comp.getParent());

        return (Dialog)comp;
    }
}
