/*
 * Collects report output into mail attachments and sends it over SMTP. The constructors and
 * setNextInformation load a shared params table with communicators, the file base name and export
 * info. appendFiles turns the current params and MailInformation into MailFiles entries and then
 * clears params except the base name. send applies a MailInformation, appends any pending batch,
 * picks the sender, configures a Mailing and sends. Its finally block always discards the
 * MailFiles, the sender and any temp folder this object created.
 */
package jet.export.mail;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.mail.MessagingException;

import jet.Env;
import jet.JRStopEngineException;
import jet.bean.MailInformation;
import jet.datastream.Communicator;
import jet.export.ExportAuxInfo;

public class mail{

	/**
	 * Assigning the array shares the same array object with mailconfig, so both names see the same
	 * format names.
	 */
	public static final String[] mailformat = mailconfig.mailformat;

	private boolean authenticatorSet;
	private String encoding;

	private String subject, comments;
	private String toAddress, ccAddress, bccAddress;
	private String authenticatorUser, authenticatorPassword, fromAddress;

	private MailInformation mailInformation;
	private Hashtable params;
	private File tempFolder;
	private boolean userFolder;
	private boolean traceEnabled;
	private MailFiles mailFiles;
	/**
	 * True while params holds communicators that have not yet been passed to MailFiles;
	 * produceFile appends them and resets it.
	 */
	private boolean pendingAppend = false;
	private MailSend mailSender;
	/**
	 * Taken from the export info only when one is given; prepareTempFolder and deleteTempFolder
	 * use it when the mail information names no folder.
	 */
	private DiskStore diskStore;

	public mail(Communicator comm, String fileName, ExportAuxInfo rptAuxInfo) {
		this(comm, fileName, null, rptAuxInfo);
	}

	public mail(Communicator comm, String fileName, String encoding, ExportAuxInfo rptAuxInfo) {
		this(new Communicator[]{comm}, fileName, encoding, rptAuxInfo);
	}

	/**
	 * Null communicators are dropped, and if none remain nothing is marked pending. The file name
	 * is cut to its base name, e.g. "/out/sales.pdf" becomes "sales".
	 */
	private mail(Communicator[] comms, String fileName, String encoding, ExportAuxInfo rptAuxInfo) {
		params = new Hashtable();
		Communicator[] commarr = filterCommunicators(comms);
		if (commarr != null) {
			params.put("communicator", commarr);
			pendingAppend = true;
		}
		params.put("fileName", getFileBaseName(fileName));
		this.encoding = encoding;
		if (rptAuxInfo != null) {
			params.put("exportAuxInfo", rptAuxInfo);
			diskStore = rptAuxInfo.getDiskStore();
		}
	}

	/**
	 * The info stays in params only until the next append clears it, so call this before the batch
	 * it belongs to is appended.
	 */
	public final void setRSTInfo(String rptName, String viewName, Map reportInfo, Map attachInfo)
	{
		if(params == null) params = new java.util.Hashtable();

		RSTReportInfor info = new RSTReportInfor();
		info.setRptName(rptName);
		info.setViewName(viewName);
		info.setReportInfo(reportInfo);
		info.setAttachInfo(attachInfo);

		params.put("rstReportInfor", info);
	}

	/**
	 * Only non-empty values overwrite, so a null or empty argument keeps the address left by an
	 * earlier call.
	 */
	private void setAddresses(String to, String cc, String bcc) {
		if (to != null && to.length() > 0) {
			toAddress = to;
		}
		if (cc != null && cc.length() > 0) {
			ccAddress = cc;
		}
		if (bcc != null && bcc.length() > 0) {
			bccAddress = bcc;
		}
	}

	/**
	 * Null becomes an empty string, so send always hands the sender and MailFiles a non-null
	 * subject and comment.
	 */
	private void setSubjectAndComments(String subject, String comments) {
		if (subject == null) {
			this.subject = "";
		} else {
			this.subject = subject;
		}
		if (comments == null) {
			this.comments = "";
		} else {
			this.comments = comments;
		}
	}

	/**
	 * authenticatorSet is only ever set to true, so every later send on this object passes these
	 * credentials. A non-empty from here takes precedence over the sender in MailInformation.
	 */
	public final void setAuthencatorMessage(String user, String password, String from) {
		authenticatorUser = user;
		authenticatorPassword = password;
		fromAddress = from;
		authenticatorSet = true;
	}

	/**
	 * The authenticator array is read as user, password, from. The information is stored last, so
	 * later appends build files with it.
	 */
	private void applyInformation(MailInformation mailInformation) {
		setAddresses(mailInformation.getMailTo(), mailInformation.getCarbonCopy(), mailInformation.getBlindCarbonCopy());
		setSubjectAndComments(mailInformation.getSubject(), mailInformation.getComments());
		if (mailInformation.isAuthencator()) {
			String[] authInfo = mailInformation.getMailAuthencatorMessage();
			setAuthencatorMessage(authInfo[0], authInfo[1], authInfo[2]);
		}
		this.mailInformation = mailInformation;
	}

        public void send(String mailTo, String carbonCopy, String blindCarbonCopy, String subject, String comments, 
			 boolean compress,  int format, Vector fileData)  throws Exception{
            send(null, mailTo, carbonCopy, blindCarbonCopy, subject, comments, compress, format, fileData);
        }

        /**
         * An existing MailInformation is reused and only the given fields are replaced. The sender
         * changes only when mailFrom is non-null, and extra file data goes to params under
         * "otherAttached" for MailFiles.
         */
        public void send(String mailFrom, String mailTo, String carbonCopy, String blindCarbonCopy, String subject, String comments, 
			 boolean compress,  int format, Vector fileData)  throws Exception{
            if (mailInformation == null) {
		mailInformation =new MailInformation();
            }
            if (mailFrom != null) {
                mailInformation.setMailFrom(mailFrom);
            }
            mailInformation.setMailTo(mailTo);
            mailInformation.setCarbonCopy(carbonCopy);
            mailInformation.setBlindCarbonCopy(blindCarbonCopy);
            mailInformation.setSubject(subject);
            mailInformation.setComments(comments);
            mailInformation.setArchiveCompress(compress);
			mailInformation.setMailFormat(format, true);
			if (params == null) {
				params = new Hashtable();
			}
			if (fileData != null) {
				params.put("otherAttached", fileData);
			}
            send(mailInformation);
        }

	/**
	 * Always starts a fresh MailInformation set to the XML file format and leaves params as it is.
	 */
	public void send(String mailFrom, String mailTo, String carbonCopy, String blindCarbonCopy, String subject, String comments, 
			 boolean compress,  boolean dataxml, String xsd)  throws Exception{
		mailInformation =new MailInformation();
		mailInformation.setMailFrom(mailFrom);
		mailInformation.setMailTo(mailTo);
		mailInformation.setCarbonCopy(carbonCopy);
		mailInformation.setBlindCarbonCopy(blindCarbonCopy);
		mailInformation.setSubject(subject);
		mailInformation.setComments(comments);
		mailInformation.setArchiveCompress(compress);
		mailInformation.setMailFormat(mailconfig.XMLFILE, true);
		mailInformation.setOnlyDataXML(dataxml);
		mailInformation.setXSDFile(xsd);
		send(mailInformation);
        }

	/**
	 * noMargin reaches MailFiles only as a "noMargin" params key. No sender is set here, so send
	 * falls back to fromAddress or the configured address.
	 */
	public void send(String mailTo, String carbonCopy, String blindCarbonCopy, String subject, String comments, 
					 boolean compress,  int format, boolean noMargin, int width, int heigth,
					 boolean printMode, int imageDpi,
					 boolean dataxml, String xsd, boolean headfoot)  throws Exception{
		mailInformation =new MailInformation();
		mailInformation.setMailTo(mailTo);
		mailInformation.setCarbonCopy(carbonCopy);
		mailInformation.setBlindCarbonCopy(blindCarbonCopy);
		mailInformation.setSubject(subject);
		mailInformation.setComments(comments);
		mailInformation.setArchiveCompress(compress);
		mailInformation.setMailFormat(format, true);
		if (params == null) params = new Hashtable();
		if(noMargin) params.put("noMargin", "true");
		mailInformation.setCharWidth(width);
		mailInformation.setCharHeight(heigth);
		mailInformation.setPrintModePDF(printMode);
		mailInformation.setCompressImage(imageDpi);
		mailInformation.setOnlyDataXML(dataxml);
		mailInformation.setXSDFile(xsd);
		mailInformation.setKeepHeadFoot(headfoot);
		send(mailInformation);
	}

	/**
	 * Appends only when a batch is pending, so repeated calls do not add the same communicators
	 * twice.
	 */
	public boolean produceFile() throws Exception {
		if (pendingAppend) {
			appendFiles();
			pendingAppend = false;
		}
		return true;
	}

	private boolean firstInformation = true;
	public void setNextInformation(Communicator comm, MailInformation mailInformation) throws Exception{
		setNextInformation(new Communicator[] {comm}, mailInformation);
	}

	/**
	 * Counts the non-null entries first, then copies them in order. For example {a, null, b} gives
	 * {a, b}, while a null, empty or all-null array gives null.
	 */
	private Communicator[] filterCommunicators(Communicator[] comms) {
		Communicator[] commarr = null;
		if (comms != null) {
			int cnt = 0;
			for (int i=0; i < comms.length; i++) {
				if (comms[i] != null) {
					cnt++;
				}
			}
			if (cnt > 0) {
				commarr = new Communicator[cnt];
				int j = 0;
				for (int i=0; i < comms.length; i++) {
					if (comms[i] != null) {
						commarr[j++] = comms[i];
					}
				}
			}
		}
		return commarr;
	}

	/**
	 * On the first call the new information is applied before anything is appended. On later calls
	 * the pending batch is first appended with the previous information, and the new information
	 * is applied only at the end. Without communicators, files are appended at once instead of
	 * being marked pending.
	 */
	public void setNextInformation(Communicator[] comms, MailInformation mailInformation) throws Exception{
		if (params == null) params = new Hashtable();
		Communicator[] commarr = filterCommunicators(comms);
		if (firstInformation) {
			applyInformation(mailInformation);
			if (commarr != null) {
				pendingAppend = true;
				params.put("communicator", commarr);
			} else {
				params.remove("communicator");
				appendNow();
				pendingAppend = false;
			}
			produceFile();
			firstInformation = false;
		} else {
			produceFile();
			if (commarr != null) {
				pendingAppend = true;
				params.put("communicator", commarr);
			} else {
				params.remove("communicator");
				appendNow();
				pendingAppend = false;
			}
			applyInformation(mailInformation);
		}
	}

	private void appendNow() throws JRStopEngineException, Exception {
		appendFiles();
	}

	/**
	 * The first append creates the temp folder and adds the path and the size and page limits to
	 * params before building MailFiles. Later appends hand MailFiles the next information and
	 * params.
	 */
	private void appendFiles() throws JRStopEngineException, Exception {
		if (mailFiles == null) {
			prepareTempFolder();
			params.put("tempPath", tempFolder.getAbsolutePath());
			// The limits go in as strings; -1 is the mailconfig default.
			params.put("pdfFileMaxSize", String.valueOf(mailconfig.maxMailSize));
			params.put("pdfFileMaxPage", String.valueOf(mailconfig.maxMailPage));
			mailFiles = new MailFiles(mailInformation, params);
		} else {
			mailFiles.setNextInfor(mailInformation, params);
		}
		// Cleared so one batch's keys do not reach the next; the base name stays for the zip name.
		Object baseName = params.get("fileName");
		params.clear();
		if (baseName != null)
			params.put("fileName", baseName);
	}

	public void send(MailInformation mailInformation) throws MessagingException, MailException, Exception {
		applyInformation(mailInformation);
		send();
	}

	public void send() throws MessagingException, MailException, Exception {
		traceEnabled = JRLog.isTrace(5);
		if (traceEnabled) {
			JRLog.indent("To mail");
			JRLog.trace(5, 5402413, new Timestamp(System.currentTimeMillis()));
		}
		try {
			produceFile();
			// Sender precedence: authenticator from, then MailInformation's sender, then
			// mailconfig.MyMailAddress; an empty string counts as missing at each step.
			String from = fromAddress;
			if (from == null || from.length() == 0) {
				from = mailInformation.getMailFrom();
				if (from == null || from.length() == 0) {
					from = mailconfig.MyMailAddress;
				}
			}
			if (traceEnabled) {
				JRLog.trace(5, 5402402, mailconfig.SMTPServerIP);
				JRLog.trace(5, 5402403, "" + mailconfig.SMTPServerPort);
				JRLog.trace(5, 5402404, from);
				JRLog.trace(5, 5402405, toAddress);
				JRLog.trace(5, 5402406, ccAddress);
				JRLog.trace(5, 5402407, bccAddress);
				JRLog.trace(5, 5402408, subject);
				JRLog.trace(5, 5402409, comments);
				JRLog.trace(5, 5402410, "" + mailInformation.getLimitSize());
				JRLog.trace(5, 5402411, "" + mailconfig.maxMailSize);
				JRLog.trace(5, 5402415, "" + mailInformation.getEncryptConnectionFormat());
			}

			// The sender is nulled in finally, so each send builds a new Mailing from the SMTP
			// settings current at that moment.
			if(mailSender == null) {
				mailSender = new Mailing(mailconfig.SMTPServerIP, mailconfig.SMTPServerPort, from, mailInformation.getEncryptConnectionFormat());
			}

			if (authenticatorSet) {
				mailSender.setAuthenticatMessage(
				authenticatorUser,
				authenticatorPassword);
			}

			mailSender.setTOAddress(toAddress);
			mailSender.setCCAddress(ccAddress);
			mailSender.setBCCAddress(bccAddress);
			mailSender.setSubject(subject);
			mailSender.setEncoding(encoding);
			mailSender.setMailThreshold(mailInformation.getLimitSize());

			if (mailFiles == null) { //Empty file with no attachments to append.
				mailFiles = new MailFiles(mailInformation, params);
			}
			mailFiles.setComment(comments);

                        // The zip name comes from MailInformation first. Failing that, the base
                        // name is used unless it is the "default" placeholder, and otherwise null
                        // is passed.
                        String zipFN = mailInformation.getFilename();
                        if(zipFN == null) {
                            String fileName = (String)params.get("fileName");
                            if(fileName != null && !fileName.equals("default"))
                                zipFN = fileName;
                        }
                        mailSender.setZipFileName(zipFN);
			mailSender.send(mailFiles);

			mailSender.clear();

			// Only reached when sending did not throw, so the flag marks real delivery.
			mailInformation.setSentMail(true);
			if (traceEnabled) {
				JRLog.trace(5, 5402405, toAddress+"end.....");
				JRLog.trace(5, 5402414, new Timestamp(System.currentTimeMillis()));
			}
		} catch (JRStopEngineException e) {
			if (JRLog.isError(2)) JRLog.error(2, e);
			throw e;
		} catch (Exception e) {
			if (JRLog.isError(2)) JRLog.error(2, e);
			throw e;
		} finally {
			if (mailFiles != null) {
				mailFiles.clear();
				mailFiles = null;
			}
			if (mailSender != null) {
				mailSender.clear();
				mailSender = null;
			}
			deleteTempFolder();
			if (traceEnabled) {
				JRLog.deIndent("To mail");
			}
		}
	}

	/**
	 * After this, setRSTInfo, setNextInformation and the send() overloads taking a format recreate params. Other paths that use
	 * params do not.
	 */
	public void clear() {
		if (params != null) {
			params.clear();
			params = null;
		}
		mailInformation = null;
	}

	/**
	 * With no folder in MailInformation, a temp folder is created in the disk store and marked for
	 * deletion. A named folder is used as is and kept. The encoding falls back to
	 * MailInformation's only if none came from the constructor.
	 */
	private void prepareTempFolder() throws IOException, OutOfSpaceException {
		if (mailInformation.getFolder() == null || mailInformation.getFolder().length() == 0) {
			tempFolder = diskStore.createTempFolder("mail");
			userFolder = false;
		} else {
			userFolder = true;
			tempFolder = new File(mailInformation.getFolder());
			if (traceEnabled) {
				JRLog.trace(5, 5402401, tempFolder.getName());
			}
		}
		if (encoding == null) {
			encoding = mailInformation.getEncoding();
		}
	}

	/**
	 * Drops the directories, then cuts at the last dot found in the name as returned by
	 * Env.delXMLExt. When that leaves the name unchanged, "rep/q1.sales.pdf" gives "q1.sales".
	 * Because ext must be above 0, a name starting with its only dot, such as ".cfg", is kept
	 * whole.
	 */
	private String getFileBaseName(String fileName) {
		String baseName = 	null;
		if (fileName == null || fileName.length() == 0)
			return "default";
		baseName = (new File(fileName)).getName();
		int ext = Env.delXMLExt(baseName).lastIndexOf(".");
		if (ext > 0)
			baseName = baseName.substring(0, ext);
		return baseName;
	}

	/**
	 * Folders given by the user are never deleted.
	 */
	private void deleteTempFolder() {
		if (tempFolder != null && !userFolder) {
			diskStore.delete(tempFolder);
			tempFolder = null;
		}
	}
}
