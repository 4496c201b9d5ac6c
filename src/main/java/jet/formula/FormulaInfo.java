/*
 * Holds what analysis of one formula produced: its result type, flag bits, and the formulas,
 * fields, parameters, functions, measures, aggregations and global variables it refers to. It
 * turns all of this into a versioned binary record and reads it back. toByteArray writes a
 * signature int, major and minor version shorts and the parse flag. Only when parsing succeeded
 * does it then write the remaining sections in a fixed order, which setByteArray reads back,
 * skipping sections older stored versions lack. set and toString wrap the record as uppercase hex
 * text, and copyTo and clone copy an instance while sharing most reference lists.
 */
package jet.formula;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetObject;
import jet.formula.application.cm.MeasureExpression;
import jet.formula.syntaxtree.Symbol;
import jet.log.JRLogger;

public class FormulaInfo extends AbstractProperty
{

	public FormulaInfo()
	{
		// The constructors mark a fresh instance as format 1.14, the same as MAJOR_VERSION and
		// MINOR_VERSION, so getMajorVersion and getMinorVersion report the current format until a
		// record is read.
		add=1;
		addAll=14;
	}
	public FormulaInfo(JetObject parent, String name)
	{
	   super(parent, name);
	   add=1;
	   addAll=14;
	}

	/**
	 * Layout is a count followed by each element as modified UTF-8. A non-String element makes the
	 * cast fail, and toByteArray then logs the exception and returns null.
	 */
	void outStringVector(Vector vec, DataOutputStream os) throws IOException
	{
		int cnt=vec.size();
		os.writeInt(cnt);
		for(int i=0;i<cnt;i++)
			os.writeUTF((String)vec.elementAt(i));   
	}

	/**
	 * Reads the layout outStringVector writes and appends onto the existing contents, skipping
	 * names already present, so reading into a non-empty vector merges instead of replacing. Every
	 * entry is still consumed, which keeps the stream aligned for the next section.
	 */
	void inStringVector(Vector vec, DataInputStream is) throws IOException
	{
		int cnt=is.readInt();
		for(int i=0;i<cnt;i++)
		{
			String nm=is.readUTF();
			if(!vec.contains(nm))
				vec.addElement(nm);
		}
	}
       /**
        * Each zone whose vector is non-empty is written as its int key, an int name count, then
        * the names.
        */
       private void writeGlobalVars(Hashtable ht, DataOutputStream os) throws IOException
       {
           Enumeration enk=ht.keys();
           os.writeInt(ht.size());
           while(enk.hasMoreElements())
           {
               Integer zoneid=(Integer)enk.nextElement();
               Vector vt=(Vector)ht.get(zoneid);
               if(vt==null) continue;
               int vtSize=vt.size();
               if(vtSize>0)
               {
                   os.writeInt(zoneid.intValue());
                   os.writeInt(vtSize);
                   for(int umd=0;umd<vtSize;umd++)
                     os.writeUTF((String)vt.elementAt(umd));
               }
           }
       }
       /**
        * Builds a fresh vector per zone, so a zone key already in the table is replaced, not
        * merged.
        */
       private void readGlobalVars(Hashtable ht, DataInputStream is) throws IOException
       {
           int htSize=is.readInt();
           for(int umd=0;umd<htSize;umd++)
           {
               int zoneid=is.readInt();
               int vtSize=is.readInt();
               Vector vt=new Vector();
               for(int sumd=0;sumd<vtSize;sumd++)
                   vt.addElement(is.readUTF());
               ht.put(new Integer(zoneid),vt);
           }
       }

       /**
        * importInfo信息
        */
       public Vector importInfo=new Vector();
       public void addImportInfo(String classPath){nonDuplicateAdd(importInfo,classPath);}
       public Vector getImportInfo(){return importInfo;}

       /**
        * UDFPrototype
        *
        */
       public Vector UDFPrototypes=new Vector();//Object[] desc={ methodName,hashCode,paramType,return type }
       /**
        * Vector.contains uses Object[].equals, which is identity, so two distinct arrays with
        * equal contents are both kept.
        */
       public void addUDFPrototype(Object[] desc){ nonDuplicateAdd(UDFPrototypes,desc); }
       public Vector getUDFPrototypes(){ return UDFPrototypes; }
       /**
        * Each prototype becomes one string: the toString of every element joined by commas, with
        * the trailing comma cut off. For {"f", 42, "int", 3} the stored text is "f,42,int,3".
        */
       private void writeUDFPrototypes(Vector vt, DataOutputStream os) throws IOException {
            int cnt = vt.size();
            os.writeInt(cnt);
            for (int umd = 0; umd < cnt; umd++) {
                Object[] ds=(Object[])vt.elementAt(umd);
                String argList = "";
                for (int inl = 0; inl < ds.length; inl++) {
                    argList = argList + ds[inl].toString() + ",";
                }
                argList = argList.substring(0, argList.length()-1);
                os.writeUTF(argList);
            }
      }
      /**
       * Splits each line on commas and rebuilds the array, parsing positions 1 and 3 onward back
       * into Integer and leaving positions 0 and 2 as strings. For "f,42,int,3" this yields {"f",
       * 42, "int", 3}. StringTokenizer drops empty fields, so the array length is the count of
       * non-empty fields.
       */
      private void readUDFPrototypes(Vector vt, DataInputStream is) throws IOException {
            int cnt = is.readInt();
            for (int i = 0; i < cnt; i++)
            {
                String argList = is.readUTF();
                StringTokenizer vargs = new StringTokenizer(argList, ",", false);
                Object[] args=new Object[vargs.countTokens()];
                int col=0;
                while(vargs.hasMoreTokens()){
                    if(col==1||col>=3) args[col]=Integer.valueOf(vargs.nextToken());
                    else args[col]=vargs.nextToken();
                    col++;
                }
                vt.addElement(args);
            }
      }

      /**
         *新的属性(refFormula、refParameter、refDBField)里面包含对其他公式、参数、或者DB字段的依赖信息
         *增加函数引用的关系，对这个关系的描述并未体现在公式属性之中
         */

      public Vector refFormulaByUDF=new Vector();

      public void addRefFormulaByUDF(String ref){
        nonDuplicateAdd(refFormulaByUDF,ref);
      }
      public Vector getRefFormulaByUDF(){return refFormulaByUDF;}

        /**
         * Minor format versions. setByteArray compares a record's stored minor version with these
         * to decide which later sections it contains.
         */
        public static final short MAJOR_VER_FS_105158 = 1;
        public static final short MINOR_VER_FS_105158 = 11;
        public static final short MINOR_VER_FS_118687 = 12;
        public static final short MINOR_VER_FS_105211 = 13;
        public static final short MINOR_VER_FS_63921 = 14;
        public static final short MAJOR_VERSION = 1;
        /**
         * Written into every record header. setByteArray refuses records whose version is newer
         * than this one.
         */
        public static final short MINOR_VERSION = MINOR_VER_FS_63921;
    /**
     * Any failure is logged, and the method returns null instead of throwing.
     */
    public byte[] toByteArray()
    {
        try
        {
		     ByteArrayOutputStream abo=new ByteArrayOutputStream(100);
             DataOutputStream os=new DataOutputStream(abo);
	         // Signature value that setByteArray checks before reading anything else.
	         os.writeInt(0xFFAACCEE);
             os.writeShort(MAJOR_VERSION);
             os.writeShort(MINOR_VERSION);
             // When parsing failed, only the header and this flag are written, and setByteArray
             // then reads nothing further.
             os.writeBoolean(parseOK);
             if(!parseOK) {os.close();
                           byte[] abt=abo.toByteArray();
                           abo.close();
                          return abt;
                         }
             //formula type
             os.writeUTF(formulatype.getSymName());
             os.writeInt(formulatype.getAttr());
             os.writeInt(formulatype.getDataType());
             os.writeBoolean(formulatype.IsSum());
             os.writeInt(formulatype.getPrecise());
             os.writeInt(formulatype.getScale());
             // The flag byte described at getState follows the type fields.
             os.writeByte(IsSum);
             os.writeBoolean(isGlobal);
             os.writeBoolean(isGroupby);

             // The list order from here on must match the read order in setByteArray exactly.
             os.writeInt(callee);
             outStringVector(GroupbyNames, os);
		     outStringVector(refFormula, os);
		     outStringVector(refDBfield, os);
		     outStringVector(refParameter, os);
		     outStringVector(refEnFormula, os);
		     outStringVector(refEnDbField, os);
		     outStringVector(refEnParameter, os);
		     outStringVector(refUDFClass, os);
		     outStringVector(refSysVars, os);
		     writeGlobalVars(globalVars, os);
                     outStringVector(refBuildInFunctions, os);
                     //importInfo and UDFPrototypes
                     outStringVector(importInfo, os);
                     writeUDFPrototypes(UDFPrototypes, os);
			outStringVector(refMeasure,os);
                     //refFormulaByUDF
                     outStringVector(refFormulaByUDF,os);
                     outStringVector(refDataMapping,os);
                     // Measure expressions are written count-first, and each one serializes
                     // itself.
                     os.writeInt(refMeasureExpression.size());
                     for(MeasureExpression m : (Vector<MeasureExpression>)refMeasureExpression)
                        m.write(os);

		     // setByteArray links the parts of a compound aggregation through their position in
		     // this list, so the order written here is what those stored indices refer to.
		     int cnt=refAggregation.size();
		     os.writeInt(cnt);
		     for(int i=0;i<cnt;i++)
			  ((Aggregation)refAggregation.elementAt(i)).writeDescToStream(os);
                     // -1 marks an absent aggdesc. Otherwise its code comes first, followed by its
                     // own serialized form.
                     if (aggdesc == null) os.writeInt(-1);
                     else {
                       os.writeInt(aggdesc.aggCode);
                       aggdesc.writeToStream(os);
                     }
   
                // to write sql data source
                     os.writeInt(0x54188CA0);//Sql
					 int resv = 0;
					 os.writeShort(resv); // resv
					 os.writeShort(1); //how many sql write after this position
					 if(root == null)
						 os.writeShort(0);
					 else
					 {
						 os.writeShort(1);
						 root.write(os);
					 }
             os.close();
		     byte[] abt=abo.toByteArray();
             abo.close();
		     return abt;
        }
        catch(UnsupportedEncodingException ex1)
        {if(SEDU.isErrorEnabled())SEDU.error("",ex1);
        }
        catch(Exception ex)
        {if(SEDU.isErrorEnabled())SEDU.error("",ex);
        }
        // Reached only after an exception has been logged.
        return null;
    }

    /**
     * Major and minor format version. setByteArray overwrites them from a record's header, so
     * after reading they describe the stored format, not the current one.
     */
    private int add, addAll;

    public int getMajorVersion(){
      return add;
    }

    public int getMinorVersion(){
      return addAll;
    }

    /**
     * Fills this object from a record made by toByteArray, setting fields step by step. Exceptions
     * are logged and leave the object partly filled. The Errors thrown for a bad signature,
     * version or SQL section are not Exceptions, so they reach the caller.
     */
    public void setByteArray(byte[]abt)
    {
        try
        {
             ByteArrayInputStream abi=new ByteArrayInputStream(abt);
             DataInputStream is=new DataInputStream( abi);
	         int hdid=is.readInt();
             if(0xFFAACCEE!=hdid) throw(new Error("Formula Signature Error"));
             // The version read here also steers AggDesc.readFromStream and MeasureExpression.read
             // below.
             add=is.readShort();
             addAll=is.readShort();
             // Rejects records newer than this code: major above 1, major 0 with minor above 9, or
             // major 1 with minor above 14. For example, 1.15 is refused while 1.13 and 0.9 are
             // accepted.
             if(add>MAJOR_VERSION||(add==0&&addAll>9)||(add==MAJOR_VERSION&&addAll>MINOR_VERSION))
		          throw(new Error("Cannot handle this version : "+add+"."+addAll));
             parseOK=is.readBoolean();
	        if(parseOK)
		    {
                //formula type
                formulatype=new SymbolInfo();
			    formulatype.setSymName(is.readUTF());
			    formulatype.setAttr(is.readInt());
			    formulatype.setDataType(is.readInt());
			    formulatype.setSum(is.readBoolean());
                // Precision and scale exist from 0.8 onward and in every 1.x record.
                if(add>0||addAll>7)
                {
                 formulatype.setPrecise(is.readInt());
                 formulatype.setScale(is.readInt());
                }
                // The flag byte exists only in major 1 records. For older ones IsSum keeps its
                // current value.
                if(add>0)
                  IsSum=is.readByte();
	            isGlobal=is.readBoolean();
                isGroupby=is.readBoolean();

	            callee=is.readInt();
			    inStringVector(GroupbyNames, is);
			    inStringVector(refFormula, is);
			    inStringVector(refDBfield, is);
			    inStringVector(refParameter, is);
			    // The English-name lists exist only in 1.1 and later.
			    if((add==1) && (addAll > 0) )
			    {
		         	inStringVector(refEnFormula, is);
			        inStringVector(refEnDbField, is);
			        inStringVector(refEnParameter, is);
                }

			    // Each later section is gated by the minor version alone. For example, a 1.5
			    // record supplies everything up to the built-in functions and nothing after them.
			    if(addAll>=2) inStringVector(refUDFClass, is);
                if(addAll>=3) inStringVector(refSysVars, is);
                if(addAll>=4) readGlobalVars(globalVars, is);
                if(addAll>=5) inStringVector(refBuildInFunctions, is);
                //importInfo and UDFPrototypes
                if(addAll>=6){
                    inStringVector(importInfo,is);
                    readUDFPrototypes(UDFPrototypes,is);
                }
                if(addAll>=7) inStringVector(refMeasure, is);
                //refFormulaByUDF
                if(addAll>=8) inStringVector(refFormulaByUDF,is);

					     // Minor versions 10 to 13 carry a string list and a counted series of
					     // string lists. These are read into throwaway vectors only to advance the
					     // stream, since toByteArray writes neither.
					     if(addAll>=10 && addAll< MINOR_VER_FS_63921){
					         //skip data no longer used
					         inStringVector(new Vector(),is);
				           int umd=is.readInt();
				           for(int mmd=0;mmd<umd;mmd++){
                
				           inStringVector(new Vector(),is);
				       }
					}
               if(addAll>=MINOR_VER_FS_118687) inStringVector(refDataMapping,is);
               if(addAll>=MINOR_VER_FS_63921){
                   int len=is.readInt();
                   for(int mmd=0;mmd<len;mmd++){
                       MeasureExpression m=new MeasureExpression();
                       m.read(is,add,addAll);
                       refMeasureExpression.addElement(m);
                   }
               }

			   // Each aggregation is rebuilt from its descriptor. A compound one then reads extra
			   // data and links its parts from index 1 on to aggregations already in
			   // refAggregation by stored index, so those parts must come earlier in the list.
			   int cnt=is.readInt();
         String funName = null;
			   for(int i=0;i<cnt;i++)
			   {  AggDesc ag=new AggDesc();
                  ag.readFromStream(is, add, addAll);
                  // Keeps the last descriptor's specFunc for the older two-string aggdesc form
                  // below.
                  funName = ag.specFunc;
                  Aggregation agg=Aggregation.makeAgg(ag);
		          refAggregation.addElement(agg);
                          if(agg instanceof CompondAggregation)
                          {
                            ((CompondAggregation)agg).readDescFromStream(is,add,addAll);
                            int[] idxs=((CompondAggregation)agg).clearIdxs();
                            Aggregation[] aggs=((CompondAggregation)agg).getUsedAggs();
                            for(int j=1;j<aggs.length;j++)
                            {
                              aggs[j]=(Aggregation)refAggregation.elementAt(idxs[j]);
                              aggs[j].desc.aggidx=idxs[j];
                            }
                          }
			   }
               // The aggdesc block exists from 0.9 and in all 1.x records. From minor 9 it is a
               // full descriptor; below minor 9 it is two strings plus the code already read.
               if(add>0||addAll>8)
               {
                 int aggCode = is.readInt();
                 if (aggCode == -1){
                   aggdesc=null;
                 }
                 else
                 {
                   if(addAll>=9){
                     aggdesc = new AggDesc(); aggdesc.readFromStream(is, add, addAll);
                   }
                   else
                     aggdesc=new AggDesc(is.readUTF(), is.readUTF(),aggCode, funName);
                 }
               }

                 // The SQL section exists from 0.7 and in all 1.x records. The marker must match,
                 // the reserved short must not be positive, and the tree count must be at most
                 // one.
                 if(add>0||addAll>=7)
   			   {
                   int a = is.readInt();
   				if(0x54188CA0!=a)
		   			throw(new Error("Met dirty data (version mismatch), current formula version is : "+add+"."+addAll));
                  int resv = 0;
                  resv= is.readShort();
   				if(0 < resv)
		   			throw(new Error("Met dirty data (version mismatch), current formula version is : "+add+"."+addAll));

                    int number = 0;
   				 number = is.readShort();
                    if(number>1)//Now only one abstract syntax of sql
		   				throw(new Error("Met dirty data (version mismatch), current formula version is : "+add+"."+addAll));
                    // Only the value 1 means a tree follows. Any other value leaves root as it
                    // was.
                    int nth = is.readShort();
                   if(nth == 1)
   				     root = (new SqlwNode()).read(is);
	   		  }
            }
		    is.close();
		    abi.close();
        }
        catch(Exception ex)
        {if(SEDU.isErrorEnabled())SEDU.error("",ex);
        }

    }

    public final boolean isEnableAutoValue()
    {
            return false;
    }

    /**
     * Decodes the text toString produces, turning each pair of characters into one byte, high
     * nibble first; for example, "FF0A" gives bytes 0xFF and 0x0A. The text is read in the
     * platform default charset and must have an even length. The decoded bytes go straight to
     * setByteArray.
     */
    public void set(String astr)
    {
            byte[] abt = astr.getBytes();
            byte[] abt1 = new byte[abt.length/2];
            for(int ai=0,bi=0,sz=abt.length;ai<sz;bi++)
            {
                byte b1 = abt[ai++];
                // Codes above '9' are treated as letters, with 'A' standing for 10.
                b1 =  b1 > 57?(byte)(b1 - 65 + 10):(byte)(b1 - 48);
                b1 = (byte)(b1 << 4);
                byte b2 = abt[ai++];
                b2 = b2 > 57?(byte)(b2 - 65 + 10):(byte)(b2 - 48);
                abt1[bi] = (byte)(b1 | b2);
            }

            setByteArray(abt1);
    }

	/**
	 * Encodes toByteArray's output as uppercase hex, two characters per byte, which is the form
	 * set reads back.
	 */
	public String toString()
	{
		 byte[]abt=toByteArray();
		 StringBuffer strb=new StringBuffer();
         for(int i=0,sz=abt.length;i<sz;)
         {byte b1=abt[i++];
            // Masking with 0xFF before shifting keeps the sign bit of negative bytes out of the
            // high digit. For example, byte 0xAE gives 'A' followed by 'E'.
            b1=(byte)((b1&0xFF)>>4);
           strb.append((char)(b1>9?(b1-10+65):(b1+48)));
            b1=(byte)(abt[i-1]&0xF);
            strb.append((char)(b1>9?(b1-10+65):(b1+48)));
		 }
        return strb.toString();
    }

	/**
	 * Bit values in IsSum. Each setter below sets or clears exactly one of them, while getState,
	 * setState and mergeState work on the whole byte.
	 */
	public static byte USE_SYSVAR=1;//第一位表示是否使用系统变量
	public static byte NEXT_PREV=2;
    public static byte USE_PAGEVAR=4;
    public static byte NO_RECORD_CALLED=8;
    public void setIsNoRecordCalled(boolean isNoRecordCalled)
    {
        if(isNoRecordCalled)
            IsSum|=NO_RECORD_CALLED;
        else
            IsSum&=~NO_RECORD_CALLED;
    }
    public boolean isNoRecordCalled()
    {
        return ((IsSum&NO_RECORD_CALLED)==NO_RECORD_CALLED);
    }
    public static byte REF_RUNNING_TOTAL=16;
    public void setRefRunningTotal(boolean b) {
        if (b)
            IsSum |= REF_RUNNING_TOTAL;
        else
            IsSum &= ~REF_RUNNING_TOTAL;
    }

    public boolean isRefRunningTotal() {
        return ((IsSum & REF_RUNNING_TOTAL) == REF_RUNNING_TOTAL);
    }
    //-----------------------
    public boolean parseOK=false;

    public SymbolInfo formulatype;
    /**
     * Holds the USE_SYSVAR through REF_RUNNING_TOTAL flag bits and is serialized as a single byte.
     */
    private byte IsSum = 0;
    public boolean isGlobal = false;
    public boolean isGroupby=false;
    public Vector GroupbyNames=new Vector();
    public Vector refFormula=new Vector();
    public Vector refAggregation=new Vector();
    public Vector refDBfield=new Vector();
    public Vector refParameter=new Vector();
    public AggDesc aggdesc = null;
    public SqlwNode root;
    //for enname
    public int callee;//这个公式由于那些公式而被计算

    public Vector refEnFormula=new Vector();
    public Vector refEnDbField=new Vector();
    public Vector refEnParameter=new Vector();
    //增加UDFClass信息
    public Vector refUDFClass=new Vector();

    /**
     * Adds item only if no equal element is already present, comparing with equals. A null vector
     * is ignored.
     */
    public void nonDuplicateAdd(Vector vt,Object item){
      if(vt==null) return;
      if(!vt.contains(item))
        vt.addElement(item);
    }

    public void addRefAggregation(Aggregation aggregation){nonDuplicateAdd(refAggregation,aggregation);}

    public Vector refBuildInFunctions=new Vector();

    public void addRefBuildInFunctions(String buildName){
        nonDuplicateAdd(refBuildInFunctions,buildName);
    }
     public Vector getRefBuildInFunctions() {
         return refBuildInFunctions;
     }
    public void addRefUDFClass(String udfclass){
      nonDuplicateAdd(refUDFClass,udfclass);
    }
    public void addRefFormula(String ref){
      nonDuplicateAdd(refFormula,ref);
    }
    public void addRefDbField(String itemField) {
        nonDuplicateAdd(refDBfield, itemField);
    }

    public void addRefParameter(String itemParameterName) {
        nonDuplicateAdd(refParameter, itemParameterName);
    }


    /**
     * Appends to the English-name and name lists in step, with no duplicate check, so the same
     * index in both pairs an English name with its name. getRealDbFieldName relies on that
     * pairing.
     */
    public void addRefFormula(String enName, String name)
    {
       refEnFormula.addElement(enName);
       refFormula.addElement(name);
    }
    public void addRefDbField(String enName, String name)
    {
       refEnDbField.addElement(enName);
       refDBfield.addElement(name);
    }
    public void addRefParameter(String enName, String name)
    {
       refEnParameter.addElement(enName);
       refParameter.addElement(name);
    }

    /**
     * Looks the English name up in formulas first, then database fields, then parameters, and
     * returns the paired name of the first match; an unknown name comes back unchanged. For
     * example, if refEnFormula holds "amt" at index 2, the result is refFormula's element 2.
     */
    public String getRealDbFieldName(String enName)
    {
      int ko=refEnFormula.indexOf(enName);
      if(ko>=0)
		 return (String)refFormula.elementAt(ko);
		   else
      {
        ko=refEnDbField.indexOf(enName);
        if(ko>=0)
         return (String)refDBfield.elementAt(ko);
		   else
        {ko=refEnParameter.indexOf(enName);
              if(ko>=0)
         return (String) refParameter.elementAt(ko);
        else
       return enName;
        }
      }
    }
//for measure......
        public Vector refMeasure=new Vector();
        public void addRefMeasure(String item){nonDuplicateAdd(refMeasure,item);}
//-----------------------


        private static JRLogger SEDU = JRLogger.getLogger(FormulaInfo.class.getName());
    public void setUseSysVar(boolean success)
	{
            if(success)
                IsSum|=USE_SYSVAR;
            else
                IsSum&=~USE_SYSVAR;
	}
    public boolean isSysVar()
    {
            return ((IsSum&USE_SYSVAR)==USE_SYSVAR);
    }
    public void setNextPrev(boolean nextprev)
    {
            if(nextprev)
                IsSum|=NEXT_PREV;
            else
                IsSum&=~NEXT_PREV;
    }

    public boolean isNextPrev()
    {
            return((IsSum&NEXT_PREV)==NEXT_PREV);
    }
    /**
     * Clones formulatype, the aggregations, aggdesc and the measure expressions. Every other list,
     * plus globalVars and root, is shared by reference, so a later addition to one shows in both.
     * When aggdesc is null, fi keeps its own, and the syntax tree is not copied.
     */
    public void copyTo(FormulaInfo fi)
    {
           if(fi==null) return ;
           fi.add=add;
           fi.addAll=addAll;
           fi.parseOK=parseOK;
           if(formulatype!=null)
                 fi.formulatype=(SymbolInfo)formulatype.clone();
           else
               fi.formulatype=null;
           fi.IsSum=IsSum;
           fi.isGlobal = isGlobal;
           fi.isGroupby = isGroupby;
           fi.GroupbyNames = GroupbyNames;
           fi.refFormula=refFormula;
           // fi's own refAggregation is cleared and refilled, so this list is the one that is not
           // shared.
           fi.refAggregation.clear();
           for(int i=0;i<refAggregation.size();i++)
              fi.refAggregation.addElement(((Aggregation)refAggregation.elementAt(i)).deepClone());
           fi.refDBfield=refDBfield;
           fi.refParameter=refParameter;
           fi.refEnFormula=refEnFormula;
           fi.refEnDbField=refEnDbField;
           fi.refEnParameter=refEnParameter;
           fi.refUDFClass=refUDFClass;
           fi.refSysVars=refSysVars;
           fi.refBuildInFunctions=refBuildInFunctions;
		fi.globalVars=globalVars;
                fi.importInfo=importInfo;
                fi.UDFPrototypes=UDFPrototypes;
           fi.refFormulaByUDF=refFormulaByUDF;
           fi.root = root;
           fi.callee=callee;
           if(aggdesc!=null) fi.aggdesc = (AggDesc)aggdesc.clone();
           fi.refMeasure=refMeasure;
           fi.refMeasureExpression.clear();
            for(MeasureExpression m:(Vector<MeasureExpression>)refMeasureExpression)
                fi.refMeasureExpression.addElement((MeasureExpression)m.clone());
           fi.refDataMapping=refDataMapping;
    }
    /**
     * Starts from a fresh instance, so fields copyTo skips keep their defaults.
     */
    public Object clone()
    {
           FormulaInfo fi=new FormulaInfo();
           copyTo(fi);
           return fi;
    }
    public void setUsePageVar(boolean success)
	{
            if(success)
                IsSum|=USE_PAGEVAR;
            else
                IsSum&=~USE_PAGEVAR;
	}
    public boolean isUsePageVar()
    {
            return ((IsSum&USE_PAGEVAR)==USE_PAGEVAR);
    }
    /**
     * Get all information about the formula
     * @return The lowest 5 bits mean to :
     *  0 : U_SYS_VAR: 1
     *  1 : Next Prev: 2
     *  2 : U_PAGE_VAR: 4
     *  3 : No Record Called: 8
     *  4 : Reference Running Total: 16
     *
     *
     **/
     public byte getState(){return IsSum;}
     public void setState(byte status){IsSum=status;}
     /**
      * ORs in the other bits without clearing any that are set.
      */
     public void mergeState(byte other){IsSum|=other;}

    /**
     * Parsed tree for the formula, kept in memory only: neither the record nor copyTo carries it.
     */
    private Symbol addElement = null;
    public void setSyntaxTree(Symbol item) {this.addElement = item;}
    public Symbol getSyntaxTree() {return addElement;}
    public  Vector refSysVars=new Vector();
    public void addRefSysVar(String str){nonDuplicateAdd(refSysVars,str);}
    public Vector getRefSysVars(){return refSysVars;}
    /**
     * Matches names ignoring case.
     */
    public boolean isSysVarReferred(String str){ for(int i=0; i<refSysVars.size(); i++){if(str.equalsIgnoreCase((String)refSysVars.elementAt(i))) return true;} return false;}
    /**
     * True when group-by names were recorded or the isGroupby flag is set.
     */
    public boolean isGroupBy(){ return GroupbyNames.size()!=0 || isGroupby; }
    /**
     * Refreshes the running-total mark on formulatype from the flag bit before returning it, so
     * formulatype must already be set.
     */
    public SymbolInfo getSymbolInfo(){
        formulatype.setIsRunningTotal(isRefRunningTotal());
        return formulatype;
    }
   /**
    * Each value is a vector of names, created by addRefGlobalVar the first time its key is used.
    */
   public Hashtable globalVars=new Hashtable();
 //语义: key: 区域指针   value: 变量名
public void addRefGlobalVar(int formulaStackSize, String varNm)
    {
        // The stack size is the key, and each name is kept once per key.
        Integer i=new Integer(formulaStackSize);
        Vector vt=(Vector)globalVars.get(i);
        if(vt==null)
        {
            vt=new Vector();
            globalVars.put(i,vt);
        }
        if(!vt.contains(varNm))
            vt.addElement(varNm);
    }
/**
 * Returns null when no name was recorded for this stack size.
 */
public Vector getRefGlobalVar(int formulaStackSize){
    Integer ikey=new Integer(formulaStackSize);
    return (Vector)globalVars.get(ikey);
}
/**
 * Prints the name and the reference lists to standard output, and needs formulatype to be set.
 */
public void viewRefNames() {
    StringBuilder infoBuf = new StringBuilder();
    infoBuf.append(formulatype.name).append(": ");
    infoBuf.append("\nrefAggregation = ").append(refAggregation);
    infoBuf.append("\nrefBuildInFunctions = ").append(refBuildInFunctions);
    infoBuf.append("\nrefDBfield = ").append(refDBfield);
    infoBuf.append("\nrefFormula = ").append(refFormula);
    infoBuf.append("\nrefFormulaByUDF = ").append(refFormulaByUDF);
    infoBuf.append("\nrefMeasure = ").append(refMeasure);
    infoBuf.append("\nrefParameter = ").append(refParameter);
    infoBuf.append("\nrefSysVars = ").append(refSysVars);
    infoBuf.append("\nrefUDFClass = ").append(refUDFClass);
    infoBuf.append("\nUDFPrototypes = ").append(UDFPrototypes);

    System.out.println(infoBuf.toString());
}

 public  Vector  refDataMapping=new  Vector();
 public void addRefDataMapping(String code){nonDuplicateAdd(refDataMapping,code);}

 /**
  * True when the built-in function list contains "translate", compared ignoring case.
  */
 public boolean isLanguageRelated(){
     String[] buildInList = {"translate"};
     for (Object function : refBuildInFunctions) {
         for (String check : buildInList) {
             if (check.equalsIgnoreCase((String) function)) return true;
         }
     }
     return false;
 }

public Vector  refMeasureExpression=new Vector();
public void addRefMeasureExpression(MeasureExpression measureExpression){nonDuplicateAdd(refMeasureExpression,measureExpression);}

/**
 * Returns a new vector holding refMeasure plus the names of measure expressions of type 1, each
 * added only if not already there. Callers can change the result without touching refMeasure.
 */
public Vector getAllRefMeasures(){
    Vector allRefMeasures = new Vector();
    allRefMeasures.addAll(refMeasure);
    for(MeasureExpression m: (Vector<MeasureExpression>)refMeasureExpression){
        if(m.getMeasureType() == 1){
            String measName = m.getMeasureName();
            if(!allRefMeasures.contains(measName)) allRefMeasures.add(measName);
        }
    }
    return allRefMeasures;
}

}
