package jet.controls;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.util.ImageListPropertiable;
import jet.util.JStringToolKit;
import jet.util.image.ImageProviderFactory;
import jet.util.image.ImageResource;
import jet.util.image.ImageResourceUtil;

import org.apache.commons.codec.binary.Base64;

public class JetImgVector extends JetProperty implements ImageListPropertiable {
    private List imageResources=new Vector();
    private boolean embedded = false;
    public final static String BLANK_FILE_NAME="\t";

    public JetImgVector(JetObject jo, String nm) {
        super(jo, nm);
        value = new Vector(3);
    }
    public void  setObject(Object obj){
          List imgs=(List)obj;
          this.value=null;
          this.embedded = true;
          this.isAutoValue = false;
          this.imageResources.clear();
          for(Iterator iterator=imgs.iterator();iterator.hasNext();){
              Object res=iterator.next();
              if(res instanceof Image){
                  imageResources.add(new ImageResource((Image)res,-100));
              }else if(res!=null){
                  imageResources.add((ImageResource)res); 
              }else{
                  imageResources.add(ImageResource.BLANK_IMAGERES); 
              }
          }
    }
    
    public void set(String newValue) {
        if (value == null) {
            value = new Vector();
        }
        Vector oldValue = (Vector)((Vector)value).clone();
        Vector imgNameVector = (Vector)value;
        imgNameVector.removeAllElements();
        if (newValue.length() > 0) {
            String subs[] = JStringToolKit.splitString(newValue, "\u0007" );

            for (int i = 0; i < subs.length; i++) {
                imgNameVector.addElement(subs[i]);                                  
            }
        }
        if(imgNameVector.size()>0){
            if(((String)imgNameVector.elementAt(0)).equalsIgnoreCase("true")){
                List newImageResources=new Vector();
                for(int i=1;i<imgNameVector.size();i++){
                    ImageResource imgRes=null;
                    String imgStr=(String)imgNameVector.elementAt(i);
                    if(!imgStr.equals(BLANK_FILE_NAME)){
                        byte bytes[]=imgStr.getBytes();
                        bytes=Base64.decodeBase64(bytes);
                        try {
                            imgRes=ImageResourceUtil.loadImageResourceFromBytes(bytes);
                         } catch (IOException ex) {
                             if (JRLog.isError(2)) {
                                 JRLog.error(2, 2200003, new Object[]{newValue,getName(), getParent().getClass().getName()}, ex);
                             }
                             imgRes=ImageResource.BLANK_IMAGERES;
                        }
                    }else{
                        imgRes=ImageResource.BLANK_IMAGERES; 
                    }
                     newImageResources.add(imgRes); 
                 }
              imgNameVector.removeAllElements();
              this.value=null;
              this.embedded=true;
              this.imageResources=newImageResources;
             }else{
              imgNameVector.remove(0);

              this.imageResources.clear();
              this.embedded = false;
             }
         }

        isnull = false;
        isAutoValue = false;
        propertyChanged(new PropertyChangeEvent(this, name,
                                                oldValue,
                                                value));
        propertyChanged();
    }
    public String toString() {
       Vector imgNameVector = getPropInfoList();
       
       String ret = "";
       int count = imgNameVector.size();
       for (int i = 0; i < count; i++) {
           ret += (String)imgNameVector.elementAt(i);
           if (i != count - 1) 
                ret+="\u0007";
            
       }
       
        return ret;
    }
    public List get() {
        return (Vector)value;
    }
    public Vector getImgNameList() {
        return (Vector)value;
    }
    public int getImageCount(){
        if(this.embedded){
            return this.imageResources.size();
        }else{
            return ((Vector)value).size();
        }
    }
    /**
     * Returns the serialized form: a leading "true" followed by the Base64 encoded
     * embedded images, or a leading "false" followed by the image names.
     */
    public Vector getPropInfoList() {
        Vector imgNameVector = (Vector)value;
        Vector vlist=null;
        if(this.embedded){
            vlist=new Vector();
            vlist.add("true");
            for(Iterator iterator=imageResources.iterator();iterator.hasNext();){
                ImageResource imgRes=(ImageResource)iterator.next();
                Image image=imgRes.getImage();
                int imgType=imgRes.getImageType();
                
               if(image==null){
                   vlist.add(BLANK_FILE_NAME); 
                   continue; 
               }
               byte[] bytes = ImageResourceUtil.imageToByte(image,imgType);
               if(bytes==null){
                   vlist.add(BLANK_FILE_NAME);
               }else{
                   vlist.add(new String(Base64.encodeBase64(bytes)));
               }
                
            }
        }else{
              vlist=(Vector)imgNameVector.clone();
              vlist.add(0,"false");
        }
        return vlist ;
    }
    
    public void setImgNameList(Vector val) {
        Vector oldValue = (Vector)((Vector)value).clone();

        value = val;
        isnull = false;
        isAutoValue = false;
        propertyChanged(new PropertyChangeEvent(this, name,
                                                oldValue,
                                                value));
        propertyChanged();
    }
    
    public void addImgName(String newVal) {
        ((Vector)value).addElement(newVal);
        isnull = false;
        isAutoValue = false;
    }

    public int getPropType() {
        return 12;
    }
    
    
    public synchronized boolean isEmbed() {
        return this.embedded;
    }

    public synchronized void setEmbedImages(List iconRes) {
        if(embedded) {
            this.imageResources.clear();
            this.imageResources.addAll(iconRes);
        } else {
            this.embedded = true;
            this.imageResources.clear();
            this.imageResources.addAll(iconRes);
        }
        this.isAutoValue = false;
    }

    public synchronized void clearEmbed() {
        if(this.embedded) {
            this.embedded = false;
            imageResources.clear();
            if(this.value == null) {
                this.value = new Vector();
            }
        }
        this.isAutoValue = false;
    }

    public List getImageResourcesByID(String providerID) {
        return ImageProviderFactory.createRegisteredImageProvider(providerID).getImageResources(this);
    }

    public List  getEmbedImageResources(){
        if(this.embedded){
            return this.imageResources;
        }else{
            return null;
        }
    }

    public Object getObject() {
        if(embedded) {
            return imageResources;
        } 
        return value;
    }

}
