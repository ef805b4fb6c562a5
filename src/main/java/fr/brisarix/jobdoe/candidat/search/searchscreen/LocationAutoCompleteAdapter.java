/*
 * Supplies place suggestions to an auto-complete field in the same way as the job adapter. On the
 * Filter's worker thread it asks the location autocompletion service about the typed text.
 * publishResults then swaps the list in on the main thread and refreshes the dropdown. Unlike the
 * job service, this one answers with a bare list of Where, which is returned as it stands.
 * resultList is the state shared between the filter and getView.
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
import fr.brisarix.jobdoe.candidat.util.pojo.taxonomy.Where;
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

public class LocationAutoCompleteAdapter extends BaseAdapter implements Filterable {


    private LayoutInflater mInflater;

    /**
     * Starts empty, so getCount is 0 before any search; publishResults replaces the whole list.
     */
    private List<Where> resultList = new ArrayList<>();

    private Context mContext;

    private JobDoeApp mJobDoeApp;

    public LocationAutoCompleteAdapter(Context context, JobDoeApp application) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mJobDoeApp = application;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public Where getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since entries have no stable identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        Where where = getItem(position);
        // This check is used to see if no view is given then get a view and inflate it
        // or view is given then use that view

        ViewHolder holder;
        // Rows inflated below store their ViewHolder as a tag, so a recycled convertView reuses
        // its looked-up TextView instead of inflating again.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            v = mInflater.inflate(R.layout.main_search_where_dropdown_item, parent, false);
            holder = new ViewHolder(v);
            v.setTag(holder);
        }
        holder.locationLabelTv.setText(where.getLabel());

        return v;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    List<Where> locations = findLocations(mContext, constraint.toString());
                    // Assign the data to the FilterResults
                    filterResults.values = locations;
                    filterResults.count = locations != null ? locations.size() : 0;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With no results the old entries stay in resultList and the view is only told to
                // invalidate.
                if (results != null && results.count > 0) {
                    resultList = (List<Where>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }};
    }

    /**
     * Returns the locations matching the given text, or null on error.
     */
    private List<Where> findLocations(final Context context, String searchStr) {

        // execute below blocks, so this method must only run from performFiltering, which Filter
        // calls on a worker thread.
        final OkHttpClient.Builder client = new OkHttpClient.Builder();

        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client.build())
                .build();

        final RESTServices service = retrofit.create(RESTServices.class);
        Call<List<Where>> call = service.getLocationAutocompletion(searchStr);

        try {
            Response<List<Where>> response = call.execute();
            // A 2xx with no body returns null here, which the filter turns into a count of 0.
            if (response.isSuccessful()) {
                // request successful (status code 2xx)
                return response.body();
            } else {
                // response received but request not successful (like 400,401,403 etc)
                int errorCode = response.code();
                String errorMsg = "";
                // A null errorBody makes requireNonNull throw, and a non-JSON body or a missing
                // message key throws JSONException; both leave errorMsg empty. An IOException from
                // reading the body goes to the outer catch.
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

        // Reached after any non-2xx response and after an IOException alike.
        return null;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.locationLabelTv) TextView locationLabelTv;

        ViewHolder(View view) {
            super(view);
            // Binds locationLabelTv through LocationAutoCompleteAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }
}
