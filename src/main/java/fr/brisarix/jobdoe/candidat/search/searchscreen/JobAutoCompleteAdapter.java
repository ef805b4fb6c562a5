/*
 * Supplies job-title suggestions to an auto-complete field. The Filter sends the typed text to the
 * job autocompletion web service and swaps the returned list into the adapter, and getView shows
 * each entry's label in a dropdown row. performFiltering runs findJobs with a blocking Retrofit
 * call off the main thread. publishResults then replaces resultList on the main thread and
 * notifies the view. resultList is the state shared between the filter and the list methods.
 */
package fr.brisarix.jobdoe.candidat.search.searchscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.pojo.taxonomy.What;
import fr.brisarix.jobdoe.candidat.util.pojo.taxonomy.WhatList;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class JobAutoCompleteAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater mInflater;

    /**
     * Starts empty, so getCount is 0 before the first filtering; publishResults replaces it as a
     * whole rather than changing it.
     */
    private List<What> resultList = new ArrayList<>();

    private Context mContext;

    private JobDoeApp mJobDoeApp;

    public JobAutoCompleteAdapter(Context context, JobDoeApp app) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mJobDoeApp = app;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public What getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id, so the position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        What job = getItem(position);
        // This check is used to see if no view is given then get a view and inflate it
        // or view is given then use that view

        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, set below when the row was
        // first inflated, so only new rows pay for inflation and view lookup.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            v = mInflater.inflate(R.layout.main_search_what_dropdown_item, parent, false);
            holder = new ViewHolder(v);
            v.setTag(holder);
        }
        holder.jobTitleTv.setText(job.getLabel());

        return v;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint, or a failed request where findJobs returns null, leaves count
                // at 0, which publishResults treats as no result.
                if (constraint != null) {
                    List<What> jobs = findJobs(mContext, constraint.toString());
                    // Assign the data to the FilterResults
                    if (jobs != null) {
                        filterResults.values = jobs;
                        filterResults.count = jobs.size();
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // On zero results resultList keeps its previous entries and the view is only told
                // the data is invalid.
                if (results != null && results.count > 0) {
                    resultList = (List<What>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }};
    }

    /**
     * Returns the jobs matching the given text, or null on error.
     */
    private List<What> findJobs(final Context context, String searchStr) {
        // execute below blocks until the server answers, so findJobs must only be called from
        // performFiltering, which Filter runs on a worker thread.
        final OkHttpClient.Builder client = new OkHttpClient.Builder();

        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client.build())
                .build();

        final RESTServices service = retrofit.create(RESTServices.class);
        Call<WhatList> call = service.getJobsAutocompletion(searchStr);

        try {
            Response<WhatList> response = call.execute();
            if (response.isSuccessful()) {
                // request successful (status code 2xx)
                WhatList whatList = response.body();
                // A 2xx with an empty body yields an empty list rather than null, which the filter
                // counts as zero results.
                return whatList != null ? whatList.getJob() : new ArrayList<What>();
            } else {
                // response received but request not successful (like 400,401,403 etc)
                int errorCode = response.code();
                String errorMsg = "";
                // If errorBody is null, requireNonNull throws a NullPointerException and errorMsg
                // stays empty; a body that is not JSON or has no message key does the same through
                // JSONException. An IOException from reading the body goes to the outer catch.
                try {
                    ResponseBody errorBody = response.errorBody();
                    Objects.requireNonNull(errorBody);
                    String jsonString = errorBody.string();
                    errorMsg = new JSONObject(jsonString)
                            .getString("message");
                } catch (JSONException | NullPointerException ignored) {

                }
                errorMsg = String.format(Locale.getDefault(), "%s (code %d : %s)",
                        context.getString(R.string.generic_error),
                        errorCode, errorMsg);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached after any non-2xx response or an IOException, so the caller gets null in both
        // cases.
        return null;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.jobTitleTv) TextView jobTitleTv;

        ViewHolder(View view) {
            super(view);
            // Fills jobTitleTv through JobAutoCompleteAdapter$ViewHolder_ViewBinding; a row layout
            // without R.id.jobTitleTv makes this throw.
            ButterKnife.bind(this, view);
        }
    }
}
