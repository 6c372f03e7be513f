/*
 * Models an examination as a tree that Gson parses from JSON through the SerializedName keys. The
 * exam holds question types, each type holds questions, each question holds answers, and the exam
 * also holds a list of LinkDefine links. Every level is Parcelable, so the whole tree can travel
 * in an Android Parcel. Each writeToParcel writes its scalar fields and then its child list with
 * writeTypedList, and the matching CREATOR reads the same fields in the same order, rebuilding
 * child lists through the child's CREATOR. Changing the order in one method without the other
 * shifts every later read.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of the tree. AnswerTime and PassScore are plain ints kept as they arrive, and this
 * class applies no range checks to them.
 */
public class ExaminationEntity implements Parcelable{

    @SerializedName("ID")
    public String ID;
    @SerializedName("Name")
    public String Name;
    @SerializedName("AnswerTime")
    public int AnswerTime;
    @SerializedName("PassScore")
    public int PassScore;
    @SerializedName("Links")
    public List<LinkDefine> Links;
    @SerializedName("QuestionTypes")
    public List<QuestionTypesBean> QuestionTypes;

    public List<LinkDefine> getLinks() {
        return Links;
    }

    /**
     * Setters store the given list reference as is; a null list written through writeTypedList
     * comes back from the CREATOR as an empty list.
     */
    public void setLinks(List<LinkDefine> links) {
        Links = links;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getAnswerTime() {
        return AnswerTime;
    }

    public void setAnswerTime(int AnswerTime) {
        this.AnswerTime = AnswerTime;
    }

    public int getPassScore() {
        return PassScore;
    }

    public void setPassScore(int PassScore) {
        this.PassScore = PassScore;
    }

    public List<QuestionTypesBean> getQuestionTypes() {
        return QuestionTypes;
    }

    public void setQuestionTypes(List<QuestionTypesBean> QuestionTypes) {
        this.QuestionTypes = QuestionTypes;
    }

    /**
     * One section of the exam, holding a score, a sort index and its questions; nothing in this
     * class orders Questions by SortIndex.
     */
    public static class QuestionTypesBean implements Parcelable{

        @SerializedName("ID")
        public String ID;
        @SerializedName("Name")
        public String Name;
        @SerializedName("Score")
        public int Score;
        @SerializedName("SortIndex")
        public int SortIndex;
        @SerializedName("Questions")
        public List<QuestionsBean> Questions;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public int getScore() {
            return Score;
        }

        public void setScore(int Score) {
            this.Score = Score;
        }

        public int getSortIndex() {
            return SortIndex;
        }

        public void setSortIndex(int SortIndex) {
            this.SortIndex = SortIndex;
        }

        public List<QuestionsBean> getQuestions() {
            return Questions;
        }

        public void setQuestions(List<QuestionsBean> Questions) {
            this.Questions = Questions;
        }

        /**
         * QuestionType is a bare int code whose meanings are not defined in this class.
         */
        public static class QuestionsBean implements Parcelable{

            @SerializedName("ID")
            public String ID;
            @SerializedName("Name")
            public String Name;
            @SerializedName("QuestionType")
            public int QuestionType;
            @SerializedName("SortIndex")
            public int SortIndex;
            @SerializedName("Answers")
            public List<AnswersBean> Answers;

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public int getQuestionType() {
                return QuestionType;
            }

            public void setQuestionType(int QuestionType) {
                this.QuestionType = QuestionType;
            }

            public int getSortIndex() {
                return SortIndex;
            }

            public void setSortIndex(int SortIndex) {
                this.SortIndex = SortIndex;
            }

            public List<AnswersBean> getAnswers() {
                return Answers;
            }

            public void setAnswers(List<AnswersBean> Answers) {
                this.Answers = Answers;
            }

            /**
             * One answer option; the IsAnswer flag is declared second but is written last in the
             * parcel, after SortIndex.
             */
            public static class AnswersBean implements Parcelable{

                @SerializedName("ID")
                public String ID;
                @SerializedName("IsAnswer")
                public boolean IsAnswer;
                @SerializedName("Name")
                public String Name;
                @SerializedName("SortIndex")
                public int SortIndex;

                public String getID() {
                    return ID;
                }

                public void setID(String ID) {
                    this.ID = ID;
                }

                public String getName() {
                    return Name;
                }

                public void setName(String Name) {
                    this.Name = Name;
                }

                public boolean isIsAnswer() {
                    return IsAnswer;
                }

                public void setIsAnswer(boolean IsAnswer) {
                    this.IsAnswer = IsAnswer;
                }

                public int getSortIndex() {
                    return SortIndex;
                }

                public void setSortIndex(int SortIndex) {
                    this.SortIndex = SortIndex;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(ID);
                    dest.writeString(Name);
                    dest.writeInt(SortIndex);
                    // The flag is written as a one-element array, so the reader must pass an array
                    // of the same length to readBooleanArray.
                    dest.writeBooleanArray(new boolean[]{IsAnswer});
                }

                public static final Creator<AnswersBean> CREATOR = new Creator<AnswersBean>() {
                    @Override
                    public AnswersBean[] newArray(int size) {
                        return new AnswersBean[size];
                    }

                    @Override
                    public AnswersBean createFromParcel(Parcel source) {
                        // Fields are set directly on a new no-argument instance and the setters
                        // are not called, reading ID, Name, SortIndex and then the flag in write
                        // order.
                        AnswersBean instance = new AnswersBean();
                        instance.ID = source.readString();
                        instance.Name = source.readString();
                        instance.SortIndex = source.readInt();
                        // Sized 1 to match the single element written above; readBooleanArray
                        // fills this array in place and does not return a new one.
                        boolean[] isAnswer = new boolean[1];
                        source.readBooleanArray(isAnswer);
                        instance.IsAnswer = isAnswer[0];
                        return instance;
                    }
                };
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(ID);
                dest.writeString(Name);
                dest.writeInt(QuestionType);
                dest.writeInt(SortIndex);
                // Answers is written as a count followed by each AnswersBean, which the CREATOR
                // reads back through AnswersBean.CREATOR.
                dest.writeTypedList(Answers);
            }

            public static final Creator<QuestionsBean> CREATOR = new Creator<QuestionsBean>() {
                @Override
                public QuestionsBean[] newArray(int size) {
                    return new QuestionsBean[size];
                }

                @Override
                public QuestionsBean createFromParcel(Parcel source) {
                    QuestionsBean instance = new QuestionsBean();
                    instance.ID = source.readString();
                    instance.Name = source.readString();
                    instance.QuestionType = source.readInt();
                    instance.SortIndex = source.readInt();
                    // readTypedList fills an existing list rather than returning one, so an empty
                    // list must be created first.
                    instance.Answers = new ArrayList<>();
                    source.readTypedList(instance.Answers, AnswersBean.CREATOR);
                    return instance;
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ID);
            dest.writeString(Name);
            dest.writeInt(Score);
            dest.writeInt(SortIndex);
            // Each question's own writeToParcel runs here, so one call carries the questions and
            // all their answers.
            dest.writeTypedList(Questions);
        }

        public static final Creator<QuestionTypesBean> CREATOR = new Creator<QuestionTypesBean>() {
            @Override
            public QuestionTypesBean[] newArray(int size) {
                return new QuestionTypesBean[size];
            }

            @Override
            public QuestionTypesBean createFromParcel(Parcel source) {
                QuestionTypesBean instance = new QuestionTypesBean();
                instance.ID = source.readString();
                instance.Name = source.readString();
                instance.Score = source.readInt();
                instance.SortIndex = source.readInt();
                // Read order matches the write order above: ID, Name, Score, SortIndex, then the
                // question list.
                instance.Questions = new ArrayList<>();
                source.readTypedList(instance.Questions, QuestionsBean.CREATOR);
                return instance;
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(Name);
        dest.writeInt(AnswerTime);
        dest.writeInt(PassScore);
        // QuestionTypes goes before Links, and createFromParcel reads them in this same order.
        dest.writeTypedList(QuestionTypes);
        dest.writeTypedList(Links);
    }

    /**
     * Rebuilds the whole exam from a Parcel; newArray only allocates an empty array of the given
     * size.
     */
    public static final Creator<ExaminationEntity> CREATOR = new Creator<ExaminationEntity>() {
        @Override
        public ExaminationEntity[] newArray(int size) {
            return new ExaminationEntity[size];
        }

        @Override
        public ExaminationEntity createFromParcel(Parcel source) {
            ExaminationEntity instance = new ExaminationEntity();
            instance.ID = source.readString();
            instance.Name = source.readString();
            instance.AnswerTime = source.readInt();
            instance.PassScore = source.readInt();
            instance.QuestionTypes = new ArrayList<>();
            // Reading QuestionTypes consumes the whole nested tree of questions and answers, so
            // the Links list starts right after it.
            source.readTypedList(instance.QuestionTypes, QuestionTypesBean.CREATOR);
            instance.Links = new ArrayList<>();
            source.readTypedList(instance.Links, LinkDefine.CREATOR);
            return instance;
        }
    };
}
