/*
 * Pairs an ImgInfo with its LocInfoImp location and an index; all three are fixed at construction
 * and exposed only through getters.
 */
package jet.export.excel.imp.xls;

class ImageStore {
    private LocInfoImp loc;
    private int index;
    private ImgInfo ii;

    ImageStore(ImgInfo ii, LocInfoImp loc, int index) {
        this.ii = ii;
        this.loc = loc;
        this.index = index;
    }

    ImgInfo getImageInfo() {
        return ii;
    }

    int getIndex() {
        return index;
    }

    LocInfoImp getLoc() {
        return loc;
    }
}
