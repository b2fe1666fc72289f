package com.talvirio.yiqigouwu;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubs.shopserver.ShopServer;

// Runs the app under Robolectric against one shop server replacement for the whole JVM. The server and this
// class stay outside the sandbox, so tests read the same server that the app talks to.
public class AppTestRunner extends RobolectricTestRunner {
    public static final ShopServer SERVER = startServer();

    private static ShopServer startServer() {
        ShopServer server = ShopServer.start(0);
        System.setProperty("yiqigouwu.http.host", server.baseUrl());
        return server;
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.shopserver")
                .doNotAcquireClass(AppTestRunner.class.getName())
                .build();
    }
}
