package jet.client.api;

import jet.cs.TaskSuccInfo;

/**
 *
 * <p>Title: TaskSuccessInfo.java</p>
 *
 */
public class TaskSuccessInfo
{
	/**
	 * Every query dereferences this, so a null passed to the constructor fails on the first call.
	 * Each delivery style uses one code for both its presence query and its success query.
	 */
	private TaskSuccInfo info = null;


	/**
	 * constructor
	 *
	 * @param info
	 */
	public TaskSuccessInfo(TaskSuccInfo info)
	{
		this.info = info;
	}


	/**
	 *
	 * @return true, if the schedule task has the delivery style to printer
	 */
	public boolean hasToPrinter()
	{
		// Printer uses code 18, mail uses 17 and FTP uses 26.
		return this.info.hasFormat(18);
	}


	/**
	 *
	 * @return true, if all the versions are sent to printer successfully.
	 */
	public boolean isToPrinterSuccessful()
	{
		return this.info.isSucc(18);
	}


	/**
	 *
	 * @return true, if the schedule task has the delivery style to mail
	 */
	public boolean hasToMail()
	{
		return this.info.hasFormat(17);
	}


	/**
	 *
	 * @return true, if all the versions are sent to mail successfully
	 */
	public boolean isToMailSuccessful()
	{
		return this.info.isSucc(17);
	}


	/**
	 *
	 * @return true, if the schedule task has the delivery style to ftp
	 */
	public boolean hasToFTP()
	{
		return this.info.hasFormat(26);
	}


	/**
	 *
	 * @return true, if all the versions are saved to ftp servers
	 */
	public boolean isToFTPSuccessful()
	{
		return this.info.isSucc(26);
	}


	/**
	 *
	 * @return true, if the schedule task has the delivery style to version
	 */
	public boolean hasToVersion()
	{
		// Covers the version codes 24, 1, 2, 3, 6, 7, 4, 5 and 8, and stops at the first one set.
		// A new version format must be added here as well.
		if(this.hasToDhtmlResultVersion())
			return true;

		if(this.hasToRstVersion())
			return true;

		if(this.hasToHtmlVersion())
			return true;

		if(this.hasToPdfVersion())
			return true;

		if(this.hasToExcelVersion())
			return true;

		if(this.hasToXmlVersion())
			return true;

		if(this.hasToTextVersion())
			return true;

		if(this.hasToPostScriptVersion())
			return true;

		if(this.hasToRtfVersion())
			return true;

		return false;
	}


	public boolean hasToRstVersion()
	{
		return this.info.hasFormat(1);
	}


	public boolean isToRstVersionSuccessful()
	{
		return this.info.isSucc(1);
	}


	public boolean hasToHtmlVersion()
	{
		return this.info.hasFormat(2);
	}


	/**
	 *
	 * @return true, if created the html version successfully.
	 */
	public boolean isToHtmlVersionSuccessful()
	{
		return this.info.isSucc(2);
	}


	public boolean hasToPdfVersion()
	{
		return this.info.hasFormat(3);
	}


	/**
	 *
	 * @return true, if created the pdf version successfully.
	 */
	public boolean isToPdfVersionSuccessful()
	{
		return this.info.isSucc(3);
	}


	public boolean hasToExcelVersion()
	{
		return this.info.hasFormat(6);
	}


	/**
	 *
	 * @return   true, if created the excel version successfully.
	 */
	public boolean isToExcelVersionSuccessful()
	{
		return this.info.isSucc(6);
	}


	public boolean hasToXmlVersion()
	{
		return this.info.hasFormat(7);
	}


	/**
	 *
	 * @return true, if created the xml version successfully.
	 */
	public boolean isToXmlVersionSuccessful()
	{
		return this.info.isSucc(7);
	}


	public boolean hasToPostScriptVersion()
	{
		return this.info.hasFormat(5);
	}


	/**
	 *
	 * @return true, if created the postscript version successfully.
	 */
	public boolean isToPostScriptVersionSuccessfule()
	{
		return this.info.isSucc(5);
	}


	public boolean hasToTextVersion()
	{
		return this.info.hasFormat(4);
	}


	/**
	 *
	 * @return true, if created the text version successfully.
	 */
	public boolean isToTextVersionSuccessful()
	{
		return this.info.isSucc(4);
	}



	/**
	 *
	 * @return true, if already set.
	 */
	public boolean hasToRtfVersion()
	{
		return this.info.hasFormat(8);
	}


	/**
	 *
	 * @return true, if created the rtf version successfully.
	 */
	public boolean isToRtfVersionSuccessful()
	{
		return this.info.isSucc(8);
	}


	/**
	 *
	 * @return true, if the schedule task has the delivery style to file(s)
	 */
	public boolean hasToFile()
	{
		// Covers the file codes 9 to 16. The DHTML result (24) counts only as a version, never as
		// a file.
		if(this.hasToRstFile())
			return true;

		if(this.hasToHtmlFile())
			return true;

		if(this.hasToPdfFile())
			return true;

		if(this.hasToExcelFile())
			return true;

		if(this.hasToXmlFile())
			return true;

		if(this.hasToTextFile())
			return true;

		if(this.hasToPostScriptFile())
			return true;


		if(this.hasToRtfFile())
			return true;
		return false;
	}


	public boolean hasToRstFile()
	{
		return this.info.hasFormat(9);
	}


	/**
	 *
	 * @return true, if they are saved successfully
	 */
	public boolean isToRstFileSuccessful()
	{
		return this.info.isSucc(9);
	}


	public boolean hasToHtmlFile()
	{
		return this.info.hasFormat(10);
	}


	/**
	 *
	 * @return true, if succeed to write all the files.
	 */
	public boolean isToHtmlFileSuccessful()
	{
		return this.info.isSucc(10);
	}


	public boolean hasToPdfFile()
	{
		return this.info.hasFormat(11);
	}


	/**
	 *
	 * @return true, if the pdf version is saved successfully.
	 */
	public boolean isToPdfFileSuccessful()
	{
		return this.info.isSucc(11);
	}


	public boolean hasToExcelFile()
	{
		return this.info.hasFormat(14);
	}


	public boolean isToExcelFileSuccessful()
	{
		return this.info.isSucc(14);
	}


	public boolean hasToXmlFile()
	{
		return this.info.hasFormat(15);
	}


	/**
	 *
	 * @return true, if the *.xml file is saved successfully.
	 */
	public boolean isToXmlFileSuccessful()
	{
		return this.info.isSucc(15);
	}


	public boolean hasToPostScriptFile()
	{
		return this.info.hasFormat(13);
	}


	/**
	 *
	 * @return true, if the postscript *.ps file is saved successfully.
	 */
	public boolean isToPostScriptFileSuccessful()
	{
		return this.info.isSucc(13);
	}


	public boolean hasToTextFile()
	{
		return this.info.hasFormat(12);
	}


	/**
	 *
	 * @return true, if all versions are written to text files successfully.
	 */
	public boolean isToTextFileSuccessful()
	{
		return this.info.isSucc(12);
	}


	public boolean hasToRtfFile()
	{
		return this.info.hasFormat(16);
	}


	public boolean isToRtfFileSuccessful()
	{
		return this.info.isSucc(16);
	}


	public boolean hasToDhtmlResultVersion()
	{
		return this.info.hasFormat(24);
	}


	/**
	 * Reports success for code 24, not whether the format was requested.
	 */
	public boolean isToDhtmlResultVersion()
	{
		return this.info.isSucc(24);
	}
	
	/**
	 * Uses the same format lookup, but code 27 is part of neither hasToVersion nor hasToFile.
	 */
	public boolean isBurstingTask()
	{
		return this.info.hasFormat(27);
	}
}
