/*
 * Presents a subset of another DataStream's pages as a stream of its own, numbered 1..n through
 * the pageIndexes array. Page lookups are translated through that array. Page area, engine state,
 * memory clearing and sorting go straight to the source. saveTo writes the Communicator's pages to
 * a PJF output and returns where each one starts.
 */
package jet.security;

import java.awt.Rectangle;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DataStream;
import jet.datastream.RandomByteArrayOutputStream;
import jet.ie.ZipToolkit;
import jet.ie.io.PJFDataOutput;

public class DataStreamFilter extends DataStream {
	private DataStream source;
	private int[] pageIndexes;
	
	public DataStreamFilter(Communicator comm, DataStream source, int[] pages) {
		super(comm);
		this.source = source;
		this.pageIndexes = pages;
	}

	@Override
	public DSPage getPage(int index) throws java.io.IOException,
			jet.JRStopEngineException {
		// Indexes are 1-based: with pages {5, 9}, index 2 reads source page 9; zero, negatives and
		// anything past the array length give null.
		if (index <= 0 || index > this.pageIndexes.length) {
			return null;
		}
		return this.source.getPage(this.pageIndexes[index - 1]);
	}

	public long[] saveTo(PJFDataOutput output, Communicator comm)
			throws JRStopEngineException, IOException {
		return saveTo(output, comm, false);
	}

	public long[] saveTo(PJFDataOutput output, Communicator comm, boolean compress)
			throws JRStopEngineException, IOException {
		// The offset count comes from comm's page count, not from pageIndexes.
		int total = comm.getPageNum();
		long[] pos = new long[total];
		if (pos.length > 0) {
			// pos[i] is where page i+1 begins: the first page at the output's current position,
			// each later one at the previous start plus the previous page's written size, e.g.
			// start 100 and a 40-byte page 1 give pos[1] = 140.
			pos[0] = output.getPosition();
		}
		for (int i = 1; i <= total; i++) {
			DSPage page = comm.getPage(i);
			RandomByteArrayOutputStream rout = new RandomByteArrayOutputStream(
					page.length());
			page.write(new PJFDataOutput(rout));
			byte[] data = rout.toByteArray();
			if (compress) {
				// Offsets are measured after compression, because data.length is taken from the
				// bytes actually written.
				data = ZipToolkit.GZip(data);
			}
			output.write(data);
			// The last page has no following slot, so its length is not added.
			if (i != total) {
				pos[i] = pos[i - 1] + data.length;
			}
			rout.close();
		}

		return pos;
	}

	
	/**
	 * Whether the engine of the source stream has finished
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isEngineFinished() {
		return this.source.isEngineFinished();
	}

	@Override
	public Rectangle getPageArea() {
		return this.source.getPageArea();
	}


	@Override
	public Rectangle getPrintableArea() {
		return this.source.getPrintableArea();
	}

	@Override
	public int ie() {
		return this.source.ie();
	}

	@Override
	public Long getPageEntry(int index) {
		// Uses the same 1-based mapping as getPage.
		return this.source.getPageEntry(this.pageIndexes[index - 1]);
	}

	@Override
	public void clearMem() {
		this.source.clearMem();
	}

	@Override
	public void sort(DSSection section, DbValue sortBy, boolean desc)
			throws JRStopEngineException {
		this.source.sort(section, sortBy, desc);
	}
}
