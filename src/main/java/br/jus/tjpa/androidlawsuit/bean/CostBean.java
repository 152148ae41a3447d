/*
 * Holds one cost entry (type, status, two dates and a float value) and lets it move between
 * Android components through a Parcel. The no-argument constructor and both string getters keep
 * text non-null. The private Parcel constructor, reached through CREATOR, must read the fields in
 * exactly the sequence writeToParcel writes them.
 */
package br.jus.tjpa.androidlawsuit.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Custa de um processo. As datas sao em milissegundos; 0 significa data nao informada.
 */
public class CostBean implements Parcelable {

	private String		type;
	private String		status;
	private long		date;
	private long		datePayment;
	private float		value;

	/**
	 * Only the strings are initialised here; date, datePayment and value keep Java's zero
	 * defaults, so an unfilled cost has no dates and a value of 0.0.
	 */
	public CostBean() {
		type   = "";
		status = "";
	}

	/**
	 * Mesma ordem de writeToParcel: tipo, situacao, data, quitacao, valor.
	 */
	private CostBean(Parcel in) {
		this.type        = in.readString();
		this.status      = in.readString();
		this.date        = in.readLong();
		this.datePayment = in.readLong();
		this.value       = in.readFloat();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(status);
		dest.writeLong(date);
		dest.writeLong(datePayment);
		// Any new or reordered field needs the same change in the Parcel constructor; otherwise
		// every later read shifts and picks up the wrong bytes.
		dest.writeFloat(value);
	}

	public static final Parcelable.Creator<CostBean> CREATOR = new Parcelable.Creator<CostBean>() {

		public CostBean createFromParcel(Parcel in) {
			return new CostBean(in);
		}

		public CostBean[] newArray(int size) {
			return new CostBean[size];
		}

	};

	public String getType() {
		// A setter or a Parcel read can leave the field null, so the getter returns "" in that
		// case and callers can use isEmpty() directly.
		return type == null ? "" : type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status == null ? "" : status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getDatePayment() {
		return datePayment;
	}

	public void setDatePayment(long datePayment) {
		this.datePayment = datePayment;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

}
