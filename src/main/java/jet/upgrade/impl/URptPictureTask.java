/*
 * Upgrades a picture control after its properties are copied, applying a chain of version-gated
 * fixes in order. Sources up to V7X only have their embedded image bytes moved into the picture
 * name property and stop there. Later sources pass through each check whose version range they
 * fall into, covering the link target, link building, embedding, conditional links and
 * business-view columns.
 */
package jet.upgrade.impl;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.List;

import jet.controls.JetBytes;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.naming.PropertyNames;
import jet.report.JetRptPicture;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.kit.UpgradeToolkit;
import jet.util.image.ImageResource;
import jet.util.image.ImageResourceUtil;

public class URptPictureTask extends DefaultUpgradeTask
{

	URptPictureTask(JetRptPicture node,UpgradeVersion srcVersion, UpgradeContext context)
	{
		super(node, srcVersion,context);
	}

	protected void afterCopyProperties(JetRptPicture node,List outReferTo) throws JUpgradeFailtureException 
	{
		if(srcVersion.compareTo(UpgradeVersion.V7X)<=0){
			moveEmbedToProperty(node);
			return;
		}
		// Old PopUpNewWindow values map to LinkURLTargetFrame as 0 to 4, 2 to 2, and any other
		// value to 0.
		if(srcVersion.compareTo(UpgradeVersion.V9SP1)<=0){
			JetEnumeration p = (JetEnumeration)((JetRptPicture)oldrptObject).nameToProperty(
					PropertyNames.getDefinitionName(PropertyNames.PopUpNewWindow));
			int num = p.intValue();
			p =(JetEnumeration) node.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.LinkURLTargetFrame));
			if(num == 0 )
				p.set(Integer.valueOf(4));
			else if(num == 2)
				p.set(Integer.valueOf(2));
			else
				p.set(Integer.valueOf(0));
		}
		// Link rebuilding is skipped for a V9SP1LINK source, but embedded images are still moved.
		if(srcVersion.compareTo(UpgradeVersion.V10GA)<=0){
			// links		
			if( srcVersion.compareTo(UpgradeVersion.V9SP1LINK)!=0 )
				UpgradeToolkit.handleLinkBuildBeforeV10(node,this.getDataContext().getCurrentUniverse());
			// embed
			moveEmbedToProperty(node);
		}
		if( srcVersion.compareTo(UpgradeVersion.V12)>=0  &&  srcVersion.compareTo(UpgradeVersion.V13)<0 ){
			// A V12 source with conditional links enabled but no condition value has conditional
			// linking turned off.
			if( node.isEnableConditionalLink() && node.getConditionalLinkValue()==null )
				node.getLinkableSetor().setEnableConditionLink(false, null);
		}
		if( srcVersion.compareTo(UpgradeVersion.V13D5)<0 ){
			UpgradeToolkit.adjustBLColumnablesBeforeV13D5(node,oldrptObject,getDataContext());
			UpgradeToolkit.adjustNormalLinkValueBV13D5(node.getLinkGroupProperty(),((JetRptPicture)oldrptObject).getLinkGroupProperty(),getDataContext());
		}
	}
	
	/**
	 * Joins the image chunks from the last index toward the first, appending each newly found
	 * chunk after the bytes already gathered. It stops at the first empty chunk and clears each
	 * chunk it consumes, so three filled chunks give ele[2], ele[1], ele[0] in that order. Fewer
	 * than 8 joined bytes are not loaded, and a load failure leaves the embedded image null.
	 */
	private void moveEmbedToProperty(JetRptPicture node){
		if(!node.isEmbed() )
			return;
		
		JetBytes[] ele = node.image;
		byte[] image = null;
		
		int i = ele.length;
		while(--i>=0){
			byte[] tmp = ele[i].get();
			if(tmp.length<=0)
				break;
			if(image==null)
				image = tmp;
			else{
				byte[] nimage = new byte[image.length + tmp.length];
				System.arraycopy(image, 0, nimage, 0, image.length);
				System.arraycopy(tmp, 0, nimage, image.length, tmp.length);
				image = nimage;
			}
			ele[i].set(new byte[0]);
		}
		if(image !=null && image.length>=8){
			try{
				ImageResource ir = ImageResourceUtil.loadImageResourceFromBytes(image);
				node.pictureName.setEmbedImage(ir);
				if(ir.getImage()==null){
					if( JRLog.isTrace(7) )
						JRLog.trace(7, "[Upgrade Proc] MoveEmbedToProperty, Unkown Error on loading,may byte array not complete");
				}
			}catch(IOException e){
				/* fail to load */
				node.pictureName.setEmbedImage(null);
				if( JRLog.isTrace(7) )
					JRLog.trace(7, "[Upgrade Proc] MoveEmbedToProperty, IOException",e);
			}catch(Throwable th){
				node.pictureName.setEmbedImage(null);
				if( JRLog.isTrace(7) )
					JRLog.trace(7, "[Upgrade Proc] MoveEmbedToProperty:", th);
			}
		}else if(!node.isEmbed()){
			// can not get image from folder image
			if( JRLog.isTrace(7) )
				JRLog.trace(7, "[Upgrade Proc] MoveEmbedToProperty, byte array not complete");
			node.pictureName.setEmbedImage(null);
		}
	}
	/**
	 * @see jet.upgrade.impl.DefaultUpgradeTask#afterCopyProperties(jet.controls.JetObject, java.util.List)
	 */
	protected void afterCopyProperties(JetObject newObj, List outRefers)
			throws JUpgradeFailtureException {
		
		afterCopyProperties((JetRptPicture)newObj, outRefers);
	}


}
