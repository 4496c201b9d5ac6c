/*
 * Serializable key naming an image inside a catalog file.
 */
package com.mirevo.resstore.loader;

import java.io.File;
import java.io.Serializable;

public interface ImageID extends Serializable {

   public File getCatFile();

   public String getImageName();
}
