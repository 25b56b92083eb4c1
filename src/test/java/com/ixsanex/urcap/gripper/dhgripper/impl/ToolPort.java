package com.ixsanex.urcap.gripper.dhgripper.impl;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The tool connector's RS-485 port: a socat pty pair whose near end is bound onto /dev/ttyTool (the ini's FixedPort)
 * in the test JVM's private mount namespace; a gripper stand-in serves the far end.
 */
public final class ToolPort {
    private static final File TOOL_PORT = new File("/dev/ttyTool");
    private Process socat;
    private boolean created;

    private static void run(String... command) throws Exception {
        assertEquals(String.join(" ", command), 0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    /** Binds the near end onto /dev/ttyTool and returns the path of the far end. */
    public String open() throws Exception {
        Path dir = Files.createTempDirectory("pty");
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + dir.resolve("host"), "pty,raw,echo=0,link=" + dir.resolve("device"))
                .inheritIO().start();
        UrcapHost.waitFor("the pty pair", () -> Files.exists(dir.resolve("host")) && Files.exists(dir.resolve("device")));
        created = TOOL_PORT.createNewFile();
        run("mount", "--bind", dir.resolve("host").toRealPath().toString(), TOOL_PORT.getPath());
        return dir.resolve("device").toString();
    }

    public void close() throws Exception {
        new ProcessBuilder("umount", "--lazy", TOOL_PORT.getPath()).start().waitFor();
        if (created) {
            TOOL_PORT.delete();
        }
        if (null != socat) {
            socat.destroy();
        }
    }
}
