/*
 * Checks that configuration lookups prefer stored preferences over resource values. The storage
 * under test chains a preferences store ahead of a resources store, so a value written with
 * PreferenceStorage.putAppString hides the resource value for the same key name. A second test
 * uses reflection to match each string resource id to an entry name.
 */
package com.meldelia.levelup.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.meldelia.levelup.core.storage.PreferenceStorage;
import com.meldelia.levelup.resources.ResourceIds;
import com.meldelia.levelup.sound.SoundResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationLookupTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The preferences store comes first, and the first test relies on that order: with nothing
     * stored, values come from resources, and once a value is stored, the preference wins.
     */
    private final ConfigurationStorage storage = new CompositeConfigurationStorage(
            new PreferencesConfigurationStorage(context), new ResourcesConfigurationStorage(context));

    @Test
    public void preferenceWinsAndAbsentPreferenceFallsThroughToResource() {
        ConfigurationStringKey scheme = new ConfigurationStringKey("scheme", ResourceIds.StringIds.levelup_api_scheme);
        ConfigurationBooleanKey test = new ConfigurationBooleanKey("test", com.meldelia.levelup.core.R.bool.levelup_test);
        assertEquals("http", storage.getString(scheme));
        assertEquals(false, storage.getBoolean(test));

        PreferenceStorage.putAppString(context, "scheme", "https");
        // The boolean key is written as the text "true", and the assertions below expect
        // getBoolean to read it as true.
        PreferenceStorage.putAppString(context, "test", "true");
        assertEquals("https", storage.getString(scheme));
        assertEquals(true, storage.getBoolean(test));
        assertEquals("https", storage.getStringOrDefault(scheme, "none"));
    }

    @Test
    public void environmentKeysNameTheirStrings() throws Exception {
        // Every public field of StringIds must hold an id whose entry name equals the field's
        // name; getInt(null) only works because the fields are static.
        for (Field field : ResourceIds.StringIds.class.getFields()) {
            assertEquals(field.getName(), context.getResources().getResourceEntryName(field.getInt(null)));
        }
        assertEquals("beep", context.getResources().getResourceEntryName(SoundResources.SoundIds.beep));
    }
}
