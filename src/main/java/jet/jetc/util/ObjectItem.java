/*
 * Keeps one JetObject read from a file, reloading it when the file's last-modified time moves past
 * the stored one and reloading its style group when the style file changes. A one-element boolean
 * array acts as a busy flag. acquire waits until the flag is false and then sets it, and release
 * clears it. getContent, clearContent and setInManager each do their work between those two calls.
 * For JetRootable content the item passes on its cached flag and adds a reference on every
 * getContent, and canFree uses that reference count.
 */
package jet.jetc.util;

import com.mirevo.util.JRLog;

import java.io.DataInputStream;
import java.io.InputStream;

import jet.ReportEnv;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.export.style.StyleLoader;
import jet.export.xml.LoadXSDException;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.universe.JetUUniverse;

public class ObjectItem {
  private JetObject content = null;
  /**
   * When true, canFree returns false. releaseContent and clearContent reset it to false.
   */
  private boolean forceHold = false;
  /**
   * Applied to JetRootable content through setCached on every getContent, so newly loaded content
   * also picks it up.
   */
  private boolean cached = false;
  /**
   * Starts at 0. A style file that File.lastModified reports as 0, as for a missing file, never
   * triggers a style reload.
   */
  private long styleModified = 0;
  private long contentModified = 0;

  /**
   * An array so the element can change while the array object itself serves as the monitor. It is
   * true while some thread is between acquire and release.
   */
  private boolean busy[] = {
      false};

  public ObjectItem() {
  }

  /**
   * Checks busy under the lock, then forceHold and content without it. Null content gives false,
   * so an empty item is never reported as freeable. A JetRootable with a reference count of 2
   * gives false, and any other non-null content gives true.
   */
  protected boolean canFree() {
    synchronized (busy) {
      if (this.busy[0]) {
        return false;
      }
    }

    if (this.forceHold) {
      return false;
    }

    if (this.content == null) {
      return false;
    }

    if (this.content instanceof JetRootable) {
      return ( (JetRootable) this.content).getRefCount() == 0;
    }
    else {
      return true;
    }
  }

  /**
   * Every call on JetRootable content adds one reference through refer(), so canFree stays false
   * while that count is above zero.
   */
  public JetObject getContent(CacheKey ck, InputStream stream, boolean cp) throws ReadFailureException {
    this.acquire();
    try {
      // Because of short-circuiting, needsReload runs only when content exists, and it may reload
      // the style group as a side effect.
      if (content == null || this.needsReload(ck)) {
        // Dropping the old content first clears the memory of an unreferenced JetRootable before
        // the new read.
        this.releaseContent();

        JetObject ic = this.loadContent(ck, stream, cp);
        // The timestamp is taken after the read. If the read throws, content stays null and
        // contentModified keeps its old value, so the next call reads again.
        this.contentModified = ck.getFile().lastModified();
        this.content = ic;
      }

      if (content instanceof JetRootable) {
        ( (JetRootable) content).setCached(this.cached);
        ( (JetRootable) content).refer();
      }

      return this.content;
    }
    finally {
      this.release();
    }
  }

  /**
   * Runs only inside getContent, with the busy flag held. Referenced content keeps its memory but
   * is unlinked from this item.
   */
  private void releaseContent() {
    this.forceHold = false;
    if (this.content instanceof JetRootable) {
      ( (JetRootable) this.content).setCached(false);

      if ( ( (JetRootable) this.content).getRefCount() == 0) {
        ( (JetRootable) this.content).clearMem();
      }
    }
    this.content = null;
  }

  /**
   * Unlike releaseContent, it does not clear the cached flag first, so content still marked cached
   * keeps its memory even with zero references.
   */
  public void clearContent() {
    this.acquire();

    try {
      if (this.content != null) {
        if (this.content instanceof JetRootable) {
          if ( ( (JetRootable) this.content).getRefCount() == 0 && ! ( (JetRootable) this.content).isCached()) {
            ( (JetRootable) this.content).clearMem();
          }
        }
        this.content = null;
        this.forceHold = false;
      }
    }
    finally {
      this.release();
    }
  }

  /**
   * Stores the flag for later loads and applies it at once to any existing JetRootable content.
   */
  protected void setInManager(boolean hold) {
    this.cached = hold;

    this.acquire();
    try {
      if (this.content != null) {
        if (this.content instanceof JetRootable) {
          ( (JetRootable) this.content).setCached(hold);
        }
      }
    }
    finally {
      this.release();
    }
  }

  /**
   * Not guarded by the busy flag.
   */
  protected void setForceHold(boolean hold) {
    this.forceHold = hold;
  }

  /**
   * Example: a style file at 500 against a stored 400 reloads the style and stores 500. A content
   * file at 1000 against a stored 1000 returns false. The style check runs whatever the content
   * result is.
   */
  private boolean needsReload(CacheKey ck) {
    long smt = ck.getStyleFile().lastModified();

    if (smt > this.styleModified) {
      this.reloadStyle(ck.getStyleName());
      this.styleModified = smt;
    }

    long cmt = ck.getFile().lastModified();

    if (cmt > this.contentModified) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Reads from the stream when one is given, otherwise from the key's absolute path. The reader is
   * always constructed with the file name.
   */
  private JetObject loadContent(CacheKey ck, InputStream stream, boolean cp) throws ReadFailureException {
    JetCReader jetReader = new JetCReader(ck.getFile().toString());
    jetReader.setEditable();
    JetObject jo = null;
    if (stream != null) {
      jo = jetReader.read(new DataInputStream(stream));
    }
    else {
      jo = jetReader.read(ck.getFile().getAbsolutePath());
    }
    // Naming setup and cp processing run only for JetRootable results. A null or other object is
    // returned as read.
    if (jo != null && jo instanceof JetRootable) {
      // files written by older versions use the legacy naming system
      long version = jetReader.getVersion();
      if (version < 0x10070) {
        jo.createNamingSystemB();
      } else {
        jo.createNamingSystem(true);
      }

      if (cp) {
        if (jo instanceof JetUUniverse) {
          ( (JetUUniverse) jo).setFullFileName(ck.getFile().getPath());
        }
        JetObject.afterNewTree(jo);
      }
    }

    return jo;
  }

  /**
   * Null, blank and "None" names are ignored. Otherwise the group is evicted from StyleLoader's
   * shared map and loaded from stylePath + name + "_stl.xsd". A failed load is only logged, and
   * the caller still advances styleModified.
   */
  private void reloadStyle(String gn) {
    if (gn == null) {
      return;
    }
    if (gn.trim().length() <= 0 || gn.trim().equalsIgnoreCase("None")) {
      return;
    }
    if (StyleLoader.loadedGroups.containsKey(gn)) {
      StyleLoader.loadedGroups.remove(gn);
    }
    StyleLoader sld = new StyleLoader();
    try {
      sld.loadStyleGroup(ReportEnv.stylePath + gn + "_stl.xsd");
    }
    catch (LoadXSDException ex) {
      if (JRLog.isError(2)) {
        JRLog.error(2, ex);
      }
    }

  }

  /**
   * An interrupt does not end the wait. It is remembered, and the thread's interrupt status is
   * restored once the flag is taken. The flag is not reentrant.
   */
  private void acquire() {
    boolean interrupted = false;
    synchronized (this.busy) {
      while (this.busy[0]) {
        try {
          this.busy.wait();
        }
        catch (InterruptedException e) {
          interrupted = true;
        }
      }
      this.busy[0] = true;
    }
    if (interrupted) {
      Thread.currentThread().interrupt();
    }
  }

  private void release() {
    synchronized (this.busy) {
      this.busy[0] = false;
      // Waking one waiter is enough, because each waiter re-checks the flag and only one can take
      // it.
      this.busy.notify();
    }
  }
}
