/*
 * Seeds sign-in records into the test server, opens the sign-in calendar, and reads which day
 * cells carry the sign mark. It does this for the current month and again, after the back arrow,
 * for the month before. Records of another user, and records from the other month, must stay
 * unmarked.
 */
package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.actitvity.MySignActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** "签到管理" shows a month calendar with the days the user signed in marked; the arrow goes a month back. */
@RunWith(RobolectricTestRunner.class)
public class SignCalendarJobTest {
    @Rule
    public final AppRun run = new AppRun();

    /** The server's record of a sign-in of that user on that day of the month, months back from now. */
    private void signedIn(String userId, int monthsBack, int day) {
        // Counts back whole months from now, then sets the day; for example, monthsBack 1 and day
        // 4 give the 4th of the previous month. A day beyond the month's length would roll into
        // the next month, so the tests use small days.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -monthsBack);
        c.set(Calendar.DAY_OF_MONTH, day);
        Map<String, String> rec = new HashMap<String, String>();
        rec.put("UserID", userId);
        // The date is written as yyyy-MM-dd, in the format the record's Date field is given here.
        rec.put("Date", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        run.server.putRecord("sign", rec);
    }

    /** The day numbers whose cells carry the sign mark. */
    private static List<String> marked(GridView grid) {
        List<String> days = new ArrayList<String>();
        // Starts at position 7, skipping the grid's first seven cells, so only the cells after
        // them are checked for a mark.
        for (int i = 7; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built afresh by the adapter with no recycled view, so its mark comes
            // from the adapter's data even if the grid was never laid out.
            View day = grid.getAdapter().getView(i, null, grid);
            if (day.findViewById(R.id.iv_sign).getVisibility() == View.VISIBLE) {
                days.add(((TextView) day.findViewById(R.id.tv_day)).getText().toString());
            }
        }
        return days;
    }

    @Test
    public void signedDaysOfTheMonthAreMarked() throws Exception {
        signedIn("1", 0, 3);
        signedIn("1", 0, 15);
        signedIn("2", 0, 20);
        signedIn("1", 1, 4);
        HomeActivity home = run.home("admin", "123456");
        AppRun.tap(home, "签到管理");
        MySignActivity sign = DeviceSteps.openModule(home, "my_sign", MySignActivity.class).get();
        final GridView grid = (GridView) sign.findViewById(R.id.gridview_day);
        // The calendar fills in only after loading, so the test waits for the grid to get an
        // adapter before reading it.
        AppRun.waitFor("this month's calendar", () -> grid.getAdapter() != null);
        // User 2's 20th and last month's 4th are absent: only the logged-in user's records of the
        // shown month are marked.
        assertEquals(Arrays.asList("3", "15"), marked(grid));

        // Keeps this month's adapter so the wait below can tell when the arrow has put a new one
        // in place; reading sooner would still see this month's marks.
        final ListAdapter thisMonth = grid.getAdapter();
        sign.findViewById(R.id.iv_last_month).performClick();
        AppRun.waitFor("last month's calendar", () -> grid.getAdapter() != thisMonth);
        assertEquals(Arrays.asList("4"), marked(grid));
    }
}
