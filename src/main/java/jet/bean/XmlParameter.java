/*
 * Holds the settings of an XML export in three independent fields. The defaults are to export the
 * report rather than only its data, to use no given schema file, and to leave the output file name
 * unset until setXmlFileName is called.
 */
package jet.bean;

import java.io.Serializable;

/**
 * XML导出参数类
 * <br>说明： 所有导出参数类中，最后拼合的文件是最小单位. 最终拼合文件名：滤掉扩展名后的基础文件名加上尾缀名. 如果最小单位中的文件太大，不会进一步分割文件.
 */
public class XmlParameter implements Serializable
{

	private boolean onlyData = false;
	private String schemaFile = null;
	private String xmlFileName = null;

	/**
	 * 设置是否只导出数据
	 * @param onlyData ：true:只导出数据；false:导出报表
	 */
	public void setOnlyData(boolean onlyData)
	{
		this.onlyData = onlyData;
	}

	public boolean isOnlyData()
	{
		return onlyData;
	}

	/**
	 * 设置已有的schema文件；null时导出器自己生成schema
	 */
	public void setSchemaFile(String schemaFile)
	{
		this.schemaFile = schemaFile;
	}

	public String getSchemaFile()
	{
		return schemaFile;
	}

	/**
	 * 设置输出的XML文件名
	 */
	public void setXmlFileName(String xmlFileName)
	{
		this.xmlFileName = xmlFileName;
	}

	public String getXmlFileName()
	{
		return xmlFileName;
	}
}
