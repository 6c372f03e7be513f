/*
 * Models an evaluation result made of one summary item (EvaluateBigBean, with a name, title and
 * Socre) and a list of scored items (EvaluateitemBean, with a name and Socre), all mapped by Gson.
 * Each of the three classes is a Parcelable whose writeToParcel and CREATOR handle the fields in
 * one fixed order. The outer object writes the summary together with its class name and writes the
 * list as a typed list. Its CREATOR therefore reads the summary through a class loader and refills
 * a new list using EvaluateitemBean.CREATOR.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "ScoreEntity")
public class ScoreEntity implements Parcelable {
    /**
     * Request path for the evaluation index, given with a leading slash.
     */
    public static final String URL = "/Mobile/Evaluate/EvaluateIndex";

    @SerializedName("EvaluateBig")
    public EvaluateBigBean EvaluateBig;
    @SerializedName("Evaluateitem")
    public List<EvaluateitemBean> Evaluateitem;

    public EvaluateBigBean getEvaluateBig() {
        return EvaluateBig;
    }

    public void setEvaluateBig(EvaluateBigBean EvaluateBig) {
        this.EvaluateBig = EvaluateBig;
    }

    public List<EvaluateitemBean> getEvaluateitem() {
        return Evaluateitem;
    }

    public void setEvaluateitem(List<EvaluateitemBean> Evaluateitem) {
        this.Evaluateitem = Evaluateitem;
    }

    public static class EvaluateBigBean implements Parcelable {
        @SerializedName("Name")
        public String Name;
        /**
         * Gson fills this only from a key spelled exactly "Socre"; if the key is missing the field
         * stays 0.
         */
        @SerializedName("Socre")
        public int Socre;
        @SerializedName("Title")
        public String Title;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public int getSocre() {
            return Socre;
        }

        public void setSocre(int Socre) {
            this.Socre = Socre;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written in the order Name, Title, Socre, and the CREATOR below reads both strings
            // before the int in that sequence, so any change has to be made on both sides.
            dest.writeString(Name);
            dest.writeString(Title);
            dest.writeInt(Socre);
        }

        public static final Creator<EvaluateBigBean> CREATOR = new Creator<EvaluateBigBean>() {
            @Override
            public EvaluateBigBean[] newArray(int size) {
                return new EvaluateBigBean[size];
            }

            @Override
            public EvaluateBigBean createFromParcel(Parcel source) {
                EvaluateBigBean bean = new EvaluateBigBean();
                bean.Name = source.readString();
                bean.Title = source.readString();
                bean.Socre = source.readInt();
                return bean;
            }
        };
    }

    public static class EvaluateitemBean implements Parcelable {
        @SerializedName("Name")
        public String Name;
        @SerializedName("Socre")
        public int Socre;

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public int getSocre() {
            return Socre;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Name is written before Socre and is read back first by createFromParcel.
            dest.writeString(Name);
            dest.writeInt(Socre);
        }

        public static final Creator<EvaluateitemBean> CREATOR = new Creator<EvaluateitemBean>() {
            @Override
            public EvaluateitemBean[] newArray(int size) {
                return new EvaluateitemBean[size];
            }

            @Override
            public EvaluateitemBean createFromParcel(Parcel source) {
                EvaluateitemBean bean = new EvaluateitemBean();
                bean.Name = source.readString();
                bean.Socre = source.readInt();
                return bean;
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name of EvaluateBig ahead of its fields, which is why
        // the reader needs a class loader. The list follows as a count and then each item's own
        // fields.
        dest.writeParcelable(EvaluateBig, flags);
        dest.writeTypedList(Evaluateitem);
    }

    public static final Creator<ScoreEntity> CREATOR = new Creator<ScoreEntity>() {
        @Override
        public ScoreEntity[] newArray(int size) {
            return new ScoreEntity[size];
        }

        @Override
        public ScoreEntity createFromParcel(Parcel source) {
            ScoreEntity scoreEntity = new ScoreEntity();
            // The anonymous creator's class loader also loads EvaluateBigBean, so it can resolve
            // the class name stored by writeParcelable.
            scoreEntity.EvaluateBig = source.readParcelable(getClass().getClassLoader());
            // readTypedList adds to the list it is given, so an empty list is created first.
            scoreEntity.Evaluateitem = new ArrayList<>();
            source.readTypedList(scoreEntity.Evaluateitem, EvaluateitemBean.CREATOR);
            return scoreEntity;
        }
    };
}
