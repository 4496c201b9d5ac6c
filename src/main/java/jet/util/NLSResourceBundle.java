package jet.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.util.nls.NLSBundle;
import jet.util.nls.NLSFontValue;
import jet.util.nls.NLSFontValueImpl;
import jet.util.nls.NLSValue;
import jet.util.nls.NLSValueImpl;

public class NLSResourceBundle implements NLSBundle {

    /** folder for lcnls */
    protected static final String LCNLS_FOLDER = "LCNLS";
    /** folder for defnls */
    protected static final String DEFNLS_FOLDER = "";
    /** extension name of properties file */
    public static String PROPS_FILE_EXTENSION = ".properties"; //$NON-NLS-1$ 
    /** nls value key concat character */
    public static String FILENAME_CONCAT_CHAR = "_"; //$NON-NLS-1$  
    /** encoding of properties file */
    public static String KEY_ENCODING = "encoding"; //$NON-NLS-1$  

    /** content */
    protected Properties propResources = new Properties();
    /** encoding string */
    protected String strEncoding = null;

    /** copyright key */
    protected static final String KEY_COPYRIGHT = "copyright"; //$NON-NLS-1$
    /** company name for NLS resource */
    private static final String COMPANY_NAME = "Northwind Labs"; //$NON-NLS-1$

    /** flag indicates new version NLS resource */
    protected boolean isNewVersion = false;

    /**
     * CONSTRUCTOR
     */
    protected NLSResourceBundle(Locale locale) {
        this.locale = locale;
        // start as a new version resource
        isNewVersion = true;
    }

    /**
     * Get the font of the specified key.
     * 
     * @param key
     *            the key of the <code>NLSFontValue</code>, must be name of the
     *            font.
     * @param defaultSize
     *            suggested size, negative if there is no suggested value.
     * @return the value or a empty <code>NLSFontValue</code>, caller is not
     *         required check to see if the key is valid.
     */
    public NLSFontValue getFont(String key, double defaultSize) {
        // check key to make sure it exists in the resource bundle
        final int size = (int) ValueToUnit.convertPointToUnit(Math
                .round(defaultSize));
        final String value = get("FONT_TXT", //$NON-NLS-1$                                        
                key + "," + size); //$NON-NLS-1$                                       
        // lastIndexOf splits off only the trailing size, so a font name containing commas
        // survives. An index of 0 (empty name) is treated as no value.
        final int iIndex = value == null ? -1 : value.lastIndexOf(","); //$NON-NLS-1$                                      

        // if value available
        if (iIndex > 0) {
            // do convert
            try {
                final String name = value.substring(0, iIndex);
                final int realSize = Integer.parseInt(value.substring(iIndex + 1)); 

                // The stored size is in units. Converting to inches and multiplying by 72 gives
                // points again.
                return new NLSFontValueImpl(name, (ValueToUnit
                        .convertUnitToInch(realSize) * 72), locale);
            } catch (NumberFormatException ex) {
            }
        }

        // if there is parent, find from the parent's
        if (parent != null) {
            // A malformed size falls through to the parent just like a missing key.
            return parent.getFont(key, defaultSize);
        } else {
            // no value matched
            return new NLSFontValueImpl(null, -1, locale);
        }
    }

    /**
     * Get the format of the stream display.
     * 
     * @param key
     *            the key of the <code>NLSValue</code>, could be format key.
     * @return the value or a empty <code>NLSValue</code>, caller is not
     *         required check to see if the key is valid.
     */
    public NLSValue getFormat(String key) {
        // check key to make sure it exists in the resource bundle
        final String value = get("FMT_TXT", key); //$NON-NLS-1$ 

        // if there is parent, find from the parent's
        if (value == null && parent != null) {
            return parent.getFormat(key);
        }

        return new NLSValueImpl(value, locale);
    }

    /**
     * Get the locale that binds to this NLS resources bundle.
     * 
     * @return <code>Locale</code> instance.
     */
    public final Locale getLocale() {
        return locale;
    }

    /**
     * Get the text of the report content.
     * 
     * @param kind
     *            the kind of <code>NLSValue</code> expected.
     * @param key
     *            the key of the <code>NLSValue</code>, must not be name of the
     *            font or format.
     * @return the value or a empty <code>NLSValue</code>, caller is not
     *         required check to see if the key is valid.
     */
    public NLSValue getText(int kind, String key) {
        // check key to make sure it exists in the resource bundle
        String value = null;
        if (key != null && key.length() != 0) {
            // switch by kind
            switch (kind) {
            // Kinds 2 and 4 (format and font) are not handled here and only reach their categories
            // through getFormat, getFont or the replace-mapping methods. An unknown kind leaves
            // value null, so the parent is asked.
            case 0:
                value = get("LBL_TXT", key); //$NON-NLS-1$ 
                break;
            case 1:
                value = get("COL_TXT", key); //$NON-NLS-1$ 
                break;
            case 6:
                value = get("TOC_TXT", key); //$NON-NLS-1$ 
                break;
            case 5:
                // Prompt keys are always stored upper-case by put and load, so the lookup must
                // upper-case too.
                value = get("PARAM_PROMPTTXT", key.toUpperCase()); //$NON-NLS-1$ 
                break;
            case 7:
                value = get("OBJ_TITLE", key); //$NON-NLS-1$ 
                break;
            case 8:
                value = get("OBJ_DESCRIP", key); //$NON-NLS-1$ 
                break;
            case 10:
                value = get("OBJ_DISP", key); //$NON-NLS-1$ 
                break;
            case 9:
                value = get("UNV_METADATA", key); //$NON-NLS-1$ 
                break;
            }

            // if there is parent, find from the parent's
            if (value == null && parent != null) {
                return parent.getText(kind, key);
            }
        } else {
            value = null;
        }

        return new NLSValueImpl(value, locale);
    }

    /**
     * Check to see if there is no content in the NLS resource.
     * 
     * @return <code>true</code> if there is no content,
     *         <code>false<code> otherwise.
     */
    public boolean isEmpty() {
        int count = propResources.size();
        if (propResources.containsKey(KEY_ENCODING)) {
            count--;
        }
        if (propResources.containsKey(KEY_COPYRIGHT)) {
            count--;
        }
        boolean isEmpty = (count == 0);

        // light check to see if empty
        if (!isEmpty) {
            // Keys with none of the category prefixes don't make the bundle non-empty.
            isEmpty = true;
            // check by different types
            for (Iterator itor = propResources.keySet().iterator(); itor
                    .hasNext();) {
                final String key = (String) itor.next();
                if (key.startsWith("COL_TXT") //$NON-NLS-1$
                        || key.startsWith("FONT_TXT") //$NON-NLS-1$
                        || key.startsWith("FMT_TXT") //$NON-NLS-1$
                        || key.startsWith("LBL_TXT") //$NON-NLS-1$
                        || key.startsWith("PARAM_PROMPTTXT") //$NON-NLS-1$
                        || key.startsWith("TOC_TXT") //$NON-NLS-1$
                        || key.startsWith("OBJ_TITLE") //$NON-NLS-1$
                        || key.startsWith("OBJ_DESCRIP") //$NON-NLS-1$
                        || key.startsWith("OBJ_DISP") //$NON-NLS-1$
                        || key.startsWith("UNV_METADATA")) { //$NON-NLS-1$
                    isEmpty = false;
                    break;
                }
            }
        }

        // if there is parent, validate for the parent's
        if (isEmpty && parent != null) {
            // A bundle counts as empty only if its whole parent chain is empty.
            isEmpty = parent.isEmpty();
        }

        return isEmpty;
    }

    /**
     * Set the font with specified name and size.
     * 
     * @param name
     *            the font name to set, must not be font family name if it's a
     *            valid key.
     * @param point
     *            the size of the valid font, must be positive.
     * @param value
     *            the font name to set.
     * @param size
     *            the size of the value font, must be positive.
     */
    public void setFont(String name, double point, String value, double size) {

        // The sizes are rounded to whole points before conversion, so the stored sizes are ints.
        // getFont rounds its lookup size the same way.
        final double pointSize = Math.round(point);
        final double realSize = Math.round(size);

        final int iPointSize = (int) ValueToUnit.convertPointToUnit(pointSize);
        final int iRealSize = (int) ValueToUnit.convertPointToUnit(realSize);

        // puts the value to make the extended value is a int value instead
        // of double value
        put("FONT_TXT", //$NON-NLS-1$
                buildFontValueText(name, String.valueOf(iPointSize)),
                buildFontValueText(value, String.valueOf(iRealSize)), true);
    }

    /**
     * Set the format text of the stream display.
     * 
     * @param key
     *            the key to set, must not be null.
     * @param value
     *            the value to set, ignored if empty.
     */
    public void setFormat(String key, String value) {
        // put to the map
        if (key != null && value.length() != 0) {
            // The key is stored as FMT_TXT_ plus the converted key. An empty value adds nothing.
            put("FMT_TXT", key, value, true); //$NON-NLS-1$ 
        }
    }

    /**
     * Set the text of the report content.
     * 
     * @param kind
     *            the kind of <code>NLSValue</code> to set.
     * @param key
     *            the key to set, must not be font name or format.
     * @param value
     *            the content to set.
     */
    public void setText(
            int kind,
            String key,
            String value) {
        // put to the map
        if (key != null && key.length() != 0) {
            // switch by kind
            switch (kind) {
            case 0:
                put("LBL_TXT", key, value, true); //$NON-NLS-1$ 
                break;
            case 1:
                put("COL_TXT", key, value, true); //$NON-NLS-1$ 
                break;
            case 6:
                put("TOC_TXT", key, value, true); //$NON-NLS-1$ 
                break;
            case 5:
                put("PARAM_PROMPTTXT", key.toUpperCase(), value, true); //$NON-NLS-1$ 
                break;
            case 7:
                put("OBJ_TITLE", key, value, true); //$NON-NLS-1$
                break;
            case 8:
                put("OBJ_DESCRIP", key, value, true); //$NON-NLS-1$
                break;
            case 10:
                put("OBJ_DISP", key, value, true); //$NON-NLS-1$
                break;
            case 9:
                put("UNV_METADATA", key, value, true); //$NON-NLS-1$
                break;
            }
        }
    }

    /**
     * Set the encoding of the resource bundle, this encoding will be effective
     * if the resource bundle does not load from file occurs.
     * 
     * @param encoding
     *            the encoding string.
     */
    public void setEncoding(String encoding) {
        strEncoding = encoding;
    }

    /**
     * Get the encoding of the resource bundle, this encoding will be valid
     * after a call of <code>load</code> occurs.
     * 
     * @return the encoding string, null for no encoding set.
     */
    public String getEncoding() {
        return strEncoding;
    }

    public NLSBundle duplicate() {
        // This is a shallow copy: the entries are copied into a new table, but the parent is
        // shared, not duplicated.
        NLSResourceBundle ret = new NLSResourceBundle(locale);

        // add all 
        ret.propResources.putAll(propResources);
        ret.isNewVersion = isNewVersion;
        ret.strEncoding = strEncoding;
        ret.parent = parent;

        return ret;
    }

    /**
     * Merge with specified resource, content updated event will be fired if
     * there is any updated content.
     * 
     * @param resource
     *            the resource to merget with.
     * @param overwrite
     *            indicates if to overwrite current content.
     */
    public final void mergeWith(NLSResourceBundle resource, boolean overwrite) {
        boolean bChanged = false;

        // Entries are copied as stored, so keys stay in converted form and no key is converted
        // twice. Only one event is fired, after all entries.
        for (Iterator itor = resource.propResources.entrySet().iterator(); itor
                .hasNext();) {
            Map.Entry entry = (Map.Entry) itor.next();

            if (overwrite) {
                // do overwrite, always put
                propResources.put(entry.getKey(), entry.getValue());
                bChanged = true;
            } else {
                // do not overwrite
                if (!propResources.containsKey(entry.getKey())) {
                    propResources.put(entry.getKey(), entry.getValue());
                    bChanged = true;
                }
            }
        }

        if (bChanged) {
            // fire content updated event
            fireContentUpdated();
        }
    }

    /**
     * Get the text replace mapping.
     * 
     * @param kind
     *            the kind of content.
     * @return mapping object.
     * 
     * @see #setReplaceMapping(int,Map)
     */
    public Map<String, String> getReplaceMapping(
            int kind) {
        // switch
        switch (kind) {
        case 0:
            return getReplaceMapping("LBL_TXT"); //$NON-NLS-1$
        case 1:
            return getReplaceMapping("COL_TXT"); //$NON-NLS-1$
        case 2:
            return getReplaceMapping("FMT_TXT"); //$NON-NLS-1$ 
        case 4:
            return getReplaceMapping("FONT_TXT"); //$NON-NLS-1$
        case 6:
            return getReplaceMapping("TOC_TXT"); //$NON-NLS-1$
        case 5:
            return getReplaceMapping("PARAM_PROMPTTXT");
        case 7:
            return getReplaceMapping("OBJ_TITLE"); //$NON-NLS-1$
        case 8:
            return getReplaceMapping("OBJ_DESCRIP"); //$NON-NLS-1$
        case 10:
            return getReplaceMapping("OBJ_DISP"); //$NON-NLS-1$
        case 9:
            return getReplaceMapping("UNV_METADATA"); //$NON-NLS-1$
        }

        // no mapping found
        return new Hashtable<String, String>();
    }

    /**
     * Get the replace mapping with specified prefix.
     * 
     * @param prefix
     *            the prefix String.
     * @return a <code>Map</code> which is the mapping.
     */
    protected final Map<String, String> getReplaceMapping(String prefix) {
        Map<String, String> rtnMap = new Hashtable<String, String>();

        // load from content
        for (Iterator itor = propResources.entrySet().iterator(); itor.hasNext();) {
            Map.Entry entry = (Map.Entry) itor.next();
            final String key = (String) entry.getKey();
            if (key.startsWith(prefix)) {
                // This drops the prefix and the '_' that put placed after it, then returns the key
                // and value in readable form.
                final String realKey = key.substring(prefix.length() + 1);
                rtnMap.put(decodeKey(realKey), decodeValue((String) entry
                        .getValue()));
            }
        }

        return rtnMap;
    }

    /**
     * Sets the text replace mapping.
     * 
     * <p>
     * The mapping is made up of <code>key/value</code> pairs. The keys in
     * the mapping are considered to be the text in the original text that
     * should be replaced. Once the text was found, use the coresponding value
     * in the replaceMap to replaced.
     * </p>
     * 
     * @param kind
     *            the kind mapping to set.
     * @param replaceMap
     *            a non-<code>null</code> Map that represents the mapping to
     *            set.
     * 
     * @exception NullPointerException
     *                if replaceMap is <code>null</code>.
     */
    public final void setReplaceMapping(int kind,
            Map<String, String> replaceMap) {
        setReplaceMapping(kind, replaceMap, true);
    }

    /**
     * Sets the text replace mapping.
     * 
     * @param kind
     *            the kind mapping to set.
     * @param replaceMap
     *            the mapping to set.
     * @param overwrite
     *            indicates if to overwrite existed content.
     */
    public void setReplaceMapping(int kind,
            Map<String, String> replaceMap, boolean overwrite) {
        // switch
        switch (kind) {
        case 0:
            setReplaceMapping("LBL_TXT", replaceMap, overwrite); //$NON-NLS-1$
            break;
        case 1:
            setReplaceMapping("COL_TXT", replaceMap, overwrite); //$NON-NLS-1$
            break;
        case 2:
            setReplaceMapping("FMT_TXT", replaceMap, overwrite); //$NON-NLS-1$
            break;
        case 4:
            setReplaceMapping("FONT_TXT", replaceMap, overwrite); //$NON-NLS-1$
            break;
        case 6:
            setReplaceMapping("TOC_TXT", replaceMap, overwrite); //$NON-NLS-1$
            break;
        case 5:
            setReplaceMapping("PARAM_PROMPTTXT", replaceMap, overwrite);
            break;
        case 7:
            setReplaceMapping("OBJ_TITLE", replaceMap, overwrite); //$NON-NLS-1$
            break;
        case 8:
            setReplaceMapping("OBJ_DESCRIP", replaceMap, overwrite); //$NON-NLS-1$
            break;
        case 10:
            setReplaceMapping("OBJ_DISP", replaceMap, overwrite); //$NON-NLS-1$
            break;
        case 9:
            setReplaceMapping("UNV_METADATA", replaceMap, overwrite); //$NON-NLS-1$
            break;
        }
    }

    /**
     * Clear all mapping of text replace mapping.
     * 
     * @param kind
     *            the kind mapping to clear.
     */
    public void clearReplaceMapping(int kind) {
        // switch
        switch (kind) {
        case 0:
            clearReplaceMapping("LBL_TXT");//$NON-NLS-1$
            break;
        case 1:
            clearReplaceMapping("COL_TXT");//$NON-NLS-1$
            break;
        case 2:
            clearReplaceMapping("FMT_TXT");//$NON-NLS-1$
            break;
        case 4:
            clearReplaceMapping("FONT_TXT");//$NON-NLS-1$
            break;
        case 6:
            clearReplaceMapping("TOC_TXT");//$NON-NLS-1$
            break;
        case 5:
            clearReplaceMapping("PARAM_PROMPTTXT");
            break;
        case 7:
            clearReplaceMapping("OBJ_TITLE");//$NON-NLS-1$
            break;
        case 8:
            clearReplaceMapping("OBJ_DESCRIP");//$NON-NLS-1$
            break;
        case 10:
            clearReplaceMapping("OBJ_DISP");//$NON-NLS-1$
            break;
        case 9:
            clearReplaceMapping("UNV_METADATA");//$NON-NLS-1$
            break;
        }
    }

    /**
     * Set replace mapping with specified prefix.
     * 
     * @param prefix
     *            the prefix String.
     * @param replaceMap
     *            the mapping map.
     * @param overwrite
     *            indicates if to overwrite existed content.
     */
    protected final void setReplaceMapping(String prefix,
            Map<String, String> replaceMap, boolean overwrite) {
        // store the new map
        if (overwrite) {
            // With overwrite, the whole category is replaced by replaceMap. Without it, existing
            // keys are kept and only missing ones are added.
            clearReplaceMapping(prefix);
        }
        // set to the new mapping
        for (Iterator itor = replaceMap.entrySet().iterator(); itor.hasNext();) {
            Map.Entry entry = (Map.Entry) itor.next();
            put(prefix, (String) entry.getKey(), (String) entry.getValue(),
                    overwrite);
        }
    }

    /**
     * Puts value to resources.
     * 
     * @param prefix
     *            resources key prefix
     * @param key
     *            resources key
     * @param value
     *            resources value
     * @param overwrite
     *            indicates if to overwrite existed content.
     */
    protected final void put(String prefix, String key, String value,
            boolean overwrite) {
        // convert PARAM_PROMPTTXT keys to upper case;
        if (prefix.equals("PARAM_PROMPTTXT")) {
            // The event below receives the upper-cased but unconverted key.
            key = key.toUpperCase();
        }

        // The stored key has the form PREFIX_convertedKey. For example, put("LBL_TXT", "a b", ...)
        // stores "LBL_TXT_a_sb".
        final String convertedKey = prefix + "_"
                + convertKey(key);
        if (overwrite) {
            propResources.put(convertedKey, value);
            // fire content added event
            fireContentUpdated(prefix, key, value);
        } else {
            if (!propResources.containsKey(convertedKey)) {
                propResources.put(convertedKey, value);
                // fire content added event
                fireContentUpdated(prefix, key, value);
            }
        }
    }

    /**
     * Clear replace mapping with specified prefix.
     * 
     * @param prefix
     *            the prefix String.
     */
    protected final void clearReplaceMapping(String prefix) {
        // get all key list
        List listKeys = new Vector<Object>(propResources.keySet());
        List<String> listDelKeys = new Vector<String>(listKeys.size());

        // get the key with specified prefix
        for (Iterator listItor = listKeys.listIterator(); listItor.hasNext();) {
            final String key = (String) listItor.next();
            if (key.startsWith(prefix)) {
                listDelKeys.add(key);
            }
        }

        // delete from the key set
        for (Iterator<String> listItor = listDelKeys.listIterator(); listItor
                .hasNext();) {
            propResources.remove(listItor.next());
        }

        // fire content updated event
        if (listDelKeys.size() > 0) {
            fireContentUpdated();
        }
    }

    /**
     * Reset parent NLS resource for this bundle.
     * 
     * @param parent
     *            new parent.
     */
    protected final void resetParent(NLSResourceBundle parent) {
        this.parent = parent;
    }

    /**
     * Reset locale for this bundle.
     * 
     * @param locale
     *            new locale to set.
     */
    protected final void resetLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Loads <code>NLSResourceBundle</code> from inputStream.
     * 
     * @param in
     *            the input stream.
     * @exception IOException
     *                if something goes wrong with reading.
     */
    protected final void load(InputStream in) throws IOException {
        // A null stream leaves the current content, flags and encoding untouched.
        if (in == null) {
            return;
        }

        // create a new instance for loading
        java.util.Properties props = new java.util.Properties();
        // load
        props.load(in);

        // Parsing goes into a separate Properties first, so an IOException from props.load leaves
        // this bundle unchanged. Only after a full parse is the old content dropped.
        propResources.clear();
        isNewVersion = false;
        // default encoding
        strEncoding = "8859_1"; //$NON-NLS-1$ 

        // load from the props
        for (Iterator itor = props.entrySet().iterator(); itor.hasNext();) {
            Map.Entry entry = (Map.Entry) itor.next();
            Object keyObj = entry.getKey();
            Object valueObj = entry.getValue();

            // only string is accepted
            if (keyObj instanceof String && valueObj instanceof String) {
                String key = (String) keyObj;
                // convert PARAM_PROMPTTXT keys to upper case;
                if (key.startsWith("PARAM_PROMPTTXT")) {
                    // Prompt keys are decoded, upper-cased and then re-encoded. Upper-casing the
                    // stored form would also turn the lowercase escapes upper-case. For example,
                    // "my_sname" decodes to "my name", becomes "MY NAME" and is stored as
                    // "MY_sNAME"; upper-casing it directly would give "MY_SNAME", which decodes
                    // wrongly.
                    String realKey = key.substring("PARAM_PROMPTTXT"
                            .length() + 1);
                    realKey = decodeKey(realKey);
                    String convertedKey = "PARAM_PROMPTTXT" + "_"
                            + convertKey(realKey.toUpperCase());
                    propResources.put(convertedKey, valueObj);
                } else {
                    // copy
                    propResources.put(key, valueObj);

                    // check if it's new version
                    if (key.equals(KEY_COPYRIGHT)) {
                        // The match ignores case, and only this key sets the flag, so the order in
                        // which entries come out of props does not matter.
                        isNewVersion = COMPANY_NAME
                                .equalsIgnoreCase((String) valueObj);
                    } else {
                        if (key.equals(KEY_ENCODING)) {
                            strEncoding = (String) valueObj;
                        }
                    }
                }
            }
        }

        props.clear();

        // dispose variable
        props = null;
        // fire content updated event
        fireContentUpdated();
    }

    /**
     * Saves the content of the <code>NLSResourceBundle</code>
     * 
     * @param out
     *            the output stream.
     * @exception IOException
     *                if something goes wrong with writing.
     */
    public void store(OutputStream out) throws IOException {
        // store with 8859_1
        OutputStreamWriter writer = new OutputStreamWriter(out, "8859_1"); //$NON-NLS-1$ 
        PrintWriter printer = new PrintWriter(writer, true);

        // The header line starts with '#', so load reads it back as a comment.
        if (locale != null) {
            printer.println(HEADER_PREFIX + locale);
        }
        // A null comment makes Properties.store write only its timestamp comment line, then the
        // entries. Keys are stored in their converted form.
        propResources.store(out, STORE_COMMENT);
        printer.println(SEPARATOR_BEFORE_NOTE);
        printer.println(ENCODING_NOTE);
        printer.println(SEPARATOR_AFTER_NOTE);
        printer.println(KEY_ENCODING + KEY_VALUE_SEPARATOR
                + System.getProperty("file.encoding")); //$NON-NLS-1$ 

        if (isNewVersion) {
            // append COPYRIGHT
            printer.println(KEY_COPYRIGHT + KEY_VALUE_SEPARATOR
                    + COMPANY_NAME);
        }
    }

    /**
     * Utility method to parse font value texts to name and size.
     * 
     * @param nameSize
     *            the font texts value.
     * @return a <code>String</code> array with first is the font name and
     *         then font size.
     * @see #buildFontValueText(String,String)
     */
    public static String[] parseFontValueTexts(String nameSize) {
        // The first comma is used, so the name must not contain one. Input with no comma throws
        // StringIndexOutOfBoundsException. For example, "Arial,10" gives {"Arial", "10"}.
        final int iIndex = nameSize.indexOf(","); //$NON-NLS-1$ 
        return new String[] {
                nameSize.substring(0, iIndex),
                nameSize.substring(iIndex + "," //$NON-NLS-1$ 
                        .length()) };
    }

    /**
     * Utility method to combine font name and size to a string.
     * 
     * @param name
     *            the font string.
     * @param size
     *            the size string.
     * @return the combined font value.
     * @see #parseFontValueTexts(String)
     */
    public static String buildFontValueText(String name, String size) {
        return name + "," + size; //$NON-NLS-1$ 
    }

    /**
     * Decode the text value with specified encoding.
     * 
     * @param value
     *            the value string.
     * @return the decoded value.
     */
    protected final String decodeValue(String value) {
        // test if need to decode
        if (isNewVersion) {
            // newest version value, no need to decode it
            return value;
        }
        // Values are left as they are when any character is above this bound, since they can't be
        // raw bytes read as ISO 8859-1.
        int maxChar = 256;
        if (value != null) {
            // check if need to decode
            final int length = value.length();
            for (int i = 0; i < length; i++) {
                if (value.charAt(i) > maxChar) {
                    // has char > 256, no need to decode
                    return value;
                }
            }
            // decode
            try {
                // Old files were read as ISO 8859-1, so each char holds one raw byte. Getting the
                // bytes back and reading them in the file's declared encoding restores the text.
                // With UTF-8, "Ã©" becomes "é". An unsupported encoding name leaves the value
                // unchanged.
                value = new String(value.getBytes("8859_1"), strEncoding); //$NON-NLS-1$ 
            } catch (UnsupportedEncodingException ex) {
                // do nothing
            }
        }

        return value;
    }

    /**
     * To convert the key to a valid key that contain no special characters such
     * as _, =, etc.
     * 
     * @param key
     *            the key of the property. The original string.
     * @return the converted string.
     */
    protected final String convertKey(String key) {
        int length = key.length();
        final StringBuffer sbuf = new StringBuffer(length);
        for (int j = 0; j < length; j++) {
            final char ch = key.charAt(j);
            if (ch == '=') {
                sbuf.append('_');
                sbuf.append('e');
            } else if (ch == ':') {
                sbuf.append('_');
                sbuf.append('c');
            } else if (ch == ' ') {
                sbuf.append('_');
                sbuf.append('s');
            } else if (ch == '_') {
                sbuf.append('_');
                sbuf.append('_');
            } else {
                sbuf.append(ch);
            }
        }

        return sbuf.toString();
    }

    /**
     * Decodes the key to the orginal even key that includes =, :, and, etc.
     * 
     * @param key
     *            the key fo the property. The converted string.
     * @return the orginal string.
     */
    protected final String decodeKey(String key) {
        int i = key.indexOf('_');
        // A key with no underscore, or whose only underscore is the last character, is returned
        // unchanged.
        if (i >= 0 && i != key.length() - 1) {
            final StringBuilder sbuf = new StringBuilder();
            do {
                sbuf.append(key.substring(0, i));
                final char ch1 = key.charAt(i + 1);
                if (ch1 == '_') {
                    sbuf.append('_');
                    key = key.substring(i + 2);
                } else if (ch1 == 's') {
                    sbuf.append(' ');
                    key = key.substring(i + 2);
                } else if (ch1 == 'e') {
                    sbuf.append('=');
                    key = key.substring(i + 2);
                } else if (ch1 == 'c') {
                    sbuf.append(':');
                    key = key.substring(i + 2);
                } else {
                    sbuf.append(key.charAt(i));
                    key = key.substring(i + 1);
                }
                i = key.indexOf('_');
            } while (i >= 0);

            sbuf.append(key);

            return sbuf.toString();
        }

        return key;
    }

    /**
     * Clear the content, the encoding and copyright type will still be kept.
     */
    public void clear() {
        // clear resources
        propResources.clear();

        // reset encoding
        if (strEncoding != null) {
            propResources.put(KEY_ENCODING, strEncoding);
        }

        // reset copyright
        propResources.put(KEY_COPYRIGHT, COMPANY_NAME);

        // fire content updated event
        fireContentUpdated();
    }

    /** comment passed to Properties.store */
    private static String STORE_COMMENT = null;
    /** header line prefix, followed by the locale */
    private static String HEADER_PREFIX = "#JReport Resources of "; //$NON-NLS-1$   
    /** separator line before the encoding note */
    private static String SEPARATOR_BEFORE_NOTE = "# ---------------------------------------------------------- #"; //$NON-NLS-1$   
    /** encoding note line */
    private static String ENCODING_NOTE = "# Note: You must provide correct encoding after 'encoding='. #"; //$NON-NLS-1$   
    /** separator line after the encoding note */
    private static String SEPARATOR_AFTER_NOTE = "# ---------------------------------------------------------- #"; //$NON-NLS-1$   
    /** key/value separator */
    private static String KEY_VALUE_SEPARATOR = "="; //$NON-NLS-1$   

    /**
     * Get the content of the specified key in one category.
     * 
     * @param category
     *            category of the key, such as COL_TXT, FONT_TXT
     * @param key
     *            key to get value
     */
    final String get(
            String category,
            String key) {
        // Returns null when the key is absent; decodeValue passes null through. The key is not
        // upper-cased here.
        return decodeValue(propResources.getProperty(category
                + "_" + convertKey(key)));
    }

    /**
     * Builds a full content with parent's.
     * 
     * @return a full contents properties instance.
     */
    protected final Properties buildAFullContents() {
        List<Properties> listProps = new Vector<Properties>();

        // first the current
        listProps.add(propResources);

        // then all the parent
        NLSResourceBundle parentNLS = parent;
        // Collects this bundle and then each ancestor. The parent chain must not loop back, or
        // this walk never ends.
        while (parentNLS != null) {
            listProps.add(parentNLS.propResources);
            parentNLS = parentNLS.parent;
        }

        // put all into returned buffer
        final int nCount = listProps.size();
        Properties ret = new Properties();
        // Ancestors are merged first, so nearer bundles override them. If this bundle and its
        // parent both hold LBL_TXT_a, this bundle's value wins. The values are raw, not decoded.
        for (int i = nCount - 1; i >= 0; i--) {
            ret.putAll(listProps.get(i));
        }

        return ret;
    }

    /**
     * The parent of the NLS resource bundle.
     */
    private NLSResourceBundle parent = null;

    /**
     * Content updated event handler. By default does nothing.
     */
    protected void fireContentUpdated() {

    }

    /**
     * Content updated event handler. By default does nothing.
     * 
     * @param prefix
     *            the prefix string.
     * @param key
     *            the key.
     * @param value
     *            the value.
     */
    protected void fireContentUpdated(String prefix, String key, String value) {

    }

    /**
     * The locale that binds to this NLS resource bundle.
     */
    private Locale locale = null;

    /**
     * Search a key value by specified content.
     * 
     * @param value
     *            the value to find.
     * @return the key.
     */
    public String searchKeyByValue(String value) {
        // This always throws. No key lookup by value is supported.
        throw new UnsupportedOperationException(this + ": " + value); //$NON-NLS-1$
    }
}
