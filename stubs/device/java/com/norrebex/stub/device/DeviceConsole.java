package com.norrebex.stub.device;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;

/**
 * THE DEVICE STAND-IN (the phone), not part of the app and not a test of it.
 *
 * <p>Runs the app under Robolectric from its launcher activity, as a phone would, and acts as the
 * device: reads commands from standard input (tap, type, row, menu, dialog, back, wait, start, ...;
 * "help" lists them) and prints the screen after each one. Started by stubs/device.sh. It is a JUnit
 * class only because Robolectric needs its runner; the name avoids surefire's test patterns and the
 * method does nothing unless -Ddevice.console=true is set.
 */
@RunWith(DeviceRunner.class)
@Config(sdk = 35, shadows = {DeviceGeocoder.class, JobWork.class})
@LooperMode(LooperMode.Mode.PAUSED)
// TLS from the JDK, for the app and for the backend stand-in running in the same sandbox: with
// Robolectric's Conscrypt first among the providers, the JDK's HTTPS server fails its handshakes
// ("unhandled field class java.security.spec.ECFieldF2m" from OpenSSLECGroupContext)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DeviceConsole {
    static final String ENABLE_PROPERTY = "device.console";

    static boolean enabled() {
        return Boolean.getBoolean(ENABLE_PROPERTY);
    }

    @Test
    public void console() throws Exception {
        Assume.assumeTrue("the device console runs only with -D" + ENABLE_PROPERTY + "=true", enabled());
        Object backend = DeviceRunner.startBackend(getClass().getClassLoader());
        new Device(System.in, System.out, backend).run();
    }
}
