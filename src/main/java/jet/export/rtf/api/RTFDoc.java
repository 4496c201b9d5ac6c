package jet.export.rtf.api;

import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * RTF 文档接口
 */
public interface RTFDoc
{
	/**
	 * 设置作者
	 * @param theAuthor String
	 */
	void setAuthor(String theAuthor);

	/**
	 * 设置机构
	 * @param theCompany String
	 */
	void setCompany(String theCompany);

	/**
	 * 输出文档
	 * @param writer BufferedOutputStream
	 */
	void output(BufferedOutputStream writer)throws IOException;

	/**
	 * 添加一个页面
	 *
	 * @param page the page to be added
	 * @throws java.io.IOException
	 */
	public void addPage(DocPage page) throws IOException;

	/**
	 * 释放文档
	 */
	public void free()throws IOException;


	/**
	 * Format string for the printed page header.
	 */
	public void setPrintPageHeader(String headerformat);


	/**
	 * Format string for the printed page footer.
	 */
	public void setPrintPageFooter(String footerFormat);
}
