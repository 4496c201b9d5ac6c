/*
 * Holds the settings for one database connection: URL, user id, password and driver, plus
 * name-pattern, quoting, encoding, date and time format, isolation and read-only values. The
 * three-argument constructor sets only URL, user id and password and leaves every other field at
 * its default. The full constructor sets every field. Name, description, URL, user id and password
 * have no setters, so they stay fixed after construction; the rest can be changed later.
 */
package toolkit.db;

public class ConnectionInfo
   {
      private String url = null;
      private String uid = null;
      private String password = null;
      /**
       * No default is set, so the driver stays null after the three-argument constructor until
       * setDriver is called.
       */
      private String driver;
      /**
       * The pattern codes default to 0 and are stored without any range check.
       */
      private int qualifiedNamePattern= 0;
      private int extraNamePattern = 0;
      private String extraNameChar = "";
      /**
       * The default quote character is read from DbTools.sQuoteChar when the object is created.
       */
      private String quoteNameChar = DbTools.sQuoteChar;
      private int encodingPattern = 0;
      /**
       * These format defaults apply only to the three-argument constructor; the full constructor
       * overwrites them even with null.
       */
      private String dateFormat = "yyyy-MM-dd";
      private String timeFormat = "HH:mm:ss";
      private String timestampFormat = "yyyy-MM-dd HH:mm:ss.SSS";
      /**
       * Defaults to false; isUptoDateSupportInfo and getUptoDateSupportInfo both read this same
       * flag.
       */
      private boolean uptoDateSupportInfo;
      /**
       * Isolation is kept as a plain int and defaults to 0.
       */
      private int transactionIsolation = 0;
      /**
       * The read-only setting is an int code, 1 by default, rather than a boolean.
       */
      private int readOnly = 1;
      private String name;
      private String description;
      
      public ConnectionInfo(String url, String uid, String pwd)
      {
      	this.url = url;
      	this.uid = uid;
      	this.password = pwd;
      }
      
      public ConnectionInfo(String name, String description, String url, String uid, String pwd, String driver, int qualifiedNamePattern, int extraNamePattern, String extraNameChar, String quoteNameChar, int encodingPattern, String dateFormat, String timeFormat, String timestampFormat, boolean uptoDateSupportInfo, int transactionIsolation, int readOnly){
         this.name = name;
         this.description = description;
         this.url = url;
         this.uid = uid;
         this.password = pwd;
         this.driver = driver;
         this.qualifiedNamePattern = qualifiedNamePattern;
         this.extraNamePattern = extraNamePattern;
         this.extraNameChar = extraNameChar;
         this.quoteNameChar = quoteNameChar;
         this.encodingPattern = encodingPattern;
         this.dateFormat = dateFormat;
         this.timeFormat = timeFormat;
         this.timestampFormat = timestampFormat;
         this.uptoDateSupportInfo = uptoDateSupportInfo;
         this.transactionIsolation = transactionIsolation;
         this.readOnly = readOnly;
      }

      public String getUrl(){
         return this.url;
      }

      public String getUid(){
         return this.uid;
      }

      public String getPassword(){
         return this.password;
      }

      public String getDriver(){
         return this.driver;
      }
      
      public void setDriver(String driver){
          this.driver = driver;
      }
      
      public int getQualifiedNamePattern(){
         return this.qualifiedNamePattern;
      }

      public void setQualifiedNamePattern(int qualifiedNamePattern){
         this.qualifiedNamePattern = qualifiedNamePattern;
      }

      public int getExtraNamePattern(){
         return this.extraNamePattern;
      }
      
      public void setExtraNamePattern(int extraNamePattern){
         this.extraNamePattern = extraNamePattern;
      }

      public int getEncodingPattern(){
         return this.encodingPattern;
      }
      
      public void setEncodingPattern(int encodingPattern){
         this.encodingPattern = encodingPattern;
      }

      public String getDateFormat(){
         return this.dateFormat;
      }

      public void setDateFormat(String dateFormat){
         this.dateFormat = dateFormat;
      }

      public String getTimeFormat(){
         return this.timeFormat;
      }

      public void setTimeFormat(String timeFormat){
         this.timeFormat = timeFormat;
      }

      public String getTimestampFormat(){
         return this.timestampFormat;
      }

      public void setTimestampFormat(String timestampFormat){
         this.timestampFormat = timestampFormat;
      }

      public boolean isUptoDateSupportInfo(){
         return this.uptoDateSupportInfo;
      }

      public void setTransactionIsolation( int transactionIsolation ){
         this.transactionIsolation = transactionIsolation;
      }

      public int getTransactionIsolation(){
         return this.transactionIsolation;
      }
      
      public void setReadOnly(int readOnly){
         this.readOnly = readOnly;
      }
      
      public int getReadOnly(){
         return this.readOnly;
      }

      public void setUptoDateSupportInfo(boolean uptoDateSupportInfo){
         this.uptoDateSupportInfo = uptoDateSupportInfo;
      }

      /**
       * Returns the same flag as isUptoDateSupportInfo.
       */
      public boolean getUptoDateSupportInfo(){
         return this.uptoDateSupportInfo;
      }

      public String getExtraNameChar(){
         return this.extraNameChar;
      }
      
      public void setExtraNameChar(String extraNameChar){
         this.extraNameChar = extraNameChar;
      }

      public String getQuoteNameChar(){
         return this.quoteNameChar;
      }

      public void setQuoteNameChar(String quoteNameChar){
         this.quoteNameChar = quoteNameChar;
      }

      public String getName(){
         return this.name;
      }

      public String getDescription(){
         return this.description;
      }
      
   }
