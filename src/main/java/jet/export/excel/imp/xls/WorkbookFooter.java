/*
 * Produces the closing part of the file: the directory property entries and the allocation tables
 * that chain each 512-byte block. check must run first. It counts the document, property, BAT and
 * extension blocks, fixes where each group starts and writes these into the header. output then
 * streams everything through the bat buffer, whose position offset carries across addBlocks calls
 * and which is flushed whenever 512 bytes fill.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import jet.export.excel.api.DocumentException;

//最中间 dccuments area
class WorkbookFooter implements DataConstants {

    /**
     * 128 four-byte entries fill a 512-byte block; an extension block holds one fewer because its
     * slot at byte 508 links to the next.
     */
    public static int BLOCKSPERBAT = 128;   //表示默认的一个BAT中可以容纳的Block 的Block 为 512,128 数据
    public static int BLOCKSPERXBAT = BLOCKSPERBAT - 1; //一个XBAT中存储的数据应少一个Block.因为要记录该XBAT的下一个XBAT地址.要当心Block指针为0的情况
    public static int XBATCHAINOFFSET = BLOCKSPERXBAT * 4;  //当宣告一个新的XBAT时,应该在前面段中记录 data block for the next XBAT in the chain
    int docBCount;  //整个Document中的 Block数.
    int propBCount; //整个Property 所占的BLock数.
    int batBCount;  //BAT数
    int xbatBCount; //xbat 数
    int batStart;
    int xbatStart;
    int offset = 0; //表示写入到Buffer中的写入索引

    byte[] bat = new byte[512];

    DirectoryProperty property;

    public WorkbookFooter() {
        property = new RootProperty();
    }
    //最后输出footer数据

    void output(OutputStream out) throws IOException {
        property.output(out);
        //针对剩余的Property对象填0.如果一个只存在root对象,即0*property对象,则要针对3个property对象填0.
        int i = propBCount * 4 - property.count();
        if (i != 0) {
            Property pro = new Property();
            for (int j = 0; j < i; j++)
                pro.output(out);
        }
        //写入Document 部分的Block信息
        addBlocks(out, 0, docBCount - 1);
        //写入PropertyBAT的Block信息
        addBlocks(out, docBCount, batStart - 1);
        //写入BAt 的xbat chain 的Block信息
        addBlocks(out, batStart, xbatStart - 1);
        //写入剩余的XBAT CHAIN 的Block信息.要做好校验,来决定最后1个的xbatBCount的结构.
        if (xbatBCount > 0)
            addBlocks(out, xbatStart, xbatStart + xbatBCount - 1);
        //TODO 仅仅是对一个XBAT的没有大于512的情况
        if (offset < 512) {
            //输出buffer,
            for (int i1 = offset; i1 < 512; i1 += 4)
                offset += putNumber(offset, -1, 4);
            // The unused rest of the current buffer is marked -1 and written as one block.
            out.write(bat);
        }
        //从上一间断点就行xbat数据补齐
        if (xbatBCount > 0) {
            offset = 0;
            //通过一个循环，把前期没完成的xbat补完成.
            int xbat = 1;
            //从109开始,前面已经在Header中初始化完毕了.
            for (int block = batStart + 109; block < batStart + batBCount; block++) {
                offset += putNumber(offset, block, 4);
                if (offset >= XBATCHAINOFFSET) {
                    //如果最后剩的一个成员 为data block for the next XBAT in the chain.
                    putNumber(XBATCHAINOFFSET, xbatStart + xbat++, 4);
                    //输出buffer;
                    out.write(bat);
                    //重新归0
                    offset = 0;
                }
            }
            // The last extension block is padded with -1, and its link slot gets -2 to end the
            // chain.
            for (int pos = offset; pos < 508; pos += 4)
                offset += putNumber(offset, -1, 4);
            //最后的代表 -2 不是FREE
            putNumber(XBATCHAINOFFSET, -2, 4);
            out.write(bat);
        }
    }

    //开始块号到结束块号.
    //例如0-1,指的只是0:Workbook.
    void addBlocks(OutputStream out, int start, int end) throws IOException {
        // Entry i holds i + 1, and entry end gets -2; addBlocks(0, 19) writes 1 to 19 then -2,
        // chaining 20 blocks.
        for (int i = start; i < end; i++) {
            offset += putNumber(offset, i + 1, 4);
            if (offset >= 512) {
                out.write(bat);
                offset = 0;
            }
        }
        //每次输出完成前要填一个-2.表示结束
        offset += putNumber(offset, -2, 4);
        if (offset >= 512) {
            out.write(bat);
            offset = 0;
        }
    }

    /**
     * Little-endian with the low byte first; the long copy sign-extends, so -2 gives FE FF FF FF
     * and 258 gives 02 01 00 00. Returns length so callers can advance offset.
     */
    int putNumber(int offset, int number, int length) {
        int key = length + offset;
        long mask = number;
        for (int i = offset; i < key; i++) {
            bat[i] = (byte) (mask & 0xFF);
            mask >>= 8;
        }
        return length;
    }

    //检查并更新WorkbookHeader的需要信息.
    int check(ArrayList sheets, GlobalWorksheet global, WorkbookHeader header) throws IOException, DocumentException {
        //检查并更新WorkbookFooter的需要信息.
        //docBCount,propBCount,batBCount,xbatBCount,batStart.
        int docLength = global.updateBoundsheetInfo(sheets);
        // The Workbook stream is given at least 0x1000 bytes, the same floor Workbook.output pads
        // to.
        property.add(new DocumentProperty("Workbook", docLength < 0x1000 ? 0x1000 : docLength));
        property.sort();
        //以下代码的顺序不可改变.
        docBCount = ((docLength < 0x1000 ? 0x1000 : docLength) + 512 - 1) / 512;
        //每个Property占128Byte.即1/4的一个BLOCK(512Byte)
        propBCount = (property.count() + 3) / 4;
        //BAT信息 和 XBAT 信息在计算所需要的BLOCK中可能 出现循环依赖性,所以需要处理.
        batBCount = (docBCount + propBCount) / BLOCKSPERBAT + 1;
        // BAT blocks need entries too, so the count is recomputed including itself; for docLength
        // 10000, docBCount is 20, one property block makes 21, and both passes give 1 BAT block.
        batBCount = (docBCount + propBCount + batBCount) / BLOCKSPERBAT + 1;
        int newbatBCount = 0;
        int oldxbatBCount = 0;
        // Layout is document, property, BAT, then extension blocks, so the property start written
        // at 0x30 is docBCount.
        batStart = docBCount + propBCount;
        //存入Property的开始Block
        header.putNumber(0x30, docBCount, 4);
        //BAT的开始索引,一侧表示WorkBook文档记录的索引.
        int length = batBCount < 109 ? batBCount : 109;
        //直接添加好buffer前面部分中的int的BAT索引号.
        int k = 76;
        for (int i = 0; i < length; i++)
            k += header.putNumber(k, batStart + i, 4);
        if (batBCount > 109) {
            // 求轮询中一个XBAT 可以存BAT的多少.
            // 求总Size到 110进步.
            xbatBCount = (batBCount - 109 + BLOCKSPERXBAT - 1) / BLOCKSPERXBAT;
            // Extension blocks need BAT entries, which may need another extension block, so both
            // counts repeat until neither changes.
            while (batBCount != newbatBCount || xbatBCount != oldxbatBCount) {
                newbatBCount = batBCount;
                oldxbatBCount = xbatBCount;
                batBCount = (docBCount + propBCount + xbatBCount + batBCount) / BLOCKSPERBAT + 1;
                xbatBCount = (batBCount - 109 + BLOCKSPERXBAT - 1) / BLOCKSPERXBAT;
            }
            xbatStart = batStart + batBCount;
            header.putNumber(0x48, xbatBCount, 4);
            header.putNumber(0x44, xbatStart, 4);
        } else {
            xbatStart = batStart + batBCount;
        }
        //存入BAT+XBAT 数量
        header.putNumber(0x2C, batBCount, 4);
        return docLength;
    }

}
