package com.valdelix.gpspro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharePreferenceHelpTest {

    @Test
    public void missingKeysReadTheirDefaultsAndWritesPersist() {
        SharePreferenceHelp.INSTANCE = null;
        SharePreferenceHelp help = SharePreferenceHelp.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(help.getBooleanValue("never_set"));
        assertEquals("", help.getStringValue("never_set"));
        help.setStringValue("k", "v");
        assertEquals("v", help.getStringValue("k"));
    }
}
