/*
 * Builds the rows of a list of past job searches. Each row shows the search label, with a marker
 * added when the search has advanced criteria. It has a button that reports the search back to a
 * listener so it can be run again, and a toggle that opens or closes a panel of criteria rows.
 * getView reuses the holder kept in a recycled row's tag, hides every criteria row, then lets
 * printSearchCriterias show each row whose helper wrote text. When no helper wrote text, the
 * toggle is hidden. Criteria stored as maps are turned into labels through the Nomenclature
 * lookups.
 */
package fr.brisarix.jobdoe.candidat.lastsearches;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.pojo.JobSearch;
import fr.brisarix.jobdoe.candidat.util.pojo.Nomenclature;
import fr.brisarix.jobdoe.candidat.util.pojo.lastsearches.LastJobSearch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LastSearchesListItemAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * A copy of the list given to the constructor; the setter below stores the given list itself,
	 * without copying.
	 */
	private ArrayList<LastJobSearch> mLastSearchesListResult;
	/**
	 * When null, the contract type, working time and activity area rows stay hidden.
	 */
	private Nomenclature mNomenclature;
	/**
	 * When null, clicks on the redo button do nothing.
	 */
	private LastSearchesListItemListener mCallback;


	public LastSearchesListItemAdapter(Context context, LastSearchesListItemListener callback, List<LastJobSearch> result, Nomenclature nomenclature) {
		mContext = context;
		mCallback = callback;
		mInflater = LayoutInflater.from(context);
		mLastSearchesListResult = new ArrayList<>(result);
		mNomenclature = nomenclature;
	}

	@Override
	public int getCount() {
		return mLastSearchesListResult.size();
	}

	@Override
	public Object getItem(int i) {
		return mLastSearchesListResult.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every item reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup viewGroup) {
		final LastJobSearch jobSearch = mLastSearchesListResult.get(position);
		final ViewHolder holder;
		// A recycled row already holds its ViewHolder in its tag, set below when the row was first
		// inflated; only new rows are inflated and bound.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.last_searches_item, viewGroup, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		// SEARCH TITLE
		String lastSearchTitle = jobSearch.getLabel();
		// When the search has advanced criteria, the marker is added after a space, e.g. label
		// "Dev" becomes "Dev" + " " + marker.
		String advancedCriteriaMarker = mContext.getResources().getString(R.string.has_advanced_criterias);
		if(jobSearch.hasAdvancedSearchCriterias()) {
			lastSearchTitle = TextUtils.join(" ", new String[] {lastSearchTitle, advancedCriteriaMarker});
		}
		holder.lastSearchTitleTv.setText(lastSearchTitle);

		// INIT ADVANCED CRITERIAS
		holder.criteriasLayout.setVisibility(View.GONE);
		// A recycled row may still have its panel open and its button reading "hide" from the item
		// it showed before, so both are reset here.
		holder.seeCriteriasBtn.setVisibility(View.VISIBLE);
		holder.seeCriteriasBtn.setText(mContext.getResources().getString(R.string.see_criterias));


		// INIT CRITERIA ROWS
		holder.wanted_salaray_tablerow.setVisibility(View.GONE);
		// All rows start hidden so that only the current item's criteria, switched on in
		// printSearchCriterias, stay visible.
		holder.contract_type_tablerow.setVisibility(View.GONE);
		holder.work_duration_tablerow.setVisibility(View.GONE);
		holder.activity_area_tablerow.setVisibility(View.GONE);
		holder.telecommuting_tablerow.setVisibility(View.GONE);
		holder.rqth_tablerow.setVisibility(View.GONE);
		holder.freshness_tablerow.setVisibility(View.GONE);

		// PRINT ADVANCED CRITERIAS
		if(jobSearch.getData()!=null) {
			// When the data is null, the rows stay hidden but the toggle stays visible and opens
			// an empty panel.
			printSearchCriterias(holder, jobSearch.getData());
		}

		// SEARCH BTN
		// Listeners are set on every bind so the captured position and jobSearch match the item
		// now shown in this recycled view.
		holder.reDoSearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(mCallback!=null) {
					mCallback.onReDoSearchBtnClicked(view, position, jobSearch);
				}
			}
		});

		// SEE CRITERIA BTN
		holder.seeCriteriasBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both values are read before the visibility changes: an open panel becomes GONE
				// and the button reads "see" again; a closed panel becomes VISIBLE and the button
				// reads "hide".
				int visibility = holder.criteriasLayout.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE;
				int btnText = holder.criteriasLayout.getVisibility()==View.VISIBLE?R.string.see_criterias:R.string.hide_criterias;
				holder.criteriasLayout.setVisibility(visibility);
				String text = mContext.getResources().getString(btnText);
				holder.seeCriteriasBtn.setText(text);
			}
		});

		return convertView;
	}

	private void printSearchCriterias(ViewHolder holder, LastJobSearch.LastSearchData data) {
		// Each helper writes its text into the holder before returning true; any single true shows
		// that row and keeps the toggle.
		boolean hasData = false;

		if(showWantedSalary(holder, data)) {
			holder.wanted_salaray_tablerow.setVisibility(View.VISIBLE);
			hasData = true;
		}

		if(showContractType(holder, data)) {
			holder.contract_type_tablerow.setVisibility(View.VISIBLE);
			hasData = true;
		}

		if(showWorkingTime(holder, data)) {
			holder.work_duration_tablerow.setVisibility(View.VISIBLE);
			hasData = true;
		}

		if(showActivityArea(holder, data)) {
			holder.activity_area_tablerow.setVisibility(View.VISIBLE);
			hasData = true;
		}

		if(showTelecommuting(holder, data)) {
			holder.telecommuting_tablerow.setVisibility(View.VISIBLE);
			hasData = true;
		}

		if(showRqth(holder, data)) {
			holder.rqth_tablerow.setVisibility(View.VISIBLE);
			hasData = true;
		}

		if(showFreshness(holder, data)) {
			holder.freshness_tablerow.setVisibility(View.VISIBLE);
			hasData = true;
		}
		// When no criterion produced text, there is nothing to reveal, so the toggle is hidden.
		if(!hasData) {
			holder.seeCriteriasBtn.setVisibility(View.GONE);
		}
	}


	private boolean showWantedSalary(ViewHolder holder, LastJobSearch.LastSearchData data) {
		if(data.getSalary()!=null && !data.getSalary().isEmpty()) {
			// "%1s" only sets a minimum width of one, so the salary string is printed as is, e.g.
			// "35000" gives "35000 € brut/an".
			String salaryText = String.format(Locale.FRENCH, "%1s \u20ac brut/an", data.getSalary());
			holder.wantedSalaryTv.setText(salaryText);
			return true;
		}
		return false;
	}

	private boolean showContractType(ViewHolder holder, LastJobSearch.LastSearchData data) {
		Map<String, Integer> contract_type;
		String contractType;
		boolean hasSelection = false;

		// The row is shown only when the map is non-empty, the nomenclature is set and at least
		// one entry is selected.
		if((contract_type = data.getContract_type())!=null && !contract_type.isEmpty() && mNomenclature!=null) {
			ArrayList<String> contractTypeDescriptionArrayList = new ArrayList<>();
			LinkedHashMap<String, String> contractTypeNomenclature = mNomenclature.getContract_type();

			Iterator<Map.Entry<String, Integer>> iterator = contract_type.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Integer> entry = iterator.next();
				String key = entry.getKey();
				Integer value = entry.getValue();

				// Only entries whose value is 1 are listed. For example {"A":1, "B":0} gives one
				// line, the nomenclature label for "A".
				if(value==1) {
					String contractTypeDescription = contractTypeNomenclature.get(key);
					contractTypeDescriptionArrayList.add(contractTypeDescription);
					hasSelection = true;
				}

			}

			// One label per line, in the map's iteration order.
			contractType = TextUtils.join("\n", contractTypeDescriptionArrayList);
			holder.contractTypeTv.setText(contractType);
		}
		return hasSelection;
	}

	private boolean showWorkingTime(ViewHolder holder, LastJobSearch.LastSearchData data) {
		Map<String, Integer> working_time;
		String workDurationType;
		boolean hasSelection = false;

		// Works the same way as contract type, but labels come from the working time nomenclature.
		if((working_time = data.getWorking_time())!=null && !working_time.isEmpty() && mNomenclature!=null) {
			ArrayList<String> workDurationTypeDescriptionArrayList = new ArrayList<>();
			LinkedHashMap<String, String> workingTimeNomenclature = mNomenclature.getWorking_time();

			Iterator<Map.Entry<String, Integer>> iterator = working_time.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Integer> entry = iterator.next();
				String key = entry.getKey();
				Integer value = entry.getValue();

				if(value==1) {
					String workDurationDescription = workingTimeNomenclature.get(key);
					workDurationTypeDescriptionArrayList.add(workDurationDescription);
					hasSelection = true;
				}

			}

			workDurationType = TextUtils.join("\n", workDurationTypeDescriptionArrayList);
			holder.workDurationTv.setText(workDurationType);
		}
		return hasSelection;
	}

	private boolean showTelecommuting(ViewHolder holder, LastJobSearch.LastSearchData data) {
		// Only the exact value 1 shows the row with "yes"; any other value keeps it hidden.
		if(data.getTelecommuting()==1) {
			String yesText = mContext.getResources().getString(R.string.yes);
			holder.telecommutingTv.setText(yesText);
			return true;
		}
		return false;
	}

	private boolean showRqth(ViewHolder holder, LastJobSearch.LastSearchData data) {
		// Same rule as telecommuting: only 1 shows the row.
		if(data.getRqth()==1) {
			String yesText = mContext.getResources().getString(R.string.yes);
			holder.rqthTv.setText(yesText);
			return true;
		}
		return false;
	}


	private boolean showFreshness(ViewHolder holder, LastJobSearch.LastSearchData data) {
		if(data.getFreshness()!=null && !data.getFreshness().isEmpty()) {
			String freshnessValue = data.getFreshness();
			// The stored key is turned into its display label by the JobSearch helper.
			String freshnessText = JobSearch.getPromotionLabelFromKey(mContext, freshnessValue);
			holder.freshnessTv.setText(freshnessText);
			return true;
		}
		return false;
	}

	private boolean showActivityArea(ViewHolder holder, LastJobSearch.LastSearchData data) {
		Map<String, Integer> activity_area;
		String activityAreaType;
		boolean hasSelection = false;
		if((activity_area = data.getActivity_area())!=null && !activity_area.isEmpty() && mNomenclature!=null) {
			ArrayList<String> activityAreaTypeDescriptionArrayList = new ArrayList<>();
			// Unlike the map-based nomenclatures above, activity areas are a plain array indexed
			// by the numeric key.
			String[] activityAreaTypeArr = mNomenclature.getActivity_area();


			Iterator<Map.Entry<String, Integer>> iterator = activity_area.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Integer> entry = iterator.next();
				String key = entry.getKey();
				int value = entry.getValue();

				// The key is read as an index into the nomenclature array, e.g. key "3" gives
				// activityAreaTypeArr[3]. As for contract type, only entries whose value is 1 are
				// listed.
				if(value==1) {
					hasSelection = true;
					try {// skip keys that are not a valid index
						int activityAreaKey = Integer.valueOf(key);
						String activityAreaDescription = activityAreaTypeArr[activityAreaKey];
						activityAreaTypeDescriptionArrayList.add(activityAreaDescription);
					} catch(NumberFormatException | ArrayIndexOutOfBoundsException e) {}
				}


			}

			activityAreaType = TextUtils.join("\n", activityAreaTypeDescriptionArrayList);
			holder.activityAreasTv.setText(activityAreaType);

			// The row is shown whenever one key is selected, whatever number of keys resolved to
			// a description.
		}
		return hasSelection;
	}

	/**
	 * Returns the list the adapter reads from, not a copy.
	 */
	public ArrayList<LastJobSearch> getmLastSearchesListResult() {
		return mLastSearchesListResult;
	}

	public void setmLastSearchesListResult(ArrayList<LastJobSearch> mLastSearchesListResult) {
		this.mLastSearchesListResult = mLastSearchesListResult;
	}

	/**
	 * The holder is kept in the row's tag and is not used through a RecyclerView; its fields are
	 * filled by ButterKnife when it is built.
	 */
	static public class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.lastSearchTitleTv)
		TextView lastSearchTitleTv;
		@BindView(R.id.reDoSearchBtn)
		AppCompatButton reDoSearchBtn;
		@BindView(R.id.seeCriteriasBtn)
		Button seeCriteriasBtn;
		@BindView(R.id.criteriasLayout)
		LinearLayout criteriasLayout;
		@BindView(R.id.wantedSalaryTv)
		TextView wantedSalaryTv;
		@BindView(R.id.contractTypeTv)
		TextView contractTypeTv;
		@BindView(R.id.activityAreasTv)
		TextView activityAreasTv;
		@BindView(R.id.workDurationTv)
		TextView workDurationTv;
		@BindView(R.id.telecommutingTv)
		TextView telecommutingTv;
		@BindView(R.id.rqthTv)
		TextView rqthTv;
		@BindView(R.id.freshnessTv)
		TextView freshnessTv;
		@BindView(R.id.wanted_salaray_tablerow)
		TableRow wanted_salaray_tablerow;
		@BindView(R.id.contract_type_tablerow)
		TableRow contract_type_tablerow;
		@BindView(R.id.work_duration_tablerow)
		TableRow work_duration_tablerow;
		@BindView(R.id.activity_area_tablerow)
		TableRow activity_area_tablerow;
		@BindView(R.id.telecommuting_tablerow)
		TableRow telecommuting_tablerow;
		@BindView(R.id.rqth_tablerow)
		TableRow rqth_tablerow;
		@BindView(R.id.freshness_tablerow)
		TableRow freshness_tablerow;

		ViewHolder(View v) {
			super(v);
			// Fills every @BindView field from the row, through the binding class for this holder.
			ButterKnife.bind(this, v);
		}
	}

	public interface LastSearchesListItemListener {
		/**
		 * Called with the row's position and its search when that row's redo button is clicked.
		 */
		void onReDoSearchBtnClicked(View view, int position, LastJobSearch jobSearch);
	}
}
