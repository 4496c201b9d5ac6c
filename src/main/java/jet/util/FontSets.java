/*
 * Keeps a process-wide registry of fonts. It merges the TrueType files found under
 * Env.getFontPath() with the platform's font family names into one list, and maps each user font
 * base name to its file path. It also groups user fonts by the family name Java reports, so that
 * '*'-prefixed names can be matched to a styled member of that family. Many members delegate to
 * FontSet. Two fair read-write locks guard the shared state, and whenever both are held
 * fontsNameLock is taken before hfontsLock. Loading happens on the first getAllFonts, getFont or
 * preLoadAllFonts call, and unloadAllFonts clears the loaded flag so the next call reloads.
 */
package jet.util;

import com.mirevo.awt.JFont;
import com.mirevo.awt.font.JMFont;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import jet.Env;

import sun.security.action.GetPropertyAction;

public class FontSets {

    /**
     * Letters and digits whose pixel width, converted to units, is the first value getFontParams
     * returns for a font.
     */
    public static final String ALL_STRING = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * Returned by getFont when FontSet.getFont fails with a format or I/O error, whatever name,
     * style or size was asked for.
     */
    private static final Font defaultFont = new Font("Dialog", Font.PLAIN, 12);

    /**
     * Read by getAllFonts(boolean) and preLoadAllFonts to decide whether to load; loadFonts sets
     * it only after allFontNames has been rebuilt, and unloadAllFonts clears it.
     */
    private static volatile boolean fontsLoaded = false;
    /**
     * Maps a base font name to its file path for user fonts; it is filled by loadFonts and
     * addFont, and only the first path seen for a name is kept.
     */
    private static HashMap<String, String> fontFileMap = new HashMap<>();
    /**
     * System family names followed by the '*'-prefixed user font names; loadFonts rebuilds it and
     * callers receive this array itself.
     */
    private static String[] allFontNames = null;
    /**
     * Held for writing while fonts load, while addFont registers a path and while fonts are
     * unloaded; fair, so waiting threads get it in arrival order.
     */
    private static ReadWriteLock hfontsLock = new ReentrantReadWriteLock(true);
    /**
     * Held for reading while the font list is returned and for writing when loading is forced by
     * preLoadAllFonts or reGetAllFonts.
     */
    private static ReadWriteLock fontsNameLock = new ReentrantReadWriteLock(true);

    public static boolean isTrueType(String fontName) throws JRInterruptedException {
        // For a '*' name that FontSet has not yet mapped to a file, FontSet.initJFonts runs first
        // so the TrueType check can find it.
        if (fontName.startsWith("*") && (!FontSet.userFontNames_FileNames.containsKey(fontName)))
            FontSet.initJFonts(fontName);
        return FontSet.isTrueType(fontName);
    }

    public static void assembleFontFiles(String[] dstFiles) throws JRInterruptedException {
        FontSet.assembleFontFiles(dstFiles);
    }

    public static boolean isTrueType(Font font) throws JRInterruptedException {
        return FontSet.isTrueType(font);
    }

    public static String getUserFontName(Font font) throws JRInterruptedException {
        return FontSet.getUserFontName(font);
    }

    public static String getBaseName(Font font) throws JRInterruptedException {
        String fontName = FontSet.getUserFontName(font);
        // Drops the first character of the user font name; when there is no user font name, null
        // is returned as is.
        if (fontName != null) {
            fontName = fontName.substring(1);
        }
        return fontName;
    }

    public static String getUserFontName(String fontName) throws JRInterruptedException {
        return FontSet.getUserFontName(fontName);
    }

    public static void addFont(String fontName, String path) throws JRInterruptedException {
        getAllFonts(); // makes sure the font list is loaded, so a later load does not drop this entry

        try {
            // An interrupt while waiting is logged at trace level 5 and rethrown as
            // JRInterruptedException; every lock acquisition in this class follows this pattern.
            hfontsLock.writeLock().lockInterruptibly();
        } catch(InterruptedException exc) {
            if (JRLog.isTrace(5))
                JRLog.trace(5, "InterruptedException on hfontsLock.write in FontSets");
            throw new JRInterruptedException();
        }
        try {
            // The first path registered for a name wins, and later calls with the same name are
            // ignored.
            if (fontFileMap.get(fontName) == null) {
                fontFileMap.put(fontName, path);
            }
        } finally {
            hfontsLock.writeLock().unlock();
        }
    }

    public static String getFontPath(String fontName) throws JRInterruptedException {
        return FontSet.getFontFileName(fontName);
    }

    public static boolean hasUserFonts() throws JRInterruptedException {
        try {
            hfontsLock.readLock().lockInterruptibly();
        } catch (InterruptedException exc) {
            if (JRLog.isTrace(5))
                JRLog.trace(5, "InterruptedException on hfontsLock.read in FontSets");
            throw new JRInterruptedException();
        }
        try {
            // True as soon as any user font is mapped, whether it came from the font directory or
            // from addFont.
            return fontFileMap.size() != 0;
        } finally {
            hfontsLock.readLock().unlock();
        }
    }

    public static void unloadAllFonts( ) throws JRInterruptedException {
        try {
            hfontsLock.writeLock().lockInterruptibly();
        } catch(InterruptedException exc) {
            if (JRLog.isTrace(5))
                JRLog.trace(5, "InterruptedException on hfontsLock.write in FontSets");
            throw new JRInterruptedException();
        }
        try {
            // JMFont's fonts, the path map and the loaded flag are reset together under the write
            // lock, so the next getAllFonts or getFont rebuilds everything from disk.
            JMFont.unloadAllFonts();
            fontFileMap.clear();
            fontsLoaded = false;
        } finally {
            hfontsLock.writeLock().unlock();
        }

        // Leftover temporary font files in java.io.tmpdir are not removed now: each file that
        // FileListFilter accepts for these prefix and suffix pairs is marked with deleteOnExit.
        deleteTempFile("font", "ttf");
        deleteTempFile("+~JF", "tmp");
    }

    static void deleteTempFile(String prefix, String suffix) {
        File tmpDir = new File(getTempDirectory());
        File[] files = listTempFiles(tmpDir, prefix, suffix);
        // listFiles returns null when the directory cannot be read, and then nothing is marked.
        if (files != null) {
            for (File file : files) {
                file.deleteOnExit();
            }
        }
    }

    private static File[] listTempFiles (File tmpDir, String prefix, String suffix){
        return tmpDir.listFiles( new FileListFilter(prefix, suffix));
    }

    private static String getTempDirectory() {
        // Reads java.io.tmpdir inside a privileged block, so under a security manager the read is
        // checked against this class's permissions.
        return AccessController.doPrivileged(new GetPropertyAction("java.io.tmpdir"));
    }

    public static String[] getAllFonts() throws JRInterruptedException {
        try {
            // Any failure other than an interrupt is logged at error level 2, and the caller gets
            // an empty array instead of an exception.
            return getAllFonts(false);
        } catch (JRInterruptedException exc) {
            throw exc;
        } catch (Throwable thr) {
            if (JRLog.isError(2))
                JRLog.error(2, thr);
            return new String[0];
        }
    }

    /**
     * Loads natively through JMFont.loadFont, not by name preparation, and only if no list is
     * loaded yet; a list already built by getAllFonts is kept as is.
     */
    public static void preLoadAllFonts( ) throws JRInterruptedException {
        try {
            fontsNameLock.writeLock().lockInterruptibly();
        } catch(InterruptedException exc) {
            if (JRLog.isTrace(5))
                JRLog.trace(5, "InterruptedException on fontsNameLock.write in FontSets");
            throw new JRInterruptedException();
        }
        try {
            try {
                hfontsLock.writeLock().lockInterruptibly();
            } catch(InterruptedException exc) {
                if (JRLog.isTrace(5))
                    JRLog.trace(5, "InterruptedException on hfontsLock.write in FontSets");
                throw new JRInterruptedException();
            }
            try {
                if (!fontsLoaded)
                    loadFonts(true);
            } finally {
                hfontsLock.writeLock().unlock();
            }
        } finally {
            fontsNameLock.writeLock().unlock();
        }
    }

    public static String getUserFontPath(String path, String fontMask) {
        // The separator is added so that file names can be appended to path directly.
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }

        String retVal = null;
        String [] fontFiles = null;
        try {
            File fontDir = new File(path);
            // Only files the *.ttf matcher accepts are listed; File.list returns null when path is
            // not a readable directory, so the method then returns null.
            fontFiles = fontDir.list(new WildcardMatcher("*.ttf", false, 2));
        } catch (SecurityException exc) {
            JRLog.error(2, exc);
        }

        if (fontFiles != null) {
            for (int j = 0; j < fontFiles.length; j++) {
                // Each file is only read for its names through prepareName. A file matches when
                // its base name equals fontMask ignoring case, or equals one of fontMask's two
                // full-width-to-half-width conversions; for example, fontMask "Arial" matches a
                // file whose base name is "ARIAL".
                JFont jFont = JMFont.prepareName(path + fontFiles[j]);
                if (jFont != null) {
                    String fontName = jFont.getBaseName();
                    if (fontName != null) {
                        if (fontName.equalsIgnoreCase(fontMask)) {
                            return path + fontFiles[j];
                        } else {
                            if (fontName.equalsIgnoreCase(FontSet.fullToHalfChar(fontMask))
                                    || fontName.equalsIgnoreCase(FontSet.fullToHalfCharAgain(fontMask))){
                                return path + fontFiles[j];
                            }
                        }
                    }
                }
            }
        }

        // Still null here when no file matched.
        return retVal;
    }

    /**
     * Each entry has the form "mapName;*base1;*base2", meaning the family name Java resolves
     * followed by the '*'-prefixed base names of the user fonts in that family; loadFonts fills it
     * and the style helpers search it without taking a lock.
     */
    private static Vector fontFamilies = new Vector<String>();
    private static void loadFonts(boolean nativeLoad) {
        fontFileMap.clear();
        allFontNames = null;

        JFont jFont;
        String [] userNames = null;
        String [] fontFiles = null;

        String fontPath = Env.getFontPath( );
        if (fontPath != null) {
            File fontDir = new File(fontPath);
            try {
                fontFiles = fontDir.list(new WildcardMatcher("*.ttf", false));
            } catch (SecurityException exc) {
                JRLog.error(2, exc);
            }
        }

        int realLoaded = 0;
        if (fontFiles != null) {
            for (int j = 0; j < fontFiles.length; j++) {
                // With nativeLoad the file is registered through JMFont.loadFont; otherwise
                // prepareName only reads its names.
                if (nativeLoad)
                    jFont = JMFont.loadFont(fontPath + fontFiles[j]);
                else
                    jFont = JMFont.prepareName(fontPath + fontFiles[j]);
                // realLoaded counts the files that yield no entry, both unreadable files and
                // duplicate names; it is the compaction offset and also how much the final array
                // shrinks.
                if (jFont == null) {
                    realLoaded++;
                    continue;
                }
                String fontName = jFont.getBaseName();
                String name = jFont.getMapFontName();
                int n = fontFamilies.size();
                if (n > 0) {
                    boolean mainFontAlreadyLoaded = false;
                    for (int k = 0; k < n; k++) {
                        // Index 0 with the trailing ';' means the entry's family is exactly this
                        // map name, so "Arial;" does not match an entry for "Arial Black".
                        if (((String)fontFamilies.get(k)).indexOf(name + ";") == 0) {
                            String newVal = ((String)fontFamilies.get(k)) + ";" + "*" + fontName;
                            fontFamilies.remove(k);
                            //to test if java determines well logical name for the constructed name
                            Font font = new Font(name, Font.PLAIN, 0);
                            String realName = font.getFamily();
                            // The extended entry is kept only if Java resolves the map name to the
                            // same family; it is appended, so it moves to the end of the vector.
                            if (realName.equals(name)) {
                                fontFamilies.add(newVal); //first element is main font name
                                mainFontAlreadyLoaded = true;
                                break;
                            }
                            else
                                continue;
                        }
                    }
                    // No kept entry has this map name, so a new one starts with this font as its
                    // first member, again only if Java resolves the family.
                    if (!mainFontAlreadyLoaded) {
                        String mainNamePair = name + ";" + "*" + fontName;
                        Font font = new Font(name, Font.PLAIN, 0);
                        String realName = font.getFamily();
                        if (realName.equals(name))
                            fontFamilies.add(mainNamePair);
                    }
                } else {
                    String mainNamePair = name + ";" + "*" + fontName;
                    Font font = new Font(name, Font.PLAIN, 0);
                    String realName = font.getFamily();
                    if (realName.equals(name))
                        fontFamilies.add(mainNamePair);
                }
                // A null base name or a name already mapped counts as not loaded, so the first
                // file for a name keeps both its path and its slot.
                if ((fontName != null) && (fontFileMap.get(fontName) == null)) {
                    fontFileMap.put(fontName, fontPath + fontFiles[j]);
                    // Compacts the kept names at the front of the same array; j - realLoaded never
                    // exceeds j, so entries still to be read are not overwritten. For example,
                    // with files a, b, c where b cannot be read, a goes to slot 0 and c to slot 1.
                    fontFiles[j - realLoaded] = "*" + fontName;
                } else { //detect already loaded fonts...
                    realLoaded++;
                }
            }
        } else {
            fontFiles = new String[0];
        }
        String[] tmpNames;
        try {
            // Probes for GraphicsEnvironment; if that class or FontSets2D fails, the older Toolkit
            // font list is used instead.
            Class.forName("java.awt.GraphicsEnvironment");
            tmpNames = FontSets2D.getAllFonts();
        } catch (Throwable thr) {
            Toolkit tk = Toolkit.getDefaultToolkit();
            tmpNames = tk.getFontList();
        }
        // System names come first. For example, 40 system families and 3 font files, one of them
        // unusable, give 40 + 3 - 1 = 42 slots.
        allFontNames = new String[fontFiles.length + tmpNames.length - realLoaded];
        System.arraycopy(tmpNames, 0, allFontNames, 0, tmpNames.length);
        if (fontFiles != null && fontFiles.length >0) {
            ArrayList list = new ArrayList();
            for (int i=0; i<fontFiles.length; i++) {
                list.add(fontFiles[i]);
            }
            Collections.sort(list);
            // toArray writes back into fontFiles because that array is already large enough.
            fontFiles = (String[]) list.toArray(fontFiles);
        }
        // Only the first fontFiles.length - realLoaded sorted entries are appended after the
        // system names.
        System.arraycopy(fontFiles, 0, allFontNames, tmpNames.length, fontFiles.length - realLoaded);

        // Set last, so a failure during loading leaves the flag false and the next call tries
        // again.
        fontsLoaded = true;
    }

    /**
     * Forces a full reload by name preparation even when fonts are already loaded, and returns the
     * newly built array.
     */
    public static String[] reGetAllFonts() throws JRInterruptedException {
        try {
            fontsNameLock.writeLock().lockInterruptibly();
        } catch(InterruptedException exc) {
            if (JRLog.isTrace(5))
                JRLog.trace(5, "InterruptedException on fontsNameLock.write in FontSets");
            throw new JRInterruptedException();
        }
        try {
            try {
                hfontsLock.writeLock().lockInterruptibly();
            } catch(InterruptedException exc) {
                if (JRLog.isTrace(5))
                    JRLog.trace(5, "InterruptedException on hfontsLock.write in FontSets");
                throw new JRInterruptedException();
            }
            try {
                loadFonts(false);
            } finally {
                hfontsLock.writeLock().unlock();
            }
            return allFontNames;
        } finally {
            fontsNameLock.writeLock().unlock();
        }
    }

    /**
     * Several threads can hold the read lock and find fontsLoaded false at once, so the flag is
     * checked again under hfontsLock's write lock and only the first thread loads.
     */
    public static String[] getAllFonts(boolean browser) throws JRInterruptedException {
        String[] tmpNames = null;
        try {
            fontsNameLock.readLock().lockInterruptibly();
        } catch(InterruptedException exc) {
            if (JRLog.isTrace(5))
                JRLog.trace(5, "InterruptedException on fontsNameLock.read in FontSets");
            throw new JRInterruptedException();
        }
        try {
            if (fontsLoaded) {
                tmpNames = allFontNames;
            } else {
                try {
                    hfontsLock.writeLock().lockInterruptibly();
                } catch(InterruptedException exc) {
                    if (JRLog.isTrace(5))
                        JRLog.trace(5, "InterruptedException on hfontsLock.write in FontSets");
                    throw new JRInterruptedException();
                }
                try {
                    if (!fontsLoaded)
                        loadFonts(false);
                    tmpNames = allFontNames;
                } finally {
                    hfontsLock.writeLock().unlock();
                }
            }
            return tmpNames;
        } finally {
            fontsNameLock.readLock().unlock();
        }
    }

    public static int getTrueTypeFontStyle(String fontName) {
        return FontSet.getTrueTypeFontStyle(fontName);
    }

    public static Font getFont(String fontName, int style, int size) throws JRInterruptedException {
        // The int size passes through its decimal text to become a float; for example, 12 becomes
        // 12.0f.
        return getFont(fontName, style, Float.parseFloat(String.valueOf(size)));
    }

    public static Font getFont(String fontName, int style, float size) throws JRInterruptedException {
        return getFont(fontName, style, size, 0);
    }

    public static Font getFont(String fontName, int style, int size, int unit) throws JRInterruptedException {
        return getFont(fontName, style, Float.parseFloat(String.valueOf(size)), unit);
    }

    public static Font getFont(String fontName, int style, float size, int unit) throws JRInterruptedException {

        getAllFonts(); // makes sure the font list is loaded

        Font font = defaultFont;
        if (unit != 0) { // unit 0 means the size is already in pixels
            size = Unit.convertUnitToPixel(size, unit);
        }

        try {
            font = FontSet.getFont(fontName, style, size);
        } catch (FontFormatException  exc) {
            if (JRLog.isError(2))
                JRLog.error(2, exc);
        } catch (IOException  exc) {
            if (JRLog.isError(2))
                JRLog.error(2, exc);
        }

        return font;
    }

    public static Font getFont(String fontName, int style, int size, int unit, int[] fontAlt ) throws JRInterruptedException {
        return getFont(fontName, style, size, unit);
    }

    private static HashMap<Font, int[]> fontParamsCache = new HashMap<>();

    /**
     * Returns the width of ALL_STRING and the line height, both measured with the default
     * toolkit's metrics and converted by Unit.convertPixelToUnit. The point size is passed as
     * pixels (unit 0), and the array is cached per Font and shared with every caller.
     */
    public static int[] getFontParams(String fontName, int style, int point) throws JRInterruptedException {
        Font font = getFont(fontName, style, point, 0);
        int[] params = fontParamsCache.get(font);
        if (params == null) {
            params = new int[2];
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            FontMetrics fm = toolkit.getFontMetrics(font);
            params[0] = Unit.convertPixelToUnit(fm.stringWidth(ALL_STRING));
            params[1] = Unit.convertPixelToUnit(fm.getHeight());
            fontParamsCache.put(font, params);
        }
        return params;
    }

    public static void putFont(String fileName, Font font) throws JRInterruptedException {
        FontSet.putFont(fileName, font);
    }

    public static boolean exists(String fontName) throws JRInterruptedException {
        return FontSet.exists(fontName);
    }

    public static void setFontPath(String path) {
        FontSet.setFontPath(path);
    }

    public static String getFontNameForBrowser(String fontName) throws JRInterruptedException {
        return FontSet.getFontNameForBrowser(fontName);
    }

    public static String getMapFontNameForUser(String fontName, int fontStyle) {
        // A name without a leading '*' is not a user font and passes through unchanged.
        if (fontName.indexOf('*') != 0) {
            return fontName;
        }
        //here means fontName includes sign '*' ...
        boolean endingHereFound = false;
        String realNameBaseRange = null;
        int n = fontFamilies.size();
        for (int k = 0; k < n; k++) {
            // A substring test, so the first entry containing the name anywhere, even inside a
            // longer member name, is taken.
            if (((String) fontFamilies.get(k)).indexOf(fontName) != -1) {
                realNameBaseRange = (String) fontFamilies.get(k);
                endingHereFound = true;
                break;
            }
        }
        if (realNameBaseRange == null) {
            // retry with full-width characters converted to half-width
            String halfIndexName = '*' + FontSet.fullToHalfChar(fontName.substring(1));
            String halfIndexNameAgain = '*' + FontSet.fullToHalfCharAgain(fontName.substring(1));
            for (int k = 0; k < n; k++) {
                if (((String) fontFamilies.get(k)).indexOf(halfIndexName) != -1
                        || ((String) fontFamilies.get(k)).indexOf(halfIndexNameAgain) != -1) {
                    realNameBaseRange = (String) fontFamilies.get(k);
                    endingHereFound = true;
                    break;
                }
            }
            if (realNameBaseRange == null ) {
                // An unknown name is returned unchanged.
                return fontName;
            }
        }
        String [] namePairs = realNameBaseRange.split(";");
        if (!endingHereFound) {
            return namePairs[0]; //return first name ...
        }
        //looking for the font to match font-style ...
        int realFontStyle = getNameStyle(fontName);
        // The style the name implies is combined with the requested one. For example, "*Arial
        // Bold" asked for Font.ITALIC gives BOLD|ITALIC (3); the member whose own name implies 3
        // is returned, and otherwise the family name.
        if (realFontStyle != fontStyle)
            realFontStyle = realFontStyle | fontStyle;
        // Index 0 holds the family name, so only the '*' members from index 1 onward are compared.
        for (int k = 1; k < namePairs.length; k++) {
            if (getNameStyle(namePairs[k]) == realFontStyle)
                return namePairs[k];
        }
        return namePairs[0]; //return first name ...
    }

    public static int getTrueFontStyleForUser(String fontName, int fontStyle) {
        // Ordinary names keep the requested style. For a '*' name, the name's style is ORed with
        // the request: a Bold name asked for ITALIC gives 3, and asked for BOLD it stays 1.
        int realFontStyle;
        if (fontName.indexOf("*") != 0)
            realFontStyle = fontStyle;
        else {
            //looking for whether font-style corresponds real names ...
            realFontStyle = getNameStyle(fontName);
            if (realFontStyle != fontStyle)
                realFontStyle = realFontStyle | fontStyle;
        }
        return realFontStyle;
    }

    /**
     * Gives only the styles requested beyond those the name already implies. For example, a name
     * implying BOLD (1) asked for BOLD|ITALIC (3) gives (1|3) - 1 = 2, just ITALIC. The OR always
     * contains the name's bits, so the subtraction removes exactly those.
     */
    public static int getAddedFontStyleForUser(String fontName, int fontStyle) {
        int realFontStyle;
        if (fontName.indexOf("*") != 0)
            realFontStyle = fontStyle;
        else {
            //looking for whether font-style corresponds real names ...
            realFontStyle = getNameStyle(fontName);
            int keepiedStyle = realFontStyle;
            if (realFontStyle != fontStyle)
                realFontStyle = (realFontStyle | fontStyle) - keepiedStyle;
            else
                realFontStyle = 0;
        }
        return realFontStyle;
    }

    /**
     * Finds the entry the same way getMapFontNameForUser does but returns the matched member's
     * style. It neither checks for a leading '*' nor retries half-width forms, and it returns
     * fontStyle when nothing matches.
     */
    public static int getMapFontStyleForUser(String fontName, int fontStyle) {

        boolean endingHereFound = false;
        String realNameBaseRange = null;
        int n = fontFamilies.size();
        for (int k = 0; k < n; k++) {
            if (((String) fontFamilies.get(k)).indexOf(fontName) != -1) {
                realNameBaseRange = (String) fontFamilies.get(k);
                endingHereFound = true;
                break;
            }
        }
        if (realNameBaseRange == null)
            return fontStyle;
        String [] namePairs = realNameBaseRange.split(";");
        if (!endingHereFound) {
            return fontStyle;
        }
        //looking for the font to match font-style ...
        int realFontStyle = getNameStyle(fontName);
        if (realFontStyle != fontStyle)
            realFontStyle = realFontStyle | fontStyle;
        for (int k = 1; k < namePairs.length; k++) {
            int actualStyle = getNameStyle(namePairs[k]);
            if (actualStyle == realFontStyle)
                return actualStyle;
        }
        return fontStyle;
    }


    /**
     * Bold comes from "BOLD" in any case or from "Negreta" in exact case, and italic from ITALIC,
     * CURSIVA or OBLIQUE in any case; for example, "*Arial Bold Oblique" gives BOLD|ITALIC (3).
     */
    public static int getNameStyle (String fontName){
        int fontStyle = 0;
        if (fontName.toUpperCase().lastIndexOf("BOLD") != -1
                || fontName.lastIndexOf("Negreta") != -1)
            fontStyle = Font.BOLD;
        if (fontName.toUpperCase().lastIndexOf("ITALIC") != -1
                || fontName.toUpperCase().lastIndexOf("CURSIVA") != -1
                || fontName.toUpperCase().lastIndexOf("OBLIQUE") != -1)
            fontStyle = fontStyle | Font.ITALIC;
        return fontStyle;
    }
}
