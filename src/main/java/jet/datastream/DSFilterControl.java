/*
 * Models a list filter control at runtime. It fetches one column's values through the
 * communicator, each value flagged true or false by the record's last column. It formats those
 * values into display texts, works out which entries are selected, and hands all of that to a
 * RenderList for painting. getControlValueList fills and caches controlValues, allValues and
 * originalValues, and each value or text getter calls it first. configureRender stores texts,
 * selectedTexts and indices in fields when they are still null. writeProperties, readProperties
 * and propLength then carry those three lists through the stream, followed by the title flag and
 * title text.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.render.Render;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderUtil;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.TextBreaker;
import jet.util.VersionControlable;

public class DSFilterControl extends JRVisiableResult 
{
	// boolean variable to whether show the title or not.
    private boolean showTitle = false;

    // JDBBufferData holds the runtime result set.
	private JDbBufferData controlData = null;

	// runtime result values
	private List allValues = null;

    /**
     * Every fetched value in cursor order, whatever its flag; getAllValueList returns this list
     * when no scroll bar is needed.
     */
    private List originalValues = null;

	// values are separated by true/false.
    private List[] controlValues = null;

    /**
     * Title text carried in the stream; getTitleText returns it only when the TitleMapName
     * property is true.
     */
    private String titleText = null;

    /**
     * Built lazily by getFont and then returned as is, so later changes to the font properties are
     * not picked up.
     */
    private Font font = null;

    // flag if the database doesn't return data.
    private boolean noData = false;

    /**
     * Display texts given to the render; once set, either by the first render or by
     * readProperties, they take precedence over freshly computed texts.
     */
    private Vector texts = null;

    /**
     * Positions of the selected entries within the value list; set only when at least one selected
     * text matched a value.
     */
    private Vector indices = null;

    /**
     * Selected entries as strings; null until the first render or a stream read fills it.
     */
    private Vector selectedTexts = null;

    /**
     * Builds a new RenderList on every call; only the texts, selection and index fields that
     * configureRender fills persist between calls.
     */
    public Render getRender()
    {
        return createRender();
	}
	private Render createRender()
    {
		RenderList renderList = new RenderList(this);
        this.configureRender(renderList, this);
        return renderList;
	}

    /**
     * Sets resolution and font first, then texts and values, then selected texts and highlighted
     * indices, and calls locate last once all of these are in place. Failures while fetching
     * values or matching selections are only logged, so the render can end up with partial data.
     */
    private void configureRender(Render r, DSFilterControl c)
    {
        // set resolution
        int resolution = c.getResolution();
        r.setResolution(resolution);

        // A font face starting with "*" gets no bold or italic style, even when those properties
        // are true.
        String fontFace = RenderUtil.getPropertyByName(c, "FontFace").toString();
        int style = 0; // AWT font style
        if (!fontFace.startsWith("*"))
        {
            if (((Boolean) RenderUtil.getPropertyByName(c, "Bold")).booleanValue())
            {
                style |= Font.BOLD;
            }

            if (((Boolean) RenderUtil.getPropertyByName(c, "Italic")).booleanValue())
            {
                style |= Font.ITALIC;
            }
        }
        // The size property is read as an int and then converted to pixels at the render's
        // resolution.
        float fontSize = ((Number) RenderUtil.getPropertyByName(c, "FontSize")).intValue();
        // convert to pixels
        fontSize = Unit.convertUnitToPixel(fontSize, resolution);
        // At resolution 60 a fractional pixel size is rounded up, e.g. 10.3 becomes 11 while 10.0
        // stays 10; at other resolutions the float size is passed unchanged.
        if (resolution == 60)
        {   // round up the pixel size at this resolution
            fontSize = (int) fontSize < fontSize ? fontSize + 1 : fontSize;
            r.setFont(RenderGraphicsToolkit.getFont(fontFace, style, (int) fontSize));
        }
        else
        {
            r.setFont(RenderGraphicsToolkit.getFont(fontFace, style, fontSize));
        }

        Vector currentTexts = null;
        Vector values = null;
        try
        {
            // Both lists come from the cached fields filled by getControlValueList; the casts rely
            // on those fields holding Vectors, as they are always created here.
            currentTexts = (Vector) this.getAllTextList();
            values = (Vector) this.getAllValueList();
            // Texts restored from the stream win over the ones just computed; otherwise the
            // computed texts are remembered for later renders and for writeProperties.
            if (texts != null)
            {
                ((RenderList) r).setTexts(texts);
            }
            else
            {
                texts = currentTexts;
                ((RenderList) r).setTexts(currentTexts);
            }
            ((RenderList) r).setValues(values);
        }
        catch (DSException e)
        {
            if (JRLog.isError(2))
            {
                JRLog.error(2, 2300040, e);
            }
        }

        // The communicator is asked for selections on every call, but a remembered selectedTexts
        // field takes precedence.
        Vector selectedTexts = (Vector) this.getSelectedValueList();
        if (this.selectedTexts != null)
        {
            ((RenderList) r).setSelectedText(this.selectedTexts);
        }
        else
        {
            this.selectedTexts = selectedTexts;
            ((RenderList) r).setSelectedText(selectedTexts);
        }
        try
        {
            // Stored indices are replayed directly; only when none exist are the selected texts
            // matched against the values.
            if (indices != null)
            {
                for (int i = 0; i < indices.size(); i++)
                {
                    ((RenderList) r).setIndex(((Integer) indices.elementAt(i)).intValue());
                }
            }
            else
            {
                if (values != null && selectedTexts != null)
                {
                    List selectedValues = null;
                    if (values.size() > 0)
                    {
                        // Every selected text is turned into a DbValue typed by the first fetched
                        // value's column description, so indexOf can compare it with the fetched
                        // values.
                        DbColDesc dbColDesc = (DbColDesc) ((DbValue) values.elementAt(0)).getColDesc().clone();
                        selectedValues = cloneValues(dbColDesc, selectedTexts);
                    }
                    if (selectedValues != null)
                    {
                        Vector tmpIndices = new Vector();
                        int selectedLen = selectedValues.size();
                        for (int i = 0; i < selectedLen; i++)
                        {
                            // Selected texts with no matching value are skipped; e.g. selections
                            // "A" and "Z" over values A, B, C mark only index 0.
                            int found = values.indexOf(selectedValues.get(i));
                            if (found != -1)
                            {
                                ((RenderList) r).setIndex(found);
                                tmpIndices.add(Integer.valueOf(found));
                            }
                        }
                        // Indices are stored only when something matched, so a selection that
                        // matched nothing is retried on the next render.
                        if (tmpIndices.size() > 0)
                        {
                            indices = tmpIndices;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            if (JRLog.isError(2))
            {
                JRLog.error(2, 2300041, e);
            }
        }

        // Layout runs after font, texts, values and selection have all been set.
        r.locate();
	}

    /**
     * Reads in the same order writeProperties writes: superclass block, then texts, selected texts
     * and indices, each as an int count followed by its items, then title flag and title text.
     */
    @Override
    protected void readProperties(DataInput input, DSDataStreamable cache) throws IOException, JRStopEngineException
    {
        super.readProperties(input, cache);

        if(input instanceof VersionControlable)
		{
			VersionControlable vc = (VersionControlable)input;
			int version = vc.getVersion();
			// The three lists are read only for version 0 or versions at or above this threshold,
			// and not at all when the input carries no version; otherwise reading goes straight to
			// the title fields.
			if(0==version || version>=263936)
			{
				int size = input.readInt();
				// A count of 0 leaves the field null, which is how writeProperties encodes a null
				// list.
				if(size>0)
				{
					texts = new Vector(size);
					for(int i=0; i<size; i++)
					{
						texts.add(input.readUTF());
					}
				}

				size = input.readInt();
				if(size>0)
				{
					selectedTexts = new Vector(size);
					for(int i=0; i<size; i++)
					{
						selectedTexts.add(input.readUTF());
					}
				}

				size = input.readInt();
				if(size>0)
				{
					indices = new Vector(size);
					for(int i=0; i<size; i++)
					{
						Integer index = Integer.valueOf(input.readInt());
						indices.add(index);
					}
				}
			}
		}

        // The title flag and text are read whatever the version.
        this.showTitle = input.readBoolean();
        this.titleText = input.readUTF();
    }

    /**
     * Always writes all three lists, each as an int count followed by its items, with a null list
     * written as count 0; propLength must count exactly these bytes.
     */
    @Override
    protected void writeProperties(DataOutput output) throws IOException
    {
        super.writeProperties(output);

        output.writeInt(texts==null?0:texts.size());
        if(texts!=null)
        {
            int size = texts.size();
            for(int i=0; i<size; i++)
            {
                output.writeUTF((String)this.texts.elementAt(i));
            }
        }

        output.writeInt(selectedTexts==null?0:selectedTexts.size());
        if(selectedTexts!=null)
        {
            int size = selectedTexts.size();
            for(int i=0; i<size; i++)
            {
                output.writeUTF((String)this.selectedTexts.elementAt(i));
            }
        }

        output.writeInt(indices==null?0:indices.size());
        if(indices!=null)
        {
            int size = indices.size();
            for(int i=0; i<size; i++)
            {
                output.writeInt(((Integer)this.indices.elementAt(i)).intValue());
            }
        }

        output.writeBoolean(this.showTitle);
        // Written as modified UTF-8 with a two-byte length prefix, matching readUTF in
        // readProperties.
        output.writeUTF(this.titleText);
	}

    /**
     * Counts 4 bytes per list count, 2 plus the UTF length per string, 4 per index, 1 for the
     * boolean, and 2 plus the UTF length for the title. E.g. texts "ab" and "c", no selections and
     * one index give 4+4+3, plus 4, plus 4+4, which is 23 bytes before the title fields.
     */
    @Override
    protected int propLength()
    {
        int length = super.propLength();

        // build the render once so the texts, selections and indices are known
		if(null==this.texts && null==this.selectedTexts && null==this.indices)
			this.createRender();

        length += 4;
        if(texts!=null)
        {
            int size = texts.size();
            for(int i=0; i<size; i++)
                length += 2 + UTFLength((String)this.texts.elementAt(i));
        }
        length += 4;
        if(selectedTexts!=null)
        {
            int size = selectedTexts.size();
            for(int i=0; i<size; i++)
                length += 2 + UTFLength((String)this.selectedTexts.elementAt(i));
        }
        length += 4;
        if(indices!=null)
        {
            int size = indices.size();
            for(int i=0; i<size; i++)
                length += 4;
        }

        length += 1;
        length += 2 + UTFLength(this.titleText);

        return length;
	}

    /**
     * Returns two slots: slot 0 holds values whose flag cell reads as true, slot 1 all the others.
     * The first filling call resolves the column name, asks the communicator for data and splits
     * the records. Later calls return the cached array at once. It returns null, and fills
     * nothing, when the template has no RuntimeColumnName property.
     */
    public List[] getControlValueList() throws DSException
	{
        long time = System.currentTimeMillis();
        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, 6300091);
        }
		if(null != controlValues)
		{
			return controlValues;
		}
        if(allValues==null)
        {
            String columnName = null;
            Propertiable p = this.getTemplate().getPropertyByName("RuntimeColumnName");
            try
            {
                if(null==p)
                    return null;
                Object obj = p.getObject();
                // A Vector property contributes only its first entry; an empty Vector leaves
                // columnName null.
                if(obj instanceof Vector )
                {
                    Vector v = (Vector)obj;
					if(v.size() > 0)
						columnName = (String)v.get(0);
                }
				else
					columnName = (String)p.getObject();
            }
            catch(JRInterruptedException e)
            {
                if(JRLog.isError(2))
                {
                    JRLog.error(2, 2300027, e);
                }
                // Interruption is logged and rethrown; any other failure is only logged and leaves
                // columnName null, so no data is fetched.
                throw e;
            }
            catch (Exception e)
            {
                if(JRLog.isError(2))
                {
                    JRLog.error(2, 2300042, new Object[]{
                        p }, e);
                }
            }


            if(null==controlData && null != columnName)
			{
                // Only the first buffer of the result is used; an empty result array is logged and
                // leaves controlData null.
                JDbBufferData[] result = getCommunicator().getFilterControlValueList(
                        getTemplate(), columnName, getSubIdx());

				if(null != result)
				{
					if(result.length==0)
					{
						if(JRLog.isError(2))
						{
							JRLog.error(2, 2300043);
						}
					}
					else
					{
						controlData = result[0];
					}
				}

			}

            if (null != controlData)
            {
                // index of true/false column.
                int trueFalseColumnIndex = controlData.getRecordModel().getColDescs().length - 1;
                controlValues = new Vector[2];
                JDbBufferCursor cursor = controlData.createCursor();
                // Starts at 2, the value treated as having no records, so a SQLException from
                // isNoRecord falls through to empty slots.
                int isNoRecord = 2;
                try
                {
                    isNoRecord = cursor.isNoRecord();
                }
                catch (SQLException e)
                {
                    if(JRLog.isError(2))
                    {
                        JRLog.error(2, 2300044, e);
                    }
                }
                if(2 != isNoRecord)
                { // else treat as no data.
                    JRecord record = cursor.createRecord();
                    DbValue dbValue = null;
                    while (cursor.next())
                    {
                        record.setPosition(cursor.getPosition());
                        record.refresh();
                        // The flag cell is compared by its string form, so only text equal to
                        // "true" ignoring case goes to slot 0; any other text goes to slot 1.
                        if (Boolean.parseBoolean(record.getCell(trueFalseColumnIndex).toString()))
                        {
                            if (null == controlValues[0])
                            {
                                controlValues[0] = new Vector();
                            }
                            dbValue = (DbValue) record.getCell(columnName).clone(); // clone to avoid possible reusing.
                            controlValues[0].add(dbValue);
                        }
                        else
                        {
                            if (null == controlValues[1])
                            {
                                controlValues[1] = new Vector();
                            }
                            dbValue = (DbValue) record.getCell(columnName).clone();
                            controlValues[1].add(dbValue);
                        }
                        if (originalValues == null)
                        {
                            originalValues = new Vector();
                        }
                        // The same cloned value is added to its slot and to originalValues, so
                        // originalValues keeps cursor order across both flags.
                        originalValues.add(dbValue);
                    }
                }
				else
				{
                    if(JRLog.isTrace(6))
                    {
                        JRLog.trace(6, 
                                    6300090, new Object[]{columnName});
                    }
                    controlValues[0] = new Vector();
                    controlValues[1] = new Vector();
                }
			}

            // noData becomes true only when a fetch ran and both slots are empty; it stays false
            // when no column or data was available at all.
            if (null != controlValues && (null == controlValues[0] || controlValues[0].size() == 0) &&
                (null == controlValues[1] || controlValues[1].size() == 0))
            {
                noData = true;
            }
        }

        // Past this point both slots are non-null Vectors.
        if (null == controlValues)
        {
            controlValues = new Vector[2];
            controlValues[0] = new Vector();
            controlValues[1] = new Vector();
        }
        else
        {
            if (controlValues[0] == null)
            {
                controlValues[0] = new Vector();
            }
            if (controlValues[1] == null)
            {
                controlValues[1] = new Vector();
            }
        }
        if (allValues == null)
        {
            allValues = new Vector();
        }
        // allValues lists every true-flagged value before the others, unlike originalValues, which
        // keeps cursor order.
        allValues.addAll(controlValues[0]);
        allValues.addAll(controlValues[1]);

        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, 6300092, 
                    new Object[]{System.currentTimeMillis() - time
            });
        }
        return controlValues;
	}

    /**
     * Returns 0 in the main report; inside a sub-report body it is the owning sub-report's index,
     * which keys the communicator lookups.
     */
    private int getSubIdx()
    {
        int subIdx = 0;
        DSBody body = findBody(this);
        if(body instanceof DSSubBody)
        {
            subIdx = ((DSSubReport)body.getParent()).getSubIdx();
        }
        return subIdx;
    }

    /**
     * With a scroll bar it returns allValues with true-flagged values first; without one it
     * returns originalValues in cursor order. The null checks ensure a list is returned even when
     * no column was configured.
     */
    public List getAllValueList() throws DSException
    {
        getControlValueList();

        if (allValues == null)
        {
            allValues = new Vector();
        }
        if (originalValues == null)
        {
            originalValues = new Vector();
        }
        if (this.hasScrollBar())
        {
            return allValues;
        }
        else
        {
            return originalValues;
        }
    }

    public List getAllValueListOriginal() throws DSException
    {
        getControlValueList();

        if (originalValues == null)
        {
            originalValues = new Vector();
        }

        return originalValues;
    }

    /**
     * Compares the total line height with the control's height in pixels, less 24 when the title
     * shows. E.g. 15-pixel lines and 10 values need 150 pixels; a 120-pixel height with a title
     * leaves 96, so scrolling is on. allValues must already be filled, as getAllValueList ensures.
     */
    public boolean hasScrollBar()
    {
        float lineHeight = TextBreaker.getDefaultToolkit().getFontMetrics(this.getFont()).getHeight();
        boolean hasScroll = false;
        if ((lineHeight * allValues.size()) > Unit.convertUnitToPixel(this.getHeight()) - (isShowTitle() ? 24 : 0))
        {
            hasScroll = true;
        }
        return hasScroll;
    }

    /**
     * Turns each value from getAllValueList into display text in the same order, then replaces a
     * text with its catalog translation when a prefix yields one.
     */
    public List getAllTextList() throws DSException
    {
        getControlValueList();

        Vector result = new Vector();
        DbValueFormat format = null;
        boolean defaultFormat = false;

        // A missing or empty Format, or one starting with "X", falls back to each value's
        // toString.
        String vectorFormat = (String) this.getTemplate().getPropertyByName("Format").getObject();
        if (vectorFormat == null || vectorFormat.equals(""))
        {
            defaultFormat = true;
        }

        List values = this.getAllValueList();
        if (values != null)
        {
            int size = values.size();
            for (int i = 0; i < size; i++)
            {
                DbValue value = (DbValue) values.get(i);
                if (!defaultFormat && !vectorFormat.startsWith("X"))
                {
                    // The formatter is built once from the first value's SQL type and reused for
                    // the rest; if the locale lookup fails, it is built with a null locale.
                    if (format == null)
                    {
                        Locale locale = null;
                        try
                        {
                            locale = this.getCommunicator().getLocale();
                        }
                        catch (Exception ex)
                        {
                            if(JRLog.isError(2))
                            {
                                JRLog.error(2, 2300045, ex);
                            }
                        }
                        format = ReportFormat.getOneFormat(value.getSqlType(), vectorFormat,
                                                           locale);
                    }
                    result.add(format.format(value));
                }
                else
                {
                    result.add(value.toString());
                }
            }
        }

		int subIdx = getSubIdx();
        JFieldValueNLSManager nlsManager = this.getCommunicator().getCatalogNlsManager(subIdx);
        if (nlsManager != null)
        {
            // The prefix list is keyed by sub-report index and instance name, e.g. index 2 and
            // name X give "2_X".
            List prefixList = this.getCommunicator().getCatalogNlsPrefixList(subIdx + "_" +
                this.getTemplate().getInstName());
            if (prefixList != null)
            {
                for (int i = 0; i < result.size(); i++)
                {
                    String originText = (String) result.elementAt(i);
                    // The first prefix that yields a non-null translation wins; texts with no
                    // translation stay unchanged.
                    for (int j = 0; j < prefixList.size(); j++)
                    {
                        String newText = nlsManager.getFieldBindNLSValue((String) prefixList.get(j),
                            originText);
                        if (newText != null)
                        {
                            result.setElementAt(newText, i);
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Applies the same formatting and translation as getAllTextList, but per slot: slot 0 holds
     * texts of true-flagged values and slot 1 the rest. Both slots are null only when
     * getControlValueList returned null.
     */
    public List[] getControlTextList() throws DSException
    {
        List[] values = this.getControlValueList();

        Vector[] result = new Vector[2];
        DbValueFormat format = null;
        boolean defaultFormat = false;

        String vectorFormat = (String) this.getTemplate().getPropertyByName("Format").getObject();
        if (vectorFormat == null || vectorFormat.equals(""))
        {
            defaultFormat = true;
        }

        if (values != null)
        {
            for (int i = 0; i < 2; i++)
            {
                if (values[i] != null)
                {
                    result[i] = new Vector();
                    int size = values[i].size();
                    for (int j = 0; j < size; j++)
                    {
                        DbValue value = (DbValue) values[i].get(j);
                        if (!defaultFormat && !vectorFormat.startsWith("X"))
                        {
                            if (format == null)
                            {
                                Locale locale = null;
                                try
                                {
                                    locale = this.getCommunicator().getLocale();
                                }
                                catch (Exception ex)
                                {
                                    if(JRLog.isError(2))
                                    {
                                        JRLog.error(2, 2300045, ex);
                                    }
                                }
                                format = ReportFormat.getOneFormat(value.getSqlType(), vectorFormat,
                                                                   locale);
                            }
                            result[i].add(format.format(value));
                        }
                        else
                        {
                            result[i].add(value.toString());
                        }
                    }
                }
            }
        }

        int subIdx = getSubIdx();
        JFieldValueNLSManager nlsManager = this.getCommunicator().getCatalogNlsManager(subIdx);
        if (nlsManager != null)
        {
            List prefixList = this.getCommunicator().getCatalogNlsPrefixList(subIdx + "_" +
                this.getTemplate().getInstName());
            if (prefixList != null)
            {
                for (int i = 0; i < 2; i++)
                {
                    if (result[i] != null)
                    {
                        for (int j = 0; j < result[i].size(); j++)
                        {
                            String originText = (String) result[i].elementAt(j);
                            for (int k = 0; k < prefixList.size(); k++)
                            {
                                String newText = nlsManager.getFieldBindNLSValue((
                                        String) prefixList.get(k), originText);
                                if (newText != null)
                                {
                                    result[i].setElementAt(newText, j);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Flattens the communicator's runtime info for this instance, one String array at a time, in
     * order. An existing but empty info list yields an empty Vector. The CurrentSelects property
     * is used only when no runtime info exists, and the result can be null.
     */
    public List getSelectedValueList()
	{
        Vector selectedValues = null;
        int subIdx = getSubIdx();
        String instName = getTemplate().getInstName();
        List infoList = this.getCommunicator().getListRunTimeInfo(subIdx, instName);
        if (infoList != null)
        {
            selectedValues = new Vector();
            int infoListLen = infoList.size();
            for (int i = 0; i < infoListLen; i++)
            {
                String[] selected = (String[]) infoList.get(i);
                if (selected != null)
                {
                    for (String val : selected) {
                        selectedValues.add(val);
                    }
                }
            }
        }
        if ( selectedValues ==null && getPropertyByName("CurrentSelects") != null)
        {
            Vector vec = (Vector) getPropertyByName("CurrentSelects").getObject();
            if (vec != null)
            {
                return vec;
            }
        }
        return selectedValues;
	}

    public boolean isIterateLastTime()
    {
        return true;
    }

    public boolean isShowTitle()
    {
        return showTitle;
    }

    public void setShowTitle(boolean b)
    {
        showTitle = b;
    }

    public void setTitleText(String titleText)
    {
        this.titleText = titleText;
    }

    /**
     * With TitleMapName true it returns the stored titleText field; otherwise it returns the
     * TitleText property.
     */
    public String getTitleText()
    {
        Boolean titleMaped = (Boolean) getPropertyByName("TitleMapName").getObject();
        if (titleMaped.booleanValue())
        {
            return titleText;
        }
        else
        {
            return ((String) getPropertyByName("TitleText").getObject()).toString();
        }
    }

    /**
     * Height of "j" in the list font, converted from pixels back to report units at the control's
     * resolution.
     */
    public int getTitleHeight()
    {
        int spacing = (int) TextBreaker.charsHeight("j", getFont(), false);
        return Unit.convertPixelToUnit(spacing, getResolution());
    }

    /**
     * Unlike getFont, this builds a new font from the Title properties on every call.
     */
    public Font getTitleFont()
    {
        int style = 0; // AWT font style
        if (((Boolean) getPropertyByName("TitleBold").getObject()).booleanValue())
        {
            style |= Font.BOLD;
        }
        if (((Boolean) getPropertyByName("TitleItalic").getObject()).booleanValue())
        {
            style |= Font.ITALIC;
        }
        int size = Unit.convertUnitToPixel(((Integer)
                                            getPropertyByName("TitleFontSize").getObject()).intValue());
        return FontSets.getFont(
                (String) getPropertyByName("TitleFontFace").getObject(),
                style, size);
    }

    public Font getFont()
    {
        if (font != null)
        {
            return font;
        }
        int style = 0; // AWT font style
        if (((Boolean) getPropertyByName("Bold").getObject()).booleanValue())
        {
            style |= Font.BOLD;
        }
        if (((Boolean) getPropertyByName("Italic").getObject()).booleanValue())
        {
            style |= Font.ITALIC;
        }
        int size = Unit.convertUnitToPixel(((Integer)
                                            getPropertyByName("FontSize").getObject()).intValue());
        font = FontSets.getFont(
                (String) getPropertyByName("FontFace").getObject(),
                style, size);
        return font;
    }

    public int getRenderType()
    {
        return 8;
    }

    /**
     * Builds a new render on each paint, draws the background before the content, then sets the
     * paint-called-by-field flag back to false.
     */
    @Override
    public void paint(Graphics g)
    {
        Render r = getRender();
        r.paintFieldBackground(g);
        r.paint(g);
        r.setPaintCalledByField(false);
    }

    public boolean isNoData()
    {
        return noData;
    }

    /**
     * Makes one DbValue per entry from its toString, all typed by a fresh clone of the given
     * column description rather than the one passed in.
     */
    private List cloneValues(DbColDesc dbColDesc, List oriValues)
    {
        List result = new ArrayList();
        dbColDesc = (DbColDesc) dbColDesc.clone();
        for (int i = 0; i < oriValues.size(); i++)
        {
            DbValue value = DbValue.makeDbValue(dbColDesc);
            value.setValue(oriValues.get(i).toString());
            result.add(value);
        }
        return result;
    }

    @Override
    public Object copyObject()
	{
		return dup(new DSFilterControl());
	}
	/**
	 * Copies only the title flag and text beyond the superclass state; values, texts, selections
	 * and indices stay null in the copy, so it fetches and computes them again.
	 */
	public jet.datastream.DSFilterControl dup(jet.datastream.DSFilterControl dst)
	{
		super.dup(dst);
        dst.showTitle = showTitle;
        dst.titleText = titleText;
		return dst;
	}
}
