/*
 * Plain holder for one step of a document's routing; the string getters return "" for null, and
 * date stays 0 until setDate is called.
 */
package br.jus.tjpa.androidlawsuit.bean;

/**
 * Tramitacao de um documento: origem, destino e data de baixa.
 */
public class ProcessingBean {

	private String		from;
	private String		to;
	private long		date;

	public ProcessingBean() {
		from = "";
		to   = "";
		date = 0;
	}

	public String getFrom() {
		return from == null ? "" : from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to == null ? "" : to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

}
