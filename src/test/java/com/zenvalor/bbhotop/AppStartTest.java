/*
 * Creates the content provider as Android would at launch, then checks that the application is a
 * MainApp and is the very object SdkInitializer holds as its context.
 */
package com.zenvalor.bbhotop;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.share.provider.FissionProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SdkInitializer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void androidStartsTheAppAndTheProviderStartsTheSdk() {
        Robolectric.buildContentProvider(FissionProvider.class).create("com.zenvalor.bbhotop.fission");
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApp);
        assertSame(RuntimeEnvironment.getApplication(), SdkInitializer.getInstance().getContext());
    }
}
