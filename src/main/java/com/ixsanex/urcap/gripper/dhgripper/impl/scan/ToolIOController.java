package com.ixsanex.urcap.gripper.dhgripper.impl.scan;

import com.ur.urcap.api.domain.resource.ControllableResourceModel;
import com.ur.urcap.api.domain.resource.tooliointerface.control.ToolIOInterfaceController;
import com.ur.urcap.api.domain.system.capability.CapabilityManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Requests control of the tool connector's RS-485 (TCI) from PolyScope,
 * and tells its NotifyInterface when control is granted and when it is about to be revoked.
 */
public class ToolIOController implements ToolIOInterfaceController {
    private static final Logger LOGGER = LoggerFactory.getLogger(ToolIOController.class);

    public interface NotifyInterface {
        void onControlGranted();

        void onControlToBeRevoked();
    }

    /**
     * With no listener set, the callbacks only update the flag and earlier notifications are not
     * replayed, so check hasControlOverTCI after setting one.
     */
    private NotifyInterface notifyInterface = null;
    // set by PolyScope's callbacks
    private volatile boolean controlGranted = false;

    // PolyScope hands control in through the callbacks below, once requested from the ControllableResourceModel
    public ToolIOController(ControllableResourceModel controllableResourceModel, CapabilityManager capabilityManager) {
    }

    public void setNotifyInterface(NotifyInterface notifyInterface) {
        this.notifyInterface = notifyInterface;
    }

    public boolean hasControlOverTCI() {
        return controlGranted;
    }

    // The tool communication interface can only be set up by the one that holds it
    public boolean isTCIConfiguredCorrectly() {
        return controlGranted;
    }

    @Override
    public void onControlGranted() {
        LOGGER.info("tool I/O control granted");
        // Set before the listener runs, so the listener can use the TCI straight away from inside
        // onControlGranted.
        controlGranted = true;
        if (null != notifyInterface) {
            notifyInterface.onControlGranted();
        }
    }

    @Override
    public void onControlToBeRevoked() {
        LOGGER.info("tool I/O control to be revoked");
        // Cleared before the listener runs, so hasControlOverTCI already reads false inside
        // onControlToBeRevoked.
        controlGranted = false;
        if (null != notifyInterface) {
            notifyInterface.onControlToBeRevoked();
        }
    }
}
