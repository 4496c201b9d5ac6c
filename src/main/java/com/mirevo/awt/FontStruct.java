/*
 * Holds one font family name and up to four mapped font names, each tagged with a style code built
 * from BOLD_FONT and ITALIC_FONT.
 */
package com.mirevo.awt;

import java.util.Vector;

class FontStruct {
    String sFontName;
    int [] fontProperties = new int[4];
    Vector vMapFontNames = new Vector(5);
    static int BOLD_FONT = 2;
    static int ITALIC_FONT = 4;

    FontStruct(String sFontName){
        this.sFontName = sFontName;
    }

    /**
     * Each style code sits at the same index as its name; a fifth call overflows the four-slot
     * fontProperties array.
     */
    void addFont(int fontType, String sMapFontName){
        int location = vMapFontNames.size();
        fontProperties[location] = fontType;
        vMapFontNames.addElement(sMapFontName);
    }

    boolean replaceMapFontFileName(String sName, String sMapFontFileName){
        boolean flag = false;
        int location = vMapFontNames.indexOf(sName);
        if(location != -1){
            vMapFontNames.setElementAt(sMapFontFileName, location);
            flag = true;
        }
        return flag;
    }

    String getFontName(){
        return sFontName;
    }

    String getMapFontFileName(boolean isBold, boolean isItalic){
        // Bold and italic give 2 | 4 = 6 and plain gives 0; the first entry with exactly that code
        // wins, otherwise null is returned.
        int fontType = 0;
        if(isBold == true)
            fontType |= BOLD_FONT;
        if(isItalic == true)
            fontType |= ITALIC_FONT;
        for(int i = 0; i< vMapFontNames.size(); i++)
            if(fontType == fontProperties[i])
                return (String)vMapFontNames.elementAt(i);
        return null;
    }
}
