/*
 * Holds a lawsuit's descriptive data as 28 strings, plus five lists of moves, parts, costs,
 * hearings and documents, and carries them across process boundaries through Parcel. writeToParcel
 * and the private Parcel constructor, reached from outside only through CREATOR, form one format:
 * the strings go in a fixed order that differs from declaration order, followed by the lists in
 * the order moves, parts, costs, hearings, documents. Adding, removing or reordering a field in
 * one method but not the other shifts every later read. Getters return the stored lists themselves
 * and setters keep the given reference, so callers share that state with the bean.
 */
package br.jus.tjpa.androidlawsuit.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LawsuitBean implements Parcelable {

	private String						instance;
	private String						code;

	private String						codeFormatted;
	private String						codePrevento;
	private String						judicialDistrict;
	private String						judicialDistrictId;
	private String						status;
	private String						area;
	private String						distributionDate;
	private String						unit;
	private String						cabinet;
	private String						secretary;
	private String						magistrate;
	private String						jurisdiction;
	private String						judicialClass;
	private String						topic;
	private String						institution;
	private String						inquiry;
	private String						value;
	private String						assessmentDate;
	private String						secret;
	private String						volumes;
	private String						pages;
	private String						priority;
	private String						gratuity;
	private String						reasoning;
	private String                      document;
	/**
	 * The five lists start empty rather than null, so the Parcel constructor has lists to read
	 * into and a bean built with the default constructor has lists to write.
	 */
	private ArrayList<MoveBean>			moves		= new ArrayList<MoveBean>();
	private ArrayList<PartBean>			parts		= new ArrayList<PartBean>();
	private ArrayList<CostBean>			costs		= new ArrayList<CostBean>();
	private ArrayList<HearingBean>		hearings	= new ArrayList<HearingBean>();
	private ArrayList<DocumentBean>		documents	= new ArrayList<DocumentBean>();
	/**
	 * Declared last, but parcelled fifth, directly after instance.
	 */
	private String						instanceCode;

	/**
	 * Leaves every string null; writeString and readString carry null through a parcel, so such a
	 * bean round-trips unchanged.
	 */
	public LawsuitBean() {
	}

	/**
	 * Private, so unparcelling goes through CREATOR. Each read pairs with the write at the same
	 * position. For example, the first read yields code and the fourth yields instance, matching
	 * the first and fourth writes.
	 */
	private LawsuitBean(Parcel in) {
		this.code               = in.readString();
		this.codeFormatted      = in.readString();
		this.codePrevento       = in.readString();
		this.instance           = in.readString();
		this.instanceCode       = in.readString();
		this.judicialDistrict   = in.readString();
		this.judicialDistrictId = in.readString();
		this.status             = in.readString();
		this.area               = in.readString();
		this.distributionDate   = in.readString();
		this.unit               = in.readString();
		this.cabinet            = in.readString();
		this.secretary          = in.readString();
		this.magistrate         = in.readString();
		this.jurisdiction       = in.readString();
		this.judicialClass      = in.readString();
		this.topic              = in.readString();
		this.institution        = in.readString();
		this.inquiry            = in.readString();
		this.value              = in.readString();
		this.assessmentDate     = in.readString();
		this.secret             = in.readString();
		this.volumes            = in.readString();
		this.pages              = in.readString();
		this.priority           = in.readString();
		this.gratuity           = in.readString();
		this.reasoning          = in.readString();
		this.document           = in.readString();
		// The lists come after all strings; each readTypedList fills the list created by the field
		// initializer, using the element type's CREATOR.
		in.readTypedList(moves, MoveBean.CREATOR);
		in.readTypedList(parts, PartBean.CREATOR);
		in.readTypedList(costs, CostBean.CREATOR);
		in.readTypedList(hearings, HearingBean.CREATOR);
		in.readTypedList(documents, DocumentBean.CREATOR);
	}

	public String getInstance() {
		return instance;
	}

	public void setInstance(String instance) {
		this.instance = instance;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Reports no special content flags, so the result is always 0.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * This order is the contract with the Parcel constructor. A new field must be written here and
	 * read there at the same position, or every value after it is read into the wrong field.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(code);
		out.writeString(codeFormatted);
		out.writeString(codePrevento);
		out.writeString(instance);
		out.writeString(instanceCode);
		out.writeString(judicialDistrict);
		out.writeString(judicialDistrictId);
		out.writeString(status);
		out.writeString(area);
		out.writeString(distributionDate);
		out.writeString(unit);
		out.writeString(cabinet);
		out.writeString(secretary);
		out.writeString(magistrate);
		out.writeString(jurisdiction);
		out.writeString(judicialClass);
		out.writeString(topic);
		out.writeString(institution);
		out.writeString(inquiry);
		out.writeString(value);
		out.writeString(assessmentDate);
		out.writeString(secret);
		out.writeString(volumes);
		out.writeString(pages);
		out.writeString(priority);
		out.writeString(gratuity);
		out.writeString(reasoning);
		out.writeString(document);
		out.writeTypedList(moves);
		out.writeTypedList(parts);
		out.writeTypedList(costs);
		out.writeTypedList(hearings);
		out.writeTypedList(documents);
	}

	/**
	 * Lets Parcel readers, including typed-list reads of LawsuitBean elsewhere, rebuild instances
	 * and allocate arrays of them.
	 */
	public static final Parcelable.Creator<LawsuitBean>	CREATOR	= new Parcelable.Creator<LawsuitBean>() {
																	public LawsuitBean createFromParcel(Parcel in) {
																		return new LawsuitBean(in);
																	}

																	public LawsuitBean[] newArray(int size) {
																		return new LawsuitBean[size];
																	}
																};

	public String getCodeFormatted() {
		return codeFormatted;
	}

	public void setCodeFormatted(String codeFormatted) {
		this.codeFormatted = codeFormatted;
	}

	public String getCodePrevento() {
		return codePrevento;
	}

	public void setCodePrevento(String codePrevento) {
		this.codePrevento = codePrevento;
	}

	public String getJudicialDistrict() {
		return judicialDistrict;
	}

	public void setJudicialDistrict(String judicialDistrict) {
		this.judicialDistrict = judicialDistrict;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getDistributionDate() {
		return distributionDate;
	}

	public void setDistributionDate(String distributionDate) {
		this.distributionDate = distributionDate;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getCabinet() {
		return cabinet;
	}

	public void setCabinet(String cabinet) {
		this.cabinet = cabinet;
	}

	public String getSecretary() {
		return secretary;
	}

	public void setSecretary(String secretary) {
		this.secretary = secretary;
	}

	public String getMagistrate() {
		return magistrate;
	}

	public void setMagistrate(String magistrate) {
		this.magistrate = magistrate;
	}

	public String getJurisdiction() {
		return jurisdiction;
	}

	public void setJurisdiction(String jurisdiction) {
		this.jurisdiction = jurisdiction;
	}

	public String getJudicialClass() {
		return judicialClass;
	}

	public void setJudicialClass(String judicialClass) {
		this.judicialClass = judicialClass;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getInstitution() {
		return institution;
	}

	public void setInstitution(String institution) {
		this.institution = institution;
	}

	public String getInquiry() {
		return inquiry;
	}

	public void setInquiry(String inquiry) {
		this.inquiry = inquiry;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getAssessmentDate() {
		return assessmentDate;
	}

	public void setAssessmentDate(String assessmentDate) {
		this.assessmentDate = assessmentDate;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getVolumes() {
		return volumes;
	}

	public void setVolumes(String volumes) {
		this.volumes = volumes;
	}

	public String getPages() {
		return pages;
	}

	public void setPages(String pages) {
		this.pages = pages;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getGratuity() {
		return gratuity;
	}

	public void setGratuity(String gratuity) {
		this.gratuity = gratuity;
	}

	public String getReasoning() {
		return reasoning;
	}

	public void setReasoning(String reasoning) {
		this.reasoning = reasoning;
	}

	public String getJudicialDistrictId() {
		return judicialDistrictId;
	}

	public void setJudicialDistrictId(String judicialDistrictId) {
		this.judicialDistrictId = judicialDistrictId;
	}

	/**
	 * Returns the live list typed as List, so changes a caller makes to it change this bean.
	 */
	public List<MoveBean> getMoves() {
		return moves;
	}

	/**
	 * Keeps the given list itself, not a copy; passing null leaves moves null until addMoves
	 * recreates it.
	 */
	public void setMoves(ArrayList<MoveBean> moves) {
		this.moves = moves;
	}

	/**
	 * Appends rather than replaces, first recreating the list if a setter left it null. For
	 * example, with 3 moves stored, adding a list of 2 leaves 5. A null argument makes addAll
	 * throw NullPointerException.
	 */
	public void addMoves(List<MoveBean> moves) {
		if (this.moves == null) {
			this.moves = new ArrayList<MoveBean>();
		}
		this.moves.addAll(moves);
	}

	public List<PartBean> getParts() {
		return parts;
	}

	public void setParts(ArrayList<PartBean> parts) {
		this.parts = parts;
	}

	public ArrayList<CostBean> getCosts() {
		return costs;
	}

	public void setCosts(ArrayList<CostBean> costs) {
		this.costs = costs;
	}

	public ArrayList<HearingBean> getHearings() {
		return hearings;
	}

	public void setHearings(ArrayList<HearingBean> hearings) {
		this.hearings = hearings;
	}

	public ArrayList<DocumentBean> getDocuments() {
		return documents;
	}

	public void setDocuments(ArrayList<DocumentBean> documents) {
		this.documents = documents;
	}

	/**
	 * Same append rule as addMoves, applied to the documents list.
	 */
	public void addDocuments(List<DocumentBean> documents) {
		if (this.documents == null) {
			this.documents = new ArrayList<DocumentBean>();
		}
		this.documents.addAll(documents);
	}

	public String getInstanceCode() {
		return instanceCode;
	}

	public void setInstanceCode(String instanceCode) {
		this.instanceCode = instanceCode;
	}

	/**
	 * A single document string, separate from the documents list; it is the last string parcelled,
	 * just before the lists.
	 */
	public String getDocument() {
		return document;
	}

	public void setDocument(String document) {
		this.document = document;
	}

}
