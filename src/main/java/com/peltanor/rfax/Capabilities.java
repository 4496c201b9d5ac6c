/*
 * Holds fax session parameters in public fields and converts them to and from two wire forms.
 * encodeCapabilities packs them as flag bits into bytes 1 and 2 of a three-byte array, and
 * decodeCapabilities reads the same bit positions back. decodeCapabilitiesClass2 fills them from a
 * comma-separated list of numeric codes. rate holds the speed roughly in hundreds of bits per
 * second, as 96 for 9600 and 145 for 14400, and vRate names the modulation that goes with it.
 * Codes the decoders do not recognise leave several fields at their earlier values.
 */
package com.peltanor.rfax;

import java.util.Vector;

public class Capabilities {
  public boolean t4=true;
  public int resolution=0;
  public int rate=96;
  public String vRate="V29";
  public String recRate="";
  public int length=0;
  public int width=1728;
  public int huffman=1;
  public int scanTime=0;
  public int errorCorrection=0;
  public boolean binaryTransfer=false;

  public byte[] encodeCapabilities() {
    byte[] bytes=new byte[3];
    bytes[0]=0;
    bytes[1]=0;
    bytes[2]=0;
    bytes[1]|=64; // Always support T.4 reception

    // ratecode fills bits 2 to 5 of byte 1, the mask 60 that decodeCapabilities reads. A rate and
    // vRate pair not listed keeps 0, the same code as 2400; for example 96 with V29 gives 32, so
    // byte 1 becomes 64 | 32 = 96.
    int ratecode=0;
    if (rate==145 && vRate.compareTo("V17")==0) ratecode=4;
    if (rate==145 && vRate.compareTo("V33")==0) ratecode=8;
    if (rate==121 && vRate.compareTo("V17")==0) ratecode=20;
    if (rate==121 && vRate.compareTo("V33")==0) ratecode=24;
    if (rate==96 && vRate.compareTo("V17")==0) ratecode=36;
    if (rate==72 && vRate.compareTo("V17")==0) ratecode=52;
    //7 200 (V.33)
    if (rate==72 && vRate.compareTo("V33")==0) ratecode=48;
    //7 200 (V.29)
    if (rate==72 && vRate.compareTo("V29")==0) ratecode=48;
    //9 600 (V.29)
    if (rate==96 && vRate.compareTo("V29")==0) ratecode=32;
    //4 800 (V.27ter)
    if (rate==48) ratecode=16;
    //2 400 (V.27ter)
    if (rate==24) ratecode=0;

    bytes[1]|= (byte)(ratecode & ~0);

    //resolution
    if (resolution==1) bytes[1]|=2;
    // huffman 2 sets bit 0, the bit decodeCapabilities turns back into huffman 2.
    if (huffman==2) bytes[1]|=1;
    // width
    int widthcode=0;
    //1728
    if (width==1728) widthcode=0;
    //2432
    if (width==2432) widthcode=64;
    //2048
    if (width==2048) widthcode=128;
    // Width goes in the top two bits of byte 2; any width other than the three listed is sent as
    // code 0, the 1728 code.
    bytes[2]|= (byte)(widthcode & ~0);
    // length
    int lengthcode=0;
    if (length==2) lengthcode=16;
    if (length==1) lengthcode=32;
    bytes[2]|= (byte)(lengthcode & ~0);

    // scan time
    int scantimecode=0;
    if (scanTime==20) scantimecode=0;
    if (scanTime==40) scantimecode=2;
    if (scanTime==10) scantimecode=4;
    if (scanTime==5) scantimecode=8;
    // scanTime 0 sets all three bits under mask 14; an unlisted scanTime stays 0, which
    // decodeCapabilities reads as 20.
    if (scanTime==0) scantimecode=14;

    bytes[2]|= (byte)(scantimecode & ~0);

    return bytes;
  }


  private static int RESOLUTION_INDEX=0;
  private static int RATE_INDEX=1;
  private static int WIDTH_INDEX=2;
  private static int LENGTH_INDEX=3;
  private static int HUFFMAN_INDEX=4;
  private static int ERROR_CORRECTION_INDEX=5;
  private static int BINARY_TRANSFER_INDEX=6;
  private static int SCAN_TIME_INDEX=7;

  public boolean decodeCapabilitiesClass2(String capabilities) {
    // Only the text before each comma is kept, so text after the last comma is dropped: "1,3,0"
    // yields ["1","3"], which sets resolution and rate but not width. Empty fields become "" and
    // match no code.
    Vector values=new Vector();

    String temp="";
    int index=capabilities.indexOf(",");
    while (index>=0) {
      temp="";
      if (index>0) temp=capabilities.substring(0,index);
      capabilities=capabilities.substring(index+1,capabilities.length());
      values.addElement(temp);
      index=capabilities.indexOf(",");
    }

    // Get Resolution, RESOLUTION_INDEX
    if (values.size()>RESOLUTION_INDEX) {
      String resolutionCapabilities=(String)values.elementAt(RESOLUTION_INDEX);
      if (resolutionCapabilities.trim().equals("0")) resolution=0;
      if (resolutionCapabilities.trim().equals("1")) resolution=1;
    }
    // Get Rate, RATE_INDEX
    if (values.size()>RATE_INDEX) {
      String rateCapabilities=(String)values.elementAt(RATE_INDEX);
      // Codes 0 to 5 select the rates in rising order. Codes 0 and 1 name V27, and
      // encodeCapabilities checks only rate for 48 and 24.
      if (rateCapabilities.trim().equals("0")) {rate=24;vRate="V27";}
      if (rateCapabilities.trim().equals("1")) {rate=48;vRate="V27";}
      if (rateCapabilities.trim().equals("2")) {rate=72;vRate="V29";}
      if (rateCapabilities.trim().equals("3")) {rate=96;vRate="V29";}
      if (rateCapabilities.trim().equals("4")) {rate=121;vRate="V17";}
      if (rateCapabilities.trim().equals("5")) {rate=145;vRate="V17";}
    }
    // Get Width, WIDTH_INDEX
    if (values.size()>WIDTH_INDEX) {
      String widthCapabilities=(String)values.elementAt(WIDTH_INDEX);
      width=1728;
      if (widthCapabilities.trim().equals("0")) width=1728;
      if (widthCapabilities.trim().equals("1")) width=2048;
      if (widthCapabilities.trim().equals("2")) width=2432;
    }
    // Get Length, LENGTH_INDEX
    if (values.size()>LENGTH_INDEX) {
      String lengthCapabilities=(String)values.elementAt(LENGTH_INDEX);
      if (lengthCapabilities.trim().equals("0")) length=0;
      if (lengthCapabilities.trim().equals("1")) length=1;
      if (lengthCapabilities.trim().equals("2")) length=2;
    }
    // Get Huffman, HUFFMAN_INDEX
    if (values.size()>HUFFMAN_INDEX) {
      String huffmanCapabilities=(String)values.elementAt(HUFFMAN_INDEX);
      // Any code other than "0", including an empty field, gives huffman 2.
      huffman=2;
      if (huffmanCapabilities.trim().equals("0")) huffman=1;
    }
    // Get Error Correction ERROR_CORRECTION_INDEX
    if (values.size()>ERROR_CORRECTION_INDEX) {
      String erroCorrectionCapabilities=(String)values.elementAt(ERROR_CORRECTION_INDEX);
      errorCorrection=0;
      if (erroCorrectionCapabilities.trim().equals("1")) errorCorrection=1;
      if (erroCorrectionCapabilities.trim().equals("2")) errorCorrection=2;
    }
    // Get Binary Transfer BINARY_TRANSFER_INDEX
    if (values.size()>BINARY_TRANSFER_INDEX) {
      String binaryTransferCapabilities=(String)values.elementAt(BINARY_TRANSFER_INDEX);
      binaryTransfer=false;
      if (binaryTransferCapabilities.trim().equals("1")) binaryTransfer=true;
    }
    // Get ScanTime SCAN_TIME_INDEX
    if (values.size()>SCAN_TIME_INDEX) {
      String scanTime=(String)values.elementAt(SCAN_TIME_INDEX);
      // Scan time depends on the resolution set earlier in this call, so the resolution block must
      // run first: code 3 gives 20 at resolution 0 but 10 at resolution 1. The local scanTime
      // hides the field, hence this.scanTime.
      if (resolution==0) {
        if (scanTime.trim().equals("0")) this.scanTime=0;
        if (scanTime.trim().equals("1")) this.scanTime=5;
        if (scanTime.trim().equals("2")) this.scanTime=10;
        if (scanTime.trim().equals("3")) this.scanTime=20;
        if (scanTime.trim().equals("4")) this.scanTime=20;
        if (scanTime.trim().equals("5")) this.scanTime=20;
        if (scanTime.trim().equals("6")) this.scanTime=40;
        if (scanTime.trim().equals("7")) this.scanTime=40;
      } else {
        if (scanTime.trim().equals("0")) this.scanTime=0;
        if (scanTime.trim().equals("1")) this.scanTime=5;
        if (scanTime.trim().equals("2")) this.scanTime=10;
        if (scanTime.trim().equals("3")) this.scanTime=10;
        if (scanTime.trim().equals("4")) this.scanTime=10;
        if (scanTime.trim().equals("5")) this.scanTime=20;
        if (scanTime.trim().equals("6")) this.scanTime=20;
        if (scanTime.trim().equals("7")) this.scanTime=40;
      }
    }
    return true;
  }

  /**
   * Needs at least three bytes and ignores byte 0. Resolution and huffman are only ever set to 1
   * and 2 here, so a clear bit leaves the earlier value.
   */
  public boolean decodeCapabilities(byte[] bytes) {
    if ((bytes[1] & 64) == 64) t4=true;
    else t4=false;

    //rate
    int ratecode= bytes[1] & 60;

    // Default is 9 600 V.29
    rate=96;
    // This default stays for any ratecode not matched below, such as 24.
    vRate="V29";

    //9 600 (V.33)
    if (ratecode==56) {rate=96;vRate="V33";}

    //14 400 V.17
    if (ratecode==52) {rate=145;vRate="V17";}

    //7 200 V.29
    if (ratecode==48) {rate=72;vRate="V29";}

    //9 600 V.29
    if (ratecode==32) {rate=96;vRate="V29";}

    //4 800
    if (ratecode==16) {rate=48;vRate="V17";}

    //2 400
    if (ratecode==0) {rate=24;vRate="V27FB";}

    //resolution
    if ((bytes[1] & 2) ==2) resolution=1;

    //Huffman
    if ((bytes[1] & 1) ==1) huffman=2;

    // width
    int widthcode= bytes[2] & 192;
    //1728
    if (widthcode==0) width=1728;
    //2432
    if (widthcode == 64) width=2432;
    //2048
    if (widthcode == 128) width=2048;
    //2432
    if (widthcode == 192) width=2432;

    // length
    int lengthcode= bytes[2] & 48;
    // Length code 48 matches none of these and leaves length as it was.
    if (lengthcode==0) length=0;
    if (lengthcode == 16) length=2;
    if (lengthcode == 32) length=1;

    // scan time
    int scantimecode= bytes[2] & 14;
    // Every value under mask 14 maps to a time. For byte 2 of 78 (64+14), width becomes 2432,
    // length 0 and scan time 0.
    if (scantimecode == 0) scanTime=20;
    if (scantimecode == 2) scanTime=40;
    if (scantimecode == 4) scanTime=10;
    if (scantimecode == 6) scanTime=10;
    if (scantimecode == 8) scanTime=5;
    if (scantimecode == 14) scanTime=0;
    if (scantimecode == 10) scanTime=40;
    if (scantimecode == 12) scanTime=20;


    return true;
  }
}
