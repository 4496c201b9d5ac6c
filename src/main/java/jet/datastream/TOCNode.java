/*
 * Holds one bookmark entry of a table-of-contents tree: its text, page and x/y position, written
 * out by outputProps. While a page is laid out, a node may be tied to a field or a section-like
 * result object (dsObj). setXY records coordinates. refreshDSY, with the private close and anchor
 * helpers, recomputes y from the result object's position inside nested sections and subreports.
 * update then copies the field text into value and detaches the object. Removal depends on a list
 * of deleted result objects that update pushes down through the tree.
 */
package jet.datastream;

import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.dbbuffer.JRecord;

import util.Node;
import util.RandomAccessStream;
import util.StreamObject;

public class TOCNode extends StreamObject
{
	String img = "";
	String value="";
	String anchor = "";
	String name = "";
	String nodeDisplayValue = "";
	int page = -1;
	DSField field;
	boolean tocAnchor;
	String format;
	
	int x = -1 ;//x,y 为bookmark在每页上第一次布局时的坐标 
	int y = -1 ;
	int layoutTimeX = -1;	// 最新的一次布局坐标
	int layoutTimeY = -1;
	int tempX = -1;
	int tempY = -1;
	boolean firstLayout = true;
	public JRVisiableResult dsObj = null;  // layout时候需要存放dsfiled dssection,dssubreport的信息
	boolean needRefresh = true;				//是否需要更新当前页的节点
	int objType = 0;
 	Vector tempXY = null;
 	
 	private boolean needsCleanup = false;
 	int pageHeader = -1;
 	
 	private int add = 0;
	
	
	/**
	 * Sizes the values outputProps writes in this class: three strings plus 16 bytes for the four
	 * ints page, x, y and objType.
	 */
	public int getLength()
	{
		return RandomAccessStream.getLength(value)
				+ RandomAccessStream.getLength(name)
				+ 16 
				+RandomAccessStream.getLength(nodeDisplayValue)
				;
	}
	

	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public int getPage() {
		return page;
	}


	public void setPage(int page) {
		this.page = page;
	}

		
	public String getImg() {
		return img;
	}
		
	public void setImg(String img) {
		this.img = img;
	}


	public String getValue() {
		return value;
	}


	public void setValue(String value) {
		this.value = value;
	}


	public DSField getField() {
		return field;
	}


	public void setField(DSField field) {
		this.field = field;
		// Caches the template format for this field and makes the field the result object that
		// close and isRemoveTocNode check against.
		format = field.getTemplate().getFormat(field);
		dsObj = field;
	}

	
	 
	
	
	List removeDSObjs= null ;		//  dssectin dssubreport和dsfiled 被删除的虚拟对象组  
		
	public void setRemoveDSObjs(List objs)
	{
		 removeDSObjs=objs ;
	}
	
	
	/**
	 * Matches by identity, not equals: true only when dsObj is non-null and that same object is in
	 * the removal list; false when no list was set.
	 */
	public boolean isRemoveTocNode()
	{
		boolean isRemove = false ;
		if (removeDSObjs!=null)
		{
			for (int i=0;i<removeDSObjs.size();i++)
			{
				Object o=removeDSObjs.get(i) ;
				 if (dsObj!=null && dsObj==o) 
				 {
					 isRemove = true;
					 break;
				 }
			}
		}
		return isRemove;
	}
	 
	// 相当于close ,清理field 因为已经用不到了 , 将显示内容改为value
	public void update()
	{
		
	// 如果该节点对应的element或者field 被删除了,需要从parent中删除
		if(!isRemoveTocNode())
		{
			
			// Freezes the field's current computed text into value, so the node keeps its text
			// after the field is dropped.
			if (field!=null)
			{
				JRecord r = field.getCalculateRecord();
				value=field.getText(r);
			}	
			field = null ;
			if (dsObj != null){
				// Moves y by the offset of dsObj inside its enclosing sections and subreports, as
				// computed by close.
				int h = close(dsObj);
				y += h;
				dsObj = null;
			}
			
			// Walks children from the end, because a removed child calls remove on this node while
			// the loop is running.
			int i = length;
			while (( --i) >= 0)
			{
				 ((TOCNode) nodes[i]).setRemoveDSObjs(removeDSObjs) ;
				 ((TOCNode) nodes[i]).update();
			}
		}else
		{
			parent.remove(this);
			field = null;
			dsObj = null;
		}
		// The list is cleared after every update, so it must be set again before the next update
		// call.
		removeDSObjs=null ;
	}
		

	public String getFormat()
	{
		return format;
	}
	
	public String getAnchor()
	{
		return anchor;
	}


	public void setAnchor(String anchor) {
	}


	public void setTocAnchor(boolean tocA) {
		this.tocAnchor = tocA;
	}
	
	public boolean getTocAnchor() {
		return tocAnchor;
	}
	
	public int getType()
	{
		// 43 is the record type TOCNodeBuilder recognizes when reading nodes back.
		return 43;
	}


	public void setNodeDisplayValue(String nodeDisplayValue) {
		this.nodeDisplayValue = nodeDisplayValue;
	}

	public String getNodeDisplayValue() {
		return nodeDisplayValue;
	}
	
	/**
	 * Sums getLength over this node and all its descendants recursively.
	 */
	public int getTotalLength()
	{
		Node[] bookmarks = getNodes();
		int childrenLen = 0;
		for(int m=0;m<bookmarks.length;m++)
		{
			childrenLen += ((TOCNode)bookmarks[m]).getTotalLength();
			
		}
		return (getLength()+childrenLen);
	}


	@Override
	protected void outputProps(RandomAccessStream s) throws IOException
	{
		// Field order must match the newer reading branch of TOCNodeBuilder.createObject: value,
		// name, page, then nodeDisplayValue, x, y and objType.
		super.outputProps(s);
		s.writeString(value);
		s.writeString(name);
		s.writeInt(page);
		s.writeString(nodeDisplayValue);
		s.writeInt(x);
		s.writeInt(y);
		s.writeInt(objType); 
	}

	public Object copyObject() {
		return dup(new TOCNode());
	}
	
	/**
	 * Copies the written values into t and deep-copies each child into a new TOCNode; field,
	 * dsObj, format, tocAnchor and the layout-time coordinates are not copied.
	 */
	public TOCNode dup(TOCNode t)
	{
		t.setImg(img);
		t.setValue(value);
		t.setAnchor(anchor);
		t.setName(name);
		t.setPage(page);
		t.setNodeDisplayValue(nodeDisplayValue);
		t.setX(x);
		t.setY(y);
		t.setObjType(objType);
		int count = getNodeCount();
		if(count>0){
			for(int i=0;i<count;i++)
			{
				TOCNode toc = new TOCNode();
				t.add(((TOCNode)getNode(i)).dup(toc));
			}
		}
		return t;
	}

	public void setY(int top) {
		y = top ;
	}


	public void setX(int left) {
		x = left ;
	}


	public int getX() {
		return x;
	}


	public int getY() {
		return y;
	}
	public void setTempXY(int left,int top)
	{
		// Each call replaces the list with a new one holding only this pair.
		tempXY = new Vector() ;
		if (tempXY==null) return ;
		int [] pos = new int[2];
		pos[0] = left ;
		pos[1] = top ;
		tempXY.add(pos) ;
	}
	 
	private int [] firstTempXY()
	{
		// Returns {0, 0} when no pair was stored.
		int [] temXY = new int[2] ;
		if (tempXY==null || tempXY.size()==0) return temXY ;
		temXY = (int [])tempXY.elementAt(0) ;
		return temXY ;
	}
	 
	public int getObjType() {
		return objType;
	}

	public void setObjType(int t) {
		this.objType = t;
	}
	
	public static void output(DataOutput o, TOCNode toc) throws IOException
	{
		RandomAccessStream s = new RandomAccessStream(255);
		toc.output(o, s);
		s.close();
	}
	
	// x,y为该对象第一次布局时候的坐标
	public void setXY(int left,int top)
	{
		// Only the first call after construction or after setIsFirstLayout(true) fixes x and y;
		// later calls change only the layout-time coordinates.
		if (firstLayout)
		{
			x  = left ;
			y = top  ;
			firstLayout = false ;
		}
		layoutTimeX = left ;//先保留layOut的坐标
		layoutTimeY = top ;
	}
	
	public int getLayoutTimeX()
	{
		return layoutTimeX ;
	}
	
	public int getLayoutTimeY()
	{
		return layoutTimeY ;
	}
	
	//要重新布局的对象对其子孙对象的坐标进行修正
	public void updataChildrenNodeXY(int w ,int h)
	{
		// Shifts this node and every descendant by the same (w, h).
		x+=w ;
		y+=h ;
		int c = getNodeCount() ;
		for (int i=0;i<c;i++) 
			((TOCNode)getNode(i)).updataChildrenNodeXY(w,h) ;		
	}
	 
	public void setIsFirstLayout(boolean is)
	{
		firstLayout = is ;
	}
	 
	// 传入刷新的区(DSSection) 
	public void refreshDSY(JRVisiableResult o,int h)  // o section or subreport or DSField
	{
		// With no result object, or for type 262177, the stored y is simply moved by h.
		if (o==null || objType==262177)
		{
			if (o==null && getParent()!=null && (objType==45||objType==44))
				y +=h ;
			else
				y+=h ;
			return  ;
		}
		int x1 =o.getX() ;
		int y1 =o.getY() ;
		int [] p = new int[2] ; 
		// A nonzero close result puts y at the object's y plus that offset plus h, and x gets no
		// parent offset. Otherwise anchor supplies both parent offsets and the old y is kept as a
		// relative offset: with o at (10, 5), offsets (5, 20) and y 3, the node gets x 15 and y
		// 28.
		int inDesign =close(o) ;
		if (inDesign ==0) p = anchor(o) ;
		x = x1+p[0] ;
		y = inDesign>0?y1+inDesign+h:y1+p[1]+y ;		
		
	}
	
	// 清除dsObj并递归整理所有子节点
	public void refreshCurrentPageNode(int toPage)
	{
		// Drops the result object, prunes children whose display value is empty, then recurses
		// into the children that remain.
		dsObj = null ;
		add();
		length  = getNodeCount() ;
		for (int i=0;i<length;i++)
		{
			 ((TOCNode)getNode(i)).refreshCurrentPageNode(toPage); 
		}
	} 
	
	// 删除显示值为空的子节点
	private void add()
	{
		
		int c = getNodeCount();
		int count = 0;
		int pos = 0;
		// Skips the scan when the child count is not above the count recorded by the last pass.
		if(add>=c) return;
		for(int i=0;i<c;i++){
			Node n = getNode(i);
			// The first pass finds the first child whose display value is null or empty; the
			// second collects every such index from there on.
			if(((TOCNode)n).getNodeDisplayValue()==null || ((TOCNode)n).getNodeDisplayValue() !=null && ((TOCNode)n).getNodeDisplayValue().equals(""))
			{
				pos = i;
				needsCleanup = true;
				break;
			}
		}
		if(needsCleanup){
			Vector v = new Vector();
			for(int j=pos;j<c;j++)
			{
				Node n = getNode(j);
				if(((TOCNode)n).getNodeDisplayValue()==null || ((TOCNode)n).getNodeDisplayValue() !=null && ((TOCNode)n).getNodeDisplayValue().equals(""))
				{
					count++;
					v.add(j);
				}	
			}
			for(int k=0;k<count;k++)
			{
				// Subtracts k because each earlier removal shifts later children down by one:
				// empty children at 1 and 3 are removed as index 1, then index 2.
				remove((TOCNode)(getNode(((Integer)v.get(k)).intValue()-k)));
			}
			needsCleanup = false;
		}
		// Records the child count left after pruning.
		add = getNodeCount();
	}

	// 递归计算o的上级坐标偏移
	private int [] anchor(JRVisiableResult o)
	{
		// Sums the x and y of every ancestor above o until a DSPage parent or an object of type
		// 262177 ends the walk. For a field in a section at (0, 40) inside a subreport at (10,
		// 100) on a page, the result is (10, 140).
		int [] pos = new int[2] ;
		if (o.getParent()!=null &&  o.getObjectType()!=262177 && !(o.getParent() instanceof DSPage))
		{
			int [] pos1 =new int[2] ;
			pos1 = anchor((JRVisiableResult)o.getParent()) ;
			pos[0] = ((JRVisiableResult)o.getParent()).getX() +pos1[0];
			pos[1] = ((JRVisiableResult)o.getParent()).getY()+pos1[1] ;
		}	
		return pos ;
	}
	
	//计算close时候该对象离匹配点的y值
	private int close(JRVisiableResult o)  // o为dssection,dssubreport,dsfield
	{
		// Returns 0 unless o's parent is a DSSection.
		int a =0 ;
		JRObjectResult obj  ;
		DSPage p = null ;
		if (o.getParent()!=null && o.getParent() instanceof DSSection)
		{
			obj = null ;
			p = null;
			// The section's parent is either a page or an enclosing result object, which is then
			// cast to a subreport.
			if (((DSSection)o.getParent()).getParent()!=null)
			{
				if (!(((DSSection)o.getParent()).getParent() instanceof DSPage))
					obj = (JRObjectResult)((DSSection)o.getParent()).getParent() ;//JRObjectResult , DSSubreport 
				else
					p = (DSPage)((DSSection)o.getParent()).getParent() ;
			}
			int size = 0 ;
			int y1 = 0 ;
			
			// Starts from the subreport's y and adds the height of each visible section or
			// subreport listed before o's section. For a subreport at y 50 whose children are a
			// section of height 30, an invisible section and then o's section, y1 becomes 80.
			DSSubReport subReport =  (DSSubReport) obj ;
			if (subReport!=null)
			{
				if (subReport.getChildren()!=null)
					size = subReport.getChildren().size();
				y1 = subReport.getY() ;
			}
			
			Object child = null;
			for (int j=0;j<size;j++)
			{
				child = subReport.getChildren().get(j) ;
				if (child.equals(o.getParent())) break;
				if (child instanceof DSSection)
				{
					DSSection s = (DSSection)child;
					if (s.getTemplate().getInvisible(s)) continue;
					
					y1+=s.getHeight();
				}
				else if (child instanceof DSSubReport)
				{
					DSSubReport sbr = (DSSubReport)child ;
					if (sbr.getTemplate().getInvisible(sbr)) continue;
					y1+=sbr.getHeight();
				}	
			}
			// When the section sits directly on a page, its own y is the offset.
			if (p!=null)
			{
			  y1 = ((DSSection)o.getParent()).getY() ;
			}
			a = y1 ;
			// Recurses so the offsets of nested subreports add up, unless the enclosing object is
			// of type 262177.
			if (obj!=null && obj.getObjectType()!=262177)
			{
				int y2 = close((JRVisiableResult)obj) ;
				a += y2 ;  
			}	
		}
		return a ;
	}
	
	////刷新模式,为了页面结构更新而设置  例如移动改变的的时候
	public void setIsRefreshAllNode(boolean isNew)
	{
		// Sets the flag on this node and all its descendants.
		needRefresh = isNew ;
		int c = getNodeCount() ;
		for (int i=0;i<c;i++)
		{
			((TOCNode) getNode(i)).setIsRefreshAllNode(isNew) ;	
		}
	}

// 为了更新所有dstoc节点对应的页面page	
	public void updataAllNodePageNum(int p)
	{
		// Gives this node and every descendant the same page number.
		page = p ;
		int c = getNodeCount() ;
		for (int i=0;i<c;i++)
		{
			((TOCNode) getNode(i)).updataAllNodePageNum(p) ;	
		}
	}
	

}
