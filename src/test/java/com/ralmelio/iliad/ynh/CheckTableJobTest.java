package com.ralmelio.iliad.ynh;

import static com.ralmelio.iliad.ynh.AppRun.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.ui.wrapper.CheckTableLinearLayoutWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.SignTableLinearLayoutWrapper;
import com.ralmelio.iliad.newstandard.widget.MultimodeButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * In a form's check table a row's cell is marked, its popup form fills the cell's extra data, a
 * sign table row is signed, and the form submits the tables as CheckTableSubmittingEntity JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckTableJobTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void markedCellsAndTheirPopupDataAreSubmitted() throws Exception {
        TabsActivity form = AppRun.openMenu(run.home("admin", "123456"), "安全检查表");
        AppRun.waitForText(form, "灭火器压力正常");

        // check table: the row's cell goes Gray -> Green -> Red, and Red asks for the problem
        MultimodeButton cell = tapRow(find(form.getWindow().getDecorView(), CheckTableLinearLayoutWrapper.class), "结果");
        // Two taps take the cell Gray -> Green -> Red. Reaching Red opens the problem popup.
        cell.performClick();
        cell.performClick();
        View popup = FieldSteps.waitForDialogText("问题描述");
        find(popup, EditText.class).setText("压力不足");
        AppRun.findText(popup, "确定").performClick();
        // Dialogs are listed in the order they were shown. The one before the problem popup is the
        // row's dialog, which back closes.
        ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2).onBackPressed();

        // sign table: the attendee's row is signed in
        tapRow(find(form.getWindow().getDecorView(), SignTableLinearLayoutWrapper.class), "签到").performClick();
        // The sign dialog is the latest one shown, and back closes it.
        ShadowDialog.getLatestDialog().onBackPressed();

        form.findViewById(R.id.action_option_tv).performClick();
        // Items is stored as a JSON array with one entry per check row. The first entry is the row
        // tapped above.
        JsonArray items = JsonParser.parseString(FieldSteps.stored(run, "checkSheet", "1", "/Items")).getAsJsonArray();
        // Index 2 of Datas is the cell that was marked.
        JsonObject checked = items.get(0).getAsJsonObject().getAsJsonArray("Datas").get(2).getAsJsonObject();
        assertEquals("c1", items.get(0).getAsJsonObject().get("ID").getAsString());
        assertEquals("Red", checked.get("Value").getAsString());
        assertEquals("压力不足", checked.getAsJsonObject("Extra").get("/Remark").getAsString());
        JsonArray attendees = JsonParser.parseString(run.server.recordField("checkSheet", "1", "/Attendees")).getAsJsonArray();
        assertEquals("Green", attendees.get(0).getAsJsonObject().getAsJsonArray("Datas").get(2)
                .getAsJsonObject().get("Value").getAsString());
        // The note and special tables are also sent as JSON arrays, each starting with its first
        // row's ID.
        assertTrue(run.server.recordField("checkSheet", "1", "/Notes").startsWith("[{\"ID\":\"t1\""));
        assertTrue(run.server.recordField("checkSheet", "1", "/Special").startsWith("[{\"ID\":\"z1\""));
    }

    /** Taps the table's first row and returns the check button of the column in the dialog it opens. */
    private static MultimodeButton tapRow(View table, String column) throws Exception {
        final ListView rows = (ListView) table.findViewById(R.id.check_table_row_list);
        AppRun.waitFor("the table's rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list has no children until its adapter has been filled from the data.
                return rows.getChildCount() > 0;
            }
        });
        // Only the first row is used, so the data must list the target row first.
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        View row = FieldSteps.waitForDialogText(column);
        // The column's title and its button must share a parent in the row dialog.
        return find((View) AppRun.findText(row, column).getParent(), MultimodeButton.class);
    }
}
