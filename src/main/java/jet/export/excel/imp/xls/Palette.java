/*
 * Keeps the workbook's 56-entry color table: an RGB-keyed map from each color to a palette index,
 * seeded from the default table, plus flags for which default slots are actually used. Callers
 * pass colors through addColor, which gives new colors provisional indices and flags used
 * defaults. merge then runs once to fit everything into 56 slots, either by writing new colors
 * over unused default slots or, when there are too many, by sending each color that is close to an
 * existing entry to that entry's index. output writes the table with red and blue swapped in each
 * entry, and helpers convert between packed RGB and a 0–240 hue/brightness/saturation form.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import util.RandomAccessStream;

public class Palette extends Biff implements ColorConstants {
	public final static int DFCOLORCOUNT = 56;
	public final static int MINCELLSIZE = 48;

	/**
	 * Entries are 0xRRGGBB values; a color's palette index is its position here plus 8, so entry 0
	 * is index 8 and entry 55 is index 63. merge overwrites unused entries with custom colors, so
	 * output writes whatever this array holds at that point.
	 */
	public int[] rgch = new int[] { 0x000000, 0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0xFF00FF, 0x00FFFF, // 0~7
			0x800000, 0x008000, 0x000080, 0x808000, 0x800080, 0x008080, 0xC0C0C0, 0x808080, // 8~15
			0x9999FF, 0xD8D8D8, 0xFFFFCC, 0xEEEEEE, 0x660066, 0xFF8080, 0x0066CC, 0xCCCCFF, // 16~23
			0x4B6685, 0x71ABBD, 0xC1D6EB, 0xE4EEF8, 0x4D6543, 0xAB564B, 0xFBF8EB, 0xF5F5DC, // 24~31
			0x00CCFF, 0xCCFFFF, 0xCCFFCC, 0xFFFF99, 0x99CCFF, 0xFF99CC, 0xCC99FF, 0xFFCC99, // 32~39
			0x3366FF, 0x33CCCC, 0x99CC00, 0xFFCC00, 0xFF9900, 0xFF6600, 0x666699, 0x969696, // 40~47
			0x003366, 0x339966, 0x003300, 0x333300, 0x993300, 0x993366, 0x333399, 0x333333 // 48~55
	};

	/**
	 * True for default slots that some added color refers to; merge only writes new colors into
	 * slots that are still false.
	 */
	boolean[] mark = new boolean[DFCOLORCOUNT];
	/**
	 * Keys are RGB Integers; values start as ColorIndex and, after merge, remapped colors hold
	 * PaletteColorIndex.
	 */
	Hashtable colors = new Hashtable();

	public Palette() {
		// 2 bytes for the count plus 56 four-byte colors gives 226.
		length = 226;
		// Walks down to entry 2, then adds entries 1 and 0 last, so those two always end up mapped
		// to indices 9 and 8.
		for (int i = rgch.length; --i >= 2;) {
			colors.put(rgch[i], new ColorIndex(i + 8, rgch[i]));
		}
		colors.put(rgch[1], new ColorIndex(9, rgch[1]));
		colors.put(rgch[0], new ColorIndex(8, rgch[0]));
		// The first two slots count as used from the start, so merge never overwrites them.
		mark[0] = true;
		mark[1] = true;
	}

	public final int opcode() {
		return 146;
	}

	public int output(RandomAccessStream s) throws IOException {
		super.output(s);
		writeShort(s, (short) DFCOLORCOUNT);
		for (int i = 0; i < DFCOLORCOUNT; i++) {
			writeInt(s, convertColor(rgch[i]));
		}
		// Returns the body length plus 4, which is 230 here.
		return length + 4;
	}

	/**
	 * Swaps the red and blue bytes, turning 0xRRGGBB into 0xBBGGRR; for example, 0xFF0000 becomes
	 * 0x0000FF.
	 */
	int convertColor(int color) {
		return ((color & 0x0000FF) << 16) | (color & 0x00FF00)
				| ((color & 0xFF0000) >> 16);
	}

	public int getColor(int r, int g, int b) // (000000RRR, 00000GGG, 00000BBB)
	{ // (000000000RRRGGGBBB)
		// Each channel keeps only its low 8 bits, so getColor(255, 128, 0) gives 0xFF8000.
		return ((r & 255) << 16) | ((g & 255) << 8) | ((b & 255) << 0);
	}

	public int getRed(int color) {
		return (color >> 16) & 255;
	}

	public int getGreen(int color) {
		return (color >> 8) & 255;
	}

	public int getBlue(int color) {
		return color & 255;
	}

	public int RGBtoHBS(int color) {
		float hbs[] = Color
				.RGBtoHSB(getRed(color), getGreen(color), getBlue(color), new float[3]);
		// Scales each HSB component from 0..1 to 0..240 with rounding, then packs hue into bits
		// 16–23, brightness into bits 8–15 and saturation into bits 0–7. Pure red 0xFF0000 has hue
		// 0, saturation 1 and brightness 1, so it becomes 0x00F0F0.
		int h = (int) (hbs[0] * 240f + 0.5), s = (int) (hbs[1] * 240f + 0.5),
				b = (int) (hbs[2] * 240f + 0.5);
		return ((h & 255) << 16) | ((b & 255) << 8) | ((s & 255) << 0);
	}

	int getHue(int color) {
		return (color >> 16) & 255;
	}

	int getBright(int color) {
		return (color >> 8) & 255;
	}

	int getSat(int color) {
		return (color >> 0) & 255;
	}

	public int HBStoRGB(int hbs) {
		int hue = getHue(hbs);
		int bright = getBright(hbs);
		int sat = getSat(hbs);
		// Each component is shifted down by 0.5 before it is scaled back to 0..1, and the alpha
		// byte that Color.HSBtoRGB adds is masked off.
		return Color.HSBtoRGB((hue - 0.5f) / 240f, (sat - 0.5f) / 240f,
				(bright - 0.5f) / 240f) & 0x00FFFFFF;
	}

	public int getColorIndex(int color) {
		// The color must already be in the map: an unknown color makes the lookup return null, and
		// reading .index from it throws a NullPointerException.
		return ((PaletteColorIndex) (colors.get(new Integer(color)))).index;
	}

	public void addColor(int color) {
		// Once merge has run, the table is fixed and new colors are ignored.
		if (merged)
			return;
		ColorIndex ci = (ColorIndex) colors.get(new Integer(color));
		if (ci == null) {
			// A new color's index is the map size plus 18, counted before the insert; with only
			// the 56 defaults present, the first new color gets 74.
			int index = colors.size() + 18;
			colors.put(color, new ColorIndex(index, color));
		} else {
			// A known color whose index falls in the default range flags that slot; for example,
			// 0xFF0000 has index 10, so mark[2] is set.
			int idx = ci.index - 8;
			if (idx < DFCOLORCOUNT)
				mark[idx] = true;
		}

	}

	/**
	 * Counts the default slots not yet in use; this is 54 right after construction.
	 */
	private int countUnmarked() {
		int count = 0;
		for (int i = 0; i < DFCOLORCOUNT; i++) {
			count += (mark[i] == true) ? 0 : 1;
		}
		return count;
	}

	private boolean merged = false;

	public boolean merge() {
		if (merged)
			return false;
		// Nothing needs to change while the map holds no more than the 56 defaults; the method
		// still returns true.
		if (colors.size() > DFCOLORCOUNT) {
			merged = true;
			int unmarked = countUnmarked();
			// The used defaults plus the custom colors exceed 56, so some custom colors must share
			// an existing index.
			if ((colors.size() - unmarked) > DFCOLORCOUNT) { 
				// 需要更新已经存在的颜色索引
				Hashtable cc = new Hashtable();
				Hashtable uc = new Hashtable();
				// Takes every default out of colors, splitting them into used (cc) and unused
				// (uc), so only custom colors remain.
				for (int i = 0; i < DFCOLORCOUNT; i++) {
					Integer c = new Integer(rgch[i]);
					if (mark[i]) {
						cc.put(c, colors.remove(c));
					} else {
						uc.put(c, colors.remove(c));
					}
				}
				// 将所有的颜色存入新的集合中
				// 在新的集合中按照距离对颜色进行排序
				Hashtable all = new Hashtable();
				all.putAll(colors);
				colors.clear();
				Enumeration keyEnum = all.keys();
				Vector keyList = new Vector();
				Hashtable sameValue = new Hashtable();
				while (keyEnum.hasMoreElements()) {
					Object k = keyEnum.nextElement();
					ColorIndex colorIndex = (ColorIndex) all.get(k);
					float diff0 = Float.MAX_VALUE;
					Enumeration marked = cc.keys();
					while (marked.hasMoreElements()) {
						Object otherKey = marked.nextElement();
						if (!k.equals(otherKey)) {
							ColorIndex other = (ColorIndex) cc.get(otherKey);
							// colorDistance also records on colorIndex the nearest color seen so
							// far, which getRefColor reads later.
							float diff = colorDistance(colorIndex, other);
							if (diff < diff0) {
								diff0 = diff;
							}
						}
					}
					marked = uc.keys();
					while (marked.hasMoreElements()) {
						Object otherKey = marked.nextElement();
						if (!k.equals(otherKey)) {
							ColorIndex other = (ColorIndex) uc.get(otherKey);
							float diff = colorDistance(colorIndex, other);
							if (diff < diff0) {
								diff0 = diff;
							}
						}
					}
					// Finds where diff0 goes in ascending order, so keyList stays sorted from
					// nearest to farthest.
					int length = keyList.size(), index = 0;
					for (; index < length; index++) {
						float distance = ((Float) keyList.get(index))
								.floatValue();
						if (diff0 <= distance) {
							break;
						}
					}
					Float dk = new Float(diff0);
					keyList.insertElementAt(dk, index);
					List list = null;
					// Equal distances are grouped under one key, and keyList holds that key once
					// for each member.
					if (sameValue.containsKey(dk)) {
						list = (List) sameValue.get(dk);
					} else {
						list = new ArrayList();
					}
					list.add(k);
					sameValue.put(dk, list);
				}
				// Used defaults go back into the map with their own indices.
				colors.putAll(cc);
				Object key = null;
				int keyIndex = 0;
				int unmarkedCount = uc.size();

				// Works through custom colors from nearest to farthest until the rest fit into the
				// free slots.
				while (all.size() > unmarkedCount) {
					Object k = keyList.get(keyIndex++);
					// A repeated distance key whose group was already handled is skipped.
					if (!sameValue.containsKey(k))
						continue;
					List list = (List) sameValue.remove(k);
					for (int i = 0; i < list.size(); i++) {
						key = list.get(i);
						ColorIndex value = (ColorIndex) all.remove(key);

						Integer refColor = value.getRefColor();
						// If the nearest default is already in use, the custom color simply shares
						// its index.
						if (colors.containsKey(refColor)) {
							PaletteColorIndex pc = (PaletteColorIndex) colors
									.get(refColor);
							colors.put(key, new PaletteColorIndex(pc.index));
						} else {
							PaletteColorIndex pc = (PaletteColorIndex) uc
									.get(refColor);
							int index = pc.index;
							colors.put(key, new PaletteColorIndex(index));
							// Otherwise the unused default's index is taken and its slot is
							// flagged, leaving one fewer free slot for the remaining colors.
							int idx = index - 8;
							if (--unmarkedCount < 0)
								unmarkedCount = 0;
							mark[idx] = true;
						}
					}
				}
				Enumeration ks = all.keys();
				// Custom colors left over are placed into unused slots starting from entry 55
				// downward, and rgch is overwritten so output writes them.
				for (int i = DFCOLORCOUNT - 1; i >= 0; i--) {
					if (mark[i] == false) {
						if (!ks.hasMoreElements()) {
							break;
						}
						Integer k = (Integer) ks.nextElement();
						colors.put(k, new PaletteColorIndex(i + 8));
						rgch[i] = k.intValue();
					}
				}
				all.clear();
				return true;
			} else {
				// The custom colors fit: size minus unmarked is at most 56, so the number of
				// custom colors (size minus 56) is at most the number of free slots.
				Hashtable cc = new Hashtable();
				for (int i = 0; i < DFCOLORCOUNT; i++) {
					Integer c = new Integer(rgch[i]);
					if (mark[i]) {
						cc.put(c, colors.remove(c));
					} else {
						colors.remove(c);
					}
				}
				Enumeration ks = colors.keys();
				// Gives custom colors the free slots from the end; with three custom colors and
				// slots 55, 54 and 53 free, they get indices 63, 62 and 61.
				for (int i = DFCOLORCOUNT - 1; i >= 0; i--) {
					if (mark[i] == false) {
						if (!ks.hasMoreElements()) {
							break;
						}
						Integer k = (Integer) ks.nextElement();
						colors.put(k, new PaletteColorIndex(i + 8));
						rgch[i] = k.intValue();
					}
				}
				// Used defaults are put back only after the loop, so the key enumeration covers
				// custom colors only.
				colors.putAll(cc);
				return true;
			}
		}
		return true;

	}

	void index(int color, int[] index) {

		// Splits a packed hue/brightness/saturation value into buckets of 5, so 120 becomes 24,
		// while a value of exactly 240 goes to bucket 47 instead of 48.
		index[0] = getHue(color) == 240 ? DFCOLORCOUNT - 9 : getHue(color) / 5;
		index[1] = getBright(color) == 240 ? DFCOLORCOUNT - 9 : getBright(color) / 5;
		index[2] = getSat(color) == 240 ? DFCOLORCOUNT - 9 : getSat(color) / 5;
	}

	private float colorDistance(ColorIndex k0, ColorIndex k1) {
		float d0 = k0.getHue() - k1.getHue();
		float d1 = (d0 < 0) ? -d0 : d0;
		// Hue differences above 0.4 are folded to 0.8 minus the difference, so 0.7 counts as 0.1.
		float d2 = (d1 > 0.4) ? (float) (0.8 - d1) : d1;
		d2 = d2 * d2;
		float d3 = k0.getSaturation() - k1.getSaturation();
		d3 = d3 * d3;
		float d4 = k0.getBright() - k1.getBright();
		d4 = d4 * d4;
		float d = (float) Math.sqrt(d2 + d3 + d4);
		// Keeps on k0 the smallest distance found so far and the color it belongs to.
		if (k0.getDiffValue() > d) {
			k0.setNewDiff(d, k1.getColor());
		}
		return d;
	}

	/**
	 * This flag is set by setChangeFlag and read by isChanged; nothing else in this class changes
	 * it.
	 */
	private boolean changed = false;

	void setChangeFlag(boolean flag) {
		changed = flag;
	}

	boolean isChanged() {
		return changed;
	}
}
