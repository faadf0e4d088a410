package com.valbevan.vssmobile.s3;

import javax.inject.Inject;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Robolectric plugin (META-INF/services) for every sandbox: android-all carries a few old
 * org.apache.http classes (e.g. HttpConnectionParams) that hide the httpclient/httpcore the AWS SDK
 * needs, so that package is taken from the test class path instead.
 */
public class AwsAndroidConfigurer extends AndroidConfigurer {
    @Inject
    public AwsAndroidConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        super.configure(builder, interceptors);
        builder.doNotAcquirePackage("org.apache.http.");
    }
}
