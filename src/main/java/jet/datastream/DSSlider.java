/*
 * Slider result that supplies tick values and selected values to its renderer and places range
 * thumbs. Each paint builds a new RenderSlider, after pointing the shared SliderValueCollector at
 * the current template and locale and setting the render's font and resolution. Tick values come
 * from the template's custom list or from a runtime filter-control buffer, are reduced by slider
 * type and SQL type, and are cached. Selected values come from the communicator's runtime info,
 * are converted to DbValues and cleaned against the tick list, and are cached too. subIndex is the
 * only extra field streamed and copied.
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
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.render.Render;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.RenderSlider;
import jet.datastream.render.RenderUtil;
import jet.datastream.util.SliderValueCollector;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.ReportFormat;

import toolkit.db.gui.MappingSQLType;

public class DSSlider extends JRVisiableResult
{
	/**
	 * Built once by getLabelFont and reused, so later font property changes are not picked up.
	 */
	private Font labelFont = null;
	/**
	 * Both value lists stay null until their getters first run, and nothing here resets them.
	 */
	private List allTicksValues = null;
	private List selectedTicksValues = null;
	private SliderValueCollector valueCollector = null;
	/**
	 * Streamed and copied, and passed to calRangeThumbPosScale. Buffer and runtime-info lookups
	 * use resolveSubIndex instead.
	 */
	private int subIndex = -1;

	public DSSlider()
	{
	    super();
	    valueCollector = new SliderValueCollector();
	}
	
	/**
	 * Paints the background before the body, then clears the render's painted-by-field flag.
	 */
	public void paint(Graphics g)
	{
	    Render render = createRender();
	    render.paintFieldBackground(g);
		render.paint(g);
		render.setPaintCalledByField(false);
	}


	/**
	 * No render is cached, so every call builds and locates a fresh one.
	 */
	public Render getRender()
	{
	    return createRender();
	}
	
	public void setSpecfunIntervalUnit(int subIndex)
	{
		this.subIndex = subIndex;
	}
	

	private Render createRender()
	{
	    // The collector is shared by every render of this slider, so its template and locale are
	    // reset before each new render is built.
	    valueCollector.setTemplate(template);
	    valueCollector.setLocale(getCommunicator().getLocale());
	    RenderSlider render = new RenderSlider(this);	    
	    setupSliderFont(render, this);
	    render.locate();
	    return render;
	}


	private void setupSliderFont(RenderSlider render, DSSlider prop)
	{
	    int resolution = prop.getResolution();
	    render.setResolution(resolution);

		String face = RenderUtil.getPropertyByName(prop, "FontFace").toString();

		int style = Font.PLAIN;

		// A face name starting with "*" ignores Bold and Italic and stays plain.
		if (!face.startsWith("*"))
		{
			if(((Boolean) RenderUtil.getPropertyByName(prop, "Bold")).booleanValue())
			{
				style |= Font.BOLD;
			}
			if(((Boolean) RenderUtil.getPropertyByName(prop, "Italic")).booleanValue())
			{
				style |= Font.ITALIC;
			}
		}

		// The stored size is truncated to an int and then converted to a fractional pixel size at
		// this slider's resolution.
		float size = ((Number) RenderUtil.getPropertyByName(prop, "FontSize")).intValue();

		size = Unit.convertUnitToPixel(size, resolution);
		// At resolution 60 the size is rounded up to whole pixels, for example 9.2 becomes 10, and
		// the int font overload is used. Other resolutions keep the fractional float size.
		if (resolution == 60)
		{
			// round fractional pixel sizes up
			if(size > ((int)size))
			{
				size++;
			}			
			render.setFont(RenderGraphicsToolkit.getFont(face, style, (int) size));
		}
		else
		{
			render.setFont(RenderGraphicsToolkit.getFont(face, style, size));
		}
	}

	
	protected void readProperties(DataInput dataInput, DSDataStreamable dataSource) throws IOException, JRStopEngineException
	{
	    super.readProperties(dataInput, dataSource);
	    // Read after the superclass properties, which matches the order writeProperties writes
	    // them.
	    subIndex=dataInput.readInt();
	}

	protected void writeProperties(DataOutput output) throws IOException
	{
	    super.writeProperties(output);
	    output.writeInt(subIndex);
	}

	protected int propLength()
	{
	    int length = super.propLength();
	    // 4 more bytes for the subIndex int.
	    length += 4;
	    return length;
	}
	
	/**
	 * To know if current slider is Discrete style or Range style
	 * @return int value indicates the style
	 */
	public int getSliderType()
	{
	    return ((Integer)getPropertyByName("SliderType").getObject()).intValue();
	}
	
	/**
	 * To format the value with specified format
	 * @param dbVal original DbValue to format
	 * @return formatted text
	 */
	public String formatValue(DbValue dbVal)
	{
	    String text = null;
		String format = (String)getPropertyByName("Format").getObject();
		// An empty format string skips formatting, and the raw toString is used.
		if(format.equals(""))
		{
		    text = dbVal.toString();
		}
		else
		{
		    DbValueFormat valueFormat;
            try
            {
                valueFormat = ReportFormat.getOneFormat(dbVal.getSqlType(), format);
            } 
            catch (JRInterruptedException e)
            {
                if (JRLog.isError(2))
                {
                    JRLog.error(2, "get JRInterruptedException ", e);
                }
                // Interruption is logged and rethrown so it is not turned into the toString
                // fallback. Any other lookup failure leaves valueFormat null.
                throw e;
            } 
            catch (Exception e)
            {
                valueFormat = null;
            }
		    if (valueFormat != null)
		    {
		        text = valueFormat.format(dbVal);
		    }
		    else
		    {
		        text = dbVal.toString();
		    }
		}
		return text;
	}
	
	

	/**
	 * Get cached font for display selection tips
	 * @return font object
	 */
	public Font getLabelFont()
	{
	    if (labelFont != null)
	    {
	        return labelFont;
	    }
	    
	    Font font = null;
	    int style = java.awt.Font.PLAIN;

        if (((Boolean)getPropertyByName("Bold").getObject()).booleanValue())
        {
            style |= java.awt.Font.BOLD;
        }
        if(((Boolean)getPropertyByName("Italic").getObject()).booleanValue())
        {
            style |= java.awt.Font.ITALIC;
        }
        
        int fontSize = ((Integer)getPropertyByName("FontSize").getObject()).intValue() ;
        // Converted to whole pixels at this slider's resolution. This font comes from FontSets,
        // while the render's font comes from RenderGraphicsToolkit.
        int pixel=Unit.convertUnitToPixel( fontSize , getResolution());
        
        String name = (String)getPropertyByName("FontFace").getObject();

        font = FontSets.getFont(name, style, pixel);
	    labelFont = font;
	    
	    return labelFont;
	}
	
	/**
	 * return all tick's values according to the property of this slider.
	 * each slider type will use the returning list in different way.
	 * Discrete type will use this list directly, while Range type will 
	 * extract min/max values from this list as its value range.
	 * For other value types, only first and last value will be used as min/max value.
	 * The result is cached after the first call.
	 * @return empty list if no tick values can be loaded
	 * @throws DSException 
	 */
	public List getAllTicksValues() throws DSException
	{	    
	    if (allTicksValues == null)
	    {
	        // The cache is set to an empty list before loading, so if loading throws, later calls
	        // return that empty list without retrying.
	        allTicksValues = new ArrayList();
	        List ticksSource = new ArrayList();
	        List sourceValues = loadTickSourceValues();
	        
	        // An empty source leaves an empty list cached.
	        if(!sourceValues.isEmpty())
	        {
		        // A single value is used as-is whatever the slider type.
		        if(sourceValues.size()==1)
		        {
		          //only one value
					ticksSource.add(sourceValues.get(0));
		        }
		        else
		        {
			        int sliderType=((Integer)getPropertyByName("SliderType").getObject()).intValue();
					
			        // Type 0 keeps every source value. Other types reduce the list according to
			        // the SQL type of its first value.
			        if(sliderType==0)
			        {
			           ticksSource=sourceValues;
			        }
			        else
			        {
			        	//range type.need check the data type
			        int sqltype=((DbValue)sourceValues.get(0)).getSqlType();
			        switch(sqltype)
			        {
			            // Character types keep the full list, in source order.
			            case java.sql.Types.CHAR:
					       case java.sql.Types.VARCHAR:
					       case java.sql.Types.LONGVARCHAR:
					       case java.sql.Types.CLOB:                    			 
			               //string data
			              ticksSource=sourceValues;
			                    break;
					      // Numeric types get their range values from the collector.
					      case java.sql.Types.DECIMAL:
					      case java.sql.Types.NUMERIC:
					      case java.sql.Types.FLOAT:
					      case java.sql.Types.REAL:
					      case java.sql.Types.DOUBLE:
			                //number data
			                ticksSource = valueCollector.extractNumberRangeValues(sourceValues);
			                break;
			              // Other types keep only the first and last values. For example, dates
			              // [d1, d2, d3] become [d1, d3].
			              default:
			                  ticksSource.add(sourceValues.get(0));
			                  ticksSource.add(sourceValues.get(sourceValues.size()-1));
			                  break;
			        }
			        }
		        }
	        
	        }
	        // For type 0 and character types this is the same list object that the loader
	        // returned.
	        allTicksValues = ticksSource;
	        
	        return ticksSource;
	    }
	    else
	    {
	        return allTicksValues;
	    }   
	}
	
	/**
	 * Get selected ticks values from runtime info
	 * @return list of DbValue objects
	 * @throws DSException 
	 */
	public List getSelectedTicksValues() throws DSException
	{
	    if (selectedTicksValues == null)
	    {
	        // The cache is assigned up front, so missing runtime info or an empty conversion
	        // leaves an empty list that is never reloaded.
	        selectedTicksValues = new ArrayList();
            
	        // Runtime info is looked up by the sub-report index and the template's instance name,
	        // and each entry is a String array.
	        List strList = getCommunicator().getListRunTimeInfo(resolveSubIndex(), template.getInstName());
	        if (strList == null || strList.isEmpty())
	        {
	            return selectedTicksValues;
	        }
	        
	        // data should be processed first, eg. converted from string format
	        List sourceVals = new ArrayList();
	        // Flattens the arrays in order. For example, [{"a","b"},{"c"}] becomes [a, b, c].
	        for (Iterator iterator = strList.iterator(); iterator.hasNext();)
            {
                String[] value = (String[]) iterator.next();
                for (int j = 0; j < value.length; j++)
                {
                    sourceVals.add(value[j]);
                }
            }
	        
	        String sourceType = (String)getPropertyByName("ArtificialDataType").getObject();
	        int sourceJDBCType = MappingSQLType.mergeParamTypeToSQLType(sourceType);
	        // Date, time and timestamp strings are parsed first, and the String.valueOf of each
	        // parse result is converted in place of the raw text.
	        if (sourceJDBCType == java.sql.Types.DATE ||
	                sourceJDBCType == java.sql.Types.TIME ||
	                sourceJDBCType == java.sql.Types.TIMESTAMP)
	        {
	            List timeList = new ArrayList();
	            for (Iterator iterator = sourceVals.iterator(); iterator.hasNext();)
                {
                    String value = (String)iterator.next();
                    timeList.add(String.valueOf(valueCollector.parseDateTime(value, sourceJDBCType)));
                }
	            sourceVals = timeList;
	        }
	        
	        List selectedValList = valueCollector.convertStrToDbValue(sourceVals, sourceType);
	        if (!selectedValList.isEmpty())
	        {
	            // Cleanup filters against the tick list, so that list is loaded here if no one has
	            // loaded it yet.
	            if (allTicksValues == null)
	            {
	                getAllTicksValues();
	            }
	            selectedTicksValues = valueCollector.cleanupSelectedValues(selectedValList, allTicksValues);
	        }
	    }
	    return selectedTicksValues;
	}
		
	/**
	 * Load tick values from appropriate source
	 * @return list of DbValue objects
	 * @throws DSException 
	 */
	private List loadTickSourceValues() throws DSException
	{
	    List sourceValues = null;
	    // Custom values are converted from strings using the ArtificialDataType property.
	    // Otherwise the values are read from the runtime buffer.
	    if(((Boolean)getPropertyByName("UseCustomValue").getObject()).booleanValue()==true)
        {
            List customValList = (List)getPropertyByName("CustomValueList").getObject();
            String sourceValType = (String)getPropertyByName("ArtificialDataType").getObject();
            sourceValues = valueCollector.convertStrToDbValue(customValList, sourceValType);
        }
	    else
	    {
	        sourceValues= loadRuntimeValues();
	    }
	    
	    return sourceValues;
	}
			
	/**
	 * Get list of <code>DbValue</code> as tick values. The value list is obtained from JDbBufferData in this Method.
	 * 
	 * @return list of <code>DbValue</code> values. Empty list will be 
	 * 		   returned if fail to get runtime value.
	 * @throws DSException 
	 */
	private List loadRuntimeValues() throws DSException
	{
	    List runtimeDbValueList = new ArrayList();
	    Propertiable runtimeColumnNameP = getTemplate().getPropertyByName("RuntimeColumnName");
	    // Only the first entry of the RuntimeColumnName vector is used. A missing or empty vector
	    // is logged and gives an empty list.
	    if(runtimeColumnNameP != null && !((Vector)runtimeColumnNameP.getObject()).isEmpty())
	    	{
	    		String columnName = (String) ((Vector)runtimeColumnNameP.getObject()).get(0);
	        JDbBufferData[] bufferDataList = getCommunicator().getFilterControlValueList(getTemplate(),columnName,resolveSubIndex());
	        
	        // A null buffer array gives an empty list with no log, and an empty array gives an
	        // empty list with a log entry.
	        if(bufferDataList != null)
	        {
	        	if(bufferDataList.length == 0)
	        	{
	        		if(JRLog.isError(2))
	        		{
	        			JRLog.error(2,"slider can not get buffer data");
	        		}
	        		return runtimeDbValueList;
	        	}
	        	
	        	// Only the first buffer is read.
	        	JDbBufferCursor buffDataCursor = bufferDataList[0].createCursor();
	            // Starts at 2 so that when isNoRecord throws, the check below skips reading and an
	            // empty list is returned.
	            int noRecord = 2;
	            try
	            {
	            	noRecord = buffDataCursor.isNoRecord();
	            }
	            catch(SQLException e)
	            {
	            	JRLog.error(2,"slider bufferData cursor.isNoRecord() get exception: ",e);
	            }
	            
	            if(noRecord != 2)
	            {
	            
	            	// One record is reused, repositioned and refreshed for each cursor step.
	            	JRecord record = buffDataCursor.createRecord();
	            	DbValue currentVal = null;
	            	while(buffDataCursor.next())
	            	{
	            		record.setPosition(buffDataCursor.getPosition());
	            		record.refresh();
	            		// The cell is cloned so the list does not keep the object obtained from
	            		// the shared record, which is refreshed for the next row.
	            		currentVal = (DbValue)record.getCell(columnName).clone();
	            		runtimeDbValueList.add(currentVal);
	            	}
	            }
	        }
	    }
	    else
	    {
	    	if(JRLog.isError(2))
    		{
    			JRLog.error(2,"can not find corresponding column name");
    		}
	    }
	        
	    return runtimeDbValueList;
	}

	/**
	 * Sub-report index taken from the enclosing body rather than the subIndex field. A body of
	 * type 262182, which is what DSSubBody reports, sits in a DSSubReport whose getSubIdx is used,
	 * and any other body gives 0.
	 */
	private int resolveSubIndex()
	{
	    int subIndex = 0;
	    DSBody body = findBody(this);
	    if (body.getObjectType() == 262182)
	    {
	        DSSubReport subReport = (DSSubReport)body.getParent();
	        subIndex = subReport.getSubIdx();
	    }
	    return subIndex;
	}
	
	@SuppressWarnings({"CloneDoesntCallSuperClone"})
	public Object copyObject()
	{
		return dup(new DSSlider());
	}

	/**
	 * Only subIndex is copied past the superclass state. The new slider's own constructor supplies
	 * a fresh collector and empty caches.
	 */
	public DSSlider dup(DSSlider sl)
	{
		super.dup(sl);
		sl.subIndex=subIndex;
		return sl;
	}
    
    /**
     * selectedTicksValues must already be loaded by getSelectedTicksValues, because it is read
     * directly here and index must be within its size.
     */
    public double getRangeThumbPosScale(int index)
    {
        DbValue currentValue = (DbValue)selectedTicksValues.get(index);
        return valueCollector.calRangeThumbPosScale(currentValue, allTicksValues, subIndex);
    }    
}
