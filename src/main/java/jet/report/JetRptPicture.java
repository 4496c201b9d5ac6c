/*
 * Models an image element of a report: it builds the editable property objects for the picture,
 * copies three of them (PictureName, AutoSize, Alt) into plain runtime fields, and serialises
 * those fields. Each of the three has a static value (sN…/bN…), a flag (bF…) and a changed-by
 * expression name (cF…); toPrimitive, setPrimUnit, setInt and setChangeBy fill them, and the
 * getPictureName, getAlt and getAutoSize getters read them, asking a JRObjectResult only when the
 * flag is set. The property-index map and the property-group description are built once and kept
 * in static caches that all instances share. Link behaviour is handed to a JetLinkProperties
 * object created at the end of initProperties.
 */
package jet.report;

import com.mirevo.util.JRLog;

import java.awt.Canvas;
import java.awt.Image;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetBytes;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.JetLinkProperties;
import jet.report.link.Linkable;
import jet.report.link.LinkableSetAPI;
import jet.report.link.SimpleLinkValue;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.HashVector;
import jet.util.image.ImageProvider;
import jet.util.image.ImageProviderFactory;
import jet.util.image.ImageResource;
import jet.util.image.ImageResourceUtil;

/**
 * Represents a JET report picture.
 */
public class  JetRptPicture
      extends JRObjectTemplate
      implements Linkable
{
   public static final String[] JOINOP = {"=", ">", ">=", "<", "<=", "<>"};
   public static final String[] LOGIC = {"AND", "OR", "END"};

   /**
    * Scaling modes as integer codes 0 to 4; the constructor path picks SCALINGMODE_FITCUSTOM (4)
    * as the default.
    */
   public static final int SCALINGMODE_ACTUALSIZE = 0;
   public static final int SCALINGMODE_FITIMAGE = 1;
   public static final int SCALINGMODE_FITWIDTH = 2;
   public static final int SCALINGMODE_FITHEIGHT = 3;
   public static final int SCALINGMODE_FITCUSTOM = 4;

   /**
    * Each name is read from EnumerationConstant.SCALING_MODE_STRNAME at the same index as the
    * integer code above, so entry i of that array names mode i.
    */
   public static final String SCALINGMODE_ACTUALSIZE_STRNAME = EnumerationConstant.SCALING_MODE_STRNAME[0];
   public static final String SCALINGMODE_FITIMAGE_STRNAME =   EnumerationConstant.SCALING_MODE_STRNAME[1];
   public static final String SCALINGMODE_FITWIDTH_STRNAME = EnumerationConstant.SCALING_MODE_STRNAME[2];
   public static final String SCALINGMODE_FITHEIGHT_STRNAME = EnumerationConstant.SCALING_MODE_STRNAME[3];
   public static final String SCALINGMODE_FITCUSTOM_STRNAME =   EnumerationConstant.SCALING_MODE_STRNAME[4];

   // Primitive Properties:
   public JetImgProperty pictureName;
   /**
    * Runtime copies of PictureName and Alt, filled by toPrimitive or setPrimUnit; they start as
    * empty strings.
    */
   public String         sNPictureName = "";
   public String         sNalt = "";

   /**
    * Editable AutoSize property; it is created only in setEditable, and bNAutoSize holds its
    * runtime copy.
    */
   public JetBoolean     autosize;
   public boolean        bNAutoSize = false;

   public JetString      alt;

   //Flag Properties:
   public boolean        bFPictureName = false;
   /**
    * Each cF… field holds the name of the expression that changes the matching property at
    * runtime, and each bF… flag is true when such a name is present.
    */
   public String         cFPictureName;
   public boolean        bFAutoSize = false;
   public String         cFAutoSize;
   public boolean        bFalt = false;
   public String         cFalt;

   /**
    * Guards getPrimProp so the three ids are added to the table only on the first call.
    */
   private boolean       primPropInited = false; // primProp is built only once

   private Hashtable primProp = new Hashtable();
   public  Hashtable getPrimProp()
   {
      if (!primPropInited)
      {
         primPropInited = true;

         // The empty table created at declaration is replaced here, so the returned map is
         // whatever super.getPrimProp() gives back, plus the ids 71, 72 and 145.
         primProp = super.getPrimProp();
         
         primProp.put("PictureName", Integer.valueOf(71));
         primProp.put("AutoSize", Integer.valueOf(72));
         primProp.put("Alt", Integer.valueOf(145));
      }
      return primProp;
   }

   /**
    * autosize must exist before initPictureProperties runs, because that method marks it
    * transient.
    */
   public void setEditable()
   {
      super.setEditable();
      autosize = new JetBoolean(this, "AutoSize", false);
      initPictureProperties();
   }

   /**
    * Maps the three picture-only property names to the same ids that getPrimProp registers;
    * toPrimitive, setInt, setPrimUnit and setChangeBy all switch on these ids and pass any other
    * name to the superclass.
    */
   private static Hashtable propertyIds= new Hashtable();

   private void initPictureProperties()
   {
      // pictureName and alt are created only here, on the editable path, and are not made by the
      // constructor.
      pictureName = new JetImgProperty(this, "PictureName");
      alt = new JetString(this,  "Alt");

      // Default size is 30 units through convertSize, the same value the constructor gives iNWidth
      // and iNHeight.
      width.setUnitValue(convertSize(30));
      height.setUnitValue(convertSize(30));
      
      autosize.setTransient(true);
      
      // Position and size may be driven by other objects, which lets the picture resize or move at
      // runtime.
      x.setCanChangeByOthers(true);
      y.setCanChangeByOthers(true);
      width.setCanChangeByOthers(true);
      height.setCanChangeByOthers(true);
   }

   static
   {
      propertyIds.put("PictureName", Integer.valueOf(71));
      propertyIds.put("AutoSize", Integer.valueOf(72));
      propertyIds.put("Alt", Integer.valueOf(145));
   }

   /**
    * Copies one property into its runtime fields. For example, "Alt" maps to 145, sNalt takes
    * alt.get(), and if alt reports a runtime changer such as an expression "F1", then bFalt
    * becomes true and addPrimByF("F1", 145) registers the dependency. Names not in propertyIds go
    * to super.toPrimitive and return at once.
    */
   public void toPrimitive(String sName)
   {
   	  // alt exists only after setEditable, so on an instance that was never made editable the
   	  // whole call is skipped, including the hand-off to the superclass for inherited names.
   	  if (alt==null) return;
      String cF = null;
      int iId = 0;
      Integer i = (Integer)propertyIds.get(sName);
      if (i   != null)
      {
         iId = i.intValue();
      }
      else
      {
         super.toPrimitive(sName);
         return;
      }

      switch (iId)
      {
      case 145: // Alt
         sNalt = alt.get();
         cFalt = (String)alt.getRuntimeChangeBy();
         bFalt = cFalt != null;

         if (bFalt)
         {
            cF = cFalt;
         }
         break;
      case 72: // AutoSize
         bNAutoSize = autosize.get();
         cFAutoSize = (String) autosize.getRuntimeChangeBy();
         bFAutoSize = cFAutoSize != null;

         if(bFAutoSize)
         {
            cF = cFAutoSize;
         }
         break;
      case 71: // PictureName
         sNPictureName = pictureName.get();
         cFPictureName = (String)pictureName.getRuntimeChangeBy();
         bFPictureName = cFPictureName != null;

         if (bFPictureName)
         {
            cF = cFPictureName;
         }
         break;
      }

      if (cF != null)
      {
         addPrimByF(cF, iId);
      }
   }

   //embed image
   public JetBytes[] image;
   /**
    * Whether the picture carries its image bytes instead of a reference; it is read by isEmbed.
    */
   private JetBoolean embed;

   /**
    * Arrays of 8 bytes or fewer, or null, are only logged at error level 3. An IOException while
    * decoding is logged too. In every case embed is set to true afterwards, even when no image was
    * loaded.
    */
   public void setEmbedImage(byte[] img)
   {
      if (img != null && img.length > 8)
      {
         try
         {
            ImageResource ir = ImageResourceUtil.loadImageResourceFromBytes(img);
            pictureName.setEmbedImage(ir);
            if (ir.getImage() == null && JRLog.isError(3))
            {
               JRLog.error(3, "Unkown exception on set embed image to Pictue");
            }
         }
         catch (IOException ex)
         {
            if (JRLog.isError(3))
            {
               JRLog.error(3, "Unkown exception on set embed image to Pictue, IOException", ex);
            }
         }
      }
      else if (JRLog.isError(3))
      {
         JRLog.error(3, "Exception on set embed image to Pictue, this byte array incorrect.");
      }
      embed.set(true);
   }
   /**
    * Wraps an AWT image together with the format code fmtt and marks the picture as embedded.
    */
   public void setEmbedImage(Image image, int fmtt)
   {
      pictureName.setEmbedImage(new ImageResource(image,fmtt));
      embed.set(true);
   }
   public void clearEmbedImage()
   {
   	  embed.set(false);
   	  pictureName.clearEmbed();
   }


	/**
	 * getInstancePrefix returns the fixed key "Image", while getPrefix returns the localised text
	 * looked up under that key.
	 */
	public String getInstancePrefix() {
		return "Image";
	}
	public String getPrefix(){
		return JResource.getMessage("Image");
	}

	/**
	 * The superclass hook and the paragraph logic run only once, guarded by bAfterInited. The edit
	 * flag of detailTargetFrame below is recomputed on every call: 2 when GotoDetail is on or
	 * driven by another object, otherwise 0.
	 */
	public void afterInit(){
		if(!bAfterInited){
			super.afterInit();
			ObjectLogicFactory.getParagraphLogic().handleSpecialProperty(this);
			bAfterInited = true;
		}
   if(gotoDetail.isChangeByOther() || gotoDetail.booleanValue()){
       detailTargetFrame.setEditFlag(2);
   }
   else
         {
            detailTargetFrame.setEditFlag(0);
      }
	}
   
   /**
    * Looks up the image provider registered under id and asks it for the image with no result
    * context, which is passed as null.
    */
   public ImageResource getImageResourceByID(String id)
   {
      ImageProvider ip = ImageProviderFactory.createRegisteredImageProvider(id);

      return ip.getImageResource(this, null);
   }

   public boolean isEmbed()
   {
      return embed.booleanValue();
   }
   
   /**
    * 得到图片的真实名称
    */
   public String getPictureName(JRObjectResult jorr)
   {
      // A static name is returned directly; a formula-driven name is resolved through jorr, with
      // sNPictureName passed along as the default argument.
      if (!bFPictureName)
      {
         return this.sNPictureName;
      }
      else
      {
         return jorr.getString(this.cFPictureName, sNPictureName);
      }
   }
   
   /**
    * Same as the single-argument form but resolves the expression against the given record.
    */
   public String getPictureName(JRObjectResult jorr, Record record)
   {
      if (!bFPictureName)
      {
         return this.sNPictureName;
      }
      else
      {
         return jorr.getString(this.cFPictureName, record, sNPictureName);
      }
   }
   
   /**
    * Same pattern as getPictureName, applied to the Alt text.
    */
   public String getAlt(JRObjectResult jorr)
   {
      if (!bFalt)
      {
         return this.sNalt;
      }
      return jorr.getString(this.cFalt, this.sNalt);
   }
   
   public String getAlt(JRObjectResult jorr, Record record)
   {
      if (!bFalt)
      {
         return this.sNalt;
      }
      return jorr.getString(this.cFalt, record, this.sNalt);
   }
    
   /**
    * Same pattern for AutoSize, using the boolean lookup on jorr with bNAutoSize as the default
    * argument.
    */
   public boolean getAutoSize(JRObjectResult jorr)
   {
      if (!bFAutoSize)
      {
         return this.bNAutoSize;
      }
      else
      {
         return jorr.getBoolean(this.cFAutoSize, this.bNAutoSize);
      }
   }
   
   public boolean getAutoSize(JRObjectResult jorr, Record record)
   {
      if (!bFAutoSize)
      {
         return this.bNAutoSize;
      }
      else
      {
         return jorr.getBoolean(this.cFAutoSize, record, this.bNAutoSize);
      }
   }
   
   /**
    * 得到真实的图片
    */
   public ImageResource getImg(JRObjectResult jorr)
   {
       // Results whose image info carries a path are refused with IllegalAccessError; otherwise
       // the provider registered for the result's image scope id supplies the image.
       if(jorr.getImgInfo().isWithPath()){
           throw new IllegalAccessError("Image Getting Solution Changed,please get from ResourceStore");
       }
       return ImageProviderFactory.createRegisteredImageProvider(jorr.getImgInfo().getImgScopeId()).getImageResource(this, jorr);
   }
    
   /**
    * Only AutoSize (id 72) is handled here, and any nonzero value counts as true, so 2 gives true
    * and 0 gives false. PictureName and Alt leave bIsSet false and reach super.setInt.
    */
   public void setInt(String sName, int nValue, int nErrCode)
   {
      boolean bIsSet = false;
      int iId = 0;

      Integer i = (Integer)propertyIds.get(sName);
      if (i != null)
      {
        iId = i.intValue();
      }
      else
      {
        super.setInt(sName, nValue, nErrCode);
      }

      switch(iId)
      {
      case 72: // AutoSize
         bNAutoSize = (nValue != 0);
         bIsSet = true; break;
      }

      if(!bIsSet)
         super.setInt(sName, nValue, nErrCode);
   }

    /**
     * Stores string values for PictureName (71) and Alt (145); AutoSize and unknown names reach
     * super.setPrimUnit.
     */
    public void setPrimUnit(String sName, String sValue)
    {
      boolean bIsSet = false;
      int iId = 0;

      Integer i = (Integer)propertyIds.get(sName);
      if (i != null)
      {
         iId = i.intValue();
      }
      else
      {
         super.setPrimUnit(sName, sValue);
      }

      switch (iId)
      {
      case 71: // PictureName
         sNPictureName = sValue;
         bIsSet = true; break;
      case 145: // Alt
         sNalt = sValue;
         bIsSet = true; break;
      }

      if (!bIsSet)
         super.setPrimUnit(sName, sValue);
    }

    /**
     * Marks one of the three properties as expression-driven, stores the expression name, and
     * registers it with addPrimByF under the property's id so it is evaluated with the other
     * primitives.
     */
    public void setChangeBy(String sName, String sValue)
    {
      boolean bIsSet = false;
      int iId = 0;

      Integer i = (Integer)propertyIds.get(sName);
      if (i != null)
      {
         iId = i.intValue();
      }
      else
      {
        super.setChangeBy(sName, sValue);
      }

      switch (iId)
      {
      case 71: // PictureName
        bFPictureName = true;
        cFPictureName = sValue;
        bIsSet = true; break;
      case 72: // AutoSize
        bFAutoSize = true;
    	cFAutoSize = sValue;
    	bIsSet = true; break;
      case 145: // Alt
    	bFalt = true;
        cFalt = sValue;
        bIsSet = true; break;
      }

      if (!bIsSet)
         super.setChangeBy(sName, sValue);
      else
         addPrimByF(sValue, iId);
    }

	/**
	 * Reports whether PictureName is expression-driven, the same value as getPictureNameChBy.
	 */
	public boolean getItalicChBy() {
		return bFPictureName;
	}
	
	/**
	 * After the inherited primitives are written, it reserves a slot for PictureName and for Alt
	 * when primIndex does not have one yet, and returns the next free position. For example, if
	 * super returns 10 and neither name is indexed, PictureName gets 10, Alt gets 11, and 12 is
	 * returned.
	 */
	public short writePrim(short posProp, HashVector primIndex, DataOutput dos,ImageProvider prov) throws IOException {
		short posinc = super.writePrim(posProp, primIndex, dos,prov);

		// write always an image definition
		Short sPos = (Short) primIndex.get("PictureName");
		if (sPos == null) {
			sPos = posinc++;
			primIndex.put("PictureName", sPos);
		}
		// The writer is told whether sNPictureName fails to name an existing file on the local
		// file system.
		boolean p = new File(sNPictureName).exists();
		WriterTool.writePrimImage(sPos, bFPictureName, sNPictureName, cFPictureName, dos,this, !p,prov);

		sPos = (Short) primIndex.get("Alt");
		if (sPos == null) {
			sPos = posinc++;
			primIndex.put("Alt", sPos);
		}
		WriterTool.writePrimString(sPos, bFalt, sNalt, cFalt, dos);
		return posinc;
	}
	
	public boolean getPictureNameChBy()
	{
		return bFPictureName;
	}

    /**
     * Property objects built in initProperties; the names given there are the keys used by
     * getIndecialMap and getPropGrpsDesc.
     */
    public JetNumber columnNumber;
    public JetNumber rowNumber;
    
    public JetString detailRpt;
    public JetString detailJoin;
    public JetString joinOp;
    public JetColumnName masterJoin;
    public JetVector detailCols;
    public JetVector ops;
    public JetVector logics;
    public JetVector paraInDetail;
    public JetColumnVector masterCols;
    public JetColumnVector paraValInMaster;
    public JetBoolean sameEnc;

    public JetImgProperty picNameOut;

    public JetString id;
    public JetString name;
    public JetString value;
    public JetBoolean disabled;
    public JetString title;
    public JetNumber tabindex;
    public JetString onfocus;
    public JetString onblur;
    public JetString onclick;
    public JetString ondblclick;
    public JetString onmousedown;
    public JetString onmouseup;
    public JetString onmouseover;
    public JetString onmousemove;
    public JetString onmouseout;
    public JetString onkeypress;
    public JetString onkeydown;
    public JetString onkeyup;
	
    /**
     * Created with -1 as its initial value.
     */
    public JetDoubleNumber maxScalingRatio;
    public JetEnumeration scalingMode;
    private JetEnumeration popUpNewWindow;
    
	public JetBoolean gotoDetail;
	private String detailRptTargetFrame;
	private JetStringList detailTargetFrame ;
	
    public JetEnumeration HAlignment;
    public JetEnumeration VAlignment;

    public JetNumber rotation;
    private JetString externalAccessKey;
    private JetString hrefLang;
    private JetString longDesc;

    /**
     * Creates every non-picture property and sets its defaults. The constructor calls it before
     * anything else, so all fields used by the link, style and index code exist from then on.
     */
    private void initProperties()
    {
        columnNumber = new JetNumber(this, "ColumnNumber", 0);
        rowNumber = new JetNumber(this, "RowNumber", 0);

  		//embed image
  		image = new JetBytes[8];
  		embed = new JetBoolean(this, "Embed", false);

        picNameOut = new JetImgProperty(this, "PictureNameOut");

        id = new JetString(this, "ID");
        name = new JetString(this, "Name");
        value = new JetString(this, "Value");
        disabled = new JetBoolean(this, "Disabled");
        title = new JetString(this, "Title");
        tabindex = new JetNumber(this, "TabIndex");
        onfocus = new JetString(this, "onfocus");
        onblur = new JetString(this, "onblur");
        onclick = new JetString(this, "onclick");
        ondblclick = new JetString(this, "ondblclick");
        onmousedown = new JetString(this, "onmousedown");
        onmouseup = new JetString(this, "onmouseup");
        onmouseover = new JetString(this, "onmouseover");
        onmousemove = new JetString(this, "onmousemove");
        onmouseout = new JetString(this, "onmouseout");
        onkeypress = new JetString(this, "onkeypress");
        onkeydown = new JetString(this, "onkeydown");
        onkeyup = new JetString(this, "onkeyup");

        maxScalingRatio = new JetDoubleNumber(this, "MaxScalingRatio", -1);
		scalingMode = new JetEnumeration(this,"ScalingMode", 86); 
		popUpNewWindow = new JetEnumeration(this,"PopUpNewWindow", 79);

		 gotoDetail = new JetBoolean(this, "GotoDetail", true); 
		 detailTargetFrame = new JetStringList(this, "DetailTargetFrame");
			//Properties Horizontal/vertical alignment
		HAlignment = new JetEnumeration(this, "HorizontalAlignment", 3);
		VAlignment = new JetEnumeration(this, "VerticalAlignment", 6);
		rotation = new JetNumber(this, "Rotation", 0);

        externalAccessKey = new JetString(this, "ExternalAccessKey");
        hrefLang = new JetString(this, "HrefLang");
        longDesc = new JetString(this, "LongDesc");

		for(int i = image.length;--i>=0;){
			image[i] = new JetBytes(this,"Image"+i);
		}

		//init style list
		style.setDefault("Image");
		
		// Makes sure "Image" is in the style list: a new list holds only "Image", a list without
		// it gets it inserted first, and a list that already holds it is left as it is.
		if(style.getList()==null){
			Vector v = new Vector();
			v.add("Image");
			style.setList(v);
		}
		else if(!style.getList().contains("Image")){
			style.getList().insertElementAt("Image", 0);
		}
		// Defaults: first pop-up window option, FITCUSTOM scaling, horizontal alignment 0 and
		// vertical alignment 1.
		popUpNewWindow.set(EnumerationConstant.POPUP_WINDOW[0]);
		scalingMode.set(Integer.valueOf(SCALINGMODE_FITCUSTOM));
		HAlignment.set(Integer.valueOf(0));
		VAlignment.set(Integer.valueOf(1));

		columnNumber.setCanChangeByOthers(false);
		rowNumber.setCanChangeByOthers(false);

        // The event-handler properties use a combo editor instead of plain text entry.
        onfocus.setEditorType(JetProperty.COMBO_EDITOR);
        onblur.setEditorType(JetProperty.COMBO_EDITOR);
        onclick.setEditorType(JetProperty.COMBO_EDITOR);
        ondblclick.setEditorType(JetProperty.COMBO_EDITOR);
        onmousedown.setEditorType(JetProperty.COMBO_EDITOR);
        onmouseup.setEditorType(JetProperty.COMBO_EDITOR);
        onmouseover.setEditorType(JetProperty.COMBO_EDITOR);
        onmousemove.setEditorType(JetProperty.COMBO_EDITOR);
        onmouseout.setEditorType(JetProperty.COMBO_EDITOR);
        onkeypress.setEditorType(JetProperty.COMBO_EDITOR);
        onkeydown.setEditorType(JetProperty.COMBO_EDITOR);
        onkeyup.setEditorType(JetProperty.COMBO_EDITOR);
      
		// Target frames for the detail link. The fixed default is "_self", and this property
		// cannot be changed by other objects, business logic or formats.
		java.util.Vector v = new java.util.Vector();
		v.add("");
		v.add("_self");
		v.add("_top");
		v.add("_blank");
		v.add("_parent");
		detailTargetFrame.setList(v);
		detailTargetFrame.setCanChangeByOthers(false);
		detailTargetFrame.setCanChangeByBL(false);
		detailTargetFrame.setCanChangeByFmtt(false);
		detailTargetFrame.set("_self");

		// A choice between "1" and "2", starting at 1; nothing may change it at runtime.
		logicColumn= new JetNumber(this, "LogicColumn", 1);
		logicColumn.setEditorType( JetNumber.CHOICE_EDITOR);
		Vector vStyle= new Vector();
		vStyle.add("1");
		vStyle.add("2");
    	logicColumn.setPropertyChoice(vStyle);	
		logicColumn.setCanChangeByBL(false);
		logicColumn.setCanChangeByFmtt(false);
		logicColumn.setCanChangeByOthers(false);

       // Must come after the other properties; every link accessor at the end of the class
       // dereferences linkProperties.
       linkProperties = new JetLinkProperties(this);
		exportToText.set(false);
		exportToXML.set(false);
 }
    private JetNumber  logicColumn;
    
    /**
     * Creates the properties, reserves two more primitive slots (the same count writePrim adds for
     * PictureName and Alt), sets the 30-unit default size and sets object type 128.
     */
    public JetRptPicture()
    {
	    initProperties();

      primProSize += 2;

      //set intial size for Picture object.
      iNWidth = convertSize(30);
      iNHeight = convertSize(30);
      
      setObjectType(128);
    } 
    private static Canvas canvas=new Canvas();
       
    private static HashMap indecialMapCache=null;
    /**
     * Builds the name-to-index map once, using double-checked locking on the class, and caches it
     * for all instances. New indices continue from the inherited map's size: with 40 inherited
     * entries, Alt gets 40, AutoSize 41 and so on, so adding a key in the middle shifts every
     * later index. Link entries are appended last by JetLinkProperties.fillIndecialMap.
     */
    public HashMap getIndecialMap()
    {
		if (indecialMapCache == null)
		{
			synchronized (getClass())
			{
				if (indecialMapCache == null)
				{
					HashMap map = new HashMap();
					HashMap inherit = super.getIndecialMap();
					map.putAll(inherit);
					int i = inherit.size();
        map.put( "Alt" ,Integer.valueOf( i++ ) );
        map.put( "AutoSize" ,Integer.valueOf( i++ ) );
        map.put( "ColumnNumber" ,Integer.valueOf( i++ ) );
        map.put( "Disabled" ,Integer.valueOf( i++ ) );
        map.put( "Embed" ,Integer.valueOf( i++ ) );
        map.put( "ID" ,Integer.valueOf( i++ ) );
        map.put( "Image0" ,Integer.valueOf( i++ ) );
        map.put( "Image1" ,Integer.valueOf( i++ ) );
        map.put( "Image2" ,Integer.valueOf( i++ ) );
        map.put( "Image3" ,Integer.valueOf( i++ ) );
        map.put( "Image4" ,Integer.valueOf( i++ ) );
        map.put( "Image5" ,Integer.valueOf( i++ ) );
        map.put( "Image6" ,Integer.valueOf( i++ ) );
        map.put( "Image7" ,Integer.valueOf( i++ ) );
        map.put( "Name" ,Integer.valueOf( i++ ) );
        map.put( "PictureName" ,Integer.valueOf( i++ ) );
        map.put( "PictureNameOut" ,Integer.valueOf( i++ ) );
        map.put( "RowNumber" ,Integer.valueOf( i++ ) );
        map.put( "TabIndex" ,Integer.valueOf( i++ ) );
        map.put( "Title" ,Integer.valueOf( i++ ) );
        map.put( "Value" ,Integer.valueOf( i++ ) );
        map.put( "onblur" ,Integer.valueOf( i++ ) );
        map.put( "onclick" ,Integer.valueOf( i++ ) );
        map.put( "ondblclick" ,Integer.valueOf( i++ ) );
        map.put( "onfocus" ,Integer.valueOf( i++ ) );
        map.put( "onkeydown" ,Integer.valueOf( i++ ) );
        map.put( "onkeypress" ,Integer.valueOf( i++ ) );
        map.put( "onkeyup" ,Integer.valueOf( i++ ) );
        map.put( "onmousedown" ,Integer.valueOf( i++ ) );
        map.put( "onmousemove" ,Integer.valueOf( i++ ) );
        map.put( "onmouseout" ,Integer.valueOf( i++ ) );
        map.put( "onmouseover" ,Integer.valueOf( i++ ) );
        map.put( "onmouseup" ,Integer.valueOf( i++ ) );
        map.put( "GotoDetail", Integer.valueOf(i++));
     
        map.put("MaxScalingRatio", Integer.valueOf( i++));
        map.put("PopUpNewWindow", Integer.valueOf( i++));
        map.put("ScalingMode", Integer.valueOf( i++));
        map.put( "HorizontalAlignment" ,Integer.valueOf( i++ ) );
        map.put( "Rotation" ,Integer.valueOf( i++ ) );
        map.put( "VerticalAlignment" ,Integer.valueOf( i++ ) );
    	map.put("ExternalAccessKey", Integer.valueOf( i++));
    	map.put("HrefLang", Integer.valueOf( i++));
        map.put("LongDesc", Integer.valueOf( i++));
        map.put("DetailTargetFrame", Integer.valueOf(i++));
    	map.put("LogicColumn", Integer.valueOf( i++));

        JetLinkProperties.fillIndecialMap(map);

        indecialMapCache=map;
	 		}
			}
		}
		return indecialMapCache;
	 }

   private static HashVector propGrpsDescCache=null;
   private static HashVector duplicatePropGrpsDescCache=null;

   /**
    * Returns null for non-editable objects. Otherwise the description is built once from a copy of
    * the superclass groups: entries are added to the Others, Excel and CSS groups, ExportToCSV is
    * dropped from Others, and new PictureProperty, Event and TOC groups are added. The Others,
    * Excel, CSS and Accessibility groups are expected to exist in the inherited description.
    */
   public HashVector getPropGrpsDesc()
   {
      if (bEditable)
      {
         if(propGrpsDescCache==null)
         {
				 	 propGrpsDescCache=duplicatePropGrpsDesc(super.getPropGrpsDesc());

				 	 if(propGrpsDescCache==null)
				 	 {
				 	 	propGrpsDescCache=new HashVector();
				 	 }

				 	List listLink;
         List listOther = (List)propGrpsDescCache.get("Others");
        
        	 	listOther.add("GotoDetail");
        	 	listOther.add("DetailTargetFrame");
        	 	listOther.add("Link");
        	 	listOther.add("TransferStyle");

   	  			listOther.add("DetailReport");
        	 	listOther.add("VerticalAlignment");
        	 	listOther.add("HorizontalAlignment");
        	 	listOther.remove("ExportToCSV");

        	 	listOther.add("LogicColumn");
				
             listLink = (List)propGrpsDescCache.get("Excel");
             listLink.add("ColumnNumber");
             listLink.add("RowNumber");

				 	 List listHTML = (List)propGrpsDescCache.get("CSS");
				 	 listHTML.add("ID");

        	 	listOther.add("ExportToHTML");
        	 	listOther.add("ExportToPDF");
        	 	listOther.add("ExportToRTF");
				 	 listOther.add("ExportToPostScript");
        	 	listOther.add("ExportToApplet");

          	 	String s = "PictureProperty";
          	 	List l = new Vector();
          	 	propGrpsDescCache.put(s, l);

					l.add("MaxScalingRatio");
					l.add("ScalingMode");
					l.add("Rotation");
          	 	l.add("PictureName");
					l.add("Alt");
					l.add("Name");
					l.add("Value");
					l.add("Disabled");
          	 	l.add("Title");
          	 	l.add("TabIndex");

          	 	s = "Event";
					l = new Vector(12);
				 	 	propGrpsDescCache.put(s, l);

					l.add("onfocus");
					l.add("onblur");
					l.add("onclick");
					l.add("ondblclick");
					l.add("onmousedown");
					l.add("onmouseup");
					l.add("onmouseover");
					l.add("onmousemove");
					l.add("onmouseout");
					l.add("onkeypress");
					l.add("onkeydown");
					l.add("onkeyup");

				 	 s = "TOC";
					l = new Vector(2);
					propGrpsDescCache.put(s, l);

					l.add("TOCAnchor");
					l.add("AnchorDispValue");


				 	 // Accessibility is extended with three keys, then removed and put back; the
				 	 // Color group is removed.
				 	 s = "Accessibility";
					l = (List)propGrpsDescCache.get(s);
					l.add("ExternalAccessKey");
					l.add("HrefLang");
					l.add("LongDesc");
					propGrpsDescCache.remove(s);
				 	 	propGrpsDescCache.put(s,l);
				 	   propGrpsDescCache.remove("Color");
         }

				// A picture whose parent has type 0x80005 and whose object three levels up has
				// type 0x4f gets a second shared copy with "position" removed from Others. That
				// copy is made and trimmed only on its first use and returned as is afterwards;
				// every other picture gets the main cache.
				JetObject parent = (JetObject)getParent();
				if (parent!=null && parent instanceof DSTemplatible && ((DSTemplatible)parent).getObjectType()==0x80005)
				{
					JetObject grandParent = parent==null?null:(JetObject)parent.getParent();
					JetObject superParent = grandParent==null?null:(JetObject)grandParent.getParent();
					if (superParent!=null && superParent instanceof DSTemplatible && ((DSTemplatible)superParent).getObjectType()==0x4f)
					{
						if (duplicatePropGrpsDescCache!=null)
						{
							return duplicatePropGrpsDescCache;
						}
						else
						{
							duplicatePropGrpsDescCache=duplicatePropGrpsDesc(propGrpsDescCache);
						};

					    List iList;
				   	    iList= (List)duplicatePropGrpsDescCache.get("Others");
					    iList.remove("position");
						return duplicatePropGrpsDescCache;
					}
					else
					{
						return propGrpsDescCache;
					}
				}
				else
				{
		      	return propGrpsDescCache;
				}
        }
      else
      {
         return null;
      }
   }
   // -------------------------------------------------------------------

    /**
    * Link Properties
    */

   private String conditionLink = null;
   /**
    * Holds the link settings; every Linkable method below delegates to it.
    */
   private JetLinkProperties linkProperties;
   
   public JetLinkProperties getLinkGroupProperty()
   {
     return linkProperties;
   }

   public JetLink getLinkProperty()
   {
     return linkProperties.link;
   }

   /**
    * A picture is linkable only when its link property is not empty.
    */
   public boolean isLinkable()
   {
     return !linkProperties.link.isEmpty();
   }
   
   public boolean isSupportNormalLink()
   {
     return linkProperties.isSupportNormalLink();
   }

   public boolean isSupportMasterDetailLink()
   {
     return linkProperties.isSupportMasterDetailLink();
   }

   public boolean isSupportConditionalLink()
   {
     return linkProperties.isSupportConditionalLink();    
   }

   public boolean isEnableConditionalLink()
   {
     return linkProperties.isEnableConditionalLink();
   }

   public ConditionalLinkValue getConditionalLinkValue()
   {
     return linkProperties.toConditionalLinkValue();
   }

   public SimpleLinkValue getSimpleLinkValue()
   {
     return linkProperties.toSimpleLinkValue();
   }

   public boolean isLinkValueEmpty()
   {
     return linkProperties.isLinkValueEmpty();
   }
   
   public LinkableSetAPI getLinkableSetor()
   {
     return linkProperties;
   }
   
   /**
    * The conditional-link property holds its list as a generic object, which is cast back to the
    * list type here.
    */
   public JetRptConditionalLinkList getConditionalLinkObject()
   {
     return (JetRptConditionalLinkList)linkProperties.conditionLink.getObject();
   }
}
