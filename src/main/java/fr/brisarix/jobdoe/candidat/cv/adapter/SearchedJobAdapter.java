/*
 * Shows the jobs a CV owner is searching for, one row per entry of the UserCV search_job list,
 * each with a title, a yearly salary and two buttons. getView reuses a row's ViewHolder through
 * the view tag and writes the title and salary. It also rewires both buttons, so taps report the
 * current position and entry to the listener kept in a static field.
 */
package fr.brisarix.jobdoe.candidat.cv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.SearchedJob;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.UserCV;

import java.util.Locale;

public class SearchedJobAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private UserCV mUserCV;
    /**
     * Static, so all instances share it, and the listener of the last constructed adapter handles
     * taps from every one.
     */
    private static SearchedJobAdapterListener mCallback;

    public interface SearchedJobAdapterListener {

        /**
         * Both callbacks receive the tapped view, the click listener object, the row position and
         * the entry.
         */
        void onSearchedJobEditBtnClicked(View view, Object listener, int position, SearchedJob searchedJob);

        void onSearchedJobSeeDetailBtnClicked(View view, Object listener, int position, SearchedJob searchedJob);
    }

    public SearchedJobAdapter(Context c, SearchedJobAdapterListener listener, UserCV userCV) {
        mInflater = LayoutInflater.from(c);
        mContext = c;
        mCallback = listener;
        mUserCV = userCV;
    }

    @Override
    public int getCount() {
        return mUserCV.getSearch_job().size();
    }

    @Override
    public Object getItem(int position) {
        return mUserCV.getSearch_job().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        // Shown when no salary above zero is set.
        final String defaultString = mContext.getString(R.string.not_specified);
        final SearchedJob searchedJob = mUserCV.getSearch_job().get(position);

        SearchedJobAdapter.ViewHolder viewHolder;

        // A recycled row carries its ViewHolder in its tag, which was set when the row was first
        // inflated below.
        if (view != null) {
            viewHolder = (SearchedJobAdapter.ViewHolder) view.getTag();

        } else {
            view = mInflater.inflate(R.layout.my_cv_item_searched_job, parent, false);
            viewHolder = new SearchedJobAdapter.ViewHolder(view);
            view.setTag(viewHolder);
        }

        try {
            viewHolder.jobTitleTv.setText(searchedJob.getLabel());

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        try {
            String salaryStr = defaultString;

            // Zero or negative means unset. For example, 35000 is formatted as "35000 € brut/an",
            // since %1d only sets a minimum width of one and adds no grouping.
            if(searchedJob.getSalary() > 0){
                salaryStr = String.format(Locale.FRENCH, "%1d € brut/an", searchedJob.getSalary());
            }

            viewHolder.wantedSalaryTv.setText(salaryStr);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Both listeners are replaced on each call, so a recycled row never reports the position
        // of its earlier use.
        viewHolder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener set by a later adapter is the one called.
                if(mCallback != null){
                    mCallback.onSearchedJobEditBtnClicked(v, this, position, searchedJob);
                }
            }
        });

        viewHolder.seeDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallback != null){
                    mCallback.onSearchedJobSeeDetailBtnClicked(v, this, position, searchedJob);
                }
            }
        });

        return view;
    }

    /**
     * Static class to implement to view holder design pattern
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.jobTitleTv)
        TextView jobTitleTv;

        @BindView(R.id.wantedSalaryTv)
        TextView wantedSalaryTv;

        @BindView(R.id.editBtn)
        AppCompatImageView editBtn;

        @BindView(R.id.seeDetailBtn)
        AppCompatButton seeDetailBtn;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
