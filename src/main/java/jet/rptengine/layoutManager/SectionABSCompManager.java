/*
 * Lays out the absolutely positioned components of a section for one page pass. doLayout first
 * resumes creators left unfinished on an earlier page, then takes the templates that start on this
 * page, gets a creator for each from CreatorFactory and lays it out in space shifted by
 * totalHeightTillLast on logical pages or by minus _globalOffsetY otherwise. Results go into the
 * owning layout manager's currentResult and their bottom-right corners into its space manager;
 * creators in state 3 are kept for the next page and state 4 is laid out again lower down until it
 * changes. It returns 0 after finish when nothing is left, otherwise 3 after breaking.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.util.ArrayList;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.DSCrossTab;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.ContainerCreator;
import jet.rptengine.creator.CreatorFactory;
import jet.rptengine.creator.CrosstabCreator;
import jet.rptengine.creator.JDSSectionObjectCreator;
import jet.rptengine.creator.SubReportCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.table.TableCreator;
import jet.util.JRInterruptedException;

public class SectionABSCompManager extends ABSCompManager {

    @Override
    public int doLayout(boolean isLastTime) throws UserException, JRScheduleException, DSException, JRStopEngineException {

        // Resuming continued components first, before any new ones, lets their results come first
        // in currentResult.
        if (_unFinishedABSCompCreators.size() > 0) {
            layoutUnfinishedComponents();
        }

        // This call also drops from _unProcessedABSComps the templates that do not start here and
        // have a negative position.
        ArrayList tempComps = getNewComponentInThisPage();

        _unProcessedABSComps.removeAll(tempComps);

        JRVisiableResult temp;

        for (int i = 0; i < tempComps.size(); i++) {
            JRObjectTemplate comp = (JRObjectTemplate) tempComps.get(i);

            _unProcessedABSComps.remove(comp);

            if (comp == null)
                continue;

            // The creator gets the pass state and the possible maximum sizes before init binds it
            // to the owning layout manager.
            AbstractCreator creator = CreatorFactory.getCreator(comp, _layoutManager.env);

            creator.setIterateLastTime(isIterateLastTime());
            creator.setPossibleMaxHeight(getPossibleMaxHeight());
            creator.setPossibleMaxWidth(getPossibleMaxWidth());
            creator.init(_layoutManager);

			boolean isInvisible = false;

            int[] tempPostion;
            // Invisibility is checked once against the current record and decides below whether
            // the result affects the recorded extent and total height.
            isInvisible = _layoutManager.getEnv().isInvisible(comp,
					_layoutManager.getCurrentRecord());

            if (creator instanceof ContainerCreator) {
                tempPostion = getComponentPosition(comp);
                // set maxheight to int_MAX if the object is invisible.
                if (isInvisible) {
                    tempPostion[2] = Integer.MAX_VALUE;
                    tempPostion[3] = Integer.MAX_VALUE;
                }
                //if it's in logic page, we should reset the y position by adding the totalHeightTillLast
                if (isLogicPage) {
                    // Example: on a logical page a template at y 100 with 400 already used starts
                    // at 500; otherwise y 1000 with a global offset of 800 starts at 200.
                    creator.layoutManager.setAvailableSpace(tempPostion[0],
                            tempPostion[1] + totalHeightTillLast, tempPostion[2], tempPostion[3]);
                } else {
                    creator.layoutManager.setAvailableSpace(tempPostion[0],
                            tempPostion[1] - _globalOffsetY, tempPostion[2], tempPostion[3]);
                }

                // Stop, interrupt and user exceptions propagate; any other exception is logged,
                // reported to the listener if one exists, and the component is skipped, and since
                // it has already left the unprocessed list it is not tried again.
                try {
                    temp = creator.doLayout(isLastTime);
                } catch (UserException e) {
                    throw e;
                } catch (JRStopEngineException e) {
                    throw e;
                } catch (JRInterruptedException e) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, 2300027, e);
                    }
                    throw e;
                } catch (Exception e) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, 2300008, e);
                    }
                    if (_layoutManager.env.getRptListener() != null) {
                        _layoutManager.env.getRptListener().noteError(
                                Thread.currentThread(), e, 0, e.getMessage());
                    }
                    continue;
                }

                // use sonsIsEmpty to judge whether raw data is empty.
                // it's hard to judge this condition for TABLE and JDSSectionObject,
                // so please add more override onto below list if needed.
                if (_layoutManager.isSonsEmpty()) {
                    if (creator instanceof JDSSectionObjectCreator || creator instanceof TableCreator) {
                        if (creator.env.isNoRecord()) {
                            // nothing to do here.
                        } else {
                            _layoutManager.setSonsEmpty(false);
                        }
                    } else {
                        _layoutManager.setSonsEmpty(false);
                    }
                }

                if (temp != null) {
                    // Only visible results extend the space manager's ABS extent and, on logical
                    // pages, the running maximum bottom in currentTotalHeight.
                    if (!isInvisible) {
                        if (isLogicPage) {
                            int tempHeight = temp.getY() + temp.getHeight();
                            if (currentTotalHeight < tempHeight) {
                                currentTotalHeight = tempHeight;
                            }
                        }

                        _layoutManager.spaceManager.setABSInfo((temp.getX() + temp.getWidth()),
                                temp.getY() + temp.getHeight());
                    }
                }

                // States 0 and 2 add the result and clear the creator; state 3 also adds it but
                // keeps the creator for the next page.
                if (creator.getStateCode() == 0
                        || creator.getStateCode() == 2) {
                    _layoutManager.currentResult.add(temp);
                    creator.clear();
                }
                if (creator.getStateCode() == 3) {
                    _layoutManager.currentResult.add(temp);
                    _unFinishedABSCompCreators.add(creator);
                    if (creator instanceof SubReportCreator) {
                        // need remove totaly subReport temp object from QueryManager because
                        //some common data can not refresh  and this may cause memory out.
                        ((SubReportCreator)creator).removeSubReportChild();
                    }
                } else if (creator.getStateCode() == 4) {

                    // Each round adds the previous piece, then starts the next at its bottom with
                    // the height that remains; for example a piece at y 100 with height 200 and
                    // _availableHeight 1000 gives y 300 and height 700.
                    do {
                        if (temp != null) {
                            _layoutManager.currentResult.add(temp);
                        }
                        tempPostion = getComponentPosition(comp);
                        //move down the breaked current element only by modify the original Y(update the uppermost position of available space).
                        if (temp != null) {
                            tempPostion[1] = temp.getY() + temp.getHeight();
                            //adjust the available height, avoid to break beyond the _availableHeight.
                            tempPostion[3] = _availableHeight - (temp.getHeight() + temp.getY());
                        }
                        //if the temp object is cross table, need move down more, move grid down , pixel height
                        if(temp instanceof DSCrossTab){
                        	// A crosstab piece also moves the next piece down by its block gap and
                        	// takes the same amount from the height.
                        	tempPostion[1] += ((DSCrossTab)temp).getBlockGap();
                            tempPostion[3] -= ((DSCrossTab)temp).getBlockGap();
                        }

                        //no need to move down the objects except temp.
                        creator.layoutManager.setAvailableSpace(tempPostion[0], tempPostion[1],
                                tempPostion[2], tempPostion[3]);

                        // Exceptions here are not caught, unlike the first doLayout call above.
                        temp = creator.doLayout(isLastTime);
                    } while (creator.getStateCode() == 4);

                    // The loop adds only the pieces before the last one, so the final piece is
                    // added here.
                    if (temp != null) {
                        _layoutManager.currentResult.add(temp);

                        _layoutManager.spaceManager.setABSInfo((temp.getX() + temp.getWidth()),
                                temp.getY() + temp.getHeight());
                    }

                    if (creator.getStateCode() == 3) {
                        _unFinishedABSCompCreators.add(creator);

                        if (creator instanceof SubReportCreator) {
                        // need remove totaly subReport temp object from QueryManager because
                        //some common data can not refresh  and this may cause memory out.
                            ((SubReportCreator)creator).removeSubReportChild();
                        }
                    }
                }
            } else {
                try {
                    // Non-container creators are always laid out with false and have no position
                    // set beforehand; the offset is applied to the result afterwards.
                    temp = creator.doLayout(false);
                } catch (JRStopEngineException e) {
                    throw e;
                } catch (JRInterruptedException e) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, 2300027, e);
                    }
                    throw e;
                } catch (Exception e) {
                    // Any exception not rethrown above is only reported to the listener, without
                    // logging, and the component is skipped.
                    if (_layoutManager.env.getRptListener() != null) {
                        _layoutManager.env.getRptListener().noteError(
                                Thread.currentThread(), e, 0, e.getMessage());
                    }
                    continue;
                }
                if (temp != null) {
                    if (!isInvisible) {
                        if (isLogicPage) {
                            temp.setY(temp.getY() + totalHeightTillLast);
                        } else {
                            temp.setY(temp.getY() - _globalOffsetY);
                        }
                        _layoutManager.spaceManager.setABSInfo((temp.getX() + temp.getWidth()),
                                temp.getY() + temp.getHeight());
                    }
                }

                // The result is added even when null or invisible.
                _layoutManager.currentResult.add(temp);

                if (isLogicPage && temp != null && !isInvisible) {
                    int tempHeight = temp.getY() + temp.getHeight();
                    if (currentTotalHeight < tempHeight) {
                        currentTotalHeight = tempHeight;
                    }
                }
            }
        }

        // On a logical page the total height reached becomes the offset for the next pass before
        // finish is called.
        if (_unFinishedABSCompCreators.size() == 0 && _unProcessedABSComps.size() == 0) {
            if (isLogicPage) {
                totalHeightTillLast = currentTotalHeight;
            }
            finish();
            return 0;
        } else {
            breaking();
            return 3;
        }
    }

    /**
     * Lays out each unfinished creator again and rebuilds the list from those still unfinished;
     * the result is true when any creator stays unfinished.
     */
    private boolean layoutUnfinishedComponents() throws UserException, JRScheduleException,
            DSException, JRStopEngineException {
        boolean isFinished = false;
        AbstractCreator creator;

        JRVisiableResult temp = null;
        ArrayList _tmpUnFinishedABSComps = new ArrayList();
        for (int j = 0; j < _unFinishedABSCompCreators.size(); j++) {
            creator = (AbstractCreator) _unFinishedABSCompCreators.get(j);

            int[] tempPostion = getComponentPosition(creator.getTemplate());

            //find out whether the unfinished component is "Horizontal Table" or a "Fixed size Banded Object", if yes,  doesn't change the position ,
            //otherwise, original position will be changed to(0,0).
            int x = isMoveDownWholly() ? tempPostion[0] : 0;
            int y = isMoveDownWholly() ? tempPostion[1] : 0;

            // Height available: when moving down wholly the template's iNY is subtracted, and for
            // a crosstab the height it last used too; for example 1000, iNY 150 and 200 used give
            // 650.
            int _tmp = isMoveDownWholly() ? (_availableHeight - creator.getTemplate().iNY) : _availableHeight;

            // the unfinished crosstab has not pre-occupy the height, so here we use last prepare used height to get more space.
            if (isMoveDownWholly() && creator instanceof CrosstabCreator) {
                int breakHeight = ((CrosstabCreator) creator).getLastPrepareUsedHeight();
                _tmp -= breakHeight;
            }

            // Horizontal tables and banded objects keep the template y and take the computed x;
            // others keep the template x and take the computed y, both 0 unless moving down
            // wholly.
            if (isHorizontalTableOrBandedObject(creator.getTemplate())) {
                creator.layoutManager.setAvailableSpace(x, tempPostion[1], tempPostion[2], _tmp);
            } else {
                creator.layoutManager.setAvailableSpace(tempPostion[0], y, tempPostion[2], _tmp);
            }

            try {
                temp = creator.doLayout(false);
            } catch (JRStopEngineException e) {
                throw e;
            } catch (JRInterruptedException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2300027, e);
                }
                throw e;
            } catch (Exception e) {
                if (_layoutManager.env.getRptListener() != null) {
                    _layoutManager.env.getRptListener().noteError(Thread.currentThread(), e, 0,
                            e.getMessage());
                }
                // A creator that throws here is not added to the temporary list, so it drops out
                // of the unfinished list.
                continue;
            }
            if (temp != null) {
                _layoutManager.spaceManager.setABSInfo((temp.getX() + temp.getWidth()),
                        temp.getY() + temp.getHeight());
            }

            if (creator.getStateCode() == 0
                    || creator.getStateCode() == 2) {
                _layoutManager.currentResult.add(temp);
                creator.clear();
            } else if (creator.getStateCode() == 3) {
                _layoutManager.currentResult.add(temp);
                isFinished = true;
                _tmpUnFinishedABSComps.add(creator);
                if (creator instanceof SubReportCreator) {
                     // need remove totaly subReport temp object from QueryManager because
                        //some common data can not refresh  and this may cause memory out.
                    ((SubReportCreator)creator).removeSubReportChild();
                }
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, 5300050, Boolean.valueOf(isFinished));
                }
            } else if (creator.getStateCode() == 4) {
                // For state 4 the creator is kept only when dealWithBreakInWidthCode returns true.
                if (dealWithBreakInWidthCode(temp, creator, _layoutManager, this)) {
                    _tmpUnFinishedABSComps.add(creator);
                    isFinished = true;
                }
            }
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 5300051, Boolean.valueOf(isFinished));
        }
        // The list is replaced after the loop so it is not changed while it is being iterated.
        _unFinishedABSCompCreators.clear();
        _unFinishedABSCompCreators.addAll(_tmpUnFinishedABSComps);

        _tmpUnFinishedABSComps.clear();

        return isFinished;
    }

    @Override
    protected ArrayList getNewComponentInThisPage() {
        JRObjectTemplate tempComp = null;
        ArrayList tempComps = new ArrayList();
        ArrayList nagetiveOutArray = new ArrayList();
        // A template is taken when it starts on this page or has object type 71; any other
        // template is skipped, and removed for good if its position is negative.
        for (int i = 0; i < _unProcessedABSComps.size(); i++) {
            tempComp = (JRObjectTemplate) _unProcessedABSComps.get(i);

            if (!isStartInThisPage(tempComp) && tempComp.getObjectType() != 71) {
                if (isNagetivePosition(tempComp)) {
                    nagetiveOutArray.add(tempComp);
                }
                continue;
            }
            tempComps.add(tempComp);
        }

        _unProcessedABSComps.removeAll(nagetiveOutArray);

        return tempComps;
    }

}
