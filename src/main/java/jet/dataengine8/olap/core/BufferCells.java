/*
 * Moves a Cells' rows one at a time through object streams, keeping only the current row:
 * currentKey is its key and aggArrays are one-slot copies of the Cells' aggregate arrays.
 * bufferSwap writes rows to a swap file in the temp directory and closes it, hasNextAgg reads a
 * Cells header and then one row per call, and append and merge fold another instance's slot 0 into
 * this one's.
 */
package jet.dataengine8.olap.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jet.formula.aggarray.BaseAggArray;
import jet.formula.aggarray.MaxMinAggArray;

/**
 * 
 * 可逐行迭代的Cells。cells：需要迭代的Cells，aggArrays：按Cells的aggArray创建的副本，每次只保存一行数据。
 * 
 *         数据可从交换文件中逐行读入（hasNextAgg），也可逐行写入交换文件（bufferSwap）。
 */
public class BufferCells {
    private BitKey currentKey = null; // 当前读取的一行的key
    private Cells cells = null; // 显示的Cells

    private ObjectInputStream inputStream = null; // 前期数据读取流
    private BaseAggArray[] aggArrays = null; // Cells的副本

    private int readCount = 0; // 读取的数据行数

    // Cells转换为BufferCells时使用的构造函数
    public BufferCells(Cells cells) {
	this.cells = cells;
	// Each copy is built from the matching aggregate array and given one block of capacity, since
	// only slot 0 is ever used.
	this.aggArrays = new BaseAggArray[this.cells.aggArray.length];
	for (int i = 0; i < this.aggArrays.length; i++) {
	    this.aggArrays[i] = (BaseAggArray.createBaseAggArray(this.cells.aggArray[i]));
	    this.aggArrays[i].increaseCapacity();
	}
    }

    public BufferCells(ObjectInputStream in) {
	this.inputStream = in;
    }

    /*
     * 从输入流中读取下一行的key与聚合值，读完后关闭流并返回false
     */
    public boolean hasNextAgg() throws IOException, ClassNotFoundException {
	// On the first call of a stream-built instance, the Cells read first supplies the row count
	// and the aggregate layout.
	if (this.cells == null) {
	    cells = (Cells) inputStream.readObject();
	    // 仍需创建aggArrays，其中保持的实例仅为一个区块，用来存放一次读入的数据集
	    // cells可能存有多个区块大小的数据库，因此不能直接赋给bufferCells
	    aggArrays = new BaseAggArray[cells.aggArray.length];
	    for (int i = 0; i < aggArrays.length; i++) {
		aggArrays[i] = BaseAggArray.createBaseAggArray(cells.aggArray[i]);
		aggArrays[i].increaseCapacity();
	    }
	}
	// Rows are counted against cells.size; after the last one the stream is closed and all state
	// released.
	if (this.readCount < cells.size) {
	    this.currentKey = (BitKey) inputStream.readObject();
	    for (int i = 0; i < cells.aggSize; i++) {
		// 后期读入到内存并使用完毕之后，下次循环让其覆盖上一次数据即可，所以传了一个0的参数。
		aggArrays[i].readData(0, 1, this.inputStream);
		// 为MAX 与MIN 加入空数据的处理
		if (aggArrays[i].getAggCode() == 4
			|| aggArrays[i].getAggCode() == 3) {
		    ((MaxMinAggArray) aggArrays[i]).setNullFlag(0, false);
		}
	    }
	    this.readCount++;
	    return true;
	} else {
	    this.inputStream.close();
	    this.inputStream = null;
	    this.cells = null;
	    this.currentKey = null;
	    this.aggArrays = null;
	    return false;
	}
    }

    public void setKey(BitKey key) {
	this.currentKey = key;
    }

    public BitKey getKey() {
	return this.currentKey;
    }

    public Cells getCells() {
	return this.cells;
    }

    public void append(BufferCells cells) {
	for (int i = 0; i < this.cells.aggSize; i++) {
	    // An empty target is given size 1 and a block, so slot 0 exists to receive the source row.
	    if (this.aggArrays[i].size() == 0) {
		this.aggArrays[i].setSize(1);
		this.aggArrays[i].increaseCapacity();
	    }
	    // The other instance's array at the same position is bound as the source, so both must
	    // share the aggregate layout.
	    this.aggArrays[i].setSourceBaseAggArray(cells.aggArrays[i]);
	    this.aggArrays[i].append(0, 0);
	}
    }

    public void merge(BufferCells cells) {
	for (int i = 0; i < this.cells.aggSize; i++) {
	    this.aggArrays[i].setSourceBaseAggArray(cells.aggArrays[i]);
	    this.aggArrays[i].merge(0, 0);
	}
    }

    private ObjectOutputStream outputStream;

    private int writeCount = 0;

    /**
     * 将当前行写入交换文件：传入false 表示写入当前key与聚合值，传入true 表示结束写入并关闭文件。
     */
    public void bufferSwap(boolean empty) throws IOException {
	// The file is opened on the first call, even when that call only closes it.
	if (outputStream == null) {
	    openSwapFile();
	}
	if (empty) {
	    outputStream.flush();
	    outputStream.close();
	    outputStream = null;
	    this.cells = null;
	    this.currentKey = null;
	    this.aggArrays = null;
	} else {
	    outputStream.writeObject(currentKey);
	    for (int i = 0; i < this.cells.getAggArray().length; i++)
		this.aggArrays[i].writeData(0, 1, outputStream);

	    // The check runs before the increment, so flushes follow the 2049th, 4097th and later
	    // rows.
	    if (writeCount != 0 && writeCount % 2048 == 0)
		outputStream.flush();
	    writeCount++;
	}
    }

    private void openSwapFile() throws IOException {
	String path = System.getProperty("java.io.tmpdir");
	String swapPath = "";
	// The temp directory path may or may not end in a separator, so one is inserted only when
	// missing.
	if (path.substring(path.length() - 1, path.length()).equals(File.separator))
	    swapPath = path + cells.swapID + ".dat";
	else
	    swapPath = path + File.separator + cells.swapID + ".dat";

	File file = new File(swapPath);
	FileOutputStream fos = new FileOutputStream(file);
	this.outputStream = new ObjectOutputStream(fos);
    }

    public BufferCells() {

    }

}
