package br.jus.tjpa.androidlawsuit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.bean.OrderBean;
import br.jus.tjpa.androidlawsuit.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Adapta a lista de lancamentos de um alvara
 * 
 * @see ListAdapter
 * 
 */
public class OrderAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OrderBean> items;

	/**
	 * Construtor requerendo a lista de dados e o contexto.
	 * 
	 * @param context
	 * @param items
	 */
	public OrderAdapter(Context context, ArrayList<OrderBean> items) {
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
		OrderBean rowItem = (OrderBean) getItem(position);

		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Mesmo layout das custas: cinco linhas de detalhe.
			convertView = mInflater.inflate(R.layout.cost_list_item, parent, false);

			holder = new RowHolder();
			holder.detail2 = (TextView) convertView.findViewById(R.id.textViewDatail1SearchCost);
			holder.detail3 = (TextView) convertView.findViewById(R.id.textViewDatail2SearchCost);
			holder.detail4 = (TextView) convertView.findViewById(R.id.textViewDatail3SearchCost);
			holder.detail5 = (TextView) convertView.findViewById(R.id.textViewDatail4SearchCost);
			holder.detail6 = (TextView) convertView.findViewById(R.id.textViewDatail5SearchCost);

			convertView.setTag(holder);

		} else
			holder = (RowHolder) convertView.getTag();

		ViewUtils.goneIfEmpty(holder.detail2, ViewUtils.getFormatedDate(rowItem.getDate(), false, true));
		ViewUtils.goneIfEmpty(holder.detail3, rowItem.getEvent());
		ViewUtils.goneIfEmpty(holder.detail4, ViewUtils.getFormatedValue(rowItem.getValue()));
		ViewUtils.goneIfEmpty(holder.detail5, rowItem.getStatus());
		ViewUtils.goneIfEmpty(holder.detail6, rowItem.getComplement());

		return convertView;
	}

	/**
	 * Atualiza a lista de itens adaptados pelo adaptador.
	 */
	public void updateList(ArrayList<OrderBean> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

}
