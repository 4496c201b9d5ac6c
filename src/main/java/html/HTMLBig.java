/*
 * Raises the size by replacing its first character with the next character, so "3" becomes "4" and
 * "33" becomes "44".
 */
package html;

//
// BIG タグに対応させたフォント。
// フォントサイズを基準のフォントに比べて一段階大きくする。
//
public class HTMLBig extends HTMLFont {

    public HTMLBig() {}

    public HTMLBig(HTMLFont p, HTMLNode par) {
        super(p, 393, par);
        String s = (String)properties.get("size");
        char c = s.charAt(0);
        properties.put("size", s.replace(c, ++c));   // 文字列一文字の size
    }

}
