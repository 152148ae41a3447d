/*
 * Carries one order entry as a Parcelable so it can travel inside a Bundle. writeToParcel writes
 * the five fields in a fixed order, and CREATOR rebuilds the object through the private Parcel
 * constructor, which reads them back in that same order. The string getters turn a null field into
 * "", so a null that crosses the parcel reaches callers as an empty string.
 */
package br.jus.tjpa.androidlawsuit.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Lancamento de um alvara (deposito judicial): situacao, status, data de liberacao, valor e
 * complemento. Viaja nos argumentos do DepositDetailFragment.
 */
public class OrderBean implements Parcelable {

	private String		event;
	private String		status;
	private long		date;
	private float		value;
	private String		complement;

	/**
	 * Only the three strings are set here; date and value keep their default of 0 until the
	 * setters are called.
	 */
	public OrderBean() {
		event      = "";
		status     = "";
		complement = "";
	}

	/**
	 * Mesma ordem de writeToParcel: situacao, status, data, valor, complemento.
	 */
	private OrderBean(Parcel in) {
		// Reads must follow writeToParcel's types and order exactly; a single swapped or missing
		// read shifts every later field.
		this.event      = in.readString();
		this.status     = in.readString();
		this.date       = in.readLong();
		this.value      = in.readFloat();
		this.complement = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(event);
		dest.writeString(status);
		dest.writeLong(date);
		dest.writeFloat(value);
		dest.writeString(complement);
	}

	public static final Parcelable.Creator<OrderBean> CREATOR = new Parcelable.Creator<OrderBean>() {

		public OrderBean createFromParcel(Parcel in) {
			return new OrderBean(in);
		}

		public OrderBean[] newArray(int size) {
			return new OrderBean[size];
		}

	};

	public String getEvent() {
		return event == null ? "" : event;
	}

	public void setEvent(String event) {
		this.event = event;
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

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public String getComplement() {
		return complement == null ? "" : complement;
	}

	public void setComplement(String complement) {
		this.complement = complement;
	}

}
