/*
 * On a tablet-sized landscape screen, follows the check menu into the workbench window, where a
 * list pane and a form pane share one screen. Picking a failed row must fill the form pane's
 * remark. Saving must then close that record, after which the bar's add link must open an empty
 * form.
 */
package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.actitvity.NewMenuActivity;
import com.ralmelio.iliad.newstandard.actitvity.WindowActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** On a tablet, a window screen: its panes load their urls, and a row of the list pane opens in the pane it affects. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-land")
public class WindowScreenJobTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void listRowOpensInTheFormPane() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        AppRun.tap(home, "检查管理");
        NewMenuActivity sub = AppRun.open(NewMenuActivity.class, AppRun.waitForStart(home, NewMenuActivity.class));
        AppRun.tap(sub, "检查工作台");
        final WindowActivity window = AppRun.open(WindowActivity.class, AppRun.waitForStart(sub, WindowActivity.class));
        AppRun.waitForText(window, "检查结果");
        // Before any row is picked, the form pane's remark is empty.
        assertEquals("", AppRun.field(window, "备注", EditText.class).getText().toString());

        // The tapped row's record should load into the form pane beside the list, not into a new
        // screen.
        AppRun.tapListItem(window.getWindow().getDecorView(), "不合格");
        AppRun.waitFor("the record in the form pane", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The form pane reloads after the tap, so the field may be missing for a moment;
                // the null check keeps the wait polling instead of failing.
                EditText remark = AppRun.field(window, "备注", EditText.class);
                return remark != null && "消防泵压力不足".equals(remark.getText().toString());
            }
        });
        // the record's links stand at the pane's foot; the bar keeps the list's own, which still runs
        TextView top = (TextView) window.findViewById(R.id.action_option_tv);
        // With the record open, the bar still shows the list's own add link.
        assertEquals("新增", top.getText().toString());
        AppRun.tap(window, "保存");
        // Saving closes the record: the wait ends once no 备注 label is left on screen.
        AppRun.waitFor("the pane to close", () -> AppRun.findText(window.getWindow().getDecorView(), "备注") == null);
        top.performClick();
        // The add link then opens a fresh form whose remark is empty again.
        assertEquals("", AppRun.field(window, "备注", EditText.class).getText().toString());
    }
}
