/*
 * Holds a chart axis's scaling: minimum, maximum, major and minor steps with their units, base
 * unit and crossing date, followed by a word of "automatic" flag bits. Each value setter except
 * setCrossDate stores its value and clears the matching automatic bit, so after setMax, for
 * example, isAutoMax returns false. output writes the nine shorts in declaration order as an
 * 18-byte body, and input reads them back the same way.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Axcext extends Biff 
{
    public static final short AUTOMIN=0x01;
    public static final short AUTOMAX=0x02;
    public static final short AUTOMAJOR=0x04;
    public static final short AUTOMINOR=0x08;
    public static final short DATEAXIS=0x10;
    public static final short AUTOBASE=0x20;
    public static final short AUTOCROSS=0x40;
    public static final short AUTODATE=0x80;
    
    private short minimum=0x00;
    private short maximum=0x00;
    /**
     * Major and minor steps default to 1, while their units default to 0.
     */
    private short major=0x0001;
    private short majorUnit=0x00;
    private short minor=0x0001;
    private short minorUnit=0x00;
    private short baseUnit=0x00;
    private short crossDate=0x00;
    /**
     * The default 0xEF sets every bit from AUTOMIN to AUTODATE except DATEAXIS:
     * 0x01+0x02+0x04+0x08+0x20+0x40+0x80 = 0xEF.
     */
    private short flags=(short)0x00EF;

    public Axcext() {
        length=18;
    }

    public final int opcode() {
        return 4194;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        writeShort(out,minimum);
        writeShort(out,maximum);
        writeShort(out,major);
        writeShort(out,majorUnit);
        writeShort(out,minor);
        writeShort(out,minorUnit);
        writeShort(out,baseUnit);  
        writeShort(out,crossDate);
        // The flag word goes last, after the eight value fields.
        writeShort(out,flags);
        
        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException {
        minimum=readShort(in);
        maximum=readShort(in);
        major=readShort(in);
        majorUnit=readShort(in);
        minor=readShort(in);
        minorUnit=readShort(in);
        baseUnit=readShort(in);
        crossDate=readShort(in);
        flags=readShort(in);
    }
    
    public boolean isAutoMin()
    {
        return (flags&AUTOMIN)==AUTOMIN;
    }
    public void setAutoMin(boolean value)
    {
        flags=(short)(value?(flags|AUTOMIN):(flags&~AUTOMIN));        
    }
    public boolean isAutoMax()
    {
        return (flags&AUTOMAX)==AUTOMAX;
    }
    public void setAutoMax(boolean value)
    {
        flags=(short)(value?(flags|AUTOMAX):(flags&~AUTOMAX));        
    }

    public boolean isAutoMajor()
    {
        return (flags&AUTOMAJOR)==AUTOMAJOR;
    }
    public void setAutoMajor(boolean value)
    {
        flags=(short)(value?(flags|AUTOMAJOR):(flags&~AUTOMAJOR));
    }
    public boolean isAutoMinor()
    {
        return (flags&AUTOMINOR)==AUTOMINOR;
    }
    public void setAutoMinor(boolean value)
    {
        flags=(short)(value?(flags|AUTOMINOR):(flags&~AUTOMINOR));
    }
    
    public boolean isDateAxis()
    {
        return (flags&DATEAXIS)==DATEAXIS;
    }
    
    public void setDateAxis(boolean value)
    {
        // Turning the date-axis bit on also clears AUTODATE; turning it off leaves AUTODATE as it
        // is. From the default, 0xEF|0x10 = 0xFF, then clearing 0x80 gives 0x7F.
        if (value)
        {
            flags|=DATEAXIS;
            setAutoDate(false);
        }
        else
            flags&=~DATEAXIS;
    }
    public boolean isAutoBase()
    {
        return (flags&AUTOBASE)==AUTOBASE;
    }
    public void setAutoBase(boolean value)
    {
        flags=(short)(value?(flags|AUTOBASE):(flags&~AUTOBASE));
    }
    public boolean isAutoCross()
    {
        return (flags&AUTOCROSS)==AUTOCROSS;
    }
    public void setAutocross(boolean value)
    {
        flags=(short)(value?(flags|AUTOCROSS):(flags&~AUTOCROSS));
    }
    
    
    public boolean isAutoDate()
    {
        return (flags&AUTODATE)==AUTODATE;
    }
    public void setAutoDate(boolean value)
    {
        flags=(short)(value?(flags|AUTODATE):(flags&~AUTODATE));
    }
    
    /**
     * Storing an explicit unit also clears AUTOBASE.
     */
    public void setBaseUnit(byte unit)
    {
        this.baseUnit=unit;
        setAutoBase(false);
    }
    public void setMajor(short value,byte unit)
    {
        this.major=value;
        this.majorUnit=unit;
        setAutoMajor(false);
    }
    public void setMax(short value)
    {
        this.maximum=value;
        setAutoMax(false);
        
    }
    public void setMin(short value)
    {
        this.minimum=value;
        setAutoMin(false);
       
    }
    /**
     * Sets the minor step and its unit and clears AUTOMINOR, the same way setMajor handles the
     * major step.
     */
    public void setMinjor(short value,byte unit)
    {
        this.minor=value;
        this.minorUnit=unit;
        setAutoMinor(false);
    }
    /**
     * Unlike the other value setters, this leaves the flags untouched, so AUTOCROSS keeps its
     * current state.
     */
    public void setCrossDate(short value)
    {
        this.crossDate=value;
    }
}
