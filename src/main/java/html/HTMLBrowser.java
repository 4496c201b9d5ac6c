/*
 * A scrollable HTML view that loads a page from a URL or stream, parses it and hands the result to
 * an HTMLCompositor for layout. It also keeps back/forward history, visited links and a text
 * selection shared by find, drag-select and copy. load stores the page URL, stream and scroll
 * offsets in fields, parses into parsed, then calls compose; startCompose and endCompose update
 * the window's busy state and progress, and endCompose scrolls to the URL's anchor or the saved
 * offsets. The top of backHistory is always the page on screen, so history moves pop or push
 * around it and then reload. Screen painting goes through an offscreen image that is redrawn only
 * in the clip region.
 */
package html;

import guitools.swing.dialog.ShowMessageDialog;
import guitools.toolkit.Find;
import guitools.toolkit.ScrollPanel;
import guitools.toolkit.StdWindow;
import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Stack;
import java.util.Vector;

import jet.JDesgResource;
import jet.JResource;
import jet.util.JavaEnv;

public class HTMLBrowser extends ScrollPanel implements Hyperlinkable,Find
{
  /**
   * The selected range is startOffset/startLength inside startInfo and endOffset/endLength inside
   * endInfo; when both are the same object, find and select(TextInfo,...) give the two pairs equal
   * values.
   */
  private int startOffset,startLength,endOffset,endLength;

  private StdWindow window;

  /**
   * URL strings passed to hypervlink, each stored once; getLink picks vlink for them.
   */
  private Vector visited=new Vector();	// of String
  /**
   * backHistory's top entry is the current page and gets its scroll position saved before any
   * move; forwardHistory is filled only by backward and is cleared on every new navigation.
   */
  private Stack backHistory=new Stack(),forwardHistory=new Stack(); // of HistoryInfo
  /**
   * Text objects in page order; find and select walk them by index, so their order is the search
   * and selection order.
   */
  Vector textObjs=new Vector();	// of TextInfo
  private TextInfo startInfo;
  private TextInfo endInfo;

  /**
   * One system clipboard shared by every browser, written by Ctrl+C in processKeyEvent.
   */
  static final Clipboard clipBoard=Toolkit.getDefaultToolkit().getSystemClipboard();

  private GUIBody body;

  HTMLCompositor compositor=new HTMLCompositor(this);
  HTMLParser parser=new HTMLParser(this);

  /**
   * When true, endCompose jumps to base's anchor instead of restoring sclx/scly.
   */
  boolean ref;
  /**
   * sclx/scly hold the current scroll offsets, set by load and the scroll callbacks; pgW is the
   * width minus a scrollbar, recorded on each compose.
   */
  int sclx,scly,pgW;

  private URL home;
  /**
   * base is the loaded page's URL, including any ref; tagbase is reset to null on each load, and
   * getBase prefers it when set.
   */
  URL base,tagbase;
  InputStream in;

  private HTMLBaseFont parsed;

  /**
   * Defaults to this; setHyperlinkables(null) restores that default.
   */
  Hyperlinkable linkable=this;

  Color link=HTMLColor.Blue;
  Color alink=HTMLColor.Red;
  Color vlink=new Color(64,16,128);

  Image img;

  /**
   * Suppresses only the warning dialog; warnning still stops progress and clears busy.
   */
  boolean nowarn;

  ScrollListener sl;

  public HTMLBrowser()
  {
    init();
  }

  public HTMLBrowser(LayoutManager l)
  {
    super(l);

    init();
  }

  public HTMLBrowser(int align)
  {
    super(align);

    init();
  }

  public HTMLBrowser(LayoutManager l,int align)
  {
    super(l,align);

    init();
  }

  public void setLocation(URL base)throws IOException
  {
    setLocation(base,null);
  }

  /**
   * The current scroll position is saved into the top history entry before loading, so backward
   * can return to it. If load throws, the exception leaves before any history change. An entry
   * equal to the new one is removed together with every entry above it before the push: stack
   * [A,B,C] and loading B gives [A], then [A,B].
   */
  public void setLocation(URL base,InputStream in)throws IOException
  {
    if(!backHistory.empty())
      ((HistoryInfo)backHistory.peek()).setLocation(getValue(0),getValue(1));

    load(base,in,true,0,0);

    forwardHistory.removeAllElements();

    HistoryInfo info=new HistoryInfo(0,0,base,in);
    int index=backHistory.indexOf(info);

    if(index!=-1)
      for(int i=backHistory.size()-1;i>=index;i--)
	backHistory.removeElementAt(i);

    backHistory.push(info);

    updateTrigger();
  }

  public boolean isNowarn()
  {
    return nowarn;
  }

  public void setNowarn(boolean f)
  {
    nowarn=f;
  }

  public void warnning(IOException e)
  {
    if(!nowarn)
      ShowMessageDialog.showMessageDialog(this,JResource.getMessage("HTML_0",e.getMessage()),JDesgResource.getMessage("MESSAGE"));

    if(window!=null)
    {
      window.stopProgress("progress");
      window.setBusy(false);
    }
  }

  public void setStdWindow(StdWindow s)
  {
    window=s;
  }

  public void setHyperlinkables(Hyperlinkable l)
  {
    linkable=(l==null) ? this:l;
  }

  public void setHome(URL url)
  {
    home=url;
  }

  public URL getHome()
  {
    return home;
  }

  public void hypervlink(String url)
  {
    if(!visited.contains(url))
      visited.addElement(url);
  }

  public Vector getHypervlink()
  {
    return (Vector)visited.clone();
  }

  /**
   * A URL in the same file as base only scrolls to its ref; with no ref, or an anchor that is not
   * found, ok stays false, so nothing is loaded and history is unchanged. Another file is loaded;
   * a failure is already reported by load and just leaves ok false.
   */
  public void hyperlink(URL url)
  {
    boolean ok=false;

    if(!backHistory.empty())
      ((HistoryInfo)backHistory.peek()).setLocation(getValue(0),getValue(1));

    if(sameFile(base,url))
    {
      String ref=url.getRef();

      if(ref!=null)
	ok=hyperlink(url,ref);
    }
    else
    {
      try{
	load(url,null,true,0,0);
	ok=true;
      }catch(IOException e){
	ok=false;
      }
    }

    if(ok)
    {
      forwardHistory.removeAllElements();

      HistoryInfo info=new HistoryInfo(0,0,url,in);
      int index=backHistory.indexOf(info);

      if(index!=-1)
	for(int i=backHistory.size()-1;i>=index;i--)
	  backHistory.removeElementAt(i);

      backHistory.push(info);
    }

    updateTrigger();
  }

  /**
   * Same flow as hyperlink(URL), except the given stream is used when another file is loaded and
   * is stored in the history entry.
   */
  public void hyperlink(URL url,InputStream in)
  {
    boolean ok=false;

    if(!backHistory.empty())
      ((HistoryInfo)backHistory.peek()).setLocation(getValue(0),getValue(1));

    if(sameFile(base,url))
    {
      String ref=url.getRef();

      if(ref!=null)
	ok=hyperlink(url,ref);
    }
    else
    {
      try{
	load(url,in,true,0,0);
	ok=true;
      }catch(IOException e){
	ok=false;
      }
    }

    if(ok)
    {
      forwardHistory.removeAllElements();

      HistoryInfo info=new HistoryInfo(0,0,url,in);
      int index=backHistory.indexOf(info);

      if(index!=-1)
	for(int i=backHistory.size()-1;i>=index;i--)
	  backHistory.removeElementAt(i);

      backHistory.push(info);
    }

    updateTrigger();
  }

  public URL getBase()
  {
    return (tagbase==null ? base:tagbase);
  }

  /**
   * A null URL always gets the unvisited colour.
   */
  public Color getLink(String url)
  {
    return (url!=null && visited.contains(url)) ? vlink:link;
  }

  public Color getALink()
  {
    return alink;
  }

  /**
   * Every field changed here is restored if opening or parsing throws, and the error is reported
   * and rethrown. Only that step can throw IOException, so parsed is assigned only on success and
   * otherwise keeps the previous page.
   */
  protected void load(URL url,InputStream in,boolean ref,int x,int y)throws IOException
  {
    URL oldBase=base,oldTagbase=tagbase;
    InputStream oldIn=this.in;
    int oldX=sclx,oldY=scly;

    try{
      base=url;
      tagbase=null;
      this.in=in;

      this.ref=ref;
      sclx=x;
      scly=y;

      parsed=parser.parse(url,(in!=null ? in:url.openStream()));

      compose();
    }catch(IOException e){
      base=oldBase;
      tagbase=oldTagbase;
      this.in=oldIn;
      sclx=oldX;
      scly=oldY;
      warnning(e);
      throw e;
    }
  }

  /**
   * backward needs more than one entry because the top entry is the page on screen.
   */
  protected void updateTrigger()
  {
    if(window!=null)
    {
      window.setEnabled("backward",backHistory.size()>1);
      window.setEnabled("forward",!forwardHistory.empty());
      window.setEnabled("reload",!backHistory.empty());
      window.setEnabled("home",(home!=null));
      window.setEnabled("search",(!backHistory.empty() || !forwardHistory.empty()));
    }
  }

  /**
   * When the anchor is found, the view scrolls to it and base becomes url, so the ref is
   * remembered; true is returned. A null ref or missing body restores sclx/scly instead, and a ref
   * with no matching anchor changes nothing; both cases return false.
   */
  public boolean hyperlink(URL url,String ref)
  {
    if(ref!=null && body!=null)
    {
      Point point=body.searchAnchor(ref);

      if(point!=null)
      {
	setValue(0,point.x);
	setValue(1,point.y);

	base=url;

	return true;
      }
    }
    else
    {
      setValue(0,sclx);
      setValue(1,scly);
    }

    return false;
  }

  /**
   * Pops the current page, records its scroll position, moves it to forwardHistory and shows the
   * new top entry.
   */
  public void backward()
  {
    if(!backHistory.isEmpty())
    {
      HistoryInfo info=(HistoryInfo)backHistory.pop();

      info.setLocation(getValue(0),getValue(1));

      forwardHistory.push(info);

      reload((HistoryInfo)backHistory.peek());
    }
  }

  /**
   * Records the scroll position of the page being left, then moves the forward entry back on top
   * and shows it.
   */
  public void forward()
  {
    if(!forwardHistory.empty())
    {
      ((HistoryInfo)backHistory.peek()).setLocation(getValue(0),getValue(1));

      HistoryInfo info=(HistoryInfo)forwardHistory.pop();
      backHistory.push(info);

      reload(info);
    }
  }

  /**
   * Passes ref=false so endCompose restores the current sclx/scly instead of jumping to an anchor;
   * errors are already reported by load.
   */
  public void reload()
  {
    if(base!=null)
      try{
	load(base,in,false,sclx,scly);
      }catch(IOException e){}
  }

  /**
   * Loads the home page without changing either history stack.
   */
  public void home()
  {
    if(home!=null)
      try{
	load(home,null,true,0,0);
      }catch(IOException e){}
  }

  /**
   * Within the same file, no reload is needed: the view jumps to the entry's ref or to its saved
   * offsets. Otherwise the entry is loaded at its saved offsets, but at 0,0 when the page being
   * left (base) carries a ref.
   */
  protected void reload(HistoryInfo info)
  {
    if(sameFile(base,info.url))
    {
      String ref=info.url.getRef();

      if(ref!=null)
	hyperlink(info.url,ref);
      else
      {
	setValue(0,info.x);
	setValue(1,info.y);
      }
    }
    else
      try{
	if(base.getRef()==null)
	  load(info.url,info.in,false,info.x,info.y);
	else
	  load(info.url,info.in,false,0,0);
      }catch(IOException e){}

    updateTrigger();
  }

  protected static final boolean sameFile(URL url1,URL url2)
  {
    if(url1!=null && url2!=null && url1.getPort()==url2.getPort())
    {
      String s1=url1.getProtocol();
      String s2=url2.getProtocol();

      if(((s1==null && s2==null) || (s1!=null && s2!=null && s1.equals(s2))))
      {
	s1=url1.getHost();
	s2=url2.getHost();

	if(((s1==null && s2==null) || (s1!=null && s2!=null && s1.equals(s2))))
	{
	  s1=url1.getFile().replace('/','\\');
	  s2=url2.getFile().replace('/','\\');

	  if(((s1==null && s2==null) || (s1!=null && s2!=null && s1.equals(s2))))
	    return true;
	}
      }
    }

    return false;
  }

  /**
   * Also requires equal refs, where two null refs count as equal.
   */
  protected static final boolean sameURL(URL url1,URL url2)
  {
    if(sameFile(url1,url2))
    {
      String s1=url1.getRef();
      String s2=url2.getRef();

      return ((s1==null && s2==null) || (s1!=null && s2!=null && s1.equals(s2)));
    }
    else
      return false;
  }

  public boolean findNext(String item,boolean matchCase,boolean matchWords,boolean isReverse)
  {
    return find(item,matchCase,matchWords,isReverse);
  }

  public void endFind()
  {
    window.setEnabled("search",(!backHistory.empty() || !forwardHistory.empty()));
  }

  protected void clearTextObjects()
  {
    textObjs.removeAllElements();
    startInfo=endInfo=null;
    startOffset=startLength=endOffset=endLength=0;
  }

  /**
   * Clears the highlight on the start and end objects and on every object between them. startInfo
   * and endInfo themselves are kept; callers set them again right after.
   */
  protected void clearSelected()
  {
    if(startInfo!=null && endInfo!=null)
    {
      startInfo.text.clearSelection();
      endInfo.text.clearSelection();

      for(int i=textObjs.indexOf(startInfo)+1;i<textObjs.indexOf(endInfo);i++)
	((TextInfo)textObjs.elementAt(i)).text.clearSelection();

      startOffset=startLength=endOffset=endLength=0;
    }
  }

  /**
   * The local startOffset shadows the field; this.startOffset and this.endOffset describe the
   * current selection. Forward search resumes at endOffset+endLength+1 in endInfo: a match at 4 of
   * length 3 resumes at 8, or the next object when that passes its text. Reverse search resumes at
   * startOffset-1, or the previous object when that is 0 or less. With no selection, or one
   * already in the last (forward) or first (reverse) object, the search restarts over all objects.
   * -1 is passed for every object except the first one searched.
   */
  protected boolean find(String item,boolean matchCase,boolean matchWords,boolean isReverse)
  {
    boolean flag=false;

    if(!textObjs.isEmpty())
    {
      int offset=-1;
      TextInfo info=null;

      if(!matchCase)
	item=item.toLowerCase();

      if(isReverse)
      {
	TextInfo endText=(TextInfo)textObjs.elementAt(0);
	TextInfo startText;
	int startOffset;

	if(startInfo==null || startInfo==endText)
	{
	  startText=(TextInfo)textObjs.elementAt(textObjs.size()-1);
	  startOffset=-1;
	}
	else
	{
	  startOffset=this.startOffset-1;

	  if(startOffset<=0)
	  {
	    startOffset=-1;
	    startText=(TextInfo)textObjs.elementAt(textObjs.indexOf(startInfo)-1);
	  }
	  else
	    startText=startInfo;
	}

	for(int i=textObjs.indexOf(startText);i>=textObjs.indexOf(endText);i--)
	{
	  TextInfo obj=(TextInfo)textObjs.elementAt(i);

	  offset=obj.search(item,matchCase,matchWords,isReverse,(startText==obj) ? startOffset:-1);

	  if(offset!=-1)
	  {
	    info=obj;
	    break;
	  }
	}
      }
      else
      {
	TextInfo startText=(TextInfo)textObjs.elementAt(textObjs.size()-1);
	TextInfo endText;
	int startOffset;

	if(endInfo==null || endInfo==startText)
	{
	  endText=(TextInfo)textObjs.elementAt(0);
	  startOffset=-1;
	}
	else
	{
	  startOffset=this.endOffset+this.endLength+1;

	  if(startOffset>=endInfo.text.text.length())
	  {
	    startOffset=-1;
	    endText=(TextInfo)textObjs.elementAt(textObjs.indexOf(endInfo)+1);
	  }
	  else
	    endText=endInfo;
	}

	for(int i=textObjs.indexOf(endText);i<=textObjs.indexOf(startText);i++)
	{
	  TextInfo obj=(TextInfo)textObjs.elementAt(i);

	  offset=obj.search(item,matchCase,matchWords,isReverse,(endText==obj) ? startOffset:-1);

	  if(offset!=-1)
	  {
	    info=obj;
	    break;
	  }
	}
      }

      flag=(offset!=-1);

      if(flag)
      {
	// The old highlight must be cleared before startInfo/endInfo are replaced, or it would stay
	// painted.
	clearSelected();

	startInfo=endInfo=info;
	startOffset=offset;
	startLength=item.length();
	endOffset=startOffset;
	endLength=startLength;

	Point point=info.selected(offset,item.length());

	updataSelect(point,info.text.selw,info.text.getSize().height);
      }
    }

    return flag;
  }

  /**
   * pos is in body coordinates; it is moved into client coordinates and clamped so the w by h box
   * fits the client area. The new scroll value is the body position minus the clamped one.
   * Example: y=900, h=20, body at y=-100, client height 400: pos.y 800 is clamped to 380, so the
   * scroll value becomes 520.
   */
  void updataSelect(Point pos,int w,int h)
  {
    Dimension size=getClientSize();
    Point paintPos=body.getLocation();
    int mx=pos.x,my=pos.y;

    pos.translate(paintPos.x,paintPos.y);

    if(pos.x+w>size.width)
      pos.x=size.width-w;

    if(pos.y+h>size.height)
      pos.y=size.height-h;

    if(pos.x<0)
      pos.x=0;

    if(pos.y<0)
      pos.y=0;

    pos.setLocation(mx-pos.x,my-pos.y);

    setValue(0,pos.x);
    setValue(1,pos.y);

    repaint();
  }

  /**
   * First scrolls when the end point leaves the client area or comes within 20 pixels of its right
   * or bottom edge. Then all points are clamped to the body bounds and the corners are ordered per
   * axis. When a corner is not on a GUIText, the start uses the first object below startY and the
   * end the last object above endY.
   */
  public void select(int startX,int startY,int endX,int endY)
  {
    if(!textObjs.isEmpty())
    {
      Dimension clientSize=getClientSize();
      Point translate=body.getLocation();

      int temp=translate.x+endX;

      if(temp<0)
	setValue(0,endX);
      else if(temp>clientSize.width-20)
      {
	temp=clientSize.width-20;
	setValue(0,endX-temp);
      }

      temp=translate.y+endY;

      if(temp<0)
	setValue(1,endY);
      else if(temp>clientSize.height-20)
      {
	temp=clientSize.height-20;
	setValue(1,endY-temp);
      }

      Rectangle clipBounds=body.getBounds();

      // Turns width/height into the inclusive right/bottom edge: x=0, width=500 gives 499.
      clipBounds.width+=clipBounds.x-1;
      clipBounds.height+=clipBounds.y-1;

      if(startX<clipBounds.x)
	startX=clipBounds.x;
      else if(startX>clipBounds.width)
	startX=clipBounds.width;

      if(endX<clipBounds.x)
	endX=clipBounds.x;
      else if(endX>clipBounds.width)
	endX=clipBounds.width;

      if(startY<clipBounds.y)
	startY=clipBounds.y;
      else if(startY>clipBounds.height)
	startY=clipBounds.height;

      if(endY<clipBounds.y)
	endY=clipBounds.y;
      else if(endY>clipBounds.height)
	endY=clipBounds.height;

      if(startX>endX)
      {
	temp=startX;
	startX=endX;
	endX=temp;
      }

      if(startY>endY)
      {
	temp=startY;
	startY=endY;
	endY=temp;
      }

      Component component=getComponentAt(startX,startY,body);
      TextInfo startInfo;

      if(!(component instanceof GUIText))
      {
	startInfo=(TextInfo)textObjs.elementAt(0);

	for(int i=0;i<textObjs.size();i++)
	{
	  TextInfo obj=(TextInfo)textObjs.elementAt(i);

	  if(obj.y>startY)
	  {
	    startInfo=obj;
	    break;
	  }
	}
      }
      else
	startInfo=(TextInfo)textObjs.elementAt(textObjs.indexOf(new TextInfo(0,0,(GUIText)component)));

      component=getComponentAt(endX,endY,body);
      TextInfo endInfo;

      if(!(component instanceof GUIText))
      {
	endInfo=startInfo;

	for(int i=textObjs.size()-1;i>=0;i--)
	{
	  TextInfo obj=(TextInfo)textObjs.elementAt(i);
	  obj.text.getSize();

	  if(obj.y<endY)
	  {
	    endInfo=obj;
	    break;
	  }
	}
      }
      else
	endInfo=(TextInfo)textObjs.elementAt(textObjs.indexOf(new TextInfo(0,0,(GUIText)component)));

      select(startInfo,endInfo,startX,endX);

      repaint();
    }
  }

  /**
   * Descends through nested containers, shifting x,y into each child's space, until a
   * non-container is hit or a container returns itself. A null hit also ends the loop and is
   * returned.
   */
  public Component getComponentAt(int x,int y,Container parent)
  {
    Component c=parent.getComponentAt(x,y);

    while(parent!=c)
    {
      if(c instanceof Container)
      {
	parent=(Container)c;

	Point translate=parent.getLocation();
  	x-=translate.x;
  	y-=translate.y;

	c=parent.getComponentAt(x,y);
      }
      else
	break;
    }

    return c;
  }

  /**
   * Offsets come from getPos relative to each object's x. Within one object the length is end
   * minus start. Across objects, startInfo runs to its text end and endInfo from 0 to endOffset:
   * start 3 in a 10-character text gives startLength 7. Objects in between are selected whole.
   */
  protected void select(TextInfo startInfo,TextInfo endInfo,int startX,int endX)
  {
    clearSelected();

    this.startInfo=startInfo;
    this.endInfo=endInfo;

    startOffset=startInfo.text.getPos(startX-startInfo.x);
    endOffset=endInfo.text.getPos(endX-endInfo.x);

    if(startInfo.equals(endInfo))
    {
      startLength=(endOffset-startOffset);
      endOffset=startOffset;
      endLength=startLength;
    }
    else
    {
      startLength=(startInfo.text.text.length()-startOffset);
      endLength=endOffset;
      endOffset=0;
    }

    this.startInfo.selected(startOffset,startLength);
    this.endInfo.selected(endOffset,endLength);

    for(int i=textObjs.indexOf(this.startInfo)+1;i<textObjs.indexOf(this.endInfo);i++)
      ((TextInfo)textObjs.elementAt(i)).text.selected();
  }

  /**
   * A null item shows the current URL and an empty one the ready label; nothing changes while the
   * window is busy.
   */
  public void showPrompt(String item)
  {
    if(window!=null && !window.isBusy())
    {
      item=(item==null) ? base.toExternalForm():(item.length()==0 ? JDesgResource.getLabel("ready"):item);
      window.setText("prompt",item);
    }
  }

  public void showTip(int x,int y,String message)
  {
    if(window!=null && !window.isBusy() && !window.isVisibleTipWin())
      window.showTipWin(x,y,message);
  }

  public void hideTip()
  {
    if(window!=null)
      window.hideTipWin();
  }

  public void setTitle(String item)
  {
    if(window!=null)
      window.setTitle(item);
  }

  public GUIBody getPage()
  {
    return body;
  }

  /**
   * Clamps the region to this component and paints it at once through getGraphics instead of
   * queuing a repaint; a failing or null graphics skips painting.
   */
  public void repaint(long tm,int x,int y,int width,int height)
  {
    Rectangle bounds=getBounds();

    int leftX=(x<0) ? 0:x;
    int upY=(y<0) ? 0:y;
    int rightX=leftX+width;
    int downY=upY+height;

    width=((rightX>bounds.width) ? bounds.width:rightX)-leftX;
    height=((downY>bounds.height) ? bounds.height:downY)-upY;

    if(width>0 && height>0)
    {
      Graphics g=null;

      try{
	g=getGraphics();
      }catch(Exception e){
	g=null;
      }

      if(g!=null)
      {
	try{
	  g.clipRect(leftX,upY,width,height);
	  paint(g);
	}finally{
	  g.dispose();
	}
      }
    }
  }

  /**
   * Printing paints straight to the device. Screen painting redraws only the clip region into img
   * and copies the whole image; with no clip, the background is filled and children are painted
   * directly.
   */
  public void paint(Graphics g)
  {
    if(g instanceof PrintGraphics || JavaEnv.isPrinter(g))
      super.paint(g);
    else
    {
      Rectangle r=g.getClipRect();

      if(r!=null)
      {
	updateImage(r.x,r.y,r.width,r.height);

	if(img!=null)
	  g.drawImage(img,0,0,this);
      }
      else
      {
	Dimension r_size=getSize();
	g.setColor(getBackground());
	g.fillRect(0,0,r_size.width,r_size.height);

	super.paint(g);
      }
    }
  }

  /**
   * A new image is made when the size changes, and then the whole image is redrawn instead of only
   * the region. At zero size img is left as it was, so it may still be null.
   */
  protected void updateImage(int x,int y,int width,int height)
  {
    Dimension d=getSize();

    if(img==null || img.getWidth(this)!=d.width || img.getHeight(this)!=d.height)
      if(d.width>0 && d.height>0)
      {
	img=createImage(d.width,d.height);
	x=y=0;
	width=d.width;
	height=d.height;
      }

    if(img!=null)
    {
      Graphics g=img.getGraphics();

      try{
	g.clipRect(x,y,width,height);
	g.setColor(getBackground());
	g.fillRect(x,y,width,height);
	super.paint(g);
      }finally{
	g.dispose();
      }
    }
  }

  /**
   * A resize lays the page out again at the new width. When java.vendor equals the tested string,
   * the superclass is not called, so its component listeners are not notified.
   */
  protected void processComponentEvent(ComponentEvent e)
  {
    if(e.getID()==ComponentEvent.COMPONENT_RESIZED)
      compose();

    String vendor=System.getProperty("java.vendor");

    if(vendor==null || !vendor.equals("Microsoft Corp."))
      super.processComponentEvent(e);
  }

  /**
   * The modifier mask must be exactly Ctrl, so Ctrl+Shift+C is ignored, and copying also needs
   * startInfo to differ from endInfo. F3 works only without modifiers. Every key still goes on to
   * the superclass.
   */
  protected void processKeyEvent(KeyEvent e)
  {
    if(e.getID()==KeyEvent.KEY_PRESSED)
    {
      int mask=e.getModifiers();

      switch(e.getKeyCode())
      {
	case KeyEvent.VK_C:	// CTRL+C
	  if(mask==KeyEvent.CTRL_MASK && startInfo!=null && !startInfo.equals(endInfo))
	    clipBoard.setContents(new StringSelection(getSelectedText()),null);
	break;
	case KeyEvent.VK_F3:	// F3
	  if(window!=null && mask==0)
	    window.find();
	break;
      }
    }

    super.processKeyEvent(e);
  }

  protected String getSelectedText()
  {
    return "";
  }

  public void setScrollListener(ScrollListener l)
  {
    sl=l;
  }

  /**
   * The body moves opposite to the scroll value. The listener is told only when the value changes,
   * so sclx is compared before it is updated.
   */
  public void horizontalScroll(int x)
  {
    if(body!=null)
    {
      hideTip();

      Point loc=body.getLocation();
      loc.x=-x;
      body.setLocation(loc);

      if(sl!=null && sclx!=x)
	sl.scrolled();

      sclx=x;
    }
  }

  public void verticalScroll(int y)
  {
    if(body!=null)
    {
      hideTip();

      Point loc=body.getLocation();
      loc.y=-y;
      body.setLocation(loc);

      if(sl!=null && scly!=y)
	sl.scrolled();

      scly=y;
    }
  }

  /**
   * True only when height exceeds the visible height and the width still equals pgW from the last
   * compose.
   */
  protected boolean updateScroll(int height)
  {
    Dimension d=getSize();

    return (height>d.height && pgW==d.width);
  }

  /**
   * The scroll ranges are set to the body's size on each axis.
   */
  protected void updateScroll()
  {
    if(body!=null)
    {
      Dimension d=body.getSize();

      setMaximum(0,d.width);
      setMaximum(1,d.height);

      doLayout();
    }
  }

  /**
   * The new body takes the old body's location, so the scroll position survives relayout.
   */
  protected void setBody(GUIBody body)
  {
    if(this.body!=null)
    {
      body.setLocation(this.body.getLocation());
      remove(this.body);
    }

    add(body);
    this.body=body;

    repaint();
  }

  /**
   * Reuses the existing compositor; recompose makes a fresh one instead.
   */
  public void compose()
  {
    if(parsed!=null)
    {
      pgW=getSize().width-Unit.barWidth();

      compositor.compose(parsed);
    }
  }

  protected void recompose()
  {
    if(parsed!=null)
    {
      pgW=getSize().width-Unit.barWidth();

      compositor=new HTMLCompositor(this);
      compositor.compose(parsed);
    }
  }

  protected void startCompose()
  {
    if(window!=null)
    {
      window.setBusy(true);
      window.startProgress("progress",1000L);
      window.setText("prompt",JDesgResource.getLabel("Load")+base.toExternalForm());
    }
  }

  /**
   * With ref set, hyperlink(base, base.getRef()) scrolls to the anchor; when base has no ref, that
   * same call restores sclx/scly.
   */
  protected void endCompose()
  {
    updateScroll();

    if(ref)
      hyperlink(base,base.getRef());
    else
    {
      setValue(0,sclx);
      setValue(1,scly);
    }

    if(window!=null)
    {
      Component c=(Component)window;

      window.stopProgress("progress");
      window.setBusy(false);
      c.setEnabled(false);
      c.setEnabled(true);
    }
  }

  /**
   * Component events must be enabled for processComponentEvent to see resizes; both axes scroll 16
   * pixels per unit.
   */
  private void init()
  {
    enableEvents(AWTEvent.COMPONENT_EVENT_MASK);

    setUnitIncrement(0,16);
    setUnitIncrement(1,16);

    updateTrigger();
  }
}
