package com.peltanor.rfax;

/**
 * Told how a fax transmission proceeds.
 */
public interface FaxStatusListener {
  /**
   * type: 1 opening port, 2 initializing modem, 3 dialing, 4 sending page, 5 closing, 6
   * converting pages; page is the page being sent.
   */
  public void faxProgress(int type, int page);
}
