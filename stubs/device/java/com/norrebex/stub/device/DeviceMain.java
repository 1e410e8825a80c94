package com.norrebex.stub.device;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The device stand-in (the phone), not part of the app: entry point of stubs/device.sh.
 * Runs {@link DeviceConsole} under Robolectric and exits with its status.
 */
public final class DeviceMain {
    private DeviceMain() {}

    public static void main(String[] args) {
        System.setProperty(DeviceConsole.ENABLE_PROPERTY, "true");
        Result result = new JUnitCore().run(DeviceConsole.class);
        for (Failure f : result.getFailures()) {
            System.err.println("device: " + f.getTestHeader() + " failed");
            System.err.println(f.getTrace());
        }
        System.out.flush();
        System.exit(result.wasSuccessful() && result.getIgnoreCount() == 0 ? 0 : 1);
    }
}
