/*
 * Works out the export font face and size for report objects and, where the FontFace property
 * reports isChagneByFmtt, replaces them through the current NLS map. Containers drive which map is
 * current: each body and each subreport of type 33 saves the previous map on a stack when it
 * begins and restores it when it ends, so begin and end calls must come in matching pairs. Fields
 * and multi-value containers go through a per-template cache, while other object kinds read their
 * properties on every call. clear empties the stack and both caches.
 */
package jet.export.util;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Stack;

import jet.datastream.DSBody;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTOC;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.util.Propertiable;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSFontValue;

class FontToolkit {

    /**
     * Holds the saved previous maps; an end with no matching begin makes Stack.pop throw
     * EmptyStackException.
     */
    private Stack mapStack = new Stack();
    /**
     * Final results per template, stored only when unmapped and not formula-driven.
     */
    private Hashtable fontInfoByTemplate = new Hashtable();
    /**
     * Maps a template to its raw face and size. Only templates whose FontFace and FontSize are not
     * formula-driven are stored here.
     */
    private Hashtable cachedFontInfos = new Hashtable();
    /**
     * Null until a body begins or setCurrentINLSMap is called; while null, no mapping happens.
     */
    private INLSMap nlsMap;

    /**
     * mapStack is never null here, so all three collections are emptied; the current nlsMap is
     * left as it was.
     */
    public void clear() {
        if (mapStack != null) {
            mapStack.clear();
            fontInfoByTemplate.clear();
            cachedFontInfos.clear();
        }
    }

    /**
     * Dispatches on the runtime type because overloads are chosen statically; containers other
     * than bodies and subreports are ignored.
     */
    public void handleContainerBegin(DSContainer object) {
        if(object instanceof DSBody){
            handleContainerBegin((DSBody)object);
        }else if (object instanceof DSSubReport) {
            handleContainerBegin((DSSubReport) object);
        }


    }

    public void handleContainerEnd(DSContainer object) {
        if(object instanceof DSBody){
            handleContainerEnd((DSBody)object);
        }else if (object instanceof DSSubReport) {
            handleContainerEnd((DSSubReport) object);
        }
    }

    public void handleContainerBegin(DSBody body){
        // The previous map is saved even when null, so the matching end restores it exactly.
        mapStack.add(new NLSMapStore(nlsMap));
        nlsMap = body.getINLSMap();
    }

    public void handleContainerEnd(DSBody body){
        NLSMapStore store = (NLSMapStore)mapStack.pop();
        nlsMap = store.map;
    }

    public void handleContainerBegin(DSSubReport subReport) {
        // Only type 33 switches maps; end tests the same condition, so push and pop stay paired as
        // long as the type does not change in between.
        if (subReport.getObjectType() == 33) {
            mapStack.add(new NLSMapStore(nlsMap));
            nlsMap = subReport.getINLSMap();
        }
    }

    public void handleContainerEnd(DSSubReport subReport) {
        if (subReport.getObjectType() == 33) {
            NLSMapStore store = (NLSMapStore) mapStack.pop();
            nlsMap = store.map;
        }
    }

    public FontInfo getFontInfo(JRVisiableResult obj) {
        // DSParagraphText is tested before DSParagraph, so an object that is both takes the text
        // overload. Anything not listed goes to getUdoFontInfo with lowercase property names.
        if (obj instanceof DSField) {
            return convertPixelToUnit(obj);
        } else if (obj instanceof DSParagraphText) {
            return getFontInfo((DSParagraphText) obj);
        } else if (obj instanceof DSParagraph) {
            return getFontInfo((DSParagraph) obj);
        } else if (obj instanceof DSMultiValueContainer) {
            return convertPixelToUnit(obj);
        } else if (obj instanceof DSParameterForm) {
            return getFontInfo((DSParameterForm) obj);
        } else if (obj instanceof DSTOC
                || obj instanceof DSFilterControl
                || obj instanceof DSNavigateButton
                || obj instanceof DSSlider
                || obj instanceof DSColumn
                || obj instanceof DSTableObject ){

            return fontInfoFromProperties(obj);
        }
        return getUdoFontInfo(obj);
    }

    public FontInfo getFontInfo(DSField field) {
        return convertPixelToUnit(field);
    }

    /**
     * Returns a replacement only when the flag is set, a map is current and the map gives a
     * non-empty value; the size goes through Unit.convertUnitToPixel at 72 before the lookup and
     * the mapped size is converted back afterwards. Otherwise it returns null and callers keep the
     * raw face and size.
     */
    private FontInfo lookupMappedFont(String fontName, double fontSize
            , boolean changedByFmtt) {
        log("Before:("+fontName+")("+ fontSize+")");
        if (changedByFmtt) {
            if (nlsMap != null) {
                fontSize = Unit.convertUnitToPixel(fontSize, 72);
                NLSFontValue value = nlsMap.getFontValue(fontName, fontSize);
                if (value != null && !value.isEmptyValue()) {
                    int fontSize2 =Unit.convertPixelToUnit((int)value.getFontSize(),72);
                    FontInfo exportFontinfo = new FontInfo();
                    exportFontinfo.setFontName(value.getFontName());
                    exportFontinfo.setFontSize(fontSize2);
                    log("After map :(" + exportFontinfo.getFontName() + ")("
                            + exportFontinfo.getFontSize());
                    return exportFontinfo;
                }

            }else{
                log("map is null");
            }
        } else {
            log("isChagneByFmtt flag is false");
        }
        return null;
    }

    private void log(String s) {
    }

    public FontInfo getFontInfo(DSParagraph obj) {
        // A missing FontFace property falls back to the name "default"; FontSize is read through
        // CCUtil.
        Propertiable fontface = obj.getPropertyByName("FontFace");
        String fontFace;
        if (fontface != null) {
            fontFace = (String) fontface.getObject();
        } else {
            fontFace = "default";
        }
        int fontSize = CCUtil.getIntPropertyByName(obj, "FontSize");
        boolean changedByFmtt = isFontFaceChanged(obj);

        return createFontInfo(fontFace, fontSize, false, changedByFmtt);

    }

    private boolean isFontFaceChanged(JRVisiableResult obj) {
        Propertiable fontFaceProp = obj.getPropertyByName("FontFace");
        // True only when the FontFace property exists and reports isChagneByFmtt; a change to
        // FontSize alone never counts.
        if (fontFaceProp != null && fontFaceProp.isChagneByFmtt()) {
            return true;
        }else{
            return false;
        }
    }

    private FontInfo fontInfoFromProperties(JRVisiableResult obj) {
        String fontFace = (String)obj.getPropertyByName("FontFace").getObject();
        int fontSize = CCUtil.getIntPropertyByName(obj, "FontSize");
        return createFontInfo(fontFace, fontSize, false, isFontFaceChanged(obj));
    }

    public FontInfo getFontInfo(DSParagraphText obj) {
        Propertiable fontface = obj.getPropertyByName("FontFace");
        String fontFace;
        if (fontface != null) {
            fontFace = (String) fontface.getObject();
        } else {
            fontFace = "default";
        }
        int fontSize = CCUtil.getIntPropertyByName(obj, "FontSize");
        boolean changedByFmtt = isFontFaceChanged(obj);
        return createFontInfo(fontFace, fontSize, false, changedByFmtt);
    }

    public FontInfo getUdoFontInfo(JRVisiableResult pojoResult) {
        // These objects use lowercase fontFace and fontSize, and the size must be held as an
        // Integer.
        String fontFace = (String) pojoResult.getPropertyByName("fontFace").getObject();
        Integer fontSize = (Integer) pojoResult.getPropertyByName("fontSize").getObject();
        boolean changedByFmtt = isFontFaceChanged(pojoResult);
        return createFontInfo(fontFace, fontSize.intValue(), false, changedByFmtt);
    }

    private FontInfo createFontInfo(String fontFace, int fontSize,
            boolean canCache, boolean changedByFmtt) {
        // Every caller in this class passes canCache false, and a mapped result is forced to false
        // as well, so these results are never cached.
        FontInfo mappedInfo = lookupMappedFont(fontFace, fontSize,
                changedByFmtt);
        FontInfo f;
        if (mappedInfo == null) {
            f = new FontInfo();
            f.setFontName(fontFace);
            f.setFontSize(fontSize);

            f.setCanBeCache(canCache);
        }else{
            mappedInfo.setCanBeCache(false);
            f = mappedInfo;
        }
        return f;

    }

    public FontInfo getFontInfo(DSParameterForm pojoParameterForm) {
    	// The title font properties supply face and size, while the mapping flag still comes from
    	// FontFace.
    	String fontFace = (String)pojoParameterForm.getPropertyByName("TitleFontFace").getObject();
    	int fontSize = ((Integer) pojoParameterForm.getPropertyByName("TitleFontSize").getObject()).intValue();
    	boolean changedByFmtt = isFontFaceChanged(pojoParameterForm);
        return createFontInfo(fontFace, fontSize, false, changedByFmtt);
    }

    /**
     * Uses a two-level cache. A hit in fontInfoByTemplate returns at once only while no NLS map is
     * current. Otherwise the raw face and size are cached, the map lookup runs, and the
     * final result is cached only if it is unmapped and not formula-driven.
     */
    private FontInfo convertPixelToUnit(JRVisiableResult obj) {
        //cache
        DSTemplatible template = obj.getTemplate();
        FontInfo cachedFontinfo = (FontInfo) fontInfoByTemplate.get(template);

        // A first-level hit is returned directly only when no map is current, because a current
        // map could replace the face for this object.
        if (cachedFontinfo != null && nlsMap == null) {
            return cachedFontinfo;
        }

        // The raw level still spares the property reads when a map is current.
        cachedFontinfo = (FontInfo) cachedFontInfos.get(template);
        String fontFace;
        boolean canCache;
        int fontSize;
        if (cachedFontinfo == null) {        	
            fontFace = CCUtil.getStringPropertyByName(obj, "FontFace");
            // A formula-driven FontFace or FontSize can differ per instance, so neither its raw
            // values nor its result are cached.
            canCache = !CCUtil.isChangeByFormularProperty(obj, "FontFace")
                    && !CCUtil.isChangeByFormularProperty(obj, "FontSize");
            fontSize = CCUtil.getIntPropertyByName(obj, "FontSize");
            if (canCache) {
                FontInfo f = new FontInfo();
                f.setFontName(fontFace);
                f.setFontSize(fontSize);

                f.setCanBeCache(canCache);
                cachedFontInfos.put(template, f);
            }

        } else {
            fontFace = cachedFontinfo.getFontName();
            // Presence in cachedFontInfos implies the FontFace and FontSize are not formula-driven.
            canCache = true;
            fontSize = cachedFontinfo.getFontSize();
        }
        // Mapping is checked on every call because it depends on the current map and on this
        // object's flag; a mapped result is never cached.
        boolean changedByFmtt = isFontFaceChanged(obj);
        FontInfo mappedInfo = lookupMappedFont(fontFace, fontSize,
               changedByFmtt);
        FontInfo f;
        if (mappedInfo == null) {
            f = new FontInfo();
            f.setFontName(fontFace);
            f.setFontSize(fontSize);
            f.setCanBeCache(canCache);
        }else{
            mappedInfo.setCanBeCache(false);
            f = mappedInfo;
        }
        
        // Example: a field with a fixed FontFace and FontSize and no current map stores its raw
        // values and then this result; the next field with the same template returns at the first
        // check without reading properties.
        if (f.isCanBeCache()) {
            fontInfoByTemplate.put(template, f);
            
        }
        
        
        
        return f;
    }

    public INLSMap getCurrentINLSMap(){
        return nlsMap ;
    }

    /**
     * Replaces the current map without touching the stack, so a later end still restores the map
     * saved at the matching begin.
     */
    public void setCurrentINLSMap(INLSMap current){
        nlsMap = current ;
    }

    /**
     * Wraps one saved map as a single stack entry.
     */
    class NLSMapStore {
        INLSMap map;

        NLSMapStore(INLSMap map) {
            this.map = map;
        }

    }
}
