package br.jus.tjpa.androidlawsuit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.bean.CostBean;
import br.jus.tjpa.androidlawsuit.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Adapta a lista de valores de custas de um processo
 * 
 * @see ListAdapter
 * 
 */
public class CostRowAdapter extends BaseAdapter {
	/**
	 * Holder of the LayoutInflater service; getView asks it for the inflater only when no recycled
	 * row is passed in.
	 */
	private Context context;
	private ArrayList<CostBean> items;

	/**
	 * Construtor requerendo a lista de dados e o contexto.
	 * 
	 * @param context
	 * @param items
	 */
	public CostRowAdapter(Context context, ArrayList<CostBean> items) {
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
		// The id is just the position, so an id does not follow its cost when the list is replaced
		// or reordered.
		return position;
	}

	/**
	 * Retorna uma views com os dados preenchidos em cada linha da view
	 * expandida.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowHolder holder;
		CostBean rowItem = (CostBean) getItem(position);

		// A recycled row already carries its RowHolder as tag, so findViewById runs once per
		// inflated row, not once per bind.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.cost_list_item, parent, false);

			holder = new RowHolder();
			// Holder fields are numbered one ahead of the layout ids: detail2 takes Datail1, and
			// so on up to detail6 taking Datail5.
			holder.detail2 = (TextView) convertView.findViewById(R.id.textViewDatail1SearchCost);
			holder.detail3 = (TextView) convertView.findViewById(R.id.textViewDatail2SearchCost);
			holder.detail4 = (TextView) convertView.findViewById(R.id.textViewDatail3SearchCost);
			holder.detail5 = (TextView) convertView.findViewById(R.id.textViewDatail4SearchCost);
			holder.detail6 = (TextView) convertView.findViewById(R.id.textViewDatail5SearchCost);


			convertView.setTag(holder);

		} else
			holder = (RowHolder) convertView.getTag();

		// Every field goes through goneIfEmpty on each call, because a recycled row still holds
		// the previous cost's views.
		ViewUtils.goneIfEmpty(holder.detail2, ViewUtils.getFormatedDate(rowItem.getDate(), false, true));
		ViewUtils.goneIfEmpty(holder.detail3, rowItem.getType());
		ViewUtils.goneIfEmpty(holder.detail4, ViewUtils.getFormatedValue(rowItem.getValue()));
		ViewUtils.goneIfEmpty(holder.detail5, rowItem.getStatus());
		ViewUtils.goneIfEmpty(holder.detail6, ViewUtils.getFormatedDate(rowItem.getDatePayment(), false, true));

		return convertView;
	}

	/**
	 * Atualiza a lista de itens adaptados pelo adaptador.
	 */
	public void updateList(ArrayList<CostBean> items) {
		// The list is kept by reference, not copied; the caller's later changes show on the next
		// notifyDataSetChanged.
		this.items = items;
		this.notifyDataSetChanged();
	}

}
