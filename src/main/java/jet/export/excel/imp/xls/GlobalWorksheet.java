/*
 * Builds and writes the workbook-global record stream of an XLS file, ahead of the worksheets. The
 * constructor fills the ordered `records` list with default records, with the font, format, XF and
 * bound-sheet groups each held as a single list entry. Lookups on those lists add an entry only
 * when no equal one exists. Sheet names, formula sheet references and images are registered by the
 * caller. `updateBoundsheetInfo` then computes sizes and sheet offsets through `getLength`, which
 * also primes the string-table records that `output` later writes.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.export.excel.api.DocumentException;
import jet.export.util.Cache;
import jet.export.util.ImageEncoder;

import util.RandomAccessStream;

public final class GlobalWorksheet{
	/**
	 * String table record; the constructor creates it, `addString` fills it, and `getLength` and
	 * `output` treat it specially.
	 */
	Sst sst = null;
	private BoundSheetList sheets = new BoundSheetList();
	private int imageCount = 0;
	/**
	 * Ordered global records; the list groups sit in it as single entries, and later insertions
	 * are placed relative to existing opcodes, never appended after the end record.
	 */
	ArrayList records = new java.util.ArrayList(30);
	Prot4REV prot4rev;
	InterfaceHDR interfacehdr;
	Mms mms;
	WriteAccess writeaccess;
	CodePage codepage;
	Dsf dsf;
	TabId tabid;
	FngroupCount fng;
	WindowProtect wprotect;
	Protect protect;
	PassWord pass;
	Prot4REVPass protpass;
	Window1 window1;
	Backup backup;
	HideOBJ obj;
	Date1904 date1904;
	Precision precision;
	RefreshAll refresh;
	BookBool bookbool;
	UseSelfs useselfs;
	Country country;
	Extsst extsst;
	/**
	 * Always a `ColorTableImp`, which `registerColorFinished` relies on when it casts it.
	 */
	private ColorTable colorTable;
	/**
	 * Created on first use by `registerImage` or `getImageIndex`.
	 */
	MessageKey messageKey;
	
	/**
	 * Drops the alpha byte, e.g. a red with alpha 128 has getRGB() 0x80FF0000 and yields 0xFF0000.
	 */
	public int getColorRGB(Color color){
		return color.getRGB() & 0xffffff;
	}
	
	// fromStart: first match from the start, otherwise last match; 0 if none
	private int findRecordIndex(int opcode, boolean fromStart){
		int ret = 0;
		
		// List groups are compared through their group type, since `ListBase.opcode()` returns it.
		if(fromStart){
			for(int k = 0; k < records.size(); k++){
				if(((Biff)records.get(k)).opcode() == opcode) return k;
			}
		} else {
			for(int k = records.size() - 1; k >= 0; k--){
				if(((Biff)records.get(k)).opcode() == opcode) {
					ret = k;
					break;
				}
			}
		}
		
		return ret;
	}
	
	public ColorTable getColorTable(){
		return colorTable;
	}
	
	/**
	 * `fontList`, `formatList` and `xfList` are declared further down, but field initializers run
	 * before this body, so they are already non-null here. Because each list is added to `records`
	 * as one object, entries added to it afterwards still appear at that spot.
	 */
	public GlobalWorksheet(Cache cache) throws IOException{
		colorTable = new ColorTableImp();
		//add Bof
		Bof bof = new Bof((short) 5, (short) 4307, 65);
		records.add(bof);
		interfacehdr = new InterfaceHDR((short)1200);
		records.add(interfacehdr);
		mms = new Mms();
		records.add(mms);
		records.add(new InterfaceEND());
		// The writer name comes from the JVM's user.name system property.
		writeaccess = new WriteAccess(System.getProperty("user.name"));
		records.add(writeaccess);
		codepage = new CodePage((short)1200);
		records.add(codepage);
		dsf = new Dsf();
		records.add(dsf);
		tabid = new TabId();
		// A single tab entry for the single default sheet; `setTabIndexes` replaces it once the
		// real sheet count is known.
		short[] tabIndex = {0};
		tabid.setTabIndex(tabIndex);
		records.add(tabid);
		
		fng = new FngroupCount((short) 0xE);
		records.add(fng);
		wprotect = new WindowProtect();
		records.add(wprotect);
		protect = new Protect();
		records.add(protect);
		pass = new PassWord();
		records.add(pass);
		prot4rev = new Prot4REV();
		records.add(prot4rev);
		protpass = new Prot4REVPass();
		records.add(protpass);
		window1 = new Window1((short)0x168, (short)0x10e, (short)0x3a5c, (short)0x23be, (short)0x38, (short)0, (short)0, (short)0x1, (short)600);
		records.add(window1);
		backup = new Backup();
		records.add(backup);
		obj = new HideOBJ();
		records.add(obj);
		date1904 = new Date1904();
		records.add(date1904);
		precision = new Precision();
		// Makes `getFullPrecision` return true by default.
		precision.fFullPrec = 1;
		records.add(precision);
		refresh = new RefreshAll();
		records.add(refresh);
		bookbool = new BookBool();
		records.add(bookbool);
//		font list is inserted here
		records.add(fontList);
		// `BFontList.add` records the size after adding, so these four copies get indexes 1 to 4.
		// A later lookup of an equal font returns the first match, 1.
		BFont font = new BFont(colorTable);
		fontList.add(font);
		fontList.add(font);
		fontList.add(font);
		fontList.add(font);

//		format list is inserted here
		records.add(formatList);
		// These entries use fixed ids and bypass `FormatList.indexOf`, so they are not in its
		// `formatIndexes` map. Custom formats get ids from 50 upward.
		formatList.add(new Format((short) 5, "\"$\"#,##0_);\\(\"$\"#,##0\\)"));
		formatList.add(new Format((short) 6, "\"$\"#,##0_);[Red]\\(\"$\"#,##0\\)"));
		formatList.add(new Format((short) 7, "\"$\"#,##0.00_);\\(\"$\"#,##0.00\\)"));
		formatList.add(new Format((short) 8, "\"$\"#,##0.00_);[Red]\\(\"$\"#,##0.00\\)"));
		formatList.add(new Format((short) 42, "_(\"$\"* #,##0_);_(\"$\"* \\(#,##0\\);_(\"$\"* \"-\"_);_(@_)"));
		formatList.add(new Format((short) 41, "_(* #,##0_);_(* \\(#,##0\\);_(* \"-\"_);_(@_)"));
		formatList.add(new Format((short) 44, "_(\"$\"* #,##0.00_);_(\"$\"* \\(#,##0.00\\);_(\"$\"* \"-\"??_);_(@_)"));
		formatList.add(new Format((short) 43, "_(* #,##0.00_);_(* \\(#,##0.00\\);_(* \"-\"??_);_(@_)"));
		
		// `XfList.add` records the size before adding, so these XFs take 0-based indexes 0 to 20.
		// Identical entries such as xf1 and xf2 resolve to the earlier one on lookup.
		records.add(xfList);
		Xf xf = new Xf((short)0x0, (short)0x0, (short)-11, (short)32, (short)0, (short)0, (short)0, 0, (short)0x20c0);
		xfList.add(xf);
		Xf xf1 = new Xf((short)0x1, (short)0x0, (short)-11, (short)32, (short)-3072, (short)0, (short)0, 0, (short)0x20c0);
		xfList.add(xf1);
		Xf xf2 = new Xf((short)0x1, (short)0x0, (short)-11, (short)32, (short)-3072, (short)0, (short)0, 0, (short)0x20c0);
		xfList.add(xf2);
		Xf xf3 = new Xf((short)0x2, (short)0x0, (short)-11, (short)32, (short)-3072, (short)0, (short)0, 0, (short)0x20c0);
		xfList.add(xf3);
		Xf xf4 = new Xf((short)0x2, (short)0x0, (short)-11, (short)32, (short)-3072, (short)0, (short)0, 0, (short)0x20c0);
		xfList.add(xf4);
		Xf xf5 = new Xf((short)0x0, (short)0x0, (short)-11, (short)32, (short)-3072, (short)0, (short)0, 0, (short)0x20c0);
		xfList.add(xf5);
		Xf xf6 = new Xf((short)0x0, (short)0x0, (short)-11, (short)32, (short)-3072, (short)0, (short)0, 0, (short)0x20c0);
		xfList.add(xf6);
		Xf xf7 = new Xf((short)0x0, (short)0x0, (short)-11, (short)32, (short)-3072, (short)0, (short)0, 0, (short)0x20c0);
		xfList.add(xf7);
		Xf xf8 = new Xf((short)0x0, (short)0x0, (short)-11, (short)32, (short)-3072, (short)0, (short)0, 0, (short)0x20c0);
		xfList.add(xf8);
		Xf xf9 = new Xf((short)0x0, (short)0x0, (short)-11, (short)32, (short)-3072, (short)0, (short)0, 0, (short)0x20c0);
		xfList.add(xf9);
		Xf xf10 = new Xf((short)0x0, (short)0x0, (short)-11, (short)32, (short)-3072, (short)0, (short)0, 0, (short)0x20c0);
		xfList.add(xf10);
		Xf xf11 = new Xf((short)0x0, (short)0x0, (short)-11, (short)32, (short)-3072, (short)0, (short)0, 0, (short)0x20c0);
		xfList.add(xf11);
		Xf xf12 = new Xf((short)0x0, (short)0x0, (short)-11, (short)32, (short)-3072, (short)0, (short)0, 0, (short)0x20c0);
		xfList.add(xf12);
		Xf xf13 = new Xf((short)0x0, (short)0x0, (short)-11, (short)32, (short)-3072, (short)0, (short)0, 0, (short)0x20c0);
		xfList.add(xf13);
		Xf xf14 = new Xf((short)0x0, (short)0x0, (short)-11, (short)32, (short)-3072, (short)0, (short)0, 0, (short)0x20c0);
		xfList.add(xf14);
		// The only XF built from this workbook rather than from explicit values; it sits at index
		// 15.
		Xf xf15 = new Xf(this);
		xfList.add(xf15);
		Xf xf16 = new Xf((short)0x1, (short)0x2b, (short)-11, (short)32, (short)-2048, (short)0, (short)0, 0, (short)0x20c0);
		xfList.add(xf16);
		Xf xf17 = new Xf((short)0x1, (short)0x29, (short)-11, (short)32, (short)-2048, (short)0, (short)0, 0, (short)0x20c0);
		xfList.add(xf17);
		Xf xf18 = new Xf((short)0x1, (short)0x2c, (short)-11, (short)32, (short)-2048, (short)0, (short)0, 0, (short)0x20c0);
		xfList.add(xf18);
		Xf xf19 = new Xf((short)0x1, (short)0x2a, (short)-11, (short)32, (short)-2048, (short)0, (short)0, 0, (short)0x20c0);
		xfList.add(xf19);
		Xf xf20 = new Xf((short)0x1, (short)0x9, (short)-11, (short)32, (short)-2048, (short)0, (short)0, 0, (short)0x20c0);
		xfList.add(xf20);
		
		records.add(new Style((short)0x8010, (byte)0x3, (byte)0xff));
		records.add(new Style((short)0x8011, (byte)0x6, (byte)0xff));
		records.add(new Style((short)0x8012, (byte)0x4, (byte)0xff));
		records.add(new Style((short)0x8013, (byte)0x7, (byte)0xff));
		records.add(new Style((short)0x8000, (byte)0x0, (byte)0xff));
		records.add(new Style((short)0x8014, (byte)0x5, (byte)0xff));
		
		useselfs = new UseSelfs();
		records.add(useselfs);
		// Placeholder sheet at offset 0; `updateBoundSheetName` renames it and
		// `updateBoundsheetInfo` sets its real position.
		BoundSheet sheet = new BoundSheet();
		sheet.lbPlyPos = 0;
		sheet.setSheetname("new sheet");
		sheets.add(sheet);
		records.add(sheets);
		country = new Country();
		records.add(country);
		sst = new Sst(cache);
		records.add(sst);
		extsst = new Extsst((short) 8);
		records.add(extsst);

		// Records inserted later, such as the drawing group, SupBook, ExternSheet and palette, go
		// before records found by opcode, so this end record stays last.
		records.add(new Eof());
	}
	
	/**
	 * Makes the bound-sheet list match the given worksheets, reusing existing entries. With 1
	 * existing and 3 given, entry 0 is renamed and entries 1 and 2 are added. With 3 existing and
	 * 1 given, entry 0 is renamed and entries 2 then 1 are removed. Elements are cast to
	 * `Worksheet` despite the parameter name.
	 */
	void updateBoundSheetName(ArrayList sheetNames){
		int sheetNumNew = sheetNames.size();
		int sheetNum = sheets.size();
		if(sheetNum <= sheetNumNew){
			for(int k = sheetNum; --k >= 0;){
				BoundSheet boundsheet = sheets.get(k);
				setBoundSheetName(boundsheet, ((Worksheet)sheetNames.get(k)).getSheetName(), k);
			}
			for(int k = sheetNum; k < sheetNumNew; k++){
				BoundSheet boundsheet = new BoundSheet();
				sheets.add(boundsheet);
				setBoundSheetName(boundsheet, ((Worksheet)sheetNames.get(k)).getSheetName(), k);
			}
		} else {
			for(int k = sheetNumNew; --k >= 0;){
				BoundSheet boundsheet = sheets.get(k);
				setBoundSheetName(boundsheet, ((Worksheet)sheetNames.get(k)).getSheetName(), k);
			}
			// Removes from the top down so each `remove` shifts nothing that is still to be
			// removed.
			for(int k = sheetNum; --k >= sheetNumNew;){
				sheets.remove(k);
			}
		}
	}

	/**
	 * Precondition: `sheets` is non-empty and `sheetNames` has at least as many entries, as after
	 * `updateBoundSheetName`. Example: a global length of 1000 and worksheets of 500 and 300 give
	 * offsets 1000 and 1500, and 1800 is returned as the total.
	 */
	int updateBoundsheetInfo(ArrayList sheetNames) throws IOException, DocumentException{
		int sheetNum = sheets.size();
		// Runs before `getLength`, so the length is measured with the final tab array.
		setTabIndexes();
		int len = sheetNum;
		int offset = getLength();
		BoundSheet sheet = sheets.get(0);
		sheet.lbPlyPos = offset;
		for(int k = 0; k < len - 1; k++){
			offset += ((Worksheet)sheetNames.get(k)).getLength();
			sheet = sheets.get(k + 1);
			sheet.lbPlyPos = offset;
		}
		return offset + ((Worksheet)sheetNames.get(len - 1)).getLength();
	}
	
	/**
	 * Both maps key each sheet name and its quoted form; one yields the "SheetN" alias, the other
	 * the 0-based index. `readyFormula` reads them.
	 */
	private Hashtable sheetRefNames = new Hashtable();
	private Hashtable sheetIndexes = new Hashtable();
	
	/**
	 * A null name becomes the alias, e.g. index 2 gives "Sheet3". The quoted key wraps the name in
	 * apostrophes and doubles inner ones, so Bob's becomes 'Bob''s'.
	 */
	private void setBoundSheetName(BoundSheet boundsheet, String sheetName, int idx){
		String ref = "Sheet" + (idx + 1);
		boundsheet.setSheetname(sheetName == null ? ref : sheetName);
		String name = boundsheet.getSheetname();
		sheetRefNames.put(name, ref);
		Integer idxObj = Integer.valueOf(idx);
		sheetIndexes.put(name, idxObj);
		char[] chars = boundsheet.getSheetname().toCharArray();
		StringBuffer nameBuf = new StringBuffer();
		nameBuf.append("'");
		for(int k = 0; k < chars.length; k++){
			char s = chars[k];
			if(s == '\''){
				nameBuf.append("''");
			} else nameBuf.append(s);
		}
		nameBuf.append("'");
		String qName = nameBuf.toString();
		sheetRefNames.put(qName, ref);
		sheetIndexes.put(qName, idxObj);
	}
	
	private void setTabIndexes(){
		// Tab order is simply 0..n-1, e.g. {0,1,2} for three sheets.
		short[] tab = new short[sheets.size()];
		for(short k = 0; k < tab.length; k++) tab[k] = k;
		tabid.setTabIndex(tab);
	}
	
	/**
	 * May append a new custom format as a side effect; see `FormatList.indexOf`.
	 */
	public short getFormatIndex(String formatstr){
		return formatList.indexOf(formatstr);
	}
	
	/**
	 * Appends the XF when no equal one exists and returns its 0-based index; null gives 0.
	 */
	public int getXfIndex(Xf xf){
		return xfList.indexOf(xf);
	}
	
	/**
	 * Font indexes are 1-based; null, or a full list with no match, gives 1.
	 */
	public int getFontIndex(BFont font){
		return fontList.indexOf(font);
	}
	
	public boolean getProt4REV(){
		// Flags are stored as 1 or 0, and each boolean getter is true only for exactly 1.
		return prot4rev.fRevLock == 1;
	}
	
	public void setProt4REV(boolean locked){
		prot4rev.fRevLock = (short)(locked ? 1 : 0);
	}
	
	public void setCodePage(short cp){
		// The value is written to two records, but the getter reads only the header copy.
		interfacehdr.cv = cp;
		codepage.cv = cp;
	}
	
	public short getCodePage(){
		return interfacehdr.cv;
	}
	
	public void setUsername(String name){
		writeaccess.stName = new BUnicode(name);
	}
	
	public String getUsername(){
		return new String(writeaccess.stName.rgb);
	}
	
	public void setDsf(short fDSF){
		dsf.fDSF = fDSF;
	}
	
	public short getDsf(){
		return dsf.fDSF;
	}
	
	public void setFNGroupCount(short cfnGroup){
		fng.cFnGroup = cfnGroup;
	}
	
	public short getFNGroupCount(){
		return fng.cFnGroup;
	}
	
	public void setWindowProtect(boolean wp){
		wprotect.fLockWn = (short)(wp ? 1 : 0);
	}
	
	public boolean getWindowProtect(){
		return wprotect.fLockWn == 1;
	}
	
	public void setProtect(boolean p){
		protect.fLock = (short)(p ? 1 : 0);
	}
	
	public boolean getProtect(){
		return protect.fLock == 1;
	}
	
	/**
	 * Stored exactly as given; no transformation happens here.
	 */
	public void setPassword(short pass){
		this.pass.wPassword = pass;
	}
	
	public short getPassword(){
		return pass.wPassword;
	}
	
	public void setProtPassword(short revPass){
		protpass.wRevPass = revPass;
	}
	
	public short getProtPassword(){
		return protpass.wRevPass;
	}
	
	public void setBackup(short b){
		backup.fBackupFile = b;
	}
	
	public short getBackup(){
		return backup.fBackupFile;
	}
	
	public void setHideObj(short ho){
		obj.fHideObj = ho;
	}
	
	public short getHideObj(){
		return obj.fHideObj;
	}
	
	public void setDate(short date){
		date1904.f1904 = date;
	}
	
	public short getDate(){
		return date1904.f1904;
	}
	
	public void setFullPrecision(boolean fp){
		precision.fFullPrec = (short)(fp ? 1 : 0);
	}
	
	public boolean getFullPrecision(){
		return precision.fFullPrec == 1;
	}
	
	public void setRefreshAll(boolean b){
		refresh.fRefreshAll = (short)(b ? 1 : 0);
	}
	
	public boolean getRefreshAll(){
		return refresh.fRefreshAll == 1;
	}
	
	public void setSaveLinkValues(short b){
		bookbool.fNoSaveSupp = b;
	}
	
	public short getSaveLinkValues(){
		return bookbool.fNoSaveSupp;
	}
	
	public void setUseSelfFlag(short b){
		useselfs.fUseElfs = b;
	}
	
	public short getUseSelfFlag(){
		return useselfs.fUseElfs;
	}
	
	public void setDefaultCountry(short contry){
		this.country.iCountryDef = contry;
	}
	
	public short getDefaultCountry(){
		return this.country.iCountryDef;
	}
	
	public void setCurrentCountry(short country){
		this.country.iCountryWinIni = country;
	}
	
	public short getCurrentCountry(){
		return this.country.iCountryWinIni;
	}
	
	/**
	 * Only makes sure a drawing group exists, inserting it at the position of the last
	 * string-table record so it precedes that table.
	 */
	void addChartRef(int sheetIdx, int refId){
		if(drawingGroup == null){
			drawingGroup = new MsoDrawingGroup();
			int index = findSstIndex();
			records.add(index, drawingGroup);
		}
	}
	
	void addShapeRef(int sheetIdx, int refId){
		if(drawingGroup == null){
			drawingGroup = new MsoDrawingGroup();
			int index = findSstIndex();
			records.add(index, drawingGroup);
		}
	}
	
	/**
	 * Keeps the highest sheet index seen; -1 means none.
	 */
	void setHasFormula(int sheetIdx){
		if(formulaLevel < sheetIdx) formulaLevel = sheetIdx;
	}
	
	// adds the extern sheet references and drops the lookup tables
	void handleFormula(){
		addExternSheetRefs();
		clearListTables();
	}
	
	private void clearListTables(){
		fontList.clearTable();
		formatList.clearTable();
		xfList.clearTable();
	}
	
	/**
	 * Highest sheet index referenced from formulas or charts; -1 means none, so no extern records
	 * are added.
	 */
	private int formulaRefCount = -1;
	private void addExternSheetRefs(){
		// Example: references to sheets 0 and 2 give 3 entries, (0,0,0), (0,1,1) and (0,2,2), one
		// per sheet up to the highest.
		int refCount = formulaRefCount + 1;
		if(refCount != 0){
			byte bArray[] = {0x1, 0x4};
			int index = findRecordIndex(0x8c, false);
			// SupBook goes right after the last record with opcode 0x8c, and the ExternSheet goes
			// right after the SupBook.
			records.add(++index, new SupBook((short)3, bArray));
			index++;
			Xti[] xtis = new Xti[refCount];
			for(int k = 0; k < refCount; k++){
				xtis[k] = new Xti((short)0, (short)k, (short)k);
			}
			records.add(index, new ExternSheet((short)refCount, xtis));
		}
	}
	
	//formulaLevel set by sheet
	private int formulaLevel = -1;
	private MsoDrawingGroup drawingGroup;
	
	/**
	 * Image indexes from `registerImage` are 1-based, so one is subtracted. A drawing group must
	 * already exist, created by `registerImage`, `addChartRef` or `addShapeRef`.
	 */
	void addOneImageRef(int sheetIdx, int refId){
		drawingGroup.addOneRef(refId - 1);
	}
	
	/**
	 * Returns a 1-based image index, reusing the earlier index when the same bytes are registered
	 * again.
	 */
	private int registerImage(byte[] image){
		if(messageKey == null){
			messageKey = new MessageKey();
		}
		byte[] key = messageKey.getDigest(image);
		StringBuffer strBuf = new StringBuffer();
		// The key string joins the signed decimal digest bytes with no separator, e.g. {1,-2}
		// gives "1-2".
		for(int k = 0; k < key.length; k++){
			strBuf.append(key[k]);
		}
		String keyStr = strBuf.toString();
		Integer index = (Integer)imgs.get(keyStr);
		int ret = 0;
		if(index == null){
			if(drawingGroup == null){
				drawingGroup = new MsoDrawingGroup();
				int idx = findSstIndex();
				records.add(idx, drawingGroup);
			}
			drawingGroup.addImage(image, key);
			imageCount++;
			imgs.put(keyStr, imageCount);
			ret = imageCount;
		} else {
			ret = index;
		}
		return ret;
	}
	
	private int findSstIndex(){
		// 252 is 0xfc, the opcode `output` treats as the string table.
		return findRecordIndex(252, false);
	}
	
	/**
	 * Each record is rendered into `rs` from position 0, and the count it returns is passed with
	 * `os` to `rs.write`. The string table instead gets `os` and writes itself. Call `getLength`
	 * first, since only it sets the string table's start offset and the Extsst fields.
	 */
	void output(OutputStream os, RandomAccessStream rs) throws IOException{
		int globalSize = records.size();
		for(int k = 0; k < globalSize; k++){
			Object obj = records.get(k);
			if(obj instanceof Biff){
				rs.seek(0);
				Biff ref = (Biff)obj;
				if(ref.opcode() == 0xfc){
					Sst sst = (Sst)ref;
					sst.setOutStream(os);
					sst.output(rs);
				} else rs.write(ref.output(rs), os);
			} else {
				int sheetCount = sheets.size();
				for(int kk = 0; kk < sheetCount; kk++){
					rs.seek(0);
					rs.write(sheets.get(kk).output(rs), os);
				}
			}
		}
	}
	
	/**
	 * Sums record lengths in order. Example: if the records before the string table total 2000
	 * bytes, its begin offset is set to 2000. The Extsst record follows the string table, so its
	 * data is copied once the table has been reached.
	 */
	int getLength() throws IOException{
		int off = 0;
		for(int k = 0, ref = records.size(); k < ref; k++){
			Object obj = records.get(k);
			if(obj instanceof Sst) sst.setSstBeginOff(off);
			if(obj instanceof Extsst){
				extsst.dSst = (short)sst.getDsst();
				extsst.rgiSstinf = sst.getIsstinfList();
			}
			if(obj instanceof Biff) off += ((Biff)obj).getLength();
			else {
				int shsize = sheets.size();
				for(int kk = 0; kk < shsize; kk++){
					off += sheets.get(kk).getLength();
				}
			}
		}
		return off;
	}
	
	/**
	 * Drops all records and lists; the object cannot be used afterwards.
	 */
	void free(){
		sheets.clear();
		records.clear();
		sheets = null;
		records = null;
		if(xfList != null){
			xfList.clear();
			xfList = null;
		}
		if(fontList != null){
			fontList.clear();
			fontList = null;
		}
		prot4rev = null;
		interfacehdr = null;
		mms = null;
		writeaccess = null;
		codepage = null;
		dsf = null;
		tabid = null;
		fng = null;
		wprotect = null;
		protect = null;
		pass = null;
		protpass = null;
		window1 = null;
		backup = null;
		obj = null;
		date1904 = null;
		precision = null;
		refresh = null;
		bookbool = null;
		useselfs = null;
		country = null;
		extsst = null;
		sst = null;
	}
	/**
	 * list of records written as one record group
	 */
	 class ListBase extends Biff{
		/**
		 * Group type, reported as the opcode; subclasses set it in their constructors.
		 */
		protected int type;
		protected transient Biff[] elementData;
		protected int size;
		
		ListBase(int size){
			elementData = new Biff[size];
		}
		
		/**
		 * Hook for subclasses that keep a lookup table; the base list has none.
		 */
		public void clearTable(){
		}
		
		void add(Biff biff){
			// Capacity is reserved even when `biff` is null, but null is never stored.
			ensureCapacity(size + 1);
			if(biff != null) elementData[size++] = biff;
		}
		
		int size(){
			return size;
		}
		
		public int opcode(){
			return type;
		}
		
		/**
		 * A group's length and output are simply the sums over its elements, written back to back.
		 */
		public int getLength(){
			int ret = 0;
			for(int k = 0; k < size; k++){
				ret += elementData[k].getLength();
			}
			return ret;
		}
		
		// output data to the output stream
		public int output(RandomAccessStream rs) throws IOException{
			int ret = 0;
			for(int k = 0; k < size; k++){
				ret += elementData[k].output(rs);
			}
			return ret;
		}
		
		void clear(){
			for(int k = 0; k < size; k++){
				elementData[k] = null;
			}
			size = 0;
		}
		
		private void ensureCapacity(int minCapacity) {
	        int oldCapacity = elementData.length;
	        if (minCapacity > oldCapacity) {
	            Biff oldData[] = elementData;
	            // Grows by half plus one, e.g. 50 slots become 76.
	            int newCapacity = (oldCapacity * 3)/2 + 1;
	            if (newCapacity < minCapacity) newCapacity = minCapacity;
	            elementData = new Biff[newCapacity];
	            System.arraycopy(oldData, 0, elementData, 0, size);
	        }
	    }

	}
	 
	private class XfList extends ListBase{
		public static final int XFLIST = 0xe0;
		/**
		 * Finds an existing equal XF without scanning the whole list.
		 */
		private XfIndexTable xfIndexTable = new XfIndexTable();
		
		XfList(int size){
			super(size);
			type = XFLIST;
		}
		
		public Xf getXf(short index){
			// No bounds check; the index must be below `size()`.
			return (Xf)elementData[index];
		}
		
		/**
		 * After this, `indexOf` and `add` no longer work because the table is gone, so all XF
		 * lookups must come first.
		 */
		public void clearTable(){
			super.clearTable();
			xfIndexTable.clear();
			xfIndexTable = null;
		}
		
		int indexOf(Xf xf){
			if(xf == null) return 0;
			int idx = xfIndexTable.getIndex(xf);
			if(idx != -1) return idx;
			else{
				add(xf);
				idx = size() - 1;
				return idx;
			}
		}
		
		void add(Xf xf){
			// The index is taken before the element is appended, so it is 0-based, unlike the font
			// list.
			xfIndexTable.add(xf, size());
			super.add(xf);
		}
		
	}
	
	class XfIndexTable{
		
		/**
		 * Two-level buckets: font index mod 10, then format index mod 30, then a linear scan with
		 * `isEqual`. Example: ifnt 23 and ifmt 164 land in bucket 3, sub-bucket 14.
		 */
		XfFontIndxStore stores[] = new XfFontIndxStore[10];
		
		public void clear(){
			for(int k = 0; k < stores.length; k++){
				if(stores[k] != null){
					stores[k].clear();
					stores[k] = null;
				}
			}
			stores = null;
		}
		
		public void add(Xf xf, int xfIndex){
			int idx = xf.ifnt % stores.length;
			XfFontIndxStore store = stores[idx];
			if(store == null){
				store = new XfFontIndxStore();
				stores[idx] = store;
			}
			store.add(xf, xfIndex);
		}
		
		public int getIndex(Xf xf){
			int idx = xf.ifnt % stores.length;
			XfFontIndxStore store = stores[idx];
			if(store != null) return store.getIndex(xf);
			else return -1;
		}

		class XfFontIndxStore {
			XfFormatIndxStore stores[] = new XfFormatIndxStore[30];
			public void add(Xf xf, int idx) {
				int ifmt = xf.ifmt % stores.length;
				XfFormatIndxStore store = stores[ifmt];
				if(store == null){
					store = new XfFormatIndxStore();
					stores[ifmt] = store;
				}
				store.add(xf, idx);
			}
			
			public void clear(){
				for(int k = 0; k < stores.length; k++){
					if(stores[k] != null){
						stores[k].clear();
						stores[k] = null;
					}
				}
				stores = null;
			}

			public int getIndex(Xf xf) {
				int ifmt = xf.ifmt % stores.length;
				XfFormatIndxStore store = stores[ifmt];
				if(store != null) return store.getIndex(xf);
				else return -1;
			}
		}

		class XfFormatIndxStore {
			private ArrayList conts = new ArrayList();
			public void add(Xf xf, int idx) {
				conts.add(new XFCont(xf, idx));
			}
			public int getIndex(Xf xf) {
				for(int k = 0; k < conts.size(); k++){
					XFCont cont = (XFCont)conts.get(k);
					// Returns the earliest matching entry, so duplicates added directly keep the
					// first index.
					if(cont.xf.isEqual(xf)) return cont.index;
				}
				return -1;
			}
			public void clear() {
				conts.clear();
				conts = null;
			}
			
		}

		class XFCont {
			Xf xf;
			int index;
			public XFCont(Xf xf, int index) {
				this.xf = xf;
				this.index = index;
			}
		}
	}
	
	private BFontList fontList = new BFontList();
	
	/**
	 * Capacity 255; `indexOf` stops adding new fonts once that many are stored.
	 */
	private class BFontList extends ListBase{
		public static final int FONTLIST = 0x31;
		private FontIndexTable fontIndexTable = new FontIndexTable();
		
		BFontList(){
			super(255);
			type = FONTLIST;
		}
		
		public void clearTable(){
			super.clearTable();
			fontIndexTable.clear();
			fontIndexTable = null;
		}
		
		int indexOf(BFont ft){
			// Returns 1 for null, and also for a full list when no exact match exists. Otherwise a
			// new font is appended and given its 1-based position.
			if(ft == null) return 1;
			int size = size();
			int itf = fontIndexTable.getIndex(ft, false);
			if(itf != -1) return itf;
			else if(size == 255){
				fontIndexTable.getIndex(ft, true);
				return 1;
			} else {
				add(ft);
				return size();
			}
			
		}
		
		void add(BFont font){
			super.add(font);
			// Index recorded after appending, so the first font is 1.
			fontIndexTable.add(font, size());
		}
		
		
	}
	
	class FontIndexTable{
		/**
		 * Buckets by font-name length mod 10, then height mod 20, then a scan with `equal`.
		 * Example: a 5-letter name at height 200 goes to bucket 5, height bucket 0.
		 */
		private FontContList lists[] = new FontContList[10];
		public void add(BFont ft, int index){
			int idx = ft.getFontNameLength() % lists.length;
			FontContList list = lists[idx];
			if(list == null){
				list = new FontContList();
				lists[idx] = list;
			}
			list.add(ft, index);
		}
		
		public void clear(){
			for(int k = 0; k < lists.length; k++){
				if(lists[k] != null){
					lists[k].clear();
					lists[k] = null;
				}
			}
			lists = null;
		}
		
		public int getIndex(BFont font, boolean isSearchDefault){
			int idx = font.getFontNameLength() % lists.length;
			FontContList list = lists[idx];
			if(list != null) return list.getIndex(font, isSearchDefault);
			else return -1;
		}
		
		class FontCont{
			BFont ft;
			int idx;
			FontCont(BFont ft, int index){
				this.ft = ft;
				this.idx = index;
			}
		}
		
		class FontContList{
			private FontHeightTable[] heightTables = new FontHeightTable[20];
			
			public void add(BFont font, int idx){
				int fontHeightIdx = font.getHeight() % heightTables.length;
				FontHeightTable table = heightTables[fontHeightIdx];
				if(table == null){
					table = new FontHeightTable();
					heightTables[fontHeightIdx] = table;
				}
				table.add(font, idx);
			}
			
			public void clear(){
				for(int k = 0; k < heightTables.length; k++){
					if(heightTables[k] != null){
						heightTables[k].clear();
						heightTables[k] = null;
					}
				}
				heightTables = null;
			}
			
			public int getIndex(BFont font, boolean isSearchDefault){
				int fontHeightIdx = font.getHeight() % heightTables.length;
				FontHeightTable table = heightTables[fontHeightIdx];
				if(table != null) return table.getIndex(font, isSearchDefault);
				else return -1;
			}
			
		}
		
		class FontHeightTable{
			private ArrayList conts = new ArrayList();
			
			void add(BFont font, int index){
				conts.add(new FontCont(font, index));
			}
			
			public void clear(){
				conts.clear();
				conts = null;
			}
			
			int getIndex(BFont font, boolean isSearchDefault){
				for(int k = 0; k < conts.size(); k++){
					FontCont cont = (FontCont)conts.get(k);
					if(cont.ft.equal(font, isSearchDefault)) return cont.idx;
				}
				return -1;
			}
		}
	}

	class BoundSheetList extends ListBase {

		BoundSheetList(){
			// The type is never set, so `opcode()` reports 0 for this group.
			super(160);
		}
		
		/**
		 * Shifts later entries down one, e.g. remove(1) with size 3 moves entry 2 to slot 1.
		 */
		public void remove(int index){
			elementData[index] = null;
			int delLen = size() - index - 1;
			System.arraycopy(elementData, index + 1, elementData, index, delLen);
			size--;
		}
		
		public BoundSheet get(int index) {
			return (BoundSheet)elementData[index];
		}
		
	}

	class FormatList extends ListBase {
		
		public static final int FORMATLIST = 0x41e;
		private Hashtable formatIndexes = new Hashtable();
		/**
		 * Custom format ids start here; lower ids are the built-in ones.
		 */
		private int nextFormatIndex = 50;
		private DataFormat dataFormat = new DataFormat();
		
		FormatList(){
			super(225);
			type = FORMATLIST;
		}
		
		public void clearTable(){
			super.clearTable();
			formatIndexes.clear();
			formatIndexes = null;
		}
		
		/**
		 * Built-in formats known to `DataFormat` return their own id. Otherwise the same string
		 * always maps to the same new id, e.g. the first custom string gets 50, repeats get 50 and
		 * the next new one gets 51.
		 */
		short indexOf(String format){
			short retNot = dataFormat.getFormat(format);
			if(retNot != -1) {
				return retNot;
			} else {
				Integer ref = (Integer)formatIndexes.get(format);
				if(ref == null){
					ref = nextFormatIndex;
					add(new Format((short)nextFormatIndex, format));
					formatIndexes.put(format, ref);
					nextFormatIndex++;
				}
				return (short)ref.intValue();
			}
		}
		
	}

	private boolean hasNoneRegular = false;
	private String[] sheetNames;
	private boolean[] noneRegularFlags;

	private List sheetInfos;
	/**
	 * Needs `setSheetInfo` first. It rebuilds only when the count changed, and names that come
	 * back null leave their slot null and their flag false.
	 */
	private void updateSheetNames(){
		if(sheetNames == null || sheetNames.length != sheetInfos.size()){
			int size = sheetInfos.size();
			sheetNames = new String[size];
			noneRegularFlags = new boolean[size];
			for(int k = 0; k < size; k++){
				String name = ((Worksheet)sheetInfos.get(k)).getNoneRegularName();
				if(name != null){
					sheetNames[k] = name;
					noneRegularFlags[k] = ((Worksheet)sheetInfos.get(k)).isNoneRegularName();
					hasNoneRegular |= noneRegularFlags[k];
				}
			}
		}
	}
	
	void setSheetInfo(ArrayList sheetInfos){
		this.sheetInfos = sheetInfos;
	}
	
	// replaces the sheet names in references by their "SheetN" aliases
	Formula readyFormula(Formula formula){
		// Formulas without '!' are returned untouched. Otherwise each comma-separated token is
		// rebuilt, with every sheet name before '!' replaced by its alias. Example: SUM('My
		// Sheet'!A1,Data!B2) with those sheets at 0 and 1 becomes SUM(Sheet1!A1,Sheet2!B2).
		char[] fs = formula.getFormulaStr().toCharArray();
		if(hasSheetSeparator(fs)){
			StringBuffer formulaBuf = new StringBuffer();
			SplitFormlar formulars = new SplitFormlar(fs);
			while(formulars.hasMoreTokens()){
				// A comma separator comes as a length-1 token of its own; see hasMoreTokens.
				if(formulars.getCurLenght() == 1 && formulars.nextToken()[0] == ',') {
					formulaBuf.append(",");
					continue;
				}
				char[] sf = formulars.nextToken();
				StringBuffer cellBuf = new StringBuffer();
				boolean hasStarted = false;
				char quote = 0;
				for(int k = 0; k < sf.length; k++){
					char ch = sf[k];
					// Spaces before a name starts are dropped; spaces inside one, such as in 'My
					// Sheet', are kept.
					if(ch == ' '){
						if(hasStarted) {
							cellBuf.append(ch);
						}
						continue;
					} else if(ch == '!'){
						String cellName = cellBuf.toString();
						String f = (String)sheetRefNames.get(cellName);
						// An unknown sheet name marks the formula as an error and returns it with
						// its original string.
						if(f == null) {
							formula.setIsError(true);
							return formula ;
						}
						Integer fIdx = (Integer)sheetIndexes.get(cellName);
						if(fIdx != null){
							if(fIdx.intValue() >= 100){
								// sheet index out of bounds
								formula.setIsError(true);
								return formula;
							}
							// Registers the sheet so `addExternSheetRefs` creates an entry for it.
							setFormulaRefCount(fIdx.intValue());
						}
						formulaBuf.append(f);
						formulaBuf.append('!');
						cellBuf = new StringBuffer();
						hasStarted = false;
					} else if(ch == '(' || (quote == 0 && "+-*/^&=<>:".indexOf(ch) >= 0)){
						cellBuf.append(ch);
						formulaBuf.append(cellBuf.toString());
						cellBuf = new StringBuffer();
						hasStarted = false;
						continue;
					} else {
						// Tracks whether text is inside a quoted name or string, so operator
						// characters there do not split it.
						if(ch == '\'' || ch == '"'){
							if(quote == 0) quote = ch;
							else if(quote == ch) quote = 0;
						}
						cellBuf.append(ch);
						hasStarted = true;
					}
				}
					formulaBuf.append(cellBuf.toString());
			}
			formula.setFormulaStr(formulaBuf.toString());
		}
		return formula;
	}
	
	private boolean hasSheetSeparator(char[] fs){
		for(int k = 0; k < fs.length; k++){
			if(fs[k] == '!') return true;
		}
		return false;
	}
	class SplitFormlar {
		private int position = 0, curLength = 0;
		private char[] chars;
		SplitFormlar(char[] chars){
			this.chars = chars;
		}
		public int getCurLenght() {
			return curLength;
		}
		/**
		 * Advances past a run of non-comma characters, or past a single comma, which becomes its
		 * own length-1 token. Example: for "A,B" the tokens are "A", "," and "B".
		 */
		boolean hasMoreTokens(){
			curLength = 0;
			int k = position;
			if(k < chars.length){
				for(; k < chars.length; k++){
					if(chars[k] != ','){
						curLength++;
						position++;
					} else if(curLength == 0) {
						position++;
						curLength = 1;
						break;
					} else {
						break;
					}
				}
				return true;
			} else return false;
		}
		
		char[] nextToken(){
			char ret[] = new char[curLength];
			// The token is the `curLength` characters that end at `position`.
			int start = position - curLength;
			for(int k = 0, size = curLength; k < size; k++){
				ret[k] = chars[start++];
			}
			return ret;
		}
	}
	/**
	 * Maps the digest string of the PNG bytes to a 1-based image index.
	 */
	Hashtable imgs = new Hashtable();
	private XfList xfList = new XfList(50);
	private FormatList formatList = new FormatList();
	/**
	 * Maps a `MessageKey` key of an Image to its index, so a seen image is not encoded to PNG
	 * again.
	 */
	private Hashtable imageIndexes = new Hashtable();

	int getImageIndex(Image image) throws IOException {
		if(messageKey == null){
			messageKey = new MessageKey();
		}
		String key = messageKey.getKey(image);
		Integer index = (Integer)imageIndexes.get(key);
		if(index != null) return index.intValue();
		else {
			// Two different Images that encode to identical PNG bytes still share one index
			// through the digest map.
			index = registerImage(new ImageEncoder().renderImageToPNG(image));
			imageIndexes.put(key, index);
			return index.intValue();
		}
	}

	/**
	 * A chart on the sheet refers to the sheet's cells through the ExternSheet table, so the sheet
	 * gets an entry there, as for a formula reference.
	 */
	void addSheetRef(int idx){
		setFormulaRefCount(idx);
	}

	void setFormulaRefCount(int idx){
		// Keeps the maximum, so the ExternSheet covers every sheet from 0 up to the highest
		// referenced.
		if(formulaRefCount < idx) formulaRefCount = idx; 
	}

	public int addString(BUnicodeRich unicodeRich) throws IOException {
		return sst.addString(unicodeRich);
	}

	void registerColorFinished() {
		// The palette is inserted only when the merge changed it, at the position of the last
		// record with opcode 0x160.
		Palette colorPalette = ((ColorTableImp) colorTable).merge();
        if(colorPalette.isChanged()){
        	int idx = findRecordIndex(0x160, false);
        	records.add(idx, colorPalette);
        }
	}
}
