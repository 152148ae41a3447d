package br.jus.tjpa.androidlawsuit.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.bean.DocumentBean;
import br.jus.tjpa.androidlawsuit.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Adapta a lista de documentos de um processo
 * 
 * @see ListAdapter
 * 
 */
public class DocumentRowAdapter extends BaseAdapter {
	private final String LOCAL_TAG = "TJPA_LAWSUIT_DOCUMENT_ROW_ADAPTER";
	private Context context;
	private ArrayList<DocumentBean> items;

	/**
	 * Construtor requerendo a lista de dados e o contexto.
	 * 
	 * @param context
	 * @param items
	 */
	public DocumentRowAdapter(Context context, ArrayList<DocumentBean> items) {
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

		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.document_list_item, parent, false);

			holder = new RowHolder();
			holder.label = (TextView) convertView.findViewById(R.id.textViewLabelDocument);
			holder.value = (TextView) convertView.findViewById(R.id.textViewValueDocument);
			holder.detail2 = (TextView) convertView.findViewById(R.id.textViewDetail2Document);
			holder.detail3 = (TextView) convertView.findViewById(R.id.textViewDetail3Document);
			holder.button1 = (ImageButton) convertView.findViewById(R.id.buttonLeftDocument);


			convertView.setTag(holder);

		} else
			holder = (RowHolder) convertView.getTag();

		// Final because the download listener below reads it after getView returns.
		final DocumentBean rowItem = (DocumentBean) getItem(position);

		ViewUtils.goneIfEmpty(holder.label, rowItem.getDocument());
		ViewUtils.goneIfEmpty(holder.value, rowItem.getType());
		ViewUtils.goneIfEmpty(holder.detail2, rowItem.getClassDocument());
		ViewUtils.goneIfEmpty(holder.detail3, ViewUtils.getFormatedDate(rowItem.getDate(), false, true));

		// getUrl() must not be null; an empty URL only disables the button, and the click handler
		// checks it again.
		if (rowItem.getUrl().isEmpty()) {
			holder.button1.setEnabled(false);
		} else {
			holder.button1.setEnabled(true);
		}
		// Set on every bind so a recycled row downloads its current document, not the previous
		// one.
		holder.button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!rowItem.getUrl().isEmpty()) {
					Uri uri = Uri.parse(rowItem.getUrl());
					DownloadManager.Request request = new DownloadManager.Request(uri);
					// Wi-Fi and mobile data are both allowed; roaming is refused on the next line.
					int network = DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE;
					request.setAllowedNetworkTypes(network).setAllowedOverRoaming(false).setTitle("documento " + rowItem.getDocument()).setDescription("documento TJPA");
					// The system notification shows while downloading and stays after it
					// completes.
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					// enqueue returns at once and the system service runs the download; the
					// returned id is not kept.
					DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
					dm.enqueue(request);
				}


			}
		});


		return convertView;
	}

	/**
	 * Atualiza a lista de itens adaptados pelo adaptador.
	 */
	public void updateList(ArrayList<DocumentBean> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

}
