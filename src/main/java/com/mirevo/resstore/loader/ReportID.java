/*
 * Serializable key naming a report by its file, style group and locale.
 */
package com.mirevo.resstore.loader;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

public interface ReportID extends Serializable {

   public File getFile();

   public String getStyleGroup();

   public Locale getLocale();

}
