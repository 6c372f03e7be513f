/*
 * Checks how a record's detail screen is built: opening a hazard row with editable and read-only
 * fields, an answer that carries data but no define, and the text colour setting across three
 * field generators. The first test goes through the list, the options menu and the fake server.
 * The other two wait for the list screen to load, so that an activity and its fragment exist, then
 * call TabsActivity and the generators directly.
 */
package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.entity.DetailEntity;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.fragment.DetailFragment;
import com.ralmelio.iliad.newstandard.ui.LinkJumpViewGenerator;
import com.ralmelio.iliad.newstandard.ui.TextNumberPasswordGenerator;
import com.ralmelio.iliad.newstandard.ui.TextViewGenerator;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinkJumpButton;
import com.ralmelio.iliad.newstandard.ui.wrapper.TextViewWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** A list row opens the record's detail, its fields built by the generators from the server's define and data. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobTest {
    /**
     * Supplies the logged-in application and the fake server that holds the hazard records.
     */
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void rowOpensTheRecordWithEditableAndReadOnlyFields() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        TabsActivity list = AppRun.openMenu(home, "隐患列表");
        AppRun.tapListItem(list.getWindow().getDecorView(), "配电箱未上锁");
        // The row tap starts another TabsActivity; the captured intent is launched by hand because
        // Robolectric records starts without running them.
        Intent open = AppRun.waitForStart(list, TabsActivity.class);
        TabsActivity detail = AppRun.open(TabsActivity.class, open);
        // editable: an input box holding the record's value
        EditText title = AppRun.field(detail, "隐患名称", EditText.class);
        assertEquals("配电箱未上锁", title.getText().toString());
        assertEquals("一车间东侧", AppRun.field(detail, "地点", EditText.class).getText().toString());
        // read-only (Option 1): the value as text, no input box
        TextView reporter = AppRun.findText(AppRun.row(detail, "上报人"), "张三");
        assertEquals("张三", reporter.getText().toString());
        // field returns null when a row has no EditText, and that null is how the test proves the
        // field is read-only.
        assertNull(AppRun.field(detail, "上报人", EditText.class));
        // the record's collection becomes a button, and its first and last links the top buttons
        AppRun.waitForText(detail, "检查记录");
        AppRun.waitForText(detail, "删除");
        // the link between stands in the options menu; chosen there, it runs as its button would
        ListSteps.chooseOption(detail, "整改完成");
        AppRun.waitFor("the record to close", detail::isFinishing);
        assertEquals("1", run.server.recordField("hazard", "1", "/Status"));
    }

    @Test
    public void answerWithDataButNoDefineOpensWithoutCrashing() throws Exception {
        TabsActivity screen = AppRun.openMenu(run.home("admin", "123456"), "隐患列表");
        AppRun.waitForText(screen, "配电箱未上锁");
        // The entity has an empty links list and one data value but no define, which is the shape
        // under test.
        DetailEntity bare = new DetailEntity();
        bare.links = new ArrayList<>();
        bare.datas = Arrays.asList("配电箱未上锁");
        // showFragmentByEntity is private and takes an Object, so the test calls it through
        // reflection on the live screen.
        Method show = TabsActivity.class.getDeclaredMethod("showFragmentByEntity", Object.class);
        show.setAccessible(true);
        show.invoke(screen, bare);
        // no define names or types the data: the screen opens and draws no field for it
        AppRun.waitFor("the detail shown", () -> screen.getSupportFragmentManager()
                .findFragmentByTag(DetailFragment.class.getSimpleName()).getView() != null);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void textColourAppliesWithoutABackgroundColour() throws Exception {
        TabsActivity screen = AppRun.openMenu(run.home("admin", "123456"), "隐患列表");
        AppRun.waitForText(screen, "配电箱未上锁");
        FieldDefine define = new FieldDefine();
        define.displayName = "状态";
        define.setting = new FieldDefine.Setting();
        define.setting.type = "text";
        // TextColor is the only extraData key, so no background colour is set; each generator must
        // still apply red.
        define.setting.extraData = Collections.singletonMap("TextColor", "#FF0000");
        TextView text = (TextView) new TextViewGenerator(screen).generate(define).getView();
        assertEquals(Color.RED, text.getCurrentTextColor());
        // This generator wraps its text, so the colour is read from the TextViewWrapper found
        // inside the view.
        View shown = new TextNumberPasswordGenerator(screen).generate(define).getView();
        assertEquals(Color.RED, AppRun.find(shown, TextViewWrapper.class).getCurrentTextColor());
        // The same define is reused with its type switched to LINK_JUMP. That generator needs a
        // Fragment, so the list screen's fragment in the root layout serves as the host.
        define.setting.type = LinkJumpViewGenerator.LINK_JUMP;
        Fragment host = screen.getSupportFragmentManager().findFragmentById(R.id.root_layout);
        View jump = new LinkJumpViewGenerator(host).generate(define).getView();
        assertEquals(Color.RED, AppRun.find(jump, LinkJumpButton.class).getCurrentTextColor());
    }
}
