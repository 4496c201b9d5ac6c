/*
 * Searches the report data stream for objects whose text matches a search string, and builds a new
 * page that pulls together the sections of one group for drill-down display. findNext walks the
 * pages with a TreeIterater, starting after the last hit kept in findresults for the same text.
 * The getDrillDownPage overloads first locate a source section, either directly by record index
 * and template index, or by group value while moving forward or backward over pages. insertAround
 * and scanAround, or their OnPage variants, then copy the neighbouring bands of that group into a
 * fresh DSPage, with a Switcher carrying state from one page's scan to the next. getSiblings lets
 * these scans run inside a subreport (type 45) instead of over whole pages, and the overloads that
 * take a drill type or a destination section size the result with fitPageSize.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.util.CharBinaryFormat;
import jet.util.Containable;
import jet.util.JRInterruptedException;
import jet.util.TreeIterater;

/**
 * This class implements finding algorithm. Search for objects may be made with criterium
 * that not only object type defines result but content of object should be same as
 * search text, for example.
 */

public class CommFinder {
  //keep last find data to find next object
  //keyed by the search text
  Hashtable findresults = new Hashtable(5);
 
  /**
   * Compare search text with current element of report.
   */
  public final static boolean compareString(String text, String element,
                                            boolean wholeText, boolean caseSensitive) {
    boolean result = false;
    // With wholeText the whole element must equal the text; otherwise a substring hit is enough. A
    // null element throws NullPointerException in every branch.
    if (wholeText) {
      if (caseSensitive)
        result = element.equals(text);
      else result = element.equalsIgnoreCase(text);
    }
    else {
      // The case-insensitive substring test lowercases both sides, so text "ab" matches element
      // "xABy" because "xaby".indexOf("ab") is 1. An empty text matches every element here, since
      // indexOf("") returns 0.
      if (caseSensitive)
        result = element.indexOf(text) != -1;
      else result = element.toLowerCase().indexOf(text.toLowerCase()) != -1;
    }
    // The result stays false only when no branch matched.
    return result;
  }

  /**
   * Find next object.
   */
  public FindResult findNext(Communicator c, String text, int objectType,
                             boolean wholeText, boolean caseSensitive)
                             throws JRStopEngineException {
    // Only data stream 0 is searched.
    DataStream ds = (DataStream)c.getDataStream(0);
    // State is keyed by the search text alone, so repeating a text continues from its last hit
    // even if wholeText or caseSensitive change; a new text starts with a new FindResult.
    FindResult fr = (FindResult)findresults.get(text);
    TreeIterater it = new TreeIterater();

    // The new FindResult is stored before the search, so the map keeps it even when nothing is
    // found.
    if (fr == null) {
      fr = new FindResult();
      findresults.put(text, fr);
    }

    try {
      // endPage is inclusive in the loop below.
      int endPage = c.getPageNum();
      JRObjectResult tmp = null;

      // Only the first page scanned resumes at fr.currentPos; later pages reset from to 0. The
      // loop ends early when the inner while breaks on a hit, because tmp is then left non-null,
      // while a page that runs out leaves tmp null.
      for (int i = fr.page, from = fr.currentPos; tmp == null && i <= endPage; i++, from = 0) {
        DSPage dsPage = ds.getPage(i);
        it.reset(dsPage, false, false);
        // pos counts every object the iterator returns, band sections included, so it matches the
        // positions stored in fr.currentPos; sections counts band sections met before the hit.
        int pos = 0, sections = 0;

        // The cast requires every object the iterator yields to be a JRObjectResult.
        while ( (tmp = (JRObjectResult)it.next()) != null) {
          // pos is incremented before the test, so positions are 1-based: a stored currentPos of 7
          // skips objects 1 to 7 on the resume page and the next candidate is object 8.
          pos++;
          // 0x200 marks band sections, 0x100 marks searchable objects
          if ( (tmp.getObjectType() & 0x200) == 0x200) {
            // The section count lets the hit be reported as the index of its band on the page.
            sections++;
          }
          else {
            // On the last hit's page only objects after its position are taken, so the same
            // object is not returned twice.
            if (pos > from) {
              // Objects without the 0x100 flag are passed over, but they still advance pos.
              if ( (tmp.getObjectType() & 0x100) == 0x100) {
                // The object's toString() is the text that is compared.
                if (compareString(text, tmp.toString(), wholeText, caseSensitive)) {
                 // The page number comes from the page itself rather than the loop counter i.
                 fr.page = dsPage.getPageNum();
                 fr.section = sections;
                 fr.object = tmp.getTemplateIndex();
                 // Saving the position is what makes the next call skip this object and every
                 // object before it on the same page.
                 fr.currentPos = pos;
                 break;
                }
              }
            }
          }
        }
      }

      // A page of -1 tells the caller that no further match exists up to the last page.
      if (tmp == null) fr.page = -1;
    }
    catch (JRInterruptedException ie) {
        // Logging happens only when error level 2 is enabled.
        if (JRLog.isError(2)) {
            JRLog.error(2, ie);
        }
        // An interruption is logged and rethrown so the caller can stop, unlike other failures.
        throw ie;
    }
    catch (Exception e) {
      // Any other failure is logged and reported as "not found" instead of being thrown.
      if (JRLog.isError(2)) {
          JRLog.error(2, e);
      }
      fr.page = -1;
    }

    return fr;
  }

  /**
   * Find previous object.
   */
  public FindResult findPrev(Communicator c, String text, int objectType,
                             boolean wholeText, boolean caseSensitive) {
    throw new RuntimeException("Unimpleted method");
  }

  /**
   * Get page where drilldown button of parent section of element is.
   * @param c Communicator;
   * @param section not used;
   * @param page Page index of parent section;
   * @param dsrow Record index of parent section;
   * @param tempIndex Parent section template index;
   * @param branch Branch index;
   * @param drilltype Type of the section to drill from;
   * @param groupValueText group value of parent section;
   * @param groupValueFormat group value of the section to drill to;
   * @return result page.
   */
  public DSPage getDrillDownPage(Communicator c, int section, int page,
                                 int dsrow, short tempIndex,
                                 int branch, int drilltype,
                                 String groupValueText, String groupValueFormat)
                                 throws JRStopEngineException {
    // If drilltype matches none of the cases, result stays null; fitPageSize ignores a null page,
    // so null is returned.
    DSPage result = null;
    // Drill types 513 and 515 (report and group header in sectionName) and 2561 search forward
    // from the source; 516 and 518 (report and group footer) and 2562 search backward.
    switch (drilltype) {
      case 515:
      case 513:
      case 2561:
        // Passing null as the skip section makes every scan use whole page children.
        result =  drillDownForward(c, page, dsrow, tempIndex, branch,
                                groupValueText, groupValueFormat, null);
        break;
      case 518:
      case 516:
      case 2562:
        result =  drillDownBackward(c, page, dsrow, tempIndex, branch,
                                groupValueText, groupValueFormat, null);
    }

    // Sizing failures are only logged; the unsized page is still returned.
    try {
      fitPageSize(c, page, result);
    }
    catch (JRStopEngineException exception) {
        if (JRLog.isError(2)) {
           JRLog.error(2, exception);
        }
    }
    catch (IOException exception) {
        if (JRLog.isError(2)) {
            JRLog.error(2, exception);
        }
    }

    // result may be null when no matching section was found.
    return result;
  }

  /**
   * Same as the overload above, but the scans run among the siblings of skipSection, so a section
   * inside a subreport is searched within that subreport's children, and its GroupValueFormat
   * chart property can replace the default pattern.
   */
  public DSPage getDrillDownPage(Communicator c, int section, int page,
                                 int dsrow, short tempIndex,
                                 int branch, int drilltype,
                                 String groupValueText, String groupValueFormat,
                                 JRObjectResult skipSection)
                                 throws JRStopEngineException {
    DSPage result = null;
    switch (drilltype) {
      case 515:
      case 513:
      case 2561:
        result =  drillDownForward(c, page, dsrow, tempIndex, branch,
                                groupValueText, groupValueFormat, skipSection);
        break;
      case 518:
      case 516:
      case 2562:
        result =  drillDownBackward(c, page, dsrow, tempIndex, branch,
                                groupValueText, groupValueFormat, skipSection);
    
    }

    try {
      fitPageSize(c, page, result);
    }
    catch (JRStopEngineException exception) {
        if (JRLog.isError(2)) {
           JRLog.error(2, exception);
        }
    }
    catch (IOException exception) {
        if (JRLog.isError(2)) {
            JRLog.error(2, exception);
        }
    }

    return result;
  }

  /**
   * Works as a three-stage match over sections in page order from the start page onward: first the
   * section with record index dsrow and template index tempIndex; then a later section whose group
   * value equals groupValueText, a stage skipped when that text is null; then a later section
   * whose group value equals groupValueFormat. The bands around that last section are collected
   * into the new page, which is returned; null is returned when any stage never matches. Each
   * stage only tests sections that come after the one that ended the stage before it.
   */
  private DSPage drillDownForward(Communicator c, int page, int dsrow,
                                    short tempIndex, int branch,
                                    String groupValueText, String groupValueFormat,
                                    JRObjectResult skipSection)
                                    throws JRStopEngineException {
    DataStream ds = (DataStream)c.getDataStream(0);
    // The new page takes the page and printable areas of the start page; fitPageSize later
    // replaces them.
    DSPage newPage = new DSPage(ds);
    int pageNum = c.getPageNum();
    JRObjectResult result = null;
    DSPage p = c.getPage(page);
    newPage.setPageArea(p.getPageArea());
    newPage.setPrintableArea(p.getPrintableArea());
  
    // Default pattern for formatting DbChar group values, replaced when skipSection carries a
    // DSChartPlatform child with a GroupValueFormat property.
    String pattern = "XXXXXXXXX...";
    boolean paramsFinded = false;
    boolean groupFinded = false;
  

    // Pages are visited from the start page up to the last page, inclusive.
    for (int i = page; i <= pageNum; i++) {
      p = c.getPage(i);
      // On the start page forward is true, so the siblings of skipSection itself are used; on
      // later pages getSiblings finds the first subreport on that page with the same template and
      // sub index.
      Vector children = getSiblings(skipSection, p, null, page, (i == page), true);

      int size = children.size();
      for (int j = 0; j < size; j++) {
        result = (JRObjectResult) children.elementAt(j);

        if (result instanceof DSSection) {
          DSSection dsSection = (DSSection) result;

          // Only the first DSChartPlatform child of skipSection supplies the pattern.
          if (dsSection.equals(skipSection)) {
            Vector vec = dsSection.getChildren();
            int size1 = vec.size();
            for (int k = 0; k < size1; k++) {
              Object elem = vec.elementAt(k);
              if (elem instanceof DSChartPlatform) {
                // The property value must be a String, or the cast throws ClassCastException.
                pattern = (String)((DSChartPlatform) elem).
                                  getPropertyByName("GroupValueFormat").getObject();
                break;
              }
            }
          }

          if (groupFinded) {

            // Character group values are reformatted with the pattern before comparing; a null
            // group value compares as the text "NULL", ignoring case.
            DbValue bgroupValue = ((DSSection)result).groupValue;
            String groupValue = "NULL";
            if ( bgroupValue != null) {
              if (bgroupValue instanceof DbChar) {
                bgroupValue = formatGroupValue(bgroupValue, pattern);
              }
              // Group values are compared through their toString() text.
              groupValue = bgroupValue.toString();
            }

            int Branch = ((Integer) result.getTemplate().getPropertyByName("BranchIdx").
                getObject()).intValue();

            // The case-insensitive match on groupValueFormat selects the drill target.
            if (groupValue.equalsIgnoreCase(groupValueFormat)) {
              // The group number of the target becomes the level that the collectors keep to.
              int level = result.getTemplate().getGroupNumber(result);

              // 515 is a group header section
              if (result.getObjectType() == 515) {
                insertAround(ds, page, i, j, bgroupValue, level, pageNum,
                             newPage, branch, skipSection);
              }
              else {
                scanAround(ds, page, i, j, bgroupValue, level, pageNum,
                             newPage, branch, skipSection);
              }
              // Only the first matching section is used.
              return newPage;
            }
          }
          else {
            // Stage two: look for the group value given by groupValueText.
            if (paramsFinded) {
              DbValue bgroupValue = ((DSSection)result).groupValue;
              String groupValue = "NULL";
              if ( bgroupValue != null) {
                if (bgroupValue instanceof DbChar) {
                  bgroupValue = formatGroupValue(bgroupValue, pattern);
                }
                groupValue = bgroupValue.toString();
              }
 
              // The section that completes stage two is not itself tested against
              // groupValueFormat.
              if (groupValue.equalsIgnoreCase(groupValueText)) {
                groupFinded = true;
              }
            }
            else {
              // Stage one identifies the source section by record index and template index
              // together.
              int sectionRow = ((DSSection) result).getRecordIndex();
              short templateIndex = result.getTemplateIndex();
              if ( (sectionRow == dsrow) && (templateIndex == tempIndex)) {
                paramsFinded = true;
                // With no groupValueText, the search for groupValueFormat starts at the next
                // section.
                if (groupValueText == null) {
                  groupFinded = true;
                }
              }
            }
          }
        }
      }
    }



    // Reached only when no target section was found; the optional trace message is printed and the
    // caller gets null.
    if (JRLog.isAd()) {
      JRLog.print("Drilldown info\n+Maybe surpress group header/footer");
    }

    return null;
  }

    /**
     * Mirror of drillDownForward that walks pages from the start page down to page 1 and each
     * child list from last to first, so each stage matches sections that come before the one found
     * earlier.
     */
    private DSPage drillDownBackward(Communicator c, int page, int dsrow,
                                    short tempIndex, int branch,
                                    String groupValueText, String groupValueFormat,
                                    JRObjectResult skipSection)
                                    throws JRStopEngineException {
    DataStream ds = (DataStream)c.getDataStream(0);
    DSPage newPage = new DSPage(ds);
    int pageNum = c.getPageNum();
    JRObjectResult result = null;
    // Same default pattern as in drillDownForward, replaced by a GroupValueFormat property of
    // skipSection.
    String pattern = "XXXXXXXXX...";
    DSPage p = c.getPage(page);
    newPage.setPageArea(p.getPageArea());
    newPage.setPrintableArea(p.getPrintableArea());
    boolean paramsFinded = false;
    boolean groupFinded = false;

    // Page numbers below 1 are not visited.
    for (int i = page; i > 0; i--) {
      p = c.getPage(i);
      // With next set to false, earlier pages use the last subreport on the page with the same
      // template and sub index.
      Vector children = getSiblings(skipSection, p, null, page, (i == page), false);

      int size = children.size();
      // Children are read from the end so the scan moves against document order.
      for (int j = size - 1; j >= 0; j--) {
        result = (JRObjectResult) children.elementAt(j);

        if (result instanceof DSSection) {
          DSSection dsSection = (DSSection) result;

          if (dsSection.equals(skipSection)) {
            Vector vec = dsSection.getChildren();
            int size1 = vec.size();
            for (int k = 0; k < size1; k++) {
              Object elem = vec.elementAt(k);
              if (elem instanceof DSChartPlatform) {
                pattern = (String)((DSChartPlatform) elem).
                                  getPropertyByName("GroupValueFormat").getObject();
                break;
              }
            }
          }

          // As in the forward scan, the section that completed stage two is only tested on the
          // following iteration.
          if (groupFinded) {
            DbValue bgroupValue = ((DSSection)result).groupValue;
            String groupValue = "NULL";
            if ( bgroupValue != null) {
              if (bgroupValue instanceof DbChar) {
                bgroupValue = formatGroupValue(bgroupValue, pattern);
              }
              groupValue = bgroupValue.toString();
            }

            int Branch = ((Integer) result.getTemplate().getPropertyByName("BranchIdx").
                getObject()).intValue();

            if (groupValue.equalsIgnoreCase(groupValueFormat)) {
              int level = result.getTemplate().getGroupNumber(result);

              // 515 is a group header section
              if (result.getObjectType() == 515) {
                insertAround(ds, page, i, j, bgroupValue, level, pageNum,
                             newPage, branch, skipSection);
              }
              else {
                scanAround(ds, page, i, j, bgroupValue, level, pageNum,
                             newPage, branch, skipSection);
              }
              // The collected page is returned as soon as the first target is handled.
              return newPage;
            }
          }
          else {
            // Stage two of the backward search, on the same group-value text rules as the forward
            // one.
            if (paramsFinded) {
              DbValue bgroupValue = ((DSSection)result).groupValue;
              String groupValue = "NULL";
              if ( bgroupValue != null) {
                if (bgroupValue instanceof DbChar) {
                  bgroupValue = formatGroupValue(bgroupValue, pattern);
                }
                groupValue = bgroupValue.toString();
              }

              if (groupValue.equalsIgnoreCase(groupValueText)) {
                groupFinded = true;
              }

            }
            else {
              // Stage one matches on record index and template index, as in the forward search.
              int sectionRow = ((DSSection) result).getRecordIndex();
              short templateIndex = result.getTemplateIndex();
              if ( (sectionRow == dsrow) && (templateIndex == tempIndex)) {
                paramsFinded = true;
                if (groupValueText == null) {
                  groupFinded = true;
                }
              }
            }
          }
        }
      }
    }

    if (JRLog.isAd()) {
      JRLog.print("Drilldown info\nMaybe surpress group header/footer");
    }

    // No target was found before page 1.
    return null;
  }

  /**
   * Get page where drilldown button of section is.
   * @param c Communicator;
   * @param section not used;
   * @param page Page index, or -1 to take the page of desc;
   * @param dsrow Record index of the section;
   * @param tempIndex Section template index;
   * @param branch Branch index;
   * @param desc Section to search page.
   * @return result page;
   */
  public DSPage getDrillDownPage(Communicator c, int section, int page,
                                 int dsrow, short tempIndex,
                                 int branch, JRObjectResult desc)
                                 throws JRStopEngineException {
    // Unlike the drill-type overloads, the target section is named directly, and the result is
    // never null.
    DataStream ds = (DataStream)c.getDataStream(0);
    DSPage newPage = new DSPage(ds);
    JRObjectResult result = null;
    DSPage p = null;
    // A page of -1 means the page is found by walking up the parents of desc.
    if (page == -1) {
        p = findPageOf(desc);
    }
    else {
        p = c.getPage(page);
    }
    newPage.setPageArea(p.getPageArea());
    newPage.setPrintableArea(p.getPrintableArea());

    // findSection searches the siblings of desc, that is its subreport's children or its page's
    // children.
    DSSection destSect = findSection(ds, page, dsrow, tempIndex, desc);
    DbValue destGroupValue;
    // A missing section leaves destGroupValue null, caught here as a NullPointerException.
    try {
      destGroupValue = destSect.groupValue;
    } catch (NullPointerException e) {
      destGroupValue = null;
    }

    // When no section matches, the new page stays empty but is still sized.
    if (destSect != null) {
      // The index is taken from the same sibling list that findSection used, so it lines up with
      // the scans in insertAround and scanAround.
      int destPos = indexOfSection(ds, page, destSect, desc);
      int destGroupLevel = destSect.getTemplate().getGroupNumber(destSect);
      // A group header (515) collects forward with insertAround; any other band collects around a
      // footer with scanAround.
      if (destSect.getObjectType() == 515) {
        insertAround(ds, page, page, destPos, destGroupValue, destGroupLevel, c.getPageNum(),
                     newPage, branch, desc);
      }
      else {
        scanAround(ds, page, page, destPos, destGroupValue, destGroupLevel, c.getPageNum(),
                     newPage, branch, desc);
      }
    }

    // The page is sized against the margins of the given page; failures are only logged.
    try {
      fitPageSize(c, page, newPage);
    }
    catch (JRStopEngineException exception) {
        if (JRLog.isError(2)) {
            JRLog.error(2, exception);
        }
    }
    catch (IOException exception) {
        if (JRLog.isError(2)) {
            JRLog.error(2, exception);
        }
    }
    return newPage;
  }

  /**
   * Walks up the parent chain until a DSPage is met; dsRes must sit inside a page, since a null
   * parent ends in a NullPointerException.
   */
  private DSPage findPageOf(JRObjectResult dsRes) {

      Containable cont = dsRes.getParent();
      // Every ancestor below the page must be a JRObjectResult for the cast to hold.
      while (!(cont instanceof DSPage)) {
          cont = ((JRObjectResult) cont).getParent();
      }
      return (DSPage) cont;
  }

  /**
   * Get page where drilldown button of section is.
   * @param c Communicator;
   * @param section not used;
   * @param page Page index;
   * @param dsrow Record index of the section;
   * @param tempIndex Section template index;
   * @param branch Branch index.
   * @return result page;
   */
  public DSPage getDrillDownPage(Communicator c, int section, int page,
                                 int dsrow, short tempIndex,
                                 int branch) throws JRStopEngineException {
    // Variant that uses only page children, with no subreport handling and no fitPageSize, so the
    // new page keeps the areas of the given page.
    DataStream ds = (DataStream)c.getDataStream(0);
    DSPage newPage = new DSPage(ds);
    JRObjectResult result = null;
    DSPage p = c.getPage(page);
    newPage.setPageArea(p.getPageArea());
    newPage.setPrintableArea(p.getPrintableArea());

    // Throws NullPointerException on the next lines only through groupValue, which the catch turns
    // into null.
    DSSection destSect = findSectionOnPage(ds, page, dsrow, tempIndex);
    DbValue destGroupValue;
    try {
      destGroupValue = destSect.groupValue;
    } catch (NullPointerException e) {
      destGroupValue = null;
    }

    // No match leaves the new page empty.
    if (destSect != null) {
      int destPos = indexOfSectionOnPage(ds, page, destSect);
      int destGroupLevel = destSect.getTemplate().getGroupNumber(destSect);
      if (destSect.getObjectType() == 515) {
        insertAroundOnPage(ds, page, destPos, destGroupValue, destGroupLevel, c.getPageNum(),
                     newPage, branch);
      }
      else {
        scanAroundOnPage(ds, page, destPos, destGroupValue, destGroupLevel, c.getPageNum(),
                     newPage, branch);
      }
    }
    // Never null.
    return newPage;
  }

  /**
   * Collect the sections around a group header into the new page.
   */
  private void insertAround(DataStream ds, int startpage, int page, int index,
                            DbValue groupValue, int level,
                            int pageNum, DSPage newPage, int branch,
                            JRObjectResult skipSection)
                            throws JRStopEngineException {
    // Sections are written straight into the child list of newPage: bands before index are
    // inserted at the front, bands after index are appended.
    Vector drawParent = newPage.getChildren();
    Communicator c = ds.getCommunicator();
    // With page -1 the page of skipSection is used, and the scans below do not move on to other
    // pages.
    DSPage p = (page == -1) ? findPageOf(skipSection) : c.getPage(page);
    // Collects backward from index, the header itself included, and returns false when the start
    // of the list is reached without a band that ends the group start.
    if (!collectSections(index, p, drawParent, level, skipSection,
                       startpage == page, startpage < page)) {
      if (page != -1) {
        // Earlier pages are scanned from their last child until one of them reports the group
        // start.
        for (int i = page - 1; i > 0; i--) {
          if (collectSections( -1, c.getPage(i), drawParent, level, skipSection, false, false)) {
            break;
          }
        }
      }
    }

    // The Switcher is shared by all pages, so a same-level footer seen at the end of one page
    // still affects the header found on the next.
    Switcher sw = new Switcher(false);
    // The forward part continues to later pages when this page ran out without an end, or when it
    // ended on a same-level footer whose following header might open the next page.
    if (!collectAfter(index + 1, groupValue, level, p, drawParent, sw, branch,
                      skipSection, startpage == page, startpage < page) ||
        sw.getValue()) {
      if (page != -1) {
        for (int i = page + 1; i <= pageNum; i++) {
          // Paging stops once a page reports an end and the switch is off.
          if (collectAfter(0, groupValue, level, c.getPage(i), drawParent, sw, branch,
                           skipSection, false, true)) if (!sw.getValue()) {
            break;
          }
        }
      }
    }
  }

  /**
   * Collect the sections around a group header into the new page, using
   * the page children only.
   */

  private void insertAroundOnPage(DataStream ds, int startpage, int index,
                             DbValue groupValue, int level, int pageNum,
                             DSPage newPage, int branch)
                             throws JRStopEngineException {
    // Same flow as insertAround, but over page children only, with report header and footer bands
    // skipped.
    Vector drawParent = newPage.getChildren();
    Communicator c = ds.getCommunicator();
    DSPage p = c.getPage(startpage);
    // The header at index is included when it has the target level.
    if (!collectBeforeGroups(index, p, drawParent, level)) {
      // Page 1 has no earlier pages to continue on.
      if (startpage != 1) {
        for (int i = startpage - 1; i > 0; i--) {
          if (collectBeforeGroups( -1, c.getPage(i), drawParent, level)) {
            break;
          }
        }
      }
    }

    // Shared across pages for the same reason as in insertAround.
    Switcher sw = new Switcher(false);
    if (!collectGroups(index + 1, groupValue, level, p, drawParent, sw, branch) ||
        sw.getValue()) {
      // Continues while a page gives no end, or its end came from a same-level footer.
      for (int i = startpage + 1; i <= pageNum; i++) {
        if (collectGroups(0, groupValue, level, c.getPage(i), drawParent, sw, branch))
          if (!sw.getValue()) {
            break;
          }
      }
    }
  }

  /**
   * Scans backward from index from, or from the last child when from is -1, and prepends group
   * headers (515) of exactly the given level. Any other band, a header of another level, 2561 or
   * 2562 ends the scan with true; reaching index 0 returns false so the caller can continue on the
   * previous page.
   */
  private boolean collectSections(int from, DSPage p, Vector drawParent, int level,
                              JRObjectResult skipSect,
                              boolean forward, boolean dirUp)
                              throws JRStopEngineException {
    boolean result = false;
    JRObjectResult t;

    // forward and dirUp are passed to getSiblings as forward and next.
    Vector children = getSiblings(skipSect, p, null, -1, forward, dirUp);
    // -1 means start at the last child of the list.
    int sz = from;
    if (sz == -1) {
      sz = children.size() - 1;
    }

    // Example: children [H(level 1), H(level 2), D] with from 1 and level 2 insert the level-2
    // header, then stop with true at the level-1 header.
    for (int i = sz; i >= 0; i--) {
      t = (JRObjectResult)children.elementAt(i);

      int objType = t.getObjectType();

      // only bands count; page header (514) and page footer (517) are skipped
      if ( (objType & 0x200) != 0x200) continue;
      if (objType == 514) continue;
      if (objType == 517) continue;
      if (objType == 2563) continue;

      // These two types end the scan before any group test.
      if ((objType == 2561) ||
          (objType == 2562))
        return true;

      // Only a header of the same level keeps the scan going.
      if (objType == 515) {
        int tmplevel = t.getTemplate().getGroupNumber(t);
        if (tmplevel != level) return true;
      }
      else {
        if (objType == 2563)
          continue;
        else
          return true;
      }
      // Inserting at the front while moving backward keeps the collected bands in document order.
      drawParent.insertElementAt(t, 0);
    }

    // Still false here: the list ran out before a band ended the scan.
    return result;
  }


  /**
   * Collect group headers of the given level backwards from an index on a page.
   * @param from - index to start, -1 for the last child;
   * @param p - page to scan;
   * @param drawParent - destination list;
   * @param level - group level.
   * @return true if a section ending the scan was found.
   */
  private boolean collectBeforeGroups( int from, DSPage p, Vector drawParent, int level) {
    boolean result = false;
    JRObjectResult t;

    Vector children = p.getChildren();
    // -1 means start at the last child of the page.
    if (from == -1) {from = children.size() - 1; }

    for (int i = from; i >= 0; i--) {
      t = (JRObjectResult)children.elementAt(i);

      int objType = t.getObjectType();

      // skip non bands, page header/footer (514/517) and report header/footer (513/516)
      if ( (objType & 0x200) != 0x200) continue;
      if (objType == 514) continue;
      if (objType == 517) continue;
      if (objType == 513) continue;
      if (objType == 516) continue;

      // A header of another level, or any other band, stops the scan.
      if (objType == 515) {
        int tmplevel = t.getTemplate().getGroupNumber(t);
        if (tmplevel != level) return true;
      }
      else {
          return true;
      }
      // Front insertion keeps document order.
      drawParent.insertElementAt(t, 0);
    }

    return result;
  }

  /**
   * Collect sections of the branch forwards from an index until the group ends.
   * @param from - index to start;
   * @param groupValue - group value;
   * @param level - group level;
   * @param p - page to scan;
   * @param drawParent - destination list;
   * @param sw - state kept between pages;
   * @param branch - branch index.
   * @return true if the end of the group was found.
   */
  private boolean collectAfter(int from, DbValue groupValue, int level, DSPage p,
                               Vector drawParent, Switcher sw, int branch,
                               JRObjectResult skipSection,
                               boolean forward, boolean dirUp)throws JRStopEngineException {
    // Walks forward from index from and appends every band of the given branch until the group
    // ends. Bands of other branches are not copied but still take part in the end tests. A group
    // header or footer (515, 518) of a deeper level passes through; one of the same or an outer
    // level decides, together with the switch, whether the group goes on.
    boolean result = false;
    JRObjectResult t;

    // A page that has no matching subreport yields an empty list, so the loop does nothing.
    Vector children = getSiblings(skipSection, p, null, -1,  forward, dirUp);
    int sz = children.size();

    // A from beyond the list size simply runs no iterations.
    for (int i = from; i < sz; i++) {
      t = (JRObjectResult)children.elementAt(i);

      int objType = t.getObjectType();
      // Non-band objects, page header and footer, and type 2564 are skipped.
      if ( (objType & 0x200) != 0x200) continue;
      if (objType == 514) continue;
      if (objType == 517) continue;
      if (objType == 2564) continue;

      // These types end the group at once and clear the switch.
      if ((objType == 2561) ||
          (objType == 2562)) {
        result = true;
        sw.setValue(false);
        return result;
      }

      // Every remaining band must carry an Integer BranchIdx property, or the cast fails.
      int tmpBranch = ((Integer) t.getTemplate().getPropertyByName("BranchIdx").
                getObject()).intValue();
      // Bands are appended first and removed again below if they turn out to start the next group.
      if (tmpBranch == branch) {
        drawParent.addElement(t);
      }

      // 515 group header, 518 group footer
      if ( (objType == 515) ||
           (objType == 518)) {

        // The group number decides whether the header or footer belongs to the collected group or
        // to an enclosing one.
        int tmplevel = t.getTemplate().getGroupNumber(t);
        // Only bands of the same or an outer level can end the group; deeper ones are kept and
        // passed over.
        if (tmplevel <= level) {
          result = true;

          if (objType == 515) {
            DbValue tmpGroup = ((DSSection)t).groupValue;
            // The header continues the group when both values exist, their SQL types agree when
            // both have a descriptor, the values are equal, and no same-level footer has been
            // passed since.
            if ( (groupValue != null) && (tmpGroup != null) &&
                (groupValue.desc == null || tmpGroup.desc == null ||
                 groupValue.desc.getSqlType() == tmpGroup.desc.getSqlType()) &&
                ( (groupValue.equals(tmpGroup)) &&
                 (!sw.getValue()))) {
              // The header repeats the group value, so collection goes on and the page does not
              // count as ended.
              result = false;
            }
            else {
              if (tmpBranch == branch) {
                // The header opens a different group, so it is taken out of the result and the
                // scan stops.
                drawParent.removeElement(t);
              }
              sw.setValue(false);
              break;
            }
          }
          else {
            // A footer of an outer level closes the group and is dropped from the result.
            if (tmplevel != level) {
              if (tmpBranch == branch) {
                drawParent.removeElement(t);
              }
              sw.setValue(false);
              break;
            }
            // A same-level footer ends this group's body; the switch makes the next same-level
            // header end the scan. Example at level 2: [D, F2, H2] appends D and F2 and sets the
            // switch, then H2 is removed and the scan stops with the switch cleared.
            if (sw.getValue() == false) sw.setValue(true);
          }
        }
      }
    }

    // true when an end band was met; the switch then tells the caller whether to check the next
    // page.
    return result;
  }
  /**
   * Page-children variant of collectAfter with the same continuation and switch rules, skipping
   * report header and footer bands instead of the 2561 to 2564 types.
   */
  private boolean collectGroups(int from, DbValue groupValue, int level, DSPage p, Vector drawParent, Switcher sw, int branch) {
    boolean result = false;
    JRObjectResult t;

    Vector children = p.getChildren();
    int sz = children.size();

    for (int i = from; i < sz; i++) {
      t = (JRObjectResult)children.elementAt(i);
      int objType = t.getObjectType();

      // Report header (513) and footer (516) are skipped along with page header and footer.
      if ( (objType & 0x200) != 0x200) continue;
      if (objType == 514) continue;
      if (objType == 517) continue;
      if (objType == 513) continue;
      if (objType == 516) continue;


      // BranchIdx must be an Integer on every band that reaches this point.
      int tmpBranch = ((Integer) t.getTemplate().getPropertyByName("BranchIdx").
                getObject()).intValue();
      if (tmpBranch == branch) {
        drawParent.addElement(t);
      }

      if ( (objType == 515) ||
           (objType == 518)) {

        int tmplevel = t.getTemplate().getGroupNumber(t);
        if (tmplevel <= level) {
          result = true;

          if (objType == 515) {
            DbValue tmpGroup = ((DSSection)t).groupValue;
            if ( (groupValue != null) && (tmpGroup != null) &&
                (groupValue.desc == null || tmpGroup.desc == null ||
                 groupValue.desc.getSqlType() == tmpGroup.desc.getSqlType()) &&
                ( (groupValue.equals(tmpGroup)) &&
                 (!sw.getValue()))) {
              result = false;
            }
            else {
              if (tmpBranch == branch) {
                drawParent.removeElement(t);
              }
              sw.setValue(false);
              break;
            }
          }
          else {
            if (tmplevel != level) {
              if (tmpBranch == branch) {
                drawParent.removeElement(t);
              }
              sw.setValue(false);
              break;
            }
            if (sw.getValue() == false) sw.setValue(true);
          }
        }
      }
    }

    return result;
  }

  /**
   * Collect the sections around a group footer into the new page.
   */

  private void scanAround(DataStream ds, int startpage, int page, int index,
                            DbValue groupValue, int level,
                            int pageNum, DSPage newPage, int branch,
                            JRObjectResult skipSection) throws JRStopEngineException {
    // Around a footer the result is built in two directions: footers that follow the index are
    // appended, then the bands before it are prepended back to the start of the group.
    Vector drawParent = newPage.getChildren();
    Communicator c = ds.getCommunicator();
    // With page -1 the page of skipSection is used and no other page is visited.
    DSPage p = (page == -1) ? findPageOf(skipSection) : c.getPage(page);

    // Starts at index, so the footer at the index itself is included when its level matches.
    if(!lookForHeaders(index, p, drawParent, level, branch, skipSection, startpage == page, startpage < page)) {
      // Later pages are scanned from their first child until one reports an end.
      for (int i = page + 1; page != -1 && i <= pageNum; i++) {
        if (lookForHeaders( 0, c.getPage(i), drawParent, level, branch, skipSection, false, true)) break;
      }
    }

    // Shared switch, so a same-level header met at the start of one page affects the footer on the
    // previous page.
    Switcher sw = new Switcher(false);
    // Scans backward from just before the index; other pages are needed when the page ran out or
    // ended on a same-level header.
    if(!lookForBranch(index-1, groupValue, level, p, drawParent, sw, branch, skipSection, startpage == page, startpage < page) || sw.getValue()) {
      // With page -1 the loop starts below 1 and does not run.
      for (int i = page - 1; i > 0; i--) {
        if (lookForBranch(-1, groupValue, level, c.getPage(i), drawParent, sw, branch, skipSection, false, false))
          if (!sw.getValue()) break;
      }
    }
  }

  /**
   * Collect the sections around a group footer into the new page, using
   * the page children only.
   */

  private void scanAroundOnPage(DataStream ds, int startpage, int index, DbValue groupValue,
                           int level, int pageNum, DSPage newPage, int branch)
                           throws JRStopEngineException {
    // Same flow as scanAround over page children only, with report header and footer bands
    // skipped.
    Vector drawParent = newPage.getChildren();
    Communicator c = ds.getCommunicator();
    DSPage p = c.getPage(startpage);

    // The footer at index is appended when its level matches.
    if (!lookForFooters(index, p, drawParent, level, branch)) {
      for (int i = startpage + 1; i <= pageNum; i++) {
        if (lookForFooters(0, c.getPage(i), drawParent, level, branch)) break;
      }
    }

    Switcher sw = new Switcher(false);
    // Backward part from the band before the index, continued onto earlier pages under the same
    // switch rule.
    if(!lookForBranchBack(index - 1, groupValue, level, p, drawParent, sw, branch) || sw.getValue()) {
      for (int i = startpage - 1; i > 0; i--) {
        if (lookForBranchBack(-1, groupValue, level, c.getPage(i), drawParent, sw, branch))
          if (!sw.getValue()) break;
      }
    }
  }

  /**
   * Walks forward from index from and appends group footers (518) of exactly the given level and
   * branch; any other band, a footer of another level, 2561 or 2562 ends the scan with true. false
   * means the list ran out and the next page may hold more footers.
   */
  private boolean lookForHeaders(int from, DSPage p, Vector drawParent, int level, int branch, JRObjectResult skipSection, boolean forward, boolean dirUp) throws JRStopEngineException {
    boolean result = false;
    JRObjectResult t;
    // A page without a matching subreport gives an empty list and returns false.
    Vector children = getSiblings(skipSection, p, null, -1, forward, dirUp);
    int sz = children.size();
    for (int i = from; i < sz; i++) {
      t = (JRObjectResult)children.elementAt(i);

      int objType = t.getObjectType();
      if ( (objType & 0x200) != 0x200) continue;
      if (objType == 514) continue;
      if (objType == 517) continue;

      // These types end the scan before the branch lookup.
      if ((objType == 2561) ||
          (objType == 2562))
      {
          return true;
      }

      // Read before the type test, so every band reaching this line must have an Integer
      // BranchIdx.
      int tmpBranch = ((Integer) t.getTemplate().getPropertyByName("BranchIdx").
                getObject()).intValue();

      // Footers of the same level but another branch are passed over without stopping.
      if (objType == 518) {

        int tmplevel = t.getTemplate().getGroupNumber(t);
        if (tmplevel != level)
        {
            return true;
        }

        // Appending keeps document order since the scan moves forward.
        if (tmpBranch == branch) {
          drawParent.addElement(t);
        }
      }
      else
      {
          // Any band other than a footer ends the run of footers.
          return true;
      }
    }
    return result;
  }

   /**
    * Page-children variant of lookForHeaders that also skips report header (513) and footer (516).
    */
   private boolean lookForFooters(int from, DSPage p, Vector drawParent, int level, int branch) {
    boolean result = false;
    JRObjectResult t;

    Vector children = p.getChildren();
    int sz = children.size();

    for (int i = from; i < sz; i++) {
      t = (JRObjectResult)children.elementAt(i);
      int objType = t.getObjectType();

      // Non-band objects and page header and footer do not stop the scan.
      if ( (objType & 0x200) != 0x200) continue;
      if (objType == 514) continue;
      if (objType == 517) continue;
      if (objType == 513) continue;
      if (objType == 516) continue;

      int tmpBranch = ((Integer) t.getTemplate().getPropertyByName("BranchIdx").
                getObject()).intValue();

      if (objType == 518) {

        int tmplevel = t.getTemplate().getGroupNumber(t);
        if (tmplevel != level)
        {
            return true;
        }

        if (tmpBranch == branch) {
          drawParent.addElement(t);
        }
      }
      else
      {
          return true;
      }
    }

    return result;
  }

  /**
   * Backward counterpart of collectAfter: prepends every band of the branch from index from, or
   * from the last child when from is -1. A same-or-outer-level footer (518) with an equal group
   * value continues the group, unless a same-level header has set the switch; a same-level header
   * sets the switch, and an outer-level header or any other footer stops the scan and is removed.
   */
  private boolean lookForBranch( int from, DbValue groupValue, int level, DSPage p, Vector drawParent, Switcher sw, int branch, JRObjectResult skipSection, boolean forward, boolean dirUp) throws JRStopEngineException {
    boolean result = false;
    JRObjectResult t;

    Vector children = getSiblings(skipSection, p, null, -1, forward, dirUp);
    // -1 means start at the last child.
    if (from == -1) {from = children.size() - 1; }
    for (int i = from; i >= 0; i--) {
      t = (JRObjectResult)children.elementAt(i);

      int objType = t.getObjectType();

      if ( (objType & 0x200) != 0x200) continue;
      if (objType == 514) continue;
      if (objType == 517) continue;
      // Both types are skipped here, unlike collectAfter, which skips only 2564.
      if ((objType == 2563) ||
          (objType == 2564)) continue;

      if ((objType == 2561) ||
          (objType == 2562)) {
        result = true;
        sw.setValue(false);
        return result;
      }

      // Every band reaching this line needs an Integer BranchIdx.
      int tmpBranch = ((Integer) t.getTemplate().getPropertyByName("BranchIdx").
                getObject()).intValue();
      // Front insertion keeps document order while walking backward.
      if (tmpBranch == branch) {
        drawParent.insertElementAt(t, 0);
      }

      if ( (objType == 515) ||
           (objType == 518)) {

        int tmplevel = t.getTemplate().getGroupNumber(t);
        if (tmplevel <= level) {
          result = true;

          // Footers are tested against the group value; there is no SQL type test here, unlike
          // collectAfter.
          if (objType == 518) {
            DbValue tmpGroup = ((DSSection)t).groupValue;
            // Example at level 2 and value A: walking back over [F2(A), H2, D] takes D, then H2
            // sets the switch, then F2(A) is removed because the switch is on and the scan stops.
            if ( (groupValue != null) && (tmpGroup != null) &&
                ( (groupValue.equals(tmpGroup)) &&
                 (!sw.getValue()))) {
              result = false;
            }
            else {
              if (tmpBranch == branch) {
                drawParent.removeElement(t);
              }
              sw.setValue(false);
              break;
            }
          }
          else {
            // A header of an outer level marks the start of the enclosing group and is dropped.
            if (tmplevel != level) {
              if (tmpBranch == branch) {
                drawParent.removeElement(t);
              }
              sw.setValue(false);
              break;
            }
            // A same-level header marks the start of this group; the next same-level footer then
            // ends the scan.
            if (sw.getValue() == false) sw.setValue(true);
          }
        }
      }
    }

    return result;
  }
  /**
   * Page-children variant of lookForBranch, skipping report header and footer bands and without
   * the 2561 to 2564 handling.
   */
  private boolean lookForBranchBack(int from, DbValue groupValue, int level, DSPage p, Vector drawParent, Switcher sw, int branch) {
    boolean result = false;
    JRObjectResult t;

    Vector children = p.getChildren();
    if (from == -1) {from = children.size() - 1; }

    for (int i = from; i >= 0; i--) {
      t = (JRObjectResult)children.elementAt(i);

      int objType = t.getObjectType();
      // Non-band objects and page header and footer are passed over.
      if ( (objType & 0x200) != 0x200) continue;
      if (objType == 514) continue;
      if (objType == 517) continue;
      if ((objType == 513) ||
          (objType == 516)) continue;

      int tmpBranch = ((Integer) t.getTemplate().getPropertyByName("BranchIdx").
                getObject()).intValue();
      if (tmpBranch == branch) {
        drawParent.insertElementAt(t, 0);
      }

      if ( (objType == 515) ||
           (objType == 518)) {

        int tmplevel = t.getTemplate().getGroupNumber(t);
        if (tmplevel <= level) {
          result = true;

          if (objType == 518) {
            DbValue tmpGroup = ((DSSection)t).groupValue;
            if ( (groupValue != null) && (tmpGroup != null) &&
                ( (groupValue.equals(tmpGroup)) &&
                 (!sw.getValue()))) {
              result = false;
            }
            else {
              if (tmpBranch == branch) {
                drawParent.removeElement(t);
              }
              sw.setValue(false);
              break;
            }
          }
          else {
            if (tmplevel != level) {
              if (tmpBranch == branch) {
                drawParent.removeElement(t);
              }
              sw.setValue(false);
              break;
            }
            if (sw.getValue() == false) sw.setValue(true);
          }
        }
      }
    }

    return result;
  }


  /**
   * Find group section by record index and template index.
   *
   * @throws JRStopEngineException
   *
   * @param ds a reference to data stream;
   * @param page a page number where the section is located;
   * @param dsrow a dsrow number in data stream which corresponds to section;
   * @param tempIndex a template index set in section struct;
   * @param skipSection a section from what to search source page.
   *
   * @return founded section.
   */
  private DSSection findSection(DataStream ds, int page, int dsrow,
                                short tempIndex, JRObjectResult skipSection) throws JRStopEngineException {
    // Scans the whole sibling list without stopping, so when several sections share the record
    // index and template index the last one wins; null means none matched.
    DSSection result = null;
    JRObjectResult t;

    // forward true makes getSiblings use the subreport that directly holds skipSection; for a null
    // skipSection or one on a page, page number page is fetched through ds.
    Vector children = getSiblings(skipSection, null, ds, page, true, false);
    int sz = children.size();
    for (int j = 0; j < sz; j++) {
      t = (JRObjectResult)children.elementAt(j);
      if (t instanceof DSSection) {
        int sectionRow = ((DSSection) t).getRecordIndex();
        short templateIndex = t.getTemplateIndex();
        // Both the record index and the template index must match.
        if ( (sectionRow == dsrow) && (templateIndex == tempIndex))
          result = (DSSection) t;
      }
    }

    // May be null.
    return (result);
  }

  /**
   * Same search over the children of one page; the last match wins and null means none.
   */
  private DSSection findSectionOnPage(DataStream ds, int page, int dsrow, short tempIndex) throws JRStopEngineException {
    DSSection result = null;

    Communicator c = ds.getCommunicator();
    JRObjectResult t = null;
    DSPage p = c.getPage(page);
    Vector children = p.getChildren();
    int sz = children.size();
    for (int j = 0; j < sz; j++) {
      t = (JRObjectResult) children.elementAt(j);
      if (t instanceof DSSection) {
        int sectionRow = ((DSSection) t).getRecordIndex();
        short templateIndex = t.getTemplateIndex();
        if ( (sectionRow == dsrow) && (templateIndex == tempIndex))
          result = (DSSection) t;
      }
    }
    return (result);
  }

  /**
   * Position of section in the same sibling list findSection used, found with DSSection.equals; -1
   * when absent.
   */
  private int indexOfSection(DataStream ds, int page, DSSection section, JRObjectResult skipSection) throws JRStopEngineException {
    Vector children = getSiblings(skipSection, null, ds, page, true, false);
    int sz = children.size();
    for (int i = 0; i < sz; i++) {
      JRObjectResult o = (JRObjectResult) children.elementAt(i);
      if (o instanceof DSSection)
        if (section.equals((DSSection) o)) {
          return i;
        }
    }
    // -1 tells the caller the section is not in this list.
    return -1;
  }

  /**
   * Position of section among the page's children, or -1 when it is absent.
   */
  private int indexOfSectionOnPage(DataStream ds, int page, DSSection section) throws JRStopEngineException {
    Communicator c = ds.getCommunicator();
    JRObjectResult o;
    DSPage p = c.getPage(page);

    Vector children = p.getChildren();
    int sz = children.size();
    for (int i = 0; i < sz; i++) {
      o = (JRObjectResult) children.elementAt(i);
      if (o instanceof DSSection)
        if (section.equals((DSSection) o)) {
          return i;
        }
    }
    return -1;
  }

  /**
   * Returns the container that holds dsRes. If dsRes is null or sits directly on a page, that is p, or, when
   * p is null, page number page taken through ds. If the parent is a subreport (type 45), it is
   * that subreport's children. When forward is false, p must be given, and the first (next) or
   * last (!next) subreport with the same template index and sub index on p is used. An empty
   * Vector is returned if there is none. Any other parent yields null.
   */
  private Vector getSiblings(JRObjectResult dsRes, DSPage p, DataStream ds, int page, boolean forward, boolean next) throws JRStopEngineException {
    Vector result = null;
    Containable cont = (dsRes == null) ? null : dsRes.getParent();
    // A null dsRes or a section placed directly on a page uses the page's children.
    if (dsRes == null || cont instanceof DSPage) {
      DSPage np = p;
      if (p == null) {
         // p may be null only here, where page number page is fetched through ds.
         np = ds.getCommunicator().getPage(page);
      }
      result = np.getChildren();
    }
    else {
      JRObjectResult parent = (JRObjectResult) cont;
      JRObjectResult o = null;
      // 45 is a sub report
      if (parent.getObjectType() == 45) {
        DSSubReport sr = ((DSSubReport) parent);
        // With forward false the subreport is looked up again on p, so p must not be null on this
        // path.
        if (!forward) {
          if (next) {
            sr = p.searchFirstSubReport(sr.getTemplateIndex(), sr.getSubIdx());
          }
          else {
            sr = p.searchLastSubReport(sr.getTemplateIndex(), sr.getSubIdx());
          }
        }
        // A page with no matching subreport gives an empty list, so callers' loops do nothing.
        if (sr != null) {
          result = sr.getChildren();
        }
        else result = new Vector();
      }
    }
    return result;
  }

  /**
   * Looks for a subreport on p with the same template as sr.
   */
  private DSSubReport findMatchingSubReport(DSPage p, DSSubReport sr) {
    DSSubReport ret = sr;
    // The initial value sr is always replaced, so null comes back when no subreport is found.
    ret = findSubReport(p, sr.getTemplate(), sr.getTemplateIndex());
    return ret;
  }

  /**
   * Depth-first search through container children for a subreport (type 45) whose template is the
   * same object as templ; templIdx is only passed down.
   */
  private DSSubReport findSubReport(DSContainable cont,
                                    DSTemplatible templ, int templIdx) {
    DSSubReport ret = null;
    JRObjectResult tmp;
    Vector children = cont.getChildren();

    int idx = 0;
    // Children are taken in order, and containers are searched before the siblings that follow
    // them.
    while (idx < children.size()) {
      tmp = (JRObjectResult) children.get(idx);
      // Both the class and the type code must agree.
      if ((tmp instanceof DSSubReport) &&
          ((tmp).getObjectType() == 45)) {
        if (tmp.getTemplate() == templ)
          ret = (DSSubReport) tmp;

        // The first subreport met in a list ends the search of that list, returning it when its
        // template matches and null otherwise.
        break;
      }
      else if (tmp instanceof DSContainable) {
        // A hit in a nested container ends the search; otherwise the next sibling is tried.
        ret = findSubReport((DSContainable) tmp, templ, templIdx);
        if (ret != null)
          break;
      }
      idx++;
    }

    return ret;
  }

  /**
   * Maps band type codes to readable labels.
   */
  private String sectionName(int type) {
    String str = null;
    switch (type) {
      case 513:
        str = "report header panel";
        break;
      case 514:
        str = "page header panel";
        break;
      case 515:
        str = "group header panel";
        break;
      case 516:
        str = "report footer panel";
        break;
      case 517:
        str = "page footer panel";
        break;
      case 518:
        str = "group footer panel";
        break;
      case 519:
        str = "detail panel";
        break;
      default:
        // Any other code, such as 2561, gives "error type:" followed by the number.
        str = "error type:" + type;
      }
    return str;

  }

  /**
   * Formats the group value's text with pattern and wraps the result in a new DbChar, so callers
   * compare the formatted text.
   */
  DbValue formatGroupValue(Object groupValue, String pattern) {
    // A new formatter is built on each call.
    CharBinaryFormat newFormat = new CharBinaryFormat(pattern);
    // Only the toString() of the value is formatted, not its typed value.
    DbChar tmp = new DbChar(newFormat.format(groupValue.toString()));
    DbChar str = tmp;
    tmp = null;

    return str;
  }

  /**
   * Size the new page to fit its children, keeping the margins of the given page.
   */
  private void fitPageSize(Communicator c, int page, DSPage dspage) throws JRStopEngineException, IOException {
    // A null page, as produced when no drill target is found, is left alone.
    if (dspage == null) return;
    DSPage p = c.getPage(page);

    Rectangle pageArea = p.getPageArea();
    Rectangle printableArea = p.getPrintableArea();

    // dh and dw are the margins of the source page, kept around the resized content.
    int dh = pageArea.height - printableArea.height;
    int dw = pageArea.width - printableArea.width;

    int totalHeight = 0;
    // Width starts at the source printable width, so the new page is never narrower than the
    // source.
    int totalWidth  = printableArea.width;
    Rectangle rect = null;

    Vector children = dspage.getChildren();
    int size = children.size();
    for (int i = 0; i < size; i++) {
      JRVisiableResult elem = (JRVisiableResult) children.get(i);

      // Heights add up because the bands stack vertically; each child must be a JRVisiableResult.
      totalHeight += elem.getHeight();
      int width = elem.getWidth();

      // The widest child widens the page.
      if (totalWidth < width)  {
        totalWidth = width;
      }
    }
    // Example: page area 600x800 with printable 500x700 gives margins of 100 each; children of
    // heights 50 and 30 with widths 480 and 520 give a page area of 620x180 and a printable area
    // of 520x80.
    dspage.setPageArea(new Rectangle(pageArea.x, pageArea.y,
                                     totalWidth + dw, totalHeight + dh));
    dspage.setPrintableArea(new Rectangle(printableArea.x, printableArea.y,
                                          totalWidth, totalHeight));
  }
}
