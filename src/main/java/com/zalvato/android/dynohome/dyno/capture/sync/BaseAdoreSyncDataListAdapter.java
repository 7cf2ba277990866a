/*
 * Base RecyclerView adapter for both record lists; it binds each record's date, time and weight
 * into a row whose check icon reports taps. It owns a sorted ArrayList that callers reach through
 * getAdoreDataList and change directly. After such changes, updateRecyclerView resorts the list
 * and redraws it. Subclasses only choose the check icon image.
 */
package com.zalvato.android.dynohome.dyno.capture.sync;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.utils.AdoreBLEUtils;
import com.zalvato.android.dynohome.dyno.utils.AdoreData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseAdoreSyncDataListAdapter extends RecyclerView.Adapter<BaseAdoreSyncDataListAdapter.ViewHolder> {

	private static final String TAG = "BaseAdoreSyncDataListAd";

	private Context mContext;

	/**
	 * Never reassigned, so the list returned by getAdoreDataList stays the adapter's backing list
	 * for its whole lifetime.
	 */
	private List<AdoreData> adoreDataList = new ArrayList<>();
	private AdapterView.OnItemClickListener onItemClickListener;
	private AdoreBLEUtils.AdoreListComparator adoreListComparator = new AdoreBLEUtils.AdoreListComparator();

	public BaseAdoreSyncDataListAdapter() {
		super();
	}


	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		mContext = parent.getContext();

		View view = LayoutInflater.from(mContext).inflate(R.layout.adore_sync_measure_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {



		// Fills only the text views; subclasses set the check icon in the payloads overload, whose
		// default implementation in RecyclerView.Adapter routes to this method.
		if(adoreDataList != null) {


			AdoreData adoreData = adoreDataList.get(position);

			holder.adoreDataItemDate.setText(AdoreBLEUtils.getDateFrom(adoreData.getDate()));
			holder.adoreDataItemTime.setText(AdoreBLEUtils.getTimeFrom(adoreData.getDate()));

			// Appends the current unit in lower case; for example, unit KG gives the suffix kg.
			String weight = String.valueOf(adoreData.getWeightKg()) + " " + AdoreBLEUtils.currentWeightUnit.toLowerCase();
			holder.adoreDataItemWeightKg.setText(weight);

		}

	}

	@Override
	public int getItemCount() {
		return (adoreDataList != null) ? adoreDataList.size() : 0;

	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public final TextView adoreDataItemDate;
		private final TextView adoreDataItemTime;
		private final TextView adoreDataItemWeightKg;
		protected final ImageView adoreDataItemChecked;


		public ViewHolder(View itemView) {
			super(itemView);

			adoreDataItemDate = (TextView) itemView.findViewById(R.id.adore_data_item_date);
			adoreDataItemTime = (TextView) itemView.findViewById(R.id.adore_data_item_time);
			adoreDataItemWeightKg = (TextView) itemView.findViewById(R.id.adore_data_item_weight_kg);

			adoreDataItemChecked = (ImageView) itemView.findViewById(R.id.adore_data_item_check);

			// Only the check icon responds to taps, not the whole row.
			adoreDataItemChecked.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {
			if (onItemClickListener != null)
				onItemClickListener.onItemClick(null, v, getAdapterPosition(), 0);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
		this.onItemClickListener = onItemClickListener;
	}

	public List<AdoreData> getAdoreDataList() {
		return adoreDataList;
	}

	/**
	 * Copies the records into the owned list rather than keeping the caller's list, then sorts
	 * them.
	 */
	public void setAdoreDataList(List<AdoreData> adoreDataList) {
		this.adoreDataList.clear();
		this.adoreDataList.addAll(adoreDataList);

		sortList();
	}

	private void sortList(){
		Collections.sort(this.adoreDataList, this.adoreListComparator);
	}

	/**
	 * Call this after any change made through getAdoreDataList; it resorts the whole list and
	 * refreshes every row.
	 */
	public void updateRecyclerView(){
		sortList();
		notifyDataSetChanged();
	}


}
