package br.jus.tjpa.androidlawsuit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.bean.ProcessingBean;
import br.jus.tjpa.androidlawsuit.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Adapta a lista de processing anteriores
 * 
 * @see ListAdapter
 * 
 */
public class ProcessingRowAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ProcessingBean> items;

	/**
	 * Construtor requerendo a lista de dados e o contexto.
	 * 
	 * @param context
	 * @param items
	 */
	public ProcessingRowAdapter(Context context, ArrayList<ProcessingBean> items) {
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
		// Position as id, so ids do not follow items when the list changes.
		return position;
	}

	/**
	 * Retorna uma views com os dados preenchidos em cada linha da view
	 * expandida.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowHolder holder;
		ProcessingBean rowItem = (ProcessingBean) getItem(position);

		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Same layout as the event children in EventsRowAdapter: date, origin and destination
			// fill its three fields.
			convertView = mInflater.inflate(R.layout.hearing_detail_list_item, parent, false);

			holder = new RowHolder();
			holder.label = (TextView) convertView.findViewById(R.id.textViewDatail1HearingDetail);
			holder.value = (TextView) convertView.findViewById(R.id.textViewDatail2HearingDetail);
			holder.detail2 = (TextView) convertView.findViewById(R.id.textViewDatail3HearingDetail);


			convertView.setTag(holder);

		} else
			holder = (RowHolder) convertView.getTag();

		// Rebound on every call, because a recycled row still holds the previous item's views.
		ViewUtils.goneIfEmpty(holder.label, ViewUtils.getFormatedDate(rowItem.getDate(), false, true));
		ViewUtils.goneIfEmpty(holder.value, rowItem.getFrom());
		ViewUtils.goneIfEmpty(holder.detail2, rowItem.getTo());


		return convertView;
	}

	/**
	 * Atualiza a lista de itens adaptados pelo adaptador.
	 */
	public void updateList(ArrayList<ProcessingBean> items) {
		// The list is kept by reference; the caller's later changes show on the next
		// notifyDataSetChanged.
		this.items = items;
		this.notifyDataSetChanged();
	}

}
