/*
 * Feeds a list view with DFDiffInfo rows in six text columns: id, name, type, state, topology and
 * param. The adapter wraps the list given to its constructor without copying it. getView inflates
 * or recycles a row through the ViewHolder in its tag, then fills every column from the item at
 * that position with the same size, width and colour.
 */
package com.welvetro.hippo_10.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvetro.hippo_10.R;
import com.welvetro.hippo_10.entitv.DFDiffInfo;

import java.util.List;

public class DiffTableAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<DFDiffInfo> list;

	public DiffTableAdapter(Context context, List<DFDiffInfo> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is ever requested and getItem never reads the
		// missing list.
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it does not follow an item when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder = null;
		DFDiffInfo ci = (DFDiffInfo) getItem(position);
		// New rows are inflated and their six views cached in the tag; recycled rows reuse that
		// holder, so the lookups happen once per row view.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.diff_item, null);
			viewHolder.id = convertView.findViewById(R.id.diffInfo_id);
			viewHolder.name = convertView.findViewById(R.id.diffInfo_name);
			viewHolder.type = convertView.findViewById(R.id.diffInfo_type);
			viewHolder.state = convertView.findViewById(R.id.diffInfo_state);
			viewHolder.topology = convertView.findViewById(R.id.diffInfo_topology);
			viewHolder.param = convertView.findViewById(R.id.diffInfo_param);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every column is fully restyled on each bind, so a recycled row keeps no leftover text or
		// styling from the item it showed before.
		viewHolder.id.setText(ci.getId());
		viewHolder.id.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
		viewHolder.id.setTextSize(15);
		viewHolder.id.setWidth(15);
		// The colour string is parsed on each call, and all six columns use the same value, so
		// changing the row colour means changing it in six places.
		viewHolder.id.setTextColor(Color.parseColor("#999999"));

		viewHolder.name.setText(ci.getName());
		viewHolder.name.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
		viewHolder.name.setTextSize(15);
		viewHolder.name.setWidth(15);
		viewHolder.name.setTextColor(Color.parseColor("#999999"));

		viewHolder.type.setText(ci.getType());
		// The last four columns are centred, while id and name start-align.
		viewHolder.type.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		viewHolder.type.setTextSize(15);
		viewHolder.type.setWidth(15);
		viewHolder.type.setTextColor(Color.parseColor("#999999"));

		viewHolder.state.setText(ci.getState());
		viewHolder.state.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		viewHolder.state.setTextSize(15);
		viewHolder.state.setWidth(15);
		viewHolder.state.setTextColor(Color.parseColor("#999999"));

		viewHolder.topology.setText(ci.getTopology());
		viewHolder.topology.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		viewHolder.topology.setTextSize(15);
		viewHolder.topology.setWidth(15);
		viewHolder.topology.setTextColor(Color.parseColor("#999999"));

		viewHolder.param.setText(ci.getParam());
		viewHolder.param.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		viewHolder.param.setTextSize(15);
		viewHolder.param.setWidth(15);
		viewHolder.param.setTextColor(Color.parseColor("#999999"));
		return convertView;
	}

	/**
	 * Holds the six column views of one row so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView id;
		public TextView name;
		public TextView type;
		public TextView state;
		public TextView topology;
		public TextView param;
	}

}
