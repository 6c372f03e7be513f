/*
 * Pairs a display Text with a value, read from the "Text" and "Value" keys, and acts as the base
 * class of the tree node entities. Both strings are parceled in the order Text, then value.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 通用实体
 * 
 */
public class TextValueEntity implements Parcelable {
  @SerializedName("Text")
  public String Text;
  @SerializedName("Value")
  public String value;

  @Override
  public String toString() {
    return "TextValueEntity [Text=" + Text + ", value=" + value + "]";
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Only value takes part in hashing and equality and Text is ignored, so two entries with the
    // same value but different labels are equal. With value "A" the hash is 31 * 1 + 65 = 96.
    result = prime * result + ((value == null) ? 0 : value.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Comparing exact classes means a subclass instance never equals a plain TextValueEntity, even
    // when both hold the same value.
    if (getClass() != obj.getClass())
      return false;
    TextValueEntity other = (TextValueEntity) obj;
    if (value == null) {
      if (other.value != null)
        return false;
    } else if (!value.equals(other.value))
      return false;
    return true;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(Text);
    dest.writeString(value);
  }

  public static final Parcelable.Creator<TextValueEntity> CREATOR = new Parcelable.Creator<TextValueEntity>() {

    @Override
    public TextValueEntity createFromParcel(Parcel source) {
      TextValueEntity entity = new TextValueEntity();
      entity.Text = source.readString();
      entity.value = source.readString();
      return entity;
    }

    @Override
    public TextValueEntity[] newArray(int size) {
      return new TextValueEntity[size];
    }
  };

}
