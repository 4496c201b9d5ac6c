/*
 * Looks up translated metadata text through an NLS table that is created lazily from an
 * NLSApplyParam. For each parameter it caches whether that parameter's NLS model counts as simple,
 * and simple models skip translation. The table is built at most once until clear resets it.
 */
package jet.va.layoutImpl;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Locale;

import jet.util.nls.INLSMap;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.NLSToolKit;
import jet.util.nls.NLSValue;

public class NLSInfo {
	/**
	 * Maps each NLSApplyParam to a Boolean, so repeated lookups rely on that type's equals and
	 * hashCode.
	 */
	private HashMap nlsModelCache = new HashMap();
	private INLSMap nlsTable = null;
	/**
	 * Records that creation was tried, so a null table is not rebuilt on every call.
	 */
	private boolean nlsTableCreated = false;
	
	public NLSInfo(){
	}
	
	/**
	 * Drops the table so the next lookup creates it again from whatever parameter that call
	 * passes.
	 */
	public void clear(NLSApplyParam nlsParam){
		nlsTable = null;
		nlsTableCreated = false;
		if(nlsParam != null){
			nlsModelCache.remove(nlsParam);
		}
	}
	
	/**
	 * A null parameter counts as simple, which makes getMetaDataNLS return null without touching
	 * the table.
	 */
	private boolean isSimpleNlsModel(NLSApplyParam nlsParam){
		if(nlsParam == null){
			return true;
		}
		Boolean isSimpleModel = (Boolean) nlsModelCache.get(nlsParam);
		if(isSimpleModel != null){
			return isSimpleModel.booleanValue();
		}
		isSimpleModel = Boolean.valueOf(nlsParam.getNLSModel() == 2);
		nlsModelCache.put(nlsParam, isSimpleModel);
		return isSimpleModel.booleanValue();
	}
	
	public String getMetaDataNLS(String defValue, NLSApplyParam nlsParam){
		if(defValue == null || defValue.length() == 0){
			return null;
		}

		if (isSimpleNlsModel(nlsParam)){
			return null;
		}else{
			// Passes null as the fallback, so missing or empty translations come back as null
			// rather than the input text.
			return getTextOrDefault(9, defValue, null, nlsParam);
		}
	}
	
	private String getTextOrDefault(int type, String defValue, String defValueReturn, NLSApplyParam nlsParam){
		NLSValue returnValue = getTextValue(type, defValue, nlsParam);
		String returnStr;
		if (returnValue == null || returnValue.isEmptyValue()){
			returnStr = defValueReturn;
		}else{
			returnStr = returnValue.getStringValue();
		}
		return returnStr;
	}

	public final NLSValue getTextValue(int textType, String defValue, NLSApplyParam nlsParam){
		if (defValue == null || defValue.isEmpty()){
			if (JRLog.isTrace(6)){
				JRLog.trace(6, 6205030, new Object[]{Integer.valueOf(textType)});
			}
			return null;
		}
		
		// the NLS table is created lazily, at most once
		if (nlsTable == null && !nlsTableCreated){
			// Needs a non-null nlsParam here, although the simple-model check elsewhere allows
			// null.
			nlsTable = nlsParam.createNLSTable(null);
			nlsTableCreated = true;
		}
		
		if (nlsTable == null){
			return null;
		}
		
		return nlsTable.getTextValue(textType, defValue);
	}

	/**
	 * Picks between two values: an empty one loses to the other, and otherwise the column value
	 * wins if its priority equals the locale's parsed priority or is not above the table's
	 * priority.
	 */
	private NLSValue createNLSTable(NLSValue nlsTableColumn, NLSValue nlsTable, Locale locale){
		if (nlsTableColumn.isEmptyValue()){
			return nlsTable;
		}
		
		if (nlsTable.isEmptyValue()){
			return nlsTableColumn;
		}
		
		if (nlsTableColumn.getValuePrority() == NLSToolKit.parsePrority(locale) || nlsTableColumn.getValuePrority() <= nlsTable.getValuePrority()){
			return nlsTableColumn;
		}
		return nlsTable;
	}	
}
