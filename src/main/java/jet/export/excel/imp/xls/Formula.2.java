package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Formula extends Blank {
    
    public static final short ALWAYSCALC = 0x1;   //if true,value always needs to recalculate
    public static final short CALCONLOAD = 0x2;   //if true,calculate on load
    public static final short SHRFMLA    = 0x8;

    double num;
    short grbit;
    int chn = 0;
    /**
     * output writes cce as given but writes all of rgce, so cce must equal rgce.length.
     */
    short cce;
    byte[] rgce;
    
    private String formulaStr;
    private boolean error = false;
    
    Formula(int r,int c,short x){
        super(r,c,x);
        // New formulas start with CALCONLOAD set.
        grbit = 0x2;
    }
    
    Formula(){
        super();
    }

    public final int opcode() { return 6; }
    
    public int output(RandomAccessStream stream)
        throws IOException {
        
        // 22 fixed bytes plus the token bytes. rgce must be non-null before output or getLength is
        // called.
        length = 13+ 6 + 3 + rgce.length;
        
        super.output(stream);
        
        writeLong(stream,Double.doubleToLongBits(num));
        writeShort(stream,grbit);
        writeInt(stream,chn);
        
        writeShort(stream,cce);
        
        
        stream.writeByteArray(rgce);
        
        return length + 4;
    }
    
    public void input(RandomAccessStream stream) 
        throws IOException {
        
        super.input(stream);
        
        num = Double.longBitsToDouble(readLong(stream));
        grbit  = readShort(stream);
        chn = readInt(stream);
        
        cce = readShort(stream);
        
        rgce = new byte[cce];
        rgce = stream.readByteArray(cce);
        
    }
    
    public int getLength(){
        length = 13+ 6 + 3 + rgce.length;
        return length + 4;
    }
    
    public void setFormulaStr(String fstr){
        formulaStr = fstr;
    }
    
    public String getFormulaStr(){
        return formulaStr;
    }
    
    
    
    
    public void setAlwaysCalc(boolean alwaysCalc){
        // Each flag setter changes only its own bit of grbit and keeps the rest.
        grbit = (short)(alwaysCalc?(grbit | ALWAYSCALC):(grbit & (~ALWAYSCALC)));
    }
    
    public boolean isAlwaysCalc(){
        return (grbit & ALWAYSCALC) == ALWAYSCALC;
    }
    
   
    
    public void setCalcOnLoad(boolean calcOnLoad){
        grbit = (short)(calcOnLoad?(grbit | CALCONLOAD):(grbit & (~CALCONLOAD)));
    }
    
    public boolean isCalcOnLoad(){
        return (grbit & CALCONLOAD) == CALCONLOAD;
    }
    
    
    public void setShrFmla(boolean shrFmla){
        grbit = (short)(shrFmla?(grbit | SHRFMLA):(grbit & (~SHRFMLA)));
    }
    
    public boolean isShrFmla(){
        return (grbit & SHRFMLA) == SHRFMLA;
    }
    
    
    
    public double getValue(){
        return num;
    }
    
    void setValue(double d){
        num = d;
    }
    
    void setIsError(boolean e){
        error = e;
    }
    
    boolean isError(){
        return error;
    }
}
