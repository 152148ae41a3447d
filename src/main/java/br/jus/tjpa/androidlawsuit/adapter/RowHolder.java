package br.jus.tjpa.androidlawsuit.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Views de uma linha de lista, guardadas como tag da linha para que findViewById rode uma vez por
 * linha inflada. Cada adaptador usa apenas os campos que o seu layout possui.
 */
public class RowHolder {
	public TextView		label;
	public TextView		value;
	public TextView		detail2;
	public TextView		detail3;
	public TextView		detail4;
	public TextView		detail5;
	public TextView		detail6;
	public TextView		detail7;
	public ImageButton	button1;
}
