/*
 * A tree node with the same fields and parcel layout as TreeEntity, but it extends TextValueEntity
 * directly and has its own request path. Parceling writes Text and value through the parent, then
 * parentId, id and the flag as 1 or 0. The CREATOR reads the five values back in that order.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ZJKYTreeEntity extends TextValueEntity {

  @SerializedName("ParentID")
  public String parentId;// 父节点标识
  @SerializedName("ID")
  public String id;// 当前节点标识
  @SerializedName("IsLastGrade")
  public boolean isLastGrade;// 树形数据的终极节点标识（O-否；1-是）

  public static final String PATH = "Mobile/SCheck/Organization";

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    // Adds id to the parent's value hash: with value "A" and id "B" the result is 31 * 96 + 66 =
    // 3042.
    result = prime * result + ((id == null) ? 0 : id.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!super.equals(obj))
      return false;
    // Because exact classes are compared, a ZJKYTreeEntity never equals a TreeEntity, even one
    // with the same value and id.
    if (getClass() != obj.getClass())
      return false;
    ZJKYTreeEntity other = (ZJKYTreeEntity) obj;
    if (id == null) {
      if (other.id != null)
        return false;
    } else if (!id.equals(other.id))
      return false;
    return true;
  }

  @Override
  public String toString() {
    // Only parentId, id and isLastGrade are printed; Text and value are left out.
    return "TreeEntity [parentId=" + parentId + ", id=" + id + ", isLastGrade=" + isLastGrade + "]";
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(parentId);
    dest.writeString(id);
    dest.writeInt(isLastGrade ? 1 : 0);
  }

  public static final Parcelable.Creator<ZJKYTreeEntity> CREATOR = new Parcelable.Creator<ZJKYTreeEntity>() {

    @Override
    public ZJKYTreeEntity createFromParcel(Parcel source) {
      ZJKYTreeEntity entity = new ZJKYTreeEntity();
      entity.Text = source.readString();
      entity.value = source.readString();
      entity.parentId = source.readString();
      entity.id = source.readString();
      entity.isLastGrade = source.readInt() == 1;
      return entity;
    }

    @Override
    public ZJKYTreeEntity[] newArray(int size) {
      return new ZJKYTreeEntity[size];
    }
  };
}
