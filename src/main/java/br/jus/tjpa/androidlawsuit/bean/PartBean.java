/*
 * Holds one party of a lawsuit and makes it Parcelable. writeToParcel writes the name and then the
 * type, and CREATOR's factory rebuilds the object through the private constructor, which reads the
 * same two strings back. The getters return "" for null.
 */
package br.jus.tjpa.androidlawsuit.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parte de um processo: nome e tipo (autor, reu, advogado...).
 */
public class PartBean implements Parcelable {

	private String		name;
	private String		type;

	public PartBean() {
		name = "";
		type = "";
	}

	/**
	 * Mesma ordem de writeToParcel: nome, tipo.
	 */
	private PartBean(Parcel in) {
		// Both fields are strings, so reading them in the wrong order would swap the values
		// without any error.
		this.name = in.readString();
		this.type = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(type);
	}

	public static final Parcelable.Creator<PartBean> CREATOR = new Parcelable.Creator<PartBean>() {

		public PartBean createFromParcel(Parcel in) {
			return new PartBean(in);
		}

		public PartBean[] newArray(int size) {
			return new PartBean[size];
		}

	};

	public String getName() {
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type == null ? "" : type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
