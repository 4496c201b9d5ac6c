/*
 * Collects the cell sizes of a cross tab, grouping header fields by template so that a header
 * split into pieces is sized as one block. register records an FLdInfo for each unsplit header
 * field and grows the latest one with each split piece. It hands a template's previous FLdInfo to
 * addSize only when the next one starts, and addFinished passes on each template's last one.
 * getDimension then consumes the recorded entries in registration order, so fields must be
 * requested in that order.
 */
package jet.export.excel.v7x;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.datastream.DSCTField;
import jet.datastream.DSTemplatible;

/**
 * Cross tab that merges the sizes of header fields sharing a template.
 */
class MergedCrossTab extends NormalCrossTab {

    /**
     * Per template, the FLdInfo of each unsplit header field in registration order.
     */
    private Hashtable templateInfos = new Hashtable();

    @Override
    public void register(DSCTField field) throws IOException {
        boolean isHeaderField = field.isHdDbField();
        boolean isDBField = field.isDBField();
        Rectangle rect = getFieldRect(field);
        int originX = rect.x;
        int originY = rect.y;
        int spanX = rect.width;
        int spanY = rect.height;
        if(isHeaderField) {
            DSTemplatible key = field.getTemplate();
            ArrayList fieldInfos = (ArrayList) templateInfos.get(key);
            // A split piece extends its template's latest FLdInfo: row header pieces add height,
            // other pieces add width.
            if(field.isSplittedHeaderField()) {
                FLdInfo fi = (FLdInfo) fieldInfos.get(fieldInfos.size() - 1);
                if(field.isRowHeaderField()) {
                    fi.addHeight(spanY);
                } else {
                    fi.addWidth(spanX);
                }
            } else {
                // A new unsplit field completes the template's previous FLdInfo, so that one is
                // sized now.
                if(fieldInfos != null) {
                    FLdInfo fi = (FLdInfo) fieldInfos.get(fieldInfos.size() - 1);
                    addSize(fi.isHeader, fi.isDB, fi.x, fi.y, fi.w, fi.h);
                } else {
                    fieldInfos = new ArrayList();
                    templateInfos.put(key, fieldInfos);
                }
                fieldInfos.add(new FLdInfo(isHeaderField, isDBField, originX, originY, spanX, spanY));
            }
        } else {
            addSize(isHeaderField, isDBField, originX, originY, spanX, spanY);
        }
    }

    @Override
    public SizeInfo getDimension(DSCTField field) throws IOException {
        boolean isHeaderField = field.isHdDbField();
        boolean isDBField = field.isDBField();
        Rectangle rect = getFieldRect(field);
        int originX = rect.x;
        int originY = rect.y;
        int spanX = rect.width;
        int spanY = rect.height;
        if(isHeaderField) {
            if(field.isSplittedHeaderField()) {
                return null;
            } else {
                DSTemplatible key = field.getTemplate();
                ArrayList list = (ArrayList) templateInfos.get(key);
                // remove(0) pairs the n-th request for a template with the n-th registered field,
                // combining the field's own origin with the accumulated width and height; split
                // pieces return null because the first piece covers them.
                FLdInfo tempInfo = (FLdInfo) list.remove(0);
                return getSpanInfo(tempInfo.isHeader, tempInfo.isDB, originX, originY, tempInfo.w, tempInfo.h);
            }
        } else {
            return getSpanInfo(isHeaderField, isDBField, originX, originY, spanX, spanY);
        }
    }

    @Override
    public void addFinished() {
        // Each template's last FLdInfo is never sized in register, so it is flushed here after all
        // fields are registered.
        Enumeration e = templateInfos.elements();
        while(e.hasMoreElements()) {
            ArrayList list = (ArrayList) e.nextElement();
            FLdInfo tempInfo = (FLdInfo) list.get(list.size() - 1);
            addSize(tempInfo.isHeader, tempInfo.isDB, tempInfo.x, tempInfo.y, tempInfo.w, tempInfo.h);
        }
    }

    @Override
    public void clear() {
        templateInfos.clear();
        templateInfos = null;
    }


    /**
     * Field information
     */
    class FLdInfo {

        boolean isHeader;

        boolean isDB;

        int x;

        int y;

        int w;

        int h;

        FLdInfo(boolean isHeader, boolean isDB, int x, int y, int w, int h) {
            this.isHeader = isHeader;
            this.isDB = isDB;
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        /**
         * Accumulate the widths or heights of split pieces belonging to one header.
         */
        void addWidth(int value) {
            w += value;
        }

        void addHeight(int value) {
            h += value;
        }
    }
}
