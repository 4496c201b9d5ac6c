package jet.formula;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.log.JRLogger;

public class Functions {
	public MyCalendar gc = new MyCalendar();
	public DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance();
	private static final int[] dayIndexes = {0, 1, 2, 3, 4, 5, 6};
	DbValue[] cache = new DbValue[33];
	JavaFormula javaFormula;

	private static JRLogger logger = JRLogger.getLogger(Functions.class.getName());

	/**
	 * Loads the binary content found at the given URL into an image value.
	 * The image is null when the URL cannot be read or returns no data.
	 */
	public fImage openBinURL( DbChar url ){
		fImage image = (fImage) cache[11];
		image.setNull();
		if( !url.isNull() ){
			String address = url.get();
			try{
				if( address != null ){
					InputStream stream = new URL( address ).openStream();
					byte[] data = readBytes( stream );
					stream.close();
					if( data != null )
						image.set( data );
				}
			}catch( Exception ex ){
				if( logger.isDebugEnabled() )
					logger.debug( ex.getMessage(), ex );
			}
		}
		return image;
	}

	// reads the whole stream; returns null when the stream is null or empty
	private byte[] readBytes( InputStream stream ) throws IOException {
		byte[] data = null;
		if( stream != null ){
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read = 0;
			while( read >= 0 ){
				read = stream.read( buffer );
				if( read > 0 )
					out.write( buffer, 0, read );
			}
			out.close();
			data = out.toByteArray();
			if( data.length == 0 )
				data = null;
		}
		return data;
	}

	public DbChar reportName (){
		DbChar ret = (DbChar) cache[5];
		ret.set(javaFormula.REPORT_NAME());
		return ret;
	}

	public DbBit isRunBursting(){
		DbBit ret = (DbBit) cache[4];
		ret.value = javaFormula.isRunningBursting();
		cache[4].bNull=false;
		return ret;
	}

	public DbChar currentBurstingSchema(){
		DbChar ret = (DbChar) cache[5];
		ret.set(javaFormula.getCurrentBurstingSchema());
		return ret;
	}

	public DbChar getLanguage(){
		DbChar ret = (DbChar) cache[5];
		ret.set(javaFormula.LOCAL_LANGUAGE());
		return ret;
	}

	public DbBit IsNoRecord (){
		DbBit ret = (DbBit) cache[4];
		ret.set(javaFormula.isNoRecord());
		return ret;
	}

	public DbDate ToDate (DbBigInt dbmillis){
		if (dbmillis.bNull){
			cache[6].bNull = true;
		}else{
			((DbDate)cache[6]).value = dbmillis.value;
			cache[6].bNull = false;
		}
		return (DbDate)cache[6];
	}

	public DbTimestamp ToDateTime (DbBigInt dbmillis){
		if (dbmillis.bNull){
			cache[8].bNull = true;
		}else{
			((DbTimestamp)cache[8]).value = dbmillis.value;
			cache[8].bNull = false;
		}
		return (DbTimestamp)cache[8];
	}

	public DbTime ToTime (DbBigInt dbmillis){
		if (dbmillis.bNull){
			cache[7].bNull = true;
		}else{
			((DbTime)cache[7]).value = dbmillis.value;
			cache[7].bNull = false;
		}
		return (DbTime)cache[7];
	}

	public DbBigInt ToInt (DbDouble db){
		if (db.bNull){
			cache[1].bNull = true;
		}else{
			((DbBigInt)cache[1]).value = db.longValue();
			cache[1].bNull = false;
		}
		return (DbBigInt)cache[1];
	}

	public DbBigInt ToInt (DbChar isValue){
		if (isValue.bNull){
			cache[1].bNull = true;
		}else{
			try{
				((DbBigInt)cache[1]).value = df.parse(isValue.value).longValue() ;
				cache[1].bNull = false;
			}catch (ParseException pe){
				cache[1].bNull = true;
			}
		}
		return (DbBigInt)cache[1];
	}

	private static Hashtable lookupTable = new Hashtable();
	private static Hashtable ipmtTable;

	public static Hashtable weekdayToName;
	public static Hashtable weekdayToAbbr;
	public static Hashtable firstdayOfWeek;
	public static String[] dateFormats;
	public static String[] timeFormats;
	public static String[] datetimeFormats;

	private static int[] dateStyles;
	private static String[] textEntries;
	private static Locale[] locales;
	private static Vector entries;
	private static Vector records;
	private static Vector items;


	/**
	 * Moves a date of the 1900s or of the years 0-99 into the 2000s
	 * when its two-digit year is lower than the given pivot.
	 */
	public DbDate DateTo2000(DbDate dbfsd, DbBigInt year){

		if ((!dbfsd.bNull) && (!year.bNull ) ){
			gc.clear();
			gc.setTime(dbfsd.getDate());

			int yearInt = gc.get(MyCalendar.YEAR);
			int mm = gc.get(MyCalendar.MONTH);
			int dd = gc.get(MyCalendar.DATE);


			if (yearInt<2000 & yearInt>=1900)
			{
			int dd2 = dbfsd.getDate().getYear();
			if (dd2 < year.value) {	gc.clear();
			gc.set( dd2+2000, mm,dd);
			((DbDate)cache[6]).value = gc.getTimeInLong();}
			else { ((DbDate)cache[6]).value = dbfsd.value;}
			}

			else if (yearInt<100 & yearInt>=0)
			{
				if (yearInt < year.value) {	gc.clear();
				gc.set( yearInt+2000, mm,dd);
				((DbDate)cache[6]).value = gc.getTimeInLong();}
				else { gc.clear();
				gc.set( yearInt+1900, mm,dd);
				((DbDate)cache[6]).value = gc.getTimeInLong(); }
			}

			else { ((DbDate)cache[6]).value = dbfsd.value;}
			cache[6].bNull = false;
		}else{
			cache[6].bNull = true;
		}
		return (DbDate)cache[6];
	}

	public DbTimestamp DateTimeTo2000(DbTimestamp dbfsd, DbBigInt year){

		if ((!dbfsd.bNull) && (!year.bNull ) ){
			gc.clear();
			gc.setTime(dbfsd.getTimestamp());

			int yearInt = gc.get(MyCalendar.YEAR);
			int mouth = gc.get(MyCalendar.MONTH);
			int day = gc.get(MyCalendar.DATE);
			int hour = gc.get(MyCalendar.HOUR_OF_DAY);
			int minute = gc.get(MyCalendar.MINUTE);
			int second = gc.get(MyCalendar.SECOND);


			if (yearInt<2000 & yearInt>=1900)
			{
			int dd2 = dbfsd.getTimestamp().getYear();
			if (dd2 < year.value) {	gc.clear();
			gc.set( dd2+2000, mouth,day,hour,minute,second);
			((DbTimestamp)cache[8]).value = gc.getTimeInLong();}
			else { ((DbTimestamp)cache[8]).value = dbfsd.value;}
			}

			else if (yearInt<100 & yearInt>=0)
			{
				if (yearInt < year.value) {	gc.clear();
				gc.set( yearInt+2000, mouth,day,hour,minute,second);
				((DbTimestamp)cache[8]).value = gc.getTimeInLong();}
				else {gc.clear();
					gc.set( yearInt+1900, mouth,day,hour,minute,second);
					((DbTimestamp)cache[8]).value = gc.getTimeInLong();}
			}
			else { ((DbTimestamp)cache[8]).value = dbfsd.value;}
			cache[8].bNull = false;
		}else{
			cache[8].bNull = true;
		}
		return (DbTimestamp)cache[8];
	}


	/**
	 * Expands the year written in the leading digits of a text
	 * to four digits, using the given pivot for two-digit years.
	 */
	public DbChar DTSTo2000(DbChar dbf,DbBigInt year){
		if ((!dbf.bNull) && (!year.bNull ) ){
			int length = dbf.value.length();
			int i;
			String str="";
			for (i = 0 ;i<length;i++){
				if ((dbf.value.charAt(i)>='0') & (dbf.value.charAt(i)<='9'))
				{ str=str+dbf.value.charAt(i);}
				else break;
			}

			if (str.length()==0)  ((DbChar)cache[5]).value = dbf.value;
			else if ((str.length()<=4) & (str.length()>0)){

				int yeararr=new Integer(str);

				if (yeararr<2000 & yeararr>=1900) {

					if (new Integer(str.substring(2,4))<year.value)
					{((DbChar)cache[5]).value = "20"+dbf.value.substring(2,dbf.value.length());
					}
					else { ((DbChar)cache[5]).value = dbf.value;}
				}

				else if (yeararr<100 && yeararr>=10) {if (yeararr<year.value)
				{((DbChar)cache[5]).value = "20"+dbf.value;}
				else { ((DbChar)cache[5]).value = "19"+dbf.value;	}
				}

				else if (yeararr<10 && yeararr>0){

					if (yeararr<year.value)
					{((DbChar)cache[5]).value = "200"+dbf.value;}
					else { ((DbChar)cache[5]).value = "190"+dbf.value;

					}
				}
				else { ((DbChar)cache[5]).value = dbf.value;}
			}
			else {
				int yeararr=new Integer(str.substring(0,4));

				if (yeararr<2000 & yeararr>=1900) {

					if (new Integer(str.substring(2,4))<year.value)
					((DbChar)cache[5]).value = "20"+dbf.value.substring(2,dbf.value.length());
					else { ((DbChar)cache[5]).value = dbf.value;}
				}
				else if (yeararr<100 & yeararr>=0) { 	if (yeararr<year.value) {
					((DbChar)cache[5]).value = "20"+dbf.value;}
				else {((DbChar)cache[5]).value = "19"+dbf.value;}
				}
				else { ((DbChar)cache[5]).value = dbf.value;}

			}
			cache[5].bNull = false;
		}else{
			cache[5].bNull = true;
		}
		return (DbChar)cache[5];
	}


	public DbChar ByteToText (DbBigInt dbf){
		if (dbf.bNull){
			cache[5].bNull = true;
		}else{
			if (dbf.value<1024)
			{ ((DbChar)cache[5]).set(dbf.toString() + " bytes"); }
			else if (dbf.value>=1024 & dbf.value<1048576)  {
				int val  = (int)(dbf.value/1024);
				DbBigInt temp = new DbBigInt();
				temp.set(val);
				((DbChar)cache[5]).set(temp.toString() + " KB"); }
			else if 	(dbf.value>=1048576){
				int val  = (int)(dbf.value/1048576);
				DbBigInt temp = new DbBigInt();
				temp.set(val);
				((DbChar)cache[5]).set(temp.toString() + " MB");
			}
			cache[5].bNull = false;
		}
		return (DbChar)cache[5];
	}



	private String soundexCode( String str ){
		str = str.toUpperCase();

		String retVal = str.substring( 0, 1 );

		if( !Character.isLetter( retVal.charAt(0) ) )
			return "0000"; //first caracter must be a letter

		for (int i = 1; i < str.length(); i++){
			switch (str.charAt(i)){
				case 'B':case 'F':case 'P':case 'V':
					retVal +="1";
					break;

				case 'C':case 'G':case 'J':case 'K':case 'Q':case 'S':case 'X':case 'Z':
					retVal +="2";
					break;

				case 'D':case 'T':
					retVal +="3";
					break;

				case 'L':
					retVal +="4";
					break;

				case 'M':case 'N':
					retVal +="5";
					break;

				case 'R':
					retVal +="6";
					break;

				case 'A':case 'E':case 'H':case 'I':case 'O':case 'U':case 'W':case 'Y':
					break;

				default:
					retVal +="0";
			}
		}
		retVal = retVal+"0000";
		return retVal.substring(0,4);

	}



	public DbChar Soundex (DbChar dbf){
		if (dbf.bNull){
			cache[5].bNull = true;
		}else{
			String soundex = soundexCode(dbf.value);
			((DbChar)cache[5]).set(soundex);
			cache[5].bNull = false;
		}
		return (DbChar)cache[5];
	}

	public DbChar ExchGetId ( DbChar dbf){
		if (dbf.bNull){
			cache[5].bNull = true;
		}else{
			String part1="";
			String part2="";
			if (dbf.value.toUpperCase().indexOf("/CN=")!=-1) {
				// keeps the text after the last "/CN="
				for (int i=0; i<(dbf.value.length()); i++){
					if ((dbf.value.charAt(i)=='/') && ((dbf.value.substring(i,i+4)).toUpperCase()).equals("/CN=")) {
						part2=dbf.value.substring(i+4,dbf.value.length());
						if (part2.toUpperCase().indexOf("/CN=")==-1) {
							break;
						}
					}}
				((DbChar)cache[5]).value = part2;
			}
			else if ((dbf.value.toUpperCase().indexOf("DDA:SMTP="))!=-1) {
				for (int i=3; i<(dbf.value.length()); i++){

					if (((dbf.value.charAt(i)==':')) && ((dbf.value.substring(i-3,i+6)).toUpperCase().equals("DDA:SMTP="))) {
						part2=dbf.value.substring(i+6,dbf.value.length());
						break;
					}}
				((DbChar)cache[5]).value = part2;
			}

			else if (dbf.value.toUpperCase().indexOf("DDA:MS=")!=-1)
			{ for (int i=3; i<(dbf.value.length()); i++){

				if (((dbf.value.charAt(i)==':')) && ((dbf.value.substring(i-3,i+4)).toUpperCase().equals("DDA:MS="))) {
					part2=dbf.value.substring(i+4,dbf.value.length());
					break;
				}}
				((DbChar)cache[5]).value = part2;
			}

			else {
				((DbChar)cache[5]).value = ""; }

			cache[5].bNull = false;
		}
		return (DbChar)cache[5];
	}

	public DbChar ExchGetOrganization ( DbChar dbf)
	{
		if (dbf.bNull){
			cache[5].bNull = true;
		}else{

			String part1="";
			String part2="";
			String part3="";
			if(dbf.value.toUpperCase().indexOf("/O=")!=-1) {

				for (int i=0; i<(dbf.value.length()); i++){
					if ((dbf.value.charAt(i)=='/') && ((dbf.value.substring(i,i+3)).toUpperCase().equals("/O="))) {
						part2=dbf.value.substring(i+3,dbf.value.length());
						break;
					}}
				for (int j=0; j<(part2.length()); j++){
					if (part2.charAt(j)!='/') {
						part3=part3+part2.charAt(j);}
					else {break;}
				}
				((DbChar)cache[5]).value = part3;
			}
			else if (dbf.value.toUpperCase().indexOf(";P=")!=-1) {
				for (int i=0; i<(dbf.value.length()); i++){
					if ((dbf.value.charAt(i)==';') && ((dbf.value.substring(i,i+3)).toUpperCase().equals(";P="))) {
						part2=dbf.value.substring(i+3,dbf.value.length());
						break;
					}
				}
				for (int j=0; j<(part2.length()); j++){
					if (part2.charAt(j)!=';') {
						part3=part3+part2.charAt(j);}
					else {break;}
				}
				((DbChar)cache[5]).value = part3;
			}

			cache[5].bNull = false;
		}
		return (DbChar)cache[5];
	}


	public DbChar ExchGetSite ( DbChar dbf)
	{
		if (dbf.bNull){
			cache[5].bNull = true;
		}else{

			String part1="";
			String part2="";
			String part3="";

			if(dbf.value.toUpperCase().indexOf("/OU=")!=-1) {
				for (int i=0; i<(dbf.value.length()); i++){
					if ((dbf.value.charAt(i)=='/') && ((dbf.value.substring(i,i+4)).toUpperCase().equals("/OU="))) {
						part2=dbf.value.substring(i+4,dbf.value.length());
						break;
					}}
				for (int j=0; j<(part2.length()); j++){
					if (part2.charAt(j)!='/') {
						part3=part3+part2.charAt(j);}
					else {break;}
				}
				((DbChar)cache[5]).value = part3;
			}
			else if (dbf.value.toUpperCase().indexOf(";O=")!=-1)  {
				for (int i=0; i<(dbf.value.length()); i++){
					if ((dbf.value.charAt(i)==';') && ((dbf.value.substring(i,i+3)).toUpperCase().equals(";O="))) {
						part2=dbf.value.substring(i+3,dbf.value.length());
						break;
					}
				}
				for (int j=0; j<(part2.length()); j++){
					if (part2.charAt(j)!=';') {
						part3=part3+part2.charAt(j);}
					else {break;}
				}
				((DbChar)cache[5]).value = part3;
			}

			cache[5].bNull = false;
		}
		return (DbChar)cache[5];
	}


	public DbChar ExchGetPath ( DbChar dbf)
	{
		if (dbf.bNull){
			cache[5].bNull = true;
		}else{
			String part1="";
			String part2="";
			int s1=0;
			int s2=0;
			int s4=0;


			if (dbf.value.toUpperCase().indexOf("CN=")!=-1 ) {
				// end of the path: just before the last "CN="
				for (int i=2; i<dbf.value.length(); i++){

					if ((((dbf.value.toUpperCase()).charAt(i))=='=') & (((dbf.value.substring(i-2,i+1)).toUpperCase()).equals("CN="))) {
						part1 = dbf.value.substring(i+1,dbf.value.length());
						if ((part1.toUpperCase()).indexOf("CN=")!=-1) {s4=0; }
						else
						{s4=i-3;
						}
					}}

				for (int i=2; i<dbf.value.length(); i++){
					if (dbf.value.toUpperCase().charAt(i)=='=' & (dbf.value.substring(i-2,i+1).toUpperCase()).equals("CN=")) {
						part2=dbf.value.substring(i+1,dbf.value.length());
						if (part2.toUpperCase().indexOf("CN=")!=-1) {
							((DbChar)cache[5]).value = dbf.value.substring(i-2,s4);
							break;
						}

						else {
							((DbChar)cache[5]).value = "";
							part2="";}

					}
				}
			}


			else if ((dbf.value.toUpperCase().indexOf("P=")!=-1) & (dbf.value.toUpperCase().indexOf("O=")!=-1)  ) {

				// the path lies between the ';' after "P=" and "O="
				for (int i=1; i<dbf.value.length(); i++){
					if (dbf.value.charAt(i)=='=')
					{String temp="";
						temp= dbf.value.substring(i-1,i+1);
						if (temp.toUpperCase().equals("P=")) {
							part1 = dbf.value.substring(i+1,dbf.value.length());

							for(int j=0; j<part1.length();j++)
								if (part1.charAt(j)==';')
								{ s1=i+j+2;
								break;}

						}
						else if (temp.toUpperCase().equals("O=")) {s2=i-1;
						}}}
				if (s1!=0 & s1<s2)
				{
					((DbChar)cache[5]).value = dbf.value.substring(s1,s2);
				}


			}

			else if (dbf.value.toUpperCase().indexOf("DDA:")!=-1) {
				for (int i=3; i<dbf.value.length(); i++){
					if ((dbf.value.charAt(i)==':') & (((dbf.value.substring(i-3,i+1)).toUpperCase()).equals("DDA:")))
					{((DbChar)cache[5]).value = dbf.value.substring(i+1,dbf.value.length());
					break;
					}
				}
			}
			else {
				((DbChar)cache[5]).value = "UNKNOWN ADDRESS TYPE"; }
			cache[5].bNull = false;
		}
		return (DbChar)cache[5];
	}


	/**
	 * Tells whether a number of days counted from 1900 gives a year between 100 and 9999.
	 */
	public DbBit IsDate(DbDouble dbd){
		if (dbd.bNull){
			cache[4].bNull = true;
		}else{
			gc.clear() ;

			gc.set( 1900, 0, (int)dbd.value, 0, 0, 0 );
			int year = gc.get( MyCalendar.YEAR );
			if (year<100 | year>9999){
				((DbBit)cache[4]).value = false;
			}else{ ((DbBit)cache[4]).value = true; }
			cache[4].bNull = false;
		}
		return (DbBit)cache[4];
	}

	public DbDate ToDate (DbDouble dbd){
		if (dbd.bNull)
			cache[6].bNull = true;
		else{
			if (IsDate(dbd).value){
				gc.clear() ;
				gc.set( 1900, 0, (int)dbd.value, 0, 0, 0 );
				((DbDate)cache[6]).value = gc.getTimeInLong();
				cache[6].bNull = false;
			}else{
				cache[6].bNull = true;
			}

		}
		return (DbDate)cache[6];
	}

	/**
	 * Tells whether the fractional part of the number is a valid time of day.
	 */
	public DbBit IsTime(DbDouble dbd){
		if (dbd.bNull){
			cache[7].bNull = true;
		}else{
			if(IsDate(dbd).value){
				float value = (float)(dbd.value - (int)dbd.value);
				if (value<0) value = 1+value;
				int hour = (int)(value*24);
				value = 24*value - hour;
				int minute = (int)(value*60);
				value = 60*value - minute;
				int second = (int)(value*60);
				if (hour<24 & hour>=0 & minute<=59 & minute>=0 & second<=59 & minute>=0){
					((DbBit)cache[4]).value = true;
					cache[7].bNull = false;
				}
				else{
					((DbBit)cache[4]).value = false;
				}
			}
			else
			{((DbBit)cache[4]).value = false;}
		}
		return (DbBit)cache[4];
	}

	public DbTime ToTime (DbDouble dbd){
		if (dbd.bNull)
			cache[6].bNull = true;
		else {
			if (IsTime(dbd).value){
				float value = (float)(dbd.value - (int)dbd.value);
				if (value<0) value = 1+value;
				int hour = (int)(value*24);
				value = 24*value - hour;
				int minute = (int)(value*60);
				value = 60*value - minute;
				int second = (int)(value*60);
				gc.clear() ;
				gc.set( MyCalendar.HOUR_OF_DAY, hour );
				gc.set( MyCalendar.MINUTE, minute );
				gc.set( MyCalendar.SECOND, second );
				((DbTime)cache[7]).value = gc.getTimeInLong();
				cache[7].bNull = false;
			}
			else
			{cache[7].bNull = true;  }
		}
		return (DbTime)cache[7];
	}

}
