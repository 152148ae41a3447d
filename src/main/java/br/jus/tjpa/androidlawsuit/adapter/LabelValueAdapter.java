package br.jus.tjpa.androidlawsuit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.bean.LabelValueBean;
import br.jus.tjpa.androidlawsuit.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Adapta uma lista de pares rotulo/valor (dados gerais, partes do processo, partes da audiencia)
 * 
 * @see ListAdapter
 * 
 */
public class LabelValueAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<LabelValueBean> items;

	/**
	 * Construtor requerendo a lista de dados e o contexto.
	 * 
	 * @param context
	 * @param items
	 */
	public LabelValueAdapter(Context context, ArrayList<LabelValueBean> items) {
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
		LabelValueBean rowItem = (LabelValueBean) getItem(position);

		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Mesmo layout dos filhos do EventsRowAdapter: rotulo, valor e detalhe.
			convertView = mInflater.inflate(R.layout.hearing_detail_list_item, parent, false);

			holder = new RowHolder();
			holder.label = (TextView) convertView.findViewById(R.id.textViewDatail1HearingDetail);
			holder.value = (TextView) convertView.findViewById(R.id.textViewDatail2HearingDetail);
			holder.detail2 = (TextView) convertView.findViewById(R.id.textViewDatail3HearingDetail);

			convertView.setTag(holder);

		} else
			holder = (RowHolder) convertView.getTag();

		holder.label.setText(rowItem.getLabel());
		ViewUtils.goneIfEmpty(holder.value, rowItem.getValue());
		ViewUtils.goneIfEmpty(holder.detail2, rowItem.getDetail());

		return convertView;
	}

	/**
	 * Atualiza a lista de itens adaptados pelo adaptador.
	 */
	public void updateList(ArrayList<LabelValueBean> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

}
