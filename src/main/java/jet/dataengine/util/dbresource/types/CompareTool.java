/*
 * Case-insensitive, whitespace-trimmed equality checks for plain strings and for the key arrays of
 * two DBVersion objects.
 */
package jet.dataengine.util.dbresource.types;

class CompareTool {

   static boolean equal(String a,String b) {
        a=a.trim().toLowerCase();
       b=b.trim().toLowerCase();
       if(b.equals(a))
           return true;
       else
           return false;
   }

   static boolean equal(DBVersion a,DBVersion b) {
       String[] as = a.getKey();
       String[] bs = b.getKey();
       int len = as.length;
       // Compares position by position only up to the length of a's key array.
       for( int i = 0;i<len;i++ ) {
            if(!as[i].trim().toLowerCase().equals(bs[i].trim().toLowerCase()))
                return false;
        }
        return true;
   }
}
