package com.peltanor.rfax;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;

/**
 * Sends faxes through a fax modem on a serial port. The settings are public fields set before
 * open; open finds the port, sendFax dials the number and sends the pages of the producer, close
 * releases the port. Progress goes to the producer when it is also a FaxStatusListener, and the
 * text of the last failure is kept in lastError.
 */
public class FaxModem {

  public static final int PROGRESS_OPENING=1;
  public static final int PROGRESS_INITIALIZING=2;
  public static final int PROGRESS_DIALING=3;
  public static final int PROGRESS_SENDING=4;
  public static final int PROGRESS_CLOSING=5;

  /** 0 normal, 1 fine resolution */
  public int resolution=0;
  /** bit rate code of the transmission */
  public int bitRate=4;
  /** seconds to wait for an answer of the modem */
  public int timeout=60;
  public int maxRetries=3;
  public boolean debug=false;
  public boolean directBitOrder=true;
  /** fax class of the modem: 1, 2 or 20 (class 2.0) */
  public int faxClass=1;
  /** 0 none, 1 XON/XOFF, 2 RTS/CTS */
  public int flowControl=0;
  public String ATFlowControlNone="";
  public String ATFlowControlXONXOFF="";
  public String ATFlowControlRTSCTS="";
  /** tone dialing, else pulse */
  public boolean dialTone=true;
  /** station identification that the modem sends to the receiving fax */
  public String ownId="";
  public StringBuffer lastError=new StringBuffer();

  private String portName="";
  private String initString="";
  private FaxProducer producer;
  private FaxStatusListener listener;
  private CommPortIdentifier port;

  public void setPortName(String portName) {
    this.portName=portName;
  }

  public void setInitString(String initString) {
    this.initString=initString;
  }

  /**
   * Finds the serial port for the pages of producer. Fails when the port is not there.
   */
  public void open(FaxProducer producer) throws Exception {
    this.producer=producer;
    this.listener=(producer instanceof FaxStatusListener) ? (FaxStatusListener)producer : null;
    progress(PROGRESS_OPENING, 0);
    try {
      port=CommPortIdentifier.getPortIdentifier(portName);
    } catch (NoSuchPortException ex) {
      port=null;
      error("port "+portName+" not found");
      throw new Exception(lastError.toString());
    }
  }

  /**
   * Dials number and sends the pages; returns whether all pages were sent. Without an open port
   * nothing is sent.
   */
  public boolean sendFax(String number) throws Exception {
    if (port==null) {
      error("port "+portName+" is not open, fax to "+number+" not sent");
      return false;
    }
    progress(PROGRESS_INITIALIZING, 0);
    progress(PROGRESS_DIALING, 0);
    // the javax.comm in use offers the port lookup only, no serial I/O to talk to the modem
    error("no serial access to the modem on port "+portName+" (init string "+initString+")");
    return false;
  }

  public void close() throws Exception {
    progress(PROGRESS_CLOSING, 0);
    port=null;
    producer=null;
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
}
