/*
 * Carries one document of a lawsuit (document text, type, class, date and download url) and passes
 * it between components through a Parcel. All four strings start empty, and every string getter
 * maps null to "", so callers can test isEmpty() without a null check. The private Parcel
 * constructor, used by CREATOR, reads the fields in the order writeToParcel writes them.
 */
package br.jus.tjpa.androidlawsuit.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Documento de um processo. A url vazia significa que nao ha arquivo para baixar.
 */
public class DocumentBean implements Parcelable {

	private String		document;
	private String		type;
	private String		classDocument;
	private long		date;
	private String		url;

	public DocumentBean() {
		document      = "";
		type          = "";
		classDocument = "";
		url           = "";
	}

	/**
	 * Mesma ordem de writeToParcel: documento, tipo, classe, data, url.
	 */
	private DocumentBean(Parcel in) {
		this.document      = in.readString();
		this.type          = in.readString();
		this.classDocument = in.readString();
		this.date          = in.readLong();
		this.url           = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(document);
		dest.writeString(type);
		dest.writeString(classDocument);
		dest.writeLong(date);
		// url is written last and read last; reordering only one side misaligns the reads, so for
		// example the bytes of a string would be read back as the date.
		dest.writeString(url);
	}

	public static final Parcelable.Creator<DocumentBean> CREATOR = new Parcelable.Creator<DocumentBean>() {

		public DocumentBean createFromParcel(Parcel in) {
			return new DocumentBean(in);
		}

		public DocumentBean[] newArray(int size) {
			return new DocumentBean[size];
		}

	};

	public String getDocument() {
		return document == null ? "" : document;
	}

	public void setDocument(String document) {
		this.document = document;
	}

	public String getType() {
		return type == null ? "" : type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getClassDocument() {
		return classDocument == null ? "" : classDocument;
	}

	public void setClassDocument(String classDocument) {
		this.classDocument = classDocument;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getUrl() {
		return url == null ? "" : url;
	}

	/**
	 * Setters store null as given; only the getters turn null into "", so the raw field can still
	 * be null when writeToParcel runs.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

}
