package jet.controls;

import java.awt.Image;
import java.io.IOException;

import javax.swing.ImageIcon;

import jet.convert.ImgInfo;
import jet.util.ImagePropertiable;
import jet.util.image.ImageProviderFactory;
import jet.util.image.ImageResource;
import jet.util.image.ImageResourceUtil;

import org.apache.commons.codec.binary.Base64;

public class JetImgProperty extends JetString implements JetResourceable,ImagePropertiable,ImgInfo{
   
	public JetImgProperty(JetObject jo, String nm) {
		super(jo, nm);
		value = "";
	}

    public void set(String newValue){
        super.set(newValue);
    }
   
   //for image
   private ImageResource embedImage=ImageResource.BLANK_IMAGERES; 
   private boolean       embedded = false;
   // separates the plain value from the Base64 encoded embedded image
   private static final String EMBED_MARKER = "EMBED" + '\u0007';


   public JetImgProperty() {
       super();
   }
   
   
   public void setEmbedImage(ImageResource imgRes){
      embedded = true;
      if(imgRes == null || imgRes == ImageResource.BLANK_IMAGERES)
         this.embedImage = ImageResource.BLANK_IMAGERES;
      else
         this.embedImage = new ImageResource(imgRes.getImage(),imgRes.getImageType());
      this.isAutoValue = false;
   }
   
   public void clearEmbed(){
      embedded = false;
      this.embedImage = ImageResource.BLANK_IMAGERES;
      this.isAutoValue = false;
   }
   
   
   public boolean isEmbed(){
      return embedded; 
   }
   
   
   public String getInspValue(){
      return super.get();
   }
   
    public String toString(){
       if(embedded){
          byte[] bytes = ImageResourceUtil.imageToByte(embedImage.getImage(),embedImage.getImageType());
          return super.get() + EMBED_MARKER + new String(Base64.encodeBase64(bytes));
       }else{
          return super.toString();
       }
   }


   void setValue(String val){
       if(val != null && val.indexOf(EMBED_MARKER) >=0){
           int idx = val.indexOf(EMBED_MARKER);
           super.setValue(val.substring(0,idx));
           byte[] bytes = val.substring(idx+ EMBED_MARKER.length()).getBytes();
           bytes =  Base64.decodeBase64(bytes);
           try{
               this.embedImage = ImageResourceUtil.loadImageResourceFromBytes(bytes);
           }catch(IOException exc){
               this.embedImage= ImageResource.BLANK_IMAGERES;
           }
           this.embedded = true;
       }else{
           super.setValue(val);
           this.embedded = false;
       }
       this.isAutoValue = false;
   }
   

   public void setObject(Object obj){
      if(obj instanceof Image ){
        embedded = true;   
        this.embedImage = new ImageResource((Image)obj,-100);
      }else if(obj instanceof ImageResource){
         embedded = true;
         this.embedImage = (ImageResource)obj;
      }else{
         super.setObject(obj);
      } 
      this.isAutoValue = false;
   }
   
   public ImageResource getImageResourceByID(String providerID){
       return ImageProviderFactory.createRegisteredImageProvider(providerID).getImageResource(this);
   } 
    
   public ImageResource  getEmbedImageResource(){
      if(embedded)
         return this.embedImage;
      else
         return null;  
   }
    
   //for image end.
   
   int id = -1;
   public int getResourceID() {
       throw new UnsupportedOperationException();
   }


   public void setResourceID(int id) {
       throw new UnsupportedOperationException();
   }


   public String getLocalPath() {
       throw new UnsupportedOperationException();
   }
    
   public void setLocalPath(String path) {
       throw new UnsupportedOperationException();
   }

   public String getURL() {
       throw new UnsupportedOperationException();
   }
    
   public void setURL(String url) {
       throw new UnsupportedOperationException();
   }

   public String getPath() {
       throw new UnsupportedOperationException();
   }
    
   public Object getResource(String dirPath) {
       if (embedded) {
           return this.embedImage;
       } else {
           return null;
       }
   }

   public Object getResource() {
       if (embedded) {
           return this.embedImage;
       } else {
           return null;
       }
   }    

   public byte[] getGifBytes() throws IOException {
      if(embedded){
          return ImageResourceUtil.imageToByte(this.embedImage.getImage(),4);
      }else{
          return null;
      }
   }

   public Object getObject(){
       if (embedded) {
           return this.embedImage;
       } else {
           return super.getObject();
       }
   }

   public ImageIcon getImageIcon(String dappath) throws IOException {
       if(embedded && embedImage.getImage() != null) return new ImageIcon(embedImage.getImage());
       return null;
   }
    
   public int getImageType(){
	  return this.embedImage.getImageType();
   }
   
}
