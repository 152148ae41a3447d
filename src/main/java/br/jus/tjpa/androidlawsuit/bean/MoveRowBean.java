package br.jus.tjpa.androidlawsuit.bean;

/**
 * Linha da lista de movimentacoes: descricao (label), data (value), link do documento e, quando a
 * movimentacao possui tramitacao, o documento e a sequencia usados para consulta-la.
 */
public class MoveRowBean {

	private String		label;
	private String		value;
	private String		link;
	// vazio quando a movimentacao nao possui tramitacao
	private String		document;
	private int			seq;

	public MoveRowBean() {
		label    = "";
		value    = "";
		link     = "";
		document = "";
		seq      = 0;
	}

	public String getLabel() {
		return label == null ? "" : label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value == null ? "" : value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLink() {
		return link == null ? "" : link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDocument() {
		return document == null ? "" : document;
	}

	public void setDocument(String document) {
		this.document = document;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

}
