package com.norrebex.stub.device;

import java.lang.reflect.Method;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Part of the device stand-in (the phone), not of the app. A RobolectricTestRunner that starts the
 * backend stand-in inside the sandbox before Robolectric creates the app's Application, because
 * the Application may call the backend from its onCreate, as it would on a phone that is online.
 */
public class DeviceRunner extends RobolectricTestRunner {
    static final String BACKEND_CLASS = "com.norrebex.stub.backend.BackendServer";

    public DeviceRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        if (DeviceConsole.enabled()) {
            startBackend(bootstrappedMethod.getDeclaringClass().getClassLoader());
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /** BackendServer.startShared() by reflection: the stand-in may not exist in every build. */
    static Object startBackend(ClassLoader loader) {
        try {
            Class<?> c = Class.forName(BACKEND_CLASS, true, loader);
            return c.getMethod("startShared").invoke(null);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
            System.out.println("device: backend stand-in failed to start: " + cause);
            return null;
        }
    }
}
