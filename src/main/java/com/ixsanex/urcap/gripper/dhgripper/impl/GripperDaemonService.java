/*
 * Daemon service. init keeps the given DaemonContribution, which getDaemon returns, and installs
 * the resource folder found at a fixed file URL. getExecutable returns the program path inside
 * that folder.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ur.urcap.api.contribution.DaemonContribution;
import com.ur.urcap.api.contribution.DaemonService;

import java.net.MalformedURLException;
import java.net.URL;

public class GripperDaemonService implements DaemonService {

    static {
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }

    private DaemonContribution daemonContribution;

    @Override
    public void init(DaemonContribution daemonContribution) {
        // Stored before the install attempt, so getDaemon returns it even if building the URL
        // fails.
        this.daemonContribution = daemonContribution;
        try {
            daemonContribution.installResource(new URL("file:com/ur/urcap/examples/mydaemonswing/impl/daemon/"));
        } catch (MalformedURLException e) {
        }
    }

    @Override
    public URL getExecutable() {
        try {
            return new URL("file:com/ur/urcap/examples/mydaemonswing/impl/daemon/HelloWorld");
        } catch (MalformedURLException e) {
            // Callers get null instead of an exception if the URL cannot be built.
            return null;
        }
    }

    /**
     * Returns null until init has been called.
     */
    public DaemonContribution getDaemon() {
        return daemonContribution;
    }
}
