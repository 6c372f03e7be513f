package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息实体（view-type 为 message 的返回），提示文字及可执行的链接
 */
public class MessageEntity implements Parcelable {

    @SerializedName("Message")
    public String message;

    @SerializedName("Links")
    public List<LinkDefine> links;

    public static final Creator<MessageEntity> CREATOR = new Creator<MessageEntity>() {
        @Override
        public MessageEntity[] newArray(int size) {
            return new MessageEntity[size];
        }

        @Override
        public MessageEntity createFromParcel(Parcel source) {
            MessageEntity entity = new MessageEntity();
            entity.message = source.readString();
            // Never null after reading: links written as null come back as an empty list.
            entity.links = new ArrayList<>();
            // Matches the order in writeToParcel: message first, then links.
            source.readTypedList(entity.links, LinkDefine.CREATOR);
            return entity;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeTypedList(links);
    }
}
