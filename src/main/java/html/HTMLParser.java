/*
 * Pulls tokens from an HTMLLex stream and builds a linked chain of HTMLNode objects headed by a
 * fresh HTMLBaseFont, which parse returns. Font-changing tags push HTMLFont nodes on fontStack, so
 * later text takes its font from the top of that stack, and closing tags pop it. While a table is
 * open, text, spaces and images are measured with AWT font metrics, and the widths go to the
 * innermost HTMLTable through updateCellWidth. The backward stack records open table, row and cell
 * nodes. When a row, cell or table ends, the parser unwinds this stack and inserts 359 nodes to
 * close bold cells.
 */
package html;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Stack;

public class HTMLParser implements HTMLToken {
	HTMLBrowser browser;

	private HTMLBaseFont baseFont;

	private Stack fontStack, tableStack, backward;

	URL url;

	HTMLLex lex = new HTMLLex();

	/**
	 * Drops one leading space, then splits at the next space. For example, " ab cd" gives
	 * {"ab","cd"} and "ab " gives {"ab", null}. An empty line throws, because charAt(0) is read
	 * first.
	 */
	public static String[] getFirstWord(String line) {
		String words[] = new String[2];
		if (line.charAt(0) == ' ') {
			line = line.substring(1);
		}
		int idx = line.indexOf(' ');
		if (idx == -1) {
			words[0] = line;
			words[1] = null;
		} else {
			words[0] = line.substring(0, idx);
			words[1] = idx == line.length() - 1 ? null : line
					.substring(idx + 1);
		}
		return words;
	}

	public HTMLParser(HTMLBrowser frame) {
		browser = frame;
	}

	/**
	 * url is kept so that images can be resolved while parsing. Each call starts a new chain and
	 * new stacks.
	 */
	public HTMLBaseFont parse(URL url, InputStream stream) throws IOException {
		this.url = url;
		baseFont = new HTMLBaseFont();
		lex.setStream(stream);
		parseTokens();
		return this.baseFont;
	}

	/**
	 * firstTag makes a leading space in the next text be dropped. cmp is the last text node while
	 * words may still join across it. totalWidth tracks the widest unbreakable run in the current
	 * cell, and cellWidth the summed width of the cell's content.
	 */
	private void parseTokens() throws IOException {
		boolean firstTag = true;
		String name = null;
		fontStack = new Stack();
		tableStack = new Stack();
		backward = new Stack();
		HTMLNode cur = baseFont;
		HTMLText cmp = null;
		int totalWidth = 0, cellWidth = 0, total = 0;
		FontMetrics fm = null;
		loop: for (;;) {
			int token = lex.getToken();
			switch (token) {
			// end of input
			case -1:
				// The chain ends with a -1 node, which becomes the end of the innermost open table
				// only.
				cur = new HTMLNode(token, cur);
				if (!tableStack.isEmpty())
					((HTMLTable) tableStack.pop()).setEnd(cur);
				break loop;
			// white space
			case 32:
				// Consecutive whitespace tokens merge into one HTMLSpace; three in a row give one
				// node with count 3.
				if (cur.token == 32)
					((HTMLSpace) cur).count++;
				else {
					cur = new HTMLSpace(cur);
					((HTMLSpace) cur).font = currentFont().getFont();
					firstTag = false;
					cmp = null;
					totalWidth = cellWidth = total = 0;
				}
				if (!tableStack.isEmpty()) {
					// The space run's width is reported as both the minimum and the total width.
					// For example, a 4 px space with count 3 reports 12.
					totalWidth = Toolkit.getDefaultToolkit()
							.getFontMetrics(((HTMLSpace) cur).font).charWidth(
									' ')
							* ((HTMLSpace) cur).count + total;
					total = 0;
					((HTMLTable) tableStack.peek()).updateCellWidth(totalWidth,
							totalWidth);
				}
				break;
			// end of a start tag: its attributes are complete
			case 62:
				// Attributes arrived as 257, 258 and 259 tokens after the node was created, so
				// values that depend on them are only read here.
				switch (cur.token) {
				case 343:
					((HTMLTable) cur).updateProperties();
					break;
				case 358:
				case 360:
					if (!tableStack.isEmpty()) {
						totalWidth = 0;
						cellWidth = 0;
					}
					break;
				// An image in a table is measured unless the top of backward is still the table
				// itself. If it has no width attribute, the image is loaded from url and its real
				// width is used. For example, width="50" with totalWidth 30 raises totalWidth to
				// 50 and adds 50 to cellWidth.
				case 366:
					if (!tableStack.isEmpty()
							&& ((HTMLNode) backward.peek()).token != 343) {
						String property = cur.getProperty("width");
						int width;
						// An image whose width attribute is not a plain integer is not
						// measured.
						if (property != null) {
							try {
								width = Integer.parseInt(property);
							} catch (NumberFormatException e) {
								break;
							}
						} else
							width = ((HTMLImage) cur).getImage(url, browser)
									.getWidth(browser);
						if (width > totalWidth)
							totalWidth = width;
						cellWidth += width;
						((HTMLTable) tableStack.peek()).updateCellWidth(
								totalWidth, cellWidth);
					}
					break;
				default:
					break;
				}
				break;
			case 257:
				// The attribute name is held until its value token (258) arrives.
				name = lex.getString().toLowerCase();
				break;
			case 258:
				cur.setProperty(name, lex.getString().toLowerCase());
				name = null;
				break;
			case 259:
				// An attribute without a value is stored as "true".
				cur.setProperty(lex.getString().toLowerCase(), "true");
				break;
			// text
			case 260: {
				// The text starts with a space. After a block tag, or after text that already ends
				// in a space, a lone space is skipped; for longer text, lex.backward() is called
				// instead.
				if (lex.indexOf((byte) ' ') == lex.getHead()) {
					if (lex.getLength() == 1) {
						if (firstTag
								|| (cmp != null && cmp.text.charAt(cmp.text
										.length() - 1) == ' '))
							break;
					} else if (firstTag
							|| (cmp != null && cmp.text.charAt(cmp.text
									.length() - 1) == ' '))
						lex.backward();
				}
				HTMLFont f1 = currentFont();
				// The previous text and this text touch with no space between them, so they form
				// one word across the font change. The previous node gets the width (cmpW) and
				// line height (cmpH) of the first word of the new text, measured in the new font.
				if (cmp != null
						&& cmp.text.charAt(cmp.text.length() - 1) != ' '
						&& lex.indexOf((byte) ' ') != lex.getHead()) {
					fm = Toolkit.getDefaultToolkit().getFontMetrics(
							f1.getFont());
					cmp.cmpW = fm.stringWidth(lex.getFirstWord());
					cmp.cmpH = fm.getAscent() + fm.getDescent();
					if (!tableStack.isEmpty()) {
						if (cmp.cmpW > 0) {
							totalWidth += cmp.cmpW;
							cellWidth += fm.stringWidth(cmp.text);
						} else {
							totalWidth = total;
							cellWidth = fm.stringWidth(cmp.text);
						}
						total = 0;
					}
				} else if (!tableStack.isEmpty()) {
					totalWidth = total;
					total = 0;
					cellWidth = total;
					fm = Toolkit.getDefaultToolkit().getFontMetrics(
							f1.getFont());
				}
				// The last argument tells the new node whether the previous text carries a
				// joined-word width.
				cmp = new HTMLText(lex.getString(), cur, cmp != null
						&& cmp.cmpW > 0);
				firstTag = false;
				cmp.font = f1.getFont();
				cur = cmp;
				// fm is always assigned above when a table is open. Each word is measured and the
				// widest becomes totalWidth. For example, "ab cdef" leaves totalWidth at least
				// width("cdef"), while cellWidth grows by the width of the whole text.
				if (!tableStack.isEmpty()
						&& ((HTMLNode) backward.peek()).token != 343) {
					String words[] = getFirstWord(cmp.text);
					int w1 = fm.stringWidth(words[0]);
					if (w1 > totalWidth)
						totalWidth = w1;
					while (words[1] != null) {
						words = getFirstWord(words[1]);
						int w2 = fm.stringWidth(words[0]);
						if (w2 > totalWidth)
							totalWidth = w2;
					}
					cellWidth += fm.stringWidth(cmp.text);
					((HTMLTable) tableStack.peek()).updateCellWidth(totalWidth,
							cellWidth);
				}
			}
				break;
			case 268:
			case 272:
			case 318:
			case 327:
			case 329:
			case 333:
			case 339:
			case 341:
				// These tokens set firstTag and then fall through to also reset word and width
				// state and append a plain node.
				firstTag = true;
			case 261:
			case 263:
			case 265:
			case 267:
			case 270:
			case 274:
			case 345:
			case 367:
			case 370:
			case 372:
			case 374:
			case 400:
				cmp = null;
				totalWidth = cellWidth = total = 0;
				cur = new HTMLNode(token, cur);
				break;
			case 262:
			case 264:
			case 266:
			case 269:
			case 271:
			case 273:
			case 275:
			case 311:
			case 319:
			case 328:
			case 330:
			case 332:
			case 334:
			case 336:
			case 338:
			case 340:
			case 342:
			case 346:
			case 368:
			case 371:
			case 373:
				// Falls through to the plain append shared with the tokens below.
				firstTag = true;
				cmp = null;
				totalWidth = cellWidth = total = 0;
			case 315:
			case 317:
			case 363:
			case 376:
			case 402:
			case 405:
			case 407:
			case 409:
			case 413:
			case 415:
			case 417:
			case 419:
			case 421:
			case 423:
			case 425:
			case 427:
			case 429:
			case 431:
				cur = new HTMLNode(token, cur);
				break;
			// headings: bold, size by level
			case 276:
			case 277:
			case 278:
			case 279:
			case 280:
			case 281: {
				// The size attribute is sizemap.length - 1 for token 276, and one less for each
				// later heading token, down to sizemap.length - 6 for 281.
				HTMLFont f1 = new HTMLFont(currentFont(), token, cur);
				f1.style |= Font.BOLD;
				f1.properties.put("size", Integer
						.toString(HTMLFont.sizemap.length
								- (token - 276) - 1));
				cur = f1;
				fontStack.push(cur);
			}
				break;
			case 282:
			case 283:
			case 284:
			case 285:
			case 286:
			case 287:
				// Falls through into the shared close-tag path below.
				firstTag = true;
				cmp = null;
				totalWidth = cellWidth = total = 0;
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
				// closing tag of a font change
				cur = new HTMLNode(token, cur);
				// Pops whatever font is on top, without checking which tag opened it. An empty
				// stack is left alone.
				if (!fontStack.isEmpty())
					fontStack.pop();
				break;
			case 288:
			case 292:
			case 296:
			case 306:
			case 383: {
				HTMLFont f1 = new HTMLFont(currentFont(), token, cur);
				f1.style |= Font.ITALIC;
				cur = f1;
				fontStack.push(cur);
			}
				break;
			case 294:
			case 385: {
				HTMLFont f1 = new HTMLFont(currentFont(), token, cur);
				f1.style |= Font.BOLD;
				cur = f1;
				fontStack.push(cur);
			}
				break;
			case 298:
			case 300:
			case 304: {
				// HTMLSfw lowers the inherited size and switches to a monospaced face.
				cur = new HTMLSfw(currentFont(), token, cur);
				fontStack.push(cur);
			}
				break;
			case 302: {
				HTMLFont f1 = new HTMLFont(currentFont(), token, cur);
				f1.style |= Font.BOLD;
				f1.properties.put("face", "MonoSpaced");
				cur = f1;
				fontStack.push(cur);
			}
				break;
			case 310:
			case 331:
			case 335:
			case 337:
				if (!tableStack.isEmpty()) {
					int indent = 40;
				}
				cmp = null;
				totalWidth = cellWidth = total = 0;
				cur = new HTMLNode(token, cur);
				break;
			case 314:
			case 316:
			case 362:
			case 364:
			case 365:
			case 369:
			case 375:
			case 401:
			case 403:
			case 404:
			case 406:
			case 408:
			case 410:
			case 411:
			case 412:
			case 414:
			case 416:
			case 418:
			case 420:
			case 422:
			case 424:
			case 426:
			case 428:
			case 430:
				cur = new HTMLNode(token, cur);
				break;
			case 320:
				cmp = null;
				totalWidth = cellWidth = total = 0;
				cur = new HTMLNode(token, cur);
				break;
			case 321:
			case 377:
			case 379:
			case 381: {
				HTMLFont f1 = new HTMLFont(currentFont(), token, cur);
				f1.properties.put("face", "MonoSpaced");
				cur = f1;
				fontStack.push(cur);
			}
				break;
			// table start
			case 343:
				// The table goes on both stacks. On backward it marks the boundary that row and
				// cell unwinding stops at.
				firstTag = true;
				cmp = null;
				totalWidth = cellWidth = total = 0;
				cur = new HTMLTable(cur);
				tableStack.push(cur);
				backward.push(cur);
				break;
			// table end: close any open bold cells up to the table
			case 344: {
				firstTag = true;
				cmp = null;
				totalWidth = cellWidth = total = 0;
				cur = new HTMLNode(token, cur);
				if (!tableStack.isEmpty())
					((HTMLTable) tableStack.pop()).setEnd(cur);
				// Unwinds backward down to and including this table, adding a 359 node and a font
				// pop for every bold cell still open.
				while (!backward.isEmpty()) {
					HTMLNode node = (HTMLNode) backward.peek();
					if (node.token == 343) {
						backward.pop();
						break;
					}
					if (node.token == 358) {
						cur = new HTMLNode(359, cur);
						if (!fontStack.isEmpty())
							fontStack.pop();
					}
					backward.pop();
				}
			}
				break;
			// new row
			case 356: {
				// A row tag outside any table is ignored completely, with no node added.
				if (!tableStack.isEmpty()) {
					firstTag = true;
					cmp = null;
					totalWidth = cellWidth = total = 0;
					cur = new HTMLNode(token, cur);
					((HTMLTable) tableStack.peek()).newTr();
					// Closes open cells back to the previous row marker, popping that marker, or
					// stops at the table, then pushes this row.
					while (!backward.isEmpty()) {
						HTMLNode node = (HTMLNode) backward.peek();
						if (node.token == 343)
							break;
						if (node.token == 356) {
							backward.pop();
							break;
						}
						if (node.token == 358) {
							cur = new HTMLNode(359, cur);
							if (!fontStack.isEmpty())
								fontStack.pop();
						}
						backward.pop();
					}
					backward.push(cur);
				}
			}
				break;
			case 357: {
				// Closes open cells and the current row marker first, then appends the row-end
				// node after them.
				while (!backward.isEmpty()) {
					HTMLNode node = (HTMLNode) backward.peek();
					if (node.token == 343)
						break;
					if (node.token == 356) {
						backward.pop();
						break;
					}
					if (node.token == 358) {
						cur = new HTMLNode(359, cur);
						if (!fontStack.isEmpty())
							fontStack.pop();
					}
					backward.pop();
				}
				firstTag = true;
				cmp = null;
				totalWidth = cellWidth = total = 0;
				cur = new HTMLNode(token, cur);
			}
				break;
			// bold cell
			case 358:
				if (!tableStack.isEmpty()) {
					// Closes the cells still open in the current row, so a new cell implicitly
					// ends the previous one.
					while (!backward.isEmpty()) {
						HTMLNode node = (HTMLNode) backward.peek();
						if (node.token == 343 || node.token == 356)
							break;
						else if (node.token == 358) {
							cur = new HTMLNode(359, cur);
							if (!fontStack.isEmpty())
								fontStack.pop();
						}
						backward.pop();
					}
					// A bold cell is a font node, so its text is bold until a 359 pops it from
					// fontStack.
					cur = new HTMLFont(currentFont(), token, cur);
					((HTMLFont) cur).style |= Font.BOLD;
					fontStack.push(cur);
					backward.push(cur);
					firstTag = true;
					cmp = null;
					totalWidth = cellWidth = total = 0;
					((HTMLTable) tableStack.peek())
							.addFieldInfo(new FieldInfo(cur));
				}
				break;
			case 359:
				// A 359 node is appended only when an open bold cell is found. Otherwise cell
				// entries are discarded down to the row or table, and no node is added.
				while (!backward.isEmpty()) {
					HTMLNode node = (HTMLNode) backward.peek();
					if (node.token == 343 || node.token == 356)
						break;
					else if (node.token == 358) {
						cur = new HTMLNode(token, cur);
						if (!fontStack.isEmpty())
							fontStack.pop();
						backward.pop();
						break;
					} else
						backward.pop();
				}
				firstTag = true;
				cmp = null;
				totalWidth = cellWidth = total = 0;
				break;
			// plain cell
			case 360:
				if (!tableStack.isEmpty()) {
					// Same implicit closing of earlier cells as for a bold cell, but no font is
					// pushed.
					while (!backward.isEmpty()) {
						HTMLNode node = (HTMLNode) backward.peek();
						if (node.token == 343 || node.token == 356)
							break;
						else if (node.token == 358) {
							cur = new HTMLNode(359, cur);
							if (!fontStack.isEmpty())
								fontStack.pop();
						}
						backward.pop();
					}
					cur = new HTMLNode(token, cur);
					backward.push(cur);
					firstTag = true;
					cmp = null;
					totalWidth = cellWidth = total = 0;
					((HTMLTable) tableStack.peek())
							.addFieldInfo(new FieldInfo(cur));
				}
				break;
			case 361:
				while (!backward.isEmpty()) {
					HTMLNode node = (HTMLNode) backward.peek();
					if (node.token == 343 || node.token == 356)
						break;
					else if (node.token == 358) {
						cur = new HTMLNode(359, cur);
						if (!fontStack.isEmpty())
							fontStack.pop();
						backward.pop();
						break;
					} else if (node.token == 361) {
						backward.pop();
						break;
					}
					backward.pop();
				}
				firstTag = true;
				cmp = null;
				totalWidth = cellWidth = total = 0;
				cur = new HTMLNode(token, cur);
				break;
			// image
			case 366:
				// An image's width is measured later, at its closing '>', once its attributes are
				// known.
				cmp = null;
				totalWidth = cellWidth = total = 0;
				cur = new HTMLImage(cur);
				break;
			case 387: {
				HTMLFont f1 = new HTMLFont(currentFont(), token, cur);
				f1.style |= 4;
				cur = f1;
				fontStack.push(cur);
			}
				break;
			case 389:
			case 391: {
				HTMLFont f1 = new HTMLFont(currentFont(), token, cur);
				f1.style |= 8;
				cur = f1;
				fontStack.push(cur);
			}
				break;
			case 393:
				// HTMLBig and HTMLSmall derive their size from the current font.
				cur = new HTMLBig(currentFont(), cur);
				fontStack.push(cur);
				break;
			case 395:
				cur = new HTMLSmall(currentFont(), cur);
				fontStack.push(cur);
				break;
			case 397:
				cur = new HTMLFont(currentFont(), token, cur);
				fontStack.push(cur);
				break;
			case 399:
				// A nested base font is pushed like any other font, so it governs text until the
				// next pop.
				cur = new HTMLBaseFont(cur);
				fontStack.push(cur);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Text uses the innermost open font, or the document's base font when none is open.
	 */
	private HTMLFont currentFont() {
		return fontStack.size() > 0 ? (HTMLFont) fontStack.peek() : baseFont;
	}

}
