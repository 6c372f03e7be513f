package com.ralmelio.iliad.newstandard.json;

import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.ExamQuestionEntity;
import com.ralmelio.iliad.newstandard.entity.MenuListEntity;
import com.ralmelio.iliad.newstandard.entity.MenuListEntity.MenuItem.MenuType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app's parser with the type adapters that BaseApplication.onCreate registers.
 */
@RunWith(RobolectricTestRunner.class)
public class GSONParserTest {
    private IJSONParser mParser;

    @Before
    public void setUp() {
        // The manifest's application has run onCreate (initGSONParser) before the parser is built.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        mParser = JSONParserFactory.getJSONParser();
    }

    @Test
    public void menuListReadsMenuTypesAsOrdinals() {
        MenuListEntity menus = mParser.parseFromJSON("{\"Menus\":[{\"ID\":\"g1\",\"Text\":\"Tasks\",\"MenuType\":2,"
                + "\"MenuItemList\":[{\"ID\":\"m1\",\"Url\":\"~/Mobile/Task/List\",\"MenuType\":0}]},"
                + "{\"ID\":\"c1\",\"ModuleName\":\"sign\",\"MenuType\":1}]}", MenuListEntity.class);

        assertEquals(MenuType.Group, menus.data.get(0).menuType);
        assertEquals("~/Mobile/Task/List", menus.data.get(0).menuItems.get(0).url);
        assertEquals(MenuType.Normal, menus.data.get(0).menuItems.get(0).menuType);
        assertEquals(MenuType.Custom, menus.data.get(1).menuType);
    }

    @Test
    public void examQuestionReadsTypeAndAnswers() {
        ExamQuestionEntity question = mParser.parseFromJSON("{\"QuestionNumber\":\"1\",\"Content\":\"Which are exits?\","
                + "\"QuestionType\":1,\"Analysis\":\"Both doors.\",\"Answers\":[{\"ID\":\"a1\",\"Content\":\"North door\","
                + "\"IsAnswer\":true},{\"ID\":\"a2\",\"Content\":\"Window\",\"IsAnswer\":false}]}", ExamQuestionEntity.class);

        assertEquals(ExamQuestionEntity.QuestionType.Multi, question.questionType);
        assertEquals("1", question.questionNumber);
        assertEquals("Which are exits?", question.content);
        assertEquals("Both doors.", question.analysis);
        assertEquals("a1", question.answers.get(0).id);
        assertEquals("North door", question.answers.get(0).content);
        assertTrue(question.answers.get(0).isAnswer);
        assertFalse(question.answers.get(1).isAnswer);
        assertEquals(ExamQuestionEntity.QuestionType.Judge,
                mParser.parseFromJSON("{\"QuestionType\":3}", ExamQuestionEntity.class).questionType);
    }
}
