/*
 * Growable, synchronized list of exported file names, shared between an exporting thread and
 * readers that wait for pages. The exporter adds names, reports the page in progress with update
 * and refresh, sets the last page, and ends with finish, stop or exit. Readers block in
 * getFilename or getLastPage until a name exists and is not the page in progress, or until the
 * export has finished. The object's monitor guards the list, and wait and notifyAll hand off
 * between threads; exit and fault also drop all listeners.
 */
package jet.bean;

import java.util.List;
import java.util.Vector;

public class Filenames{
	public static final int GOON = 0;
	public static final int STOP = 1;
	public static final int EXIT = 2;
	/**
	 * Number of used slots in filenames; the array doubles when full.
	 */
	int length;
	/**
	 * Page being written; -1 means no page is in progress, and refresh resets it to -1.
	 */
	int curPage = -1;
	/**
	 * Stays -1 until setLastPage is called.
	 */
	int lastPage = -1;
	String[] filenames = new String[4];
	boolean finished;
	/**
	 * Stays GOON until finish records STOP or EXIT.
	 */
	int finishType = GOON;
	Vector listeners = new Vector();
    Vector stopListeners = new Vector();
    private List rstFiles;

    public List getRstFiles() {
        return rstFiles;
    }

    public void setRstFiles(List rstFiles) {
        this.rstFiles = rstFiles;
    }

    /**
	 * add a file at the end
	 */
	public void add(String filename){
		insert(filename, length);
	}

	/**
	 * insert a file at the specified index
	 */
	public synchronized void insert(String filename, int index) throws java.lang.ArrayIndexOutOfBoundsException{
		if(index < 0 || index > length){
			throw new ArrayIndexOutOfBoundsException("void index " + index);
		}else if(length == filenames.length){
			// When the array is full, it is doubled and the tail is shifted by one during the
			// copy; e.g. length 4 with an insert at 1 gives an 8-slot array with old entries 1..3
			// moved to 2..4.
			String[] newFilenames = new String[length + length];
			System.arraycopy(filenames, 0, newFilenames, 0, index);
			System.arraycopy(filenames, index, newFilenames, index + 1, length - index);
			filenames = newFilenames;
		}else{
			System.arraycopy(filenames, index, filenames, index + 1, length - index);
		}
		filenames[index] = filename;
		++length;
		// Wakes readers blocked in getFilename waiting for this index.
		notifyAll();
	}

	/**
	 * remove a file with the specified filename
	 */
	public void remove(String filename){
		remove(indexOf(filename));
	}

	/**
	 * remove a file at the specified index
	 */
	public synchronized void remove(int index) throws java.lang.ArrayIndexOutOfBoundsException{
		if(index < 0 || index >= length){
			throw new ArrayIndexOutOfBoundsException("void index " + index);
		}else{
			// Shifts later names one slot left and nulls the freed last slot.
			System.arraycopy(filenames, index + 1, filenames, index, length - index - 1);
			filenames[--length] = null;
		}
	}

	/**
	 * returns the index of file with the specified filename
	 */
	public int indexOf(String filename){
		// Scans from the end, so for duplicate names the last index is returned; returns -1 when
		// the name is absent.
		int i = length;
		while(--i >= 0){
			if(filenames[i].equals(filename)){
				return i;
			}
		}
		return -1;
	}

	/**
	 * returns how many files in the list
	 */
	public int size(){
		return length;
	}

	/**
	 * returns the filename at the spedified index
	 */
	public synchronized String getFilename(int index) throws java.lang.ArrayIndexOutOfBoundsException{
		if(index < 0){
			throw new ArrayIndexOutOfBoundsException("void index " + index);
		}else if(finished && index > 0 && index >= length){
			throw new ArrayIndexOutOfBoundsException("void index " + index);
		}
		// Waits while the export runs and the name is not added yet or is the page being written.
		while(!finished && (index >= length || curPage == index)){
			try{
				wait();
			}catch(java.lang.InterruptedException e){}
		}
		notifyAll();
		if(index < length || index == 0){
			return filenames[index];
		}else{
			throw new ArrayIndexOutOfBoundsException("void index " + index);
		}
	}

	/**
	 * waits until the export is finished and the last page is set, then returns its filename
	 */
	public synchronized String getLastPage() throws java.lang.ArrayIndexOutOfBoundsException{
		while(!finished){
			try{
				wait();
			}catch(java.lang.InterruptedException e){}
		}
		// After a normal finish it waits for a last page; after STOP or EXIT with no last page
		// set, it asks for index -1, which throws.
		while(lastPage == -1 && finishType == GOON){
			try{
				wait();
			}catch(java.lang.InterruptedException e){}
		}
		notifyAll();
		return getFilename(lastPage);
	}

	public void addListener(ExportRefreshListener l){
		synchronized(listeners){
			if(!listeners.contains(l)){
				listeners.addElement(l);
			}
		}
	}

	public void removeListener(ExportRefreshListener l){
		synchronized(listeners){
			listeners.removeElement(l);
		}
	}

    public void addStopListener(StopExportListener l){
        synchronized(stopListeners){
            if(!stopListeners.contains(l)){
                stopListeners.addElement(l);
            }
        }
    }

    public void removeStopListener(StopExportListener l){
        synchronized(stopListeners){
            stopListeners.removeElement(l);
        }
    }

    /**
     * Marks a page as being written; readers of that index wait until refresh clears it.
     */
    public synchronized void update(int curPage){
		this.curPage = curPage;
	}

	public synchronized void setLastPage(int lastPage){
		this.lastPage = lastPage;
	}

	/**
	 * Tells listeners, last added first, about the page in progress if there is one, then clears
	 * it and wakes waiting readers.
	 */
	public synchronized void refresh(){
		if(curPage != -1){
			int i =listeners.size();
			while(--i >= 0){
				((ExportRefreshListener)listeners.elementAt(i)).exportRefreshed(curPage);
			}
		}
		curPage = -1;
		notifyAll();
	}

	/**
	 * Reports the error to every listener, then ends the export as EXIT.
	 */
	public void fault(java.lang.Throwable e){
		int i =listeners.size();
		while(--i >= 0){
			((ExportRefreshListener)listeners.elementAt(i)).exportFault(e);
		}
		exit();
	}

	/**
	 * Blocks the caller while this file's index is the page in progress; an unknown name returns
	 * at once.
	 */
	public synchronized void updateFilename(String filename){
		int index = indexOf(filename);
		while(index != -1 && index == curPage){
			try{
				wait();
			}catch(java.lang.InterruptedException e){}
		}
		notifyAll();
	}

    /**
     * Tells stop listeners, last added first, to stop with STOP, then marks the export finished.
     */
    public void stop(){
        int i = stopListeners.size();
        while(--i >= 0){
            ((StopExportListener)stopListeners.elementAt(i)).stop(STOP);
        }
        finish(STOP);
    }

	public void exit(){
        int i = stopListeners.size();
        while(--i >= 0){
            ((StopExportListener)stopListeners.elementAt(i)).stop(EXIT);
        }
        finish(EXIT);
	}

	public synchronized void finish(int type){
		finished = true;
		finishType = type;
        // EXIT drops all listeners, so later refresh or fault calls reach none of them.
        if(type == EXIT){
            listeners.removeAllElements();
            stopListeners.removeAllElements();
        }
		notifyAll();
	}

    public boolean isFinished(){
        return finished;
    }
}
