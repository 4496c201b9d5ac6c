/*
 * Renders table-of-contents tree cells. Each node's user object is a TOCNode, and its display
 * value becomes the text. The icon is a page for a leaf, an open folder when expanded, and a
 * closed folder otherwise. Colors, font name and size, bold, italic, underline, strike and
 * alignment are fields set from outside; buildTOCNodeStyle turns them into the font.
 * paintComponent then draws the cached icon and text with guitools Painter instead of the label's
 * own painting.
 */
package jet.swingviewer;

import guitools.Painter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.font.TextAttribute;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import jet.JCliResource;
import jet.datastream.TOCNode;

public class ETOCTreeNodeRender extends DefaultTreeCellRenderer{
	
	boolean        strike, underline, italic, bold, isSelected;
	Color          backgroundColor,hexColor,selectedColor;
	String         fontName  ;
	int            fontSize;
	int            align   = 4;
	Font           font;
	String         nodeDisplayValue = "";
	Icon           icon;      
	private int    iconHeight = 18;
	
	/**
	 * Added as a one-pixel downward shift to the icon's y position.
	 */
	private static final int POSTURE   = 1;
	/*---------------------------------------------------------------*/
	public ETOCTreeNodeRender() {
	}
	/*---------------------------------------------------------------*/
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row,
				hasFocus);
		if (leaf) {   
           this.setIcon(new ImageIcon(JCliResource.getImage("grouppage")));
		} else if (expanded) {
			 this.setIcon(new ImageIcon(JCliResource.getImage("folderopen")));
		} else {
            this.setIcon(new ImageIcon(JCliResource.getImage("folder")));
		}
		this.setEnabled(tree.isEnabled());
		this.icon = getIcon();
		// The height is cached for getNodeHeight.
		this.iconHeight = icon.getIconHeight();
		if(value != null) {
			nodeDisplayValue = ""; 
			// Any value that is not a DefaultMutableTreeNode holding a TOCNode throws
			// ClassCastException here.
			DefaultMutableTreeNode nodeInfo = (DefaultMutableTreeNode) value;
			nodeDisplayValue = ((TOCNode)(nodeInfo.getUserObject())).getNodeDisplayValue();
			// The label text mostly sizes the cell; paintComponent draws nodeDisplayValue itself.
			this.setText(nodeDisplayValue + "     ");
		}
		// class renderer itself draw text 
		this.isSelected = sel;
		if(this.isSelected) {
			this.setForeground(selectedColor);
		} else { 
			this.setForeground(hexColor);
		} 
		this.setBackgroundNonSelectionColor(backgroundColor);
		return this;
	}
	public void buildTOCNodeStyle(){
		HashMap map	=	null;
		// 构造字体属性的 map
		map = new HashMap();
		// Builds a TextAttribute map; SIZE must be a Float.
		if (bold)
			map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
		if (italic)
			map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);

		map.put(TextAttribute.FAMILY, fontName);
		// With a font size of 0 or less, SIZE is left out and Font uses its default size of 12.
		if (fontSize > 0) {
			map.put(TextAttribute.SIZE, Float.valueOf(fontSize + ""));
		}

		font = new Font(map);
		this.setFont( font );
		map = null;
	}
	public int getNodeHeight(){
		// A 10-point font with an 18-pixel icon gives a row of 18.
		return Math.max( fontSize,iconHeight );
	}      
	protected void paintComponent(Graphics gc) {
		// Icon y = |(fontSize - iconHeight) / 2| + 1. Font size 12 with an 18-pixel icon gives
		// |-3| + 1 = 4.
		gc.drawImage(((ImageIcon)icon).getImage(), 1, Math.abs(( fontSize - icon.getIconHeight() ) / 2 ) + POSTURE, icon.getIconWidth(), icon.getIconHeight(), this);
		// Text starts 4 pixels to the right of the icon.
		Rectangle    r = new Rectangle( icon.getIconWidth() + 4 , 0, getWidth() + 2, getHeight() );
		if ( isSelected ) { 
			Painter.drawText(gc, r, 0, nodeDisplayValue, font, selectedColor, false,
				underline, strike, align);
		} else {
			Painter.drawText(gc, r, 0, nodeDisplayValue, font, hexColor, false,
			 underline, strike, align);
		}		
    }
}
