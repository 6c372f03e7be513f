package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 检查表一行的提交数据：行 ID 及每列的选择结果（与列位置一一对应，非选择列为 null）
 */
public class CheckTableSubmittingEntity {

    @SerializedName("ID")
    public String id;

    @SerializedName("Datas")
    public List<Data> datas;

    /**
     * 一个选择单元格的结果：列名、RGGStatus 名称及弹出表单填写的附加数据
     */
    public static class Data implements Parcelable {

        @SerializedName("Name")
        public String name;

        @SerializedName("Value")
        public String value;

        @SerializedName("Extra")
        public Map<String, String> extra;

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }

            @Override
            public Data createFromParcel(Parcel source) {
                // Reads the fields in exactly the order writeToParcel writes them.
                Data data = new Data();
                data.name = source.readString();
                data.value = source.readString();
                // A null map is written as size -1 and read back as null.
                int size = source.readInt();
                if (size >= 0) {
                    data.extra = new HashMap<>();
                    for (int i = 0; i < size; i++) {
                        // Java evaluates arguments left to right, so the key is read before its
                        // value.
                        data.extra.put(source.readString(), source.readString());
                    }
                }
                return data;
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(value);
            // An empty map writes 0 and comes back as an empty map, not as null.
            dest.writeInt(extra == null ? -1 : extra.size());
            if (extra != null) {
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    dest.writeString(entry.getKey());
                    dest.writeString(entry.getValue());
                }
            }
        }
    }
}
