/*
 * Reads selected metrics from a font's OS/2 table and maps names and locales to platform numbers.
 * read finds the table through the font's table directory and fills the fields in file order,
 * skipping fields it does not keep. getLauguage looks up a number for a name ID and locale in
 * platform.properties, which is loaded once on first use under a shared lock.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

import jet.util.RandomInputable;

class OS2 {
  short xAvgbyteWidth;
  int usWeightClass;
  int usWidthClass;

  short ySubscriptXSize;
  short ySubscriptYSize;
  short ySubscriptXOffset;
  short ySubscriptYOffset;
  short ySuperscriptXSize;
  short ySuperscriptYSize;
  short ySuperscriptXOffset;
  short ySuperscriptYOffset;
  short yStrikeoutSize;
  short yStrikeoutPosition;
  short sFamilyClass;
  byte[] panose = new byte[10];
  int fsSelection;
  int usFirstbyteIndex;
  int usLastbyteIndex;

  final void read(OpenTypeFont font, RandomInputable ra)
      throws IOException {

      // 1330851634 is the 'OS/2' table tag
      long offsetOS2 =
          ((long[]) font.tableEntries.get(1330851634))[0];
      // The +2 skips the version field.
      ra.seek(offsetOS2+2);

      xAvgbyteWidth = IOTool.readSHORT(ra);
      usWeightClass = IOTool.readUSHORT(ra);
      usWidthClass = IOTool.readUSHORT(ra);
      // Skips fsType, which is not kept.
      ra.skipBytes(2);
      ySubscriptXSize = IOTool.readSHORT(ra);
      ySubscriptYSize = IOTool.readSHORT(ra);
      ySubscriptXOffset = IOTool.readSHORT(ra);
      ySubscriptYOffset = IOTool.readSHORT(ra);
      ySuperscriptXSize = IOTool.readSHORT(ra);
      ySuperscriptYSize = IOTool.readSHORT(ra);
      ySuperscriptXOffset = IOTool.readSHORT(ra);
      ySuperscriptYOffset = IOTool.readSHORT(ra);
      yStrikeoutSize = IOTool.readSHORT(ra);
      yStrikeoutPosition = IOTool.readSHORT(ra);
      sFamilyClass = IOTool.readSHORT(ra);
      ra.read(panose);
      // Skips the four Unicode range words and the vendor ID, 20 bytes, to reach fsSelection.
      ra.skipBytes(20);
      fsSelection = IOTool.readUSHORT(ra);
      usFirstbyteIndex = IOTool.readUSHORT(ra);
      usLastbyteIndex = IOTool.readUSHORT(ra);
  }

  private static Properties properties = null;

  public static final int getPlatform(String name) {
    int platID;
    // Any name containing Mac yields 1; anything else yields 3.
    if (name.indexOf("Mac") != -1) {
      platID = 1;
    }
    else {
      platID = 3;
    }
    return platID;
  }

  public static final int getEnglish(int nameID) {
    return getLauguage(nameID, Locale.US);
  }

  private static final Object lock = new Object() {};

  public static final int getLauguage(int nameID, Locale l) {
    String s;
    int platID = 0;

    synchronized (lock) {
      if (properties == null) {
        loadProperties();
      }
    }

    // Keys take the form nameID.country.language, e.g. 4.US.en for Locale.US.
    s = (String) properties.get(nameID + "." + l.getCountry() + "." + l.getLanguage());

    try {
      platID = 0;
      // A missing or non-numeric value yields 0.
      if (s != null && s.length() > 0) {
        platID = Integer.parseInt(s);
      }
    }
    catch (NumberFormatException ex) {
    }
    return platID;
  }

  private static final void loadProperties() {
    // The table is assigned before loading, so after a failed load later calls treat it as loaded
    // and empty and return 0.
    properties = new Properties();
    try {
      InputStream in = lock.getClass().getResourceAsStream("platform.properties");
      properties.load(in);
    }
    catch (Throwable ex) {
      // A missing resource or unreadable file surfaces as an unchecked exception.
      throw new RuntimeException("platform.properties missing or corrupted.");
    }
  }
}
