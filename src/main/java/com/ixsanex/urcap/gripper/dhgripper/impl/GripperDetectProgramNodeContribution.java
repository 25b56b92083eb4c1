/*
 * Provides the settings and tree behaviour of a gripper "Detect" program node. The node chooses
 * one gripper from the global device list by index and one detection condition: object detected,
 * no object detected, or object dropped. Its child sequence is locked and always starts with an If
 * child, and an Else child can be added or removed through the children's own buttons. The Swing
 * view is refreshed from gripper, connection and program-state notifications. Each refresh is
 * posted to the event queue and happens only while the view is open and the global read lock can
 * be taken at once.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperBusinessLogic.GripperConnectionManager;
import com.ixsanex.gripper.GripperBusinessLogic.GripperLogicControl;
import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperCommunicationControl.GripperCommunication;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GripperDetectProgramNodeContribution implements ProgramNodeContribution, GripperConnectionManager.NotifyInterface,
GripperLogicControl.NotifyInterface, GripperGlobal.NotifyInterface {

	/**
	 * The data-model keys below hold what the node saves; SELECTED_TYPE_KEY and SELECTED_INDEX_KEY
	 * are written by save() and read back by reloadDataModel().
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(GripperDetectProgramNodeContribution.class);
	private final DataModel dataModel;
	/**
	 * Written back to its default value when the program is stopped on open and when the chosen
	 * gripper reports an exception.
	 */
	private static final String DEFINED_TYPE = "DEFINED_TYPE";
	private static final String DEFINED_TYPE_DEFAULT = "";
	protected static final String OBJECT_DETECTED_TYPE = "OBJECT_DETECTED_TYPE";
	protected static final String NO_OBJECT_DETECTED_TYPE = "NO_OBJECT_DETECTED_TYPE";
	protected static final String OBJECT_DROPPED_TYPE = "OBJECT_DROPPED_TYPE";
	private static final String SELECTED_TYPE_KEY = "SELECTED_TYPE_KEY";
	protected static final String SELECTED_TYPE_DEFAULT = OBJECT_DETECTED_TYPE;

	public enum ButtonOperate {
		ADD_ELSE,
		REMOVE_ELSE
	}

	/**
	 * Holds one of the three *_TYPE constants, and it decides both the radio-button selection and
	 * the title of the If child.
	 */
	protected String selectedType = OBJECT_DETECTED_TYPE;

	private final String SELECTED_INDEX_KEY = "SELECTED_INDEX_KEY";
	protected static final int SELECTED_INDEX_DEFAULT = -1;
	/**
	 * Zero-based position in GripperGlobal's device list, or -1 when no gripper is chosen.
	 */
	protected int selectedIndex = SELECTED_INDEX_DEFAULT;

	private final GripperDetectProgramNodeView gripperProgramNodeView;
	private GripperDetectProgramNodeViewLayout nodeLayout;
	private final ProgramAPIProvider programAPIProvider;
	private final ProgramModel programModel;
	private final ProgramNodeFactory programNodeFactory;
	private final UndoRedoManager undoRedomanager;
	/**
	 * Found lazily by isDefined(), and addOrRemoveElseProgramNode() for the Else child. A null
	 * value means the child has not been located yet, or the Else child has been removed.
	 */
	private GripperDetectIfProgramNodeContribution gripperDetectIfProgramNodeContribution;
	protected GripperDetectElseProgramNodeContribution gripperDetectElseProgramNodeContribution;

	/**
	 * The device resolved from selectedIndex by updateGripperDevice(); this node is registered as
	 * a listener on its logic control while it is held.
	 */
	private GripperDevice gripperDevice = null;
	/**
	 * Set to true while the combo box is filled in code, so that its item listener ignores the
	 * selection events this causes.
	 */
	private boolean filter = false;
	/**
	 * True between openView() and closeView(); updateUI() and most callbacks do nothing while it
	 * is false.
	 */
	private boolean visible = false;

    static {
    	// Runs once at class load, so the custom uncaught-exception handler is active before any
    	// instance exists.
    	CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }

	/**
	 * Only registers for notifications and loads the saved settings; every program-tree field
	 * stays null, so undo recording and tree edits are unavailable for this instance.
	 */
	public GripperDetectProgramNodeContribution(URCapAPI api, DataModel model) {

		GripperConnectionManager.instance().addNotifyInterface(this);
		GripperGlobal.instance().addNotifyInterface(this);

		this.dataModel = model;
		this.gripperProgramNodeView = null;
		this.nodeLayout = null;
		this.programAPIProvider = null;
		this.programModel = null;
		this.programNodeFactory = null;
		this.undoRedomanager = null;
		this.gripperDetectIfProgramNodeContribution = null;
		this.gripperDetectElseProgramNodeContribution = null;

		if (null != this.programAPIProvider && null != this.programModel) {
			lockChildSequence();
			addIfProgramNode();
		}

        reloadDataModel();
	}

	/**
	 * Registers for connection-manager and global notifications, caches the undo manager, program
	 * model and node factory, locks the child sequence, and then loads the saved type and index.
	 */
	public GripperDetectProgramNodeContribution(ProgramAPIProvider apiProvider, GripperDetectProgramNodeView view, DataModel model) {

		GripperConnectionManager.instance().addNotifyInterface(this);
		GripperGlobal.instance().addNotifyInterface(this);

		this.gripperProgramNodeView = view;
		this.nodeLayout = null;
		this.dataModel = model;
		this.programAPIProvider = apiProvider;
		this.undoRedomanager = apiProvider.getProgramAPI().getUndoRedoManager();
		this.programModel = apiProvider.getProgramAPI().getProgramModel();
		this.programNodeFactory = programModel.getProgramNodeFactory();

		lockChildSequence();
		// A node loaded from a saved program already has its If child, so a second one is added
		// only when none is found.
		if (null == getIfProgramNode()) {
			addIfProgramNode();
		}

        reloadDataModel();
	}

	/**
	 * Locking the root tree node's child sequence prevents the child list from being reordered or
	 * extended through the normal tree editing. Because of this, the If and Else children are
	 * added and removed only through this class.
	 */
	private void lockChildSequence() {

		ProgramAPI programAPI = this.programAPIProvider.getProgramAPI();
		ProgramModel programModel = programAPI.getProgramModel();

		TreeNode treeNode = programModel.getRootTreeNode(this);
		treeNode.setChildSequenceLocked(true);
	}

	/**
	 * Appends a new If child. A TreeStructureException is logged and does not propagate, so on
	 * failure the tree simply stays without the child.
	 */
	private void addIfProgramNode() {

		TreeNode rootTreeNode = this.programModel.getRootTreeNode(this);

		try {

			rootTreeNode.addChild(programNodeFactory.createURCapProgramNode(GripperDetectIfProgramNodeServiceSwing.class));

		} catch (TreeStructureException e) {
			LOGGER.error(e.getMessage());
		}
	}

	/**
	 * Appends a new Else child after the existing children; a failure is only logged.
	 */
	private void addElseProgramNode() {

		TreeNode rootTreeNode = this.programModel.getRootTreeNode(this);

		try {

			rootTreeNode.addChild(programNodeFactory.createURCapProgramNode(GripperDetectElseProgramNodeServiceSwing.class));

		} catch (TreeStructureException e) {
			LOGGER.error(e.getMessage());
		}
	}

    /**
     * Scans the root's children and returns the first one that can be viewed as the If interface,
     * cast to its contribution class. It returns null when the root is null or no such child
     * exists.
     */
    private GripperDetectIfProgramNodeContribution getIfProgramNode() {

    	GripperDetectIfProgramNodeContribution programNode = null;
    	TreeNode rootTreeNode = this.programModel.getRootTreeNode(this);

    	if (null == rootTreeNode) {

    		LOGGER.error("null != rootTreeNode");

    	} else {

	        for (TreeNode treeNode : rootTreeNode.getChildren()) {

	            URCapProgramNode urcapProgramNode = (URCapProgramNode)treeNode.getProgramNode();

	            if (urcapProgramNode.canGetAs(GripperDetectIfProgramNodeInterface.class)) {

		            programNode = (GripperDetectIfProgramNodeContribution)urcapProgramNode.getAs(GripperDetectIfProgramNodeInterface.class);
		            break;
	            }
	        }
    	}

    	return programNode;
    }

    /**
     * Same scan as getIfProgramNode(), but it looks for the Else interface.
     */
    private GripperDetectElseProgramNodeContribution getElseProgramNode() {

    	GripperDetectElseProgramNodeContribution programNode = null;
    	TreeNode rootTreeNode = this.programModel.getRootTreeNode(this);

    	if (null == rootTreeNode) {

    		LOGGER.error("null != rootTreeNode");

    	} else {

	        for (TreeNode treeNode : rootTreeNode.getChildren()) {

	            URCapProgramNode urcapProgramNode = (URCapProgramNode)treeNode.getProgramNode();

	            if (urcapProgramNode.canGetAs(GripperDetectElseProgramNodeInterface.class)) {

		            programNode = (GripperDetectElseProgramNodeContribution)urcapProgramNode.getAs(GripperDetectElseProgramNodeInterface.class);
		            break;
	            }
	        }
    	}

    	return programNode;
    }

    /**
     * Returns true only when an Else child was found and its removal succeeded. It returns false
     * when the root is null, no Else child exists, or removal throws.
     */
    private boolean removeElseProgramNode() {

    	boolean ret = false;
    	TreeNode rootTreeNode = this.programModel.getRootTreeNode(this);

    	if (null == rootTreeNode) {

    		LOGGER.error("null != rootTreeNode");

    	} else {

    		TreeNode elseProgramNode = null;

    		for (TreeNode treeNode : rootTreeNode.getChildren()) {

	            URCapProgramNode urcapProgramNode = (URCapProgramNode)treeNode.getProgramNode();

	            if (urcapProgramNode.canGetAs(GripperDetectElseProgramNodeInterface.class)) {

	            	elseProgramNode = treeNode;
		            break;
	            }
	        }

    		if (null != elseProgramNode) {

    			try {

    				rootTreeNode.removeChild(elseProgramNode);
    				ret = true;

				} catch (TreeStructureException e) {
					LOGGER.error(e.getMessage());
				}
    		}
    	}

    	return ret;
    }

	/**
	 * Reloads the fields before the first refresh, so the view shows what the data model holds.
	 */
	public void openView() {

		this.visible = true;

        reloadDataModel();

        if (GripperGlobal.ProgramState.STOPPED == GripperGlobal.instance().getProgramState()) {

            // Only while the program is stopped, the DEFINED_TYPE entry is reset to its default
            // each time the view opens.
            dataModel.set(DEFINED_TYPE, DEFINED_TYPE_DEFAULT);
        }

        updateUI();
	}

	public void closeView() {

		this.visible = false;

        updateUI();
	}

	/**
	 * Shows the one-based gripper number, for example selectedIndex 0 gives "(1)", while -1 is
	 * shown as "(-1)".
	 */
	public String getTitle() {

		int displayIndex = GripperDetectProgramNodeContribution.SELECTED_INDEX_DEFAULT;

		if (GripperDetectProgramNodeContribution.SELECTED_INDEX_DEFAULT != selectedIndex) {

			displayIndex = selectedIndex + 1;
		}

        return GripperGlobal.modelTanslatedPrefix()  + " " + LanguageResource.instance().getTranslatedByKey("Detect") + " (" + displayIndex + ")";
	}

	/**
	 * Besides deciding whether the node is complete, this finds the If and Else child
	 * contributions the first time they exist, wires their buttons once, and updates the If
	 * child's title and button text. It returns true only when the script server initialised
	 * successfully, a gripper index is set and inside the device list, and that device has no
	 * logic control or one without an exception. For example, index 2 with two devices gives
	 * false.
	 */
	public boolean isDefined() {

		boolean ret = false;

		// The listener is attached only when the cached field changes from null to a found child,
		// which keeps one remove listener per cached Else contribution.
		if (null == this.gripperDetectElseProgramNodeContribution) {

			this.gripperDetectElseProgramNodeContribution = this.getElseProgramNode();

			if (null != this.gripperDetectElseProgramNodeContribution) {

				this.gripperDetectElseProgramNodeContribution.nodeLayout.btnRemove.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent arg0) {

			            // Clicks count only while the Else child's view is open. Removal is
			            // recorded as an undoable change when an undo manager exists, and the
			            // cache is cleared only if removal succeeded.
			            if (gripperDetectElseProgramNodeContribution.visible) {

			                if (null != undoRedomanager) {

			                	undoRedomanager.recordChanges(new UndoableChanges() {
			                		@Override
			                        public void executeChanges() {

					                	if (removeElseProgramNode()) {

					                		gripperDetectElseProgramNodeContribution = null;
					                	}
			                        }
			                    });
			                } else {

			                	if (removeElseProgramNode()) {

			                		gripperDetectElseProgramNodeContribution = null;
			                	}
			                }
			            }
					}
				});
			}
		}

		if (null == this.gripperDetectIfProgramNodeContribution) {

			this.gripperDetectIfProgramNodeContribution = this.getIfProgramNode();

			if (null != this.gripperDetectIfProgramNodeContribution) {

				// The If child's single button toggles the Else child, and whether it adds or
				// removes depends on whether the Else contribution is cached.
				this.gripperDetectIfProgramNodeContribution.nodeLayout.btnAddOrRemove.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent arg0) {

			            if (gripperDetectIfProgramNodeContribution.visible) {

			                if (null != undoRedomanager) {

			                	undoRedomanager.recordChanges(new UndoableChanges() {
			                		@Override
			                        public void executeChanges() {

						            	addOrRemoveElseProgramNode();
			                        }
			                    });
			                } else {

					            addOrRemoveElseProgramNode();
			                }
			            }
					}
				});
			}
		}

		if (null != this.gripperDetectIfProgramNodeContribution) {

			String title = new String();

			// Any selectedType value other than the three constants leaves the title empty.
			if (selectedType.equals(OBJECT_DETECTED_TYPE)) {

				title = LanguageResource.instance().getTranslatedByKey("If object detected") + "    ";

			} else if (selectedType.equals(NO_OBJECT_DETECTED_TYPE)) {

				title = LanguageResource.instance().getTranslatedByKey("If no object detected");

			} else if (selectedType.equals(OBJECT_DROPPED_TYPE)) {

				title = LanguageResource.instance().getTranslatedByKey("If object dropped");
			}

			this.gripperDetectIfProgramNodeContribution.setProgramNodeTitle(title);

			// The button text follows the tree itself: "Remove" when an Else child currently
			// exists, and "Add Else" otherwise.
			if (null != this.getElseProgramNode()) {

				this.gripperDetectIfProgramNodeContribution.nodeLayout.btnAddOrRemove.setText(LanguageResource.instance().getTranslatedByKey("Remove"));

			} else {

				this.gripperDetectIfProgramNodeContribution.nodeLayout.btnAddOrRemove.setText(LanguageResource.instance().getTranslatedByKey("Add Else"));
			}
		}

		if (GripperScriptServer.isInitializeSuccess() && GripperDetectProgramNodeContribution.SELECTED_INDEX_DEFAULT != selectedIndex) {

			List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();

			// An index outside the current device list leaves ret false.
			if (selectedIndex < list.size()) {

				GripperLogicControl gripperLogicControl = list.get(selectedIndex).gripperAbstractControl;

				if (null == gripperLogicControl || false == gripperLogicControl.occurException()) {

					ret = true;

				} else {

					ret = false;
				}
			}
		}

        return ret;
	}

	/**
	 * Gives the If child a reference to this node, then writes the children's script. It relies on
	 * the If contribution having been cached earlier by isDefined(); otherwise the first line
	 * dereferences null.
	 */
	public void generateScript(ScriptWriter writer) {

		this.gripperDetectIfProgramNodeContribution.gripperDetectProgramNodeContribution = this;
		writer.writeChildren();
	}

    /**
     * Missing keys fall back to OBJECT_DETECTED_TYPE and -1.
     */
    private final void reloadDataModel() {

    	this.selectedType = dataModel.get(SELECTED_TYPE_KEY, SELECTED_TYPE_DEFAULT);
    	this.selectedIndex = dataModel.get(SELECTED_INDEX_KEY, SELECTED_INDEX_DEFAULT);
    }

    /**
     * When no gripper is resolved, the change is only logged, and the new selection stays in the
     * fields without being saved. The device is checked again inside the undo block because it can
     * change before the recorded change runs.
     */
    private final void saveAction() {

        if (null == this.gripperDevice) {

        	LOGGER.error("null == gripperDevice");

        } else if (null != undoRedomanager) {

        	undoRedomanager.recordChanges(new UndoableChanges() {

        		@Override
                public void executeChanges() {

        			if (null != gripperDevice) {

        				save();
        			}
                }
            });
        } else if (null != gripperDevice) {

        	save();
        }
    }

    private final void save() {

        if (null == this.gripperDevice) {

        	LOGGER.error("null == gripperDevice");

        } else {

        	// Both keys are written together, so a later reloadDataModel() restores a matching
        	// type and index.
        	dataModel.set(SELECTED_TYPE_KEY, selectedType);
        	dataModel.set(SELECTED_INDEX_KEY, selectedIndex);
        }
    }

    /**
     * Refreshes only while visible and only if the global read lock can be taken with zero wait;
     * if another thread holds the write lock, this refresh is skipped and not retried. The lock is
     * released in finally, so an exception while drawing does not leave it held.
     */
    private final void updateUI() {

    	if (this.visible) {

    		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

    		try {

	    		synchronized (GripperGlobal.instance().reentrantReadWriteLock) {

	    			boolean flag = GripperGlobal.instance().reentrantReadWriteLock.readLock().tryLock(0, TimeUnit.MILLISECONDS);

	    			if (flag) {

	    				try {

			    			// Only the Swing UI style is handled; with any other style the refresh
			    			// does nothing.
			    			if(GripperPluginInfomation.UICodeStyle.SWING == GripperPluginScriptGenerator.uiCodeStyle) {

			        			// addListener() must run first because it sets nodeLayout, which
			        			// updateSwingToolbar() and updateSwingType() dereference.
			        			addListener();
			        			updateSwingUI();
			        		}

	    				} finally {

	    					GripperGlobal.instance().reentrantReadWriteLock.readLock().unlock();
	    				}
	    			}
	    		}

	        } catch (InterruptedException e) {

	        	LOGGER.warn(e.getMessage());
	        }
    	}
    }

    /**
     * Runs its body once, the first time nodeLayout is null, so each widget gets exactly one
     * listener from this class. It requires the view's layout to exist by the first visible
     * refresh.
     */
    private final void addListener() {

    	if (null == this.nodeLayout) {

    		this.nodeLayout = gripperProgramNodeView.gripperProgramNodeViewLayout;

    		this.nodeLayout.comboBoxIndex.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent arg0) {

		        	// A selection change also fires a DESELECTED event for the old item, and only
		        	// the SELECTED one is handled.
		        	if (arg0.getStateChange() == ItemEvent.SELECTED) {

		        		if (visible) {

		        			// Skips events caused by updateSwingToolbar() refilling the combo box;
		        			// only user choices rebind the device, save, and refresh.
		        			if (filter == false) {

		        				selectedIndex = nodeLayout.comboBoxIndex.getSelectedIndex();
		        				updateGripperDevice();
		        				saveAction();
	        					updateUI();
		        			}
		        		}
		        	}
				}
            });

            this.nodeLayout.rdbtnDetected.addActionListener(new ActionListener() {

            	public void actionPerformed(ActionEvent e) {

            		if (visible) {

            			selectedType = OBJECT_DETECTED_TYPE;
                		saveAction();
                		updateUI();
                	}
				}
            });

            this.nodeLayout.rdbtnNotDetected.addActionListener(new ActionListener() {

            	public void actionPerformed(ActionEvent arg0) {

            		if (visible) {

                		selectedType = NO_OBJECT_DETECTED_TYPE;
                		saveAction();
                		updateUI();
            		}
				}
            });

            // The dropped option may be absent from the layout, so every use of it is guarded
            // against null.
            if (null != this.nodeLayout.rdbtnDropped) {

            	this.nodeLayout.rdbtnDropped.addActionListener(new ActionListener() {

            		public void actionPerformed(ActionEvent e) {

            			if (visible) {

            				selectedType = OBJECT_DROPPED_TYPE;
                    		saveAction();
                    		updateUI();
                    	}
    				}
                });
            }
		}
    }

    /**
     * Toggles the Else child, with the cached contribution as the switch. When adding, it looks up
     * the new child and attaches its remove listener; when removing, the cache is cleared only if
     * removal succeeded.
     */
    private void addOrRemoveElseProgramNode() {

    	if (null == this.gripperDetectElseProgramNodeContribution) {

    		addElseProgramNode();
    		this.gripperDetectElseProgramNodeContribution = this.getElseProgramNode();

			if (null != this.gripperDetectElseProgramNodeContribution) {

				this.gripperDetectElseProgramNodeContribution.nodeLayout.btnRemove.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent arg0) {

						if (gripperDetectElseProgramNodeContribution.visible) {

			                if (null != undoRedomanager) {

			                	undoRedomanager.recordChanges(new UndoableChanges() {
			                		@Override
			                        public void executeChanges() {

			    			        	if (removeElseProgramNode()) {

			    			        		gripperDetectElseProgramNodeContribution = null;
					                	}
			                        }
			                    });
			                } else {

			                	if (removeElseProgramNode()) {

			                		gripperDetectElseProgramNodeContribution = null;
					        	}
			                }
						}
					}
				});
			}
        } else {

        	if (removeElseProgramNode()) {

        		this.gripperDetectElseProgramNodeContribution = null;
        	}
        }
    }

    private final void updateSwingUI() {

    	// With no gripper chosen, the previously held device is kept and the device list is not
    	// consulted.
    	if (SELECTED_INDEX_DEFAULT != selectedIndex) {

    		updateGripperDevice();
    	}

    	updateSwingToolbar();
    	updateSwingType();


        if (null != this.nodeLayout) {
        	this.nodeLayout.updateUI();
        }
    }

    /**
     * Unregisters from the old device's logic control before dropping it, so notifications from a
     * gripper that is no longer chosen stop arriving. It then picks the device at selectedIndex
     * and registers on its control when it has one.
     */
    private final void updateGripperDevice() {

    	if (null != this.gripperDevice) {

			if (null != this.gripperDevice.gripperAbstractControl) {

				this.gripperDevice.gripperAbstractControl.removeNotifyInterface(this);
			}

			this.gripperDevice = null;
    	}

    	List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();

        // An empty device list leaves gripperDevice null without logging. A non-empty list with an
        // out-of-range index logs an error instead.
        if (0 != list.size()) {

        	if (selectedIndex >= 0 && selectedIndex < list.size()) {

        		this.gripperDevice = list.get(selectedIndex);
        	}

            if (null == this.gripperDevice) {

            	LOGGER.error("null == gripperDevice");


            } else {

    			GripperLogicControl gripperAbstractControl = this.gripperDevice.gripperAbstractControl;

    			if (null != gripperAbstractControl) {

    				gripperAbstractControl.addNotifyInterface(this);
    			}
            }
        }
    }

    /**
     * Rebuilds the combo box with the items "1" to "n" for n devices, selects selectedIndex when
     * it is in range, and clears the selection with -1 otherwise. The box is left disabled when
     * the list is empty, and it is disabled again while a program is running.
     */
    private final void updateSwingToolbar() {

    	filter = true;

    	// An open drop-down is not rebuilt, because replacing its items would close it under the
    	// user.
    	if (!this.nodeLayout.comboBoxIndex.isPopupVisible()) {

    		if (this.nodeLayout.comboBoxIndex.getItemCount() > 0) {

    			this.nodeLayout.comboBoxIndex.removeAllItems();
    		}

    		this.nodeLayout.comboBoxIndex.setEnabled(false);

    		List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();

    		if (0 != list.size()) {

    			for (int iter = 0; iter < list.size(); iter++) {

    				this.nodeLayout.comboBoxIndex.insertItemAt(String.valueOf(iter+1), iter);
    			}

    			if (selectedIndex >= 0 && selectedIndex < list.size()) {

    				this.nodeLayout.comboBoxIndex.setSelectedIndex(selectedIndex);

    			} else {

    				this.nodeLayout.comboBoxIndex.setSelectedIndex(SELECTED_INDEX_DEFAULT);
    			}

    			this.nodeLayout.comboBoxIndex.setEnabled(true);
    		}
    	}

    	// Cleared before the running check, so only the item changes above are hidden from the
    	// listener.
    	filter = false;

    	if (GripperGlobal.ProgramState.RUNNING == GripperGlobal.instance().getProgramState()) {

    		this.nodeLayout.comboBoxIndex.setEnabled(false);
    	}
    }

    /**
     * Resets all radio buttons to enabled and unselected, then selects the one that matches
     * selectedType. If the type is "dropped" but that button is absent, nothing is selected.
     */
    private final void updateSwingType() {

    	filter = true;

    	this.nodeLayout.rdbtnDetected.setEnabled(true);
        this.nodeLayout.rdbtnDetected.setSelected(false);

        this.nodeLayout.rdbtnNotDetected.setEnabled(true);
        this.nodeLayout.rdbtnNotDetected.setSelected(false);

        if (null != this.nodeLayout.rdbtnDropped) {

        	this.nodeLayout.rdbtnDropped.setEnabled(true);
        	this.nodeLayout.rdbtnDropped.setSelected(false);
        }

        if (selectedType.equals(OBJECT_DETECTED_TYPE)) {

	        this.nodeLayout.rdbtnDetected.setSelected(true);

        } else if (selectedType.equals(NO_OBJECT_DETECTED_TYPE)) {

        	this.nodeLayout.rdbtnNotDetected.setSelected(true);

        } else if (selectedType.equals(OBJECT_DROPPED_TYPE)) {

        	if (null != this.nodeLayout.rdbtnDropped) {

        		this.nodeLayout.rdbtnDropped.setSelected(true);
        	}
        }

    	if (null != this.gripperDevice && null != this.gripperDevice.gripperAbstractControl) {

    		this.nodeLayout.rdbtnDetected.setEnabled(true);
    		this.nodeLayout.rdbtnNotDetected.setEnabled(true);

    		if (null != this.nodeLayout.rdbtnDropped) {
    			this.nodeLayout.rdbtnDropped.setEnabled(true);
    		}
    	}

    	// While a program is running, the condition cannot be changed from the view.
    	if (GripperGlobal.ProgramState.RUNNING == GripperGlobal.instance().getProgramState()) {

    		this.nodeLayout.rdbtnDetected.setEnabled(false);
    		this.nodeLayout.rdbtnNotDetected.setEnabled(false);

    		if (null != this.nodeLayout.rdbtnDropped) {
    			this.nodeLayout.rdbtnDropped.setEnabled(false);
    		}
    	}

    	filter = false;
    }

    /**
     * Posts the write to the event queue and records it as an undoable change when an undo manager
     * exists.
     */
    private final void updateIsDefined() {

        java.awt.EventQueue.invokeLater(new Runnable() {

        	public void run() {

        		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

        		if (null != undoRedomanager) {

        			undoRedomanager.recordChanges(new UndoableChanges() {
        				@Override
                        public void executeChanges() {

        					dataModel.set(DEFINED_TYPE, DEFINED_TYPE_DEFAULT);
        				}
                    });
        		} else {

        			dataModel.set(DEFINED_TYPE, DEFINED_TYPE_DEFAULT);
        		}
            }
        });
    }

	/**
	 * Notifications can arrive on any thread, so the refresh is posted to the AWT event queue
	 * instead of being run here.
	 */
	public void onListAllDeviceChanged() {

		if (this.visible) {

	        java.awt.EventQueue.invokeLater(new Runnable() {

	        	public void run() {

	        		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

	            	updateUI();
	            }
	        });
		}
	}

	public void onCommunicationStatusChanged(GripperLogicControl gripperAbstractControl, GripperCommunication.CommunicationStatus status) {

		if (this.visible) {

	        java.awt.EventQueue.invokeLater(new Runnable() {

	        	public void run() {

	        		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

	            	updateUI();
	            }
	        });
		}

	    // Only an exception on the gripper this node has chosen resets DEFINED_TYPE; exceptions on
	    // other grippers cause just a refresh.
	    if (null != this.gripperDevice &&
	    	null != this.gripperDevice.gripperAbstractControl &&
	    	this.gripperDevice.gripperAbstractControl == gripperAbstractControl &&
	        gripperAbstractControl.occurException()) {

	        updateIsDefined();
	    }
    }

    public void onGripperMoveStatusChanged(GripperLogicControl gripperAbstractControl, GripperLogicControl.GripperStatus status) {

    	if (this.visible) {

	    	java.awt.EventQueue.invokeLater(new Runnable() {

	        	public void run() {

	        		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

	            	updateUI();
	            }
	        });
    	}
	}

    public void onGripperTurnStatusChanged(GripperLogicControl gripperAbstractControl, GripperLogicControl.GripperStatus status) {

    	if (this.visible) {

    		java.awt.EventQueue.invokeLater(new Runnable() {

	        	public void run() {

	        		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

	            	updateUI();
	            }
	        });
    	}
	}

	/**
	 * Rotation status changes cause no refresh here.
	 */
	public void onGripperRotateStatusChanged(GripperLogicControl gripperAbstractControl, GripperLogicControl.RotateStatus status) {
	}

    public void onPositionChanged(GripperLogicControl gripperAbstractControl, float position) {

    	if (this.visible) {

    		java.awt.EventQueue.invokeLater(new Runnable() {

	        	public void run() {

	        		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

	            	updateUI();
	            }
	        });
    	}
	}

	public void onForceChanged(GripperLogicControl gripperAbstractControl, int force) {

    	// Posted even when the view is hidden; updateUI() then returns without drawing.
    	java.awt.EventQueue.invokeLater(new Runnable() {

        	public void run() {

        		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

            	updateUI();
            }
        });
	}

	public void onSpeedChanged(GripperLogicControl gripperAbstractControl, int speed) {

		if (this.visible) {

	    	java.awt.EventQueue.invokeLater(new Runnable() {

	        	public void run() {

	        		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

	            	updateUI();
	            }
	        });
		}
	}

	public void onAngleChanged(GripperLogicControl gripperAbstractControl, int angle) {

		if (this.visible) {

	    	java.awt.EventQueue.invokeLater(new Runnable() {

	        	public void run() {

	        		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

	            	updateUI();
	            }
	        });
		}
	}

	/**
	 * Rotation value, rotation force and rotation speed updates are ignored by this node.
	 */
	public void onRotateChanged(GripperLogicControl gripperAbstractControl, int rotate) {
	}

	public void onRotateForceChanged(GripperLogicControl gripperAbstractControl, int rotateForce) {
	}

	public void onRotateSpeedChanged(GripperLogicControl gripperAbstractControl, int rotateSpeed) {
	}

	public void onGripperAbstractControlCreate(GripperLogicControl gripperAbstractControl) {

		if (this.visible) {

			java.awt.EventQueue.invokeLater(new Runnable() {

	        	public void run() {

	        		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

	            	updateUI();
	            }
	        });
		}
	}

	public void onGripperAbstractControlDestroy(GripperLogicControl gripperAbstractControl) {

		if (this.visible) {

			java.awt.EventQueue.invokeLater(new Runnable() {

	        	public void run() {

	        		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

	            	updateUI();
	        	}
	        });
		}
	}

	public void onProgramStateChanged(GripperGlobal.ProgramState programState) {

		if (this.visible) {

			java.awt.EventQueue.invokeLater(new Runnable() {

	    		public void run() {

	    			CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

	    			updateUI();
	        	}
	        });
		}
	}

	public void onProgramStartup() {

		if (this.visible) {

	        java.awt.EventQueue.invokeLater(new Runnable() {

	        	public void run() {

	        		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

	            	updateUI();
	            }
	        });
		}
	}

	/**
	 * Scan status changes cause no refresh here.
	 */
	public void onScanStatusChanged(GripperConnectionManager.ScanStatus status) {
	}
}
