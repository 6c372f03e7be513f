/*
 * Drives the hazard report and work application forms through the home menus and checks what a
 * save does in three cases. A complete form is stored, closes with a result that tells the caller
 * to refresh, and shows up in the hazard list. A required field left empty is caught on the
 * client, before anything is sent. A field the server rejects keeps the form open with the
 * server's message and focus on that field.
 */
package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Fill in a form and submit it; the client's required-field rule and the server's field errors. */
@RunWith(RobolectricTestRunner.class)
public class FormSubmitJobTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void submittedFormIsStoredAndShowsInTheList() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        final TabsActivity form = AppRun.openMenu(home, "隐患上报");
        AppRun.fill(form, "隐患名称", "楼梯扶手松动");
        AppRun.fill(form, "地点", "二号楼");
        AppRun.tap(form, "保存");
        // The form closes itself after a successful save, so waiting for isFinishing is waiting
        // for the server's reply.
        AppRun.waitFor("the form to close", form::isFinishing);
        assertEquals("隐患已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The update_data extra in the returned intent is what asks the opening screen to reload
        // its data.
        assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("update_data", false));

        // Opened from the same home screen, the list loads from the server and should now hold the
        // saved name.
        TabsActivity list = AppRun.openMenu(home, "隐患列表");
        AppRun.waitForText(list, "楼梯扶手松动");
    }

    @Test
    public void emptyRequiredFieldStopsTheSubmit() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        TabsActivity form = AppRun.openMenu(home, "隐患上报");
        AppRun.fill(form, "隐患名称", "楼梯扶手松动");
        AppRun.tap(form, "保存");
        // Only the location is left empty here, so the toast names that field and no request is
        // made.
        assertEquals("地点是必填项", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // urgency can be set: choosing 是 shows the deadline it asks for
        AppRun.tap(AppRun.findText(AppRun.row(form, "是否紧急"), "是"));
        AppRun.waitForText(form, "整改期限");
    }

    @Test
    public void serverFieldErrorsAreShownOnTheForm() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        final TabsActivity form = AppRun.openMenu(home, "作业申请");
        AppRun.fill(form, "作业内容", "管道焊接");
        // 12345 passes the client's checks but fails the server's phone format rule, which yields
        // the field error.
        AppRun.fill(form, "联系电话", "12345");
        AppRun.tap(form, "提交");
        // String.valueOf turns a missing toast into "null", so the check can run before any toast
        // has been shown.
        AppRun.waitFor("the field errors", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("数据验证失败"));
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.contains("联系电话格式不正确") && toast.contains("数据验证失败"));
        // The form moves focus to the field the server rejected.
        EditText phone = AppRun.field(form, "联系电话", EditText.class);
        assertTrue(phone.isFocused());
        assertFalse(form.isFinishing());
    }
}
