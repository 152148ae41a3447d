package br.jus.tjpa.androidlawsuit.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.bean.HearingBean;
import br.jus.tjpa.androidlawsuit.utils.ViewUtils;
import br.jus.tjpa.androidlawsuit.view.DialogHearingPartsFragment;

import java.util.ArrayList;

/**
 * Adapta a lista de audiencias de um processo. Tocar numa audiencia abre o dialogo com as partes
 * dela.
 * 
 * @see ListAdapter
 * 
 */
public class HearingRowAdapter extends BaseAdapter {
	private static final String DIALOG_TAG = "dialogHearingParts";
	private Context context;
	private ArrayList<HearingBean> items;

	/**
	 * Construtor requerendo a lista de dados e o contexto, que deve ser a atividade que exibe o
	 * dialogo.
	 * 
	 * @param context
	 * @param items
	 */
	public HearingRowAdapter(Context context, ArrayList<HearingBean> items) {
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
		final HearingBean rowItem = (HearingBean) getItem(position);

		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// data, tipo e juiz nos tres campos do layout
			convertView = mInflater.inflate(R.layout.hearing_detail_list_item, parent, false);

			holder = new RowHolder();
			holder.label = (TextView) convertView.findViewById(R.id.textViewDatail1HearingDetail);
			holder.value = (TextView) convertView.findViewById(R.id.textViewDatail2HearingDetail);
			holder.detail2 = (TextView) convertView.findViewById(R.id.textViewDatail3HearingDetail);

			convertView.setTag(holder);

		} else
			holder = (RowHolder) convertView.getTag();

		ViewUtils.goneIfEmpty(holder.label, ViewUtils.getFormatedDate(rowItem.getDate(), true, true));
		ViewUtils.goneIfEmpty(holder.value, rowItem.getType() == null ? "" : rowItem.getType());
		ViewUtils.goneIfEmpty(holder.detail2, rowItem.getMagistrate() == null ? "" : rowItem.getMagistrate());

		// Refeito a cada bind, para que uma linha reciclada abra a audiencia que mostra agora.
		if (rowItem.getDocument() != null && !rowItem.getDocument().isEmpty()) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (context instanceof AppCompatActivity) {
						DialogHearingPartsFragment dialog = DialogHearingPartsFragment.newInstance(rowItem.getDocument());
						dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), DIALOG_TAG);
					}
				}
			});
		} else {
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}

		return convertView;
	}

	/**
	 * Atualiza a lista de itens adaptados pelo adaptador.
	 */
	public void updateList(ArrayList<HearingBean> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

}
