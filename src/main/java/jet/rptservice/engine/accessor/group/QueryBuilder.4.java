package jet.rptservice.engine.accessor.group;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.dataengine.groupengine.ParaLeafGroupModel;
import jet.exception.UserException;
import jet.ireport.IDataContainer;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartPlatform;
import jet.report.geomap.JetRptGeoGroup;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMap;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.SectionObjectLogic;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JGroupInitializer;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;

/**
 * Turns a container's group panels, chart or map grouping info and parallel branches into linked
 * group models.
 */
public class QueryBuilder {

	/**
	 * Must be set before buildGroupModels runs, since the report engine is read from it.
	 */
	GTAccessor gtAccessor = null;

	/**
	 * Builds the group model tree for one data container under pModel, or as a root when pModel is
	 * null. It fills the container's branch maps along the way and returns the root model.
	 */
	private GroupModel buildGroupModels(ContainerInfo containerInfo, GroupModel pModel, int[] levelOffset) throws JRScheduleException {
		int groupID;
		IDataContainer cont;
		JReportEngine engine;
		GroupModel cur, rtnModel;
		boolean b;

		engine = gtAccessor.rptEngine;

		cont = containerInfo.getContainer();
		cur = null;
		rtnModel = containerInfo.getGroupModel();
		// Every model built in this call gets this same ID.
		groupID = engine.getID();

		JetRptBreakContainer rptGroupPanel = null;
		{
			// Fresh maps are installed on every call, so results from a previous build of this
			// container are discarded.
			Hashtable nameToParallelNames = new Hashtable();
			containerInfo.setNameToParallelNames(nameToParallelNames);

			Hashtable groupables = new Hashtable();
			containerInfo.setGroupables(groupables);

			Vector branchNames = new Vector();
			containerInfo.setBranchNames(branchNames);

			int level = levelOffset[0], i;
			String paraName;
			Vector parallelNames;
			Stack parallelNodes = new Stack();
			Hashtable nameNodes = new Hashtable();

			// b is true when this container is nested under an existing parent model. In that case
			// the container's own model keeps the ID, creator and key set during creation and does
			// not take a level.
			b = (pModel != null);

			// The runtime column list is emptied in place when present so that holders of the same
			// Vector see it cleared; otherwise a new empty one is set.
			Vector v_clearFilterCols = containerInfo.getRuntimeColsNamesBeforeFilter_Runtime();
			if (v_clearFilterCols != null)
				v_clearFilterCols.clear();
			else
				containerInfo.setRuntimeColsNamesBeforeFilter_Runtime(new Vector());
			try {
				if (cont instanceof JetRptNewTable || cont instanceof JetRptGMap || (cont instanceof JetRptChartPlatform && ((JetRptChartPlatform) cont).getDefinition().isHeatMapChart()) || cont instanceof JetRptGeoMap) {
					Vector v;

					v = null;
					if (cont instanceof JetRptNewTable) {
						v = ((JetRptNewTable) cont).getGroups();
					} else if (cont instanceof JetRptGMap) {
						v = ((JetRptGMap) cont).getGroupMarkers();
					} else if (cont instanceof JetRptChartPlatform) {
						JetRptChartGroupRect rect = ((JetRptChartPlatform) cont).getPaper().getGroupRectangle();
						if (rect != null) {
							v = new Vector();
							v.addElement(rect);
						}
					} else if (cont instanceof JetRptGeoMap) {
						JetRptGeoGroup rect = ((JetRptGeoMap) cont).getGeoGroup();
						if (rect != null) {
							v = new Vector();
							v.addElement(rect);
						}
					}

					if (v != null && v.size() > 0) {
						// Only the first group element starts the chain; the rest are reached
						// through nextBreakContainer.
						rptGroupPanel = (JetRptBreakContainer) v.firstElement();
					}

					if (rptGroupPanel != null) {
						cur = JGroupInitializer.createGroupModel(cont, engine, pModel, level, false, containerInfo);
					} else {
						cur = JGroupInitializer.createGroupModel(cont, engine, pModel, level, true, containerInfo);
						if (cur instanceof LeafGroupModel) {
							// With no group element the container itself is the single leaf,
							// registered under the empty branch name.
							groupables.put("", new LeafGroupList((LeafGroupModel)cur));
							branchNames.addElement("");
						}
					}

					if (cur != null && !b) {
						cur.setID(groupID);
						cur.setModelCreater(null);
						cur.setKeyName("");
					}
					// The first model built at level 0, or the first model at all, becomes the
					// returned root.
					if (level == 0 || rtnModel == null) {
						rtnModel = cur;
					}
					if (!b)
						level++;
					pModel = cur;
				} else if (cont instanceof JetRptChartPlatform || cont instanceof JetRptMap) {
					GroupStructionInfo groupStructionInfo = containerInfo.getGroupInfo().getChild();
					if (groupStructionInfo != null) {
						cur = JGroupInitializer.createGroupModel(cont, engine, pModel, level, false, containerInfo); 
					} else {
						cur = JGroupInitializer.createGroupModel(cont, engine, pModel, level, true, containerInfo);
						if (cur instanceof LeafGroupModel) {
							groupables.put("", new LeafGroupList((LeafGroupModel)cur));
							branchNames.addElement("");
						}
					}

					if (cur != null && !b) {
						cur.setID(groupID);
						cur.setModelCreater(null);
						cur.setKeyName("");
					}
					if (level == 0 || rtnModel == null) {
						rtnModel = cur;
					}
					if (!b)
						level++;
					pModel = cur;

					{
						GroupStructionInfo _groupStructionInfo;

						// Each link of the GroupStructionInfo chain becomes one nested model. Only
						// the last link, with no child, is built as a leaf.
						while (groupStructionInfo != null) {
							_groupStructionInfo = groupStructionInfo.getChild();
							if (_groupStructionInfo != null) {
								cur = JGroupInitializer.createGroupModel(groupStructionInfo, _groupStructionInfo, engine, pModel, level, false, containerInfo); 
							} else {
								cur = JGroupInitializer.createGroupModel(groupStructionInfo, _groupStructionInfo, engine, pModel, level, true, containerInfo);
								groupables.put("", new LeafGroupList((LeafGroupModel)cur));
								branchNames.addElement("");
							}

							if (cur != null) {
								cur.setID(groupID);
								cur.setModelCreater(groupStructionInfo);
								cur.setKeyName(groupStructionInfo.getKeyName());
							}
							// Unlike the container model above, chain levels move the level on
							// even when a parent model was given.
							level++;
							groupStructionInfo = _groupStructionInfo;
							pModel = cur;
						}
					}
				} else if (cont instanceof JetRptSectionObject) {
					// No model is built for the section object itself. The page panel starts the
					// group-panel loop below.
					rptGroupPanel = ((JetRptSectionObject) cont).getPage(); 
				} else {
					// Any other container is a single leaf model. rptGroupPanel stays null, so the
					// group-panel loop is skipped.
					cur = JGroupInitializer.createGroupModel(cont, engine, pModel, level, true, containerInfo);
					groupables.put("", new LeafGroupList((LeafGroupModel) cur));
					branchNames.addElement("");
					if (cur != null && !b) {
						cur.setID(groupID);
						cur.setModelCreater(null);
						cur.setKeyName("");
					} 
					if (level == 0 || rtnModel == null) {
						rtnModel = cur;
					}
					if (!b)
						level++;
				}

				while (rptGroupPanel != null) {
					JetRptBreakContainer _rptGroupPanel;

					// Only JetRptGroupPanel successors count as the next level; other break
					// containers in between are skipped. A null here means the current panel is
					// the last one, so it gets a leaf model.
					_rptGroupPanel = rptGroupPanel.nextBreakContainer();
					while (_rptGroupPanel != null && !(_rptGroupPanel instanceof JetRptGroupPanel)) {
						_rptGroupPanel = _rptGroupPanel.nextBreakContainer();
					}

					if (rptGroupPanel instanceof JetRptGroupPanel || rptGroupPanel instanceof JetRptSectionPagePanel) {
						if (rptGroupPanel instanceof JetRptParallelGroupPanel) { // 组
							String parentName;
							boolean sameName;

							paraName = ((JetRptParallelGroupPanel)rptGroupPanel).branchName.get();

							if (pModel != null) {
								parentName = this.add((JetRptGroupPanel) pModel.getModelCreater(), paraName, containerInfo);
								// sameName is true when add returned the branch name itself rather
								// than a distinct parent name.
								sameName = parentName.equals(paraName);
								((ParaGroupModel) pModel).setBranchName(paraName);
							} else {
								parentName = paraName;
								sameName = true;
							}

							// Parallel names are stored once per parent name, and later panels
							// with the same parent never overwrite them.
							if (nameToParallelNames.get(parentName) == null) {
								if (sameName) {
									parallelNames = ((JetRptParallelGroupPanel) rptGroupPanel).getParallelNodes();
									nameToParallelNames.put(parentName, parallelNames);
								} else {
									JetRptGroupPanel groupPanel = (JetRptGroupPanel) pModel.getModelCreater();
									if (groupPanel != null) {
										parallelNames = groupPanel.getParallelNodes();
										nameToParallelNames.put(parentName, parallelNames);
									} else if (cont instanceof JetRptSectionObject) {
										parallelNames = ((SectionObjectLogic) ReportTools.getDataContainerLogic(cont)).getBranchNamesInFirstLevelParallelNode(engine.getReportEngineEnv().getUniverse(), (JetRptSectionObject) cont);
										nameToParallelNames.put(parentName, parallelNames);
									}
								}
							}

							// The sibling is queued and built once the main chain ends. nameNodes
							// records which model such siblings attach to: the brother of a
							// ParaGroupModel if it has one, otherwise pModel. The first entry for
							// a name wins.
							Object siblingPanel = rptGroupPanel.getSiblingContainer(null); 
							if (siblingPanel != null) { 
								parallelNodes.push(siblingPanel);
								if (nameNodes.get(parentName) == null) {
									if (pModel instanceof ParaGroupModel && ((ParaGroupModel) pModel).getBrother() != null) {
										nameNodes.put(parentName, ((ParaGroupModel) pModel).getBrother());
									} else {
										nameNodes.put(parentName, pModel);
									}
								}
							}
						}

						if (_rptGroupPanel != null) {
							if (rptGroupPanel instanceof JetRptGroupPanel) {
								cur = JGroupInitializer.createGroupModel((JetRptGroupPanel) rptGroupPanel, engine, pModel, level, false, containerInfo);
							} else if (rptGroupPanel instanceof JetRptSectionPagePanel) {
								cur = JGroupInitializer.createGroupModel(cont, engine, pModel, level, false, containerInfo);
							}
						} else {
							boolean bHasParallelNodes;
							if (rptGroupPanel instanceof JetRptSectionPagePanel && cont instanceof JetRptSectionObject) {
								bHasParallelNodes = ((SectionObjectLogic) ReportTools.getDataContainerLogic(cont)).hasFirstLevelParallelNode((JetRptSectionObject) cont);
							} else {
								bHasParallelNodes = ((JetRptGroupPanel) rptGroupPanel).hasParallelNodes();
							}

							// build the parallel detail models up to the first parallel group, which is queued for later
							if (bHasParallelNodes) {
								JetRptParallelGroupPanel pg = null;
								paraName = "";
								Vector detailGroups = new Vector();
								if (rptGroupPanel instanceof JetRptGroupPanel) { 
									detailGroups = rptGroupPanel.getDetails_Groups(null);
								} else if (rptGroupPanel instanceof JetRptSectionPagePanel && cont instanceof JetRptSectionObject) { 
									detailGroups = ((SectionObjectLogic) ReportTools.getDataContainerLogic(cont)).getFirstLevelParallelNode((JetRptSectionObject) cont, null);
								}
								int size = detailGroups.size();
								Object obj;
								Vector v = new Vector();

								GroupModel cur_brother = null;

								int k = 0;
								for (i = 0; i < size; i++) {
									obj = detailGroups.elementAt(i);
									if (obj instanceof JetRptParallelDetailPanel) {
										paraName = ((JetRptParallelDetailPanel) obj).branchName.get();
										if (rptGroupPanel instanceof JetRptGroupPanel) {
											cur_brother = JGroupInitializer.createGroupModel((JetRptGroupPanel) rptGroupPanel, engine, pModel, level + i, true, containerInfo);
										} else {
											cur_brother = JGroupInitializer.createGroupModel(cont, engine, pModel, level + i, true, containerInfo);
										}

										if (i != 0) {
											((ParaGroupModel) cur).addSibling(paraName, (ParaGroupModel) cur_brother);
											if (rptGroupPanel instanceof JetRptSectionPagePanel && cont instanceof JetRptSectionObject) {
												((ParaGroupModel) cur_brother).setBrother((ParaGroupModel) cur);
											}
										} else {
											cur = cur_brother;
										}
										cur_brother.setID(groupID);
										if (rptGroupPanel instanceof JetRptGroupPanel) {
											cur_brother.setModelCreater(rptGroupPanel);
											cur_brother.setKeyName(((JetRptGroupPanel)rptGroupPanel).getInstName()); 
										} else {
											cur_brother.setModelCreater(null);
											cur_brother.setKeyName(""); 
										}

										((ParaGroupModel) cur_brother).setBranchName(paraName);									
										groupables.put(paraName, new LeafGroupList((ParaLeafGroupModel) cur_brother));
										branchNames.addElement(paraName);
										k = i + 1;

										v.add(paraName); 
									} else {
										// From here v is no longer the branch list; it is only
										// used when no parallel group is found. Only the first
										// parallel group is queued, and the loop stops there.
										v.removeAllElements();
										pg = (JetRptParallelGroupPanel) obj;
										String parentName;
										if (rptGroupPanel instanceof JetRptGroupPanel) {
											parentName = this.add((JetRptGroupPanel) rptGroupPanel, paraName, containerInfo);
										} else {
											parentName = this.add(null, paraName, containerInfo);
										}

										if (parentName != null && nameNodes.get(parentName) == null) {
											nameNodes.put(parentName, cur);
										}

										break;
									}
								}

								// Each detail before the first parallel group took a level (level
								// + i), and the level++ further down adds one more. So net this
								// moves level on by k. Example: level 3, two detail panels and
								// then a group give k = 2, so level becomes 4 and then 5.
								level = level + k - 1;

								i = 0;
								String parentName = this.add((JetRptGroupPanel) cur.getModelCreater(), paraName, containerInfo);
								boolean sameName = parentName.equals(paraName);

								if (pg != null) {
									pModel = cur;
									if (pModel != null) {
										if (sameName) {
											parallelNames = pg.getParallelNodes();
											nameToParallelNames.put(parentName, parallelNames);
										} else {
											JetRptGroupPanel groupPanel = (JetRptGroupPanel) pModel.getModelCreater();
											if (groupPanel != null) {
												parallelNames = groupPanel.getParallelNodes();
												nameToParallelNames.put(parentName, parallelNames);
											} else if (cont instanceof JetRptSectionObject) {
												parallelNames = ((SectionObjectLogic) ReportTools.getDataContainerLogic(cont)).getBranchNamesInFirstLevelParallelNode(engine.getReportEngineEnv().getUniverse(), (JetRptSectionObject) cont);
												nameToParallelNames.put(parentName, parallelNames);
											}
										}
									}
									parallelNodes.push(pg);
									if (nameNodes.get(parentName) == null) {
										nameNodes.put(parentName, pModel);
									}
								} else {
									// No parallel group followed, so the parallel names are
									// exactly the detail branch names collected in v.
									parallelNames = v;
									nameToParallelNames.put(parentName, parallelNames);
								}
							} else {
								if (rptGroupPanel instanceof JetRptGroupPanel) {
									cur = JGroupInitializer.createGroupModel((JetRptGroupPanel) rptGroupPanel, engine, pModel, level, true, containerInfo);

									// Type 5 is wrapped as a ParaLeafGroupModel, and every other
									// type as a LeafGroupModel. Both are keyed by the panel's
									// parallel detail name.
									if (cur.getType() == 5) {
										paraName = ((JetRptGroupPanel)rptGroupPanel).getParallelDetailName();
										groupables.put(paraName, new LeafGroupList((ParaLeafGroupModel)cur));
										branchNames.addElement(paraName);
									} else {
										paraName = ((JetRptGroupPanel)rptGroupPanel).getParallelDetailName();
										groupables.put(paraName, new LeafGroupList((LeafGroupModel)cur));
										branchNames.addElement(paraName);
									}
								} else {
									cur = JGroupInitializer.createGroupModel(cont, engine, pModel, level, true, containerInfo);
									if (cur instanceof LeafGroupModel) {
										groupables.put("", new LeafGroupList((LeafGroupModel)cur));
										branchNames.addElement("");
									}
								}
							}
						}

						if (cur != null) {
							cur.setID(groupID);							
							if (rptGroupPanel instanceof JetRptGroupPanel) {
								cur.setModelCreater(rptGroupPanel);
								cur.setKeyName(((JetRptGroupPanel)rptGroupPanel).getInstName());
							} else {
								if (rptGroupPanel instanceof JetRptSectionPagePanel) {
									// A section page model is reset only at the top level. Below
									// that it keeps the creator and key set during creation.
									if (pModel == null) { //第一层
										cur.setModelCreater(null);
										cur.setKeyName("");
									}
								}
							}
						}
						if (level == 0 || rtnModel == null) {
							rtnModel = cur;
						}
						// && binds tighter than ||. Group panels always move the level on; a
						// section page panel does so only when no parent model was passed in.
						if (rptGroupPanel instanceof JetRptGroupPanel || rptGroupPanel instanceof JetRptSectionPagePanel && !b) {
							level++;
						}
					}

					pModel = cur;
					rptGroupPanel = _rptGroupPanel;

					// The main chain is exhausted. Pop queued parallel nodes, most recently pushed
					// first, until one is a parallel group that can restart the chain. Detail
					// panels are handled in place and leave rptGroupPanel null, so the popping
					// goes on.
					if (rptGroupPanel == null) {
						// continue with the queued parallel branches
						if (parallelNodes.size() != 0) {
							rptGroupPanel = null;
							while (rptGroupPanel == null && parallelNodes.size() != 0) {
								Object obj = parallelNodes.pop();
								if (obj instanceof JetRptBreakContainer) { 
									rptGroupPanel = (JetRptParallelGroupPanel) obj;
									paraName = ((JetRptParallelGroupPanel)rptGroupPanel).branchName.get();
								} else {
									paraName = ((JetRptParallelDetailPanel)obj).branchName.get();
								}

								String pn = null;
								JetObject parent = (JetObject) ((JetObject)obj).getParent();
								if (parent != null) { 
									if (parent instanceof JetRptGroupPanel) {
										pn = this.add((JetRptGroupPanel) parent, paraName, containerInfo);	
									} else if (parent instanceof JetRptNewTable || parent instanceof JetRptSectionPagePanel) {
										pn = this.add(null, paraName, containerInfo);
									}
								} else {
									// With no parent object, the parent name is the branch name up
									// to its last dot; for "a.b.c" that is "a.b". A name with no
									// dot is its own parent name.
									i = paraName.lastIndexOf(".");
									if (i != -1) {
										pn = paraName.substring(0, i);
									} else {
										pn = paraName;
									}
								}

								// fall back to shorter dotted prefixes until a parent model is found
								pModel = (GroupModel) nameNodes.get(pn);
								// Example: "a.b.c" misses, then "a.b" is tried, then "a". This
								// stops once no dot is left.
								while (pModel == null && (i = pn.lastIndexOf(".")) != -1) {
									pn = pn.substring(0, i);
									pModel = (GroupModel) nameNodes.get(pn);
								}

								if (pModel == null) {
									// No registered ancestor was found, so the sibling hangs off
									// the returned root model. The next line needs this to be
									// non-null.
									pModel = rtnModel; 
								}

								JetRptGroupPanel groupPanel = (JetRptGroupPanel) pModel.getModelCreater();
								GroupModel brother;
								if (obj instanceof JetRptBreakContainer) { 
									if (groupPanel == null) {
										// The sibling is built under pModel.prevGroupModel()
										// rather than under pModel itself, then hung on pModel
										// through addSibling.
										brother = JGroupInitializer.createGroupModel(cont, engine, pModel.prevGroupModel(), level, false, containerInfo, (JetRptBreakContainer) obj); 
									} else {
										brother = JGroupInitializer.createGroupModel(groupPanel, engine, pModel.prevGroupModel(), level, false, containerInfo);
									}
								} else {
									if (groupPanel == null) {
										brother = JGroupInitializer.createGroupModel(cont, engine, pModel.prevGroupModel(), level, true, containerInfo);
										groupables.put(paraName, new LeafGroupList((ParaLeafGroupModel)brother));
										branchNames.addElement(paraName);
									} else {
										brother = JGroupInitializer.createGroupModel(groupPanel, engine, pModel.prevGroupModel(), level, true, containerInfo);
										groupables.put(paraName, new LeafGroupList((ParaLeafGroupModel)brother));
										branchNames.addElement(paraName);
									}
								}

								// Only container-level parallel nodes, which have no group panel,
								// get an explicit back link to pModel.
								if (groupPanel == null) {
									((ParaGroupModel) brother).setBrother((ParaGroupModel) pModel); 
								}

								((ParaGroupModel) pModel).addSibling(paraName, (ParaGroupModel) brother); 

								brother.setID(groupID);
								brother.setModelCreater(groupPanel);
								brother.setKeyName(groupPanel == null ? "" : groupPanel.getInstName());
								((ParaGroupModel) brother).setBranchName(paraName);
								level++;

								// A parallel detail is expanded the way the first pass did it. Its
								// detail panels become leaf siblings of pModel, and its first
								// parallel group becomes the next panel of the main loop, with its
								// model as the new parent.
								if (!(obj instanceof JetRptBreakContainer)) {
									GroupModel cur_brother = null;
									Vector detailGroups;
									i = 0;

									detailGroups = null;
									if (groupPanel == null) {
										if (cont instanceof JetRptSectionObject) {
											detailGroups = ((SectionObjectLogic) ReportTools.getDataContainerLogic(cont)).getFirstLevelParallelNode((JetRptSectionObject) cont, obj);
										}
									} else {
										detailGroups = groupPanel.getDetails_Groups(obj);
									}

									int size = detailGroups.size();
									int k = 0;
									Object obj1;
									for (i = 0; i < size; i++) {
										obj1 = detailGroups.elementAt(i);
										if (obj1 instanceof JetRptParallelDetailPanel) {
											paraName = ((JetRptParallelDetailPanel) obj1).branchName.get();
											if (groupPanel == null) {
												cur_brother = JGroupInitializer.createGroupModel(cont, engine, pModel.prevGroupModel(), level + i, true, containerInfo);
											} else {
												cur_brother = JGroupInitializer.createGroupModel(groupPanel, engine, pModel.prevGroupModel(), level + i, true, containerInfo);
											}

											((ParaGroupModel) pModel).addSibling(paraName, (ParaGroupModel) cur_brother); 
											if (groupPanel == null)
												((ParaGroupModel) cur_brother).setBrother((ParaGroupModel) pModel);
											cur_brother.setID(groupID);
											cur_brother.setModelCreater(groupPanel);
											cur_brother.setKeyName(groupPanel == null ? "" : groupPanel.getInstName());
											((ParaGroupModel) cur_brother).setBranchName(paraName);									
											groupables.put(paraName, new LeafGroupList((ParaLeafGroupModel) cur_brother));
											branchNames.addElement(paraName);

											k = i + 1;
										} else {
											rptGroupPanel = (JetRptParallelGroupPanel) obj1;
											paraName = ((JetRptParallelGroupPanel)obj1).branchName.get();
											if (groupPanel == null) {
												cur_brother = JGroupInitializer.createGroupModel(cont, engine, pModel.prevGroupModel(), level + i, false, containerInfo);
											} else {
												cur_brother = JGroupInitializer.createGroupModel(groupPanel, engine, pModel.prevGroupModel(), level + i, false, containerInfo);
											}

											((ParaGroupModel) pModel).addSibling(paraName, (ParaGroupModel) cur_brother);
											if (groupPanel == null)
												((ParaGroupModel) cur_brother).setBrother((ParaGroupModel) pModel);
											cur_brother.setID(groupID);
											cur_brother.setModelCreater(groupPanel);
											cur_brother.setKeyName(groupPanel == null ? "" : groupPanel.getInstName());

											((ParaGroupModel) cur_brother).setBranchName(paraName);
											k = i + 1;
											pModel = cur_brother;
											break;
										}
									}

									// k counts the entries consumed up to and including the
									// parallel group, if any, so level skips past every model
									// built here.
									level += k;
								} else {
									// A popped parallel group resumes the main chain, and its
									// following groups are built under the new sibling.
									pModel = brother;
								}
							}
						}
					}
				}
				// Only a leaf as the last model provides the container's groupable list.
				if (cur != null && (cur instanceof LeafGroupModel)) {
					containerInfo.setGroupable(((LeafGroupModel) cur).getList());
				}

				// levelOffset is an in/out cell. Element 0 supplies the starting level and
				// receives the next free level for the caller.
				levelOffset[0] = level;
				return rtnModel;
			} catch (UserException la) {
				// Engine user errors are rethrown as schedule errors, with the container's
				// instance name as the argument and the original error kept as the cause.
				throw new JRScheduleException(225013, new String[] { cont.getInstName() }, la);
			}
		}
	}

	}
