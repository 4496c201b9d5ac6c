/*
 * Font map backed by a prepared HashMap from joined keys to entries. getFont tries three keys from
 * most to least specific and turns the first hit into an NLSFontValueImpl, or returns an empty
 * value when none matches.
 */
package jet.util.nls;

import java.util.HashMap;

class NLSFontMapImpl implements NLSFontMap {
	private HashMap<String, NLSFontMapItem> items;
	protected NLSFontMapImpl(HashMap<String, NLSFontMapItem> items){
		this.items = items;
	}
	
	public NLSFontValue getFont(String fontFace, double fontSize) {
		// Order: exact face and size, then face with any size, then any face with this size; e.g.
		// ("Arial", 10.0) tries "Arial_10.0", "Arial_*", "*_10.0".
		NLSFontMapItem item = this.items.get(this.joinKey(fontFace, String.valueOf(fontSize)));
		if (item == null){
			item = this.items.get(this.joinKey(fontFace, NLSFontMap.VALUES_WILDCARD));
		}
		if (item == null){
			item = this.items.get(this.joinKey(NLSFontMap.VALUES_WILDCARD, String.valueOf(fontSize)));
		}
		
		if (item == null){
			// A null name with size -1 makes isEmptyValue true, so pickValue passes over it.
			return new NLSFontValueImpl(null, -1, null);
		} else {
			// A "*" target keeps the requested face; a relative entry adds its size, e.g. 10.0
			// plus 2.0 gives 12.0.
			return new NLSFontValueImpl( item.fontName.equals(NLSFontMap.VALUES_WILDCARD) ? fontFace : item.fontName,
										 item.isRelative ? fontSize + item.fs_pt : item.fs_pt,
										 null);
		}
	}
	
	private String joinKey(String fontFace, String fontSize){
		StringBuffer buff = new StringBuffer();
		buff.append(fontFace);
		buff.append(NLSFontMap.KEY_CONCAT_CHAR);
		buff.append(fontSize);
		return buff.toString();
	}
	
	public boolean isEmpty() {
		if (this.items == null || this.items.size() == 0){
			return true;
		}
		return false;
	}
}
