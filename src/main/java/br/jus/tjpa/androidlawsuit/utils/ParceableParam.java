package br.jus.tjpa.androidlawsuit.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Parametro nome/valor de uma requisicao, que viaja numa lista Parcelable ate o
 * HTTPServiceHandler.
 */
public class ParceableParam implements Parcelable {

	public String param;
	public String value;

	public ParceableParam(String param, String value) {
		this.param = param;
		this.value = value;
	}

	private ParceableParam(Parcel in) {
		this.param = in.readString();
		this.value = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(param);
		dest.writeString(value);
	}

	public static final Parcelable.Creator<ParceableParam> CREATOR = new Parcelable.Creator<ParceableParam>() {

		public ParceableParam createFromParcel(Parcel in) {
			return new ParceableParam(in);
		}

		public ParceableParam[] newArray(int size) {
			return new ParceableParam[size];
		}

	};

	/**
	 * Forma de query string, nome e valor codificados: "user=a%40b.com".
	 */
	@Override
	public String toString() {
		return encode(param) + "=" + encode(value);
	}

	private static String encode(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 existe em toda plataforma Java
			throw new IllegalStateException(e);
		}
	}
}
