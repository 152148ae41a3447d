package br.jus.tjpa.androidlawsuit.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.bean.LabelValueBean;
import br.jus.tjpa.androidlawsuit.parser.LocalParser;

import java.util.ArrayList;

/**
 * Adapta a lista de depósitos
 * 
 * @see ListAdapter
 * 
 */
public class DepositFavoriteRowAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<LabelValueBean> items;
	/**
	 * Opened once per adapter; the toggle inserts into and deletes from the deposits store through
	 * it.
	 */
	private LocalParser dbParser;

	/**
	 * Construtor requerendo a lista de dados e o contexto.
	 * 
	 * @param context
	 * @param items
	 */
	public DepositFavoriteRowAdapter(Context context, ArrayList<LabelValueBean> items) {
		this.context = context;
		this.items = items;
		this.dbParser = new LocalParser(context);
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
		final LabelValueBean rowItem = (LabelValueBean) getItem(position);

		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.deposit_list_item, parent, false);

			holder = new RowHolder();
			holder.label = (TextView) convertView.findViewById(R.id.textViewText1Deposit);
			holder.value = (TextView) convertView.findViewById(R.id.textViewText2Deposit);
			holder.button1 = (ImageButton) convertView.findViewById(R.id.toggleButtonDepositFavorite);

			convertView.setTag(holder);

		} else
			holder = (RowHolder) convertView.getTag();

		holder.label.setText(rowItem.getLabel());
		holder.value.setText(rowItem.getValue());
		// Rows bind with the stored state, so a removed favorite offers to be added again.
		holder.button1.setSelected(dbParser.isDepositFavorite(rowItem.getLabel()));
		// The listener is replaced on every bind so it captures this row's item, not the one a
		// recycled view showed before.
		holder.button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The selection flips before the dialog opens; Ok keeps it, and cancelling
				// restores it.
				final boolean checked = !v.isSelected();
				v.setSelected(checked);
				if (checked) {
					AlertDialog.Builder alert = new AlertDialog.Builder(context);
					alert.setTitle(context.getResources().getString(R.string.text_title_favorite));
					alert.setMessage(context.getResources().getString(R.string.message_give_title));

					final EditText input = new EditText(context);
					// The suggested title is the order text plus the item label; the user may edit
					// it before saving.
					input.setText(context.getResources().getString(R.string.text_title_order) + " " + rowItem.getLabel());

					alert.setView(input);

					AlertDialog dialog = alert.create();
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String value = input.getText().toString();
							// Saved under the row's label, with the typed title as value; the
							// row's own value is not stored.
							dbParser.insertOnDeposits(new LabelValueBean(rowItem.getLabel(), value));
						}
					});
					// Back or a touch outside cancels the dialog; this unselects the button again,
					// since nothing was inserted.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							v.setSelected(!checked);
						}
					});
					dialog.show();
				} else {
					// Removal is keyed by the label, the same key insertOnDeposits receives.
					dbParser.deleteFromDepositsByCode(rowItem.getLabel());
				}
			}
		});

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
