/*
 * Immutable title and drawable pair, each returned exactly as it was passed, null included.
 */
package br.jus.tjpa.androidlawsuit.bean;

import android.graphics.drawable.Drawable;

/**
 * Entrada do menu lateral: titulo e icone.
 */
public class TitleIconBean {

	private String		title;
	private Drawable	icon;

	public TitleIconBean(String title, Drawable icon) {
		this.title = title;
		this.icon  = icon;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}

}
