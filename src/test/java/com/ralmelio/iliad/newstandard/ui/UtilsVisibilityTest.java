package com.ralmelio.iliad.newstandard.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.Gson;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The show/hide rule that a record's linked fields follow when the field they depend on changes. */
@RunWith(RobolectricTestRunner.class)
public class UtilsVisibilityTest {

    /**
     * Gson reads the define the way the app parses it. The setting is spliced in unquoted, so it
     * must be a complete JSON object.
     */
    private static FieldDefine field(String setting) {
        return new Gson().fromJson("{\"Name\":\"Reason\",\"Setting\":" + setting + "}", FieldDefine.class);
    }

    @Test
    public void linkedFieldShowsOnlyForAMatchingValue() {
        View view = new View(RuntimeEnvironment.getApplication());
        FieldDefine define = field("{\"Type\":\"text\",\"Show\":[{\"Field\":\"State\",\"Value\":\"1\"},"
                + "{\"Field\":\"State\",\"Value\":\"2\"}]}");

        // "3" matches neither Show entry, so the view is hidden. "2" matches only the second
        // entry, which shows that one matching entry is enough.
        Utils.determineVisibilityByWrapper(define, view, null, "3");
        assertEquals(View.GONE, view.getVisibility());
        Utils.determineVisibilityByWrapper(define, view, null, "2");
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void fieldWithoutShowSettingsKeepsItsVisibility() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setVisibility(View.INVISIBLE);

        // With no Show list the wrapper leaves the view alone, so the INVISIBLE set above
        // survives.
        Utils.determineVisibilityByWrapper(field("{\"Type\":\"text\"}"), view, null, "1");
        assertEquals(View.INVISIBLE, view.getVisibility());
    }
}
