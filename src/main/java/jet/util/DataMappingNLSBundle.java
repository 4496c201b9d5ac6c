/*
 * Serves only field value replacements (save type 3) from a resource bundle, caching the parent's
 * "FIELD_VALUE" entries in a Hashtable for lookups by key or by value. Writes go through the
 * parent under "FIELD_VALUE", and the cache is reloaded or patched by the two fireContentUpdated
 * overrides. Font and format calls throw UnsupportedOperationException.
 */
package jet.util;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import jet.util.nls.NLSBundle;
import jet.util.nls.NLSFontValue;
import jet.util.nls.NLSValue;
import jet.util.nls.NLSValueImpl;

class DataMappingNLSBundle extends NLSResourceBundle implements NLSBundle{   
	/**
	 * Cache of the FIELD_VALUE section; as a Hashtable it can hold no null keys or values.
	 */
	private Map<String,String> replaceMapping = new Hashtable<String,String>();   
	DataMappingNLSBundle(Locale lc) {
        super(lc);
    }
	
	public NLSFontValue getFont(String familyName,double fontSize) {
		throw new UnsupportedOperationException("NOT SUPPORT ON DATAMAPPING " );
	}

	public NLSValue getFormat(String key) {
		throw new UnsupportedOperationException("NOT SUPPORT ON DATAMAPPING " );
	}

    // only save type 3 (field value replace mapping) is supported
    public Map<String,String> getReplaceMapping(int saveType) {  	
    	if(saveType == 3){
    		// Returns the live cache itself, so a caller's edits change what getText and
    		// searchKeyByValue see.
    		return replaceMapping;
    	}else{
    		throw new UnsupportedOperationException("NOT SUPPORT ON DATAMAPPING " );
    	}
    }

    /**
     * Never returns null: for another save type, or for a null or empty key, the NLSValueImpl
     * simply wraps null text.
     */
    public NLSValue getText(int saveType,String key) {
    	String str = null;
    	if(saveType == 3){
    		if (key == null || key.length() == 0)
				str = null;
    		else
    			str = replaceMapping.get(key);
        }
        
		return new NLSValueImpl(str, getLocale());
    }

    /**
     * Linear scan; when several keys share the value, the first one in Hashtable iteration order
     * wins, and a null value finds nothing and returns null.
     */
    public String searchKeyByValue(String sValue) {
    	for(Map.Entry<String, String> entry:replaceMapping.entrySet()){
    		if(sValue == entry.getValue() || entry.getValue().equals(sValue)){
    			return entry.getKey();
    		}
    	}
    	return null;
    }
    
    public boolean isEmpty(){
    	return replaceMapping.isEmpty() ;
    }
    
    public void setFont(String oldFamilyName,double oldFontSize,String newFamilyNmae,double newFontSize) {
    	throw new UnsupportedOperationException("NOT SUPPORT ON DATAMAPPING " );
	}

	public void setFormat(String formatName,String formatString) {
		throw new UnsupportedOperationException("NOT SUPPORT ON DATAMAPPING " );
	}

	public void setReplaceMapping(int saveType,Map<String,String> mapping,boolean replace) {
		if(saveType == 3){
			// With replace set, the old FIELD_VALUE entries are cleared before the new mapping is
			// stored; any save type other than 3 is ignored without error.
			if(replace)
	 			clearReplaceMapping("FIELD_VALUE");
				
			setReplaceMapping("FIELD_VALUE", mapping, replace);
	 	}
	}

	public void clearReplaceMapping(int saveType) {
		if(saveType == 3){
			clearReplaceMapping("FIELD_VALUE") ;        
		}  
		
	}
	
    public void setText(int saveType,String key,String text) {
    	if(saveType == 3){
			// The cache is not touched here; it follows the parent through the fireContentUpdated
			// overrides.
			put("FIELD_VALUE",key,text,true);        
		}   
    }

    public NLSBundle duplicate(){
		DataMappingNLSBundle newBundle = new DataMappingNLSBundle(getLocale());
		newBundle.mergeWith(this,true);
		newBundle.isNewVersion = this.isNewVersion;
		newBundle.strEncoding = this.strEncoding;
		return newBundle;
	} 
    
    public void fireContentUpdated(){
    	// Reloads the cache before the parent's update handling runs, so it is current by then.
    	replaceMapping = getReplaceMapping("FIELD_VALUE");
    	super.fireContentUpdated();
    } 
    
    protected void fireContentUpdated(String saveType,String key,String text){
    	if(saveType.equals("FIELD_VALUE"))
    		replaceMapping.put(key, text);
    	
    } 
    
}
