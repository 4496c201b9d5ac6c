/*
 * Package-level registry that maps "*"-prefixed keys, formed from a TrueType file's base name, to
 * .ttf file paths, and caches the AWT Font objects created from those files. Two fair read-write
 * locks split the state: fileLock guards the key-to-file map, fontLock guards the font cache and
 * its reverse map by font name. getFont and getFontFileName share one lookup order: a read-locked
 * lookup, then under the write lock a second lookup, a rescan of the font path, and finally a
 * match against the home font folder via initJFonts. An interrupt while waiting for a lock
 * surfaces as JRInterruptedException.
 */
package jet.util;

import com.mirevo.awt.JFont;
import com.mirevo.awt.font.JMFont;
import com.mirevo.util.JRLog;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import jet.Env;
import jet.ReportEnv;

class FontSet {
  
    // -- set through setFontPath; while null the environment font path is used
    private static String fontPath;
    // -- loaded fonts by key
    private static HashMap<String, Font> fontsByKey = new HashMap<String, Font>(7);
    // -- reverse mapping of fontsByKey, keyed on font.getName()
    private static HashMap<String, String> keyByFontName = new HashMap<String, String>(7);
    // -- "*" + jfont.basename mapped to the font file path
    static HashMap<String, String> userFontNames_FileNames = new HashMap<String, String>(7);
    private static HashMap<String, String> baseNameByPath = new HashMap<String, String>(7); // reverse mapping file->basename
    
    /**
     * fontLock guards fontsByKey and keyByFontName; fileLock guards userFontNames_FileNames and,
     * through assembleFontFile, baseNameByPath. Both locks are fair, so waiting threads acquire
     * them in approximately arrival order.
     */
    private static ReadWriteLock fontLock = new ReentrantReadWriteLock(true);
    private static ReadWriteLock fileLock = new ReentrantReadWriteLock(true);

    static {
    	// Runs before any static method here can execute, including setFontPath, so this first
    	// scan always reads Env.getFontPath(); a path set later takes effect only on rescans.
    	FontSet.loadFontFiles();
	}

    /**
     * The first font stored for a key wins: a repeat put is ignored, so keyByFontName keeps
     * pointing at the original key.
     */
    static void putFont(String key, Font font) throws JRInterruptedException {
    	try {
			fontLock.writeLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(5))
			   JRLog.trace(5, "InterruptedException on ufLock.write in FontSets");
			throw new JRInterruptedException();
		}
    	try {
    		if (!fontsByKey.containsKey(key)) {
    			fontsByKey.put(key, font);
    			keyByFontName.put(font.getName(), key);
    		}	
    	} finally {
    		fontLock.writeLock().unlock();
    	}
    }
    
    /**
     * Returns the cached font's face name, or the key itself when nothing is cached under it.
     */
    static String getFontNameForBrowser(String key) throws JRInterruptedException {
    	try {
			fontLock.readLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(5))
			   JRLog.trace(5, "InterruptedException on ufLock.read in FontSets");
			throw new JRInterruptedException();
		}
    	try {
    		Font fnt = fontsByKey.get(key);
	        return fnt == null? key: fnt.getFontName();
    	} finally {
    		fontLock.readLock().unlock();
    	}
    }
    
    static String getFontFileName(String key) throws JRInterruptedException {
    	String fileName = null;
        // -- first check if this key is in userFontNames
        try {
			fileLock.readLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(5))
			   JRLog.trace(5, "InterruptedException on ufnlLock.read in FontSets");
			throw new JRInterruptedException();
		}
		try {
			fileName = userFontNames_FileNames.get(key);
		} finally {
			fileLock.readLock().unlock();
		}
        // On a miss the read lock was released before the write lock is taken, because a read lock
        // cannot be upgraded, so the map is checked again in case another thread filled it
        // meanwhile.
        if (fileName == null) {
        	try {
				fileLock.writeLock().lockInterruptibly();
			} catch (InterruptedException e) {
				if (JRLog.isTrace(5))
				   JRLog.trace(5, "InterruptedException on ufnlLock.write in FontSets");
				throw new JRInterruptedException();
			}
        	try {
        		fileName = userFontNames_FileNames.get(key);
                if (fileName == null) {
                     // Rescans the configured font path first, then falls back to initJFonts,
                     // which matches the key against files in the home font folder.
                     if (JRLog.isError(3))
            			JRLog.error(3, key + "'s font file is not in cache, try load it from " + Env.getFontPath());
                     // -- load the font files again
                     FontSet.loadFontFiles();
                     fileName = userFontNames_FileNames.get(key);
                }
                if (fileName == null) {
                	initJFonts(key);
                    fileName = userFontNames_FileNames.get(key);
                }
        	} finally {
        		fileLock.writeLock().unlock();
        	}
         }
         // A registered path whose file has since been removed yields null, the same as an unknown
         // key.
         if (fileName != null && new File(fileName).exists())
        	 return fileName;
         return null;
   }
    
   static boolean exists(String key) throws JRInterruptedException {
	   try {
			fontLock.readLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(5))
			   JRLog.trace(5, "InterruptedException on ufLock.read in FontSets");
			throw new JRInterruptedException();
		}
	   try {
		   return fontsByKey.containsKey(key);
	   } finally {
		   fontLock.readLock().unlock();
	   }
   }
   
   // -- registers the .ttf files found in the font path
   private static void loadFontFiles() {
		try {
			// fontPath, once set, overrides the environment path. File names are appended directly
			// to this path, so it must end with a separator for the joined paths to be valid.
			String fontsPath = (fontPath != null) ? fontPath : Env.getFontPath();
			if (fontsPath == null)
			   return;
			File fontDir = new File(fontsPath);
	        String fileNames[] = null;
	        try {
				// A SecurityException from listing is logged and leaves fileNames null, so nothing
				// is registered.
				fileNames = fontDir.list(new WildcardMatcher("*.ttf", false));
			} catch (SecurityException e) {
				JRLog.error(2,e);
			}

	        if (fileNames != null)
	           for (int i = 0; i < fileNames.length; ++i) {
	               FontSet.assembleFontFile(fontsPath + fileNames[i]);
	           }
		} catch (SecurityException e) {
		}        
	}
   

   static void assembleFontFile(String fileName) {
    	// Paths already registered are skipped. Within this class it runs from the static
    	// initializer or under fileLock's write lock. For a new path the key is "*" plus the base
    	// name JMFont reports, and the first file seen for a key keeps it; a later file with the
    	// same base name is ignored.
    	if (baseNameByPath.get(fileName) == null) {
    		JFont jFont = null;
    		String userfontName = null;
            try {
            	jFont = JMFont.prepareName(fileName);
            	if (jFont == null) {
                  return;
            	}
            	userfontName = "*"+jFont.getBaseName();
            } catch (SecurityException ignore) {
            	jFont = null;
            }
            if (jFont != null && userfontName != null && userFontNames_FileNames.get(userfontName) == null) {
            	userFontNames_FileNames.put(userfontName, fileName);
                // reverse lookup
                baseNameByPath.put(fileName, userfontName);
            }
    	}
   }
   
   /**
    * Takes fileLock's write lock once for the whole batch; the finally block releases it even if
    * registering a file throws.
    */
   static void assembleFontFiles(String[] fileNames) throws JRInterruptedException {
	   try {
		   fileLock.writeLock().lockInterruptibly();
	   } catch (InterruptedException e) {
		   if (JRLog.isTrace(5))
			   JRLog.trace(5, "InterruptedException on ufnlLock.write in FontSets");
		   throw new JRInterruptedException();
	   }
	   try {
		   for (int i = 0; i < fileNames.length; i++)
			   assembleFontFile(fileNames[i]);
	   } finally {
		   fileLock.writeLock().unlock();
	   }
  } 
   
   /**
    * Looks up by the Font's logical name, which is what keyByFontName is keyed on.
    */
   static String getUserFontName(Font fnt) throws JRInterruptedException {
       return getUserFontName(fnt.getName());
   }

   /**
    * Returns the key that a font of this name was cached under, or null if none was stored here.
    */
   static String getUserFontName(String fontName) throws JRInterruptedException {
	   try {
		   fontLock.readLock().lockInterruptibly();
	   } catch (InterruptedException e) {
		   if (JRLog.isTrace(5))
			   JRLog.trace(5, "InterruptedException on ufLock.read in FontSets");
		   throw new JRInterruptedException();
	   }
	   try {
		   return keyByFontName.get(fontName);
	   } finally {
		   fontLock.readLock().unlock();
	   }
   }
    
   /**
    * True once a file path is registered for the key, even if no font was ever loaded from it.
    */
   static boolean isTrueType(String key) throws JRInterruptedException {
	   try {
		   fileLock.readLock().lockInterruptibly();
	   } catch (InterruptedException e) {
		   if (JRLog.isTrace(5))
			   JRLog.trace(5, "InterruptedException on ufnlLock.read in FontSets");
		   throw new JRInterruptedException();
	   }
	   try {
		   return userFontNames_FileNames.containsKey(key);
	   } finally {
		   fileLock.readLock().unlock();
	   }   
   }

   /**
    * True only after a font with this name has been cached by putFont or getFont.
    */
   static boolean isTrueType(Font font) throws JRInterruptedException {
	   try {
		   fontLock.readLock().lockInterruptibly();
	   } catch (InterruptedException e) {
		   if (JRLog.isTrace(5))
			   JRLog.trace(5, "InterruptedException on ufLock.read in FontSets");
		   throw new JRInterruptedException();
	   }
	   try {
		   return keyByFontName.containsKey(font.getName());
	   } finally {
		   fontLock.readLock().unlock();
	   }
   }
   
   /**
    * Affects only later rescans by loadFontFiles; files already registered stay in the maps.
    */
   static void setFontPath(String fontPath) {
	   FontSet.fontPath = fontPath;
   }
   
	/**
	 * Style bits come from the key's text only for keys starting with '*': BOLD in any case or
	 * Negreta in exact case adds Font.BOLD, ITALIC or CURSIVA in any case adds Font.ITALIC, e.g.
	 * "*ArialBoldItalic" gives BOLD|ITALIC = 3. Null, blank and other keys give PLAIN.
	 */
	static int getTrueTypeFontStyle(String key) {
		int styleCode = Font.PLAIN;
		if (key == null || key.trim().length() == 0)
			return styleCode;
		// -- only keys starting with an asterisk carry the style in their name
		if (key.indexOf('*') == 0) {
			if (key.toUpperCase().lastIndexOf("BOLD") != -1 || key.lastIndexOf("Negreta") != -1)
				styleCode |= Font.BOLD;
			
			if (key.toUpperCase().lastIndexOf("ITALIC") != -1
					|| key.toUpperCase().lastIndexOf("CURSIVA") != -1)
				styleCode |= Font.ITALIC;
		}
		return styleCode;
	}
    
   /**
    * Returns a font of the requested point size. A null or blank key gives Dialog in the given
    * style; other keys go through the FontSets mapping, and only a mapped name starting with '*'
    * is treated as a TrueType file font.
    */
   static Font getFont(String key, int style, float sizeInPoints) throws FontFormatException, IOException, JRInterruptedException {

		Font actualFont = null;
		
		if (key == null || key.trim().length() == 0)
			actualFont = new Font("Dialog", style, 0).deriveFont(sizeInPoints);
		else {
		   	// Both the name and the style come from the user font mapping in FontSets for this key
		   	// and requested style.
		   	String fontName = FontSets.getMapFontNameForUser(key, style);
			int fontStyle  = FontSets.getMapFontStyleForUser(key, style);

	        if ((fontName == null) || (fontName.indexOf('*') != 0)) {
	           // -- not a user TrueType font: use the mapped name, if any, with the mapped style
		    	if (fontName != null && !fontName.equals(key)) {
		    		key = fontName;
		    	}
               // The font is built at size 0 and then resized with deriveFont(float), which
               // accepts a fractional point size.
               actualFont = new Font(key, fontStyle, 0).deriveFont(sizeInPoints);
	        } else {          
	           Object java2dfont = null;
	           
	           // Style bits named in the key, here also OBLIQUE, are OR-ed into the requested
	           // style; this style reaches only the fallback fonts below, since a font loaded from
	           // file is derived by size alone.
	           if (key.toUpperCase().lastIndexOf("BOLD") != -1 || key.lastIndexOf("Negreta") != -1)
					style |= Font.BOLD;
				
				if (key.toUpperCase().lastIndexOf("ITALIC") != -1
						|| key.toUpperCase().lastIndexOf("CURSIVA") != -1
						|| key.toUpperCase().lastIndexOf("OBLIQUE") != -1)
					style |= Font.ITALIC;

			   try {
					fontLock.readLock().lockInterruptibly();
				} catch (InterruptedException e) {
					if (JRLog.isTrace(5))
						JRLog.trace(5, "InterruptedException on ufLock.read in FontSets");
					throw new JRInterruptedException();
				}
				try {
					// The cache is looked up under the mapped name, and key keeps that value for
					// the file lookup and for caching below.
					if (fontName != null && !fontName.equals(key))
						key = fontName;
					java2dfont = fontsByKey.get(key);
				} finally {
					fontLock.readLock().unlock();
				}
	           if (java2dfont == null) {
				   Object fileName = null;
				   try {
						fileLock.readLock().lockInterruptibly();
					} catch (InterruptedException e) {
						if (JRLog.isTrace(5))
						  JRLog.trace(5, "InterruptedException on ufnlLock.read in FontSets");
						throw new JRInterruptedException();
					}
					try {
					   fileName = userFontNames_FileNames.get(key);
					} finally {
					   fileLock.readLock().unlock();
					}
				   // Same double-checked sequence as getFontFileName: recheck under the write
				   // lock, rescan the font path, then try initJFonts.
				   if (fileName == null) {
					   try {
						   fileLock.writeLock().lockInterruptibly();
					   } catch (InterruptedException e) {
					   	  if (JRLog.isTrace(5))
					   		 JRLog.trace(5, "InterruptedException on ufnlLock.write in FontSets");
					   	  throw new JRInterruptedException();
					   }
					   try {
						   fileName = userFontNames_FileNames.get(key);
			               if (fileName == null) {
			            	   // -- load the font files again
			                   FontSet.loadFontFiles();
			                   fileName = userFontNames_FileNames.get(key);
			               }	
			               if (fileName == null) {
			            	   initJFonts(key);
			            	   fileName = userFontNames_FileNames.get(key);
			               }
					   } finally {
						   fileLock.writeLock().unlock();
					   }
				   }
	               // With no file, or a file that no longer exists, the font is built by name from
	               // getFontNameForBrowser, which returns key itself unless a font is cached under
	               // it.
	               if (fileName == null) {
	                   // -- no font file known for this key, fall back to the browser font name
	                   actualFont = new Font(getFontNameForBrowser(key),
	            		   		style,
	            		   		0).deriveFont(sizeInPoints);                                            
	               } else {
						File fontFile = new File((String) fileName);
						if (!fontFile.exists()) {
							// -- the font file is missing, fall back to the browser font name
			                actualFont = new Font(getFontNameForBrowser(key),
			            		 style,
			            		 0).deriveFont(sizeInPoints);                                            
		                } else {
		                    FileInputStream fileInput = new FileInputStream(fontFile);
		                    try {
		                    	// The created font replaces any font already cached under key,
		                    	// unlike putFont, which keeps the first.
		                    	java2dfont = Font.createFont(Font.TRUETYPE_FONT, fileInput);
		                    	try {
		                    		fontLock.writeLock().lockInterruptibly();
		                    	} catch (InterruptedException e) {
		                    		if (JRLog.isTrace(5))
		                    			JRLog.trace(5, "InterruptedException on ufLock.write in FontSets");
		                    		throw new JRInterruptedException();
		                    	}
		            			try {
		                            fontsByKey.put(key, (Font) java2dfont);
		                            keyByFontName.put(((Font)java2dfont).getName(), key);
		                    	} finally {
		                    		fontLock.writeLock().unlock();
		                    	}
		                    } finally {
		                    	// The stream is closed, and FontSets.deleteTempFile is called,
		                    	// whether or not createFont succeeds.
		                    	fileInput.close();
		                    	FontSets.deleteTempFile("+~JF", "tmp");
		                    }
		                    // A font from createFont has a point size of 1, so deriveFont is what
		                    // gives it the requested size.
		                    actualFont = ((Font)java2dfont).deriveFont(sizeInPoints);
		                }
					}
	           } else {
	        	   actualFont = ((Font) java2dfont).deriveFont(sizeInPoints);
	            }   	
	        }	
		}
	    return actualFont;
   }

   /**
    * Expects a key whose first character is the '*' marker, which is dropped before comparing.
    * Scans .ttf names in the font folder under ReportEnv.homePath rather than the configured font
    * path, and registers key for a file whose JMFont base name equals the key text, ignoring case,
    * directly or after either offset transform. Only userFontNames_FileNames is updated;
    * baseNameByPath is not.
    */
   static void initJFonts(String key) {
		try {
			String	fontsPath = ReportEnv.homePath + "font" + File.separator;
			File fontDir = new File(fontsPath);
	        String fileNames[] = null;
	        String x;
	        JFont jFont = null;
	        String keyName = null;
	        fileNames = fontDir.list(new WildcardMatcher("*.ttf", false));
	        // -- key without the leading asterisk
	        String baseKey = key.substring(1);
	        if (fileNames != null)
	           for (int i = 0; i < fileNames.length; ++i) {
	               x = fontsPath + fileNames[i];
	               keyName = key;
	        	   // Once key is registered, the remaining files are skipped without being parsed.
	        	   if (userFontNames_FileNames.get(key) == null) {
	                   jFont = JMFont.prepareName(fontsPath + fileNames[i]);
	                   if (jFont != null) {
	                 	  final String fontBaseName = jFont.getBaseName();
	                       if (baseKey.equalsIgnoreCase(fontBaseName)) {
	                     	  userFontNames_FileNames.put(keyName, x);
	                       }
	                       // The transforms are tried on the key here and on the font's base name
	                       // in the next check, so a match in either direction registers the file.
	                       if (fullToHalfCharAgain(baseKey).equalsIgnoreCase(fontBaseName) || fullToHalfChar(baseKey).equalsIgnoreCase(fontBaseName)) {
	                     	  userFontNames_FileNames.put(keyName, x);
	                       }
	                       if (baseKey.equalsIgnoreCase(fullToHalfChar(fontBaseName)) || baseKey.equalsIgnoreCase(fullToHalfCharAgain(fontBaseName))) {
	                     	  userFontNames_FileNames.put(keyName, x);
	                       }
	                   }
	        	   }
	             }
		} catch (SecurityException e) {
		}
	}
   
   /**
    * Subtracts the fixed offset 0xA380 from every char, truncated to 16 bits by the cast; the
    * length is unchanged and null gives an empty string.
    */
   protected static String fullToHalfChar(String fullname){
	   	String halfname = "";
	   	if(fullname != null){
	   		char[] chars = fullname.toCharArray();
	   		int len = chars.length;
	   		for(int i = 0; i < len; i++){
	   			chars[i] = (char)(chars[i] - 0xA380);
	   		}
	   		halfname = new String(chars);
	   	}
	   	return halfname;
   }
   
   /**
    * Same per-char shift as fullToHalfChar but by 0xA380 + 0x5B60 = 0xFEE0 in total.
    */
   protected static String fullToHalfCharAgain(String fullname){
	   	String halfname = "";
	   	if(fullname != null){
	   		char[] chars = fullname.toCharArray();
	   		int len = chars.length;
	   		for(int i = 0; i < len; i++){
	   			chars[i] = (char)(chars[i] - 0xA380 - 0x5B60);
	   		}
	   		halfname = new String(chars);
	   	}
	   	return halfname;
   }
}
