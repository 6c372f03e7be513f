/*
 * Robolectric tests of a form's picker widgets. pickedValuesAreSubmitted drives each picker the
 * way a user would, through its dialog, its chooser screen or its buttons, and then checks the ids
 * the server recorded for record "1" of "pick" after the form's action button sends it. Other
 * tests build widgets in code on a ScoreActivity with no login, so pickers read LocalSupportData
 * rows the test creates. They can also show the tree dialog fragments directly through showPicker,
 * with the arguments "title" and "data". zjkyTree builds the minimal FieldDefine these widgets
 * need, and openAndPick expands a node by its arrow and picks a child.
 */
package com.ralmelio.iliad.ynh;

import static com.ralmelio.iliad.ynh.AppRun.field;
import static com.ralmelio.iliad.ynh.FieldSteps.pick;
import static com.ralmelio.iliad.ynh.AppRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.actitvity.EntityChooseActivity;
import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.actitvity.ScoreActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.TreeSelectorActivity;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.entity.TreeEntity;
import com.ralmelio.iliad.newstandard.entity.ZJKYTreeEntity;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.localsave.LocalSupportData;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.DateTimeButtonWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinkEditButton;
import com.ralmelio.iliad.newstandard.ui.wrapper.SearchEntityButtonWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.SearchEnumWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.SearchViewWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.TextViewWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.TreeButton;
import com.ralmelio.iliad.newstandard.ui.wrapper.TreeSelectorButton;
import com.ralmelio.iliad.newstandard.ui.wrapper.XMLDateTimeButtonWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.ZJKYTreeButton;
import com.ralmelio.iliad.newstandard.widget.ListDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Values picked in a form (entity, entities, enum, tree, tree selector, date, linked edit) are what it submits. */
@RunWith(RobolectricTestRunner.class)
public class PickJobTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void pickedValuesAreSubmitted() throws Exception {
        final TabsActivity form = AppRun.openMenu(run.home("admin", "123456"), "隐患派发");

        // entity: search by keyword, choose in the list
        SearchViewWrapper staff = field(form, "负责人", SearchViewWrapper.class);
        ((EditText) staff.findViewById(R.id.keyword)).setText("张");
        staff.findViewById(R.id.search).performClick();
        pick(FieldSteps.waitForDialog(ListDialog.class).getWindow().getDecorView(), ListView.class, "张三");

        // entities: chosen on their own screen
        tap(field(form, "参与人员", SearchEntityButtonWrapper.class));
        // The multi-entity field opens its chooser for a result, so the chooser is built from that
        // intent and its result is handed back to the form with returnResult.
        ShadowActivity.IntentForResult toChooser = AppRun.waitForResultStart(form);
        EntityChooseActivity chooser = AppRun.open(EntityChooseActivity.class, toChooser.intent);
        pick(chooser.getWindow().getDecorView(), ListView.class, "李四");
        pick(chooser.getWindow().getDecorView(), ListView.class, "王五");
        // The chooser's action button confirms both picks; the server later records them
        // comma-joined as "s2,s3".
        chooser.findViewById(R.id.action_option_tv).performClick();
        FieldSteps.returnResult(form, toChooser, chooser);

        // enum: from the dictionary loaded at login
        AppRun.waitFor("the enum dictionary", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return run.app.getFromCacheMap("enum") != null;
            }
        });
        field(form, "隐患等级", SearchEnumWrapper.class).findViewById(R.id.search_enum_textview).performClick();
        // The text "较大" is picked, but the server records "2", the enum's value rather than its
        // label.
        pick(FieldSteps.waitForDialog(ListDialog.class).getWindow().getDecorView(), ListView.class, "较大");

        // tree: open the root's branch, choose a leaf
        tap(field(form, "责任部门", TreeButton.class));
        View root = FieldSteps.waitForDialogText("总公司");
        ((View) AppRun.findText(root, "总公司").getParent()).findViewById(R.id.arrow).performClick();
        // Expanding "总公司" lists its children, and picking "一车间" records "o2" for the department.
        pick(root, ListView.class, "一车间");

        // organisation tree: the same, from the organisation list
        tap(field(form, "受检单位", ZJKYTreeButton.class));
        root = FieldSteps.waitForDialogText("总公司");
        ((View) AppRun.findText(root, "总公司").getParent()).findViewById(R.id.arrow).performClick();
        // The organisation tree is opened the same way; picking "仓库" records "o3".
        pick(root, ListView.class, "仓库");

        // tree selector: area, sub-area, then a value
        tap(field(form, "所在区域", TreeSelectorButton.class));
        ShadowActivity.IntentForResult toSelector = AppRun.waitForResultStart(form);
        TreeSelectorActivity selector = AppRun.open(TreeSelectorActivity.class, toSelector.intent);
        // All three picks use the selector's one list: each pick replaces the list with the next
        // level, and only the last one, "浦东厂区", is recorded as "p1".
        pick(selector.getWindow().getDecorView(), ListView.class, "华东");
        pick(selector.getWindow().getDecorView(), ListView.class, "上海");
        pick(selector.getWindow().getDecorView(), ListView.class, "浦东厂区");
        FieldSteps.returnResult(form, toSelector, selector);

        // date and time
        DateTimeButtonWrapper deadline = field(form, "完成日期", DateTimeButtonWrapper.class);
        // Child 0 of the wrapper is the date button and child 1 the time button.
        deadline.getChildAt(0).performClick();
        DatePickerDialog date = FieldSteps.waitForDialog(DatePickerDialog.class);
        // The month passed to DatePickerDialog counts from zero, so 5 is June; the date button
        // then shows "2030-06-05".
        date.updateDate(2030, 5, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        deadline.getChildAt(1).performClick();
        TimePickerDialog time = FieldSteps.waitForDialog(TimePickerDialog.class);
        time.updateTime(8, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("2030-06-05", ((TextView) deadline.getChildAt(0).findViewById(R.id.date_textview)).getText().toString());

        // linked edit: a flow step, then one of its users
        field(form, "下一步", LinkEditButton.class).performClick();
        root = FieldSteps.waitForDialogText("张三");
        ((CheckBox) ((View) AppRun.findText(root, "张三").getParent()).findViewById(R.id.id_treenode_checkbox)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.submint).performClick();

        // The action button sends the form; every assertion below reads what the server stored
        // from this one submit.
        form.findViewById(R.id.action_option_tv).performClick();
        assertEquals("s1", FieldSteps.stored(run, "pick", "1", "/Staff"));
        assertEquals("s2,s3", run.server.recordField("pick", "1", "/Members"));
        assertEquals("2", run.server.recordField("pick", "1", "/Level"));
        assertEquals("o2", run.server.recordField("pick", "1", "/Dept"));
        assertEquals("o3", run.server.recordField("pick", "1", "/CheckedOrg"));
        assertEquals("p1", run.server.recordField("pick", "1", "/Region"));
        // The deadline is stored as epoch milliseconds; formatted in the default time zone, these
        // give back the 2030-06-05 08:30 picked above.
        assertEquals("2030-06-05 08:30", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(
                new Date(Long.parseLong(run.server.recordField("pick", "1", "/Deadline")))));
        // The linked edit records the flow step and the chosen user's account together, as
        // "部门审核:zhangsan".
        assertEquals("部门审核:zhangsan", run.server.recordField("pick", "1", "/Next"));
    }

    @Test
    public void enumTappedBeforeItsDictionaryIsKeptOpensNothing() throws Exception {
        TabsActivity form = AppRun.openMenu(run.home("admin", "123456"), "隐患派发");
        SearchEnumWrapper level = field(form, "隐患等级", SearchEnumWrapper.class);
        // The test first waits for the dictionary, so that removing it below is not undone by a
        // later load.
        AppRun.waitFor("the enum dictionary", () -> run.app.getFromCacheMap("enum") != null);
        // as at a first login before the dictionary has come: neither cached nor in its file
        run.app.removeFromCacheMap("enum");
        // Asserting on delete makes the test fail if the "saved_data" file was not there, which
        // would mean this case was not really tested.
        assertTrue(run.app.getFileStreamPath("saved_data").delete());
        level.findViewById(R.id.search_enum_textview).performClick();
        // Tapping with no dictionary anywhere opens no ListDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ListDialog);
    }

    @Test
    public void treeOpensOverItsOwnFormAfterAnotherFormClosed() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        TabsActivity first = AppRun.openMenu(home, "隐患派发");
        // The first form's tree button is looked up before the second form exists, so both forms
        // have built their tree buttons.
        field(first, "责任部门", TreeButton.class);
        AppRun.tap(home, "隐患派发");
        ActivityController<TabsActivity> second = Robolectric.buildActivity(TabsActivity.class,
                AppRun.waitForStart(home, TabsActivity.class)).setup();
        field(second.get(), "责任部门", TreeButton.class);
        // The second form goes through its full teardown before the first form's tree is tapped.
        second.pause().stop().destroy();

        tap(field(first, "责任部门", TreeButton.class));
        FieldSteps.waitForDialogText("总公司");
        // The dialog must belong to the first form, not to the destroyed second one.
        assertEquals(first, ShadowDialog.getLatestDialog().getOwnerActivity());
    }

    @Test
    public void organisationTreeAsksForTheTreeItsFieldNames() throws Exception {
        TabsActivity form = AppRun.openMenu(run.home("admin", "123456"), "隐患派发");
        Map<String, String> node = new HashMap<String, String>();
        // One node named by the field's type argument "Plant", with an empty Parent and "Last"
        // set, is added on the server before the field is tapped.
        node.put("Tree", "Plant");
        node.put("Value", "p9");
        node.put("Parent", "");
        node.put("Text", "分厂");
        node.put("Last", "true");
        run.server.putRecord("treeNode", node);
        ZJKYTreeButton org = field(form, "受检单位", ZJKYTreeButton.class);
        // Replacing the field define points the button at the "Plant" tree, so "p9" can only come
        // from the node added above.
        org.setFieldDefine(zjkyTree("Plant"));
        tap(org);
        pick(FieldSteps.waitForDialogText("分厂"), ListView.class, "分厂");
        assertEquals("p9", org.getValue());
    }

    @Test
    public void treesRestoreByValueAndTheirPickersCloseOnRecreate() throws Exception {
        ActivityController<ScoreActivity> screen = Robolectric.buildActivity(ScoreActivity.class).setup();
        // not logged in, so from the local data, whose ids differ from the values getValue gives
        DBFactory.getDBHelper(run.app).getDao(LocalSupportData.class)
                .create(new LocalSupportData("Org", "zjky_tree", "仓库", "o3", "3", "", true));
        DBFactory.getDBHelper(run.app).getDao(LocalSupportData.class)
                .create(new LocalSupportData("Dept", "tree", "安全部", "d4", "4", "", true));
        final ZJKYTreeButton org = new ZJKYTreeButton(screen.get());
        org.setFieldDefine(zjkyTree("Org"));
        org.setValue("o3");
        AppRun.waitFor("the saved organisation", () -> "仓库".equals(org.getText().toString()));
        final TreeButton dept = new TreeButton(screen.get());
        FieldDefine deptTree = zjkyTree("Dept");
        // The define is built for the organisation tree; its type is switched to "tree" so the
        // department button gets a define of its own kind.
        deptTree.setting.type = "tree";
        dept.setFieldDefine(deptTree);
        dept.setValue("d4");
        AppRun.waitFor("the saved department", () -> "d4".equals(dept.getValue()));
        // a later value replaces the first
        DBFactory.getDBHelper(run.app).getDao(LocalSupportData.class)
                .create(new LocalSupportData("Org", "zjky_tree", "总部", "o1", "1", "", false));
        DBFactory.getDBHelper(run.app).getDao(LocalSupportData.class)
                .create(new LocalSupportData("Dept", "tree", "总部", "d1", "1", "", false));
        org.setValue("o1");
        dept.setValue("d1");
        AppRun.waitFor("the second organisation", () -> "总部".equals(org.getText().toString()));
        // The wait uses contains, while the assertion below then requires getValue to be exactly
        // "d1" once the lookup has finished.
        AppRun.waitFor("the second department", () -> dept.getValue().contains("d1"));
        assertEquals("o1", org.getValue());
        assertEquals("d1", dept.getValue());

        showPicker(new ZJKYTreeButton.TreeDialogFragment(org), screen.get(), "受检单位", new ArrayList<ZJKYTreeEntity>(), "tree-dialog");
        showPicker(new TreeButton.TreeDialogFragment(dept), screen.get(), "责任部门", new ArrayList<TreeEntity>(), "dept-dialog");
        // Idling the main looper commits both dialog transactions before the recreate, so the
        // fragments exist when the activity is rebuilt.
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate neither tag is found, so the pickers are closed rather than restored onto
        // the new activity.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("tree-dialog"));
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("dept-dialog"));
    }

    @Test
    public void offlinePickersWithNoLocalMatchPickNothingAndDoNotCrash() throws Exception {
        // not logged in, so from the local tables, which have no such staff member
        ScoreActivity screen = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        SearchViewWrapper staff = new SearchViewWrapper(screen);
        staff.setFieldDefine(FieldSteps.entity("/Staff", "负责人", "User"));
        staff.setValue("s9");
        // A value with no local match is still returned as set.
        assertEquals("s9", staff.getValue());
        ((EditText) staff.findViewById(R.id.keyword)).setText("无此人");
        staff.findViewById(R.id.search).performClick();
        View list = FieldSteps.waitForDialog(ListDialog.class).getWindow().getDecorView();
        // A keyword with no match in the local table still opens the list dialog, with zero rows.
        assertEquals(0, ListSteps.rows(AppRun.find(list, ListView.class)));

        ZJKYTreeButton org = new ZJKYTreeButton(screen);
        org.setFieldDefine(zjkyTree("Org"));
        tap(org);
        // The organisation tree has no local rows here, so tapping it shows the "暂无对应数据" toast
        // instead of opening a dialog.
        assertEquals("暂无对应数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void treeNodesOpenOntoTheChildrenThatNameTheirId() throws Exception {
        ScoreActivity screen = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        ZJKYTreeButton org = new ZJKYTreeButton(screen);
        org.setFieldDefine(zjkyTree("Org"));
        // the same two nodes for each picker, whose ids differ from their values
        ArrayList<ZJKYTreeEntity> orgs = new ArrayList<ZJKYTreeEntity>();
        ArrayList<TreeEntity> depts = new ArrayList<TreeEntity>();
        // Each row holds text, value, id and parentId; "仓库" has parentId "1", which is the root's
        // id, not its value "o1", and only a node with a parent is marked as last grade.
        for (String[] node : new String[][]{{"总部", "o1", "1", null}, {"仓库", "o3", "3", "1"}}) {
            ZJKYTreeEntity o = new ZJKYTreeEntity();
            TreeEntity d = new TreeEntity();
            o.Text = d.Text = node[0];
            o.value = d.value = node[1];
            o.id = d.id = node[2];
            o.parentId = d.parentId = node[3];
            o.isLastGrade = d.isLastGrade = node[3] != null;
            orgs.add(o);
            depts.add(d);
        }
        showPicker(new ZJKYTreeButton.TreeDialogFragment(org), screen, "受检单位", orgs, "tree-dialog");
        // Opening "总部" shows "仓库" only if children are matched on the root's id "1"; picking it
        // gives the value "o3".
        openAndPick("总部", "仓库");
        assertEquals("o3", org.getValue());

        TreeButton dept = new TreeButton(screen);
        FieldDefine deptTree = zjkyTree("Dept");
        deptTree.setting.type = "tree";
        dept.setFieldDefine(deptTree);
        showPicker(new TreeButton.TreeDialogFragment(dept), screen, "受检单位", depts, "dept-dialog");
        openAndPick("总部", "仓库");
        // The department picker is given the same two nodes and must also return "o3".
        assertEquals("o3", dept.getValue());
    }

    /** Shows a tree picker with the title and nodes that the button's handler gives it. */
    private static void showPicker(DialogFragment picker, FragmentActivity screen, String title,
                                   ArrayList<? extends Parcelable> nodes, String tag) {
        // The dialogs read "title" and "data" from their arguments; the tag lets tests find the
        // fragment later, as the recreate test does.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putParcelableArrayList("data", nodes);
        picker.setArguments(args);
        picker.show(screen.getSupportFragmentManager(), tag);
    }

    /** Opens the node of the shown tree dialog and picks the child under it. */
    private static void openAndPick(String node, String child) throws Exception {
        View root = FieldSteps.waitForDialogText(node);
        ((View) AppRun.findText(root, node).getParent()).findViewById(R.id.arrow).performClick();
        pick(root, ListView.class, child);
    }

    @Test
    public void dateButtonsFromLayoutCodeOrSavedState() throws Exception {
        ScoreActivity screen = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        DateTimeButtonWrapper fromLayout = new DateTimeButtonWrapper(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.time_type, "yyyy-MM-dd HH:mm").build());
        // The time_type attribute with a time part gives the wrapper two child buttons: one for
        // the date and one for the time.
        assertEquals(2, fromLayout.getChildCount());
        XMLDateTimeButtonWrapper inCode = new XMLDateTimeButtonWrapper(screen);
        inCode.setValue(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-06-05 08:30"));
        assertEquals("2030-06-05", ((TextView) inCode.getChildAt(0).findViewById(R.id.date_textview)).getText().toString());

        // restored onto the built wrapper: its two buttons once, its listeners still told
        for (ViewWrapper wrapper : new ViewWrapper[]{fromLayout, inCode}) {
            // A one-element array lets the anonymous listener record the value it is told.
            final String[] heard = new String[1];
            wrapper.addValueChangedListener(new TextViewWrapper(screen) {
                @Override
                public void valueChanged(ViewWrapper effector, String newVal) {
                    heard[0] = newVal;
                }
            });
            Bundle state = new Bundle();
            wrapper.saveInstanceState(state);
            wrapper.restoreInstanceState(state);
            wrapper.setValue("0");
            // The save and restore must not add a second pair of buttons, and setValue after
            // restore must still reach the listener, which hears "0".
            assertEquals(2, ((LinearLayout) wrapper.getView()).getChildCount());
            assertEquals("0", heard[0]);
        }
    }

    private static FieldDefine zjkyTree(String name) {
        FieldDefine define = new FieldDefine();
        // The display name is always "受检单位", whatever tree the name selects.
        define.displayName = "受检单位";
        define.setting = new FieldDefine.Setting();
        define.setting.type = "zjky_tree";
        // The type argument names the tree the button loads, such as "Org", "Dept" or "Plant" in
        // these tests.
        define.setting.typeArgument = name;
        return define;
    }
}
