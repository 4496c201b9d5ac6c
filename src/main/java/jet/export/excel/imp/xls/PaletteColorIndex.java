/*
 * Holds a single palette index, which Palette.merge stores for colors it remaps onto existing
 * palette entries.
 */
package jet.export.excel.imp.xls;

class PaletteColorIndex {
    int index;

    PaletteColorIndex(int index) {
        this.index = index;
    }
}
