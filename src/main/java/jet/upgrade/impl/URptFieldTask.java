/*
 * Upgrades one report field from an older saved version into a new field object, through the
 * create, copy and after-copy hooks of DefaultUpgradeTask. Sources at or before V7X take their own
 * path: createV7XBasicStructure may pick a different field class, and copyV7XProperties moves old
 * type-specific settings (barcode symbology, media scaling and size) onto a newly created render
 * mode, which is recorded in needConvertResList. Newer sources are created as the same class and
 * copied by the superclass. afterCopyProperties then applies link, conditional-link, PDF-export
 * and column-name fixes, each keyed to a source-version range. The JetObject overrides cast to
 * JetRptField and delegate to the typed methods.
 */
package jet.upgrade.impl;

import com.mirevo.util.JRLog;

import java.util.List;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.icontrols.PropValueInfo;
import jet.icontrols.QueryInfo;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.report.JetLink;
import jet.report.JetRptBarcode;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptMediaField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.kit.UpgradeToolkit;
import jet.util.JStringToolKit;

/**
 * Holds the old field in the inherited oldrptObject and the source version in srcVersion; both are
 * read by every hook below.
 */
public class URptFieldTask extends DefaultUpgradeTask {
	
	// sources at V7X or earlier take the legacy conversion path
	private final boolean isV7XOrEarlier;
    /**
     * The comparison uses <= 0, so a source of exactly V7X also counts as legacy; the flag is
     * fixed here once for the life of the task.
     */
    URptFieldTask(JetRptField rptObject, UpgradeVersion srcVersion, UpgradeContext context) {
        super(rptObject, srcVersion, context);
        isV7XOrEarlier = (srcVersion.compareTo(UpgradeVersion.V7X) <= 0);
    }

    /**
     * ProtoTypeList and needConvertResList are not used when building the structure; they matter
     * only for the V7X copy step.
     */
    @Override
    protected JetRptObject createNewBasicStructure(List ProtoTypeList, List needConvertResList) throws JUpgradeFailtureException {
    	if(isV7XOrEarlier) return createV7XBasicStructure();
        JetRptField newTempRptObject = null;
        //按照原有的类型创建
        Class createStyle = ((JetRptField)oldrptObject).getClass();
        try {
            newTempRptObject = (JetRptField)createStyle.newInstance();
        } catch (Exception ex) {
            // The error is logged only when level-2 error logging is enabled, but the wrapped
            // exception is always thrown, so creation never returns null.
            if (JRLog.isError(2)) {
                JRLog.error(2, "[Upgrade Proc] Failed on upgrading " + createStyle +","+ ex.getClass().getName()+":"+ex.getMessage());
            }
            throw new JUpgradeFailtureException(ex);
        }
        // The instance name is carried over directly so that references to the old field by name
        // still resolve after the upgrade.
        newTempRptObject.setEditable();
        newTempRptObject.setInstNameDirectly(((JetRptField)oldrptObject).getInstNameDirectly());
        return newTempRptObject;
    }
    /**
     * Unlike the newer path, the class may be swapped: a barcode becomes a parameter field when
     * its paramdatasource flag is true and a DB field otherwise, and a media field becomes a plain
     * DB field. Barcode and media are only checked when the old object is also a JetRptDBField.
     */
    private JetRptObject createV7XBasicStructure() throws JUpgradeFailtureException{
    	Class createStyle = ((JetRptField)oldrptObject).getClass();
    	JetRptField newTempRptObject=null;
    	if (oldrptObject instanceof JetRptDBField) {
    		if (oldrptObject instanceof JetRptBarcode)
    		{
				if( ((JetRptBarcode)oldrptObject).paramdatasource.get() ) 
	                createStyle = JetRptParameterField.class;
		        else 
	                createStyle = JetRptDBField.class;
			}else if(oldrptObject instanceof JetRptMediaField)
				createStyle = JetRptDBField.class;
    		// For DB, parameter, system and text fields a failed reflective creation does not
    		// abort; it falls back to a new instance of that base type, which drops the subclass.
    		try{
				newTempRptObject=(JetRptField)createStyle.newInstance();
	    	}catch(Exception ex){
	    		newTempRptObject=new JetRptDBField();
	    	}
		} else if (oldrptObject instanceof JetRptParameterField) {
			try{
				newTempRptObject=(JetRptField)createStyle.newInstance();
	    	}catch(Exception ex){
	    		newTempRptObject=new JetRptParameterField();
	    	}
			
		} else if (oldrptObject instanceof JetRptSystemField) {
			try{
				newTempRptObject=(JetRptField)createStyle.newInstance();
	    	}catch(Exception ex){
	    		newTempRptObject=new JetRptSystemField();
	    	}
		} else if (oldrptObject instanceof JetRptTextField) {
			try{
				newTempRptObject=(JetRptField)createStyle.newInstance();
	    	}catch(Exception ex){
	    		newTempRptObject=new JetRptTextField();
	    	}
		} else {
			// Only fields outside those four families fail the upgrade when instantiation throws.
			try{
				newTempRptObject=(JetRptField)createStyle.newInstance();
	    	} catch (Exception ex) {
	    		if (JRLog.isError(2)) {
	    			JRLog.error(2, "[Upgrade Proc] Failed on upgrading " + createStyle +","+ ex.getClass().getName()+":"+ex.getMessage());
	            }
	            throw new JUpgradeFailtureException(ex);
			}
		}
    	newTempRptObject.setEditable();
        newTempRptObject.setInstNameDirectly(((JetRptField)oldrptObject).getInstNameDirectly());
    	return newTempRptObject;
    }
    /**
     * Everything the superclass does not copy for legacy fields is rebuilt here, and the render
     * mode each field gets is added to needConvertResList. The names passed to the superclass copy
     * include refMode, alignment and padding, which this method then sets itself.
     */
    private void copyV7XProperties(JetRptField newTempRptObject,List ProtoTypeList, List needConvertResList)throws JUpgradeFailtureException{
    	if(this.oldrptObject instanceof JetRptDBField){
    		// Despite its name, newObj is the old object cast to JetRptDBField; every value read
    		// through it comes from the source field.
    		JetRptDBField newObj = (JetRptDBField)this.oldrptObject;
    		super.copyProperties(newTempRptObject, ProtoTypeList, needConvertResList, 
    				PropertyNames.getDefinitionName(PropertyNames.DataSource), 
                    PropertyNames.getDefinitionName(PropertyNames.refMode), 
                    PropertyNames.getDefinitionName(PropertyNames.QualifyName), 
            		PropertyNames.getDefinitionName(PropertyNames.DrillToDetail),
            		PropertyNames.getDefinitionName(PropertyNames.GotoDetail),
            		PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment),
            		PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment),
            		PropertyNames.getDefinitionName(PropertyNames.padding_top),
            		PropertyNames.getDefinitionName(PropertyNames.padding_bottom),
            		PropertyNames.getDefinitionName(PropertyNames.padding_left),
            		PropertyNames.getDefinitionName(PropertyNames.padding_right),
            		PropertyNames.getDefinitionName(PropertyNames.LinkTargetComponent),
            		PropertyNames.getDefinitionName(PropertyNames.DetailTargetComponent),
            		PropertyNames.getDefinitionName(PropertyNames.LinkURLTargetFrame),
            		PropertyNames.getDefinitionName(PropertyNames.LinkTargetCompCondition),
            		PropertyNames.getDefinitionName(PropertyNames.LinkDefTargetCompInst)
    		);
    		if(oldrptObject instanceof JetRptBarcode){	//条形码需要判断设置rendertype
    			// Barcodes get mode 2; the mode is stored in refMode and also queued in
    			// needConvertResList.
    			JetRptMode mod = (JetRptMode)ObjectLogicFactory.getModeRendererLogic().createMode(2);
    			newTempRptObject.refMode.setObject(mod);
    			needConvertResList.add(mod);
    			RptRenderer render = mod.getCurrentRender();
    			int sym = ((JetRptBarcode)oldrptObject).symbology.intValue();
    			PropValueInfo symInfo = null;
    			// Symbology 5 is split by bar128: bar128 0, 1 and 2 become 7, 8 and 9, and any
    			// other bar128 keeps 5. For example symbology 5 with bar128 1 becomes 8 with the
    			// name SYMBOLOGY_STR_NAMES[8]; any other symbology is kept with its own name
    			// entry.
    			if(sym == 5)
    				switch(((JetRptBarcode)oldrptObject).bar128.intValue()){
    				case 0 : symInfo = JPropValueInfoImpl.createNormalValueInfo(Integer.valueOf(7)
    						,EnumerationConstant.SYMBOLOGY_STR_NAMES[7]); break;
    				case 1 : symInfo = JPropValueInfoImpl.createNormalValueInfo(Integer.valueOf(8)
    						,EnumerationConstant.SYMBOLOGY_STR_NAMES[8]); break;
    				case 2 : symInfo = JPropValueInfoImpl.createNormalValueInfo(Integer.valueOf(9)
    						,EnumerationConstant.SYMBOLOGY_STR_NAMES[9]); break;
    				default : symInfo = JPropValueInfoImpl.createNormalValueInfo(Integer.valueOf(5)
    						,EnumerationConstant.SYMBOLOGY_STR_NAMES[5]); 
    				}
    			else symInfo = JPropValueInfoImpl.createNormalValueInfo(sym,EnumerationConstant.SYMBOLOGY_STR_NAMES[sym]);
    			render.setRenderValueByProperty(PropertyNames.getDefinitionName(PropertyNames.Symbology), symInfo);
    			// After the value is set explicitly, the toolkit copies the old Symbology property
    			// onto the renderer as well.
    			UpgradeToolkit.copyProperties((JetRptObject)render, newObj, ProtoTypeList, 
    					PropertyNames.getDefinitionName(PropertyNames.Symbology));
    		}else if(oldrptObject instanceof JetRptMediaField){
    			//图片需要判断设置renderType
    			JetRptMode mod = (JetRptMode)ObjectLogicFactory.getModeRendererLogic().createMode(3);
    			newTempRptObject.refMode.setObject(mod);
    			needConvertResList.add(mod);
    			RptRenderer render = mod.getCurrentRender();
    			// autoFit true maps to scaling mode 0; otherwise original size is switched off and
    			// scaling mode 1 is used.
    			if(((JetRptMediaField)oldrptObject).autoFit.get())
    				render.setRenderValueByProperty(PropertyNames.getDefinitionName(PropertyNames.ScalingMode)	, 
							JPropValueInfoImpl.createNormalValueInfo(Integer.valueOf(0)
									 ,EnumerationConstant.SCALING_MODE_STRNAME[0]));
    			else {
    				render.setRenderValueByProperty(PropertyNames.getDefinitionName(PropertyNames.Original_Size), JPropValueInfoImpl.createNormalValueInfo(Boolean.FALSE,Boolean.FALSE.toString()));
    				render.setRenderValueByProperty(PropertyNames.getDefinitionName(PropertyNames.ScalingMode)	, 
								JPropValueInfoImpl.createNormalValueInfo(Integer.valueOf(1)
										 ,EnumerationConstant.SCALING_MODE_STRNAME[1]));
				}
    			// The old field's own height and width become the image display size, keeping each
    			// value's unit and unit string.
    			render.setRenderValueByProperty(PropertyNames.getDefinitionName(PropertyNames.Image_Display_Height), 
    					JPropValueInfoImpl.createNormalValueInfo(newObj.height.getUnit(), newObj.height.toUnitString()));
    			render.setRenderValueByProperty(PropertyNames.getDefinitionName(PropertyNames.Image_Display_Width), 
    					JPropValueInfoImpl.createNormalValueInfo(newObj.width.getUnit(), newObj.width.toUnitString()));
    			// The media type is copied only when it is not driven by another object; it
    			// indexes MEDIA_TYPE_NAME for its display name.
    			if(! ((JetRptMediaField)oldrptObject).type.isChangeByOther()){
    				int type = ((JetRptMediaField)oldrptObject).type.intValue();
     				render.setRenderValueByProperty(PropertyNames.getDefinitionName(PropertyNames.MediaType), 
    						JPropValueInfoImpl.createNormalValueInfo(type, EnumerationConstant.MEDIA_TYPE_NAME[type]));
    			}
     			render.setRenderValueByProperty(PropertyNames.getDefinitionName(PropertyNames.Alt), ((JetRptMediaField)oldrptObject).alt.getCurrentValue());
    		}else{
    			// Every other DB field gets the plain mode 0.
    			JetRptMode mod = (JetRptMode)ObjectLogicFactory.getModeRendererLogic().createMode(0);
    			newTempRptObject.refMode.setObject(mod);
    			needConvertResList.add(mod);
    		}
    		// drillToDetail moves to gotoDetail; a change-by binding is kept as a binding,
    		// otherwise the plain value is copied.
    		if(newObj.drillToDetail.isChangeByOther())
    			newTempRptObject.gotoDetail.setChangeByObject(newObj.drillToDetail.getChangeByObject(), (short) 0);
    		else newTempRptObject.gotoDetail.setObject(newObj.drillToDetail.getObject());
    		// The anchor is only derived when the old one is null. It becomes true only when the
    		// universe resource for the current datasource, query and column is a JetUSummary with
    		// a non-null function; a missing universe, query info or resource gives false.
    		if(newTempRptObject instanceof JetRptDBField ){
				// 设置anchor
    			QueryInfo qi      = getDataContext().getCurrentQueryInfo();
    	        JetUUniverse universe = getDataContext().getCurrentUniverse();
    			if(newObj.anchor.isNull()){
    				JetUResourceEntity entry   = universe == null ? null : qi == null ? null : universe.getResourceByName(qi.getDatasourceName(), qi.getQueryName(), ((JetRptDBField)newTempRptObject).getColumnName());
    				boolean retval = entry !=null && entry instanceof JetUSummary && ((JetUSummary)entry).function.get() != null;
    				newTempRptObject.anchor.set(retval);
    			}
        	}
    	}else {
    		// Non-DB fields pass no DataSource or drill/goto-detail names and always receive mode
    		// 0.
    		super.copyProperties(newTempRptObject, ProtoTypeList, needConvertResList, 
    				PropertyNames.getDefinitionName(PropertyNames.refMode), 
                    PropertyNames.getDefinitionName(PropertyNames.QualifyName), 
                    PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment),
                    PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment),
                    PropertyNames.getDefinitionName(PropertyNames.padding_top),
                    PropertyNames.getDefinitionName(PropertyNames.padding_bottom),
                    PropertyNames.getDefinitionName(PropertyNames.padding_left),
                    PropertyNames.getDefinitionName(PropertyNames.padding_right),
                    PropertyNames.getDefinitionName(PropertyNames.LinkTargetComponent),
                    PropertyNames.getDefinitionName(PropertyNames.DetailTargetComponent),
                    PropertyNames.getDefinitionName(PropertyNames.LinkURLTargetFrame),
                    PropertyNames.getDefinitionName(PropertyNames.LinkTargetCompCondition),
                    PropertyNames.getDefinitionName(PropertyNames.LinkDefTargetCompInst)
    		);
    		JetRptMode mod = (JetRptMode)ObjectLogicFactory.getModeRendererLogic().createMode(0);
			newTempRptObject.refMode.setObject(mod);
			needConvertResList.add(mod);
    	}
    	
    	// The old single align value is split by the toolkit: aligns[0] is horizontal and
    	// aligns[1] vertical. All four paddings are then forced to zero.
    	int aligns [] = UpgradeToolkit.sperate12TypeAlignments(
    			((JetRptField)this.oldrptObject).align.intValue());
		newTempRptObject.HAlignment.setValue(Integer.valueOf(aligns[0]));
		newTempRptObject.VAlignment.setValue(Integer.valueOf( aligns[1]));
		newTempRptObject.topPadding.setUnitValue(0);
		newTempRptObject.bottomPadding.setUnitValue(0);
		newTempRptObject.leftPadding.setUnitValue(0);
		newTempRptObject.rightPadding.setUnitValue(0);
		JetLink link = (JetLink)newTempRptObject.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.Link));
		// For link types 2 and 0 the placeholder target "convert_sectionObject" is added and the
		// URL target frame is set to 4.
		if(link.getLinkType()==2 || link.getLinkType()==0 ){
			((JetVector)newTempRptObject.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.LinkTargetComponent))).add("convert_sectionObject");
		    ((JetEnumeration)newTempRptObject.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.LinkURLTargetFrame))).set(Integer.valueOf(4));
		}
		JetString detailReportValue = (JetString) newTempRptObject.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.DetailReport)); 
		// A detail report counts only when its text is non-blank after trimming; then the same
		// placeholder goes into the detail targets.
		if(detailReportValue != null && detailReportValue.get()!= null && detailReportValue.get().trim().length() > 0) {
			((JetVector)newTempRptObject.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.DetailTargetComponent))).add("convert_sectionObject");
		}
		
		// Link building runs here for every legacy field, because afterCopyProperties returns at
		// once for these sources.
		UpgradeToolkit.handleLinkBuildBeforeV10(newTempRptObject ,this.getDataContext().getCurrentUniverse());
    }
    /**
     * The local oldRptObject is the new object, so the superclass copy receives the target field.
     */
    protected void copyProperties(JetRptField newTempRptObject, List ProtoTypeList, List needConvertResList) throws JUpgradeFailtureException {
        JetRptField oldRptObject = newTempRptObject;
        //Prepare to analyze basic property.
        if(isV7XOrEarlier)copyV7XProperties(newTempRptObject, ProtoTypeList, needConvertResList);
        else super.copyProperties(oldRptObject, ProtoTypeList, needConvertResList);
    }
    /**
     * Render types 0, 1, 2, 3 and 15 return true; any other type returns false.
     */
    private boolean isPdfExportRenderType(int type){
    	return	((type == 0 ) ||
    			( type == 1 )||
    			( type == 2 ) ||
    			( type == 3 )||
    			( type == 15 ));
    }
    /**
     * Each block below tests its own version range against srcVersion, so one source can take
     * several of them.
     */
    protected void afterCopyProperties(JetRptField rpt,List needConvertResList)throws JUpgradeFailtureException{
    	if(isV7XOrEarlier ) return;
    	// Below V9SP1 the old PopUpNewWindow value picks the target frame: 0 gives 4, 2 gives 2,
    	// and any other value gives 0.
    	if(srcVersion.compareTo(UpgradeVersion.V9SP1) < 0 ){
    		int pn=( (JetEnumeration)rpt.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.PopUpNewWindow))).intValue();
    		JetEnumeration target	= (JetEnumeration)rpt.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.LinkURLTargetFrame));
    		if( pn == 0)
    			target.set(Integer.valueOf(4));
    		else if( pn == 2 ) 
    			target.set(Integer.valueOf(2));
    		else
    			target.set(Integer.valueOf(0));
    	}
		// Sources below V10GA get link building, except those that compare equal to V9SP1LINK.
		if(srcVersion.compareTo(UpgradeVersion.V10GA) < 0  && srcVersion.compareTo(UpgradeVersion.V9SP1LINK) != 0){
			//确定是否需要以及怎样在非主报表中构建LinkableSector
			UpgradeToolkit.handleLinkBuildBeforeV10(rpt, this.getDataContext().getCurrentUniverse());
		}
		
		// For sources from V12 up to but not including V13, a conditional link that is enabled but
		// has no value is switched off.
		if(srcVersion.compareTo(UpgradeVersion.V12) >= 0 && srcVersion.compareTo(UpgradeVersion.V13) < 0){ 
			if(rpt.isEnableConditionalLink() && rpt.getConditionalLinkValue() == null )
				rpt.getLinkableSetor().setEnableConditionLink(false, null);
		}
		if(srcVersion.compareTo(UpgradeVersion.V13D5) < 0){
			// adjust DataProviderColumnable's column value
			if(!(rpt instanceof JetRptRefParameterField )){//暂不处理JetRptRefParameterField
					RptRenderer defaultRenderer = ((JetRptField)this.oldrptObject).getCurrentUsedRenderer();
					// A field with no renderer counts as type 0, so it is marked for PDF export.
					int type = defaultRenderer == null ? 0 : defaultRenderer.getRenderType();
					if(isPdfExportRenderType(type))
						rpt.exportToPDF.set(true);
					
					QueryInfo qi = this.getDataContext().getCurrentQueryInfo();
					// Missing query info gives query type 0, so detail-field and bind-column
					// renaming run only for query types 1 and 2.
					int queryType = qi == null ?  0 : qi.getDataResoureType(); 
					JetString detailFiedls ;
					if(rpt instanceof JetRptDBField &&(queryType == 2 || queryType == 1)){
						detailFiedls = (JetString)rpt.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.DetailFields));
						if(detailFiedls != null){
							String oldNames = detailFiedls.toUnitString();
							if(oldNames != null && oldNames.trim().length() > 0){
					            JetUUniverse universe = this.getDataContext().getCurrentUniverse();
					            IReport report = this.getDataContext().getCurrentIReport();
					           
					           oldNames = oldNames.trim();
					           // When the value starts with "[", the first and last characters are
					           // removed without checking that the last one is "]".
					           if(oldNames.startsWith("["))
					        	   oldNames = oldNames.substring(1, oldNames.length() -1);
					           // The list is split on the quote-comma-quote separator, so only the
					           // first piece keeps a leading quote and only the last keeps a
					           // trailing one. For example "A","B","C" splits into "A, B and C".
					           String [] oldSub = JStringToolKit.splitString(oldNames, "\",\"");
					           int length = oldSub.length;
					           StringBuffer buffer = new StringBuffer();
					           if(length > 1){
					        	   // The leading quote is cut from the first name. Each name is
					        	   // mapped to its qualified display name; when no mapping is
					        	   // found, the original name is kept and error 2210800 is logged.
					        	   String subName = oldSub[0].substring(1,oldSub[0].length());
					        	   String newName = UpgradeToolkit.getQualifyDisplayNameByQualifyName(universe, report, qi, subName);
					        	   if (newName == null) {
					            		newName = subName;
					            		if (JRLog.isError(2)) {
					                        JRLog.error(2, 2210800,new Object[]{subName, ((JetRptField)this.oldrptObject).getInstNameDirectly(),"DetailFields.Item"}, null);
					                    }
					            	}
					        	   buffer.append("\"").append(newName).append("\",");
					        	   for(int i = 1 ; i < length -1 ; i++){
					        		   subName = oldSub[i];
					        		   newName = UpgradeToolkit.getQualifyDisplayNameByQualifyName(universe, report, qi, subName);
					        		   if (newName == null) {
							            	newName = subName;
							            	if (JRLog.isError(2)) {
							                    JRLog.error(2, 2210800,new Object[]{subName, ((JetRptField)this.oldrptObject).getInstNameDirectly(),"DetailFields.Item"}, null);
							                }
							            }
					        		   buffer.append("\"").append(newName).append("\",");
					        	   }
					        	   subName = oldSub[length -1];
					        	   // The trailing quote is cut from the last name before it is
					        	   // mapped.
					        	   subName = subName.substring(0, subName.length() -1);
					        	   newName = UpgradeToolkit.getQualifyDisplayNameByQualifyName(universe, report, qi, subName);
					        	   if (newName == null) {
							            newName = subName;
							            if (JRLog.isError(2)) {
							                JRLog.error(2, 2210800,new Object[]{subName, ((JetRptField)this.oldrptObject).getInstNameDirectly(),"DetailFields.Item"}, null);
							            }
							        }      
					        	   buffer.append("\"").append(newName).append("\"");
					           }else{
					        	   // A single entry loses its surrounding quotes only when it
					        	   // starts with a quote.
					        	   String subName = oldSub[0];
					        	   if(subName.startsWith("\"")) subName= subName.substring(1,subName.length()-1);
					        	   String newName = UpgradeToolkit.getQualifyDisplayNameByQualifyName(universe, report, qi, subName);
					        	   if (newName == null) {
						            	newName = subName;
						            	if (JRLog.isError(2)) {
						                    JRLog.error(2, 2210800,new Object[]{subName, ((JetRptField)this.oldrptObject).getInstNameDirectly(),"DetailFields.Item"}, null);
						                }
						            }    
					        	   buffer.append("\"").append(newName).append("\"");
					           }
					           // The rebuilt value is quote-wrapped and comma-joined, with no
					           // square brackets, e.g. "A2","B2","C2".
					           detailFiedls.set(buffer.toString());
							}
						}
					}
					if (rpt instanceof JetRptTextField) {
						// Multi-value handling applies only while dispTextIfInMV still holds its
						// automatic value and the old field sits in a JetRptMultiValueContainer.
						if(((JetRptTextField)rpt).dispTextIfInMV.isCurrentAutoValue()){
							if(((JetRptField)this.oldrptObject).getParent() instanceof JetRptMultiValueContainer){
								rpt.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.IsMVSpecial)).set("true");
								RptRenderer render = ((JetRptField)this.oldrptObject).getCurrentUsedRenderer();
								// Only a type-0 renderer's non-empty DispTextInfo replaces the
								// display text; a missing property gives an empty string and
								// leaves it unchanged.
								if (render != null && render.getRenderType() == 0 )
									{
									JetString dispInfo= (JetString)render.getRenderPropertyByName("DispTextInfo");
									String info = dispInfo == null ? "" : dispInfo.get();
									if (info != null && !info.isEmpty())
										((JetRptTextField)rpt).dispTextIfInMV.set(info);
									}
							}
						}
						// adjust bind field
						if(queryType == 2 || queryType == 1){
	                        String columnName = ((JetRptTextField)rpt).bindColumn.get();
				
				            if (columnName != null && columnName.trim().length() > 0) {
				                JetUUniverse universe = this.getDataContext().getCurrentUniverse();
				                IReport report = this.getDataContext().getCurrentIReport();
				               
				                // The bound column gets the same mapping as the detail fields,
				                // keeping the old name and logging when it cannot be resolved.
				                String newName = UpgradeToolkit.getQualifyDisplayNameByQualifyName(universe, report, qi, columnName);
				                if (newName == null) {
				                	newName = columnName;
				                	if (JRLog.isError(2)) {
				                        JRLog.error(2, 2210800,new Object[]{columnName, ((JetRptField)this.oldrptObject).getInstNameDirectly(),"BindColumn"}, null);		
				                    }
				            	}      
				                ((JetRptTextField)rpt).bindColumn.set(newName);
				            }
					   }
					}
			}
			// These two adjustments run for every field below V13D5, reference parameter fields
			// included.
			UpgradeToolkit.adjustBLColumnablesBeforeV13D5(rpt, this.oldrptObject, this.getDataContext());
			
			//adjust normal link
	 		UpgradeToolkit.adjustNormalLinkValueBV13D5(rpt.getLinkGroupProperty(), 
							((JetRptField)this.oldrptObject).getLinkGroupProperty(), 
							this.getDataContext());
		}
    }
    /**
     * A component that is not a JetRptField fails the cast with ClassCastException before any
     * copying starts.
     */
    @Override
    protected void copyProperties(JetObject newComponent, List ProtoTypeList, List needConvertResList) throws JUpgradeFailtureException {
        copyProperties((JetRptField)newComponent, ProtoTypeList, needConvertResList);
    }
	/**
	 * Casts in the same way, then runs the version-range fixes of the typed method.
	 */
	@Override
	protected void afterCopyProperties(JetObject newComponent, List needConvertResList) throws JUpgradeFailtureException {
		afterCopyProperties((JetRptField)newComponent, needConvertResList);
	}
}
