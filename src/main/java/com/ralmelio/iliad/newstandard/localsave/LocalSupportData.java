/*
 * A record mapped to a database table through ORMLite column annotations, which can also travel
 * between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same order.
 */
package com.ralmelio.iliad.newstandard.localsave;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class LocalSupportData implements Parcelable {
	/**
	 * ORMLite needs a no-argument constructor to build rows, and CREATOR uses it as well.
	 */
	public LocalSupportData() {
	};

    public LocalSupportData(String name, String type, String text, String value, String id, String parentId, boolean isLastGrade) {
        this.name = name;
        this.type = type;
        this.text = text;
        this.value = value;
        this.id = id;
        this.parentId = parentId;
        this.isLastGrade = isLastGrade;
    }

	/**
	 * ORMLite assigns this id on insert, so it stays 0 on an object that has not been stored.
	 */
	@DatabaseField(columnName = "AutoIncreatementId", generatedId = true, index = true, uniqueIndex = true)
    /* 数据库中能够建立唯一索引的必须是数据库id，用来标识唯一的类对象 */
	public long autoIncreatementId;
	/* 名字 */
	@DatabaseField(columnName = "name")
	public String name;
	// 类型
	@DatabaseField(columnName = "Type")
	public String type;
	// 显示文字
	@DatabaseField(columnName = "Text")
	public String text;
	// 实际的标号或是值
	@DatabaseField(columnName = "Value")
	public String value;
	/* 自己的键值 */
	@DatabaseField(columnName = "ID")
	public String id;
	/* 父类键值 */
	@DatabaseField(columnName = "ParentId")
	public String parentId;
	/* 是否是最后一个等级 */
	@DatabaseField(columnName = "IsLastGrade")
	public boolean isLastGrade;

	/* 实现Parcelable接口 */
	// 内容描述功能，默认不必是实现即可
	public int describeContents() {
		return 0;
	}

	// 序列化功能对象，写入到外部提供的Parcel中
	public void writeToParcel(Parcel des, int flags) {
		// The write order must match the reads in createFromParcel exactly; a new field has to be
		// added at the same position in both.
		des.writeLong(autoIncreatementId);
		des.writeString(name);
		des.writeString(type);
		des.writeString(text);
		des.writeString(value);
		des.writeString(id);
		des.writeString(parentId);
		// The boolean travels as an int, and on reading only 1 turns back into true.
		des.writeInt(isLastGrade ? 1 : 0);
	}

	// 列新建一个Creator的实例对象，该对象必须实现Pacelable接口中定义的CREATOR常量。
	// 它实际就是一个抽象的Parcelable.Creator工厂，负责Parcel到Java对象的反向转换
	public static final Creator<LocalSupportData> CREATOR = new Creator<LocalSupportData>() {

		// 反序列化对象，它从Parcel中读取数据，返回LocalSupportData对象
		public LocalSupportData createFromParcel(Parcel source) {
			LocalSupportData lsd = new LocalSupportData();
			lsd.autoIncreatementId = source.readLong();
			lsd.name = source.readString();
			lsd.type = source.readString();
			lsd.text = source.readString();
			lsd.value = source.readString();
			lsd.id = source.readString();
			lsd.parentId = source.readString();
			lsd.isLastGrade = source.readInt() == 1 ? true : false;
			return lsd;
		}

		// 创建指定长度的原始对象数组
		@Override
		public LocalSupportData[] newArray(int size) {
			return new LocalSupportData[size];
		}
	};

    @Override
    public String toString() {
        // Only the generated id appears in the string.
        return "LocalSupportData [autoIncreatementId=" + autoIncreatementId + "";
    }
}
