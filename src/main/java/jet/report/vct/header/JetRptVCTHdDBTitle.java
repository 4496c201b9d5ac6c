package jet.report.vct.header;

import java.awt.Color;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.grpProps.JetGradientGroundProperties;
import jet.report.grpProps.JetTextureGroundProperties;
import jet.report.vct.JetRptVCTHdTitle;
import jet.util.HashVector;

/**
 * This class is the specialized class for DataBindable's header title.
 */
public class JetRptVCTHdDBTitle extends JetRptVCTHdTitle
{
	//Properties used for background
	protected JetNumber bgType = new JetNumber(this, "BackgroundType", 1);
	protected JetColor bgColor;
	protected JetGradientGroundProperties bgGradient;
	protected JetTextureGroundProperties bgTexture;
	protected JetNumber bgTransparency;
	protected JetBoolean invisible;

	/**
	 * Builds every background property and ties each to this title. bgType already exists here
	 * because field initializers run before the constructor body.
	 */
	public JetRptVCTHdDBTitle(){
		//Init the background units properties
		this.setChangeByAndAuto(this.bgType, false, true, true);
		this.bgColor=new JetColor(this, "Background", Color.white, true);
		this.setChangeByAndAuto(this.bgColor, false, true, true);
		this.bgGradient=new JetGradientGroundProperties(this, "BG");
		this.setChangeByAndAuto(this.bgGradient.style, false, true, true);
		this.setChangeByAndAuto(this.bgGradient.startClr, false, true, true);
		this.setChangeByAndAuto(this.bgGradient.endClr, false, true, true);
		this.setChangeByAndAuto(this.bgGradient.startX, false, true, true);
		this.setChangeByAndAuto(this.bgGradient.startY, false, true, true);
		this.setChangeByAndAuto(this.bgGradient.endX, false, true, true);
		this.setChangeByAndAuto(this.bgGradient.endY, false, true, true);
		this.bgTexture=new JetTextureGroundProperties(this, "BG");
		this.setChangeByAndAuto(this.bgTexture.style, false, true, true);
		this.setChangeByAndAuto(this.bgTexture.background, false, true, true);
		this.setChangeByAndAuto(this.bgTexture.foreground, false, true, true);
		this.bgTransparency = new JetNumber(this, "BGTransparency", 0);
		this.setChangeByAndAuto(this.bgTransparency, false, true, true);
		this.invisible=new JetBoolean(this, "Invisible", true);
		// Invisible is the only property passed false for all three flags, unlike the background
		// properties above.
		this.setChangeByAndAuto(this.invisible, false, false, false);
	}
	
	/**
	 * Get the indecial map object of the class.
	 */
	public HashMap getIndecialMap(){
		// The map is built once and kept in a static shared by every instance. The second check
		// inside the lock keeps a waiting thread from building it again.
		if( SEDU==null){
			synchronized( this.getClass() ){
				if(SEDU==null){
					//Calculate the indecial map
					HashMap edu=new HashMap();
					HashMap superEdu=super.getIndecialMap();
					edu.putAll(superEdu);
					// New indices follow the inherited ones. For example, with 10 inherited
					// entries, BackgroundType gets 10 and Background gets 11.
					int nextIndex=superEdu.size();
					edu.put("BackgroundType", nextIndex++);
					edu.put("Background", nextIndex++);
					JetGradientGroundProperties.fillIndecialMap("BG", edu);
					// The gradient fill's return value is not kept. nextIndex comes from the
					// texture fill, so BGTransparency and Invisible are numbered after the texture
					// entries.
					nextIndex=JetTextureGroundProperties.fillIndecialMap("BG", edu);
					edu.put("BGTransparency", nextIndex++);
					edu.put("Invisible", nextIndex++);
					
					//Save the indecial map
					SEDU=edu;
				}
			}
		}
		return SEDU;
	}
	
	//Static used as sedu, including all the fixed property's order information.
	private static HashMap SEDU=null;
	
	/**
	 * Get the members description object.
	 * @return A HashVector object which include all the PropertyGroupStorable members.
	 */
	public HashVector getPropGrpsDesc(){
		// An empty vector means this title describes no property groups.
		return new HashVector(0);
	}
	
	/**
	 * Get J2V instance prefix.
	 */
	public String getInstancePrefix(){
		return "VCTHdDBTitle";
	}
	
	/**
	 * Get text property.
	 */
	public JetString getTextProperty(){
		return this.text;
	}
}
