/*
 * Serializable key naming a catalog by its file.
 */
package com.mirevo.resstore.loader;

import java.io.File;
import java.io.Serializable;

public interface CatalogID extends Serializable {

   public File getFile();

}
