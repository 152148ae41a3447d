/*
 * A parcelable record of one move, mixing strings, an int sequence number and two booleans. The
 * Parcel constructor and writeToParcel share a fixed field order and must stay in step. CREATOR
 * exposes the constructor to Parcel readers, such as the typed-list read of moves in LawsuitBean.
 */
package br.jus.tjpa.androidlawsuit.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MoveBean implements Parcelable {
	
	private String		date;
	private String		dateFormatted;
	private String		description;
	private String		codeDocument;
	private int			nrSeqMove;
	private boolean		displayDocument;
	private String		codeChildDocument;
	private String		codeDocumentType;
	/**
	 * A String flag, unlike hasProcessing; it is parcelled with writeString and can therefore be
	 * null.
	 */
	private String		hasPeca;
	private boolean     hasProcessing;
	private String      codeMoveTypeTjepa;
	private String      urlDoc;

	
	/**
	 * Only urlDoc gets an empty default; the other strings stay null, both booleans false and
	 * nrSeqMove 0.
	 */
	public MoveBean() {
		urlDoc = "";
	}
	public MoveBean(Parcel in) {
		this.date     	 		   = in.readString();
		this.dateFormatted   	   = in.readString();
		this.description     	   = in.readString();
		this.codeDocument    	   = in.readString();
		this.nrSeqMove       	   = in.readInt();
		// A boolean travels as one byte: writeToParcel stores 1 or 0, and any nonzero byte reads
		// back as true.
		this.displayDocument 	   = in.readByte() != 0;
		this.codeChildDocument     = in.readString();
		this.codeDocumentType      = in.readString();
		this.hasPeca         	   = in.readString();
		this.hasProcessing         = in.readByte() != 0;
		this.codeMoveTypeTjepa     = in.readString();
		this.urlDoc                = in.readString();
		
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must mirror the constructor: date, dateFormatted, description, codeDocument,
	 * nrSeqMove as an int, displayDocument as a byte, then the rest in declaration order through
	 * urlDoc.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(date);
		dest.writeString(dateFormatted);
		dest.writeString(description);
		dest.writeString(codeDocument);
		dest.writeInt(nrSeqMove);
		// Uses the same 1/0 byte encoding the constructor decodes with a nonzero test;
		// hasProcessing below follows the same rule.
		dest.writeByte((byte) (displayDocument ? 1 : 0));
		dest.writeString(codeChildDocument);
		dest.writeString(codeDocumentType);
		dest.writeString(hasPeca);
		dest.writeByte((byte) (hasProcessing ? 1 : 0));
		dest.writeString(codeMoveTypeTjepa);
		dest.writeString(urlDoc);

	}

	public static final Parcelable.Creator<MoveBean>	CREATOR	= new Parcelable.Creator<MoveBean>() {
		public MoveBean createFromParcel(Parcel in) {
			return new MoveBean(in);
		}

		public MoveBean[] newArray(int size) {
			return new MoveBean[size];
		}
	};

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDateFormatted() {
		return dateFormatted;
	}

	public void setDateFormatted(String dataFormatted) {
		this.dateFormatted = dataFormatted;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCodeDocument() {
		return codeDocument;
	}

	public void setCodeDocument(String codeDocument) {
		this.codeDocument = codeDocument;
	}

	public int getNrSeqMove() {
		return nrSeqMove;
	}

	public void setNrSeqMove(int nrSeqMove) {
		this.nrSeqMove = nrSeqMove;
	}

	public boolean getDisplayDocument() {
		return displayDocument;
	}

	public void setDisplayDocument(boolean displayDocument) {
		this.displayDocument = displayDocument;
	}

	public String getCodeChildDocument() {
		return codeChildDocument;
	}

	public void setCodeChildDocument(String codeChildDocument) {
		this.codeChildDocument = codeChildDocument;
	}

	public String getCodeDocumentType() {
		return codeDocumentType;
	}

	public void setCodeDocumentType(String codeDocumentType) {
		this.codeDocumentType = codeDocumentType;
	}

	public String getHasPeca() {
		return hasPeca;
	}

	public void setHasPeca(String hasPeca) {
		this.hasPeca = hasPeca;
	}
	public boolean getHasProcessing() {
		return hasProcessing;
	}

	public void setHasProcessing(boolean hasProcessing) {
		this.hasProcessing = hasProcessing;
	}
	public String getCodeMoveTypeTjepa() {
		return codeMoveTypeTjepa;
	}
	public void setCodeMoveTypeTjepa(String codeMoveTypeTjepa) {
		this.codeMoveTypeTjepa = codeMoveTypeTjepa;
	}
	/**
	 * Empty by default, but null if set to null, and readString hands that null back after a
	 * parcel round trip.
	 */
	public String getUrlDoc() {
		return urlDoc;
	}
	public void setUrlDoc(String urlDoc) {
		this.urlDoc = urlDoc;
	}
	
}
