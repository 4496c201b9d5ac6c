/*
 * Sends report pages as a fax through a FaxModem on a serial port. A constructor sets up the page
 * source as a JRImageProducer, either given directly or built as an ExportToImage from one
 * Communicator or an array of them. It then counts the pages, plus an optional leading cover, into
 * numPages, and configures the modem from the port, init string, class, flow-control and dialing
 * settings. send or sendCommsFax checks that the port exists, then opens, dials and closes the
 * modem for each number in a ';'-separated list. This object is handed to the modem as its
 * FaxProducer (getFaxPage) and FaxStatusListener (faxProgress), and faxNumber, coverImage and
 * success are rewritten during a send.
 */
package jet.report.fax;

import com.peltanor.rfax.FaxModem;
import com.peltanor.rfax.FaxProducer;
import com.peltanor.rfax.FaxStatusListener;
import com.mirevo.util.JRLog;

import java.awt.Image;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;

import jet.datastream.Communicator;
import jet.export.ExportAuxInfo;
import jet.util.EngineErrorListener;
import jet.util.JRInterruptedException;

/**
 * Setters only change fields. Modem settings changed after construction reach the modem only when
 * setModem runs again, and the page count changes only through setCurPageNumber or setNumPage.
 */
public class JRFax implements FaxStatusListener, FaxProducer {

    private Communicator communicator;
    private Communicator[] communicators;
    /**
     * Total pages including the cover when addCover was true at the time setCurPageNumber ran;
     * getFaxPage returns null for any index at or beyond it.
     */
    private int numPages;

    private FaxModem modem;
    /**
     * May hold several numbers separated by ';'. send overwrites it with each trimmed number in
     * turn, so after a list has been sent it holds the last one.
     */
    private String faxNumber = "";
    private String from = "";
    private String to = "";
    private String company = "";
    private String phone = "";
    private String date = "";
    private String re = "";
    private String comments = "";
    /**
     * These four booleans are only passed to CoverImage; faxClass and flowControl here are
     * separate from the modem's integer faxClass and flowControl, which come from classType and
     * flowControlMode.
     */
    private boolean error;
    private boolean faxClass;
    private boolean flowControl;
    private boolean getCoverImage;
    private boolean addCover;

    private String initString = "";
    private String portName = "";
    private String flowCommand = "";
    /**
     * Text set by faxProgress for the latest progress code; it starts empty and keeps its last
     * value when an unknown code arrives.
     */
    private String status = "";

    /**
     * Reflects only the last sendFax attempt: it is reset to false before each number in a list,
     * so with several numbers getFlag reports just the final one.
     */
    private boolean success;

    /**
     * dialing 0 turns dialTone on and 1 turns it off; classType 0, 1, 2 map to modem fax classes
     * 1, 2, 20; flowControlMode 0, 1, 2 select RTS/CTS, XON/XOFF or none. Other values leave the
     * new modem's defaults.
     */
    private int dialing;
    private int classType;
    private int flowControlMode;
    /**
     * Copied into the modem's timeout and maxRetries by setModem.
     */
    private int txtTimeOut;
    private int txtRetries;

    private Image coverImage;

    private Image image;
    Vector images;
    int cur_Page;

    /**
     * Public switch that, together with JRLog trace level 6, lets logLastError write the modem's
     * last error.
     */
    public boolean log = false;
    /**
     * Resolution given to ExportToImage when pages are rendered from Communicators; producers
     * passed in directly are not touched.
     */
    private int dpi = 196;
    protected ExportAuxInfo auxinfo;
    private JRImageProducer imageProducer;
    private EngineErrorListener[] listeners;

    /**
     * Leaves modem, page source and numPages unset, so before send the caller must supply a
     * producer, a page count and call setModem, otherwise send cannot reach a modem.
     */
    public JRFax() {
    }

    /**
     * The order matters: initResolution must create the producer before setCurPageNumber asks it
     * for a page count, and setModem reads the settings just assigned. A null communicator leaves
     * imageProducer null, and setCurPageNumber then throws NullPointerException.
     */
    public JRFax(Communicator communicator, String portName, String initStr,
            int dialing, int flowControl, String flowCommand,
            int classType, int txtTimeOut, int txtRetries,
            boolean useImages, boolean writeFile, boolean manual, boolean isAddCover,
            String faxNum, String from, String to, String company, String phone,
            String date, String re, String comments, boolean error,
            boolean faxClass, boolean flowCtrl, boolean getCoverImage,
            ExportAuxInfo auxinfo) {
        this.communicator = communicator;
        this.initString = initStr;
        this.portName = portName;
        this.dialing = dialing;
        this.classType = classType;
        this.flowCommand = flowCommand;
        this.flowControlMode = flowControl;
        this.txtTimeOut = txtTimeOut;
        this.txtRetries = txtRetries;
        this.addCover = isAddCover;
        this.faxNumber = faxNum;
        this.from = from;
        this.to = to;
        this.company = company;
        this.phone = phone;
        this.date = date;
        this.re = re;
        this.comments = comments;
        this.error = error;
        this.faxClass = faxClass;
        this.flowControl = flowCtrl;
        this.getCoverImage = getCoverImage;
        this.auxinfo = auxinfo;
        initResolution();
        setCurPageNumber();
        setModem();
    }

    /**
     * Uses the given producer as it is; auxinfo is stored but not applied to it, and no DPI is
     * set.
     */
    public JRFax(JRImageProducer image, String portName, String initStr,
            int dialing, int flowControl, String flowCommand,
            int classType, int txtTimeOut, int txtRetries,
            boolean useImages, boolean writeFile, boolean manual, boolean isAddCover,
            String faxNum, String from, String to, String company, String phone,
            String date, String re, String comments, boolean error,
            boolean faxClass, boolean flowCtrl, boolean getCoverImage,
            ExportAuxInfo auxinfo) {

        this.imageProducer = image;
        this.initString = initStr;
        this.portName = portName;
        this.dialing = dialing;
        this.classType = classType;
        this.flowCommand = flowCommand;
        this.flowControlMode = flowControl;
        this.txtTimeOut = txtTimeOut;
        this.txtRetries = txtRetries;
        this.addCover = isAddCover;
        this.faxNumber = faxNum;
        this.from = from;
        this.to = to;
        this.company = company;
        this.phone = phone;
        this.date = date;
        this.re = re;
        this.comments = comments;
        this.error = error;
        this.faxClass = faxClass;
        this.flowControl = flowCtrl;
        this.getCoverImage = getCoverImage;
        this.auxinfo = auxinfo;
        setCurPageNumber();
        setModem();
    }

    /**
     * Short form without cover-sheet text: from, to, company and the other cover strings keep
     * their empty defaults and the cover booleans stay false, so a cover, if added, is built from
     * those.
     */
    public JRFax(JRImageProducer image, String portName, String initStr,
            int dialing, int flowControl, String flowCommand,
            int classType, int txtTimeOut, int txtRetries,
            boolean useImages, boolean writeFile, boolean manual, boolean isAddCover,
            String faxNum, ExportAuxInfo auxinfo) {

        this.imageProducer = image;
        this.initString = initStr;
        this.portName = portName;
        this.dialing = dialing;
        this.classType = classType;
        this.flowCommand = flowCommand;
        this.flowControlMode = flowControl;
        this.txtTimeOut = txtTimeOut;
        this.txtRetries = txtRetries;
        this.addCover = isAddCover;
        this.faxNumber = faxNum;
        this.auxinfo = auxinfo;
        setCurPageNumber();
        setModem();
    }

    /**
     * Communicator counterpart of the short form, with the same empty cover defaults.
     */
    public JRFax(Communicator communicator, String portName, String initStr,
            int dialing, int flowControl, String flowCommand,
            int classType, int txtTimeOut, int txtRetries,
            boolean useImages, boolean writeFile, boolean manual, boolean isAddCover,
            String faxNum, ExportAuxInfo auxinfo) {

        this.communicator = communicator;
        this.initString = initStr;
        this.portName = portName;
        this.dialing = dialing;
        this.classType = classType;
        this.flowCommand = flowCommand;
        this.flowControlMode = flowControl;
        this.txtTimeOut = txtTimeOut;
        this.txtRetries = txtRetries;
        this.addCover = isAddCover;
        this.faxNumber = faxNum;
        this.auxinfo = auxinfo;
        initResolution();
        setCurPageNumber();
        setModem();
    }

    /**
     * Wraps the Communicator in an ExportToImage at the fixed dpi with auxinfo; when communicator
     * is null nothing happens and any existing producer stays.
     */
    void initResolution() {

        if (communicator != null) {
            ExportToImage image = new ExportToImage(communicator);
            image.setDPI(dpi);
            image.setAuxinfo(auxinfo);
            this.imageProducer = image;
        }
    }

    /**
     * Must run after imageProducer is set. Example: a producer reporting 3 pages with addCover
     * gives numPages 4, with index 0 reserved for the cover.
     */
    void setCurPageNumber() {
        if (this.addCover) {
            numPages = imageProducer.getPageNumber() + 1; //add one for cover page
        } else {
            numPages = imageProducer.getPageNumber();
        }
    }

    /**
     * Builds the cover from the current faxNumber, the cover fields and the producer's page count;
     * send calls it once per number because faxNumber, one of its inputs, changes each pass.
     */
    private void createCoverImage() {
        if (this.addCover) {
            CoverImage img = new CoverImage(faxNumber, from, to, company, phone,
                    date, re, comments, error,
                    faxClass, flowControl, getCoverImage,
                    imageProducer.getPageNumber());

            coverImage = img.getCoverImage();
        }
    }

    /**
     * Creates a fresh FaxModem on each call, discarding any earlier one. The fixed resolution,
     * bitRate, debug and bit-order values always apply; timeout and maxRetries always end equal to
     * txtTimeOut and txtRetries, since each comparison only skips assigning an equal value.
     */
    public void setModem() {
        modem = new FaxModem();
        modem.resolution = 1;
        modem.bitRate = 4;
        modem.timeout = 60;
        modem.debug = false;
        modem.directBitOrder = true;
        modem.setPortName(portName);
        modem.setInitString(initString);
        if (txtTimeOut != modem.timeout) {
            modem.timeout = txtTimeOut;
        }
        if (txtRetries != modem.maxRetries) {
            modem.maxRetries = txtRetries;
        }
        // Example: classType 1 sets faxClass 2; a value outside 0 to 2 keeps whatever faxClass the
        // new FaxModem starts with.
        switch (classType) {
            case 0:
                modem.faxClass = 1;
                break;
            case 1:
                modem.faxClass = 2;
                break;
            case 2:
                modem.faxClass = 20;
            default:
                break;
        }
        // The flow command is stored only in the AT field that matches the chosen mode; a mode
        // outside 0 to 2 sets neither flowControl nor a command.
        if (flowControlMode == 0) {
            modem.flowControl = 2;
            modem.ATFlowControlRTSCTS = flowCommand;
        }
        if (flowControlMode == 1) {
            modem.flowControl = 1;
            modem.ATFlowControlXONXOFF = flowCommand;
        }
        if (flowControlMode == 2) {
            modem.flowControl = 0;
            modem.ATFlowControlNone = flowCommand;
        }
        // Values other than 0 and 1 leave dialTone at the FaxModem default.
        if (dialing == 0) {
            modem.dialTone = true;
        }
        if (dialing == 1) {
            modem.dialTone = false;
        }
    }

    /**
     * Maps a modem page index to a report page, shifting by one when a cover is present. Example:
     * 3 report pages with a cover give numPages 4; index 0 returns the cover, index 2 returns
     * producer page 1, and index 4 returns null. Without a cover, index 2 returns producer page 2.
     */
    @Override
    public Image getFaxPage(int index) {

        if (index >= numPages) {
            return null;
        }
        if (this.addCover) {
            if (index == 0) {
                // Returns the image last built by createCoverImage or set through setCoverImage.
                return getCoverImage(); //cover page
            } else {
                return imageProducer.getImage(index - 1);
            }
        } else {
            return imageProducer.getImage(index);
        }
    }

    public void setListeners(EngineErrorListener[] listeners) {
        this.listeners = listeners;
    }

    /**
     * Fails fast with a FaxException naming the port when the port identifier is unknown, before
     * touching the modem. Any failure in open, sendFax or close stops the remaining numbers; a
     * JRInterruptedException is logged and rethrown unchanged, while other exceptions become a
     * FaxException carrying only their message.
     */
    public synchronized void send() throws FaxException {

        try {
            CommPortIdentifier.getPortIdentifier(portName);

        } catch (NoSuchPortException ex) {

            throw new FaxException("couldn't find port " + portName);
        }
        success = false;
        // indexOf greater than 0 means a ';' after the first character, so '555;666' takes the
        // loop; a number without ';' takes the single-number path and is dialed untrimmed.
        if (this.faxNumber.indexOf(";") > 0) {

            // StringTokenizer skips empty tokens, so '555;;666' dials two numbers, not three.
            StringTokenizer numTokens = new StringTokenizer(this.faxNumber, ";");

            while (numTokens.hasMoreTokens()) {
                this.faxNumber = numTokens.nextToken();


                // Trimming lets ' 555 ; 666' dial '555' and then '666'.
                this.faxNumber = faxNumber.trim();
                if (this.addCover) {
                    createCoverImage();
                }
                try {
                    // Hands this object to the modem as its FaxProducer and FaxStatusListener. If
                    // opening fails, close is still tried and its errors other than an interrupt
                    // are ignored, so the reported error is the one from open.
                    modem.open(this);
                } catch (JRInterruptedException jrie) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, "JRInterruptedException", jrie);
                    }
                    throw jrie;
                } catch (Exception ex) {
                    try {
                        modem.close();
                    } catch (JRInterruptedException jrie) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, "JRInterruptedException", jrie);
                        }
                        throw jrie;
                    } catch (Exception ex1) {
                    }
                    throw new FaxException(ex.getMessage());
                }

                // Reset so that an earlier number's success does not carry over to this one.
                success = false;
                try {
                    // A false return is not an exception: the loop moves on to the next number and
                    // only success records the outcome.
                    boolean ok = modem.sendFax(faxNumber);
                    if (ok) {
                        success = true;
                    }
                } catch (JRInterruptedException jrie) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, "JRInterruptedException", jrie);
                    }
                    // On an interrupt the port is closed while every close failure is ignored, so
                    // the interrupt itself is what propagates.
                    try {
                        modem.close();
                    } catch (Exception ex1) {
                    }
                    throw jrie;
                } catch (Exception ex) {
                    try {
                        modem.close();
                    } catch (JRInterruptedException jrie) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, "JRInterruptedException", jrie);
                        }
                        throw jrie;
                    } catch (Exception ex1) {
                    }
                    throw new FaxException(ex.getMessage());
                }

                // Each number gets its own open, send and close cycle; the modem is opened again
                // on the next pass.
                try {
                    modem.close();
                } catch (JRInterruptedException jrie) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, "JRInterruptedException", jrie);
                    }
                    throw jrie;
                } catch (Exception ex) {
                    throw new FaxException(ex.getMessage());
                }
            }
        } else { // only one fax number
            if (this.addCover) {
                createCoverImage();
            }
            try {
                modem.open(this);
            } catch (JRInterruptedException jrie) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, "JRInterruptedException", jrie);
                }
                throw jrie;
            } catch (Exception ex) {
                try {
                    modem.close();
                } catch (JRInterruptedException jrie) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, "JRInterruptedException", jrie);
                    }
                    throw jrie;
                } catch (Exception ex1) {
                }
                throw new FaxException(ex.getMessage());
            }
            try {
                boolean ok = modem.sendFax(faxNumber);
                if (ok) {
                    success = true;
                }
            } catch (JRInterruptedException jrie) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, "JRInterruptedException", jrie);
                }
                try {
                    modem.close();
                } catch (Exception ex1) {
                }
                throw jrie;
            } catch (Exception ex) {
                try {
                    modem.close();
                } catch (JRInterruptedException jrie) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, "JRInterruptedException", jrie);
                    }
                    throw jrie;
                } catch (Exception ex1) {
                }
                throw new FaxException(ex.getMessage());
            }

            try {
                modem.close();
            } catch (JRInterruptedException jrie) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, "JRInterruptedException", jrie);
                }
                throw jrie;
            } catch (Exception ex) {
                throw new FaxException(ex.getMessage());
            }
        }

        // log the modem's last error
        logLastError();

    }

    /**
     * The cast holds because initResolution made imageProducer an ExportToImage whenever
     * communicator is set; replacing the producer through setImageProducer afterwards can make it
     * throw ClassCastException.
     */
    private void clearResolution() {
        if (communicator != null) {
            ((ExportToImage) imageProducer).clear();
        }
    }

    /**
     * Translates progress codes 1 to 6 into status text and stores curPage for getCurPage; any
     * other code leaves status unchanged but still updates the page. The text for code 4 carries
     * no number, which is available from getCurPage.
     */
    @Override
    public void faxProgress(int type, int curPage) {

        if (type == 5) {
            status = "Closing...";
        }

        if (type == 3) {
            status = "Dialing...";
        }
        if (type == 6) {
            status = "Converting fax files...";
        }
        if (type == 2) {
            status = "Initializing modem...";
        }
        if (type == 1) {
            status = "Opening port...";
        }
        if (type == 4) {
            status = "Sending page ";
        }
        this.cur_Page = curPage;
    }

    public String getStatus() {
        return status;
    }

    /**
     * True only if the last number's sendFax returned true without throwing.
     */
    public boolean getFlag() {
        return success;
    }

    /**
     * Not consulted by getFaxPage, which reads every page from imageProducer.
     */
    public Vector getImages() {
        return images;
    }

    public Image getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(Image img) {
        coverImage = img;
    }

    public void setImages(Vector images) {
        this.images = images;
    }

    /**
     * Replaces the count from setCurPageNumber; getFaxPage treats it as the total including any
     * cover.
     */
    public void setNumPage(int numPage) {
        this.numPages = numPage;
    }

    public int getCurPage() {
        return cur_Page;
    }

    /**
     * Read at the next send and may contain a ';'-separated list.
     */
    public void setFaxnum(String fax) {
        faxNumber = fax;
    }

    /**
     * Like the dialing, flow and class setters below, this only updates the field; call setModem
     * afterwards for the change to reach the modem.
     */
    public void setPortStr(String port) {
        portName = port;
    }

    public void setInitStr(String init) {
        initString = init;
    }

    public void setDialing(int dial) {
        dialing = dial;
    }

    public void setFlowControl(int contr) {
        flowControlMode = contr;
    }

    public void setFlowCommand(String command) {
        flowCommand = command;
    }

    public void setClass(int classIn) {
        classType = classIn;
    }

    /**
     * Does not recompute numPages; call setCurPageNumber as well, or cover indexing and the page
     * count disagree.
     */
    public void setIsAddCover(boolean in) {
        addCover = in;
    }

    public void setFrom(String in) {
        from = in;
    }

    public void setTo(String in) {
        to = in;
    }

    public void setCompany(String in) {
        company = in;
    }

    public void setPhone(String in) {
        phone = in;
    }

    public void setDate(String in) {
        date = in;
    }

    public void setRe(String in) {
        re = in;
    }

    public void setComments(String in) {
        comments = in;
    }

    /**
     * Reads the modem created by setModem, so it throws NullPointerException after the no-argument
     * constructor until setModem runs.
     */
    public String getOwnId() {
        return modem.ownId;
    }

    /**
     * Takes effect only when setModem next runs.
     */
    public void setTxtTimeOut(int timeOut) {
        txtTimeOut = timeOut;
    }

    public int getTxtTimeOut() {
        return txtTimeOut;
    }

    public void setTxtRetries(int retries) {
        txtRetries = retries;
    }

    public int getTxtRetries() {
        return txtRetries;
    }

    public void setImage(Image image, int size) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    /**
     * numPages is not updated here, so call setCurPageNumber afterwards.
     */
    public void setImageProducer(JRImageProducer resolution) {
        this.imageProducer = resolution;
    }

    /**
     * Traces the last error of the modem when logging is enabled.
     */
    private void logLastError() {
        // Requires both the public log flag and JRLog trace level 6.
        if (log && JRLog.isTrace(6)) {
            JRLog.trace(6, modem.lastError.toString());
        }
    }


    /**
     * Builds one ExportToImage over the whole array, so a single producer supplies every page. The
     * array must be non-null and non-empty, or imageProducer stays null and setCurPageNumber
     * throws NullPointerException.
     */
    public JRFax(Communicator[] communicators, String portName, String initStr,
            int dialing, int flowControl, String flowCommand,
            int classType, int txtTimeOut, int txtRetries,
            boolean useImages, boolean writeFile, boolean manual, boolean isAddCover,
            String faxNum, String from, String to, String company, String phone,
            String date, String re, String comments, boolean error,
            boolean faxClass, boolean flowCtrl, boolean getCoverImage,
            ExportAuxInfo auxinfo) {
        this.communicators = communicators;
        this.initString = initStr;
        this.portName = portName;
        this.dialing = dialing;
        this.classType = classType;
        this.flowCommand = flowCommand;
        this.flowControlMode = flowControl;
        this.txtTimeOut = txtTimeOut;
        this.txtRetries = txtRetries;
        this.addCover = isAddCover;
        this.faxNumber = faxNum;
        this.from = from;
        this.to = to;
        this.company = company;
        this.phone = phone;
        this.date = date;
        this.re = re;
        this.comments = comments;
        this.error = error;
        this.faxClass = faxClass;
        this.flowControl = flowCtrl;
        this.getCoverImage = getCoverImage;
        this.auxinfo = auxinfo;
        initResolutionArray();
        setCurPageNumber();
        setModem();
    }

    /**
     * Short array form, with the same empty cover defaults as the other short constructors.
     */
    public JRFax(Communicator[] communicators, String portName, String initStr,
            int dialing, int flowControl, String flowCommand,
            int classType, int txtTimeOut, int txtRetries,
            boolean useImages, boolean writeFile, boolean manual, boolean isAddCover,
            String faxNum, ExportAuxInfo auxinfo) {

        this.communicators = communicators;
        this.initString = initStr;
        this.portName = portName;
        this.dialing = dialing;
        this.classType = classType;
        this.flowCommand = flowCommand;
        this.flowControlMode = flowControl;
        this.txtTimeOut = txtTimeOut;
        this.txtRetries = txtRetries;
        this.addCover = isAddCover;
        this.faxNumber = faxNum;
        this.auxinfo = auxinfo;
        initResolutionArray();
        setCurPageNumber();
        setModem();
    }

    /**
     * An empty array creates nothing and keeps the previous producer, which is still null when
     * called from the constructors.
     */
    private void initResolutionArray() {

        if (communicators.length != 0) {
            ExportToImage image = new ExportToImage(communicators);
            image.setDPI(dpi);
            image.setAuxinfo(auxinfo);
            this.imageProducer = image;
        }
    }

    /**
     * Same flow and error handling as send, for instances built from a Communicator array; the
     * single-number path builds its cover through createCoverImageAt.
     */
    public synchronized void sendCommsFax() throws FaxException {

        try {
            CommPortIdentifier.getPortIdentifier(portName);

        } catch (NoSuchPortException ex) {

            throw new FaxException("couldn't find port " + portName);
        }
        success = false;
        if (this.faxNumber.indexOf(";") > 0) {

            StringTokenizer numTokens = new StringTokenizer(this.faxNumber, ";");

            while (numTokens.hasMoreTokens()) {
                this.faxNumber = numTokens.nextToken();


                this.faxNumber = faxNumber.trim();
                if (this.addCover) {
                    createCoverImage();
                }
                try {
                    modem.open(this);
                } catch (JRInterruptedException jrie) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, "JRInterruptedException", jrie);
                    }
                    throw jrie;
                } catch (Exception ex) {
                    try {
                        modem.close();
                    } catch (JRInterruptedException jrie) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, "JRInterruptedException", jrie);
                        }
                        throw jrie;
                    } catch (Exception ex1) {
                    }
                    throw new FaxException(ex.getMessage());
                }

                // Reset per number, as in send.
                success = false;
                try {
                    boolean ok = modem.sendFax(faxNumber);
                    if (ok) {
                        success = true;
                    }
                } catch (JRInterruptedException jrie) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, "JRInterruptedException", jrie);
                    }
                    try {
                        modem.close();
                    } catch (Exception ex1) {
                    }
                    throw jrie;
                } catch (Exception ex) {
                    try {
                        modem.close();
                    } catch (JRInterruptedException jrie) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, "JRInterruptedException", jrie);
                        }
                        throw jrie;
                    } catch (Exception ex1) {
                    }
                    throw new FaxException(ex.getMessage());
                }

                try {
                    modem.close();
                } catch (JRInterruptedException jrie) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, "JRInterruptedException", jrie);
                    }
                    throw jrie;
                } catch (Exception ex) {
                    throw new FaxException(ex.getMessage());
                }
            }
        } else { // only one fax number
            if (this.addCover) {
                // Builds the cover from the current fields and the producer's page count, the same
                // inputs createCoverImage uses.
                createCoverImageAt(0);
            }
            try {
                modem.open(this);
            } catch (JRInterruptedException jrie) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, "JRInterruptedException", jrie);
                }
                throw jrie;
            } catch (Exception ex) {
                try {
                    modem.close();
                } catch (JRInterruptedException jrie) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, "JRInterruptedException", jrie);
                    }
                    throw jrie;
                } catch (Exception ex1) {
                }
                throw new FaxException(ex.getMessage());
            }
            try {
                boolean ok = modem.sendFax(faxNumber);
                if (ok) {
                    success = true;
                }
            } catch (JRInterruptedException jrie) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, "JRInterruptedException", jrie);
                }
                try {
                    modem.close();
                } catch (Exception ex1) {
                }
                throw jrie;
            } catch (Exception ex) {
                try {
                    modem.close();
                } catch (JRInterruptedException jrie) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, "JRInterruptedException", jrie);
                    }
                    throw jrie;
                } catch (Exception ex1) {
                }
                throw new FaxException(ex.getMessage());
            }

            try {
                modem.close();
            } catch (JRInterruptedException jrie) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, "JRInterruptedException", jrie);
                }
                throw jrie;
            } catch (Exception ex) {
                throw new FaxException(ex.getMessage());
            }
        }

        // log the modem's last error
        logLastError();

    }

    /**
     * Builds the cover from faxNumber, the cover fields and the producer's page count; getFaxPage
     * places the cover at index 0.
     */
    private void createCoverImageAt(int index) {
        if (this.addCover) {
            CoverImage img = new CoverImage(faxNumber, from, to, company, phone,
                    date, re, comments, error,
                    faxClass, flowControl, getCoverImage,
                    imageProducer.getPageNumber());

            coverImage = img.getCoverImage();
        }
    }
}
