/*
 * Resolves a java.awt.Font to a font file name, using a properties file read once at construction
 * from lib under Env.homePath. Comment lines holding a marker switch between three sections:
 * family and style entries that build FontStruct objects, aliases kept in hFontAlias, and mapping
 * names that rename entries the FontStructs already hold. Sections apply in file order, so a
 * mapping-names line only changes entries read before it. getMappingFileName applies an alias,
 * finds the family and picks the entry for the font's style.
 */
package com.mirevo.awt;

import guitools.toolkit.JDebug;

import java.awt.Font;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.Env;

class JFontMapping {
    Vector vFontStructs;
    String fontPropFileName;
    Hashtable hFontAlias = null;

    /**
     * A missing or unreadable file becomes an Error, so construction fails instead of leaving an
     * empty mapping.
     */
    JFontMapping() {
        vFontStructs = new Vector(10);
        fontPropFileName = Env.homePath + "lib" + File.separator + "JFont.properties";
        try {
            readFontPropertiesFile();
        }
        catch(FileNotFoundException fe) {
            throw new Error("Can not find the font property file:" + fontPropFileName + "!");
        }
        catch(IOException ie) {
            throw new Error("Read the font property file " + fontPropFileName + " error!");
        }
    }

    void readFontPropertiesFile() throws FileNotFoundException,IOException {
        RandomAccessFile file = new RandomAccessFile(fontPropFileName, "r");
        String sStr = null;
        boolean readJFontProperties = false;
        boolean readAlias = false;
        boolean readMapFontFileName = false;

        try {
            while((sStr = file.readLine()) != null) {
                sStr = sStr.trim();
                if(sStr.length() == 0)
                    continue;
                // Any line containing '#' is a header and never data; only the three markers below
                // switch sections, and data lines before the first marker are ignored.
                if(sStr.indexOf("#") != -1) {

                    if(sStr.indexOf("JFont.properties") != -1) {
                        readJFontProperties = true;
                        readAlias = false;
                        readMapFontFileName = false;
                        continue;
                    }
                    if(sStr.indexOf("name aliases") != -1) {
                        readJFontProperties = false;
                        readAlias = true;
                        readMapFontFileName = false;
                        continue;
                    }
                    if(sStr.indexOf("mapping names") != -1) {
                        readJFontProperties = false;
                        readAlias = false;
                        readMapFontFileName = true;
                        continue;
                    }
                }
                else {
                    if(readJFontProperties) {
                        readOneMapFont(sStr);
                        continue;
                    }
                    if(readAlias) {
                        readOneFontAlias(sStr);
                        continue;
                    }
                    if(readMapFontFileName) {
                        readOneMapFontFileName(sStr);
                        continue;
                    }
                }
            }
        }
        finally {
            file.close();
        }
    }

    /**
     * Parses name[.style] = mapped name, lowercasing both sides; the family is the text before the
     * first dot, and the style code comes from 'bold' and 'italic' found after it.
     * 'Arial.Bold.Italic = ArialBI' yields family arial, code 6 and name arialbi; a line without
     * '=' throws NoSuchElementException.
     */
    void readOneMapFont(String str) {
        StringTokenizer token = new StringTokenizer(str, "=");
        String params = token.nextToken().trim().toLowerCase();
        String sMapFontName = token.nextToken().trim().toLowerCase();
        String sFontName = params;
        int fontProperties = 0;
        int location = params.indexOf(".");

        if(location != -1) {
            sFontName = params.substring(0,location);
            params = params.substring(location,params.length());
            if(params.indexOf("bold") != -1)
                fontProperties |= FontStruct.BOLD_FONT;
            if(params.indexOf("italic") != -1)
                fontProperties |= FontStruct.ITALIC_FONT;
        }

        FontStruct fontStruct = getFontStruct(sFontName);
        if(fontStruct == null)
            fontStruct = new FontStruct(sFontName);
        fontStruct.addFont(fontProperties, sMapFontName);
        // The struct is appended for every line, even when it was found, so one FontStruct can
        // appear several times in vFontStructs.
        vFontStructs.addElement(fontStruct);
    }

    /**
     * Maps the left name to the right alias, both lowercased; the table is created on the first
     * alias line, and a repeated name keeps its last alias.
     */
    void readOneFontAlias(String str) {
        if(hFontAlias == null) {
            hFontAlias = new Hashtable(6);
        }
        StringTokenizer token = new StringTokenizer(str, "=");
        String sMapFont = token.nextToken().trim().toLowerCase();
        String sAlias = token.nextToken().trim().toLowerCase();
        hFontAlias.put(sMapFont, sAlias);
    }

    void readOneMapFontFileName(String str) {
        StringTokenizer token = new StringTokenizer(str, "=");
        String key = token.nextToken().trim().toLowerCase();
        String value = token.nextToken().trim().toLowerCase();

        // Each FontStruct holding a mapped name equal to key has its first such entry renamed to
        // value, keeping its style code.
        for(int i = 0; i < vFontStructs.size(); i++) {
            FontStruct fontStruct = (FontStruct)vFontStructs.elementAt(i);
            fontStruct.replaceMapFontFileName(key, value);
        }
    }

    String getMappingFileName(Font font) {
        String fontFileName = "arial.ttf";
        String name = font.getName().toLowerCase();
        boolean isBold = font.isBold();
        boolean isItalic = font.isItalic();
        // One alias step only: the aliased name is not looked up again.
        if(hFontAlias != null && hFontAlias.containsKey(name)) {
            name = (String)hFontAlias.get(name);

        }
        boolean flag = false;
        FontStruct fontStruct = getFontStruct(name);
        if(fontStruct != null) {
            String mapFontFileName = fontStruct.getMapFontFileName(font.isBold(), font.isItalic());
            if(mapFontFileName != null) {
                fontFileName = mapFontFileName;
                flag = true;
            }
        }
        // If the family or the style entry is missing, a trace message goes to JDebug.OUTMSG and
        // arial.ttf is returned.
        if(flag == false) {
            JDebug.OUTMSG("Trace info", getClass().getName(), "Can not find the font:" + font, 1);
        }

        return fontFileName;
    }

    FontStruct getFontStruct(String sFontName) {
        // Stored names are lowercase, so lowercasing the query makes the match case-insensitive;
        // the first match is returned, or null.
        sFontName = sFontName.toLowerCase();
        for(int i = 0; i < vFontStructs.size(); i++) {
            FontStruct fontStruct = (FontStruct)vFontStructs.elementAt(i);
            if(fontStruct.getFontName().equals(sFontName)) {
                return fontStruct;
            }
        }
        return null;
    }

    public static void main(String[] args) {
        // A start from the command line resolves the home from -Dreporthome first.
        Env.checkRptHome(null);
        // Construction follows the home check because the property-file path is built from
        // Env.homePath.
        JFontMapping mapping = new JFontMapping();
        String sName = mapping.getMappingFileName(new Font("Serif", Font.BOLD, 12));
        System.err.println("^^^^^^^^^^^^^^^ get:" + sName);
    }
}
