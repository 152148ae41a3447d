package br.jus.tjpa.androidlawsuit.bean;

/**
 * Par rotulo/valor exibido em listas, com um detalhe opcional (por exemplo a descricao de uma
 * audiencia no calendario). Textos nulos sao lidos como vazios.
 */
public class LabelValueBean {

	private String		label;
	private String		value;
	private String		detail;

	public LabelValueBean(String label, String value) {
		this.label  = label;
		this.value  = value;
		this.detail = "";
	}

	public String getLabel() {
		return label == null ? "" : label;
	}

	public String getValue() {
		return value == null ? "" : value;
	}

	public String getDetail() {
		return detail == null ? "" : detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}
