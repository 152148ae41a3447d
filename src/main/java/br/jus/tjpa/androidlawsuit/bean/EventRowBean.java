package br.jus.tjpa.androidlawsuit.bean;

import java.util.ArrayList;

/**
 * Um dia do calendario de audiencias (main, o texto do cabecalho) e suas audiencias.
 */
public class EventRowBean {

	private String						main;
	private ArrayList<LabelValueBean>	itemList	= new ArrayList<LabelValueBean>();

	public EventRowBean(String main) {
		this.main = main;
	}

	public String getMain() {
		return main == null ? "" : main;
	}

	public ArrayList<LabelValueBean> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<LabelValueBean> itemList) {
		// a lista nunca fica nula: o adaptador le o tamanho dela
		this.itemList = itemList == null ? new ArrayList<LabelValueBean>() : itemList;
	}

}
