/*
 * Serializes report property values and database column values into a binary record stream. A
 * property record starts with a dynamic type short. Ignored properties stop there, with a 0 short.
 * Other records then carry a field identifier short and a changed flag, followed either by a
 * tagged change payload or by a null flag and the type-specific value. A tagged change payload is
 * a UTF string of 0x07-separated sources plus a length-prefixed Java-serialized object.
 * writeDbValue and writeArray encode one column value for PJFDataOutput. Images pass through
 * encodeImage, and objects pass through serialize, which puts a null flag before the object.
 */
package jet.ie;

import com.mirevo.image.encoder.ImageEncoder;
import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.List;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbChar;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.controls.JetCustomerProperty;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetMappingTable;
import jet.ie.io.PJFDataOutput;
import jet.report.JetRptPicture;
import jet.util.Propertiable;
import jet.util.image.ImageProvider;
import jet.util.image.ImageResource;

public class WriterTool
{

    /**
     * Component is abstract, so an empty anonymous subclass is needed to create an instance.
     */
    private static final Component ANCHOR = new Component(){};

    //-----------------------------------------------------------------------------------------------
    // Writers
    //-----------------------------------------------------------------------------------------------

    public static final void writePropDecl(Short field_identifier, Propertiable propertiable, DataOutput output, ImageProvider imp) throws IOException
    {
        int pt = propertiable.getPropType();

        // no value type: only the type ID is written
        if(pt == 0)
        {
            output.writeShort(pt);
            return;
        }

        // Type 3 with a non-null object is resolved by the object's class, e.g. a String becomes 6
        // and an Image becomes 7. A null object keeps type 3 and later reaches the null branch.
        Object obj = propertiable.getObject();

        // Object valued properties
        if(pt == 3 && obj!=null)
        {
            if(obj instanceof String){
                pt = 6;
            }
            else if(obj instanceof Integer){
                pt = 5;
            }
            else if(obj instanceof Boolean){
                pt = 1;
            }
            else if(obj instanceof Color)
            {
                pt = 2;
            }
            else if (obj instanceof Image){
                pt = 7;
            }
            else // unsupported object, ignore property
            {
                // An object of any other class is written exactly like a type-0 property: a single
                // 0 short with no field identifier.
                output.writeShort(0);
                return;
            }
        }

        // write dynamic type ID
        output.writeShort(pt);
        // write static type ID
        output.writeShort(field_identifier.shortValue());

        // A change by another source, by formatting or by business logic switches to the tagged
        // form, and the plain value further down is then not written.
        boolean isChanged = propertiable.isChangeByOther() || propertiable.isChagneByFmtt() || propertiable.isChangeByBL();
        output.writeBoolean(isChanged);

        if ( isChanged ){
            // decimalNeedBytes joins four source fields with 0x07, e.g. a business-logic change
            // "b" with nothing else set gives "\007b\007\007".
            String val = decimalNeedBytes(propertiable);
            if (val==null){
                output.writeBoolean(true); // null
            }
            else
            {
                output.writeBoolean(false); // not null
                output.writeUTF(val);
            }

		    // An absent normal object is written as length 0. It is not serialized with a null
		    // flag as writeTagged would do.
		    if (propertiable.getNormalObject()==null)
            {
                output.writeInt(0);
            }
            else
            {
                // serialize returns an empty array on IOException, so that case also writes length
                // 0 with no bytes.
                byte []serObj = serialize(propertiable.getNormalObject());
                output.writeInt(serObj.length);
                output.write(serObj);
            }
            return;
        }


        // the actual property value

        // null value
        if(obj==null)
        {
            // The type and field shorts are already written, so a null value still has a full
            // header followed by the true flag.
            output.writeBoolean(true);
            return;
        }

        output.writeBoolean(false);

        // process object valued property
        switch(pt)
        {
            case 1:    // boolean
                output.writeBoolean(((Boolean)obj).booleanValue());
                break;

            case 2:      // color
                Color color = (Color)obj;
                // getRGB packs alpha into the top byte, e.g. opaque red is written as 0xFFFF0000.
                output.writeInt(color.getRGB());
                break;

            case 3: // enumeration
                {
                    JetEnumeration val = (JetEnumeration)propertiable;
                    int tag = val.intValue();
                    output.writeInt(tag);
                    break;
                }
            // Types 4 and 5 both carry a 32-bit int. For a non-integer Number, intValue truncates,
            // e.g. 2.9 gives 2.
            case 4:
            case 5:
                output.writeInt(((Number)obj).intValue());
                break;

            case 6:     // string
                output.writeUTF((String)obj);
                break;

            case 11:     // number
                output.writeDouble(((Number)obj).doubleValue());
                break;

            // Types 8 and 13 let the property produce its own bytes, which are written
            // length-first.
            case 8:
            case 13:
                {
                    byte[] data = ((JetCustomerProperty)propertiable).toByteArray();
                    output.writeInt(data.length);
                    output.write(data);
                    break;
                }

            case 9: // vector of strings
            {
                // Every element must be a String, and writeUTF allows at most 65535 encoded bytes
                // per element.
                Vector ves = (Vector)obj;
                int size = ves.size();
                output.writeInt(size);
                for(int i = 0; i < size; i++)
                    output.writeUTF((String)ves.elementAt(i));

                break;
            }

            case 7: // image
            {
                // The id is written as its char count followed by the UTF string, or as a lone 0
                // when null or empty, so a reader reads the UTF only after a non-zero count.
                ImageResource ir = imp.getImageResource((JetImgProperty)propertiable);
                String imgId = ((JetImgProperty)propertiable).get();
                if(imgId!=null && imgId.length()!=0)
                {
                    output.writeInt(imgId.length());
                    output.writeUTF(imgId);
                }
                else
                {
                    output.writeInt(0);
                }

                // The encoder is chosen from the resource's image type. A null image encodes to an
                // empty array, giving length 0 and no bytes.
                byte [] img = encodeImage(ir.getImage(), ir.getImageType());
                output.writeInt(img.length);
                output.write(img);

                break;
            }

            case 14: // mapping table
            {
                byte[] data = ((JetMappingTable)propertiable).toByteArray();
                output.writeInt(data.length);
                output.write(data);
                break;
            }

            case 15:     // string stored as Unicode bytes
            {
                    String utext = (String)obj;
				    // Java's "Unicode" charset writes a byte-order mark before UTF-16 data, so
				    // "ab" produces 6 bytes.
				    byte[] data = utext.getBytes("Unicode");
				    output.writeInt(data.length);
				    output.write(data);
                    break;
            }

            case 12: // image list
            {
                List images = imp.getImageResources((JetImgVector)propertiable);
                int size = images.size();
                output.writeInt(size);

                for(int i = 0; i < size; i++)
                {
                    ImageResource irv = (ImageResource)images.get(i);
                    // Every list entry gets its own length, and a missing image writes 0, so the
                    // count written above always matches the entries that follow.
                    if(irv.getImage() == null)
                    {
                        output.writeInt(0);
                    }
                    else
                    {
                        byte [] v = encodeImage(irv.getImage(), irv.getImageType());
                        output.writeInt(v.length);
                        output.write(v);
                    }
                }
                break;
            }

        }
    }

    /**
     * The caller supplies the dynamic type separately as newVal, so the int stored does not decide
     * the type ID.
     */
    public static final void writePrimUnit(Short field_identifier, boolean is_changed, int value, String runtime_changed_by, DataOutput output, int newVal) throws IOException
    {
        output.writeShort(newVal);                    // dynamic type ID
        output.writeShort(field_identifier.shortValue());       // static type ID

        output.writeBoolean(is_changed);
        if(is_changed) {
            // writeTagged takes an Object, so the int is boxed before being serialized.
            Integer ov = new Integer(value);
            writeTagged(output, ov, runtime_changed_by);
        }
        else {
            output.writeBoolean(false); // not null
            output.writeInt(value);
        }
    }

    public static final void writePrimBool(Short field_identifier, boolean is_changed, boolean value, String runtime_changed_by, DataOutput output) throws IOException
    {
        output.writeShort(1);                    // type ID
        output.writeShort(field_identifier.shortValue());    // namecode

        output.writeBoolean(is_changed);
        if(is_changed) {
            // The boolean is autoboxed to Boolean for serialization.
            writeTagged(output, value, runtime_changed_by);
        }
        else {
            output.writeBoolean(false); // not null
            output.writeBoolean(value);
        }
    }

    public static final void writePrimString(Short field_identifier, boolean is_changed, String value, String runtime_changed_by, DataOutput output) throws IOException
    {
        output.writeShort(6);                    // type ID
        output.writeShort(field_identifier.shortValue());    // namecode

        output.writeBoolean(is_changed);
        if(is_changed) {
            writeTagged(output, value, runtime_changed_by);
        }
        else
        {
            if ( value==null)
            {
                output.writeBoolean(true); // null
            }
            else
            {
                output.writeBoolean(false); // not null
                output.writeUTF(value);
            }
        }
    }

    public static final void writePrimImage(Short field_identifier, boolean is_changed, String image_handle, String runtime_changed_by, DataOutput output, JetRptPicture img, boolean exportImages, ImageProvider imp) throws IOException
    {
        output.writeShort(7);                    // type ID
        output.writeShort(field_identifier.shortValue());    // namecode

        output.writeBoolean(is_changed);
        if(is_changed) {
            writeTagged(output, image_handle, runtime_changed_by);
        }
        else {
            // With exportImages set, no image bytes are embedded and only the null flag is
            // written, the same as for a missing handle.
            if( image_handle==null || exportImages )
            {
                output.writeBoolean(true); // null
            }
            else // generate
            {
                output.writeBoolean(false); // we have an image

                try
                {
                    // The handle layout matches type 7 in writePropDecl: a 0 count when empty,
                    // otherwise the char count and then the UTF string.
                    if(image_handle.length()==0 )
                    {
                        output.writeInt(0);
                    }
                    else
                    {
                        output.writeInt(image_handle.length());
                        output.writeUTF(image_handle);
                    }

                    // Format 4 selects the GIF encoder in encodeImage. The image comes from the
                    // ImageProvider for img.
                    byte [] v = encodeImage(imp.getImageResource(img, null).getImage(), 4);
                    output.writeInt(v.length);
                    output.write(v);
                }
                catch(IOException e)
                {
                    // An IOException from lookup or encoding is absorbed by writing 0 as the image
                    // length.
                    output.writeInt(0);
                }
            }
        }
    }

    public static final void writePrimColor(Short field_identifier, boolean is_changed, Color value, String runtime_changed_by, DataOutput output) throws IOException
    {
        output.writeShort(2);        // type ID
        output.writeShort(field_identifier.shortValue());    // namecode

        output.writeBoolean(is_changed);
        if(is_changed)
        {
            writeTagged(output, value, runtime_changed_by);
        }
        else
        {
            if ( value==null)
            {
                output.writeBoolean(true); // null
            }
            else
            {
                output.writeBoolean(false); // not null
                output.writeInt(value.getRGB());
            }
        }
    }

    public static final void writePrimIgnore(DataOutput output) throws IOException
    {
        // This is the same single-short marker that writePropDecl writes for type 0 and for
        // unsupported objects.
        output.writeShort(0);                    // type ID
    }

    /**
     * With no runtime source, only the null flag is written and val is dropped. Otherwise three
     * separators come first and the source fills the last field, so "x" becomes "\007\007\007x",
     * then the length-prefixed serialized value.
     */
    private static final void writeTagged(DataOutput output, Object val, String rte) throws IOException
    {
        if(rte==null)
        {
            output.writeBoolean(true); // null
            return;
        }
        output.writeBoolean(false); // not null

        StringBuffer sb = new StringBuffer();
        sb.append("\007");
        sb.append("\007");
        sb.append("\007");
        sb.append(rte);

        output.writeUTF(sb.toString());

        byte [] serObj = serialize(val);
        output.writeInt(serObj.length);
        output.write(serObj);
    }

    public static final void writeDbValue(DbValue value, PJFDataOutput output) throws IOException
    {
        // The record is a null byte (1 or 0) followed either by zero bytes for a null or by the
        // typed value.
        boolean isNull = value.isNull();

        output.writeByte(isNull?1:0);

        if(isNull)
        {
            if(value.getColDesc().getPrecision() >= 0x7FFFFFFD)  // very long columns - special case!
            {
                // A null value in such a column takes only two zero bytes.
                output.write(new byte [2]);
            }
            else
                output.write(new byte[PJFAux.getColLength(value.getColDesc())]);
        }
        else
        {
            if (value.getColDesc().isArray()){
                // Array columns are written by writeArray, which writes its own element count.
                writeArray(value, output);
            }
            else{
            switch(value.getSqlType())
            {
                case Types.TIME:
                case Types.DATE:
                      output.writeLong(((DbDateTime)value).get());
                      break;
                case Types.TIMESTAMP:
                      output.writeLong(((DbTimestamp)value).get());
                      output.writeInt(((DbTimestamp)value).getNanos());
                      break;
                case Types.VARBINARY:
                      // VARBINARY is written at fixed width using the column precision, while
                      // LONGVARBINARY uses the variable form below.
                      output.writeFixedBinary(((DbBinary)value).get(), value.getPrecision());
                      break;
                case Types.LONGVARBINARY:
                      output.writeVariantBinary(((DbBinary)value).get());
                      break;
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                case Types.CHAR:
                      // Character types write the raw bytes from getRaw, not a UTF string.
                      output.writeVariantBinary(((DbChar)value).getRaw());
                      break;
                case Types.BIT:
                      output.writeBoolean(((DbBit)value).get());
                      break;
                case Types.TINYINT:
                      output.writeByte(((DbTinyInt)value).get());
                      break;
                case Types.SMALLINT:
                      output.writeShort(((DbSmallInt)value).get());
                      break;
                case Types.INTEGER:
                      output.writeInt(((DbInteger)value).get());
                      break;
                case Types.BIGINT:
                      output.writeLong(((DbBigInt)value).get());
                      break;
                case Types.REAL:
                      output.writeFloat(((DbReal)value).get());
                      break;
                case Types.DOUBLE:
                case Types.FLOAT:
                      output.writeDouble(((DbDouble)value).get());
                      break;
                case Types.DECIMAL:
                case Types.NUMERIC:
                      // The scale and byte width come from the column description via
                      // DbBuffer.decimalNeedBytes.
                      output.writeBigDecimal(((DbDecimal)value).get(), value.getScale(), DbBuffer.decimalNeedBytes(value.getColDesc()));
                      break;
                default:
                      // Unlisted SQL types write only the null byte 0.
                      break;
                }
            }

        }
    }

    /**
     * Writes an int element count, then each element with the DataOutput method matching the SQL
     * type. Timestamps pair each long with its nanos int. Unlisted types write nothing at all.
     */
    public static final void writeArray(DbValue value, PJFDataOutput output) throws IOException{
        switch(value.getSqlType()){
               case Types.BIT:
                     boolean[] bulk = (boolean[])((DbArray)value).getValue();
                     output.writeInt(bulk.length);
                     for(int i = 0; i < bulk.length; i++)
                       output.writeBoolean(bulk[i]);
                     break;
               case Types.TINYINT:
                     byte[] bulkb = (byte[])((DbArray)value).getValue();
                     output.writeInt(bulkb.length);
                     for(int i = 0; i < bulkb.length; i++)
                       output.writeByte(bulkb[i]);
                     break;
               case Types.SMALLINT:
                     short[] bulks = (short[])((DbArray)value).getValue();
                     output.writeInt(bulks.length);
                     for(int i = 0; i < bulks.length; i++)
                       output.writeShort(bulks[i]);
                     break;
               case Types.INTEGER:
                     int[] bulki = (int[])((DbArray)value).getValue();
                     output.writeInt(bulki.length);
                     for(int i = 0; i < bulki.length; i++)
                       output.writeInt(bulki[i]);
                     break;
               case Types.BIGINT:
                     long[] bulkl = (long[])((DbArray)value).getValue();
                     output.writeInt(bulkl.length);
                     for(int i = 0; i < bulkl.length; i++)
                       output.writeLong(bulkl[i]);
                     break;
               case Types.REAL:
                     float[] bulkf = (float[])((DbArray)value).getValue();
                     output.writeInt(bulkf.length);
                     for(int i = 0; i < bulkf.length; i++)
                       output.writeFloat(bulkf[i]);
                     break;
               case Types.DOUBLE:
               case Types.FLOAT:
                     double[] bulkd = (double[])((DbArray)value).getValue();
                     output.writeInt(bulkd.length);
                     for(int i = 0; i < bulkd.length; i++)
                       output.writeDouble(bulkd[i]);
                     break;
               case Types.DECIMAL:
               case Types.NUMERIC:
                     BigDecimal[] bulkbd = (BigDecimal[])((DbArray)value).getValue();
                     output.writeInt(bulkbd.length);
                     for(int i = 0; i < bulkbd.length; i++)
                       output.writeUTF(bulkbd[i].toString());
                     break;
               case Types.CHAR:
               case Types.VARCHAR:
               case Types.LONGVARCHAR:
                     String[] bulks2 = (String[])((DbArray)value).getValue();
                     output.writeInt(bulks2.length);
                     for(int i = 0; i < bulks2.length; i++)
                       output.writeUTF(bulks2[i]);
                     break;
               case Types.DATE:
               case Types.TIME:
                     long[] bulkl2 = (long[])((DbArray)value).getValue();
                     output.writeInt(bulkl2.length);
                     for(int i = 0; i < bulkl2.length; i++)
                       output.writeLong(bulkl2[i]);
                     break;
               case Types.TIMESTAMP:
                     long[] bulkl3 = (long[])((DbArray)value).getValue();
                     // The nanos array is read at the same index as the millis, so it must be at
                     // least as long.
                     int[] bulki2 = ((DbArray)value).getNanos();
                     output.writeInt(bulkl3.length);
                     for(int i = 0; i < bulkl3.length; i++){
                       output.writeLong(bulkl3[i]);
                       output.writeInt(bulki2[i]);
                     }
                     break;
               default:
                     break;
            }
        }

    //-----------------------------------------------------------------------------------------------
    // Helpers
    //-----------------------------------------------------------------------------------------------
    private static final byte[] encodeGeneric(Image img) throws IOException
    {
        // This encoder is used for formats other than 0, 1, 3 and 4. Closing dos in the finally
        // block flushes it into bos before the bytes are taken.
        ImageEncoder encoder = new ImageEncoder();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
           encoder.encode(img, dos);
        }
        finally{
          dos.close();
        }
        return bos.toByteArray();
    }

    /**
     * Formats 0 and 1 both give JPEG, 3 gives PNG, 4 gives GIF, and any other format uses
     * encodeGeneric. A null image yields an empty array, so callers write length 0.
     */
    private static final byte[] encodeImage(Image img, int format) throws IOException{
      if ( img != null ){
            jet.export.util.ImageEncoder encoder = new jet.export.util.ImageEncoder();
            byte[] result = null;
            switch (format)
            {
                case 0:
                case 1:
                  result = encoder.renderImageToJpeg(img);
                  break;
                case 3:
                  result = encoder.renderImageToPNG(img);
                  break;
                case 4:
                  result = encoder.renderImageToGif(img);
                  break;
                default:
                  result = encodeGeneric(img);
            }
            return result;
      }
      else {
        return new byte[0];
      }
    }

    /**
     * The object-stream bytes start with a boolean null flag, followed by the object when it is
     * not null.
     */
    private static final byte[] serialize(Object ser)
    {
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            try {
                boolean ser_null = ser == null;
                oos.writeBoolean(ser_null);
                if(!ser_null) {
                    oos.writeObject(ser);
                }
            }
            finally {
              // Closing flushes the object stream's block data into bos, and toByteArray is called
              // only after that.
              oos.close();
            }
            return bos.toByteArray();
        }
        catch(IOException e)
        {
            // Any IOException, such as NotSerializableException, is traced and turned into an
            // empty array.
            if(JRLog.isTrace(6)) JRLog.trace(6, 6200000, e);
            return new byte[0];
        }
    }

    /**
     * The four fields are the object when changed by another, the business-logic change, the
     * formatting change, then the runtime source. Unset fields stay empty, so with nothing set the
     * result is "\007\007\007". The result is never null.
     */
    private static String decimalNeedBytes(Propertiable p){

        StringBuffer sb=new StringBuffer();

        if (p.isChangeByOther())
            sb.append(p.getObject());
        else
            sb.append("");
        sb.append("\007");

        if (p.isChangeByBL())
            sb.append(p.getChangeByBL());
        else
            sb.append("");
        sb.append("\007");

        if (p.isChagneByFmtt())
            sb.append(p.getChangeByFmtt());
        else
            sb.append("");
        sb.append("\007");


        if (p.isSetRuntimeChgBy())
            sb.append(p.getRuntimeChangeBy());
        else
            sb.append("");

        return sb.toString();
    }

}
