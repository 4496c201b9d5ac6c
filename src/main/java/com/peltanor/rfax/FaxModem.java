/*
 * Drives a fax modem over a serial line with AT commands and sends a producer's pages. The caller
 * sets the public fields and the port, calls open, then sendFax for each number, then close.
 * sendFax repeats dialogue, which initializes the modem and branches to class1 or class2 by
 * faxClass. Both paths share result, which reads lines up to a result code and leaves the other
 * lines in answers, so each answer lookup must directly follow the command whose reply it reads.
 * Pages go through encode and Bits into T.4 data that writeData frames with DLE escaping.
 */
package com.peltanor.rfax;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;

/**
 * Sends faxes through a fax modem on a serial port. The settings are public fields set before
 * open; open opens the port, sendFax dials the number and sends the pages of the producer in the
 * AT dialogue of the fax class (1: T.30 HDLC frames, 2 and 2.0: the +F commands of the modem),
 * each page coded as T.4 one-dimensional (Modified Huffman) lines; close releases the port.
 * Progress goes to the producer when it is also a FaxStatusListener, and the text of the last
 * failure is kept in lastError.
 */
public class FaxModem {

  /**
   * Progress codes passed to FaxStatusListener.faxProgress together with a page number, which is 0
   * except while a page is being converted or sent.
   */
  public static final int PROGRESS_OPENING=1;
  public static final int PROGRESS_INITIALIZING=2;
  public static final int PROGRESS_DIALING=3;
  public static final int PROGRESS_SENDING=4;
  public static final int PROGRESS_CLOSING=5;
  public static final int PROGRESS_CONVERTING=6;

  /** 0 normal, 1 fine resolution */
  public int resolution=0;
  /** bit rate code of the transmission: 0 2400, 1 4800, 2 7200, 3 9600, 4 12000, 5 14400 */
  public int bitRate=4;
  /** seconds to wait for an answer of the modem */
  public int timeout=60;
  /** how many times a failed fax is sent again */
  public int maxRetries=3;
  /**
   * When true, commands, non-empty answer lines and error texts are echoed to System.err.
   */
  public boolean debug=false;
  /** page data with the first bit of a line in the lowest bit of a byte */
  public boolean directBitOrder=true;
  /** fax class of the modem: 1, 2 or 20 (class 2.0) */
  public int faxClass=1;
  /** 0 none, 1 XON/XOFF, 2 RTS/CTS */
  public int flowControl=0;
  /**
   * Extra AT commands for the flow control chosen by flowControl, sent after initString when not
   * empty; the serial port's own flow control is set separately in open.
   */
  public String ATFlowControlNone="";
  public String ATFlowControlXONXOFF="";
  public String ATFlowControlRTSCTS="";
  /** tone dialing, else pulse */
  public boolean dialTone=true;
  /** station identification that the modem sends to the receiving fax */
  public String ownId="";
  /**
   * Holds only the text of the most recent error, since error() clears it before writing; open
   * throws this text as its exception message.
   */
  public StringBuffer lastError=new StringBuffer();

  /**
   * Control bytes of the modem's data mode: DLE escapes, DLE ETX ends a block, and in class 2 the
   * modem sends XON when it is ready for page data.
   */
  private static final int DLE=0x10;
  private static final int ETX=0x03;
  private static final int XON=0x11;
  /** pixels lighter than this are white */
  private static final int LIGHT=192;

  private String portName="";
  private String initString="";
  private FaxProducer producer;
  private FaxStatusListener listener;
  /**
   * Set by open and cleared by close; in and out are used only between open and close.
   */
  private SerialPort serial;
  private InputStream in;
  private OutputStream out;
  /** the information lines (+F...) of the last answer of the modem */
  private Vector answers=new Vector();

  public void setPortName(String portName) {
    this.portName=portName;
  }

  public void setInitString(String initString) {
    this.initString=initString;
  }

  /**
   * Opens the serial port for the pages of producer. Fails when the port is not there or in use.
   */
  public void open(FaxProducer producer) throws Exception {
    this.producer=producer;
    this.listener=(producer instanceof FaxStatusListener) ? (FaxStatusListener)producer : null;
    progress(PROGRESS_OPENING, 0);
    try {
      // Owner name "rfax"; open waits up to timeout seconds, given in milliseconds, for the port
      // to become free.
      serial=(SerialPort)CommPortIdentifier.getPortIdentifier(portName).open("rfax", timeout*1000);
    } catch (NoSuchPortException ex) {
      error("port "+portName+" not found");
      throw new Exception(lastError.toString());
    } catch (PortInUseException ex) {
      error("port "+portName+" is in use");
      throw new Exception(lastError.toString());
    }
    // The port always runs at 19200 bit/s, 8 data bits, no parity and 1 stop bit; bitRate only
    // affects the fax session.
    serial.setSerialPortParams(19200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
    if (flowControl==2)
      serial.setFlowControlMode(SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_RTSCTS_OUT);
    else if (flowControl==1)
      serial.setFlowControlMode(SerialPort.FLOWCONTROL_XONXOFF_IN | SerialPort.FLOWCONTROL_XONXOFF_OUT);
    else
      serial.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
    // Each read waits at most timeout seconds; read() turns a -1 from the stream into an
    // IOException, which sendFax counts as a failed attempt.
    serial.enableReceiveTimeout(timeout*1000);
    in=serial.getInputStream();
    out=serial.getOutputStream();
  }

  /**
   * Dials number and sends the pages, again up to maxRetries times when it fails; returns whether
   * all pages were sent. Without an open port nothing is sent.
   */
  public boolean sendFax(String number) throws Exception {
    // A call before open or after close reports through lastError and returns false without
    // touching the port.
    if (serial==null) {
      error("port "+portName+" is not open, fax to "+number+" not sent");
      return false;
    }
    // With maxRetries 3 there are up to 4 dialogues; a negative value sends none.
    for (int attempt=0; attempt<=maxRetries; attempt++) {
      boolean sent;
      try {
        sent=dialogue(number);
      } catch (IOException ex) {
        error(ex.getMessage());
        sent=false;
      }
      // hang up; after a failure the modem may still be on the line
      command("ATH0");
      if (sent)
        return true;
    }
    return false;
  }

  public void close() throws Exception {
    progress(PROGRESS_CLOSING, 0);
    if (serial!=null)
      serial.close();
    // With serial cleared, a later sendFax fails early until open is called again; the listener is
    // kept.
    serial=null;
    producer=null;
  }

  private boolean dialogue(String number) throws IOException {
    progress(PROGRESS_INITIALIZING, 0);
    String flow=flowControl==2 ? ATFlowControlRTSCTS : flowControl==1 ? ATFlowControlXONXOFF : ATFlowControlNone;
    // Empty init or flow strings are skipped; any command that does not answer OK ends the
    // attempt, with lastError set by is().
    if (initString.length()>0 && !expect(initString, "OK"))
      return false;
    if (flow.length()>0 && !expect(flow, "OK"))
      return false;
    // faxClass 20 goes out as "2.0", e.g. AT+FCLASS=2.0, while 1 and 2 are sent unchanged.
    if (!expect("AT+FCLASS="+(faxClass==20 ? "2.0" : String.valueOf(faxClass)), "OK"))
      return false;
    Capabilities ours=new Capabilities();
    // Our wanted session, built from a class 2 style string "resolution,bitRate,", e.g. "0,4," for
    // the defaults; class1 lowers it to what the receiver offers.
    ours.decodeCapabilitiesClass2(resolution+","+bitRate+",");
    if (faxClass==1)
      return class1(number, ours);
    return class2(number, ours);
  }

  /** Class 1: the program speaks T.30 itself, in HDLC frames at 300 bit/s and page data at the page rate. */
  private boolean class1(String number, Capabilities session) throws IOException {
    progress(PROGRESS_DIALING, 0);
    if (!expect(dial(number), "CONNECT"))
      return false;
    // the receiver's frames (NSF, CSI, DIS) up to the last one
    Capabilities remote=null;
    // One frame comes per AT+FRH=3 until the one marked last; only a DIS is decoded, and if
    // several arrive the last DIS is kept.
    for (boolean last=false; !last; ) {
      HDLCFrame frame=readFrame();
      if (frame==null)
        return false;
      if (frame.getFrameType()==HDLCFrame.TYPE_DIS) {
        remote=new Capabilities();
        remote.decodeCapabilities(frame.getData());
      }
      last=frame.isLast();
      if (!last && !expect("AT+FRH=3", "CONNECT"))
        return false;
    }
    if (remote==null) {
      error("the receiver sent no DIS");
      return false;
    }
    // Fine resolution is dropped when the receiver offers only normal, and the rate falls to the
    // receiver's when that is lower, so the session never goes above our own settings.
    if (remote.resolution==0)
      session.resolution=0;
    if (remote.rate<session.rate) {
      session.rate=remote.rate;
      session.vRate=remote.vRate;
    }
    // TSI and DCS, then the training check: 1.5 seconds of zeros at the page rate
    String id=(ownId+"                    ").substring(0, 20);
    byte[] tsi=new byte[20];
    for (int i=0; i<20; i++)
      tsi[i]=(byte)id.charAt(19-i);
    // The TSI goes as a non-last frame, so CONNECT is expected, and the DCS goes last, so OK is
    // expected, both in one AT+FTH=3 session.
    if (!expect("AT+FTH=3", "CONNECT") || !sendFrame(HDLCFrame.TYPE_TSI_SEND, tsi, false)
        || !sendFrame(HDLCFrame.TYPE_DCS_SEND, session.encodeCapabilities(), true))
      return false;
    // AT+FTS=8 waits 80 ms of silence before the switch to the page modulation.
    if (!expect("AT+FTS=8", "OK") || !expect("AT+FTM="+session.rate, "CONNECT"))
      return false;
    // The rate is in hundreds of bit/s, as the error text shows, so rate 96 gives 96*100*3/2/8 =
    // 1800 zero bytes, which is 1.5 s at 9600 bit/s.
    writeData(new byte[session.rate*100*3/2/8], ETX);
    // The receiver must answer CFR; any other frame, or none at all, ends the attempt as a failed
    // check.
    if (!is(result(), "OK", "training check: ") || receiveFrame()!=HDLCFrame.TYPE_CFR_REC) {
      error("the training check failed at "+session.rate+"00 bit/s");
      return false;
    }
    Image page=producer.getFaxPage(0);
    for (int i=0; page!=null; i++) {
      // The next page is fetched before this one is sent, so the post-page frame can be MPS when
      // more pages follow and EOP after the last.
      Image next=producer.getFaxPage(i+1);
      byte[] data=encode(page, session, i+1);
      progress(PROGRESS_SENDING, i+1);
      if (!expect("AT+FTM="+session.rate, "CONNECT"))
        return false;
      writeData(data, ETX);
      if (!is(result(), "OK", "page "+(i+1)+": ") || !expect("AT+FTS=8", "OK") || !expect("AT+FTH=3", "CONNECT")
          || !sendFrame(next==null ? HDLCFrame.TYPE_EOP_SEND : HDLCFrame.TYPE_MPS_SEND, new byte[0], true))
        return false;
      // Only MCF counts as confirmation; any other answer ends the attempt, and sendFax then
      // redials from the first page.
      if (receiveFrame()!=HDLCFrame.TYPE_MCF_REC) {
        error("page "+(i+1)+" was not confirmed");
        return false;
      }
      page=next;
    }
    // DCN closes the call after the last confirmed page.
    return expect("AT+FTH=3", "CONNECT") && sendFrame(HDLCFrame.TYPE_DCN_SEND, new byte[0], true);
  }

  /** Class 2 and 2.0: the modem speaks T.30; the program sets the session and hands the pages on. */
  private boolean class2(String number, Capabilities ours) throws IOException {
    boolean c20=faxClass==20;
    // Class 2.0 and class 2 name the same settings differently (+FLI/+FLID, +FBO/+FBOR,
    // +FCC/+FDCC); bit order 0 is sent when directBitOrder is true.
    if (!expect((c20 ? "AT+FLI=\"" : "AT+FLID=\"")+ownId+"\"", "OK")
        || !expect((c20 ? "AT+FBO=" : "AT+FBOR=")+(directBitOrder ? 0 : 1), "OK")
        || !expect((c20 ? "AT+FCC=" : "AT+FDCC=")+resolution+","+bitRate+",0,2,0,0,0,0", "OK"))
      return false;
    progress(PROGRESS_DIALING, 0);
    if (!expect(dial(number), "OK"))
      return false;
    // The connect report must be among the information lines read along with the dial's OK, since
    // answer only sees the most recent reply.
    if (answer(c20 ? "+FCO" : "+FCON")==null) {
      error("no fax answered at "+number);
      return false;
    }
    Image page=producer.getFaxPage(0);
    for (int i=0; page!=null; i++) {
      Image next=producer.getFaxPage(i+1);
      if (!expect("AT+FDT", "CONNECT"))
        return false;
      // the session the modem agreed with the receiver
      Capabilities session=new Capabilities();
      // The session the modem negotiated is read from the lines before CONNECT and decoded again
      // for every page, so each page is scaled to what the modem reports.
      session.decodeCapabilitiesClass2(answer(c20 ? "+FCS" : "+FDCS")+",");
      // Class 2 waits for XON from the modem before page data; class 2.0 does not.
      if (!c20 && in.read()!=XON) {
        error("the modem is not ready for page "+(i+1));
        return false;
      }
      byte[] data=encode(page, session, i+1);
      progress(PROGRESS_SENDING, i+1);
      // class 2.0 ends the page with DLE and the post-page message, class 2 with DLE ETX and +FET
      writeData(data, c20 ? (next==null ? '.' : ',') : ETX);
      if (!c20 && !is(result(), "OK", "page "+(i+1)+": "))
        return false;
      // For 2.0 the page status comes with the reply after the data; for class 2 it comes from
      // AT+FET, with 2 after the last page and 0 when more follow. Lines are searched only when
      // the reply ended in OK, and a status starting with 1 counts as confirmed.
      String ppr=answer(c20 ? result() : command("AT+FET="+(next==null ? 2 : 0)), c20 ? "+FPS" : "+FPTS");
      if (ppr==null || !ppr.startsWith("1")) {
        error("page "+(i+1)+" was not confirmed: "+ppr);
        return false;
      }
      page=next;
    }
    // The hangup status is read from the last reply, in hex for 2.0 and decimal for class 2; zero
    // or a missing line both count as success.
    String hangup=answer(c20 ? "+FHS" : "+FHNG");
    if (hangup!=null && Integer.parseInt(hangup.trim(), c20 ? 16 : 10)!=0) {
      error("the call ended with status "+hangup);
      return false;
    }
    return true;
  }

  private String dial(String number) {
    // E.g. number "123" with dialTone gives "ATDT123", and "ATDP123" without it.
    return "ATD"+(dialTone ? "T" : "P")+number;
  }

  /**
   * T.4 one-dimensional coding of the page, scaled to the width of the session: every line begins
   * with EOL and is coded as runs of white and black (a white run first), each run as makeup and
   * terminating codes; RTC (six EOLs) closes the page. At normal resolution every second line is
   * left out.
   */
  private byte[] encode(Image page, Capabilities session, int number) {
    progress(PROGRESS_CONVERTING, number);
    int width=session.width;
    // The height keeps the aspect ratio at session.width pixels and is halved at normal
    // resolution, e.g. an 850x1100 image at width 1728 gives 2236 lines, or 1118 at normal.
    int height=page.getHeight(null)*width/page.getWidth(null)/(session.resolution==1 ? 1 : 2);
    BufferedImage img=new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics g=img.getGraphics();
    // The white fill comes first, so areas the image leaves transparent or undrawn are coded as
    // white.
    g.setColor(Color.white);
    g.fillRect(0, 0, width, height);
    g.drawImage(page, 0, 0, width, height, null);
    g.dispose();
    Bits bits=new Bits();
    int[] row=new int[width];
    for (int y=0; y<height; y++) {
      bits.add(EOL);
      img.getRGB(0, y, width, 1, row, 0, width);
      boolean black=false;
      // Runs alternate starting with white, so a line that starts black begins with a white run of
      // 0.
      for (int x=0; x<width; black=!black) {
        int run=0;
        for (; x<width && isBlack(row[x])==black; x++)
          run++;
        String[] codes=black ? BLACK : WHITE;
        // A run of 64 or more gets the makeup code for its multiple of 64 at index 63+run/64, then
        // the terminating code of the rest, e.g. 200 white gives makeup 192 at index 66 and
        // terminating 8; the tables end at makeup 1728, index 90.
        if (run>=64)
          bits.add(codes[63+run/64]);
        bits.add(codes[run%64]);
      }
    }
    for (int i=0; i<6; i++)
      bits.add(EOL);
    return bits.toByteArray();
  }

  private static boolean isBlack(int rgb) {
    // Luma with weights 299, 587 and 114 in thousandths; a value below LIGHT (192) is black, e.g.
    // gray 128 is black and gray 200 is white.
    return (((rgb>>16)&0xff)*299+((rgb>>8)&0xff)*587+(rgb&0xff)*114)/1000<LIGHT;
  }

  /** Bits packed into bytes in the bit order of the page data. */
  private class Bits extends ByteArrayOutputStream {
    /**
     * current collects up to 8 bits, and count says how many of them are filled.
     */
    private int current, count;

    void add(String code) {
      for (int i=0; i<code.length(); i++) {
        if (code.charAt(i)=='1')
          current|=directBitOrder ? 1<<count : 0x80>>count;
        if (++count==8) {
          write(current);
          current=0;
          count=0;
        }
      }
    }

    public byte[] toByteArray() {
      // A partial last byte is written padded with zero bits, and the counters are reset.
      if (count>0)
        write(current);
      count=0;
      current=0;
      return super.toByteArray();
    }
  }

  /** Sends data after CONNECT: each DLE doubled, then DLE and the end code. */
  private void writeData(byte[] data, int end) throws IOException {
    // The initial capacity is the data length plus room for some doubled DLEs and the two end
    // bytes; the buffer grows if more are needed.
    ByteArrayOutputStream b=new ByteArrayOutputStream(data.length+data.length/64+2);
    for (int i=0; i<data.length; i++) {
      // E.g. data 10 41 with end ETX goes out as 10 10 41 10 03.
      if ((data[i]&0xff)==DLE)
        b.write(DLE);
      b.write(data[i]);
    }
    b.write(DLE);
    b.write(end);
    out.write(b.toByteArray());
    out.flush();
  }

  /** Sends a class 1 frame after +FTH=3: the modem answers CONNECT for the next one, OK after the last. */
  private boolean sendFrame(int type, byte[] info, boolean last) throws IOException {
    HDLCFrame frame=new HDLCFrame();
    frame.setFrameType((byte)type);
    frame.setLast(last);
    for (int i=0; i<info.length; i++)
      frame.addByte(info[i]);
    writeData(frame.getRawData(), ETX);
    // Non-last frames expect CONNECT, since the modem stays in frame mode for the next one.
    return is(result(), last ? "OK" : "CONNECT", "frame "+type+": ");
  }

  /** Asks for the next frame of the receiver; returns its type, or 0 when none came. */
  private int receiveFrame() throws IOException {
    if (!expect("AT+FRH=3", "CONNECT"))
      return 0;
    HDLCFrame frame=readFrame();
    return frame==null ? 0 : frame.getFrameType();
  }

  /** Reads a frame after CONNECT up to DLE ETX (with its FCS), and the OK of the modem. */
  private HDLCFrame readFrame() throws IOException {
    byte[] bytes=new byte[256];
    int count=0;
    for (int b=read(); ; b=read()) {
      // DLE followed by ETX ends the frame; DLE DLE stores one DLE, and any other byte after a DLE
      // is stored without the DLE.
      if (b==DLE) {
        b=read();
        if (b==ETX)
          break;
      }
      // Bytes past 256 are still read but dropped, so the stream stays in step with the modem.
      if (count<bytes.length)
        bytes[count++]=(byte)b;
    }
    if (!is(result(), "OK", "frame: "))
      return null;
    return new HDLCFrame(bytes, count);
  }

  /** Sends an AT command and returns the result line of the modem's answer. */
  private String command(String cmd) throws IOException {
    if (debug)
      System.err.println(cmd);
    // Commands end with a carriage return only.
    out.write((cmd+"\r").getBytes());
    out.flush();
    return result();
  }

  private boolean expect(String cmd, String wanted) throws IOException {
    return is(command(cmd), wanted, cmd+": ");
  }

  private boolean is(String answer, String wanted, String what) {
    if (answer.equals(wanted))
      return true;
    error(what+answer);
    return false;
  }

  /**
   * Reads the answer of the modem up to its result line (OK, CONNECT, ERROR, NO CARRIER, BUSY
   * ...), keeping the information lines before it in answers.
   */
  private String result() throws IOException {
    // answers is cleared on every call, so answer() only sees the lines of the latest reply.
    answers.removeAllElements();
    while (true) {
      StringBuffer line=new StringBuffer();
      // Carriage returns are dropped and a line ends at a line feed; each byte becomes one char.
      for (int b=read(); b!='\n'; b=read())
        if (b!='\r')
          line.append((char)b);
      String text=line.toString().trim();
      if (debug && text.length()>0)
        System.err.println(text);
      // startsWith("NO ") covers NO CARRIER and the other replies that begin with NO; any line not
      // recognized, such as +FCON, is kept as information.
      if (text.equals("OK") || text.equals("CONNECT") || text.equals("ERROR") || text.startsWith("NO ")
          || text.equals("BUSY"))
        return text;
      if (text.length()>0)
        answers.addElement(text);
    }
  }

  /** The value of an information line of the last answer ("+FPTS:1" gives "1"), or null. */
  private String answer(String name) {
    for (int i=0; i<answers.size(); i++) {
      String line=(String)answers.elementAt(i);
      if (line.startsWith(name+":"))
        return line.substring(name.length()+1).trim();
      // A line equal to the bare name, with no colon, gives an empty string, so a plain +FCON
      // still counts as present.
      if (line.equals(name))
        return "";
    }
    return null;
  }

  private String answer(String result, String name) {
    // Information lines are read only from a reply that ended in OK; any other result gives null.
    return result.equals("OK") ? answer(name) : null;
  }

  private int read() throws IOException {
    int b=in.read();
    if (b<0)
      throw new IOException("no answer from the modem on port "+portName);
    return b;
  }

  private void progress(int type, int page) {
    if (listener!=null)
      listener.faxProgress(type, page);
  }

  private void error(String text) {
    lastError.setLength(0);
    lastError.append(text);
    if (debug)
      System.err.println(text);
  }

  /**
   * End-of-line code of eleven zeros and a one, sent before each coded line and six times at the
   * end of the page.
   */
  private static final String EOL="000000000001";

  /** T.4 white run codes: terminating codes of 0 to 63, then makeup codes of 64 to 1728 */
  private static final String[] WHITE={
    "00110101", "000111", "0111", "1000", "1011", "1100", "1110", "1111",
    "10011", "10100", "00111", "01000", "001000", "000011", "110100", "110101",
    "101010", "101011", "0100111", "0001100", "0001000", "0010111", "0000011", "0000100",
    "0101000", "0101011", "0010011", "0100100", "0011000", "00000010", "00000011", "00011010",
    "00011011", "00010010", "00010011", "00010100", "00010101", "00010110", "00010111", "00101000",
    "00101001", "00101010", "00101011", "00101100", "00101101", "00000100", "00000101", "00001010",
    "00001011", "01010010", "01010011", "01010100", "01010101", "00100100", "00100101", "01011000",
    "01011001", "01011010", "01011011", "01001010", "01001011", "00110010", "00110011", "00110100",
    "11011", "10010", "010111", "0110111", "00110110", "00110111", "01100100", "01100101",
    "01101000", "01100111", "011001100", "011001101", "011010010", "011010011", "011010100", "011010101",
    "011010110", "011010111", "011011000", "011011001", "011011010", "011011011", "010011000", "010011001",
    "010011010", "011000", "010011011"};

  /** T.4 black run codes: terminating codes of 0 to 63, then makeup codes of 64 to 1728 */
  private static final String[] BLACK={
    "0000110111", "010", "11", "10", "011", "0011", "0010", "00011",
    "000101", "000100", "0000100", "0000101", "0000111", "00000100", "00000111", "000011000",
    "0000010111", "0000011000", "0000001000", "00001100111", "00001101000", "00001101100", "00000110111", "00000101000",
    "00000010111", "00000011000", "000011001010", "000011001011", "000011001100", "000011001101", "000001101000", "000001101001",
    "000001101010", "000001101011", "000011010010", "000011010011", "000011010100", "000011010101", "000011010110", "000011010111",
    "000001101100", "000001101101", "000011011010", "000011011011", "000001010100", "000001010101", "000001010110", "000001010111",
    "000001100100", "000001100101", "000001010010", "000001010011", "000000100100", "000000110111", "000000111000", "000000100111",
    "000000101000", "000001011000", "000001011001", "000000101011", "000000101100", "000001011010", "000001100110", "000001100111",
    "0000001111", "000011001000", "000011001001", "000001011011", "000000110011", "000000110100", "000000110101", "0000001101100",
    "0000001101101", "0000001001010", "0000001001011", "0000001001100", "0000001001101", "0000001110010", "0000001110011", "0000001110100",
    "0000001110101", "0000001110110", "0000001110111", "0000001010010", "0000001010011", "0000001010100", "0000001010101", "0000001011010",
    "0000001011011", "0000001100100", "0000001100101"};
}
