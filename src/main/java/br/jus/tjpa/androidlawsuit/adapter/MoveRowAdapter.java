package br.jus.tjpa.androidlawsuit.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.bean.MoveRowBean;
import br.jus.tjpa.androidlawsuit.utils.ViewUtils;
import br.jus.tjpa.androidlawsuit.view.DialogProcessingFragment;

import java.util.ArrayList;

/**
 * Adapta a lista de movimentacoes de um processo. Uma movimentacao com tramitacao abre, ao ser
 * tocada, o dialogo da tramitacao; uma com documento pode baixa-lo pelo botao da linha.
 * 
 * @see ListAdapter
 * 
 */
public class MoveRowAdapter extends BaseAdapter {
	private static final String DIALOG_TAG = "dialogProcessing";
	private Context context;
	private ArrayList<MoveRowBean> items;

	/**
	 * Construtor requerendo a lista de dados e o contexto, que deve ser a atividade que exibe o
	 * dialogo.
	 * 
	 * @param context
	 * @param items
	 */
	public MoveRowAdapter(Context context, ArrayList<MoveRowBean> items) {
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
		final MoveRowBean rowItem = (MoveRowBean) getItem(position);

		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Mesmo layout dos documentos: descricao, data, aviso de tramitacao e botao do
			// documento.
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

		ViewUtils.goneIfEmpty(holder.label, rowItem.getLabel());
		ViewUtils.goneIfEmpty(holder.value, rowItem.getValue());
		holder.detail3.setVisibility(View.GONE);

		// O documento so e preenchido pelo parser quando a movimentacao possui tramitacao.
		if (!rowItem.getDocument().isEmpty()) {
			ViewUtils.goneIfEmpty(holder.detail2, context.getResources().getString(R.string.label_title_conduct));
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (context instanceof AppCompatActivity) {
						DialogProcessingFragment dialog = DialogProcessingFragment.newInstance(rowItem.getDocument(), rowItem.getSeq());
						dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), DIALOG_TAG);
					}
				}
			});
		} else {
			holder.detail2.setVisibility(View.GONE);
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}

		holder.button1.setEnabled(!rowItem.getLink().isEmpty());
		// Refeito a cada bind, para que uma linha reciclada baixe o documento que mostra agora.
		holder.button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!rowItem.getLink().isEmpty()) {
					DownloadManager.Request request = new DownloadManager.Request(Uri.parse(rowItem.getLink()));
					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
							.setAllowedOverRoaming(false)
							.setTitle(rowItem.getLabel())
							.setDescription("documento TJPA");
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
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
	public void updateList(ArrayList<MoveRowBean> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

}
