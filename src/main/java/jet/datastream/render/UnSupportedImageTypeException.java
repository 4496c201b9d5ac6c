/*
 * Checked exception signalling an image format the renderer cannot handle, with a default or
 * custom message.
 */
package jet.datastream.render;

public class UnSupportedImageTypeException extends Exception{
    public UnSupportedImageTypeException(){
        super("Unsupported image format");
    }
    public UnSupportedImageTypeException(String msg){
        super(msg);
    }
}
