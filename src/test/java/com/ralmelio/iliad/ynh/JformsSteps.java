package com.ralmelio.iliad.ynh;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;

/** Steps shared by the form job tests (J9-J12): open a menu's screen, find and fill a field by its label. */
public class JformsSteps {
    /** Taps the home menu with the given text and opens the screen it starts. */
    public static TabsActivity openMenu(HomeActivity home, String text) throws Exception {
        View menu = AppRun.waitForText(home, text);
        while (!menu.isClickable()) {
            menu = (View) menu.getParent();
        }
        menu.performClick();
        Intent open = AppRun.waitForStart(home, TabsActivity.class);
        return AppRun.open(TabsActivity.class, open);
    }

    /** The row (generator output) whose title is the field's label. */
    public static ViewGroup row(Activity a, String label) throws Exception {
        return (ViewGroup) AppRun.waitForText(a, label).getParent();
    }

    /** The first view of the given type in the row. */
    public static <T extends View> T in(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = in(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void fill(Activity a, String label, String value) throws Exception {
        in(row(a, label), EditText.class).setText(value);
    }

    /** Taps the row of a list that shows the text, as the list's item click. */
    public static void tapRow(Activity a, String text) throws Exception {
        View row = AppRun.waitForText(a, text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Taps the host's top button with the link's text. */
    public static void tapLink(Activity a, String text) throws Exception {
        TextView v = AppRun.waitForText(a, text);
        v.performClick();
    }
}
