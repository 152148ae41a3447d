package br.jus.tjpa.androidlawsuit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.bean.TitleIconBean;

import java.util.ArrayList;

/**
 * Adapta as entradas do menu lateral: o titulo com o icone a esquerda.
 * 
 * @see ListAdapter
 * 
 */
public class TextIconAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TitleIconBean> items;

	/**
	 * Construtor requerendo a lista de dados e o contexto.
	 * 
	 * @param context
	 * @param items
	 */
	public TextIconAdapter(Context context, ArrayList<TitleIconBean> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Recupera o tamanho da lista de itens a serem adaptados.
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Recupera um determinado item na lista de itens.
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Recupera o id de um determinado item.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Retorna uma views com os dados preenchidos em cada linha da view
	 * expandida.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowHolder holder;
		TitleIconBean rowItem = (TitleIconBean) getItem(position);

		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.drawer_list_item, parent, false);

			holder = new RowHolder();
			holder.label = (TextView) convertView.findViewById(R.id.textViewTitleDrawerItem);

			convertView.setTag(holder);

		} else
			holder = (RowHolder) convertView.getTag();

		holder.label.setText(rowItem.getTitle());
		holder.label.setCompoundDrawablesWithIntrinsicBounds(rowItem.getIcon(), null, null, null);

		return convertView;
	}

}
