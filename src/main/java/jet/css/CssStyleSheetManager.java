package jet.css;

import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import com.mirevo.css.util.XSDStyleConvert;
import com.mirevo.dom.css.JCSSStyleSheet;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.ReportEnv;
import jet.controls.JetObject;
import jet.css.util.GetModifiedProps;
import jet.css.util.GetUsedIdClsCondition;
import jet.report.JRObjectTemplate;
import jet.report.chart.JetRptChartLineNodePattern;
import jet.universe.JetUStyleGroup;

import org.w3c.css.sac.InputSource;
import org.w3c.dom.css.CSSStyleSheet;
import org.xml.sax.SAXException;

/**
 * The class helps user to process the CSS style sheet.
 * This comprises methods to validate CSS style sheets and get the modified properties of an object based on style sheets.
 */

public class CssStyleSheetManager {

	/**
	 * Find out which properties was modified by one style sheet.
	 * @param sheet com.mirevo.dom.css.JCSSStyleSheet the style sheet which contain's the properties.
	 * @param comp jet.controls.JetObject	the object.
	 * @return Hashtable the hashtable contain's the modified properties
	 */
	public Hashtable getModifiedProperties ( JCSSStyleSheet sheet, JetObject comp ) {
		return getModifiedProperties( sheet, comp, true );
	}

	/**
	 * Find out which properties was modified by one style sheet.
	 * @param sheet com.mirevo.dom.css.JCSSStyleSheet the style sheet which contain's the properties.
	 * @param comp jet.controls.JetObject	the object.
	 * @param netUse boolean not used.
	 * @return Hashtable the hashtable contain's the modified properties
	 */
	public Hashtable getModifiedProperties ( JCSSStyleSheet sheet, JetObject comp, boolean netUse ){
		Hashtable res = new Hashtable();
		// The worker fills res on its own thread. join() makes the caller wait for it, so res is
		// complete when returned.
		Thread t = new Thread ( new GetModifiedProps (res, sheet, comp), "GetModifiedProps" );
		t.start();
		try {
			t.join();
		} catch ( InterruptedException e ) {
		}

		return res;
	}

	/**
	 * Fills the template's id and class lists with the ones used by the style sheet.
	 * Line node patterns are skipped.
	 * @param modifiedStyleSheet com.mirevo.dom.css.JCSSStyleSheet the style sheet which contain's the id and class value.
	 * @param template jet.report.JRObjectTemplate
	 */
	public void fillIdClassCondition (  JCSSStyleSheet modifiedStyleSheet, JRObjectTemplate template ) {
		if ( isLineNodePattern ( template ) ) {
			return;
		}

		HashSet usedId = new HashSet ( );
		HashSet usedClass = new HashSet ( );
		Runnable run = new GetUsedIdClsCondition ( usedId, usedClass, modifiedStyleSheet, template );
		// run() is called directly, so the scan happens on the calling thread.
		run.run();
		// The sets remove duplicate ids and classes. The list order follows HashSet iteration, not
		// the order in the sheet.
		template.id.setList ( new Vector(usedId) );
		template.Class.setList( new Vector( usedClass )  );
	}

	private boolean isLineNodePattern ( JRObjectTemplate template ) {
		return ( template instanceof JetRptChartLineNodePattern );
	}

	/**
	 * Find out which properties was modified by the styles in the given stream.
	 * @param reader java.io.Reader the stream which content the style sheets.
	 * @param comp jet.controls.JetObject	the object.
	 * @return Hashtable the hashtable contain's the modified properties
	 * @throws JCSSException
	 */
	public Hashtable getModifiedProperties ( Reader reader, JetObject comp ) throws JCSSException {
		return getModifiedProperties( reader, comp, true );
	}

	/**
	 * Returns a Hashtable that contain's the styles inforamtion got from the given reader.
	 * @param reader java.io.Reader the stream which content the style sheets.
	 * @param comp jet.controls.JetObject	the object.
	 * @param netUse boolean not used.
	 * @return Hashtable the hashtable contain's the modified properties
	 */
	public Hashtable getModifiedProperties ( Reader reader, JetObject comp, boolean netUse ) throws JCSSException {
		return getModifiedProperties( getCanUsedStyleSheet( reader ), comp, netUse  );
	}

	/**
	 * Determine if the style file can be used.
	 * @param stylePath java.io.File path of the style file
	 * @return boolean Indicate the style file can be used or not
	 */
	public boolean canUseThisStyle ( File stylePath ) {
		try {
			JCSSStyleSheet sheet = getCanUsedStyleSheet( stylePath );
			// A style counts as usable only if validation leaves at least one rule.
			return ( sheet != null && sheet.getCssRules() != null && sheet.getCssRules().getLength() > 0 );
		} catch ( JCSSException e ) {
			return false;
		}
	}

	/**
	 * Determine if the style group can be used.
	 * @param group jet.universe.JetUStyleGroup the style group
	 * @return boolean Indicate the style group can be used or not
	 */
	public boolean canUseThisStyle ( JetUStyleGroup group ) {
		try {
			com.mirevo.dom.css.JCSSStyleSheet sheet = convertGroup ( group );
			return ( sheet != null && sheet.getCssRules() != null && sheet.getCssRules().getLength() > 0 );
		} catch ( JCSSException e ) {
			return false;
		}
	}

	/**
	 * Validate the style sheet from the the reader.
	 * @param reader java.io.Reader the stream which contain the style sheet information
	 * @return com.mirevo.dom.css.JCSSStyleSheet the style sheet that can be used.
	 * @throws JCSSException
	 */
	public JCSSStyleSheet getCanUsedStyleSheet ( Reader reader ) throws JCSSException {
		CSSStyleSheet sheet = getCSSStyleSheet( reader );
		// The result is not cached; every call parses and validates the reader again.
		return createJCSSValidatorInstance().validate( sheet );
	}

	/**
	 * Validate the style sheet from the the given file.
	 * @param stylePath java.io.File the style file.
	 * @return com.mirevo.dom.css.JCSSStyleSheet the style sheet that can be used.
	 * @throws JCSSException
	 */
	public JCSSStyleSheet getCanUsedStyleSheet ( File stylePath ) throws JCSSException {
		JCSSStyleSheet modifiedSheet = (JCSSStyleSheet) validatedSheets.get ( stylePath );
		if ( modifiedSheet == null ) {
			CSSStyleSheet sheet = getCSSStyleSheet ( stylePath );
			modifiedSheet = createJCSSValidatorInstance().validate( sheet );
			validatedSheets.put ( stylePath, modifiedSheet );
		} else {
			// Revalidates when the file is newer than its last successful parse. getCSSStyleSheet
			// then updates the time and drops the old entry, which is put back below.
			long lastModify = stylePath.lastModified();
			Long lastModifiedTime = (Long) lastModifiedTimes.get ( stylePath );
			if ( lastModifiedTime == null || lastModify > lastModifiedTime.longValue() ) {
				CSSStyleSheet sheet = getCSSStyleSheet ( stylePath );
				modifiedSheet = createJCSSValidatorInstance ().validate( sheet );
				validatedSheets.put ( stylePath, modifiedSheet );
			}
		}

		return modifiedSheet;
	}

	/**
	 * The converter is created on first use and reused afterwards.
	 */
	private JCSSStyleSheet convertGroup ( JetUStyleGroup group ) throws JCSSException {
		if ( xsdConverter == null ) {
			xsdConverter = XSDStyleConvert.newInstance();
		}

		return (JCSSStyleSheet) xsdConverter.convertToCssStyleSheet ( group );
	}

	/**
	 * Static caches keyed by File, shared by every manager instance. They hold parsed sheets,
	 * their file times, and validated sheets.
	 */
	private static Hashtable sheetCache = new Hashtable();
	private static Hashtable lastModifiedTimes = new Hashtable();
	private static Hashtable validatedSheets = new Hashtable();
	public static final String STYLEGROUP_TAG = "*";
	public static final String CSSSTYLE_TAG = "<CSS>";
	public static final String NONE_STYLEUSE = "None";

	/**
	 * Parses a CSS style sheet from the given reader.
	 * @param reader java.io.Reader the stream which contain the style sheet.
	 * @return org.w3c.dom.css.CSSStyleSheet the parsed style sheet.
	 * @throws JCSSException if reading fails.
	 */
	public CSSStyleSheet getCSSStyleSheet ( Reader reader ) throws JCSSException {
		CSSStyleSheet style = null;
		try {
			InputSource source = new InputSource ( reader );
			style = parser.parseStyleSheet( source );
		} catch (IOException e) {
			if ( JRLog.isError ( 2 ) ) {
				JRLog.error( 2, 2205003, e.getMessage() );
			}

			// The reader failure is logged, then reported as a JCSSException with code 210502.
			throw new JCSSException ( 210502 );
		}

		return style;
	}

	/**
	 * This method help user to get the CSSStyleSheet object from the given style file.
	 * @param stylePath java.io.File the style file.
	 * @return org.w3c.dom.css.CSSStyleSheet the CSS style sheet, null if other error occur.
	 */
	public CSSStyleSheet getCSSStyleSheet ( File stylePath ) throws JCSSException {
		String styleName = stylePath.getName();
		if ( isCssFile ( styleName ) ) {
			if ( JRLog.isTrace ( 6 ) ) {
				JRLog.trace( 6, 6205200, new String [] { styleName } );
			}

			CSSStyleSheet sheet = (CSSStyleSheet) sheetCache.get ( stylePath );
			// A missing file reports 0 here.
			long lastModify = stylePath.lastModified();
			Long lastModifiedTime = (Long) lastModifiedTimes.get ( stylePath );
			// sheetCache and lastModifiedTimes are always written together, so a cached sheet
			// always has a recorded time here. The file is re-read only when it is newer than that
			// time.
			if ( sheet == null || lastModify > lastModifiedTime.longValue() ) {
				Reader reader = null;
				try {
					reader = new FileReader ( stylePath );
					InputSource source = new InputSource ( reader );
					sheet = parser.parseStyleSheet( source );
				} catch (FileNotFoundException e) {
					if ( JRLog.isError ( 2 ) ) {
						JRLog.error( 2, 2205006, styleName );
					}
				} catch (IOException e) {
					if ( JRLog.isError ( 2 ) ) {
						JRLog.error( 2, 2205003 );
					}
				} finally {
					if ( reader != null ) {
						try {
							reader.close();
						} catch ( IOException e ) {
						}
					}
				}

				if ( sheet != null ) {
					if ( JRLog.isTrace ( 6 ) ) {
						JRLog.trace( 6, 6205201 );
					}

					// If the re-read failed, sheet still holds the previously cached sheet, so it
					// is kept and stamped with the new time. It is not retried until the file
					// changes again. Dropping the validated entry makes getCanUsedStyleSheet
					// revalidate.
					sheetCache.put ( stylePath, sheet );
					lastModifiedTimes.put ( stylePath, new Long (lastModify) );
					validatedSheets.remove ( stylePath );
				}
			}

			if ( JRLog.isTrace( 6 ) ) {
				JRLog.trace( 6, 6205203, new String [] { styleName } );
			}

			return sheet;
		} else if ( isXsdFile ( styleName ) ) {
			if ( JRLog.isTrace( 6 ) ) {
				JRLog.trace(6, 6205204, new String [] { styleName } );
			}

			CSSStyleSheet sheet = (CSSStyleSheet) sheetCache.get ( stylePath );
			long lastModify = stylePath.lastModified();
			Long lastModifiedTime = (Long) lastModifiedTimes.get ( stylePath );
			if ( sheet == null || lastModify > lastModifiedTime.longValue() ) {
				if ( xsdConverter == null ) {
					xsdConverter = XSDStyleConvert.newInstance();
				}

				try {
					if(JRLog.isTrace( 6 )) {
						JRLog.trace( 6, 6205205 );
					}

					sheet = xsdConverter.convertToCssStyleSheet( stylePath.getAbsolutePath() );
				} catch ( SAXException e ) {
					if ( JRLog.isError ( 2 ) ) {
						JRLog.error( 2, 2205005, e.getMessage() );
					}
				} catch ( IOException e ) {
					if ( JRLog.isError ( 2 ) ) {
						JRLog.error( 2, 2205004, e.getMessage() );
					}
				}

				// As for CSS files, a failed conversion keeps the old cached sheet under the new
				// time, and the stale validated sheet is dropped.
				if ( sheet != null ) {
					sheetCache.put ( stylePath, sheet );
					lastModifiedTimes.put ( stylePath, new Long ( lastModify ) );
					validatedSheets.remove ( stylePath );
				}
			}

			if ( JRLog.isTrace( 6 ) )  {
				JRLog.trace( 6, 6205206, new String[] { styleName } );
			}

			return sheet;
		}

		// Only ".css" and "_stl.xsd" files are supported; anything else gives null.
		if ( JRLog.isError( 2 ) ) {
			JRLog.error( 2, 2205006, styleName );
		}

		return null;
	}

	/**
	 * The suffix match ignores case, so "A.CSS" counts as a CSS file.
	 */
	private static boolean isCssFile ( String styleName ) {
		return styleName.toLowerCase().endsWith( ".css" );
	}

	/**
	 * A plain ".xsd" file does not match; the "_stl.xsd" suffix is required.
	 */
	private static boolean isXsdFile ( String styleName ) {
		return styleName.toLowerCase().endsWith( "_stl.xsd" );
	}

	/**
	 * This method help user to refresh the style in the cache.
	 * @param stylePath java.io.File the style file.
	 */
	synchronized public void refreshCSSStyleSheet ( File stylePath ) {
		String styleName = stylePath.getName ();
		
		// Only paths already in the cache are refreshed. Unlike getCSSStyleSheet, the file is
		// re-read whatever its modification time. Since sheet starts as null, a failed read leaves
		// the cache untouched.
		if ( sheetCache.containsKey( stylePath ) ){
			long lastModify = stylePath.lastModified ();
			CSSStyleSheet sheet = null;
			if ( isCssFile ( styleName ) ) {
				try {
					sheet = parser.parseStyleSheet( new InputSource( new FileReader ( stylePath ) ) );
				} catch ( FileNotFoundException e ) {
					if ( JRLog.isError ( 2 ) ) {
						JRLog.error( 2, 2205006, styleName );
					}
				} catch (IOException e) {
					if ( JRLog.isError ( 2 ) ) {
						JRLog.error( 2, 2205003 );
					}
				}

				if ( sheet != null ) {
					sheetCache.put ( stylePath, sheet );
					lastModifiedTimes.put ( stylePath, new Long ( lastModify ) );
					validatedSheets.remove ( stylePath );
				}
			} else if ( isXsdFile ( styleName ) ) {
				if ( xsdConverter == null ) {
					xsdConverter = XSDStyleConvert.newInstance();
				}

				try {
					sheet = xsdConverter.convertToCssStyleSheet( stylePath.getAbsolutePath() );
				} catch ( SAXException e ) {
					if( JRLog.isError ( 2 ) )
						JRLog.error( 2, 2205005, e.getMessage() );
				} catch ( IOException e ) {
					if( JRLog.isError ( 2 ) )
						JRLog.error( 2, 2205004, e.getMessage() );
				}

				if ( sheet != null ) {
					sheetCache.put ( stylePath, sheet );
					lastModifiedTimes.put ( stylePath, new Long ( lastModify ) );
					validatedSheets.remove ( stylePath);
				}
			} else if ( JRLog.isError( 2 )  ) {
				JRLog.error( 2, 2205006, styleName );
			}
		}
	}

	public static CSSStyleSheetValidator createJCSSValidatorInstance () {
		return new CSSStyleSheetValidator();
	}


	
	/**
	 * @return List The style names: NONE_STYLEUSE first, then the CSS styles tagged with CSSSTYLE_TAG,
	 * then the XSD styles tagged with STYLEGROUP_TAG.
	 */
	public static List getSupportStyleNameList () {
		// Falls back to the "style" folder under the reporthome system property.
		String stylePath = ReportEnv.stylePath != null ? 
				ReportEnv.stylePath : System.getProperty ( "reporthome" ) + File.separator + "style";
		File styleDir = new File ( stylePath );
		// Null when the directory does not exist or cannot be read; this is logged below and only
		// NONE_STYLEUSE is returned.
		File [] stlFiles = styleDir.listFiles ();
		List ret = new Vector();
		ret.add ( NONE_STYLEUSE );
		if ( stlFiles != null && stlFiles.length > 0 ) {
			Vector xsdRet = new Vector ();
			Vector cssRet = new Vector ();

			String styleName  = null;
			for ( int i = 0; i < stlFiles.length; i++ ) {
				styleName = stlFiles [ i ].getName ();
				if ( isCssFile ( styleName ) ) {
					// Example: "report.css" becomes "report<CSS>", and "blue_stl.xsd" becomes
					// "blue*".
					cssRet.add ( styleName.substring ( 0,  styleName.length() - ".css".length() ).concat( CSSSTYLE_TAG ) ) ;
				} else if ( isXsdFile ( styleName ) ) {
					xsdRet.add ( styleName.substring ( 0,  styleName.length() - "_stl.xsd".length() ).concat( STYLEGROUP_TAG ) ) ;
				}
			}

			// CSS styles are listed before XSD styles, each group in the order listFiles gives.
			ret.addAll ( cssRet );
			ret.addAll ( xsdRet );
		} else {
			if ( JRLog.isError ( 2 ) ) {
				JRLog.error( 2, 2205024, styleDir );
			}
		}

		return ret;
	}

	/**
	 * @param currentStyle The style name as returned by getSupportStyleNameList
	 * @return the fullpath of the style, null for NONE_STYLEUSE or if the file does not exist
	 */
	public static String getSuportStyleFullPath ( String currentStyle ) {
		// currentStyle must not be null.
		if ( currentStyle.compareTo ( NONE_STYLEUSE ) == 0 ) {
			return null;
		}

		String styleFullName = "";
		// Reverses the tagging in getSupportStyleNameList, e.g. "blue*" gives "blue_stl.xsd". Any
		// name not ending in "*" is treated as CSS and loses its last five characters, e.g.
		// "report<CSS>" gives "report.css".
		if ( currentStyle.endsWith( CssStyleSheetManager.STYLEGROUP_TAG ) ) {
			styleFullName = currentStyle.substring ( 0, currentStyle.length() - CssStyleSheetManager.STYLEGROUP_TAG.length() ).concat( "_stl.xsd" );
		} else {
			styleFullName = currentStyle.substring ( 0, currentStyle.length() - CssStyleSheetManager.CSSSTYLE_TAG.length() ).concat( ".css" );
		}

		String styleDir = ReportEnv.stylePath != null ? 
				ReportEnv.stylePath : System.getProperty ( "reporthome" ) + File.separator + "style";
		// Ensures a separator between the directory and the file name.
		if ( !styleDir.endsWith( File.separator ) ) {
			styleDir = styleDir.concat( File.separator );
		}

		if ( new File ( styleDir + styleFullName ).exists () ) {
			return styleDir + styleFullName;
		}

		return null;
	}

	/**
	 * Static, and replaced each time a manager is constructed.
	 */
	static JCSSDOMParser parser = null;
	private XSDStyleConvert xsdConverter = null;

	/**
	 * Package-private; other code gets the shared instance through getCSSStyleSheetManager.
	 */
	CssStyleSheetManager() {
		parser = JCSSDOMParser.newInstance();
	}

	volatile static CssStyleSheetManager manager = null;

	/**
	 *
	 * @return CssStyleSheetManager 单例， 解析样式文件
	 */
	public static CssStyleSheetManager getCSSStyleSheetManager() {
		// Created on first call; later calls return the same instance.
		if ( manager == null ) {
			manager = new CssStyleSheetManager();
		}

		return manager;
	}
}
