/*
 * Holds one frame as a byte buffer: byte 0 is the address field, byte 1 marks the frame as last or
 * not, byte 2 is the frame type and the payload follows. The no-argument constructor writes those
 * three bytes into a new 256-byte buffer for addByte to extend. The other constructor wraps a
 * received buffer and its filled length. getData and getRawData return copies of parts of the
 * filled region.
 */
package com.peltanor.rfax;

public class HDLCFrame {

  protected static final int FRAME_DELIMITER=0x7E;
  protected static final int FRAME_ADDRESSFIELD=0xFF;
  protected static final int LAST_FRAME=0x13;
  protected static final int NO_LAST_FRAME=0x03;


  protected static final int TYPE_DIS=0x80;
  protected static final int TYPE_CSI=0x40;
  protected static final int TYPE_NFS=0x20;

  protected static final int TYPE_DTC=0x81;
  protected static final int TYPE_CIG=0x41;
  protected static final int TYPE_NSC=0x21;

  /**
   * Each _REC and _SEND pair differs only in the lowest bit, as 0x82 and 0x83.
   */
  protected static final int TYPE_DCS_REC=0x82;
  protected static final int TYPE_DCS_SEND=0x83;
  protected static final int TYPE_TSI_REC=0x42;
  protected static final int TYPE_TSI_SEND=0x43;
  protected static final int TYPE_NSS_REC=0x22;
  protected static final int TYPE_NSS_SEND=0x23;
  protected static final int TYPE_CFR_REC=0x84;
  protected static final int TYPE_CRF_SEND=0x85;
  protected static final int TYPE_FTT_REC=0x44;
  protected static final int TYPE_FTT_SEND=0x45;
  protected static final int TYPE_EOM_REC=0x8E;
  protected static final int TYPE_EOM_SEND=0x8F;
  protected static final int TYPE_MPS_REC=0x4E;
  protected static final int TYPE_MPS_SEND=0x4F;
  protected static final int TYPE_EOP_REC=0x2E;
  protected static final int TYPE_EOP_SEND=0x2F;

  protected static final int TYPE_PRI_EOM_REC=0x9E;
  protected static final int TYPE_PRI_EOM_SEND=0x9F;
  protected static final int TYPE_PRI_MPS_REC=0x5E;
  protected static final int TYPE_PRI_MPS_SEND=0x5F;
  protected static final int TYPE_PRI_EOP_REC=0x3E;
  protected static final int TYPE_PRI_EOP_SEND=0x3F;
  protected static final int TYPE_MCF_REC=0x8C;
  protected static final int TYPE_MCF_SEND=0x8D;
  protected static final int TYPE_RTP_REC=0xCC;
  protected static final int TYPE_RTP_SEND=0xCD;
  protected static final int TYPE_RTN_REC=0x4C;
  protected static final int TYPE_RTN_SEND=0x4D;
  protected static final int TYPE_PIP_REC=0xAC;
  protected static final int TYPE_PIP_SEND=0xAD;
  protected static final int TYPE_PIN_REC=0x2C;
  protected static final int TYPE_PIN_SEND=0x2D;
  protected static final int TYPE_DCN_REC=0xFA;
  protected static final int TYPE_DCN_SEND=0xFB;
  protected static final int TYPE_CRP_REC=0x1A;
  protected static final int TYPE_CRP_SEND=0x1B;

  private int spareIndex=0;
  private int spareCounter=0;
  private byte spareData[]=null;

   /**
    * bytesCount is the number of filled bytes and the next write position; addByte past the
    * array's end throws ArrayIndexOutOfBoundsException.
    */
   byte bytes[]=new byte[256];
   int bytesCount=0;

   /**
    * b is kept as the buffer itself, and index gives how many of its bytes are filled.
    */
   public HDLCFrame(byte b[],int index) {
     bytes=b;
     bytesCount=index;
   }

   public HDLCFrame() {
     bytes[0]=(byte)FRAME_ADDRESSFIELD;
     bytesCount++;
     bytes[1]=(byte)NO_LAST_FRAME;
     bytesCount++;
     bytes[2]=(byte)0;
     bytesCount++;
   }

   public void addByte(byte b) {
     bytes[bytesCount++]=b;
   }

   public void setLast(boolean last) {
     if (last) bytes[1]=(byte)HDLCFrame.LAST_FRAME;
     else bytes[1]=(byte)HDLCFrame.NO_LAST_FRAME;
   }

   public int getFrameType() {
     if (bytesCount>2) {
       // Java bytes are signed, so a type of 0x83 reads as -125 and adding 256 gives 131. A frame
       // under three bytes reports type 0.
       int t=bytes[2];
       if (t<0) t=256+t;
       return t;
     } else {
      return 0;
     }
   }

   public void setFrameType(byte type) {
     if (bytesCount>2) {
       bytes[2]=type;
     }
   }


   public boolean isLast() {
     if (bytesCount>1) {
      return bytes[1]==LAST_FRAME;
     } else {
       return false;
     }
   }

   /**
    * Skips the three header bytes and leaves out the last two: with bytesCount 8 it returns bytes
    * 3 to 5. A frame of five bytes or fewer gives null.
    */
   public byte[] getData() {
     if (bytesCount<=5) return null;
     byte newBytes[]=new byte[bytesCount-5];
     for (int i=0;i<newBytes.length;i++) {
       newBytes[i]=bytes[i+3];
     }
     return newBytes;
   }

   public byte[] getRawData() {
     byte newBytes[]=new byte[bytesCount];
     for (int i=0;i<newBytes.length;i++) {
       newBytes[i]=bytes[i];
     }
     return newBytes;
   }


}
