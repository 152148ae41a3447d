/*
 * Feeds an expandable list with the events of a process. Each EventRowBean becomes a header
 * showing its main text, and each LabelValueBean in its item list becomes a child row with label,
 * value and detail. Both view methods reuse a recycled row by keeping its TextViews in a RowHolder
 * set as the view's tag. updateList swaps the whole group list and tells the list to rebind.
 */
package br.jus.tjpa.androidlawsuit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.androidlawsuit.bean.EventRowBean;
import br.jus.tjpa.androidlawsuit.bean.LabelValueBean;

import java.util.ArrayList;

/**
 * Adapta a lista expandida de eventos de um processo.
 * 
 * @see BaseExpandableListAdapter
 * 
 */
public class EventsRowAdapter extends BaseExpandableListAdapter {
	private Context ctx;
	private ArrayList<EventRowBean> groupList;

	public EventsRowAdapter(Context ctx, ArrayList<EventRowBean> itemList) {
		this.ctx = ctx;
		this.groupList = itemList;
	}

	@Override
	public int getGroupCount() {
		return this.groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.groupList.get(groupPosition).getItemList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.groupList.get(groupPosition).getItemList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids come from the bean's hashCode rather than from its position, so a group keeps its id
		// when the list is reordered.
		return this.groupList.get(groupPosition).hashCode();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return this.groupList.get(groupPosition).getItemList().get(childPosition).hashCode();
	}

	/**
	 * Stable ids let ExpandableListView match groups across notifyDataSetChanged by id instead of
	 * by position.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		RowHolder holder;

		// The inflater is fetched on every call, but it is only used when no recycled view is
		// passed in.
		LayoutInflater infalInflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = infalInflater.inflate(R.layout.simple_list_group_header, parent, false);

			holder = new RowHolder();
			holder.label = (TextView) convertView.findViewById(R.id.textViewSimpleListGroupHeader);

			convertView.setTag(holder);

		} else
			holder = (RowHolder) convertView.getTag();

		EventRowBean cat = this.groupList.get(groupPosition);

		holder.label.setText(cat.getMain());

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		RowHolder holder;

		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Child rows use the hearing detail layout, whose three text fields take the label,
			// value and detail.
			convertView = mInflater.inflate(R.layout.hearing_detail_list_item, parent, false);

			holder = new RowHolder();
			holder.label = (TextView) convertView.findViewById(R.id.textViewDatail1HearingDetail);
			holder.value = (TextView) convertView.findViewById(R.id.textViewDatail2HearingDetail);
			holder.detail2 = (TextView) convertView.findViewById(R.id.textViewDatail3HearingDetail);


			convertView.setTag(holder);

		} else
			holder = (RowHolder) convertView.getTag();

		// Takes the child straight from the group list, the same lookup getChild does, so both
		// positions must be in range for the current list.
		LabelValueBean det = this.groupList.get(groupPosition).getItemList().get(childPosition);

		holder.label.setText(det.getLabel());
		holder.value.setText(det.getValue());
		holder.detail2.setText(det.getDetail());

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Atualiza a lista de itens adaptados pelo adaptador.
	 */
	public void updateList(ArrayList<EventRowBean> items) {
		// The list reference is replaced, not copied, so the adapter reads whatever the caller's
		// list holds on the next bind.
		this.groupList = items;
		this.notifyDataSetChanged();
	}

}
