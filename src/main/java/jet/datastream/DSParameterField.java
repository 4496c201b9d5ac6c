/*
 * Holds one report parameter: its option keys and display texts, its selected values and its
 * current DbValue. It turns values into display strings through the template format, an optional
 * data-mapping (NLS) lookup and an optional encoding conversion. Array values are joined into one
 * string, which is cached in sValue and flagged by showArray so that it can be serialized.
 * writeProperties, propLength and readExtraFields share one field order after the superclass
 * properties, and propLength must count exactly the bytes that writeProperties writes.
 * getRenderType chooses a render type from allowMultipleValues, the renderType property,
 * bindColumn, pType, the current value and the number of options.
 */
package jet.datastream;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.render.Render;
import jet.datastream.render.RenderCreator;
import jet.datastream.util.DSTool;
import jet.formula.fArray;
import jet.util.Converter;
import jet.util.DbValueFormat;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.UpdLFString;
import jet.util.VersionControlable;

/**
 * Adds option lists, selection state and parameter flags to DSOtherField. Several methods replace
 * an array value with null or replace the cached text, so the order of calls affects what later
 * calls return.
 */
public class DSParameterField extends DSOtherField{
    /**
     * Option keys, kept parallel to texts by index: the text for a key is
     * texts.elementAt(values.indexOf(key)), and every lookup checks that index against
     * texts.size().
     */
    private Vector  values;
    private Vector  texts;
    /**
     * When true, both getText forms return "All", getMutiTexts returns only "All", and
     * prepareSelectedValues puts "All" at the front of the lists.
     */
    private boolean showAll;
    /**
     * Set when an array value's joined text is cached in sValue; when showAll is false,
     * writeProperties then writes that cached text.
     */
    private boolean showArray;
    private Vector  selectedValues;
    
    /**
     * When true, getRenderType returns 18 whatever the other settings are.
     */
    private boolean allowMultipleValues;
    private boolean allowTypeIn = false;
    private boolean referedBy = false;
    private boolean bindColumn = false;
    private boolean valid = true;
    /**
     * These strings are written with writeUTF, which cannot take null, so they start as "".
     */
    private String  nextLevel = "";
    private String  pType = "";
    private String  userFormat = "";

    /**
     * Texts that getText(DbValue, JRecord) lists for an array value in place of the formatted
     * elements, whenever at least one has been added.
     */
    private Vector nlsTexts = new Vector();
    
    //////////////////////////
    //
    // Constructor
    //
    
    /**
     * Constructor
     */
    public DSParameterField(){
        // Creates empty lists so that add, serialization and prepareSelectedValues work on a new
        // field without null checks.
        values  = new Vector();
        texts   = new Vector();
        selectedValues = new Vector();
    }
    
    /**
     * Uses the same string as both key and text, so values and texts stay aligned by index.
     */
    public void add(String str){
        values.add(str);
        texts.add(str);
    }
    
    public Render getRender(){
        // The render is created before the cached record is cleared, so createRender and
        // getRenderType still see the current state.
        Render retval = createRender();
        clearCacheRecord();
        return retval;
    }

    /**
     * Adds only a key; callers must pair it with addText so that index lookups into texts stay
     * aligned.
     */
    public void addValue(String key){
        values.add(key);
    }

    /**
     * Maps the text through the NLS bundle or the DataMappingFile, converts its encoding and
     * appends it. A null or empty value is appended unchanged, so each call adds exactly one
     * entry.
     */
    public void addText(String value){
        
        // Mappage to NLS text
        if(value != null && !value.equals("")) {
            String nlsText = null;
            // A set nlsBundle takes precedence; the DataMappingFile property is consulted only
            // when it is absent.
            if (nlsBundle != null) // multiple locale support
            {
                nlsText = nlsBundle.getDataMapped(value);
    		} else {
    			Propertiable p = getPropertyByName("DataMappingFile");
                if (p != null) {
                    Object ofileName = p.getObject();
                    
    				if (ofileName != null) {
    					String datamappingFileName = (String)ofileName;// fileName 
    					if (nlsManager != null) {// multiple locale support
                            nlsText = nlsManager.getFieldBindNLSValue(datamappingFileName, value);
                        } else if (datamappingFileName.length() != 0) {
    						// This local shadows the nlsManager field and is looked up only when
    						// the field is null and the file name is not empty.
    						JFieldValueNLSManager nlsManager =getFieldNLSManager();
    						if (nlsManager != null) {
                                nlsText = nlsManager.getFieldBindNLSValue(datamappingFileName, value);
                            }
    					}
    				}
                }
    		}
    		
    		// When no mapping exists, the original text is kept.
    		if (nlsText != null) {
    			value = nlsText;
    		}
    		
    		// With runtime conversion, the encodings already held in the fields are used.
    		// Otherwise they are first fetched from the communicator and stored, so later calls
    		// reuse them. Conversion is skipped if either encoding is -1.
    		if(isRuntimeConvert){
                if (fromEncoding != -1 && toEncoding != -1)
                    value = Converter.convertString(value, fromEncoding, toEncoding);
            } else {
                Communicator communicator = getCommunicator();
                fromEncoding = communicator.getFromEncoding();
                toEncoding   = communicator.getToEncoding();
                
                if (fromEncoding != -1 && toEncoding != -1)
                    value = Converter.convertString(value, fromEncoding, toEncoding);
            }
            texts.add(value);
        } else
            texts.add(value);
    }

    public Vector getTexts(){
        return texts;
    }

    public Vector getValues(){
        return values;
    }

    public void setSelectedValues(Vector selectedValues){
        this.selectedValues = selectedValues;
    }

    public Vector getSelectedValues(){
        return selectedValues;
    }

    public void setDBValue(DbValue value){
        this.value = value;
    }

	public DbValue getDBValue(){
		return value;
	}

    /**
     * Precedence is showAll, then the cached sValue, then formatting the current value. An array
     * result is cached before NLS mapping and encoding conversion, so later calls return the
     * cached string without those steps.
     */
    public String getText(){
        String retval = null;
        if(showAll)
            retval = "All";
        else if(sValue != null)
            retval = sValue;
        else {
            DbValue v = getValue();
    		retval = this.formatValueToString(v);
    		if (v instanceof fArray) {
    			sValue = retval;
                showArray = true;
    		}
    		
            // NLS support
    		retval = doNLSMapping(retval);
    		retval = doEncodingConvert(retval);
		}
		return retval;
 	}


    /**
     *  Format value to mutiple display strings
     */
	public String getFormatValer(DbValue v){
            String format = null;
            String retval = null;

			// A null or SQL-null value shows the template's display-null text, or "" when that
			// text is null or cannot be fetched.
			if (v == null || v.isNull()) {
				try {
					if (getTemplate().getDisplayNull(this) == null)
						retval = "";
					else
						retval = getTemplate().getDisplayNull(this);
				}
				catch (JRInterruptedException e) {
					if(JRLog.isError(2))
						JRLog.error(2,2300027, e);
					// An interruption is logged and rethrown so that it stops the engine. Any
					// other failure is only logged, and the result falls back to "".
					throw e;
				}
				catch (Exception e) {
					if(JRLog.isError(2))
						JRLog.error(2,3300024, e);
				}
				
					
                if(retval == null)
					retval = "";
            } else {
                format = getTemplate().getFormat(this);
                // An empty template format falls back to the default for the value's SQL type. A
                // null, empty or "null" format then gives v.toString().
                if (format.equals("")) format = DataTypeUtils.getDefaultFormat(v.getSqlType());
                if(format == null || format.equals("") || format.equalsIgnoreCase("null" ))
                    retval = v.toString();
                else{
                    DbValueFormat dbformat = null;
                    try{
                        // If no formatter can be built, dbformat stays null and each branch below
                        // falls back to toString().
                        dbformat = ReportFormat.getOneFormat(v.getSqlType(), format, getLocale(), getTimeZone());
                    }catch(JRInterruptedException e){
                        if(JRLog.isError(2))
                            JRLog.error(2,2300027, e);
                        throw e;
                    }catch(Exception e){
                        if(JRLog.isError(3))
                            JRLog.error(3,3300027, new Object[]{getTemplate().getInstName(), format}, e);
                    }

                    // The field's rounding mode is applied only to numeric values whose formatter
                    // is a DecimalFormat.
                    if(DSTool.isNumericSqlData(v.getSqlType()) && dbformat instanceof DecimalFormat){
                        ((DecimalFormat)dbformat).setRoundingMode(DSTool.getRoundingMode(this));
                    }

                    if (v instanceof DbArray) {
                        String valueDelimiter;
                        // The delimiter text is passed through UpdLFString.getUpdString before it
                        // is used to separate array elements.
                        valueDelimiter = UpdLFString.getUpdString((String)getPropertyByName("ValueDelimiter").getObject());
                        if (dbformat != null)
                            retval = dbformat.format(v, valueDelimiter);
                        else
                            retval = v.toString();
                    } else if (v instanceof fArray) {
                        String valueDelimiter;
                        // Without a ValueDelimiter property, fArray elements are joined with ",".
                        if (getPropertyByName("ValueDelimiter") != null)
                            valueDelimiter = UpdLFString.getUpdString((String)getPropertyByName("ValueDelimiter").getObject());
                        else
                            valueDelimiter = ",";
                        DbValue vs[];
                        vs = ((fArray)v).value;
                        // Elements are formatted one by one and joined. For example, elements 1
                        // and 2 with delimiter "," give "1" and then "1" + "," + "2" = "1,2".
                        if(vs.length != 0){
                            for (int i = 0, count = vs.length; i < count; i++){
                                // Without a formatter, the whole array's toString() is used and
                                // the loop stops at once.
                                if (dbformat == null) {
                                    retval = v.toString();
                                    break;
                                }
                                if (i == 0) retval = dbformat.format(vs[i]);
                                else {
                                    String t = dbformat.format(vs[i]);
                                    retval += valueDelimiter + t;
                                }
                            }
                        } else{
							// An empty array shows the display-null text, just like a null value.
							retval = null;
							
                            try {
                                if (getTemplate().getDisplayNull(this) == null)
                                    retval = "";
                                else
                                    retval = getTemplate().getDisplayNull(this);
                            }
                            catch (JRInterruptedException e) {
                                if(JRLog.isError(2))
                                    JRLog.error(2,2300027, e);
                                throw e;
                            }
                            catch (Exception e) {
                                if(JRLog.isError(2))
                                    JRLog.error(2,3300024, e);
                            }
                            
                            if(retval == null)
                                retval = "";
                        }

                        // Caches the joined text so that getText() and writeProperties can use it
                        // after the array value has been cleared.
                        sValue = retval;
                        showArray = true;
                        
                    } else if(dbformat != null)
                        retval = dbformat.format(v);
                    else
                        retval = v.toString();

                }
            }
            
            // NLS support
    		String tempStr = retval;
    		// NLS mapping runs on the formatted text; the getParent() check here is not made in
    		// addText or getText(DbValue, JRecord).
    		retval = null;
    		if (nlsBundle  != null)  // multiple locale support
    			retval = nlsBundle.getDataMapped(tempStr);
    		else {
    			String fileName = null;
    			Propertiable p = getPropertyByName("DataMappingFile");
    			if (p != null)
    				fileName = (String)p.getObject();
    			if (fileName != null) {
    				if (nlsManager != null)  // multiple locale support
    					retval = nlsManager.getFieldBindNLSValue(fileName, tempStr);
    				else if (fileName.length() != 0
							 && getParent() != null) {
    					JFieldValueNLSManager nlsManager = getFieldNLSManager();
    					if (nlsManager != null)
    						retval = nlsManager.getFieldBindNLSValue(fileName, tempStr);
    				}
    			}
            }

			// When no mapping is found, the formatted text is kept.
			if(retval == null)
                retval = tempStr;

			//Multi-byte language support
            if(isRuntimeConvert) {
                if (fromEncoding != -1 && toEncoding != -1)
                    retval = Converter.convertString(retval, fromEncoding, toEncoding);
            } else {
                Communicator communicator = getCommunicator();
                fromEncoding = communicator.getFromEncoding();
                toEncoding   = communicator.getToEncoding();
                
                if (fromEncoding != -1 && toEncoding != -1)
                    retval = Converter.convertString(retval, fromEncoding, toEncoding);
            }
            return retval;
    }

	/**
	 * Record-aware form of getText: the format and null text are taken for rec, and formatted
	 * values are mapped to their display texts through values and texts. Array elements are put on
	 * separate lines, each led by the delimiter. Unlike getFormatValer, no encoding conversion is
	 * applied.
	 */
	public String getText(DbValue v, JRecord rec) {
		String format = null;
		String retval = null;

		if(showAll)
			return "All";
		if (v == null || v.isNull()) {
			try {
				if (getTemplate().getDisplayNull(this) == null)
					retval = "";
				else
					retval = getTemplate().getDisplayNull(this);
			}
			catch (JRInterruptedException e) {
				if(JRLog.isError(2))
					JRLog.error(2,2300027, e);
				throw e;
			}
			catch (Exception e) {
				if(JRLog.isError(2))
					JRLog.error(2,3300024, e);
			}
				
			if(retval == null)
				retval = "";
		} else if(v instanceof DbBinary){
			// Binary values are never formatted; the literal "DbBinary" is returned.
			return "DbBinary";
		} else {
			format = getTemplate().getFormat(this, rec);
            if (format.equals("")) format = DataTypeUtils.getDefaultFormat(v.getSqlType());
			if(format == null || format.equals("") || format.equalsIgnoreCase("null" ))
				retval = v.toString();
			else{
				DbValueFormat dbformat = null;
				try{
					dbformat = ReportFormat.getOneFormat(v.getSqlType(), format, getLocale(), getTimeZone());
				}catch(JRInterruptedException e){
					if(JRLog.isError(2))
						JRLog.error(2,2300027, e);
					throw e;
				}catch(Exception e){
					if(JRLog.isError(3))
						JRLog.error(3,3300027, new Object[]{getTemplate().getInstName(), format}, e);
				}
				if (v instanceof DbArray) {
					String valueDelimiter;
					valueDelimiter = UpdLFString.getUpdString((String)getPropertyByName("ValueDelimiter").getObject());
                    if (dbformat != null) {
						retval = dbformat.format(v, valueDelimiter);
                    }
					else
						retval = v.toString();
				} else if (v instanceof fArray) {
					String valueDelimiter = "";
					String t = null;
					Propertiable p = getPropertyByName("ValueDelimiter");
					if (p != null)
						valueDelimiter = UpdLFString.getUpdString((String)p.getObject());
					// Line breaks in the delimiter become spaces, because this method inserts its
					// own '\n' between elements.
					valueDelimiter = valueDelimiter.replace('\n',' '); // use space instead of line break
					DbValue vs[];
					vs = ((fArray)v).value;
					if(vs.length != 0){
						// Added NLS texts replace the array contents. For example, nlsTexts
						// ["A","B"] with delimiter "; " give "; A", then "; A\n; B". A single
						// entry "A" gives just "A", with no delimiter.
						if(nlsTexts.size() > 0){
							for(int i = 0; i < nlsTexts.size(); i++){
								if(i == 0)
								{
									if (nlsTexts.size() > 1)
										t	 = valueDelimiter + (String)nlsTexts.get(i);
									else
										t	 = (String)nlsTexts.get(i);
								}else{
									t += "\n";
									t += valueDelimiter + (String)nlsTexts.get(i);
								}
							}
							retval = t;
						}else
						{
							// Each element goes on its own line, led by the delimiter. Element 0
							// gets the delimiter only when there is more than one element. For
							// example, keys x and y with texts X and Y and delimiter "- " give "-
							// X\n- Y".
							StringBuffer b = new StringBuffer();
							for (int i = 0, count = vs.length; i < count; i++){

								if (dbformat == null) {
									b.append(v.toString());
									break;
								}

								// A null element shows the record's display-null text, or "" if
								// fetching it fails with anything other than an interruption.
								if(vs[i] == null || vs[i].isNull()) {

									String insteadStr = null;
									try {
										insteadStr = getTemplate().getDisplayNull(this, rec);
									}
									catch (JRInterruptedException e) {
										if(JRLog.isError(2))
											JRLog.error(2,2300027, e);
										throw e;
									}
									catch (Exception e) {
										insteadStr = "";
									}

									// t is set only when element 0 is not null, so a null element
									// gets a leading line break only in that case. A null first
									// element starts the text with the delimiter and no line
									// break.
									if (t != null) {
										b.append('\n');
										b.append(valueDelimiter); // add separator and '\n'
										b.append(insteadStr);
									} else {
										b.append(valueDelimiter); // when first value is null, not add '\n'
										b.append(insteadStr);
									}

								} else {
									if(i==0) {
										t = doNLSMapping(dbformat.format(vs[i]));
										// The formatted key is mapped to its display text when its
										// index in values is also within texts.
										int idx = values.indexOf(t);
										if(idx >= 0 && idx < texts.size())
											t = (String)texts.elementAt(idx);

										if(count>1)
											b.append(valueDelimiter);//if i == 0 && count==1,don't add separator
										b.append(t);
									} else {
										String nextText = doNLSMapping(dbformat.format(vs[i]));
										int idx = values.indexOf(nextText);
										if(idx >= 0 && idx < texts.size())
											nextText = (String)texts.elementAt(idx);

										b.append('\n');
										b.append(valueDelimiter);
										b.append(nextText);
									}
								}
							}
							retval = b.toString();
						}
					} else{
						// An empty array shows the display-null text.
						retval = null;
						
						try {
							if (getTemplate().getDisplayNull(this) == null)
								retval = "";
							else
								retval = getTemplate().getDisplayNull(this);
						}
						catch (JRInterruptedException e) {
							if(JRLog.isError(2))
								JRLog.error(2,2300027, e);
							throw e;
						}
						catch (Exception e) {
							if(JRLog.isError(2))
								JRLog.error(2,3300024, e);
						}
						
						if(retval == null)
							retval = "";
					}

					// Caches the array text so that getText() returns it and writeProperties can
					// serialize it.
					sValue = retval;
					showArray = true;
				} else{
					// A scalar value is formatted and mapped through values to texts. sValue is
					// cached only when a mapping is found.
					retval = dbformat != null? dbformat.format(v) : v.toString();
					int i = this.values.indexOf(retval);
					if(i >= 0 && i < this.texts.size()){
						retval = (String)this.texts.elementAt(i);
						sValue = retval;
					}
				}

			}
		}
		// NLS support
		String tempStr = retval;
		retval = null;
		if (nlsBundle  != null)  // multiple locale support
			retval = nlsBundle.getDataMapped(tempStr);
		else {
			String fileName = null;
			Propertiable p = getPropertyByName("DataMappingFile");
			if (p != null)
				fileName = (String)p.getObject();
			if (fileName != null) {
				if (nlsManager != null)  // multiple locale support
					retval = nlsManager.getFieldBindNLSValue(fileName, tempStr);
				else if (fileName.length() != 0) {
					JFieldValueNLSManager nlsManager = getFieldNLSManager();
					if (nlsManager != null)
						retval = nlsManager.getFieldBindNLSValue(fileName, tempStr);
				}
			}
		}
		
		if(retval == null)
			retval = tempStr;
		
		return retval;
	}
	
	/**
	 * Returns one display string per element of an array value: ["All"] when showAll is set, and
	 * an empty vector for an empty array. For any value that is not an array it returns null. The
	 * current value is cleared afterwards in every case.
	 */
	public Vector getMutiTexts(){
		String retval = null;
		Vector texts = null;
		
		if(value instanceof fArray){
			texts = new Vector();
			if(showAll)
				texts.add("All");
			else{
				DbValue vs[];
				vs = ((fArray)value).value;
				// For an empty array no texts are added, and only the display-null text is kept to
				// become sValue.
				if(vs.length == 0){
					try {
						if (getTemplate().getDisplayNull(this) == null)
							retval = "";
						else
							retval = getTemplate().getDisplayNull(this);
					}
					catch (JRInterruptedException e) {
						if(JRLog.isError(2))
							JRLog.error(2,2300027, e);
						throw e;
					}
					catch (Exception e) {
						if(JRLog.isError(2))
							JRLog.error(2,3300024, e);
					}
						
					if(retval == null)
						retval = "";
				}else{
					for(int i = 0; i < vs.length; i++) {
						// Each element is formatted, NLS-mapped and encoding-converted in the same
						// way as the single value in getText().
						String t = formatValueToString(vs[i]);
						t = doNLSMapping(t);
						t = doEncodingConvert(t);
						texts.add(t);
					}
				}
			}

			// Also refreshes the cached joined text that writeProperties stores. An empty array
			// keeps no text, one per value, and its joined text is the display-null text.
			sValue = retval != null ? retval : joinTexts(texts);
		}

		// After this, getValue() returns null until setValue or setDBValue is called again.
		this.value = null; //Hack!!!
	 	return texts;
	}

    /**
     * Joins texts with the ValueDelimiter, replacing any entry that is an option key with its
     * display text. The parameter shadows the texts field; the field is reached as this.texts.
     */
    private String joinTexts(Vector texts){
        String delimiter = " ";
        try {
            // If the property is missing or cannot be read, except for an interruption, the
            // single-space default is kept.
            delimiter = UpdLFString.getUpdString((String)getPropertyByName("ValueDelimiter").getObject());
        } catch (JRInterruptedException e) {
            if(JRLog.isError(2))
                JRLog.error(2,2300027, e);
            throw e;
        } catch (Exception e) {
        }
        StringBuffer b = new StringBuffer();

        // A null list joins to "".
        if(texts == null) 
            return "";
        // For example, texts ["a","b"], values ["a"], field texts ["Alpha"] and delimiter ", "
        // give "Alpha, b".
        for(int i= 0; i < texts.size(); i++){
            if(i > 0)
                b.append(delimiter);
            String t = (String)texts.get(i);
            int idx = this.values.indexOf(t);
            if(idx >= 0 && idx < this.texts.size()){
                b.append((String)this.texts.elementAt(idx));
            }
            else
                b.append(t);
        }
        
        return b.toString();
    }

    /**
     * The stream must implement VersionControlable, because the version is read from it. Version
     * 0x00040001 uses a special superclass reader. Other versions use the normal one and read the
     * extra fields only when newer than that, or when the version is 0. Older streams carry no
     * extra fields.
     */
    protected void readProperties(DataInput in, DSDataStreamable template) throws IOException, JRStopEngineException{
        int version = ((VersionControlable)in).getVersion();
        if(version == 0x00040001){
            super.readPorpertiesForV8ParameterField(in, template);
            readExtraFields(in,template,version);
        }
        else
        {
	        super.readProperties(in, template);

			if(version > 0x00040001 || version == 0){
	            readExtraFields(in, template, version);
	        }
        }
    }

    /**
     * Reads in the same order that writeProperties writes. Version 0 passes every "newer" check,
     * so it is read with the full layout.
     */
    private void readExtraFields(DataInput in, DSDataStreamable template, int version)throws IOException, JRStopEngineException{
        //ExtraFields
        if(version >= 0x00040200 || version == 0){
            // Five booleans and three UTF strings exist only from version 0x00040200 on, or at
            // version 0.
            allowMultipleValues = in.readBoolean();
            allowTypeIn         = in.readBoolean();
            referedBy           = in.readBoolean();
            bindColumn          = in.readBoolean();
            valid               = in.readBoolean();
            nextLevel           = in.readUTF();
            pType				= in.readUTF();
            userFormat        	= in.readUTF();
        }

        // The showAll group is read the same way it is written: showArray only when showAll is
        // false, and sValue only when showArray is true.
        if(version >= 0x00040100 || version == 0){
            showAll = in.readBoolean();
            if(!showAll){
                showArray = in.readBoolean();
                if(showArray)
                    sValue = in.readUTF();
            }
        }
        int i;
        int s;

        //values
        s = in.readInt();
        values = new Vector(s);
        if(s != 0)
            for(i = 0; i < s; i++)
                values.add(in.readUTF());

        //texts
        s = in.readInt();
        texts = new Vector(s);
        if(s != 0)
            for(i = 0; i < s; i++)
                texts.add(in.readUTF());

        //selected values
        s = in.readInt();
        selectedValues = new Vector(s);
        if(s != 0)
            for(i = 0; i < s; i++)
                selectedValues.add(in.readUTF());

        // read value
        if (version < 0x00040020 && version != 0) {
            boolean hasValue = in.readBoolean();
            if (hasValue)
                value = readDbValue(in);
        }
    }
    
    /**
     * An array value is dropped before the superclass writes, so the array travels only as the
     * cached sValue. propLength does the same so that the two sizes match. When showAll is false
     * and showArray is true, sValue must be non-null, because writeUTF rejects null.
     */
    protected void writeProperties(DataOutput out) throws IOException{
        if(value instanceof fArray)
            value = null; // Hack!!!

        super.writeProperties(out);
        out.writeBoolean(allowMultipleValues);
        out.writeBoolean(allowTypeIn);
        out.writeBoolean(referedBy);
        out.writeBoolean(bindColumn);
        out.writeBoolean(valid);
        out.writeUTF(nextLevel);
        out.writeUTF(pType);
        out.writeUTF(userFormat);
        out.writeBoolean(showAll);
        if(!showAll){
            out.writeBoolean(showArray);
            if(showArray)
                out.writeUTF(sValue);
        }

        //values
        int size = values.size();
        out.writeInt(size);
        for(int i = 0; i < size; i++)
            out.writeUTF((String)values.get(i));

        //texts
        size = texts.size();
        out.writeInt(size);
        for(int i = 0; i < size; i++)
            out.writeUTF((String)texts.get(i));

        //selected values
        size = selectedValues.size();
        out.writeInt(size);
        for(int i = 0; i < size; i++)
            out.writeUTF((String)selectedValues.get(i));
    }

    /**
     * Must equal the number of bytes writeProperties writes: a boolean is 1 byte, an int count is
     * 4, and a UTF string is its UTFLength plus the 2-byte length prefix that writeUTF adds. For
     * example, nextLevel "ab" adds 2 + 2 = 4.
     */
    protected int propLength(){
        int retval;
        // The array value is dropped here too, so super.propLength() measures the same state that
        // super.writeProperties() writes.
        if(value instanceof fArray)
            value = null; // Hack!!!
            
        retval = super.propLength();
        retval += 1; // allowMultipleValues
        retval += 1; // allowTypeIn
        retval += 1; // referedBy
        retval += 1; // bindColumn
        retval += 1; // valid
        retval += UTFLength(nextLevel) + 2;
        retval += UTFLength(pType) + 2;
        retval += UTFLength(userFormat) + 2;
        retval += 1; // showAll
        if(!showAll){
            retval += 1; // showArray
            if(showArray)
                retval += UTFLength(sValue) + 2;
        }

        //values
        retval += 4; //size of values
        {
            int size = values.size();
            for(int i = 0; i < size; i++)
                retval += UTFLength((String)values.get(i)) + 2;
        }

        //texts
        retval += 4; //size of texts
        {
            int size = texts.size();
            for(int i = 0; i < size; i++)
                retval += UTFLength((String)texts.get(i)) + 2;
        }

        //selected values
        retval += 4; //size of selectedValues
        {
            int size = selectedValues.size();
            for(int i = 0; i < size; i++)
                retval += UTFLength((String)selectedValues.get(i)) + 2;
        }

        return retval;
    }


    public void setValue(DbValue value){
        this.value = value;
    }

    public DbValue getValue(){
        return value;
    }

    /**
     * duplicate this's properties to instance of DSField.
     */
    public Object copyObject(){
        return dup(new DSParameterField());
    }

    /**
     * The Vector fields are copied by reference, so the copy and the original share values, texts
     * and selectedValues. The flags allowMultipleValues, allowTypeIn, referedBy, bindColumn and
     * valid, the strings nextLevel, pType and userFormat, and nlsTexts are not copied here.
     */
    public DSParameterField dup(DSParameterField field){
        super.dup(field);
        field.value = value;
        field.texts = texts;
        field.values = values;
        field.sValue = sValue;
        field.showAll = showAll;
        field.showArray = showArray;
        field.selectedValues = selectedValues;
        return field;
    }

    public void setShowAll(boolean f){
        showAll = f;
    }
    /**
     * Sets the cached text that getText() returns ahead of formatting the value.
     */
    public void setStrValue(String sValue){
        this.sValue = sValue;
    }

    /**
     * create render
     */
    protected Render createRender(){
        Propertiable p = getPropertyByName("renderType");
        if(p == null)
            return super.createRender();
        else
            renderType = (Integer)p.getObject();
        if(renderType.intValue() != 15)
            return super.createRender();
        Render render = RenderCreator.createConcreteRender(getRenderType(), this);
        render.setImageObserver(getImageObserver());
        return render;
    }

    public int getRenderType(){
        Propertiable p = getPropertyByName("renderType");
        // allowMultipleValues takes precedence over the renderType property and everything else.
        if(allowMultipleValues){
            return 18;
        }

        if(p == null)
            return super.getRenderType();
        else
            renderType = (Integer)p.getObject();
        // The parameter type is compared case-insensitively, so "date" and "DATE" also count as
        // date types.
        boolean isDateParam = pType.equalsIgnoreCase("Date")
            || pType.equalsIgnoreCase("DateTime")
            || pType.equalsIgnoreCase("Time");
            
        if(renderType.intValue() != 15)
            return super.getRenderType();

        //If bindColumn is true and this is not a date parameter, return the text render only.
        if(bindColumn && !isDateParam)
            return 9;

        // With a value set: BIT gives 6, and Boolean with at most one option gives 6. Otherwise,
        // no options gives 17 for a date and 4 for anything else; a date with type-in allowed
        // gives 19; everything else gives 9. For example, pType "Date", three options and
        // allowTypeIn give 19.
        if(value != null && !value.isNull()){
            int type = value.getSqlType();
            switch(type){
                case java.sql.Types.BIT:
                    return 6;
                default:
                    int dataLength = values.size();
                    if((dataLength == 0 || dataLength == 1 ) && pType.equalsIgnoreCase("Boolean"))
                        return 6;
                    else if(0 == dataLength)
                    {
                         if(isDateParam)
                        {
                            return 17;
                        }
                        else
                        {
                            return 4;
                        }
                    }
                        
                    else if(isDateParam && allowTypeIn )
                        return 19;
                    else
                        return 9;
             }
        }
        else{
          // this method may be called before the value is set
          int valueType = -1;

			 // Without a value, allowTypeIn is not consulted. Boolean gives 6, and a date gives 19
			 // when it has options and 17 when it has none.
			 if (pType.equalsIgnoreCase("Boolean")) {
                return 6;
            } else if (isDateParam) {
                if(values.size() > 0 )
                    return 19;
				else
					return 17;
            }
            // Other types give 9 when there are options and 4 when there are none.
            if(values.size() > 0)
                return 9;
            else
                return 4;
        }
    }

    public boolean isAllowMultipleValues(){
        return allowMultipleValues;
    }
    public void setAllowMultipleValues(boolean flag){
        allowMultipleValues = flag;
    }
    public boolean isAllowTypeIn(){
        return allowTypeIn;
    }
    public void setAllowTypeIn(boolean flag){
        allowTypeIn = flag;
    }
    public boolean isReferedBy(){
        return referedBy;
    }
    public void setReferedBy(boolean flag){
        referedBy = flag;
    }
    public String getNextLevel(){
        return nextLevel;
    }
    public void setNextLevel(String value){
        nextLevel = value;
    }
    public boolean isShowAll(){
        return showAll;
    }
    public void setBindColumn(boolean flag){
        bindColumn = flag;
    }
    public boolean isValid(){
        return valid;
    }
    public void setValid(boolean flag){
        valid = flag;
    }
    public String getPType(){
        return pType;
    }
    public void setPType(String pType){
        this.pType = pType;
    }
    public String getUserFormat() {
        return userFormat;
    }
    public void setUserFormat(String userFormat) {
        this.userFormat = userFormat;
    }

    public void setTexts(Vector texts) {
        this.texts = texts;
    }

    public void setShowArray(boolean showArray) {
        this.showArray = showArray;
    }

    /**
     *  select the default value or give a previous selected value
     * @param value the default db value;
     * @param v the given selected values Vector
     * @return vector the selected values vector
     */
    public Vector prepareSelectedValues(DbValue value,Vector v){
        if (selectedValues.isEmpty()) {// ie default value
            if (value != null && !value.isNull()) {
                if (value instanceof fArray) {
                    DbValue vs[];
                    vs = ((fArray)value).value;
                    if (vs != null) {
                        for (int o = 0, len = vs.length; o < len; o++) {
                            String s = vs[o].toString();
                            // Elements are compared to the option keys by their toString() text.
                            if (this.values.contains(s)) {
                                this.selectedValues.add(s);
                            }
                        }
                    }
                }
            }
            if (v != null && !v.isEmpty()) {
                for (int o = 0; v != null && o < v.size(); o++) {
                    String s = (String)v.get(o);
                    if (this.values.contains(s)) {
                        this.selectedValues.add(s);
                    }
                }
            }
            if (showAll) {
                this.selectedValues.add(0, "All");
                this.values.add(0, "All");
                this.texts.add(0, "All");
            }
        }
        return selectedValues;
    }

    /**
     * Texts added here replace the formatted array elements in getText(DbValue, JRecord). This
     * class never clears them.
     */
    public void addNlsText(String text){
        nlsTexts.add(text);
    }
	
	
}
