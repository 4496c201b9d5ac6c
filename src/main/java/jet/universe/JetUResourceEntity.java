/*
 * Base class for database resource entities in a universe tree. Each one keeps a cached upper-case
 * copy of its name, a GUI field kind, a data mapping file and a display width. The cached name is
 * refreshed when the entity is built with a name, on a name event and in both init paths, and it
 * is handed to the map table as the old name on a rename. AfterAdd and BeforeRemove add the entity
 * to the map table and take it out again. Static helpers escape a name and, where needed, quote it
 * into the @name reference form.
 */
package jet.universe;

import java.awt.Event;
import java.sql.Types;

import jet.JResource;
import jet.connect.Db;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.dataengine.util.DSLog;
import jet.log.JRLogger;

public abstract class JetUResourceEntity extends JetUDBTreeNode {
	private static char chTransfer = '\\';   //用于转换用户输入的双引号和单反斜杠
	private static String sQuote = "\""; //用于转换用户输入的字段名称，当名称中有不可用字符时
	public JetString guiField = new JetString(this, "GUIField");
	public JetString dataMappingFile = new JetString(this, "DataMappingFile");
	public JetUnitNumber displaywidth;
	/**
	 * Cached upper-case form of name. It stays null after the no-argument constructor until
	 * InitAfterLoad, InitAfterCreate or a name event fills it.
	 */
	private String strNameInUpperCase;
	private static JRLogger logger = JRLogger.getLogger(JetUResourceEntity.class.getName());
	protected  static DSLog log = DSLog.getDSLog(JetUResourceEntity.class.getName());
	
	public JetUResourceEntity() {
		dataMappingFile.setCanChangeByOthers(false);
		dataMappingFile.setEditorType(JetString.COMBO_EDITOR);
		displaywidth = new JetUnitNumber(this,"DisplayWidth");
		strNameInUpperCase = null;
		guiField.set("Standard_DBField");
		displaywidth.set(0);
	}

	public JetUResourceEntity(String strName, String strDescription) {
		super(strName, strDescription);
		dataMappingFile.setCanChangeByOthers(false);
		dataMappingFile.setEditorType(JetString.COMBO_EDITOR);
		displaywidth = new JetUnitNumber(this,"DisplayWidth");
		strNameInUpperCase = null;
		guiField.set("Standard_DBField");
		displaywidth.set(0);

		// The super constructor has already stored strName in name, so the cache can be filled
		// here without waiting for an init call.
		strNameInUpperCase = name.get().toUpperCase();
	}
	public void setResourceName(String strName) {
		// This is read before super.setResourceName runs, so the map table receives the name the
		// entity had before the change.
		String strOldName = strNameInUpperCase;
		super.setResourceName(strName);
		UMapTable mapTable = getMapTable();
		if (mapTable != null)
			mapTable.updateElementName(this, strOldName);
	}
	public String getResourceNameInUpperCase() {
		return strNameInUpperCase;
	}

	/**
	 * 当前版本是否支持此fields的类型;因为表头表尾在数据库中并没有做为一个field记录。
	 * 所以这儿简单的认为,如果不是一个JetUDBField，则就认为是支持的
	 * @return boolean true支持,false不支持;
	 */
	public boolean IsTypeSupported() {
		DbColDesc desc = getColDesc();
		if (desc != null)
			return SupportedSQLType.isSupported(desc);
		else
			return true;
	}

	public String getGUIField() {
		return guiField.get();
	}
	public void setGUIField(String strGuiField) {
		guiField.set(strGuiField);
	}
	public void createDescription() {
		DbColDesc coldesc = getColDesc();
		if (coldesc != null) {
			setDesc(JResource.getMessage("CAT_41", Db.toTypeString(coldesc.sqlType)));
		} else
			setDesc("");
	}
	public boolean handleEvent(Event evt) {
		// Only an event with id -1000 whose argument equals "Name", ignoring case, refreshes the
		// cache. Every event is still passed on to the superclass.
		if (evt.id == -1000 && evt.arg != null && ((String) evt.arg).equalsIgnoreCase("Name")) {
			strNameInUpperCase = name.get().toUpperCase();
		}
		return super.handleEvent(evt);
	}
	public void InitAfterLoad() {
		strNameInUpperCase = name.get().toUpperCase();
		guiField.setEditFlag(3);
		super.InitAfterLoad();
	}
	/**
	 * Unlike InitAfterLoad, this path fills a missing or empty description and adds the entity to
	 * the map table through AfterAdd. It does not call a superclass InitAfterCreate.
	 */
	public void InitAfterCreate() {
		strNameInUpperCase = name.get().toUpperCase();
		if (desc.get() == null || desc.get().length() == 0)
			createDescription();
		guiField.setEditFlag(3);
		AfterAdd();
	}
	public void BeforeRemove() {
		UMapTable mapTable = getMapTable();
		if (mapTable != null)
			mapTable.removeElement(this);
	}
	public void AfterAdd() {
		UMapTable mapTable = getMapTable();
		if (mapTable != null)
			mapTable.addElement(this);
	}
	/**
	 * 转换用户输入的字段名称，在双引号及单反斜杠前面加上转义符
	 * @param s String
	 * @return String
	 */

	public static String transferQuote(String s)
	{
		StringBuffer sBuffer= new StringBuffer(s);
		// Example: a"b becomes a\"b. At i=1 a backslash is inserted before the quote, and i is
		// bumped so that the loop's own increment steps past the shifted quote instead of finding
		// it again.
		for(int i=0;i<sBuffer.length();i++)
		{
			char ch=sBuffer.charAt(i);
			if(ch=='\"' || ch=='\\')
			{
				sBuffer = sBuffer.insert(i,chTransfer);
				i++;
			}
		}
		return sBuffer.toString();
	}
	/**
	 * 判断字符串是否可构成一个标识符
	 * @param s String
	 * @return boolean
	 */
	private static boolean canCastAsIdentifer(String s)
	{
		// s must be non-empty, because charAt(0) throws on an empty string. The name passes only
		// if it starts with an ASCII letter or underscore and the rest are ASCII letters, digits
		// or underscores. For example, Amount_1 passes, while 1st and Order Date fail.
		char ch=s.charAt(0);
		if((ch>='a' && ch<='z') || (ch>='A' && ch<='Z') || (ch=='_'))
		{
			for(int i=1;i<s.length();i++)
			{
				ch=s.charAt(i);
				if((ch>='a' && ch<='z') || (ch>='A' && ch<='Z') || ch=='_' || (ch>='0' && ch<='9'))
					;
				else
					return false;
			}
			return true;
		}
		else
			return false;
	}
	/**
	 * 判断一个引用的名字是否需要加双引号，比如DB Field可能是"Order"之类的
	 *
	 * @param s String
	 * @return String  返回@xxx样式的字符串
	 */
	public static String qutoedWhenNeed(String s)
	{
		// Example: Amount_1 gives @Amount_1, and Order Date gives @"Order Date". Only the
		// surrounding quotes are added here.
		if(!canCastAsIdentifer(s))
			s = sQuote + s + sQuote;
		return new String("@"+s);
	}

	/**
	 * 返回引用字段
	 * @return String
	 */
	public String getResourceNameString()
	{
		String sIdentifier= new String(name.get());
		//转换一下字符串，把双引号和单反斜杠前面加上\
		sIdentifier = JetUResourceEntity.transferQuote(sIdentifier);
		// Escaping runs before quoting so that quotes inside the name cannot close the added ones.
		// For example, the name a"b ends up as @"a\"b".
		sIdentifier = JetUResourceEntity.qutoedWhenNeed(sIdentifier);
		return sIdentifier;
	}
	JetObject getDefaultGUIFieldObject() {
		Class guiCls = null;
		JetObject objField = null;
		try {
			// The object is built by reflection from a class name. Any of the three reflective
			// failures gives null rather than an exception, so getGUIFieldObject then returns null
			// too.
			guiCls = Class.forName("jet.report.JetRptDBField");
			objField = (JetObject) guiCls.newInstance();
		} catch (InstantiationException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		} catch (ClassNotFoundException e) {
			return null;
		}
		return objField;
	}
	void initGUIFieldObject(JetObject guiFieldObj)
	{
		guiFieldObj.nameToProperty("ColumnName").set(
				 getResourceName());
	}
	/**
	 * 取得导入此字段时报表中相应的对象
	 * @return JetObject
	 */
	public JetObject getGUIFieldObject(StringBuffer error)
	{
		JetObject objReturn=null;
		Object objField= getDefaultGUIFieldObject();
		if(objField !=null)
		{
			objReturn=(JetObject) objField;
			initGUIFieldObject(objReturn);
		}
		return objReturn;
	}

	/**
	 *
	 * @return boolean true:if the sqlType is media;
     *      false: if the sqlType is not media.
	 */
public boolean isMediaField()
{
    boolean bRet=false;
    DbColDesc colDesc = getColDesc();
    if(colDesc!=null){

        // Only BINARY, VARBINARY and LONGVARBINARY count as media. An entity with no column
        // description is never a media field.
        bRet=(colDesc.getSqlType()==Types.BINARY)||(colDesc.getSqlType()==Types.VARBINARY)||(colDesc.getSqlType()==Types.LONGVARBINARY);
    }

    return bRet;
}
	/**
	 * 取得此字段的数据库字段描述
	 * @return DbColDesc
	 */
	public  abstract  DbColDesc getColDesc();
	/**
	 * 返回字段的内部表示
	 * @return String
	 */
	public  abstract String getDefinition();
	/**
	 * 显示
	 * @return String
	 */
	public  abstract String toString();
	/**
	 * 当名称列中的字段名字重复时，显示出来的真实名字
	 * @return String
	 */
	public  String getRealName() { return null;}

	public  void addCaseSensitiveInfo(DbColDesc dbc)
	{
		JetUDatabase db=getDatabase();
		// With no database or no connection, dbc is left unchanged. Otherwise its ignore-case flag
		// is the inverse of the connection's case sensitivity for that SQL type.
		if(db!=null)
		{
			JetUConnection connection=db.getConnection();
			if(connection!=null )
				dbc.setIgnoreCase(!connection.isSQLTypeCaseSensitive(dbc.getSqlType()));
		}
	}

	/**
	 * 设定自动编码选项
	 */
	public void addEncodingPattern(DbColDesc dbc){
		JetUDatabase db=getDatabase();
		if (db!=null){
			JetUConnection connection=db.getConnection();
			if(connection!=null ){
				int iEncodingOpt=connection.getEncodingPattern();
				// Pattern 0 clears not-auto-encode and leaves encode alone. Pattern 1 sets both
				// flags. Pattern 2 sets not-auto-encode and clears encode. Any other value only
				// sets not-auto-encode.
				if (iEncodingOpt==0)
					dbc.setNotAutoEncode(false);
				else
					dbc.setNotAutoEncode(true);
				if (iEncodingOpt==1)
					dbc.setEncode(true);
				if (iEncodingOpt==2)
					dbc.setEncode(false);
			}
		}
	}
	//是否相同
	public boolean isSimilar(JetUResourceEntity field) {
		// Entities are similar when name.equal holds and the runtime class names match. A subclass
		// instance is therefore not similar to one of its parent class.
		return name.equal(field.name)
			 && getClass().getName().equals(field.getClass().getName());
	}

	public boolean isSimilar(JetUDBTreeNode field) {
		return field instanceof JetUResourceEntity && isSimilar((JetUResourceEntity)field);
	}
	/**
	 * 比较是否与当前对象相同，不比较name，只要类型相同即可
	 * @param field JetUResourceEntity
	 * @return boolean
	 */
	public boolean isSimilarExceptName(JetUResourceEntity field) {
		return  getClass().getName().equals(field.getClass().getName());
	}
	public String getDataMappingFile(){
        // In the auto state the value comes from getDataMappingFileAuto, which returns an empty
        // string unless a subclass overrides it.
        if (dataMappingFile.isCurrentAutoValue()) {
            String ret = getDataMappingFileAuto();
            if (log.isDebugAll())
            {
                String logMsg = "ResourceName = " + this.getResourceName() +
                		" dataMappingFile is <Auto> inherit = " + ret;
                log.debugAll(logMsg, null);
            }
            return ret;
        }
        String ret = dataMappingFile.get();
        if (log.isDebugAll())
        {
            String logMsg = "ResourceName = " + this.getResourceName() +
                " dataMappingFile = " + ret;
            log.debugAll(logMsg, null);
        }
        return ret;
	}

    /**
     * getDataMappingFileAuto
     *
     * @return String
     */
	public String getDataMappingFileAuto()
	{
		return "";
	}
	public void setDataMappingFile( String dataMappingFile){
        if (log.isDebugAll())
		{
			String logMsg = "ResourceName = " + this.getResourceName() +
								" setDataMappingFile = " + dataMappingFile;
			log.debugAll(logMsg);
        }
        this.dataMappingFile.set(dataMappingFile);
	};

}
