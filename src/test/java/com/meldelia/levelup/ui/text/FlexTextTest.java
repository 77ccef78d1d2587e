/*
 * Resolves FlexText values against the Robolectric app context. Plain text comes back as given,
 * and a resource is formatted after each of its arguments is resolved.
 */
package com.meldelia.levelup.ui.text;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.meldelia.levelup.core.R;
import com.meldelia.levelup.core.model.MonetaryValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlexTextTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void resolvesTextAndResourceWithNestedArguments() {
        assertEquals("Noon", FlexText.Companion.ofText("Noon").resolve(context).toString());
        // The range string gets the nested noon resource, which resolves to Noon, and -1205 cents,
        // which is written as -$12.05.
        FlexText range = FlexText.Companion.ofResource(R.string.levelup_timescope_message_range,
                FlexText.Companion.ofResource(R.string.levelup_timescope_message_noon), new MonetaryValue(-1205));
        assertEquals("Noon to -$12.05", range.resolve(context).toString());
    }
}
