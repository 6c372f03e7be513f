package com.ralmelio.iliad.newstandard.entity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 考试题目（examQuestion 字段的 Data），题干、选项、解析
 */
public class ExamQuestionEntity {

    /**
     * 题号，"1" 为第一题
     */
    @SerializedName("QuestionNumber")
    public String questionNumber;

    @SerializedName("Content")
    public String content;

    @SerializedName("QuestionType")
    public QuestionType questionType;

    @SerializedName("Answers")
    public List<Answer> answers;

    /**
     * 答案解析
     */
    @SerializedName("Analysis")
    public String analysis;

    /**
     * 选项；isAnswer 为正确答案
     */
    public static class Answer {
        @SerializedName("ID")
        public String id;

        @SerializedName("Content")
        public String content;

        @SerializedName("IsAnswer")
        public boolean isAnswer;
    }

    /**
     * 题型：多选、单选、判断
     */
    public enum QuestionType {
        /**
         * Order matters. Parser maps server code 1 to the first constant, so reordering changes
         * the meaning of every code.
         */
        Multi, Single, Judge;

        /**
         * Reads the numeric question type the server uses for exams (see
         * ExaminationEntity.QuestionTypesBean.QuestionsBean.QuestionType): 1 multiple choice,
         * 2 single choice, 3 true/false; any other value gives null.
         */
        public static class Parser implements JsonDeserializer<QuestionType> {

            @Override
            public QuestionType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {
                QuestionType type = null;
                if (json.isJsonPrimitive()) {
                    // A primitive that isn't a number, such as the string abc, makes getAsInt
                    // throw. JSON null or an object gives null.
                    int code = json.getAsInt();
                    if (code >= 1 && code <= values().length) {
                        // For example, 2 gives values()[1], which is Single. 0 and 4 stay null.
                        type = values()[code - 1];
                    }
                }
                return type;
            }
        }
    }
}
