/*
 * Folds a display type's text legend into its pattern legend the first time afterInit runs. Each
 * text legend pattern under legend type 0 is rebuilt as a pattern under legend type 5. Then "0" is
 * replaced by "5" in the sortedLegends string vector. Setting bAfterInited makes later calls stop
 * right after the superclass step.
 */
package jet.report.vct.disp;

import java.util.List;
import java.util.Vector;

import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.JetRptVCTLegendPattern;
import jet.report.vct.legend.JetRptVCTTextLegendPattern;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptVCTDispTypeAuto extends JetRptVCTDisplayType{

	public JetRptVCTDispTypeAuto() {}
	public String getInstancePrefix() {
		return "VCTDispTypeAuto";
	}
	
	public void afterInit() {
		super.afterInit();
		if (bAfterInited) {
			return;
		}
		List texts = this.getTypedLegend(0).getChildren();
		if (texts.isEmpty()) {
			bAfterInited = true;
			return;
		}
		// 将文本图例中的图样移到图样图例中
		JetRptVCTLegend vctlg = getTypedLegend(5);
		// Always takes element 0; texts.remove(ptn) below shrinks the list, so the loop ends once
		// every text pattern has been moved.
		while (!texts.isEmpty()) {
			JetRptVCTTextLegendPattern ptn = (JetRptVCTTextLegendPattern)texts.get(0);
			JetRptVCTLegendPattern pattern = new JetRptVCTLegendPattern();
			pattern.setEditable();
			pattern.copyProperties(pattern, ptn);
			pattern.setInstNameDirectly(ptn.getInstNameDirectly());
			ObjectLogicFactory.getBasicComponentLogic().remove(ptn);
			ObjectLogicFactory.getBasicComponentLogic().add(vctlg, pattern);
			texts.remove(ptn);
			
			ptn.setParentDirectly(null);
			ptn.fullDestory();
		}
		
		// Legend ids are stored as strings, so legend 0 and legend 5 are matched as "0" and "5".
		Vector vec = sortedLegends.get();
		if (vec.contains(String.valueOf(0))) {
			vec.remove(String.valueOf(0));
		}
		if (!vec.contains(String.valueOf(5))) {
			vec.add(String.valueOf(5));
		}
		sortedLegends.set(vec);
		
		bAfterInited = true;
	}
	
	public int getDisplayType() {
		return JetRptVCTDisplayType.DISPLAYTYPE_AUTO;
	}
	
	//图例的类型
	static private final int[] supportedLegendTypes = {1, 2, 3, 4, 5, 0};
	public int[] allSupportLegendTypes() {
		return supportedLegendTypes;
	}
	
	/**
	 * 获取对象的类型
	 */
	public int getObjectType(){	return 327719;}
}
