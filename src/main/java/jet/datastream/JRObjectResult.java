/*
 * Models one object of a generated report result, together with how it is sent to and read back
 * from the data stream. Most lookups climb the parent chain: the communicator, resolution, records
 * and image settings are asked of the parent result, and the climb ends at a DSPage or at a parent
 * that is not a result. A property normally comes straight from the template. When the template
 * marks it as changed at run time, it is rebuilt from a column value found in the component level
 * values or in a record. The byte counts in length must match what write produces.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.naming.PropertyNames;
import jet.util.Containable;
import jet.util.Converter;
import jet.util.ImagePropertiable;
import jet.util.JRInterruptedException;
import jet.util.MiscTools;
import jet.util.Propertiable;
import jet.util.PropertySetable;
import jet.util.VersionControlable;
import jet.util.image.ImageProviderFactory;
import jet.util.image.ImageResource;

/**
 * The root of the result object model. A result object is one object of a report's result: it
 * holds the index of its template (the design object that it was made from) and reads its
 * properties through that template, it knows its parent (a DSPage or a container result), and it
 * carries an optional link to another report, page or URL.
 * <p>
 * On the data stream an object is written as its type, the template index, a flag byte, the link,
 * then its properties. Subclasses add their properties by extending readProperties,
 * writeProperties and propLength, which must agree byte for byte.
 */
public class JRObjectResult implements PropertySetable {

    /** the template this result takes its properties from */
    protected DSTemplatible template;

    /** the index of the template in the data stream */
    protected short modelIndex = -1;

    /** bits that tell the reader which optional properties follow; set up by beforeWrite */
    byte flag;

    /** whether the link values below are set */
    protected boolean hasLink = false;

    /** the index of the linked communicator (report), -1 for none */
    protected int linkedCommIdx = -1;

    /** the index of the linked page, -1 for none */
    protected int linkedPageIdx = -1;

    /** the index of the link condition, -1 for none */
    protected int linkedCondition = -1;

    /** the parent, a DSPage or a container result */
    protected Containable parent;

    /** the section this object lies in, looked up once and kept */
    protected DSSection pageSec;

    /** values of columns computed for this component, keyed by upper-case column name */
    protected Hashtable componentLevelValues;

    /**
     * Fields keep their defaults: no template, template index -1, no link and no parent, so
     * getObjectType gives 0 until a template is set.
     */
    public JRObjectResult() {
    }

    /**
     * Returns the type code of this object, that of its template when there is one.
     */
    public int getObjectType() {
        // Without a template the type is 0, which lacks the 0x1000 bit, so write and length treat
        // such an object as not user defined.
        if (template == null)
            return 0;
        return template.getObjectType();
    }

    public DSTemplatible getTemplate() {
        return template;
    }

    /**
     * modelIndex is left alone; read sets both from the same index, so a caller setting one by
     * hand keeps the other in step itself.
     */
    public void setTemplate(DSTemplatible template) {
        this.template = template;
    }

    public short getTemplateIndex() {
        return modelIndex;
    }

    public void setTemplateIndex(short index) {
        modelIndex = index;
    }

    /**
     * The int is narrowed by dropping its high bits: 70000 becomes 4464.
     */
    public void setTemplateIndex(int index) {
        modelIndex = (short) index;
    }

    public Containable getParent() {
        return parent;
    }

    public void setParent(Containable parent) {
        this.parent = parent;
    }

    // links

    public void setLink(int commIdx, int pageIdx, int condition) {
        // Sets hasLink too, so write will put out the three ints; a later setHasLink(false) leaves
        // them out while keeping the values.
        linkedCommIdx = commIdx;
        linkedPageIdx = pageIdx;
        linkedCondition = condition;
        hasLink = true;
    }

    public void setHasLink(boolean b) {
        hasLink = b;
    }

    public boolean getHasLink() {
        return hasLink;
    }

    public int getLinkComm() {
        return linkedCommIdx;
    }

    public int getLinkPage() {
        return linkedPageIdx;
    }

    public int getLinkCondition() {
        return linkedCondition;
    }

    // the place of this object among the results

    /**
     * Walks up the parents to the first DSPage and returns it, or null when this object is not
     * on a page.
     */
    public DSPage getPage() {
        // The climb starts at the parent, so a DSPage never counts as its own page; a parent that
        // is neither a page nor a result ends the climb with null.
        Containable p = parent;
        while (p != null) {
            if (p instanceof DSPage)
                return (DSPage) p;
            if (!(p instanceof JRObjectResult))
                return null;
            p = ((JRObjectResult) p).getParent();
        }
        return null;
    }

    /**
     * Returns the section that holds this object (this object itself when it is a section), or
     * null when there is none.
     */
    public DSSection getSection() {
        // Unlike getPage, this loop stops at the first parent that is not a result, so reaching a
        // DSPage without finding a section gives null.
        if (this instanceof DSSection)
            return (DSSection) this;
        Containable p = parent;
        while (p instanceof JRObjectResult) {
            if (p instanceof DSSection)
                return (DSSection) p;
            p = ((JRObjectResult) p).getParent();
        }
        return null;
    }

    /**
     * Returns the body (DSBody) that holds obj, or null when obj lies in none.
     */
    public DSBody findBody(JRObjectResult obj) {
        // Works from obj's parent and ignores this object, and obj itself is never returned even
        // when it is a DSBody.
        Containable p = obj.getParent();
        while (p instanceof JRObjectResult) {
            if (p instanceof DSBody)
                return (DSBody) p;
            p = ((JRObjectResult) p).getParent();
        }
        return null;
    }

    /**
     * The communicator of the report this object belongs to: that of the parent, or of the data
     * stream of the page; null when the object is not placed yet.
     */
    public Communicator getCommunicator() {
        // Each result parent asks its own parent, so the answer comes from the topmost result
        // whose parent is a page; a page without a data stream gives null.
        if (parent instanceof JRObjectResult)
            return ((JRObjectResult) parent).getCommunicator();
        if (parent instanceof DSPage) {
            DSDataStreamable ds = ((DSPage) parent).getDataStream();
            if (ds != null)
                return ds.getCommunicator();
        }
        return null;
    }

    /**
     * The resolution that units are turned into pixels with: that of the parent, or of the page's
     * communicator. Without either Unit's default resolution is used.
     */
    public int getResolution() {
        // A result parent answers even when it has no communicator; in that case its own chain
        // ends at Unit.getResolution.
        if (parent instanceof JRObjectResult)
            return ((JRObjectResult) parent).getResolution();
        Communicator comm = getCommunicator();
        if (comm != null)
            return comm.getResolution();
        return Unit.getResolution();
    }

    /**
     * The index of the (sub) report of this object in the communicator; an object that is not
     * registered (a chart, say) takes the index of the report that holds it.
     */
    public int getSubIdxOfRpt() {
        Communicator comm = getCommunicator();
        // With no communicator or no template the index is 0.
        if (comm == null || template == null)
            return 0;
        // Only a report data container template is looked up; anything else counts as -1 and falls
        // to the parent, and a chain that ends without a registered report gives 0.
        int idx = template instanceof jet.report.JetRptDataContainer ? comm.getSubIdx(template) : -1;
        if (idx == -1)
            return parent instanceof JRObjectResult ? ((JRObjectResult) parent).getSubIdxOfRpt() : 0;
        return idx;
    }

    // records

    /**
     * The synthesized record of this object: that of the section or group it lies in.
     */
    public Record getSynRecord() {
        // This version only delegates upward and gives null once the parent is not a result,
        // unless a class in the chain supplies its own record.
        if (parent instanceof JRObjectResult)
            return ((JRObjectResult) parent).getSynRecord();
        return null;
    }

    /**
     * getSynRecord2, getRecord and getCalculateRecord climb the same way and end in null at a
     * non-result parent.
     */
    public Record getSynRecord2() {
        if (parent instanceof JRObjectResult)
            return ((JRObjectResult) parent).getSynRecord2();
        return null;
    }

    public JRecord getRecord() {
        if (parent instanceof JRObjectResult)
            return ((JRObjectResult) parent).getRecord();
        return null;
    }

    public JRecord getCalculateRecord() {
        if (parent instanceof JRObjectResult)
            return ((JRObjectResult) parent).getCalculateRecord();
        return null;
    }

    // component level values

    public void addCompLevelValue(String name, DbValue value) {
        // The table is made on first use, so getCompLevelValue and getAllCompLevelValues give null
        // until then; names are stored as given, while getDbValue tries the upper-case form first.
        if (componentLevelValues == null)
            componentLevelValues = new Hashtable();
        // the first value of a name is kept
        if (!componentLevelValues.containsKey(name))
            componentLevelValues.put(name, value);
    }

    public Object getCompLevelValue(String name) {
        if (componentLevelValues == null)
            return null;
        return componentLevelValues.get(name);
    }

    public Hashtable getAllCompLevelValues() {
        // Returns the live table, not a copy, so a caller's changes show in this object and in
        // what subclasses write to the stream.
        return componentLevelValues;
    }

    public void setAllCompLevelValues(Hashtable values) {
        // Replaces the table by reference; passing null drops all values.
        componentLevelValues = values;
    }

    // properties

    /**
     * The property of the given id (an id of jet.naming.PropertyNames).
     */
    public Propertiable getProperty(short propertyType) {
        // Turns the numeric id into its definition name and resolves it as getPropertyByName does,
        // against the synthesized record.
        return getPropertyByName(PropertyNames.getDefinitionName(propertyType));
    }

    public Propertiable getPropertyByName(String name) {
        return getPropertyByName(name, null);
    }

    /**
     * Returns the template's property of the given name. When the property is changed at run
     * time by a column (a formula, a business logic or another object), its value is taken from
     * the component level values of this object or else from the record (the synthesized record
     * of this object when record is null), and a new property holding it is returned.
     */
    public Propertiable getPropertyByName(String name, Record record) {
        // Without a template there is no property; a property not changed at run time, or with no
        // changer, is returned as the template's own object.
        if (template == null)
            return null;
        Propertiable prop = template.getPropertyByName(name);
        if (prop == null || !prop.isSetRuntimeChgBy())
            return prop;
        Object by = prop.getRuntimeChangeBy();
        if (by == null)
            return prop;
        // The changer is matched by its upper-cased text, so a changer named total is looked up as
        // TOTAL in both the component level values and the record.
        String colName = by.toString().toUpperCase();
        try {
            DbValue value = null;
            // A component level value wins over the record; a missing or null entry there falls
            // through to the record.
            if (componentLevelValues != null && componentLevelValues.get(colName) != null) {
                value = (DbValue) componentLevelValues.get(colName);
            } else {
                // The synthesized record is fetched only when no component level value is found,
                // so a local value avoids the climb up the parents.
                if (record == null)
                    record = getSynRecord();
                if (record != null) {
                    try {
                        // A column missing from the record shows up as an index error; it is
                        // logged and value stays null, so the template property is returned.
                        value = record.getCell(colName);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        value = null;
                        if (JRLog.isError(2))
                            JRLog.error(2, 2300036, new Object[]{name, colName}, e);
                    }
                }
            }
            // Only a lookup that finds nothing keeps the template property; a value that is
            // present but SQL null still goes to initialProperty.
            if (value != null)
                prop = initialProperty(name, colName, prop, value);
        } catch (JRInterruptedException e) {
            if (JRLog.isError(2))
                JRLog.error(2, 2300027, e);
            // An interruption is logged and passed on to the caller; any other failure, including
            // one from initialProperty, is logged and the template property is returned.
            throw e;
        } catch (Exception e) {
            if (JRLog.isError(2))
                JRLog.error(2, 2300036, new Object[]{name, colName}, e);
        }
        return prop;
    }

    /**
     * Makes a new property of the class of prop that holds value, so that the template's own
     * property is left as it is. A null value falls back to prop's normal value (but for Format);
     * positions and sizes come in inches and are kept as pixel text; an image column gives the
     * image.
     */
    protected Propertiable initialProperty(String propName, String colName, Propertiable prop, DbValue value)
        throws Exception {
        // The old property stays at hand to supply the normal value and to pass on its property
        // type and its format and business logic flags.
        Propertiable oldProp = prop;
        int type = 0;
        if (prop instanceof PropertyValue)
            type = ((PropertyValue) prop).getPropType();
        boolean byFmtt = prop.isChagneByFmtt();
        boolean byBL = prop.isChangeByBL();

        // The fresh instance of the same class needs a public no-argument constructor; reflective
        // failures reach getPropertyByName, which logs them and keeps the template property.
        prop = (Propertiable) prop.getClass().newInstance();
        if (prop instanceof PropertyValue)
            ((PropertyValue) prop).resetPropertyType(type);

        if (value.isNull() && JRLog.isAd())
            JRLog.print("Trace info\nproperty " + propName + ", value " + colName + " is null");

        // Branches are tried in order, so a null value is handled before its type is looked at; a
        // null value for Format goes on to the branches below.
        if (value.isNull() && !propName.equals("Format")) {
            prop.setObject(oldProp.getNormalObject());
        } else if (value instanceof DbBinary) {
            byte[] bytes = ((DbBinary) value).get();
            Image image = null;
            if (bytes != null)
                image = Toolkit.getDefaultToolkit().createImage(bytes);
            if (image != null) {
                // The tracker blocks until the image has loaded, so the property holds a finished
                // image; an interruption is only logged and the image is still set.
                MediaTracker tracker = new MediaTracker(new Canvas());
                tracker.addImage(image, 0);
                try {
                    tracker.waitForID(0);
                } catch (InterruptedException e) {
                    if (JRLog.isError(2))
                        JRLog.error(2, e);
                }
            }
            // Null bytes leave image null, and a null image is set as well.
            prop.setObject(image);
        } else if (propName.equals("X") || propName.equals("Y")
            || propName.equals("Width") || propName.equals("Height")) {
            // The column holds inches as text: 1.5 becomes Unit.convertInchToPixel(1.5) and is
            // stored as the text of that pixel count. Text that is not a number throws, and
            // getPropertyByName logs it.
            prop.set(Integer.toString(Unit.convertInchToPixel(Double.valueOf(value.toString()).doubleValue())));
        } else if (byFmtt && propName.equalsIgnoreCase("FontSize") && prop instanceof JetUnitNumber) {
            ((JetUnitNumber) prop).setUnitValue(value.toString());
        } else if (value instanceof DbChar) {
            // Character values go through get so they are converted between the report's
            // encodings; every other type uses its toString.
            prop.set(get((DbChar) value));
        } else {
            prop.set(value.toString());
        }

        // The new value is recorded as the change-by object, and again as the format or business
        // logic change when the old property was marked that way, with format taking precedence.
        prop.setChangeByObject(prop.getObject());
        if (byFmtt)
            prop.setChangeByFmtt(prop.getObject());
        else if (byBL)
            prop.setChangeByBL(prop.getObject());
        return prop;
    }

    /**
     * The text of a character value, converted to the output encoding of the report when the
     * communicator names one.
     */
    protected String get(DbChar value) {
        // Conversion runs only when both encodings are set, that is neither is -1; a null string
        // or a missing communicator gives the text unchanged.
        String s = value.get();
        Communicator comm = getCommunicator();
        if (s != null && comm != null) {
            int from = comm.getFromEncoding();
            int to = comm.getToEncoding();
            if (from != -1 && to != -1)
                s = Converter.convertString(s, from, to);
        }
        return s;
    }

    /**
     * The properties of the template of this object by name; empty when the template keeps none.
     */
    public Hashtable getProperties() {
        // A DSTemplate or JetObject template gives its own table; any other template gives a new
        // empty table on each call, so anything put into it is lost.
        if (template instanceof DSTemplate)
            return ((DSTemplate) template).getProperties();
        if (template instanceof JetObject)
            return ((JetObject) template).getProperties();
        return new Hashtable();
    }

    /**
     * The instance name of the design object this result was made from.
     */
    public String getJetObjInstName() {
        // null when there is no template.
        if (template == null)
            return null;
        return template.getInstName();
    }

    // values of the columns that properties are changed by

    /**
     * Returns the value of a column for this object: the component level value of that name, or
     * the column of record (of the synthesized record of this object when record is null); null
     * when there is none.
     */
    public DbValue getDbValue(String colName, Record record) {
        // A null name gives null before any lookup.
        if (colName == null)
            return null;
        if (componentLevelValues != null) {
            // The upper-case key is tried first, as getPropertyByName looks values up, then the
            // name as given; a hit returns without touching the record.
            Object v = componentLevelValues.get(colName.toUpperCase());
            if (v == null)
                v = componentLevelValues.get(colName);
            if (v != null)
                return (DbValue) v;
        }
        if (record == null)
            record = getSynRecord();
        if (record == null)
            return null;
        try {
            // A missing column shows up as an index error, which is logged and turned into null.
            return record.getCell(colName);
        } catch (ArrayIndexOutOfBoundsException e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
            return null;
        }
    }

    public boolean getBoolean(String colName, boolean defaultValue) {
        return getBoolean(colName, null, defaultValue);
    }

    /**
     * The value of the column as a boolean; defaultValue when the column has no value.
     */
    public boolean getBoolean(String colName, Record record, boolean defaultValue) {
        DbValue value = getDbValue(colName, record);
        // A missing column and a SQL null both give defaultValue.
        if (value == null || value.isNull())
            return defaultValue;
        if (value instanceof DbBit)
            return ((DbBit) value).get();
        if (value instanceof DbNumber)
            return ((DbNumber) value).intValue() != 0;
        // Other values are compared as trimmed text: " TRUE " and "1" give true, "yes" and "2"
        // give false, while a DbNumber 2 gives true.
        String s = value.toString().trim();
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    public String getString(String colName, String defaultValue) {
        return getString(colName, null, defaultValue);
    }

    /**
     * The text of the column; defaultValue when the column has no value.
     */
    public String getString(String colName, Record record, String defaultValue) {
        DbValue value = getDbValue(colName, record);
        if (value == null || value.isNull())
            return defaultValue;
        // Character values are converted between the report's encodings as initialProperty does;
        // other values give their toString.
        if (value instanceof DbChar)
            return get((DbChar) value);
        return value.toString();
    }

    public int getInt(String colName, boolean isUnit, int defaultValue) {
        return getInt(colName, isUnit, null, defaultValue);
    }

    /**
     * The value of the column as an int; a size or position (isUnit) comes in inches and is
     * turned into report units. defaultValue when the column has no value or no number.
     */
    public int getInt(String colName, boolean isUnit, Record record, int defaultValue) {
        DbValue value = getDbValue(colName, record);
        if (value == null || value.isNull())
            return defaultValue;
        double d;
        if (value instanceof DbNumber) {
            d = ((DbNumber) value).doubleValue();
        } else {
            try {
                // Text is parsed after trimming; text that is not a number is logged and gives
                // defaultValue.
                d = Double.valueOf(value.toString().trim()).doubleValue();
            } catch (NumberFormatException e) {
                if (JRLog.isError(2))
                    JRLog.error(2, e);
                return defaultValue;
            }
        }
        // With isUnit the number is taken as inches and turned into report units; without it the
        // fraction is cut toward zero, so 2.9 gives 2 and -2.9 gives -2.
        if (isUnit)
            return Unit.convertInchToUnit(d);
        return (int) d;
    }

    public Color getColor(String colName, Color defaultValue) {
        return getColor(colName, null, defaultValue);
    }

    /**
     * The value of the column as a colour, read as a colour property reads its text; defaultValue
     * when the column has no value.
     */
    public Color getColor(String colName, Record record, Color defaultValue) {
        DbValue value = getDbValue(colName, record);
        if (value == null || value.isNull())
            return defaultValue;
        // Only a missing or null value gives defaultValue; any present text is handed to
        // mapStringToColor as it is.
        return MiscTools.mapStringToColor(value.toString());
    }

    /**
     * The value of a page level column for a section of the given type: page headers (514, 2563)
     * look among the page's header level values first, page footers (517, 2564) among its footer
     * level values first. null when the page holds no such value.
     */
    public DbValue getPagelevel(String name, int secType) {
        // Without a page or a name nothing is looked up.
        DSPage page = getPage();
        if (page == null || name == null)
            return null;
        // Example: secType 517 reads the footer level value first and falls back to the header
        // level value; 514 or any other type does the opposite.
        boolean footer = secType == 517 || secType == 2564;
        Object value = footer ? page.getFLevelValue(name) : page.getHLevelValue(name);
        if (value == null)
            value = footer ? page.getHLevelValue(name) : page.getFLevelValue(name);
        return (DbValue) value;
    }

    // images

    /**
     * The image settings of the report that this object belongs to.
     */
    public ImgInfo getImgInfo() {
        // A parent that is neither a result nor a page gives null, which getImgResource treats as
        // having no scope and no path.
        if (parent instanceof JRObjectResult)
            return ((JRObjectResult) parent).getImgInfo();
        if (parent instanceof DSPage)
            return ((DSPage) parent).getImgInfo();
        return null;
    }

    /**
     * The image that the named property of this object shows; the blank image when there is
     * none.
     */
    public ImageResource getImgResourceByPropertyName(String name) {
        return getImgResourceByPropertyName(name, null);
    }

    /**
     * As getImgResourceByPropertyName(name), with a property changed at run time resolved
     * against record (the synthesized record of this object when record is null).
     */
    public ImageResource getImgResourceByPropertyName(String name, Record record) {
        // Checks run in order: an ImageResource value is returned as it is, an image property goes
        // through the provider, a plain Image is wrapped, and anything else gives the blank image.
        Propertiable prop = getPropertyByName(name, record);
        if (prop == null)
            return ImageResource.BLANK_IMAGERES;
        Object o = prop.getObject();
        if (o instanceof ImageResource)
            return (ImageResource) o;
        if (prop instanceof ImagePropertiable)
            return getImgResource((ImagePropertiable) prop);
        if (o instanceof Image)
            return new ImageResource((Image) o, 0);
        return ImageResource.BLANK_IMAGERES;
    }

    /**
     * Gets the image of an image property from the image provider of this report's image scope;
     * an embedded image is returned as it is.
     */
    protected ImageResource getImgResource(ImagePropertiable prop) {
        // An embedded image needs neither image settings nor a provider.
        if (prop.isEmbed())
            return prop.getEmbedImageResource();
        ImgInfo info = getImgInfo();
        String scope = info == null ? null : info.getImgScopeId();
        // With a path, a default provider rooted at that directory is used; otherwise the provider
        // registered for the scope id is used, and that id is null when there are no image
        // settings.
        ImageResource res = (info != null && info.isWithPath() ? ImageProviderFactory.createDefaultImageProvider(new java.io.File(info.getImgPath()))
                : ImageProviderFactory.createRegisteredImageProvider(scope)).getImageResource(prop);
        // A null from the provider becomes the blank image.
        return res == null ? ImageResource.BLANK_IMAGERES : res;
    }

    // state

    /**
     * A plain result object is never dirty; containers and fields tell from their contents.
     */
    public boolean isDirty() {
        return false;
    }

    public void dump(PrintStream out) {
        // Prints the class, type and template index on one line; parent, link and properties are
        // left out.
        out.println(getClass().getName() + " type=" + getObjectType() + " template=" + modelIndex);
    }

    // copies

    public Object copyObject() {
        // DSTextBox and JRVisiableResult override this with their own class and dup, so a copy
        // keeps the runtime class.
        return dup(new JRObjectResult());
    }

    /**
     * Copies the state of this object into obj, which shares the template and the parent; the
     * component level values are copied into a table of their own.
     */
    public JRObjectResult dup(JRObjectResult obj) {
        // Template, parent and pageSec are shared references; dup does not register obj with the
        // parent.
        obj.template = template;
        obj.modelIndex = modelIndex;
        obj.flag = flag;
        obj.hasLink = hasLink;
        obj.linkedCommIdx = linkedCommIdx;
        obj.linkedPageIdx = linkedPageIdx;
        obj.linkedCondition = linkedCondition;
        obj.parent = parent;
        obj.pageSec = pageSec;
        if (componentLevelValues != null)
            obj.componentLevelValues = (Hashtable) componentLevelValues.clone();
        return obj;
    }

    // the data stream

    /**
     * Reads this object from the data stream; its type has already been read by the caller.
     * The template is looked up by its index before the properties are read, so readProperties
     * can use it.
     */
    public void read(DataInput input, DSDataStreamable dataStream) throws IOException, JRStopEngineException {
        // The index is read and resolved at once, so readProperties can use the template.
        modelIndex = input.readShort();
        template = dataStream.getTemplate(modelIndex);
        flag = input.readByte();
        int version = 0;
        // An input that does not report a version counts as version 0 and is read with the link.
        if (input instanceof VersionControlable)
            version = ((VersionControlable) input).getVersion();
        // the link is in the stream from version 263184 on (and in version 0)
        if (version >= 263184 || version == 0) {
            // The boolean is always present in such streams, and the three ints follow only when
            // it is true, as write puts them out.
            hasLink = input.readBoolean();
            if (hasLink) {
                linkedCommIdx = input.readInt();
                linkedPageIdx = input.readInt();
                linkedCondition = input.readInt();
            }
        }
        // Subclasses read their part here, in the order their writeProperties wrote it.
        readProperties(input, dataStream);
    }

    /**
     * Writes this object: the type, the template index, the flag, the link and the properties.
     * The properties of a user defined object (type bit 0x1000) are preceded by their length, as
     * DSPage.readUDO reads them.
     */
    public void write(DataOutput output) throws IOException {
        // beforeWrite comes first because the flag written below is the one it prepares.
        beforeWrite();
        // The type is written here, while read expects its caller to have consumed it already.
        int type = getObjectType();
        output.writeInt(type);
        output.writeShort(modelIndex);
        output.writeByte(flag);
        output.writeBoolean(hasLink);
        if (hasLink) {
            output.writeInt(linkedCommIdx);
            output.writeInt(linkedPageIdx);
            output.writeInt(linkedCondition);
        }
        if ((type & 0x1000) != 0) {
            // The properties are buffered first so their byte count is known before it has to be
            // written ahead of them.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            writeProperties(new DataOutputStream(stream));
            byte[] b = stream.toByteArray();
            // The length counts only the property bytes, not the header already written.
            output.writeInt(b.length);
            output.write(b);
        } else {
            writeProperties(output);
        }
    }

    /**
     * Sets up the flag before the object is written; subclasses add the bits of their optional
     * properties.
     */
    protected void beforeWrite() {
        // The flag is reset on every write, so bits from a previous write carry over only if a
        // subclass sets them again.
        flag = 0;
    }

    /**
     * The number of bytes write puts out: type 4, template index 2, flag 1, link 1 (+12), a
     * length prefix of 4 for a user defined object, and the properties.
     */
    int length() {
        // Example: a linked user defined object with no properties takes 8 + 12 + 4 = 24 bytes.
        int len = 4 + 2 + 1 + 1;
        if (hasLink)
            len += 12;
        if ((getObjectType() & 0x1000) != 0)
            len += 4;
        // propLength must count exactly the bytes writeProperties writes, or this total drifts
        // from what write produces.
        len += propLength();
        return len;
    }

    /**
     * Empty here; subclasses call super first so each class's fields follow those of its
     * superclass.
     */
    protected void readProperties(DataInput input, DSDataStreamable dataStream)
        throws IOException, JRStopEngineException {
    }

    protected void writeProperties(DataOutput output) throws IOException {
    }

    /** the length of the properties that writeProperties writes */
    protected int propLength() {
        return 0;
    }

    /**
     * The number of bytes DataOutput.writeUTF writes for s, without its 2 byte length prefix.
     */
    public static int UTFLength(String s) {
        // null counts as 0 bytes.
        if (s == null)
            return 0;
        int len = 0;
        int size = s.length();
        for (int i = 0; i < size; i++) {
            char c = s.charAt(i);
            // The counting follows the modified UTF-8 of writeUTF: 1 byte for 0x01 to 0x7F, 2 for
            // the null char and 0x80 to 0x7FF, 3 above. The characters a, é and € together give 1
            // + 2 + 3 = 6.
            if (c >= 0x0001 && c <= 0x007F)
                len++;
            else if (c > 0x07FF)
                len += 3;
            else
                len += 2;
        }
        return len;
    }
}
