package jet.cs;

/**
 * 分发模板类
 */

public class BurstingSchema {
	/**
	 * Fields are set only in the constructor and there are no setters, so a schema never changes
	 * after creation. The name may be null, and the four recipient flags are independent, so all
	 * may be false.
	 */
	private String schemaName = null;//模板名称
	private boolean versionRecipient = false;//版本
	private boolean diskRecipient = false;//文件
	private boolean emailRecipient = false;//邮件
	private boolean ftpRecipient = false;//FTP
	
	/**
	 * 构造函数
	 * @param schemaName
	 * @param versionRecipient
	 * @param diskRecipient
	 * @param emailRecipient
	 * @param ftpRecipient
	 */
	public BurstingSchema(String schemaName, boolean versionRecipient, 
			boolean diskRecipient, boolean emailRecipient, boolean ftpRecipient){
		this.schemaName = schemaName;
		this.versionRecipient = versionRecipient;
		this.diskRecipient = diskRecipient;
		this.emailRecipient = emailRecipient;
		this.ftpRecipient = ftpRecipient;
	}
	
	/**
	 * 得到模板名称
	 * @return String
	 */
	public String getSchemaName(){
		return schemaName;
	}
	
	/**
	 * 是否有版本接收者
	 * @return boolean
	 */
	public boolean hasVersionRecipient(){
		return versionRecipient;
	}
	
	/**
	 * 是否有文件接收者
	 * @return boolean
	 */
	public boolean hasDiskRecipient(){
		return diskRecipient;
	}
	
	/**
	 * 是否有邮件接收者
	 * @return boolean
	 */
	public boolean hasEmailRecipient(){
		return emailRecipient;
	}
	
	/**
	 * 是否有FTP接收者
	 * @return boolean
	 */
	public boolean hasFTPRecipient(){
		return ftpRecipient;
	}
}
