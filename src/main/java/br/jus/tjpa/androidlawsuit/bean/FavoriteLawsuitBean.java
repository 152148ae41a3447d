/*
 * Models a lawsuit row from the favorites and recents tables, which is moved between components
 * through a Parcel and compared by its favorites-table key. The numeric key parts and the alias
 * take their defaults from DBConstants, and favorite and needsSync start true. Text getters pass
 * through notNull. equals and hashCode read the same four fields (code, document, type and
 * district), so equal objects always hash alike, which keeps List.removeAll and hash-based lookups
 * consistent.
 */
package br.jus.tjpa.androidlawsuit.bean;

import android.os.Parcel;
import android.os.Parcelable;

import br.jus.tjpa.constants.DBConstants;

/**
 * Processo como guardado nas tabelas de favoritos e de recentes. A chave da tabela de favoritos
 * (codigo, documento, tipo e comarca) define a igualdade, da qual depende o removeAll do
 * SyncAdapter.
 */
public class FavoriteLawsuitBean implements Parcelable {

	private String		code;
	private long		document;
	private int			type;
	private int			district;
	private String		districtName;
	private String		alias;
	private String		judicialClass;
	private String		topic;
	private String		unit;
	private String		partName;
	private String		participation;
	// mesmos padroes das colunas is_favorite e server_needs_sync
	private boolean		favorite;
	private boolean		needsSync;

	public FavoriteLawsuitBean() {
		code          = "";
		// document, type and district start at the DBConstants defaults rather than 0, so two
		// beans built without setting them still compare equal on those key parts.
		document      = DBConstants.DEFAULT_DOCUMENT_CODE;
		type          = DBConstants.DEFAULT_TYPE_CODE;
		district      = DBConstants.DEFAULT_JUDUCIAL_DISTRICT_CODE;
		districtName  = "";
		alias         = DBConstants.DEFAULT_ALIAS;
		judicialClass = "";
		topic         = "";
		unit          = "";
		partName      = "";
		participation = "";
		favorite      = true;
		needsSync     = true;
	}

	/**
	 * Le os campos na mesma ordem em que writeToParcel os escreve.
	 */
	private FavoriteLawsuitBean(Parcel in) {
		this.code          = in.readString();
		this.document      = in.readLong();
		this.type          = in.readInt();
		this.district      = in.readInt();
		this.districtName  = in.readString();
		this.alias         = in.readString();
		this.judicialClass = in.readString();
		this.topic         = in.readString();
		this.unit          = in.readString();
		this.partName      = in.readString();
		this.participation = in.readString();
		// Each boolean travels as one byte: writeToParcel emits 1 or 0, and this read treats any
		// non-zero byte as true.
		this.favorite      = in.readByte() != 0;
		this.needsSync     = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeLong(document);
		dest.writeInt(type);
		dest.writeInt(district);
		dest.writeString(districtName);
		dest.writeString(alias);
		dest.writeString(judicialClass);
		dest.writeString(topic);
		dest.writeString(unit);
		dest.writeString(partName);
		dest.writeString(participation);
		dest.writeByte((byte) (favorite ? 1 : 0));
		dest.writeByte((byte) (needsSync ? 1 : 0));
	}

	public static final Parcelable.Creator<FavoriteLawsuitBean> CREATOR = new Parcelable.Creator<FavoriteLawsuitBean>() {

		public FavoriteLawsuitBean createFromParcel(Parcel in) {
			return new FavoriteLawsuitBean(in);
		}

		public FavoriteLawsuitBean[] newArray(int size) {
			return new FavoriteLawsuitBean[size];
		}

	};

	/**
	 * Texto nulo (coluna nula no banco, por exemplo) vira texto vazio, pois os chamadores usam
	 * isEmpty() sem testar null.
	 */
	private static String notNull(String value) {
		return value == null ? "" : value;
	}

	public String getCode() {
		return notNull(code);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public long getDocument() {
		return document;
	}

	public void setDocument(long document) {
		this.document = document;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDistrict() {
		return district;
	}

	public void setDistrict(int district) {
		this.district = district;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getAlias() {
		return notNull(alias);
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getJudicialClass() {
		return notNull(judicialClass);
	}

	public void setJudicialClass(String judicialClass) {
		this.judicialClass = judicialClass;
	}

	public String getTopic() {
		return notNull(topic);
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getUnit() {
		return notNull(unit);
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getPartName() {
		return notNull(partName);
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	public String getParticipation() {
		return notNull(participation);
	}

	public void setParticipation(String participation) {
		this.participation = participation;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isNeedsSync() {
		return needsSync;
	}

	public void setNeedsSync(boolean needsSync) {
		this.needsSync = needsSync;
	}

	/**
	 * Igual quando a chave da tabela de favoritos coincide: codigo, documento, tipo e comarca.
	 * Apelido, descricao e marcas de favorito/sincronia nao contam.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// instanceof is false for null, so equals(null) returns false without a separate check.
		if (!(o instanceof FavoriteLawsuitBean))
			return false;

		FavoriteLawsuitBean other = (FavoriteLawsuitBean) o;
		// Compares getCode() rather than code, so a null code matches "" when the other key parts
		// match. This agrees with hashCode, which also hashes getCode().
		return getCode().equals(other.getCode())
				&& document == other.document
				&& type == other.type
				&& district == other.district;
	}

	@Override
	public int hashCode() {
		// Each step multiplies by 31 before adding the next key field, so field order matters. For
		// example, code "" (hash 0), document 5, type 1 and district 2 give ((0*31+5)*31+1)*31+2 =
		// 4838.
		int result = getCode().hashCode();
		// Folds the 64-bit document into an int by XOR-ing its high and low halves. For example,
		// document 2^32+5 becomes (2^32+5) ^ 1 = 2^32+4, which the int cast turns into 4.
		result = 31 * result + (int) (document ^ (document >>> 32));
		result = 31 * result + type;
		result = 31 * result + district;
		return result;
	}

}
