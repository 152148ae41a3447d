/*
 * Binds favorite lawsuit beans to rows that show the formatted code, alias, class, topic,
 * participation, party, unit and grade, with a toggle button on each row. The favorite state and
 * alias are read from the delegate each time a row is bound, so the row reflects what is stored
 * rather than what the bean held. Turning the toggle on asks for a title in a dialog and passes
 * the bean to favoriteDelegate.checked. Turning it off calls unchecked with the code. The three
 * static comparators order beans by alias, unit or code using a pt-BR collator.
 */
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
import br.jus.tjpa.androidlawsuit.bean.FavoriteLawsuitBean;
import br.jus.tjpa.androidlawsuit.delegate.FavoriteDelegate;
import br.jus.tjpa.androidlawsuit.parser.LocalParser;
import br.jus.tjpa.androidlawsuit.utils.ViewUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

/**
 * Adapta a lista de processos favoritos
 * 
 * @see ListAdapter
 * 
 */
public class FavoriteRowAdapter extends BaseAdapter {
	private final String LOCAL_TAG = "TJPA_LAWSUIT_MULTI_TEXT_ADAPTER";
	private Context context;
	private ArrayList<FavoriteLawsuitBean> items;
	/**
	 * The delegate receives the checked and unchecked events, and getView also casts it to
	 * LocalParser, so the object passed in must be a LocalParser.
	 */
	public FavoriteDelegate favoriteDelegate;

	/**
	 * Construtor requerendo a lista de dados e o contexto.
	 * 
	 * @param context
	 * @param items
	 */
	public FavoriteRowAdapter(Context context, ArrayList<FavoriteLawsuitBean> items, FavoriteDelegate favoriteDelegate) {
		this.context = context;
		this.items = items;
		this.favoriteDelegate = favoriteDelegate;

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

		final FavoriteLawsuitBean rowItem = (FavoriteLawsuitBean) getItem(position);

		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.favorite_list_item, parent, false);

			holder = new RowHolder();
			holder.label = (TextView) convertView.findViewById(R.id.textViewMainFavorite);
			holder.value = (TextView) convertView.findViewById(R.id.textViewDetailFavorite);
			holder.detail2 = (TextView) convertView.findViewById(R.id.textViewDetail2Favorite);
			holder.detail3 = (TextView) convertView.findViewById(R.id.textViewDetail3Favorite);
			holder.detail4 = (TextView) convertView.findViewById(R.id.textViewDetail4Favorite);
			holder.detail5 = (TextView) convertView.findViewById(R.id.textViewDetail5Favorite);
			holder.detail6 = (TextView) convertView.findViewById(R.id.textViewDetail6Favorite);
			holder.detail7 = (TextView) convertView.findViewById(R.id.textViewDetail7Favorite);
			holder.button1 = (ImageButton) convertView.findViewById(R.id.toggleButtonMainFavorite);

			convertView.setTag(holder);

		} else
			holder = (RowHolder) convertView.getTag();

		holder.label.setText(ViewUtils.getFormatedLawsuitCode(rowItem.getCode()));

		// The stored state overrides the bean. A favorite gets its saved label as its alias, and a
		// non-favorite has its alias cleared to an empty string, which hides the alias line.
		if (((LocalParser) favoriteDelegate).isLawsuitFavorite(rowItem.getCode())) {
			holder.button1.setSelected(true);
			rowItem.setAlias(((LocalParser) favoriteDelegate).getLabelLawsuitFavorite(rowItem.getCode()));
		} else {
			holder.button1.setSelected(false);
			rowItem.setAlias("");
		}


		goneIfEmpty(holder.value, rowItem.getAlias());
		goneIfEmpty(holder.detail2, rowItem.getJudicialClass());
		goneIfEmpty(holder.detail3, rowItem.getTopic());
		goneIfEmpty(holder.detail5, rowItem.getPartName());
		goneIfEmpty(holder.detail4, rowItem.getParticipation());
		goneIfEmpty(holder.detail6, rowItem.getUnit());

		// grau do processo conforme o tipo
		String gradeText = context.getResources().getString(R.string.text_title_first_grade);

		// Types 2, 3 and 4 pick the second, third and fourth grade texts. Any other value, 1
		// included, keeps the first grade text set above.
		switch (rowItem.getType()) {
		case 2:
			gradeText = context.getResources().getString(R.string.text_title_second_grade);
			break;
		case 3:
			gradeText = context.getResources().getString(R.string.text_title_third_grade);
			break;
		case 4:
			gradeText = context.getResources().getString(R.string.text_title_fourth_grade);
			break;
		}
		goneIfEmpty(holder.detail7, gradeText);

		holder.button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The button flips at once, before the dialog answers, so the cancel listener
				// below must undo the flip.
				final boolean checked = !v.isSelected();
				v.setSelected(checked);
				if (checked) {
					AlertDialog.Builder alert = new AlertDialog.Builder(context);
					alert.setTitle(context.getResources().getString(R.string.text_title_favorite));
					alert.setMessage(context.getResources().getString(R.string.message_give_title));

					final EditText input = new EditText(context);
					// The title field starts as "Processo " plus the raw code. For code 123 the
					// field reads "Processo 123", and the user can edit it before pressing Ok.
					input.setText("Processo " + rowItem.getCode());

					alert.setView(input);

					AlertDialog dialog = alert.create();
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					// Only Ok saves. The typed text becomes the bean's alias before the delegate
					// gets the bean, so the delegate receives the new title.
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String value = input.getText().toString();
							rowItem.setAlias(value);
							favoriteDelegate.checked(rowItem);
						}
					});
					// Back or a touch outside cancels the dialog, and the button's selection
					// returns to what it was before the click.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							v.setSelected(!checked);
						}
					});
					dialog.show();
				} else {
					// Unchecking needs no confirmation and hands the delegate only the code.
					favoriteDelegate.unchecked(rowItem.getCode());
				}
			}
		});

		return convertView;
	}

	/**
	 * Atualiza a lista de itens adaptados pelo adaptador.
	 */
	public void updateList(ArrayList<FavoriteLawsuitBean> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	/**
	 * The text "null" counts as empty, just like "", so the view is hidden instead of showing that
	 * word.
	 */
	private void goneIfEmpty(TextView view, String value) {
		if (!value.isEmpty() && !value.equals("null")) {
			view.setVisibility(View.VISIBLE);
			view.setText(value);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Sorts by alias with a pt-BR collator. IDENTICAL strength keeps every difference the collator
	 * can detect, so strings that differ only in accents or case still sort apart.
	 */
	public static class AliasComparator implements Comparator<FavoriteLawsuitBean> {
		@Override
		public int compare(FavoriteLawsuitBean l, FavoriteLawsuitBean r) {

			Collator collator = Collator.getInstance(new Locale("pt", "BR"));
			collator.setStrength(Collator.IDENTICAL);
			int comparison = collator.compare(l.getAlias(), r.getAlias());
			if (comparison == 0)
				return 0;
			// A nonzero result is mapped to 1 only when the collator returned exactly 1. Every
			// other nonzero result is returned as -1.
			boolean bigger = comparison == 1;

			if (!bigger)
				return -1;
			return 1;
		}
	}

	/**
	 * Sorts by unit, using the same pt-BR collation and the same mapping of results as
	 * AliasComparator.
	 */
	public static class UnitComparator implements Comparator<FavoriteLawsuitBean> {
		@Override
		public int compare(FavoriteLawsuitBean l, FavoriteLawsuitBean r) {

			Collator collator = Collator.getInstance(new Locale("pt", "BR"));
			collator.setStrength(Collator.IDENTICAL);
			int comparison = collator.compare(l.getUnit(), r.getUnit());
			if (comparison == 0)
				return 0;
			boolean bigger = comparison == 1;

			if (!bigger)
				return -1;
			return 1;
		}
	}

	/**
	 * Sorts by the raw code string, so codes are compared as text, not as numbers, with the same
	 * collation as the other comparators.
	 */
	public static class CodeComparator implements Comparator<FavoriteLawsuitBean> {

		@Override
		public int compare(FavoriteLawsuitBean l, FavoriteLawsuitBean r) {

			Collator collator = Collator.getInstance(new Locale("pt", "BR"));
			collator.setStrength(Collator.IDENTICAL);
			int comparison = collator.compare(l.getCode(), r.getCode());
			if (comparison == 0)
				return 0;
			boolean bigger = comparison == 1;

			if (!bigger)
				return -1;
			return 1;
		}
	}
}
