/*
 * Maps an integer render type code to a new renderer. Each code from 0 through 15 has its own
 * class, and any other code falls back to JetRptDefaultRender, so the switch always assigns a
 * renderer. createRenderer is an instance wrapper over the static createRptRenderer.
 */
package jet.report.mode.renderer;

import jet.controls.JetProperty;
import jet.naming.PropertyNames;
import jet.report.mode.common.RptRenderer;

/**
 * Render Factory
 * Title:        Jet Report
 */
public class RptRenderFactory{

	public static RptRenderer createRptRenderer(int renderType){
		JetRptRenderer render = null;
		switch (renderType) {
		case 15:
			render = new JetRptAdaptItRender();
			break;
		case 2:
			render = new JetRptBarCodeRender();
			break;
		case 11:
			render = new JetRptButtonRender();
			break;
		case 6:
			render = new JetRptChkBoxRender();
			break;
		case 9:
			render = new JetRptDDListRender();
			break;
		case 14:
			render = new JetRptHiddenRenderer();
			break;
		case 3:
			render = new JetRptImageRender();
			break;
		case 10:
			render = new JetRptImageBtnRender();
			break;
		case 8:
			render = new JetRptListRender();
			break;
		case 7:
			render = new JetRptRadioBtnRender();
			break;
		case 1:
			render = new JetRptRankRender();
			break;
		case 13:
			render = new JetRptResetBtnRender();
			break;
		case 12:
			render = new JetRptSubmitBtnRender();
			break;
		case 0:
			render = new JetRptTextRender();
			// After construction, the rTitle property is looked up by its definition name and set
			// as an auto value, so each text renderer made here starts with an auto title.
			JetProperty prop = ((JetRptTextRender)render).nameToProperty(PropertyNames.getDefinitionName(PropertyNames.rTitle));
			prop.setAsAutoValue(true);
			break;
		case 5:
			render = new JetRptTextAreaRender();
			break;
		case 4:
			render = new JetRptTextFieldRender();
			break;
		default:
			render = new JetRptDefaultRender();
			break;
		}
		return render;
	}

	public RptRenderer createRenderer(int renderType){
		return createRptRenderer(renderType);
	}
}
