/*
 * Extends the text/value pair into a tree node that has its own id, its parent's id and a leaf
 * flag. Parceling adds parentId, id and the flag after the two inherited strings, and the CREATOR
 * reads all five values back in that order.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TreeEntity extends TextValueEntity {

  @SerializedName("ParentID")
  public String parentId;// 父节点标识
  @SerializedName("ID")
  public String id;// 当前节点标识
  @SerializedName("IsLastGrade")
  public boolean isLastGrade;// 树形数据的终极节点标识（O-否；1-是）

  public static final String PATH = "Mobile/Update/GetTreeSettings";

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    // Adds id to the parent's value hash: with value "A" and id null the result is 31 * 96 + 0 =
    // 2976.
    result = prime * result + ((id == null) ? 0 : id.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    // super.equals has already checked for null, for the exact class and for value, so only id is
    // left to compare.
    if (!super.equals(obj))
      return false;
    if (getClass() != obj.getClass())
      return false;
    TreeEntity other = (TreeEntity) obj;
    if (id == null) {
      if (other.id != null)
        return false;
    } else if (!id.equals(other.id))
      return false;
    return true;
  }

  @Override
  public String toString() {
    return "TreeEntity [parentId=" + parentId + ", id=" + id + ", isLastGrade=" + isLastGrade + "]";
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(parentId);
    dest.writeString(id);
    // The flag is stored as 1 or 0, and the reader treats only 1 as true.
    dest.writeInt(isLastGrade ? 1 : 0);
  }

  public static final Parcelable.Creator<TreeEntity> CREATOR = new Parcelable.Creator<TreeEntity>() {

    @Override
    public TreeEntity createFromParcel(Parcel source) {
      TreeEntity treeEntity = new TreeEntity();
      treeEntity.Text = source.readString();
      treeEntity.value = source.readString();
      treeEntity.parentId = source.readString();
      treeEntity.id = source.readString();
      treeEntity.isLastGrade = source.readInt() == 1;
      return treeEntity;
    }

    @Override
    public TreeEntity[] newArray(int size) {
      return new TreeEntity[size];
    }
  };
}
