package com.ralmelio.iliad.ynh;

import android.widget.EditText;

import com.ralmelio.iliad.newstandard.actitvity.ScoreActivity;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.wrapper.SearchViewWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchFindTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void scratch() throws Exception {
        ScoreActivity screen = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        FieldDefine define = new FieldDefine();
        define.name = "/Staff";
        define.displayName = "负责人";
        define.setting = new FieldDefine.Setting();
        define.setting.type = "entity";
        define.setting.typeArgument = "User";
        SearchViewWrapper staff = new SearchViewWrapper(screen);
        staff.setFieldDefine(define);
        ((EditText) staff.findViewById(com.ralmelio.iliad.newstandard.R.id.keyword)).setText("无此人");
        staff.findViewById(com.ralmelio.iliad.newstandard.R.id.search).performClick();
        staff.setValue("nobody");
        System.out.println("SURVIVED");
    }
}
