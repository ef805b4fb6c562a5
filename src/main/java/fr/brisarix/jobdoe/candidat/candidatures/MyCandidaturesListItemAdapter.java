/*
 * Presents the applications in a ListJobApplicationsResult as ListView rows, each showing the
 * offer title and the formatted application date. The adapter keeps the very object it is given,
 * and the activity changes that object's applications list directly. After such a change the
 * activity calls notifyDataSetChanged. Each row keeps its ViewHolder as a tag, so a recycled row
 * reuses the views already found.
 */
package fr.brisarix.jobdoe.candidat.candidatures;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.pojo.candidatures.JobApplication;
import fr.brisarix.jobdoe.candidat.util.pojo.candidatures.ListJobApplicationsResult;

public class MyCandidaturesListItemAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ListJobApplicationsResult mListJobApplicationsResult;

	public MyCandidaturesListItemAdapter(Context context, ListJobApplicationsResult listJobApplicationsResult) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mListJobApplicationsResult = listJobApplicationsResult;
	}

	@Override
	public int getCount() {
		return mListJobApplicationsResult.getApplications().size();
	}

	@Override
	public Object getItem(int i) {
		return mListJobApplicationsResult.getApplications().get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every item reports id 0; clicks are resolved by position instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JobApplication jobApplication = mListJobApplicationsResult.getApplications().get(position);
		ViewHolder holder;
		// A recycled row already carries the holder tag set when it was inflated, so its views are
		// not looked up again.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.my_candidatures_item_job, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		holder.jobTitleTv.setText(jobApplication.getJob_offer_title());
		// The apply_date resource is a format string that receives the formatted date as its
		// argument.
		String rawDateStr = mContext.getString(R.string.apply_date);
		holder.appliedStatusTv.setText(String.format(rawDateStr, jobApplication.getFormatedDate()));
		return convertView;
	}

	/**
	 * Extends RecyclerView.ViewHolder only so it can hold the row view; the two text fields are
	 * bound by id in the constructor.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.jobTitleTv)
		TextView jobTitleTv;
		@BindView(R.id.appliedStatusTv)
		TextView appliedStatusTv;

		ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	public ListJobApplicationsResult getmListJobApplicationsResult() {
		return mListJobApplicationsResult;
	}

	/**
	 * Replacing the object does not refresh the ListView; notifyDataSetChanged has to follow.
	 */
	public void setmListJobApplicationsResult(ListJobApplicationsResult mListJobApplicationsResult) {
		this.mListJobApplicationsResult = mListJobApplicationsResult;
	}
}
