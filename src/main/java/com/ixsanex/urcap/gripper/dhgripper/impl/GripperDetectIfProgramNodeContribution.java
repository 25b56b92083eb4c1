/*
 * Contribution for the "If" program node that branches on gripper state. generateScript writes
 * URScript that loops on a blocking popup while the gripper is not connected, waits until it is
 * idle, loops on a popup while it is not activated, and then reads a detect, no-detect or drop
 * result into the prefixed operate variable. It opens an if on that variable and writes the
 * children inside it. The index and condition type come from the linked
 * GripperDetectProgramNodeContribution, which must be assigned before any script is generated. UI
 * refreshes run only while the view is open, and only when the shared read lock can be taken at
 * once.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.EventQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GripperDetectIfProgramNodeContribution
		implements ProgramNodeContribution, GripperDetectIfProgramNodeInterface {
	private static final Logger LOGGER = LoggerFactory.getLogger(GripperDetectIfProgramNodeContribution.class);
	static { CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler(); }
	private final DataModel dataModel;

	/**
	 * Data model key that setProgramNodeTitle resets to DEFINED_TYPE_DEFAULT.
	 */
	private static final String DEFINED_TYPE = "DEFINED_TYPE";
	private static final String DEFINED_TYPE_DEFAULT = "";

	private final UndoRedoManager undoRedomanager;
	private final GripperDetectIfProgramNodeView gripperProgramNodeView;
	/**
	 * Taken from the view and may be null until the view has built its layout; addListener fetches
	 * it again later.
	 */
	protected GripperDetectIfProgramNodeViewLayout nodeLayout;
	/**
	 * Supplies selectedIndex, selectedType and the attached Else contribution to generateScript,
	 * and is never set inside this class.
	 */
	protected GripperDetectProgramNodeContribution gripperDetectProgramNodeContribution;
	/**
	 * Null until setProgramNodeTitle receives a non-null title, so getTitle can return null.
	 */
	private String programNodeTitle;

	/**
	 * Set by openView and closeView, and it decides whether updateUI does any work.
	 */
	public boolean visible = false;

	/**
	 * Builds a contribution with no undo manager and no view, so title changes write to the model
	 * directly and UI refreshes never find a layout.
	 */
	public GripperDetectIfProgramNodeContribution(URCapAPI api, DataModel model) {
		this.dataModel = model;
		this.undoRedomanager = null;
		this.gripperProgramNodeView = null;
		this.nodeLayout = null;
	}

	public GripperDetectIfProgramNodeContribution(ProgramAPIProvider apiProvider,
			GripperDetectIfProgramNodeView view, DataModel model) {
		this.dataModel = model;
		this.undoRedomanager = apiProvider.getProgramAPI().getUndoRedoManager();
		this.gripperProgramNodeView = view;
		// Reads the view's layout field, which is still null if buildUI has not run yet.
		this.nodeLayout = this.gripperProgramNodeView.gripperProgramNodeViewLayout;
	}

	/**
	 * Does nothing for a null or unchanged title. Otherwise it stores the title at once and defers
	 * the model write to the event queue, recording that write through the undo manager when one
	 * exists.
	 */
	protected void setProgramNodeTitle(final String title) {
		if (null != title && !title.equals(this.programNodeTitle)) {
			this.programNodeTitle = title;
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					if (null != GripperDetectIfProgramNodeContribution.this.undoRedomanager) {
						GripperDetectIfProgramNodeContribution.this.undoRedomanager
								.recordChanges(new UndoableChanges() {
									public void executeChanges() {
										GripperDetectIfProgramNodeContribution.this.dataModel.set(GripperDetectIfProgramNodeContribution.DEFINED_TYPE, GripperDetectIfProgramNodeContribution.DEFINED_TYPE_DEFAULT);
									}
								});
					} else {
						GripperDetectIfProgramNodeContribution.this.dataModel.set(GripperDetectIfProgramNodeContribution.DEFINED_TYPE, GripperDetectIfProgramNodeContribution.DEFINED_TYPE_DEFAULT);
					}
				}
			});
		}
	}

	@Override
	public void openView() {
		this.visible = true;
		// Refreshes the UI now that visible is true; closeView does the same after clearing it, so
		// the refresh is skipped there.
		this.updateUI();
	}

	@Override
	public void closeView() {
		this.visible = false;
		this.updateUI();
	}

	@Override
	public String getTitle() {
		return this.programNodeTitle;
	}

	@Override
	public boolean isDefined() {
		// As part of the ProgramNodeContribution, you can override this boolean method
		// which will tell to the user when the contribution hasn't been defined
		// properly.
		boolean defined = false;
		// Always reports the node as defined, whatever is selected.
		defined = true;
		return defined;
	}

	@Override
	public void generateScript(ScriptWriter writer) {
		// The script functions take a 1-based index, so selectedIndex 0 is written as 1.
		int displayIndex = this.gripperDetectProgramNodeContribution.selectedIndex + 1;
		String script = new String();
		String  function = new String();
		String title = new String();
		String message = new String();

		message += LanguageResource.instance().getTranslatedByKey("Make sure connect the gripper before move");
		function = GripperScriptHandle.scriptPrefix() + "is_connected(" + displayIndex + ")";
		title = LanguageResource.instance().getTranslatedByKey("Tip");

		script += "  #################################################\n";
		script += "  # Detect \n";
		script += "  #################################################\n";

		// If the gripper is not connected, the program stays in an endless loop of blocking
		// popups, and the later lines only run for a connected gripper.
		script += "  is_connected = " + function + "\n";
		script += "  if (False == is_connected):\n";
		script += "    while (True):\n";
		script += "      popup(\"" + message + "\",\"" + title + "\", blocking = True)\n";
		script += "    end\n";
		script += "  end\n";
		// Waits until the gripper is idle and then clears operate before the activation check
		// reuses it.
		function = GripperScriptHandle.scriptPrefix() + "wait_until_idle(" + displayIndex + ")";
		script += "  " + function + "\n";
		script += "  " + GripperScriptHandle.scriptPrefix() + "operate = False\n";

		// Clears the connection message so the activation message is not appended to it.
		message = ""; // Reset
		message += LanguageResource.instance().getTranslatedByKey("Make sure activate the gripper before move");
		function = GripperScriptHandle.scriptPrefix() + "is_activated(" + displayIndex + ")";
		title = LanguageResource.instance().getTranslatedByKey("Tip");

		script += "  " + GripperScriptHandle.scriptPrefix() + "operate = " + function + "\n";
		script += "  if (False ==" + GripperScriptHandle.scriptPrefix() + "operate):\n";
		script += "    while (True):\n";
		script += "      popup(\"" + message + "\",\"" + title + "\", blocking = True)\n";
		script += "    end\n";
		script += "  end\n";
		// Each matching type appends the whole prepared script and then opens the if; for example,
		// OBJECT_DETECTED_TYPE writes operate = is_gripped(1) and ifCondition("True
		// ==<prefix>operate").
		if (this.gripperDetectProgramNodeContribution.selectedType.equals("OBJECT_DETECTED_TYPE")) {
			function = GripperScriptHandle.scriptPrefix() + "is_gripped(" + displayIndex + ")";
			script += "  " + GripperScriptHandle.scriptPrefix() + "operate = " + function + "\n";
			writer.appendRaw(script); // Write the defined script without changes
			writer.ifCondition("True ==" + GripperScriptHandle.scriptPrefix() + "operate");
		}
		else if (this.gripperDetectProgramNodeContribution.selectedType.equals("NO_OBJECT_DETECTED_TYPE")) {
			function = GripperScriptHandle.scriptPrefix() + "is_gripped(" + displayIndex + ")";
			script += "  " + GripperScriptHandle.scriptPrefix() + "operate = " + function + "\n";
			writer.appendRaw(script); // Write the defined script without changes
			writer.ifCondition("False ==" + GripperScriptHandle.scriptPrefix() + "operate");
		}
		else if (this.gripperDetectProgramNodeContribution.selectedType.equals("OBJECT_DROPPED_TYPE")) {
			function = GripperScriptHandle.scriptPrefix() + "is_dropped(" + displayIndex + ")";
			script += "  " + GripperScriptHandle.scriptPrefix() + "operate = " + function + "\n";
			writer.appendRaw(script); // Write the defined script without changes
			writer.ifCondition("True ==" + GripperScriptHandle.scriptPrefix() + "operate");
		}

		// Children go inside the opened if block.
		writer.writeChildren();

		// An attached Else node closes the if block itself
		if (null == this.gripperDetectProgramNodeContribution.gripperDetectElseProgramNodeContribution)
			writer.end();
	}

	/**
	 * The synchronized block and the zero-wait tryLock together mean that, if the read lock cannot
	 * be taken immediately, this refresh is skipped instead of waiting. The unlock in finally runs
	 * only when the lock was actually acquired.
	 */
	private final void updateUI() {
		if (this.visible) {
			CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
			try {
				synchronized(GripperGlobal.instance().reentrantReadWriteLock) {
					boolean readLocked = GripperGlobal.instance().reentrantReadWriteLock.readLock().tryLock(0, TimeUnit.MILLISECONDS);
					if (readLocked) {
						try {
							// Refreshes only when the generator is set to the Swing code style.
							if (GripperPluginInfomation.UICodeStyle.SWING == GripperPluginScriptGenerator.uiCodeStyle) {
								this.addListener();
								this.updateSwingUI();
							}
						} finally {
							GripperGlobal.instance().reentrantReadWriteLock.readLock().unlock();
						}
					}
				}
			} catch (InterruptedException e) {
				// An interrupt only gets a warning logged, and the refresh is dropped.
				LOGGER.warn(e.getMessage());
			}
		}
	}

	private final void addListener() {
		// Picks up the layout once the view has built it after this contribution was constructed.
		if (null == this.nodeLayout) {
			this.nodeLayout = this.gripperProgramNodeView.gripperProgramNodeViewLayout;
		}
	}

	private final void updateSwingUI() {
		this.updateSwingType();
		// The layout can still be null if the view has not built it yet.
		if (null != this.nodeLayout) {
			this.nodeLayout.updateUI();
		}
	}

	private final void updateSwingType() {
	}
}
