/*
 * Converts text between the simplified and traditional Chinese encodings named by the int
 * constants, one char at a time, using two lookup tables. The tables are filled lazily from a
 * UTF-8 resource the first time convertString finds either of them empty, and they stay shared
 * across all callers.
 */
package jet.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class Converter
{
  /**
   * These type codes are public, static and not final, so callers can reassign them.
   */
  public static int UNKNOWN    = -1;
  
  public static int GB2312     =  0;
  public static int GBK        =  1;  
  public static int BIG5       =  2;	
  public static int CNS11643   =  3; 
  public static int TYPES      =  4; 

   /**
    * s2t maps a simplified char to one traditional char; t2s maps each traditional char back to
    * its simplified one.
    */
   public static Hashtable s2t = new Hashtable();
   public static Hashtable t2s = new Hashtable();

   private final static String resourcePath
      = "resource/ConvertTable.txt";
   
   public synchronized static void init ()
   {
      try
      {
         InputStream in = ClassLoader.getSystemResourceAsStream(
            resourcePath);
         BufferedReader reader = new BufferedReader(
            new InputStreamReader(in, "UTF8"));
         String line;
         while ((line = reader.readLine()) != null)
         {
            // Empty lines and lines starting with '#' are skipped.
            if (line.length() == 0 || line.charAt(0) == '#')
            {
               continue;
            }
            
            // Every char after the first maps back to the first, so a line "ABC" gives s2t A->B
            // and t2s B->A, C->A.
            s2t.put(line.substring(0, 1).intern(), line.substring(1, 2));
            for(int i = 1; i < line.length(); i++)
            {
               t2s.put(line.substring(i, i+1).intern(),
                       line.substring(0, 1));               
            }
         }
      }
      catch (Exception e)
      {
         
      }
   }

   private static synchronized boolean isTableEmpty ()
   {
      if (s2t. size () == 0 || t2s. size () == 0)
      {
         return  true;
      }
      return  false;
   }
   
   public static String convertString (String original, int srcType, int desType)
   {
     StringBuffer newString = new StringBuffer();

     // Loading runs again on later calls while either table is still empty.
     if (isTableEmpty () )
     {
        init ();
     }
     
     for (int i = 0; i < original. length (); i++)
     {
       String tmpStr = original. substring (i, i + 1);
       // GB2312 or GBK into BIG5 or CNS11643 goes through s2t; chars with no entry are kept.
       if ( (srcType == GB2312  || srcType == GBK) 
            && (desType == BIG5 || desType ==  CNS11643))
       {
          if (s2t. containsKey (tmpStr) )
          {
             newString. append (s2t. get (tmpStr. intern () ) );
          }
          else
          {
             newString. append (tmpStr);
          }
       }
       else if ( (srcType == BIG5 || srcType == CNS11643) 
         && desType == GB2312)
       {
         if (t2s. containsKey (tmpStr) )
         {
            newString. append (t2s. get (tmpStr. intern () ) );
         }
         else
         {
            newString. append (tmpStr);
         }
       }
       else
       {
         // Any other pair of types copies the text unchanged.
         newString. append (tmpStr);
       }
     }
     return  newString. toString ();
   }

}
