/*
 * Collects the children of a selected container, page section, body, configuration or chart group,
 * and drops the ones outside a character range. It stores copies of what remains. Paragraphs at
 * the range edges are cut with the paragraph logic's getParagraphSegment, and other report objects
 * are deep-duplicated. getObjectCopies deep-copies report objects again on each call.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.lc.LCBody;
import jet.lc.LCConfiguration;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 用于拷贝对象的对象信息（可能包括段落、数据容器、页等不同类型的对象）
 *
 */
public class ParagraphInfo {
	private Vector selected;
	private Vector objectCopies;
	
	/**
	 * Returns null until a select call has passed its empty-range check. Report objects are
	 * duplicated on each call, so every caller gets its own objects; any other element is returned
	 * as the same reference.
	 */
	public Vector getObjectCopies(){
		if(objectCopies == null){
			return null;
		}
		
		Vector result = new Vector(objectCopies.size());
		for(int i=0; i<objectCopies.size(); i++){
			if(objectCopies.get(i) instanceof JetRptObject){
				JetRptObject obj = (JetRptObject) ((JetRptObject)objectCopies.get(i)).deepDup();
				result.add(obj);
			}
			else{
				result.add(objectCopies.get(i));
			}
		}
		
		return result;
	}
	
	/**
	 * These are offsets inside the first and last kept paragraphs. A value of -1 means the range
	 * scan never set it, and the copy phase then uses the paragraph size.
	 */
	private int startOffset;
	private int endOffset;

	
	
	/**
	 * 选择obj中从start到end之间的内容，并保存其拷贝
	 */	
	public void select(JetObject obj, int start, int end){
		// An empty or inverted range leaves the previous selection and copies untouched.
		if (end <= start){
		    return;
		}
		
		startOffset = -1;
		endOffset = -1;
		// 如果选择的容器或body，拷贝其中的对象
		this.selected = new Vector(); 
		if(obj instanceof JetRptDataContainer){
			this.selected.addAll(((JetContainable)obj).getChildren());
		}else if(obj instanceof JetRptPageStart 
		    || obj instanceof JetRptPageBreaker){
		    // For a page start or breaker, the selection is the run of siblings after it, up to
		    // the next breaker or page end. If no such sibling follows, get throws
		    // IndexOutOfBoundsException.
		    Vector sibs = ((JetRptObject)obj).getParent().getChildren();
		    int i = ((JetRptObject)obj).getIndexInChildren() + 1;
		    int j=i;
		    for(; !(sibs.get(j) instanceof JetRptPageBreaker) && !(sibs.get(j) instanceof JetRptPageEnd); j++);
		    this.selected.addAll(sibs.subList(i, j));
		}else if(obj instanceof LCBody){
			this.selected.addAll(((LCBody)obj).getChildren());
		}else if(obj instanceof LCConfiguration){
			this.selected.addAll(((LCConfiguration)obj).getChildren());
		}else if(obj instanceof JetRptChartGroupRect){
			this.selected.addAll(((JetRptChartGroupRect)obj).getParagraphsInChildren());
		}
		
		//去掉不在选择范围内的对象
		int a = 0;
		// b is the running position. A paragraph spans size+1 (its text plus one end mark), a
		// position-0 or position-1 template spans 2, and a position-2 template spans none. Example: paragraphs
		// of size 3 and 4 span 0-3 and 4-8. With start=2 and end=6 both are kept, with startOffset
		// 2 and endOffset 2.
		int b = 0; //当前游标
		while(a<this.selected.size()){
			JetRptObject curtObj = (JetRptObject)this.selected.get(a);
			
			//若display属性为false，则不复制这段内容
			if(curtObj.nameToProperty("display").getInspValue().equalsIgnoreCase("false")){
				selected.remove(a);
				continue;
			}

			if(curtObj instanceof JRObjectTemplate && !(curtObj instanceof JetRptParagraph)){
				// A template at any position other than 2 occupies two positions. It is kept only
				// when start <= b and end >= b+1.
				if(((JRObjectTemplate)curtObj).position.intValue() != 2){
					if(start < b+1 && end >= b+1){
						a++;
						
						b += 2;
					}else{
						selected.remove(a);
						b += 2;
					}
				}else if(((JRObjectTemplate)curtObj).position.intValue() == 2){
					// A position-2 template uses the same test but leaves b unchanged.
					if(start < b+1 && end >= b+1){
						a++;
					}else{
						selected.remove(a);
					}
				}
			}else if(curtObj instanceof JetRptParagraph){
				int size = ObjectLogicFactory.getParagraphLogic().getParagraphSize((JetRptParagraph)curtObj);
				
				// Take b=4 and size=4, so the paragraph covers positions 4 to 8. A start of 9
				// drops the paragraph, while a start of 5 keeps it with startOffset 1. An end of 6
				// sets endOffset 2, and an end of 8 or 9 sets endOffset 4, so the end mark is not
				// copied.
				if(start > b+size){
					//段落起始处在整个段落的后面
					selected.remove(a);
					b = b + size + 1;
				}else if(start >= b){
					//段落起始处在整个段落中间
					a++;
					startOffset = start - b;
					if(end <= b+size){
						//段落末尾在整个段落中间
						endOffset = end - b;
					}else if(end == b+size+1){
						endOffset = end - b - 1; //段落末尾正好在整个段落后面1，即正好在段尾
					}
					
					b = b + size + 1;
					continue;
				}else if(end > b+size+1){ //整个段落在段落起始处和末尾之间
					//该段落整个复制
					a++;
					b = b + size + 1;
				}else if(end > b){
					//段落末尾在整个段落非段尾内部
					a++;
					endOffset = end - b;
					b = b + size + 1;
				}else{
					//段落末尾在段落起始处前面或正好在段落起始处前面，不复制该段落
					selected.remove(a);
					b = b + size + 1;
				}
			}
		}
		

		// The element at index 0 is cut from startOffset to its end, the last element from 0 to
		// endOffset, and a lone paragraph at both offsets. Paragraphs between them are copied
		// whole. An unset or oversized offset falls back to the size: a lone paragraph of size 5
		// with start=2 and end=9 keeps endOffset at -1 and yields segment 2 to 5.
		Vector copy = new Vector(selected.size());
		for (int i = 0; i < selected.size(); i++) {
			if (selected.get(i) instanceof JetRptParagraph) {
				int size = ObjectLogicFactory.getParagraphLogic().getParagraphSize((JetRptParagraph)selected.get(i));
				if(selected.size()==1){//如果只有一个段落,则同时有段首位置和末尾位置
					if(startOffset==-1 || startOffset>size){
						startOffset = size;
					}
					if(endOffset==-1 || endOffset>size){
						endOffset = size;
					}
					copy.add(ObjectLogicFactory.getParagraphLogic().getParagraphSegment((JetRptParagraph)selected.get(0),startOffset,endOffset));
				}else if (i == 0) {//如果是最前一个段落
					if(this.startOffset==-1 || this.startOffset>size){
						this.startOffset = size;
					}
					copy.add(ObjectLogicFactory.getParagraphLogic().getParagraphSegment((JetRptParagraph) selected.get(i),
										this.startOffset, size));
				}else if (i == selected.size() - 1) {//如果是最后一个段落
					if(this.endOffset==-1 || this.endOffset>size){
						this.endOffset = size;
					}
					copy.add(ObjectLogicFactory.getParagraphLogic().getParagraphSegment((JetRptParagraph) selected.get(i),
										0, this.endOffset));
				}else{//如果既不是最前也不是最后一个段
					copy.add(((JetRptParagraph) selected.get(i)).deepDup());
				}	
			}else if(selected.get(i) instanceof JetRptObject){
				JetRptObject obj1 = (JetRptObject) ((JetRptObject)selected.get(i)).deepDup();
				copy.add(obj1);
			}else{
				copy.add(selected.get(i));
			}
		}
		this.objectCopies = copy;
	}
}
