package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The exam menu opens the paper; the answers are handed in and marked by the server, by hand or
 * when the answer time runs out.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamJobTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void answeredPaperIsHandedInAndMarked() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        final TabsActivity exam = AppRun.openMenu(home, "安全考试");
        // right: 119, 动火证, 安全帽+防护眼镜 (20+20+30); wrong: 正确
        AppRun.waitForText(exam, "119");
        ListView questions = (ListView) exam.findViewById(R.id.ex_list);
        for (String answer : new String[] {"119", "动火证", "安全帽", "防护眼镜", "正确"}) {
            // scrolled down the paper until the answer shows
            for (int row = 0; AppRun.findText(questions, answer) == null && row < questions.getCount(); row++) {
                questions.setSelection(row);
                // Idling the main looper lets the new selection be laid out before the next
                // search.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // An answer that never showed gives null here and the click throws.
            AppRun.findText(questions, answer).performClick();
        }
        AppRun.waitForText(exam, "交卷").performClick();
        // Handing in asks for confirmation in the dialog tagged allDialogFragment; sureBtn
        // confirms it.
        DialogAndServiceSteps.dialog(exam, "allDialogFragment").findViewById(R.id.sureBtn).performClick();
        waitForMarks();
        // The mark comes back after the hand-in, so the toast is only checked once waitForMarks
        // has seen one.
        assertEquals("试卷已提交，答对 3 题，得分 70", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paperIsHandedInWhenTheTimeRunsOut() throws Exception {
        TabsActivity exam = AppRun.openMenu(run.home("admin", "123456"), "安全考试");
        AppRun.waitForText(exam, "119");
        ListView questions = (ListView) exam.findViewById(R.id.ex_list);
        // scrolled down to the essay question's text box
        for (int row = 0; AppRun.find(questions, EditText.class) == null && row < questions.getCount(); row++) {
            questions.setSelection(row);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AppRun.find(questions, EditText.class).setText("检查接地");
        // 30 minutes: counted down a minute at a time from the first tick after a second; the counter
        // shows 1 with a minute still to go, and the paper is handed in when it shows 0
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2 + 29 * 60));
        assertEquals("1", ((TextView) exam.findViewById(R.id.answerTime)).getText().toString());
        // The five-minute warning must be the latest toast, so nothing else was toasted before the
        // time ran out.
        assertEquals("答题时间还有5分钟，请注意时间！", ShadowToast.getTextOfLatestToast());
        // One more minute takes the counter to 0, which hands the paper in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitForMarks();
        assertEquals("试卷已提交，答对 0 题，得分 0", ShadowToast.getTextOfLatestToast());
        // The essay answer is stored under q5 in the Answers field even though it scored nothing.
        assertTrue(run.server.recordField("examAnswer", "1", "Answers").contains("\"q5\":\"检查接地\""));
    }

    private static void waitForMarks() throws Exception {
        AppRun.waitFor("the marks", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Requiring 得分 skips earlier toasts such as the time warning.
                return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("得分");
            }
        });
    }
}
