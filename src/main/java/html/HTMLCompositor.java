/*
 * Lays out a linked chain of parsed HTML nodes into nested GUI blocks for an HTMLBrowser.
 * compose(HTMLBaseFont) resets the per-pass state and walks the chain until the node with token
 * -1, handing each node to compose(HTMLNode), which switches on its token. Open fonts, anchors,
 * lists and tables are tracked on stacks, and curInfo is the block that currently receives
 * content. Text, spaces and images go into a PInfo line obtained through align(). When addBlock
 * finds that breakBlock and browser.updateScroll both return true, the pass sets quit, asks the
 * browser to recompose and stops without installing the body.
 */
package html;

import guitools.toolkit.IntStack;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Stack;

public class HTMLCompositor implements HTMLToken
{
	
	/**
	 * Pixel step used for list and block indents, and the minimum page width and client height
	 * below which nothing is composed.
	 */
	public final static int INDENT = 40;
	
	/* constants */
	public final static int INITIAL	 = 0;
	public final static int TITLE	 = 1;
	
	/* attribute */
	boolean 		quit;		//set to abort composition once a recompose is triggered
	/**
	 * Either INITIAL or TITLE; while TITLE, text nodes are collected into title instead of being
	 * laid out.
	 */
	int 			state;
	String 			title;
	private Stack	fontStack;
	private Stack	anchors;
	private Stack	listStack;
	private Stack 	tableStack;
	/**
	 * One counter per open list, pushed and popped together with listStack; for a list with token
	 * 329 it holds the number of the next item.
	 */
	IntStack		start;
	URL 			base;
	HTMLNode 		node;
	HTMLBrowser		browser;
	HTMLBaseFont	root;
	/**
	 * Block that receives new content; the code moves it down via addBlock and back up through
	 * parent as tags open and close.
	 */
	BlockInfo 		curInfo;
	BodyInfo 		body;
	/**
	 * Label built by a list item, waiting for newLine to put it at the front of the next line;
	 * null when none is pending.
	 */
	GUIContent		listitem;
	
	
	public HTMLCompositor(HTMLBrowser browser)
	{
		this.browser=browser;
	}
	
	
	public void compose(HTMLBaseFont root)
	{
		this.root=root;
		// With a page of width 40 or less, the pass ends before startCompose and leaves the
		// previous layout in place.
		if(browser.pgW<=INDENT || browser.getClientSize().height<=INDENT)
		{	
			browser.endCompose();
			return;
		}
		browser.startCompose();
		browser.clearTextObjects();

		state=INITIAL;
		title="";
		node=root;
		body=new BodyInfo(browser.linkable, browser.pgW, node);
		curInfo=body;
		body.block.setForeground(SystemColor.windowText);
		fontStack=new Stack();
		anchors=new Stack();
		listStack=new Stack();
		tableStack=new Stack();
		base=browser.base;
		start=new IntStack();
		// Cleared before the loop so only a recompose raised during this pass stops it.
		quit=false;
		
		while(true)
		{	compose(node);
			// A recompose was requested, so this pass is dropped and the body is never set.
			if(quit) return;
			// The -1 node is composed first so its addBlock closes the last open block before the
			// loop ends.
			if(node.token==-1) break;	//end of input
			node=node.next;
		}
	
		browser.setBody( (GUIBody)body.block );
		browser.setBackground(SystemColor.window);
		browser.endCompose();
	}


	void compose(HTMLNode node)
	{	
		switch(node.token)
		{
			case -1:	//end of input
				addBlock();				
				return;

			case 32:	//run of spaces
			{	HTMLFont hf = currentFont();
				String s = " ";
				// The loop adds count-1 spaces to the starting one; count 3 gives a string of
				// three spaces.
				for(int i=0; i<((HTMLSpace)node).count-1; i++)
					s = s + ' ';
				GUIText sp = new GUIText(browser.linkable, hf.getFont(), hf.getProperty("color"), s);
				base(sp);
				Dimension d = sp.getPreferredSize();
				addContent(d.height);
				PInfo p = align();
				// Wraps only when the run does not fit and the line already holds something, so an
				// over-wide run on an empty line stays there.
				if(p.remains() < d.width && p.curW != 0)
				{	p.breakContent();
					if(addContent(d.height))
						p = align();
				}
				p.addContent(sp);
			}	break;

			case 260:	//text
			{	if(state==TITLE) {
					title = title + ((HTMLText)node).text;
					return;
				}
				// Skips a text node that is exactly one space when no paragraph line is open, so
				// blank space between blocks creates no line.
				if(!(((HTMLText)node).text.length()!=1||((HTMLText)node).text.charAt(0)!=' '||curInfo instanceof PInfo))
					break;
				
				HTMLText t	  	= (HTMLText)node;
				Font	 f		= null;
				FontMetrics		fmp = null;
				PInfo 	 p		= null;
				// words[0] is the text not yet taken, words[1] the text gathered for the next
				// GUIText, and words[2] the next word peeled off words[0].
				String[] words	= new String[3];
				words[0] = t.text;
				words[1] = "";
				
				HTMLFont 		hf = currentFont();
				f		= hf.getFont();
				String color	= hf.getProperty("color");
				fmp = Toolkit.getDefaultToolkit().getFontMetrics(f);
				addContent(fmp.getAscent()+fmp.getDescent());
				p	= align();
				getFirstWord(p, words);
				// For a text node flagged isCmp whose first word does not fit the current line,
				// that word is emitted, the line breaks and a new line is started before the main
				// loop.
				if((t.isCmp) && (p.remains() <= fmp.stringWidth(words[2])))
				{	append(words);
					alink(p, words, f, color, true);
					addContent(fmp.getAscent()+fmp.getDescent());
					p	= align();
					getFirstWord(p, words);
				}
				while(words[0] != null || words[1].length() > 0 || words[2].length() > 0)
				{	int remains		= p.remains();
					int toAlink		= fmp.stringWidth(words[1])+fmp.stringWidth(words[2]);
					// For the last word the check also counts t.cmpW, so the line must hold that
					// extra width too.
					if(background(words)) toAlink+=t.cmpW;
					// Worked case: remains 100, words[1] "Hello" 30 wide and words[2] " world" 35
					// wide gives 65, which fits, so the word is only appended; at remains 60 the
					// pending "Hello" is flushed and the line is broken first.
					if(remains < toAlink)
					{	alink(p, words, f, color, true);
						if(addContent(fmp.getAscent()+fmp.getDescent()))
							  p = align();
						// The word is re-read after the break because getFirstWord treats a single
						// leading space differently when the new line is still empty.
						getFirstWord(p, words);
						append(words);
						getFirstWord(p, words);
					}
					else
					if(remains==toAlink)
					{	if(background(words) && p.isFull(t.cmpH))
						{	alink(p, words, f, color, true);
							addContent(t.cmpH);
							p = align();
							getFirstWord(p, words);
							append(words);
							alink(p, words, f, color, false);
						}
						else
						{	append(words);
							alink(p, words, f, color, (t.cmpW==0||!background(words)));
						}
					}
					else
					if(background(words))
					{	if(p.isFull(t.cmpH))
						{	alink(p, words, f, color, true);
							addContent(t.cmpH);
							p = align();
							getFirstWord(p, words);
						}
						append(words);
						alink(p, words, f, color, false);
						getFirstWord(p, words);
					}
					else
					{	append(words);
						getFirstWord(p, words);
					}
				}
				return;
			}
			
			case 265:	//title start
				state = TITLE;
				break;
			case 266:	//title end
				browser.setTitle(title);
				state = INITIAL;
				break;

			case 268:	//body attributes
			{	body.background = node.getProperty("background");
				String bgcolor = node.getProperty("bgcolor");
				if(bgcolor != null) {
					body.block.setBackground( HTMLColor.getColor(bgcolor) );
					browser.setBackground(body.block.getBackground());
				}
				String text = node.getProperty("text");
				if(text != null)
					body.block.setForeground( HTMLColor.getColor(text) );
				String link = node.getProperty("link");
				if(link != null)
					browser.link = HTMLColor.getColor(link);
				String alink = node.getProperty("alink");
				if(alink != null)
					browser.alink = HTMLColor.getColor(alink);
				String vlink = node.getProperty("vlink");
				if(vlink != null)
					browser.vlink = HTMLColor.getColor(vlink);
			}	break;
			
			case 272:
			{	addBlock();
				// A centred block opens with no extra top gap, unlike the heading and paragraph
				// blocks below, which are spaced by the font ascent.
				BlockInfo b = new BlockInfo("center", node);
				curInfo.updateInfo(b, 0);
				curInfo = curInfo.addBlock(b);
			}
				break;
			case 273:
			case 311:
			case 319:
			case 334:
			case 346:
				addBlock();
				// Climbs one level only; at the body, which has no parent, curInfo stays put.
				if(curInfo.parent!=null)
					curInfo = curInfo.parent;
				break;

			case 276:
			case 277:
			case 278:
			case 279:
			case 280:
			case 281:
			{	addBlock();
				BlockInfo b = new BlockInfo(node.getProperty("align"), node);
				Font font = currentFont().getFont();
				FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
				curInfo.updateInfo(b, fm.getAscent());
				curInfo = curInfo.addBlock(b);
				// The heading node is also pushed as a font, so the text inside it uses the
				// heading's font until the matching end tag pops it.
				fontStack.push(node);
			}
				break;
			
			case 282:
			case 283:
			case 284:
			case 285:
			case 286:
			case 287:
				addBlock();
				if(curInfo.parent!=null)
					curInfo = curInfo.parent;
			// Heading ends fall through to here so that, after closing the heading block, they
			// also pop the font pushed when it opened.
			case 289:
			case 293:
			case 295:
			case 297:
			case 299:
			case 301:
			case 303:
			case 305:
			case 307:
			case 322:
			case 378:
			case 380:
			case 382:
			case 384:
			case 386:
			case 388:
			case 390:
			case 392:
			case 394:
			case 396:
			case 398:
				// Tolerates unbalanced end tags: an end tag with no open font is ignored.
				if(!fontStack.isEmpty())
					fontStack.pop();
				break;

			case 288:
			case 292:
			case 294:
			case 296:
			case 298:
			case 300:
			case 302:
			case 304:
			case 306:
			case 321:
			case 377:
			case 379:
			case 381:
			case 383:
			case 385:
			case 387:
			case 389:
			case 391:
			case 393:
			case 395:
			case 397:
				fontStack.push(node);
				break;

			case 310:	//indented block
			{	addBlock();
				BlockInfo p = new BlockInfo();
				Font f = currentFont().getFont();
				FontMetrics fmp = Toolkit.getDefaultToolkit().getFontMetrics(f);
				curInfo.updateInfo(p, fmp.getAscent());
				Point loc = p.block.getLocation();
				loc.x += INDENT;
				p.block.setLocation(loc);
				// Shifted right by INDENT and narrowed by twice INDENT so the margins on both
				// sides are equal; a width of 600 becomes 520.
				p.bw -= 2 * INDENT;
				curInfo = curInfo.addBlock(p);
			}
				break;

			case 318:
			case 333:
			{	addBlock();
				BlockInfo b = new BlockInfo(node.getProperty("align"), node);
				Font font = currentFont().getFont();
				FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
				curInfo.updateInfo(b, fm.getAscent());
				curInfo = curInfo.addBlock(b);
			}
				break;

			case 320:	//line break
			{	Font f = currentFont().getFont();
				PInfo p = align();
				p.addContent(new GUIBreak(browser.linkable, f, currentFont().getProperty("color")));
				// Without a clear attribute only the line breaks; with one the whole block is
				// closed so later content starts below it.
				if(node.getProperty("clear")==null)
					p.breakContent();
				else	addBlock();
			}	break;

			case 327:	//list start
			case 329:
			case 339:
			case 341:
			{	addBlock();
				BlockInfo b = new BlockInfo(node.getProperty("align"), node);
				Font font = currentFont().getFont();
				FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
				// Only a top-level list gets the font-ascent gap above it; a nested list starts
				// right under its parent item and is indented by INDENT instead.
				curInfo.updateInfo(b, listStack.size()>0 ? 0 : fm.getAscent());
				curInfo = curInfo.addBlock(b);
				if(listStack.size()>0)
				{	Point loc = curInfo.block.getLocation();
					loc.x += INDENT;
					curInfo.block.setLocation(loc);
					curInfo.bw -= INDENT; 
				}
				listStack.push(node);
				int st = 1;
				if(node.token==329)
				{	String s = node.getProperty("start");
					if(s!=null)
						st = Integer.parseInt(s);
				}
				start.push(st);
			}	break;

			case 328:	//list end
			case 330:
			case 340:
			case 342:
				if(!listStack.isEmpty())
				{	addBlock();
					HTMLNode list = (HTMLNode)listStack.pop();
					// Climbs to the block opened for a list with the same token and then one level
					// above it.
					while(curInfo.parent!=null && curInfo.node.token!=list.token)
						curInfo=curInfo.parent;
					if(curInfo.parent!=null) curInfo=curInfo.parent;
					if(!start.empty())
						start.pop();
				}
				break;

			case 331:	//list item
				if(!listStack.isEmpty())
				{	addBlock();
					// Returns to the block opened for the innermost list, so each item starts
					// directly inside its list.
					while(curInfo.parent!=null)
					{	if(curInfo.node == listStack.peek())
							break;					
						curInfo=curInfo.parent;
					}
					HTMLNode list = (HTMLNode)listStack.peek();
					String type = node.getProperty("type");
					if(type==null) type = list.getProperty("type");
					if(list.token==327||list.token==341||list.token==339)
					{	int t = -1;
						// Picks a marker style when the list has no class: 5 at the top level and
						// 7 when nested, unless an outer list with token 327 is found, searching
						// from the innermost outward; then it is 6 if that list has no type or its
						// type maps to 7 or more, else one more than its mapped type.
						if(list.getProperty("class")==null)
						{	if(type==null)
							{	t = 5;
								if(listStack.size()!=1) t = 7;
								for(int i=listStack.size()-2;i>=0;--i)
								{	HTMLNode n = (HTMLNode)listStack.elementAt(i);
									if(n.token==327)
									{	String tp = n.getProperty("type");
										int igt = HTMLListType.getType(tp,true);
										if(tp==null || igt >= 7) t = 6;
										else t = igt+1;
										break;
									}
								}
							}
							else
								t = HTMLListType.getType(type, true);
						}
						GUIListLabel label = new GUIListLabel(browser.linkable, currentFont().getFont(), t);
						label.setSize(label.getPreferredSize());
						listitem = label;
					} else
					{	String cls = list.getProperty("class");
						// Takes the current counter for this label and pushes it back incremented;
						// with start="3" the first item shows 3 and the stack then holds 4.
						int s = start.pop();
						GUINumLbl lbl = new GUINumLbl(browser.linkable, currentFont().getFont(),
													currentFont().getProperty("color"),
													HTMLListType.getType(type, false), s);
						// A class attribute on the list keeps the numbering going but blanks the
						// visible number.
						if(cls!=null) lbl.text = "";
						start.push(++s);
						lbl.setSize(lbl.getPreferredSize());
						listitem = lbl;
					}
				}
				break;

			case 332:
				if(!listStack.isEmpty())
				{	addBlock();
					while(curInfo.parent!=null && curInfo.node != listStack.peek())
						curInfo=curInfo.parent;
				}
				break;

			case 335:
				addBlock();
				break;
			case 336:
			case 338:
				addBlock();
				break;

			case 337:
			{	addBlock();
				PInfo p = align();
				// Indents the current line by INDENT on each side.
				p.bw -= 2 * INDENT;
				Point loc = p.block.getLocation();
				loc.x += INDENT;
				p.block.setLocation(loc);
			}	break;

			case 343:	//table start
			{	addBlock();
				// Outside a table cell the table is placed one level up, next to the current block
				// rather than inside it.
				if(curInfo.parent!=null && !(curInfo instanceof CellInfo))
					curInfo = curInfo.parent;
				TableInfo table = new TableInfo(node.getProperty("align"), node, 
											(HTMLTable)node);
				Font f = currentFont().getFont();
				FontMetrics fmp = Toolkit.getDefaultToolkit().getFontMetrics(f);
				int w = curInfo.block.getSize().width;
				// A block not yet sized reports width 0, so the body width is used instead.
				if(w==0) w = body.bw;
				curInfo.updateInfo(table, fmp.getAscent());
				curInfo = curInfo.addBlock(table);
				table.setTableWidth(w);
				HTMLTable t = (HTMLTable)node;
				tableStack.push(t);
			}	break;

			case 344:	//table end
				addBlock();
				if(!tableStack.isEmpty())
				{	while(!(curInfo instanceof TabInfo) && !(curInfo instanceof TableInfo))
						curInfo = curInfo.parent;
					addBlock();
					// Steps past the row data, if a row was opened, and then the table block itself.
					if(curInfo instanceof TabInfo)
						curInfo = curInfo.parent;
					curInfo = curInfo.parent;
					tableStack.pop();
					HTMLTable t = tableStack.isEmpty() ? null : (HTMLTable)tableStack.peek();
				}
				break;

			case 345:
			{	addBlock();
				String v = node.getProperty("align");
				if(v==null) v="center";
				BlockInfo cpt = new BlockInfo(v, node);
				Font f = currentFont().getFont();
				FontMetrics fmp = Toolkit.getDefaultToolkit().getFontMetrics(f);
				curInfo.updateInfo(cpt, fmp.getAscent());
				curInfo = curInfo.addBlock(cpt);
			}	break;

			case 356:	//table row start
				addBlock();
				if(!tableStack.isEmpty())
				{	
					// The first row creates the rows container, a TabInfo, under the table block;
					// later rows find it here and only add a row.
					while( !(curInfo instanceof TableInfo) && 
						   !(curInfo instanceof TabInfo)) curInfo = curInfo.parent;
					addBlock();
					if(curInfo instanceof TableInfo)
					{	HTMLTable t = (HTMLTable)tableStack.peek();
						TabInfo tabData = new TabInfo(t,((TableInfo)curInfo).table.border,
											((TableInfo)curInfo).getTableWidth(),
											((TableInfo)curInfo).table.cellspacing);
						Font f = currentFont().getFont();
						FontMetrics fmp = Toolkit.getDefaultToolkit().getFontMetrics(f);
						// Rows are spaced from the table's previous content by the font descent
						// rather than the ascent.
						curInfo.updateInfo(tabData, fmp.getDescent());
						curInfo = curInfo.addBlock(tabData);
					}
					((TabInfo)curInfo).addTr();
				}
				break;

			case 357:	//table row end
				if(!tableStack.isEmpty())
				{	addBlock();
					while( !(curInfo instanceof TableInfo) && 
						   !(curInfo instanceof TabInfo)) curInfo = curInfo.parent;
					addBlock();
				}
				break;

			case 358:	//header cell: also changes the font
				// A header cell falls through into the cell start after pushing its node as the
				// current font.
				fontStack.push(node);
			case 360:	//table cell start
				if(!tableStack.isEmpty())
				{	if(! ((curInfo instanceof TableInfo) || 
						  (curInfo instanceof TabInfo)))
						addBlock();
					while( ! ((curInfo instanceof TableInfo) || 
						   	  (curInfo instanceof TabInfo) ||
						   	  curInfo.node.token == 356)) curInfo = curInfo.parent;
					// A cell with no row before it creates the rows container and a row itself, so
					// cells are still laid out.
					if(curInfo instanceof TableInfo)
					{	HTMLTable t = (HTMLTable)tableStack.peek();
						TabInfo tabData = new TabInfo(t,((TableInfo)curInfo).table.border,
											((TableInfo)curInfo).getTableWidth(),
											((TableInfo)curInfo).table.cellspacing);
						Font f = currentFont().getFont();
						FontMetrics fmp = Toolkit.getDefaultToolkit().getFontMetrics(f);
						curInfo.updateInfo(tabData, fmp.getDescent());
						curInfo = curInfo.addBlock(tabData);
						((TabInfo)curInfo).addTr();
					}
					// The TabInfo supplies the block for this cell, which becomes where the cell's
					// content goes.
					curInfo = ((TabInfo)curInfo).getCellInfo(node);
				}
				break;

			case 359:	//header cell end
				// Pops the header cell's font and falls through to the common cell-end handling.
				if(!fontStack.isEmpty())
					fontStack.pop();
			case 361:	//table cell end
				if(!tableStack.isEmpty())
				{	if(! ((curInfo instanceof TableInfo) || 
						  (curInfo instanceof TabInfo)))
						addBlock();
					while( !(curInfo instanceof TableInfo) && 
							 !(curInfo instanceof TabInfo)) 
					{	if(curInfo instanceof CellInfo)
						{	curInfo = curInfo.parent;
							break;
						}
						curInfo = curInfo.parent;	
					}
				}
				break;

			case 362:	//anchor start
				anchors.push(node);
				break;
			case 363:	//anchor end
				if(!anchors.isEmpty())
					anchors.pop();
				break;

			case 365:	//base URL
			{	String v = node.getProperty("href");
				URL url;
				if(v!=null)
				{	try {
						url = new URL(v);
					} catch(MalformedURLException e) { break; }
					browser.tagbase = url;
				}
			}	break;

			case 366:	//image
			{	GUIImage img = new GUIImage(browser.linkable, node.getProperty("src"), 
								 node.getProperty("alt"), ((HTMLImage)node).getImage(base, browser));
				base(img);
				String h = node.getProperty("height");
				// A size or spacing that is not a plain integer, such as "50%", is left to the image.
				if(h!=null) try { img.height = Integer.parseInt(h); } catch(NumberFormatException e) {}
				h = node.getProperty("width");
				if(h!=null) try { img.width = Integer.parseInt(h); } catch(NumberFormatException e) {}
				h = node.getProperty("border");
				if(h!=null) try { img.border = Integer.parseInt(h); } catch(NumberFormatException e) {}
				h = node.getProperty("hspace");
				if(h!=null) try { img.hspace = Integer.parseInt(h); } catch(NumberFormatException e) {}
				h = node.getProperty("vspace");
				if(h!=null) try { img.vspace = Integer.parseInt(h); } catch(NumberFormatException e) {}
				Dimension d = img.getPreferredSize();			
				h = node.getProperty("align");
				// A left or right aligned image floats: it is placed in its own space below the
				// current content, and any width left beside it becomes a text block.
				if(h!=null && (h.equals("left")||h.equals("right")))
				{	addBlock();
					addContent(d.height);
					img.setSize(d);
					Dimension ds = curInfo.block.getSize();
					// With bw 500 and an image 120 wide, l is 380: a right image sits at x 380 and
					// text flows in the 380-wide block at x 0, while a left image sits at 0 and
					// the block is moved to x 120.
					int l = curInfo.bw - d.width;
					b_setLocation:
					img.setLocation((!h.equals("left") && l>=0)?l:0, ds.height);
					curInfo.block.add(img);
					if(l>0)
					{	BlockInfo n = new PInfo(browser.textObjs);
						curInfo.updateInfo(n, 0);
						n.bw = l;
						n.bh = d.height;
						if(h.equals("left"))
							n.block.setLocation(d.width, ds.height);
						ds.height+=d.height;
						ds.width = d.width;
						curInfo.block.setSize(ds);
						curInfo = curInfo.addBlock(n);
					} else {
						ds.height+=d.height;
						ds.width = d.width;
						curInfo.block.setSize(ds);
					}
					break;
				}
				if(h!=null)
					img.align = HTMLAlign.create(h);
				addContent(d.height);
				PInfo p = align();
				// Wraps an inline image to a new line only when it does not fit and the line is
				// not empty.
				if(p.remains() < d.width && p.curW != 0)
				{	p.breakContent();
					if(addContent(d.height))
						p = align();
				}
				p.addContent(img);
			}	break;

			case 400:	//horizontal rule
			{	addBlock();
				BlockInfo info = new BlockInfo();
				curInfo.updateInfo(info, 0);
				Dimension ds = curInfo.block.getSize();
				int w; 
				String v = node.getProperty("width");
				if(v!=null)
				{	if(v.charAt(v.length()-1)=='%')
						w = (int)(info.bw * Integer.parseInt(v.substring(0, v.length()-1)) / 100.);
					else	w = Integer.parseInt(v);
				} else
					w = info.bw;
				String n = node.getProperty("size");
				// With no size attribute the rule is 3 pixels high.
				int h = (n==null) ? 3 : Integer.parseInt(n);
				GUIHRuler ruler = new GUIHRuler();
				int descent = Toolkit.getDefaultToolkit().getFontMetrics(currentFont().getFont()).getDescent();
				int y = ds.height + descent;
				v = node.getProperty("align");
				int x = info.block.getLocation().x;
				if(v!=null)
				{	if(v.equals("right"))  x += info.bw-w;
					else
					if(v.equals("center")) x += (info.bw-w)/2;
				}
				ruler.setBounds(x,y,w,h);
				n = node.getProperty("noshade");
				if(n!=null && !n.equals("false")) ruler.noshade=true;
				curInfo.block.add(ruler);
				// Reserves a descent gap above and below the rule, and the closing addBlock makes
				// the following content start below it.
				ds.height += descent+h+descent;
				if(ds.width < w) ds.width = w;
				curInfo.block.setSize(ds);
				addBlock();
			}	break;

			default:
				break;
		}
	}
	
	
	private HTMLFont currentFont()
	{	return fontStack.size()>0?(HTMLFont)fontStack.peek():root;
	}
	
	private void addBlock()
	{	if(curInfo.breakBlock() &&
		  	browser.updateScroll(body.block.getSize().height))
		{
			quit=true;
			browser.recompose();
			return;
		}
		// Leaves any open line so the next content starts at block level; the body, with no
		// parent, is never left.
		while(curInfo.parent!=null && curInfo instanceof PInfo)
			curInfo = curInfo.parent;
	}
	
	private boolean addContent(int h)
	{	if(curInfo.isFull(h))
		{	addBlock();
			while(curInfo.isFull(h))
				curInfo = curInfo.parent;
			return true;
		}
		return false;
	}
	
	private PInfo newLine()
	{	PInfo p = new PInfo(browser.textObjs);
		curInfo.updateInfo(p, 0);
		curInfo = curInfo.addBlock(p);
		// A pending list label becomes the first piece of the item's first line and is then
		// cleared so it appears once.
		if(listitem!=null)
		{	p.addContent(listitem);
			listitem = null;
		}
		return p;
	}

	private PInfo align()
	{	return	(curInfo instanceof PInfo) ? (PInfo)curInfo : newLine();
	}

	private void alink(PInfo p, String[] s, Font f, String color, 
					   boolean needsBreak)
	{	if(s[1].length() > 0)
		{	if(p.isHead() && s[1].charAt(0)==' ')
				s[1] = s[1].substring(1);
			GUIText t = new GUIText(browser.linkable, f, color, s[1]);
			p.addContent(t);
			base((GUIContent)t);
			s[1] = "";
		}
		if(needsBreak)
			p.breakContent();
	}

	private void append(String[] s)
	{	s[1]+=s[2];
		// When the word taken was the last one, the remaining text is set to null, which ends the
		// text loop once the pending text is flushed.
		if(background(s))
			s[0] = null;
		else
			s[0] = s[0].substring(s[2].length());
		s[2] = "";
	}

	public void getFirstWord(PInfo p, String[] s)
	{	if(s[0]==null) 
			s[2] = "";
		else
		if(p.curW==0 && s[0].charAt(0)==' ' && s[0].length()==1)
		{	if(s[0].length()==1)
			{	s[0] = null;
				s[2] = " ";
			}
			else
			{	s[0] = s[0].substring(1);
				int i = s[0].indexOf(' ');
				s[2] = (i==-1) ? s[0] : s[0].substring(0,i);
			}
		}
		else
		{	int i = s[0].indexOf(' ',s[0].charAt(0)==' '?1:0);
			s[2] = (i==-1) ? s[0] : s[0].substring(0,i);
		}
	}

	private boolean background(String[] s)
	{	return s[0]==null || s[2].length()==s[0].length();
	}

	private void base(GUIContent t)
	{	if(!anchors.isEmpty())
		{	HTMLNode a = (HTMLNode)anchors.peek();
			t.setHRef(a.getProperty("href"));
			t.setAnchor(a.getProperty("name"));
		}
	}

}
