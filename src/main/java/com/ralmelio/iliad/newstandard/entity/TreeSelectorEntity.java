/*
 * A tree node used by the tree selector, with one request path for area data and one for
 * last-grade nodes. It inherits TreeEntity's writeToParcel, so its own CREATOR reads the same five
 * fields in the same order but builds a TreeSelectorEntity. Because equals compares exact classes,
 * it never equals a TreeEntity with the same fields.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 树形选择器实体
 * 
 * 
 */
public class TreeSelectorEntity extends TreeEntity {

  public static final String PATH = "Mobile/Update/GetTreeSelectorAreaData";
  public static final String LAST_GRADE_PATH = "Mobile/Update/GetTreeSelectorData"; // 最后节点使用

  public static final Parcelable.Creator<TreeSelectorEntity> CREATOR = new Parcelable.Creator<TreeSelectorEntity>() {

    @Override
    public TreeSelectorEntity createFromParcel(Parcel source) {
      TreeSelectorEntity entity = new TreeSelectorEntity();
      entity.Text = source.readString();
      entity.value = source.readString();
      entity.parentId = source.readString();
      entity.id = source.readString();
      entity.isLastGrade = source.readInt() == 1;
      return entity;
    }

    @Override
    public TreeSelectorEntity[] newArray(int size) {
      return new TreeSelectorEntity[size];
    }
  };
}
