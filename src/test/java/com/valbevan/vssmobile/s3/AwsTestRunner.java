package com.valbevan.vssmobile.s3;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for tests that reach the AWS SDK: android-all carries a few old
 * org.apache.http classes (e.g. HttpConnectionParams) that hide the httpclient/httpcore the SDK
 * needs, so that package is taken from the test class path instead.
 */
public class AwsTestRunner extends RobolectricTestRunner {
    public AwsTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.").build();
    }
}
