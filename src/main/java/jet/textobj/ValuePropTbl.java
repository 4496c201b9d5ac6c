/*
 * Turns the integer value of a text property into readable text through named lookup tables. Each
 * ValuePropTbl stores ValuePropTblItem entries in a HashVector keyed by the item's int value. A
 * class-wide registry, valtbls, maps each table's name to the table. The static block builds and
 * registers the tables when the class is initialized, so a caller can fetch one with
 * getValuePropTbl, for example "fcharset", and resolve a value with getMappingName or
 * getDescription.
 */
package jet.textobj;

import jet.util.HashVector;

public class ValuePropTbl 
{
	/**
	 * Name under which the static block registers this table in valtbls. getValuePropTbl must be
	 * called with exactly this string to reach the table.
	 */
	String propName;
	/**
	 * Entries keyed by an Integer built from each item's int value. addItem and getItem box the
	 * int the same way, so a lookup by value reaches the item that was stored for that value.
	 */
	HashVector values = new HashVector();
	
	/**
	 * Creates an empty table. It can be reached through getValuePropTbl only after it is put into
	 * valtbls, which the static block does right after each construction and before adding any
	 * entry.
	 */
	public ValuePropTbl(String propName)
	{
		this.propName = propName;	
	}
	
	public String getPropName()
	{
		return propName;
	}
	
	/**
	 * Stores the item under its own value, so the key always matches what the item's getValue
	 * reports.
	 */
	public void addItem(ValuePropTblItem item)
	{
		values.put(new Integer(item.getValue()), item);		
	}
	
	/**
	 * The cast relies on values holding only ValuePropTblItem objects. That holds for addItem, but
	 * getValues hands out the same HashVector, so anything else put into it through that reference
	 * would make this cast fail.
	 */
	public ValuePropTblItem getItem(int value)
	{
		return (ValuePropTblItem)values.get(new Integer(value));				
	}
	
	/**
	 * Delegates to getItem and returns null when no item is found for value, so callers must check
	 * for null. Example: on the "deflang" table, getMappingName(0x0409) returns "English (U.S.)",
	 * while a value that was never added returns null.
	 */
	public String getMappingName(int value)
	{
		ValuePropTblItem item = getItem(value);
		if(item == null)
		{
			return null;	
		}else{
			return item.getMappingName();		
		}		
	}
	/**
	 * Same lookup and null rule as getMappingName, but returns the item's description. Every entry
	 * built in this class passes the same text for both strings, so for a stored value the two
	 * methods currently return equal text.
	 */
	public String getDescription(int value)
	{
		ValuePropTblItem item = getItem(value);
		if(item == null)
		{
			return null;	
		}else{
			return item.getDescription();		
		}		
	}
	
	/**
	 * Returns the field itself rather than a copy, so changes made through the returned HashVector
	 * change this table's lookups as well.
	 */
	public HashVector getValues()
	{
		return values;	
	}
	
	/**
	 * Looks up a table by the name it was registered under, such as "levelnfc" or "sl". The static
	 * block has already run by the time this static method executes, because the JVM initializes
	 * the class before the first static call.
	 */
	static public ValuePropTbl getValuePropTbl(String propName)
	{
		return (ValuePropTbl)valtbls.get(propName);	
	}
	
	/**
	 * Registry from table name to table. It must stay declared above the static block, because
	 * static initializers run in textual order and the block puts into it.
	 */
	static HashVector valtbls = new HashVector();
	
	/**
	 * Cursor used while the static block builds the tables: each new table is assigned here,
	 * registered, then filled. After initialization it still refers to the last table built, "sl".
	 */
	static ValuePropTbl current;
    static
    {
    	// Scratch value reused by every entry below. Each inner brace block sets it and passes it
    	// straight to a new item, so nothing depends on its value between blocks.
    	int item = 0;
    	// Language table. In the entries below, regional variants of one language share the low
    	// byte and differ in the high byte: 0x0409 is English (U.S.), 0x0809 English (U.K.) and
    	// 0x0c09 English (Australian); likewise French 0x040c, Belgian French 0x080c, Canadian
    	// 0x0c0c and Swiss 0x100c.
    	current = new ValuePropTbl("deflang");
    	valtbls.put(current.getPropName(), current);
		
		{
			// 0x0400 is a stored value with its own entry, so looking it up returns "No language"
			// rather than null.
			item = 0x0400;
			current.addItem(new ValuePropTblItem(item, "No language","No language"));
		}    	    	
     	
		{
			item = 0x041c;
			current.addItem(new ValuePropTblItem(item, "Albanian","Albanian"));
		}     	
    	
		{
			item = 0x0401;
			current.addItem(new ValuePropTblItem(item, "Arabic","Arabic"));
		}

		{
			item = 0x0421;
			current.addItem(new ValuePropTblItem(item, "Bahasa","Bahasa"));
		}     	
     	
		{
			item = 0x0813;
			current.addItem(new ValuePropTblItem(item, "Belgian Dutch","Belgian Dutch"));
		}
		
		{
			item = 0x080c;
			current.addItem(new ValuePropTblItem(item, "Belgian French","Belgian French"));
		}
		
		{
			item = 0x0416;
			current.addItem(new ValuePropTblItem(item, "Brazilian Portuguese","Brazilian Portuguese"));
		}
		
		{
			item = 0x0402;
			current.addItem(new ValuePropTblItem(item, "Bulgarian","Bulgarian"));
		}
		
		{
			item = 0x0403;
			current.addItem(new ValuePropTblItem(item, "Catalan","Catalan"));
		}
		
		{
			item = 0x041a;
			current.addItem(new ValuePropTblItem(item, "Croato-Serbian (Latin)","Croato-Serbian (Latin)"));
		}
		
		{
			item = 0x0405;
			current.addItem(new ValuePropTblItem(item, "Czech","Czech"));
		}
		
		{
			item = 0x0406;
			current.addItem(new ValuePropTblItem(item, "Danish","Danish"));
		}
		
		{
			item = 0x0413;
			current.addItem(new ValuePropTblItem(item, "Dutch","Dutch"));
		}
		
		{
			item = 0x0c09;
			current.addItem(new ValuePropTblItem(item, "English (Australian)","English (Australian)"));
		}
		
		{
			item = 0x0809;
			current.addItem(new ValuePropTblItem(item, "English (U.K.)","English (U.K.)"));
		}
		
		{
			item = 0x0409;
			current.addItem(new ValuePropTblItem(item, "English (U.S.)","English (U.S.)"));
		}
		
		{
			item = 0x040b;
			current.addItem(new ValuePropTblItem(item, "Finnish","Finnish"));
		}
		
		{
			item = 0x040c;
			current.addItem(new ValuePropTblItem(item, "French","French"));
		}
		
		{
			item = 0x0c0c;
			current.addItem(new ValuePropTblItem(item, "French (Canadian)","French (Canadian)"));
		}
		
		{
			item = 0x0407;
			current.addItem(new ValuePropTblItem(item, "German","German"));
		}
		
		{
			item = 0x0408;
			current.addItem(new ValuePropTblItem(item, "Greek","Greek"));
		}
		
		{
			item = 0x040d;
			current.addItem(new ValuePropTblItem(item, "Hebrew","Hebrew"));
		}
		
		{
			item = 0x040e;
			current.addItem(new ValuePropTblItem(item, "Hungarian","Hungarian"));
		}
		
		{
			item = 0x040f;
			current.addItem(new ValuePropTblItem(item, "Icelandic","Icelandic"));
		}
		
		{
			item = 0x0410;
			current.addItem(new ValuePropTblItem(item, "Italian","Italian"));
		}
		
		{
			item = 0x0411;
			current.addItem(new ValuePropTblItem(item, "Japanese","Japanese"));
		}
		
		{
			item = 0x0412;
			current.addItem(new ValuePropTblItem(item, "Korean","Korean"));
		}
		
		{
			item = 0x0414;
			current.addItem(new ValuePropTblItem(item, "Norwegian (Bokmal)","Norwegian (Bokmal)"));
		}
		
		{
			item = 0x0814;
			current.addItem(new ValuePropTblItem(item, "Norwegian (Nynorsk)","Norwegian (Nynorsk)"));
		}
		
		{
			item = 0x0415;
			current.addItem(new ValuePropTblItem(item, "Polish","Polish"));
		}
		
		{
			item = 0x0816;
			current.addItem(new ValuePropTblItem(item, "Portuguese","Portuguese"));
		}
		
		{
			item = 0x0417;
			current.addItem(new ValuePropTblItem(item, "Rhaeto-Romanic","Rhaeto-Romanic"));
		}
		
		{
			item = 0x0418;
			current.addItem(new ValuePropTblItem(item, "Romanian","Romanian"));
		}
		
		{
			item = 0x0419;
			current.addItem(new ValuePropTblItem(item, "Russian","Russian"));
		}
		
		{
			item = 0x081a;
			current.addItem(new ValuePropTblItem(item, "Serbo-Croatian (Cyrillic)","Serbo-Croatian (Cyrillic)"));
		}
		
		{
			item = 0x0804;
			current.addItem(new ValuePropTblItem(item, "Simplified Chinese","Simplified Chinese"));
		}
		
		{
			item = 0x041b;
			current.addItem(new ValuePropTblItem(item, "Slovak","Slovak"));
		}
		
		{
			item = 0x040a;
			current.addItem(new ValuePropTblItem(item, "Spanish (Castilian)","Spanish (Castilian)"));
		}
		
		{
			item = 0x080a;
			current.addItem(new ValuePropTblItem(item, "Spanish (Mexican)","Spanish (Mexican)"));
		}
		
		{
			item = 0x041d;
			current.addItem(new ValuePropTblItem(item, "Swedish","Swedish"));
		}
		
		{
			item = 0x100c;
			current.addItem(new ValuePropTblItem(item, "Swiss French","Swiss French"));
		}
		
		{
			item = 0x0807;
			current.addItem(new ValuePropTblItem(item, "Swiss German","Swiss German"));
		}
		
		{
			item = 0x0810;
			current.addItem(new ValuePropTblItem(item, "Swiss Italian","Swiss Italian"));
		}
		
		{
			item = 0x041e;
			current.addItem(new ValuePropTblItem(item, "Thai","Thai"));
		}
		
		{
			item = 0x0404;
			current.addItem(new ValuePropTblItem(item, "Traditional Chinese","Traditional Chinese"));
		}
		
		{
			item = 0x041f;
			current.addItem(new ValuePropTblItem(item, "Turkish","Turkish"));
		}
		
		{
			item = 0x0420;
			current.addItem(new ValuePropTblItem(item, "Urdu","Urdu"));
		}
		
		{
			item = 0x0430;
			current.addItem(new ValuePropTblItem(item, "Sesotho (Sotho)","Sesotho (Sotho)"));
		}
		
		{
			item = 0x0436;
			current.addItem(new ValuePropTblItem(item, "Afrikaans","Afrikaans"));
		}
		
		{
			item = 0x0435;
			current.addItem(new ValuePropTblItem(item, "Zulu","Zulu"));
		}
		
		{
			item = 0x0434;
			current.addItem(new ValuePropTblItem(item, "Xhosa","Xhosa"));
		}
		
		{
			item = 0x0433;
			current.addItem(new ValuePropTblItem(item, "Venda","Venda"));
		}
		
		{
			item = 0x0432;
			current.addItem(new ValuePropTblItem(item, "Tswana","Tswana"));
		}
		
		{
			item = 0x0431;
			current.addItem(new ValuePropTblItem(item, "Tsonga","Tsonga"));
		}
		
		{
			item = 0x0425;
			current.addItem(new ValuePropTblItem(item, "Farsi (Persian)","Farsi (Persian)"));
		}
		 

    	// Font character set table. Every key here fits in one byte, from 0x00 to 0xff, and the
    	// keys are sparse: a value such as 0x01 has no entry, so its lookups return null.
    	current = new ValuePropTbl("fcharset");
    	valtbls.put(current.getPropName(), current);
    	
    	{
			item = 0x00;
			current.addItem(new ValuePropTblItem(item, "ANSI_CHARSET","ANSI_CHARSET"));
		}
    	
    	{
			item = 0x02;
			current.addItem(new ValuePropTblItem(item, "SYMBOL_CHARSET","SYMBOL_CHARSET"));
		}
    	
    	{
			item = 0x80;
			current.addItem(new ValuePropTblItem(item, "SHIFTJIS_CHARSET","SHIFTJIS_CHARSET"));
		}
    	
    	{
			item = 0xa1;
			current.addItem(new ValuePropTblItem(item, "GREEK_CHARSET","GREEK_CHARSET"));
		}
    	
    	{
			item = 0xa2;
			current.addItem(new ValuePropTblItem(item, "TURKISH_CHARSET","TURKISH_CHARSET"));
		}
    	
    	{
			item = 0xb1;
			current.addItem(new ValuePropTblItem(item, "HEBREW_CHARSET","HEBREW_CHARSET"));
		}
    	
    	{
			item = 0xb2;
			current.addItem(new ValuePropTblItem(item, "ARABICSIMPLIFIED_CHARSET","ARABICSIMPLIFIED_CHARSET"));
		}
    	
    	{
			item = 0xb3;
			current.addItem(new ValuePropTblItem(item, "ARABICTRADITIONAL_CHARSET","ARABICTRADITIONAL_CHARSET"));
		}
    	
    	{
			item = 0xb4;
			current.addItem(new ValuePropTblItem(item, "ARABICUSER_CHARSET","ARABICUSER_CHARSET"));
		}
    	
    	{
			item = 0xb5;
			current.addItem(new ValuePropTblItem(item, "HEBREWUSER_CHARSET","HEBREWUSER_CHARSET"));
		}
    	
    	{
			item = 0xba;
			current.addItem(new ValuePropTblItem(item, "This is unknown fcharset","This is unknown fcharset"));
		}
    	
    	{
			item = 0xcc;
			current.addItem(new ValuePropTblItem(item, "CYRILLIC_CHARSET","CYRILLIC_CHARSET"));
		}
    	
    	{
			item = 0xee;
			current.addItem(new ValuePropTblItem(item, "EASTERNEUROPE_CHARSET","EASTERNEUROPE_CHARSET"));
		}
    	
    	{
			item = 0xfe;
			current.addItem(new ValuePropTblItem(item, "PC437_CHARSET","PC437_CHARSET"));
		}
    	
    	{
			item = 0xff;
			current.addItem(new ValuePropTblItem(item, "OEM_CHARSET","OEM_CHARSET"));
		}
    	
    	{
			item = 0xba;
			current.addItem(new ValuePropTblItem(item, "OEM_CHARSET","OEM_CHARSET"));
		}
    	
    	// Font pitch table with three consecutive values: 0 is "defpitch", 1 "fixpitch" and 2
    	// "varpitch". Any other value finds no item.
    	current = new ValuePropTbl("fprq");
    	valtbls.put(current.getPropName(), current);
    	
    	{
			item = 0x0;
			current.addItem(new ValuePropTblItem(item, "defpitch","defpitch"));
		}

    	{
			item = 0x1;
			current.addItem(new ValuePropTblItem(item, "fixpitch","fixpitch"));
		}

    	{
			item = 0x2;
			current.addItem(new ValuePropTblItem(item, "varpitch","varpitch"));
		}

    	// Code page table, keyed by decimal numbers rather than the hex used above. Example:
    	// getDescription(1251) returns "Windows 3.1 (Cyrillic)", while a page not listed, such as
    	// 1252, returns null.
    	current = new ValuePropTbl("cpg");
    	valtbls.put(current.getPropName(), current);
    	
    	{
			item = 437;
			current.addItem(new ValuePropTblItem(item, "United States IBM","United States IBM"));
		}

    	{
			item = 708;
			current.addItem(new ValuePropTblItem(item, "Arabic (ASMO 708)","Arabic (ASMO 708)"));
		}

    	{
			item = 709;
			current.addItem(new ValuePropTblItem(item, "Arabic (ASMO 449+, BCON V4)","Arabic (ASMO 449+, BCON V4)"));
		}

    	{
			item = 710;
			current.addItem(new ValuePropTblItem(item, "Arabic (transparent Arabic)","Arabic (transparent Arabic)"));
		}

    	{
			item = 711;
			current.addItem(new ValuePropTblItem(item, "Arabic (Nafitha Enhanced)","Arabic (Nafitha Enhanced)"));
		}

    	{
			item = 720;
			current.addItem(new ValuePropTblItem(item, "Arabic (transparent ASMO)","Arabic (transparent ASMO)"));
		}

    	{
			item = 819;
			current.addItem(new ValuePropTblItem(item, "Windows 3.1 (United States and Western Europe)","Windows 3.1 (United States and Western Europe)"));
		}

    	{
			item = 850;
			current.addItem(new ValuePropTblItem(item, "IBM multilingual","IBM multilingual"));
		}

    	{
			item = 852;
			current.addItem(new ValuePropTblItem(item, "Eastern European","Eastern European"));
		}

    	{
			item = 860;
			current.addItem(new ValuePropTblItem(item, "Portuguese","Portuguese"));
		}

    	{
			item = 862;
			current.addItem(new ValuePropTblItem(item, "Hebrew","Hebrew"));
		}

    	{
			item = 863;
			current.addItem(new ValuePropTblItem(item, "French Canadian","French Canadian"));
		}

    	{
			item = 864;
			current.addItem(new ValuePropTblItem(item, "Arabic","Arabic"));
		}

    	{
			item = 865;
			current.addItem(new ValuePropTblItem(item, "Norwegian","Norwegian"));
		}

    	{
			item = 866;
			current.addItem(new ValuePropTblItem(item, "Soviet Union","Soviet Union"));
		}

    	{
			item = 932;
			current.addItem(new ValuePropTblItem(item, "Japanese","Japanese"));
		}

    	{
			item = 1250;
			current.addItem(new ValuePropTblItem(item, "Windows 3.1 (Eastern European)","Windows 3.1 (Eastern European)"));
		}

    	{
			item = 1251;
			current.addItem(new ValuePropTblItem(item, "Windows 3.1 (Cyrillic)","Windows 3.1 (Cyrillic)"));
		}

    	// Property type table with gaps between its keys. Only 3, 5, 7, 11 and 30 are present, so
    	// a value such as 4 gets null from both getMappingName and getDescription.
    	current = new ValuePropTbl("proptype");
    	valtbls.put(current.getPropName(), current);
    	
    	{
			item = 3;
			current.addItem(new ValuePropTblItem(item, "Integer","Integer"));
		}

    	{
			item = 5;
			current.addItem(new ValuePropTblItem(item, "Real","Real"));
		}

    	{
			item = 7;
			current.addItem(new ValuePropTblItem(item, "Date","Date"));
		}

    	{
			item = 11;
			current.addItem(new ValuePropTblItem(item, "Boolean","Boolean"));
		}

    	{
			item = 30;
			current.addItem(new ValuePropTblItem(item, "Text","Text"));
		}

    	// Revision display table with consecutive values 0 to 4. Value 0 is an entry in its own
    	// right, "no properties shown", not a missing value.
    	current = new ValuePropTbl("revprop");
    	valtbls.put(current.getPropName(), current);
    	
    	{
			item = 0;
			current.addItem(new ValuePropTblItem(item, "no properties shown","no properties shown"));
		}

    	{
			item = 1;
			current.addItem(new ValuePropTblItem(item, "Bold","Bold"));
		}

    	{
			item = 2;
			current.addItem(new ValuePropTblItem(item, "Italic","Italic"));
		}

    	{
			item = 3;
			current.addItem(new ValuePropTblItem(item, "Underline","Underline"));
		}

    	{
			item = 4;
			current.addItem(new ValuePropTblItem(item, "double underline","double underline"));
		}

    	// Revision bar table with values 0 to 3. Values 1 to 3 name where the bar is drawn, and 0
    	// means no marking.
    	current = new ValuePropTbl("revbar");
    	valtbls.put(current.getPropName(), current);
    	
    	{
			item = 0;
			current.addItem(new ValuePropTblItem(item, "no marking","no marking"));
		}

    	{
			item = 1;
			current.addItem(new ValuePropTblItem(item, "left margin","left margin"));
		}

    	{
			item = 2;
			current.addItem(new ValuePropTblItem(item, "right margin","right margin"));
		}

    	{
			item = 3;
			current.addItem(new ValuePropTblItem(item, "outside","outside"));
		}

    	// Document type table with values 0 to 2. Any other value gives null.
    	current = new ValuePropTbl("doctype");
    	valtbls.put(current.getPropName(), current);
    	
    	{
			item = 0;
			current.addItem(new ValuePropTblItem(item, "General Document","General Document"));
		}

    	{
			item = 1;
			current.addItem(new ValuePropTblItem(item, "Letter","Letter"));
		}

    	{
			item = 2;
			current.addItem(new ValuePropTblItem(item, "E-mail","E-mail"));
		}

    	// View kind table. All of 0 to 5 are present, so any value in that range resolves and
    	// anything outside it does not.
    	current = new ValuePropTbl("viewkind");
    	valtbls.put(current.getPropName(), current);
    	
    	{
			item = 0;
			current.addItem(new ValuePropTblItem(item, "None","None"));
		}

    	{
			item = 1;
			current.addItem(new ValuePropTblItem(item, "Page Layout view","Page Layout view"));
		}

    	{
			item = 2;
			current.addItem(new ValuePropTblItem(item, "Outline view","Outline view"));
		}

    	{
			item = 3;
			current.addItem(new ValuePropTblItem(item, "Master Document view","Master Document view"));
		}

    	{
			item = 4;
			current.addItem(new ValuePropTblItem(item, "Normal view","Normal view"));
		}

    	{
			item = 5;
			current.addItem(new ValuePropTblItem(item, "Online Layout view","Online Layout view"));
		}

    	// Zoom kind table with values 0 to 2. Value 0 is stored as "None" rather than left out.
    	current = new ValuePropTbl("viewzk");
    	valtbls.put(current.getPropName(), current);
    	
    	{
			item = 0;
			current.addItem(new ValuePropTblItem(item, "None","None"));
		}

    	{
			item = 1;
			current.addItem(new ValuePropTblItem(item, "Full page","Full page"));
		}

    	{
			item = 2;
			current.addItem(new ValuePropTblItem(item, "Best fit","Best fit"));
		}

    	// Footnote and endnote table with values 0 to 2. Value 0 covers both "footnotes only" and
    	// "neither", and 2 covers documents that have both kinds.
    	current = new ValuePropTbl("fet");
    	valtbls.put(current.getPropName(), current);
    	
    	{
			item = 0;
			current.addItem(new ValuePropTblItem(item, "Footnotes only or nothing at all","Footnotes only or nothing at all"));
		}

    	{
			item = 1;
			current.addItem(new ValuePropTblItem(item, "Endnotes only","Endnotes only"));
		}

    	{
			item = 2;
			current.addItem(new ValuePropTblItem(item, "Footnotes and endnotes both","Footnotes and endnotes both"));
		}

    	// Page border option table holding only 8, 32 and 40. The descriptions fit 32 meaning
    	// "measure from the page edge" and 8 meaning "in front off", so 40 = 32 + 8 combines the
    	// two. Any other sum, such as 0 or 24, finds no item.
    	current = new ValuePropTbl("pgbrdropt");
    	valtbls.put(current.getPropName(), current);
    	
    	{
			item = 8;
			current.addItem(new ValuePropTblItem(item, "Page border measure from text. Always display in front option is set to off.","Page border measure from text. Always display in front option is set to off."));
		}

    	{
			item = 32;
			current.addItem(new ValuePropTblItem(item, "Page border measure from edge of page. Always display in front option is set to on.","Page border measure from edge of page. Always display in front option is set to on."));
		}

    	{
			item = 40;
			current.addItem(new ValuePropTblItem(item, "Page border measure from edge of page. Always display in front option is set to off.","Page border measure from edge of page. Always display in front option is set to off."));
		}

    	// List level number format table. 0 to 7 are consecutive, then 22, 23 and 255. Example:
    	// getMappingName(3) gives "Uppercase letter (A, B, C)", while 8 to 21 and 24 to 254 give
    	// null.
    	current = new ValuePropTbl("levelnfc");
    	valtbls.put(current.getPropName(), current);
    	
    	{
			item = 0;
			current.addItem(new ValuePropTblItem(item, "Arabic (1, 2, 3)","Arabic (1, 2, 3)"));
		}

    	{
			item = 1;
			current.addItem(new ValuePropTblItem(item, "Uppercase Roman numeral (I, II, III)","Uppercase Roman numeral (I, II, III)"));
		}

    	{
			item = 2;
			current.addItem(new ValuePropTblItem(item, "Lowercase Roman numeral (i, ii, iii)","Lowercase Roman numeral (i, ii, iii)"));
		}

    	{
			item = 3;
			current.addItem(new ValuePropTblItem(item, "Uppercase letter (A, B, C)","Uppercase letter (A, B, C)"));
		}

    	{
			item = 4;
			current.addItem(new ValuePropTblItem(item, "Lowercase letter (a, b, c)","Lowercase letter (a, b, c)"));
		}

    	{
			item = 5;
			current.addItem(new ValuePropTblItem(item, "Ordinal number (1st, 2nd, 3rd)","Ordinal number (1st, 2nd, 3rd)"));
		}

    	{
			item = 6;
			current.addItem(new ValuePropTblItem(item, "Cardinal text number (One, Two Three)","Cardinal text number (One, Two Three)"));
		}

    	{
			item = 7;
			current.addItem(new ValuePropTblItem(item, "Ordinal text number (First, Second, Third)","Ordinal text number (First, Second, Third)"));
		}

    	{
			item = 22;
			current.addItem(new ValuePropTblItem(item, "Arabic with leading zero (01, 02, 03, ..., 10, 11)","Arabic with leading zero (01, 02, 03, ..., 10, 11)"));
		}

    	{
			item = 23;
			current.addItem(new ValuePropTblItem(item, "Bullet (no number at all)","Bullet (no number at all)"));
		}

    	{
			item = 255;
			current.addItem(new ValuePropTblItem(item, "No number","No number"));
		}

    	// Level justification table with values 0 to 2 for left, center and right.
    	current = new ValuePropTbl("leveljc");
    	valtbls.put(current.getPropName(), current);
    	
    	{
			item = 0;
			current.addItem(new ValuePropTblItem(item, "Left justified","Left justified"));
		}

    	{
			item = 1;
			current.addItem(new ValuePropTblItem(item, "Center justified","Center justified"));
		}

    	{
			item = 2;
			current.addItem(new ValuePropTblItem(item, "Right justified","Right justified"));
		}

    	// Two-value flag table: 1 and 0 are the only keys. The level flag tables that follow use
    	// the same two keys, so a value such as 2 finds no item in any of them.
    	current = new ValuePropTbl("levelold");
    	valtbls.put(current.getPropName(), current);
    	
    	{
			item = 1;
			current.addItem(new ValuePropTblItem(item, "Word 6.0 or 7.0","Word 6.0 or 7.0"));
		}

    	{
			item = 0;
			current.addItem(new ValuePropTblItem(item, "Word 97","Word 97"));
		}

    	// Flag table: 1 means this level includes the previous level's text, 0 means it does not.
    	current = new ValuePropTbl("levelprev");
    	valtbls.put(current.getPropName(), current);
    	
    	{
			item = 1;
			current.addItem(new ValuePropTblItem(item, "this level includes the text from the previous level","this level includes the text from the previous level"));
		}

    	{
			item = 0;
			current.addItem(new ValuePropTblItem(item, "this level not include the text from the previous level","this level not include the text from the previous level"));
		}

    	// Flag table like the one above, but for indentation instead of text.
    	current = new ValuePropTbl("levelprevspace");
    	valtbls.put(current.getPropName(), current);
    	
    	{
			item = 1;
			current.addItem(new ValuePropTblItem(item, "this level includes the indentation from the previous level","this level includes the indentation from the previous level"));
		}

    	{
			item = 0;
			current.addItem(new ValuePropTblItem(item, "this level not include the indentation from the previous level","this level not include the indentation from the previous level"));
		}

    	// Level follow table with values 0 to 2: tab, space, or nothing after the number.
    	current = new ValuePropTbl("levelfollow");
    	valtbls.put(current.getPropName(), current);
    	
    	{
			item = 0;
			current.addItem(new ValuePropTblItem(item, "Tab","Tab"));
		}

    	{
			item = 1;
			current.addItem(new ValuePropTblItem(item, "Space","Space"));
		}

    	{
			item = 2;
			current.addItem(new ValuePropTblItem(item, "Nothing","Nothing"));
		}

    	// Flag table: 1 converts numbers from earlier levels to arabic, 0 keeps each level's own
    	// format.
    	current = new ValuePropTbl("levellegal");
    	valtbls.put(current.getPropName(), current);
    	
    	{
			item = 1;
			current.addItem(new ValuePropTblItem(item, "any list numbers from previous levels should be converted to arabic numbers","any list numbers from previous levels should be converted to arabic numbers"));
		}

    	{
			item = 0;
			current.addItem(new ValuePropTblItem(item, "they should be left with the format specified by their own level's definition","they should be left with the format specified by their own level's definition"));
		}

    	// Flag table in which 1 means no restart. This is the reverse of what a "restart" reading
    	// of the value might suggest.
    	current = new ValuePropTbl("levelnorestart");
    	valtbls.put(current.getPropName(), current);
    	
    	{
			item = 1;
			current.addItem(new ValuePropTblItem(item, "this level does not restart its count each time a number of a higher level is reached","this level does not restart its count each time a number of a higher level is reached"));
		}

    	{
			item = 0;
			current.addItem(new ValuePropTblItem(item, "this level does restart its count each time a number of a higher level is reached.","this level does restart its count each time a number of a higher level is reached."));
		}

    	// Line spacing table keyed by the exact values 240, 360 and 480. 360 is 240 × 1.5 and 480
    	// is 240 × 2. Only these three exact values resolve: 300, for example, returns null and is
    	// not rounded to the nearest entry.
    	current = new ValuePropTbl("sl");
    	valtbls.put(current.getPropName(), current);
    	
    	{
			item = 240;
			current.addItem(new ValuePropTblItem(item, "Single","Single"));
		}

    	{
			item = 360;
			current.addItem(new ValuePropTblItem(item, "1.5 lines","1.5 lines"));
		}

    	{
			item = 480;
			current.addItem(new ValuePropTblItem(item, "Double","Double"));
		}

    }
}
