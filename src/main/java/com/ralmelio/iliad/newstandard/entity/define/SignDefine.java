/*
 * Carries four doubles from JSON through the Gson key names and across Parcels, and only the
 * getters and setters reach them. Writing and reading a parcel share one fixed order: SPI, then
 * the danger, warn and notice thresholds.
 */
package com.ralmelio.iliad.newstandard.entity.define;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Parcelable holding a value named SPI and three threshold doubles.
 */
public class SignDefine implements Parcelable {
	/**
	 * The fields are private but Gson still sets them by reflection, and each SerializedName key
	 * equals its field name.
	 */
	@SerializedName("SPI")
	private double SPI;
	@SerializedName("DangerThreshold")
	private double DangerThreshold;
	@SerializedName("WarnThreshold")
	private double WarnThreshold;
	@SerializedName("NoticeThreshold")
	private double NoticeThreshold;
	
	public static final Parcelable.Creator<SignDefine> CREATOR = new Parcelable.Creator<SignDefine>() {
		@Override
		public SignDefine createFromParcel(Parcel source) {
			// This delegates to the instance method below, which ignores the instance it runs on
			// and returns a second, new SignDefine, so each read allocates two objects.
			return new SignDefine().createFromParcel(source);
		}

		@Override
		public SignDefine[] newArray(int size) {
			return new SignDefine[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(SPI);
		dest.writeDouble(DangerThreshold);
		dest.writeDouble(WarnThreshold);
		dest.writeDouble(NoticeThreshold);
	}

	/**
	 * Although public, this method never reads or changes this. It builds a new object from four
	 * doubles taken in the order that writeToParcel wrote them.
	 */
	public SignDefine createFromParcel(Parcel source) {
		SignDefine r = new SignDefine();
		r.SPI = source.readDouble();
		r.DangerThreshold = source.readDouble();
		r.WarnThreshold = source.readDouble();
		r.NoticeThreshold = source.readDouble();
		return r;
	}

	public double getSPI() {
		return SPI;
	}

	public void setSPI(double SPI) {
		this.SPI = SPI;
	}

	public double getDangerThreshold() {
		return DangerThreshold;
	}

	public void setDangerThreshold(double dangerThreshold) {
		DangerThreshold = dangerThreshold;
	}
	
	public double getWarnThreshold() {
		return WarnThreshold;
	}
	
	public void setWarnThreshold(double warnThreshold) {
		WarnThreshold = warnThreshold;
	}
	
	public double getNoticeThreshold() {
		return NoticeThreshold;
	}
	
	public void setNoticeThreshold(double noticeThreshold) {
		NoticeThreshold = noticeThreshold;
	}
	
}
