/*
 * A parcelable record of one hearing, holding its date, type, document and magistrate plus a list
 * of parts. The Parcel constructor reads fields in exactly the order writeToParcel writes them, so
 * the two must change together.
 */
package br.jus.tjpa.androidlawsuit.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HearingBean implements Parcelable {

	private Long						date;
	private String						type;
	private String						document;
	private ArrayList<PartBean>			parts		= new ArrayList<PartBean>();
	private String						magistrate;

	/**
	 * Sets date to 0 and the strings to empty; parts is already an empty list from its field
	 * initializer.
	 */
	public HearingBean() {

		date     = 0L;
		type     = "";
		document = "";
		magistrate = "";

	}

	public HearingBean(Parcel in) {
		this.date          = in.readLong();
		this.type          = in.readString();
		this.document      = in.readString();
		this.magistrate    = in.readString();
		// readTypedList needs an existing list; here it fills the one made by the field
		// initializer, using PartBean's CREATOR.
		in.readTypedList(parts, PartBean.CREATOR);
	}

	public Long getDate () {

		return date;

	}

	public void setDate (Long date) {

		this.date = date;

	}

	public String getType () {

		return type;

	}

	public void setType (String type) {

		this.type = type;

	}

	public String getDocument () {

		return document;

	}

	public void setDocument (String document) {

		this.document = document;

	}

	@Override
	public int describeContents() {

		return 0;

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeLong unboxes date, so date must be non-null when the hearing is parcelled.
		dest.writeLong(date);
		dest.writeString(type);
		dest.writeString(document);
		dest.writeString(magistrate);
		dest.writeTypedList(parts);

	}

	public static final Parcelable.Creator<HearingBean> CREATOR = new Parcelable.Creator<HearingBean>() {

		public HearingBean createFromParcel(Parcel in) {
			return new HearingBean(in);
		}

		public HearingBean[] newArray(int size) {
			return new HearingBean[size];
		}

	};

	public ArrayList<PartBean> getParts() {
		return parts;
	}

	public void setParts(ArrayList<PartBean> parts) {
		this.parts = parts;
	}

	public String getMagistrate() {
		return magistrate;
	}

	public void setMagistrate(String magistrate) {
		this.magistrate = magistrate;
	}

}
