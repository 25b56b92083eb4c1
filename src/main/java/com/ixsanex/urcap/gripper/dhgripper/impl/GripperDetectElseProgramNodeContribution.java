/*
 * Program node contribution for an Else branch. It always reports itself as defined and writes an
 * else, its children and an end into the script. openView and closeView toggle visible, and
 * updateUI does work only while visible. A refresh tries the shared read lock without waiting and
 * is skipped when the lock is not free. It runs only in the Swing UI style and reaches the view's
 * layout panel when one exists.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GripperDetectElseProgramNodeContribution implements ProgramNodeContribution, GripperDetectElseProgramNodeInterface {

    private static final Logger LOGGER = LoggerFactory.getLogger(GripperDetectElseProgramNodeContribution.class);

    static {
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }

    private final GripperDetectElseProgramNodeView gripperProgramNodeView;
    protected GripperDetectElseProgramNodeViewLayout nodeLayout;
    public boolean visible = false;
    protected String title;

    /**
     * Leaves the view and layout null; updateSwingUI checks for null before using the layout.
     */
    public GripperDetectElseProgramNodeContribution(
            URCapAPI api,
            DataModel model) {
        gripperProgramNodeView = null;
        nodeLayout = null;
    }

    public GripperDetectElseProgramNodeContribution(
            ProgramAPIProvider apiProvider,
            GripperDetectElseProgramNodeView view,
            DataModel model) {
        this.gripperProgramNodeView = view;
        // The layout reference is read once here and not again. If the view has no layout at this
        // point, refreshes never reach one.
        nodeLayout = view.gripperProgramNodeViewLayout;
    }

    @Override
    public void openView() {
        visible = true;
        updateUI();
    }

    @Override
    public void closeView() {
        visible = false;
        updateUI();
    }

    @Override
    public String getTitle() {
        return LanguageResource.instance().getTranslatedByKey("Else");
    }

    @Override
    public boolean isDefined() {
        boolean isDefined = false;

        isDefined = true;

        return isDefined;
    }

    @Override
    public void generateScript(ScriptWriter writer) {
        // The else, the child nodes and the end are written in that order, so the children land
        // inside the else block.
        writer.elseCondition();
        writer.writeChildren();
        writer.end();
    }

    private final void updateUI() {
        if (!visible) {
            return;
        }

        // Installs the handler again on every refresh that gets past the visibility check.
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

        try {
            synchronized (GripperGlobal.instance().reentrantReadWriteLock) {
                // A zero wait means the call never blocks. If another thread holds the write lock,
                // locked is false and this refresh is skipped rather than delayed.
                boolean locked = GripperGlobal.instance().reentrantReadWriteLock.readLock().tryLock(0L, TimeUnit.MILLISECONDS);
                try {
                    // The one-pass loop lets break jump straight to the finally block, which
                    // unlocks only when the lock was actually taken.
                    do {
                        if (!locked) {
                            break;
                        }

                        // In any UI style other than SWING, the lock is taken and released with no
                        // refresh.
                        if (GripperPluginInfomation.UICodeStyle.SWING == GripperPluginScriptGenerator.uiCodeStyle) {
                            addListener();
                            updateSwingUI();
                        }
                    } while (false);
                } finally {
                    if (locked) {
                        GripperGlobal.instance().reentrantReadWriteLock.readLock().unlock();
                    }
                }
            }
        } catch (InterruptedException ex) {
            // tryLock with a timeout throws if the thread is interrupted; the refresh is skipped
            // and only a warning is logged.
            LOGGER.warn(ex.getMessage());
        }
    }

    private final void addListener() {
    }

    private final void updateSwingUI() {

        updateSwingType();

        // Null for contributions built with the URCapAPI constructor, or from a view without a
        // layout.
        if (null != nodeLayout) {
            nodeLayout.updateUI();
        }
    }

    private final void updateSwingType() {

    }

}
