/*
 * Shows a CV's professional experiences as list rows, one per entry of the UserCV experience list,
 * which is read from the UserCV on each call rather than copied. getView inflates a row once and
 * keeps its ViewHolder in the view tag for reuse. It then fills dates, title, sector, company,
 * postal code with city and description, and blanks any field whose data is missing. Taps on a
 * row's edit button go, with the position and entry, to the listener held in a static field.
 */
package fr.brisarix.jobdoe.candidat.cv.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.ProExperiences;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.UserCV;

import java.util.ArrayList;

public class ProExperiencesAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private UserCV mUserCV;
    /**
     * Static, so every adapter of this class shares it: each constructor call replaces the
     * listener used by the rows of all instances.
     */
    private static ProXpAdapterListener mCallback;

    public interface ProXpAdapterListener {

        void onProXpEditBtnClicked(View view, Object listener, int position, ProExperiences proExperiences);
    }

    public ProExperiencesAdapter(Context c, ProXpAdapterListener listener, UserCV userCV) {
        mInflater = LayoutInflater.from(c);
        mContext = c;
        mCallback = listener;
        mUserCV = userCV;
    }

    @Override
    public int getCount() {
        // Assumes getExperience() returns a non-null list; its size is the row count.
        return mUserCV.getExperience().size();
    }

    @Override
    public Object getItem(int position) {
        return mUserCV.getExperience().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        final ProExperiences proXp = mUserCV.getExperience().get(position);

        ViewHolder viewHolder;

        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();

        } else {
            view = mInflater.inflate(R.layout.my_cv_item_pro_experience, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }

        // Each field sits in its own try, so a null in one part of the entry empties only that
        // field. On a recycled row the emptied TextView keeps nothing of the previous row.
        try {
            // Throws when the entry or its start date is null. The pattern gives a two-digit
            // month, a slash and a four-digit year.
            String startFormatedDate = proXp.getDate_start().getFormatedDate("MM/yyyy");
            viewHolder.startDateTv.setText(startFormatedDate);

        } catch (NullPointerException e) {
            viewHolder.startDateTv.setText("");
            e.printStackTrace();
        }

        try {
            String endDateStr;

            // A current job shows the string resource instead of an end date, so its end date may
            // be null without blanking the field.
            if(proXp.isCurrent_job()){
                endDateStr = mContext.getString(R.string.current_job);

            }else{
                endDateStr = proXp.getDate_end().getFormatedDate("MM/yyyy");
            }

            viewHolder.endDateTv.setText(endDateStr);

        } catch (NullPointerException e) {
            viewHolder.endDateTv.setText("");
            e.printStackTrace();
        }

        try {
            // TextView shows a null label as empty text, so this catch only fires when the entry
            // itself is null.
            viewHolder.jobTitleTv.setText(proXp.getLabel());

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        try {
            String domainOfActivity = proXp.getActivity_area().getLabel();
            viewHolder.businessSectorTv.setText(domainOfActivity);

        } catch (NullPointerException e) {
            viewHolder.businessSectorTv.setText("");
            e.printStackTrace();
        }

        try {
            String company = proXp.getCompany().getLabel();
            viewHolder.companyTv.setText(company);

        } catch (NullPointerException e) {
            viewHolder.companyTv.setText("");
            e.printStackTrace();
        }

        try {

            ArrayList<String> addressArrayList = new ArrayList<>();

            // Both calls throw when the company or its address is null, and the catch then blanks
            // the field.
            String zipcodeStr = proXp.getCompany().getAddress().getPostal_code();
            String cityStr = proXp.getCompany().getAddress().getLocality();

            if(zipcodeStr != null && !zipcodeStr.isEmpty()) {
                addressArrayList.add(zipcodeStr);
            }
            if(cityStr != null && !cityStr.isEmpty()) {
                addressArrayList.add(cityStr);
            }

            // Null or empty parts were left out above, so postal code "A" with locality "B" gives
            // "A, B", locality "B" alone gives "B", and neither gives an empty string.
            String zipcodeAndCityStr = TextUtils.join(", ", addressArrayList);
            viewHolder.zipcodeAndCityTv.setText(zipcodeAndCityStr);

        } catch (NullPointerException e) {
            viewHolder.zipcodeAndCityTv.setText("");
            e.printStackTrace();
        }

        try {
            String jobDescriptionStr = proXp.getDescription();
            viewHolder.jobDescriptionTv.setText(jobDescriptionStr);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The listener is set again on every call and replaces the one from the row's previous
        // use, so a recycled button reports this position and entry.
        viewHolder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the listener of the most recently constructed adapter is
                // called; a null one is skipped.
                if(mCallback != null){
                    mCallback.onProXpEditBtnClicked(v, this, position, proXp);
                }
            }
        });

        return view;
    }

    /**
     * Static class to implement to view holder design pattern
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.startDateTv)
        TextView startDateTv;

        @BindView(R.id.endDateTv)
        TextView endDateTv;

        @BindView(R.id.jobTitleTv)
        TextView jobTitleTv;

        @BindView(R.id.businessSectorTv)
        TextView businessSectorTv;

        @BindView(R.id.companyTv)
        TextView companyTv;

        @BindView(R.id.zipcodeAndCityTv)
        TextView zipcodeAndCityTv;

        @BindView(R.id.jobDescriptionTv)
        TextView jobDescriptionTv;

        @BindView(R.id.editBtn)
        AppCompatImageView editBtn;

        ViewHolder(View v) {
            super(v);
            // ButterKnife finds the matching _ViewBinding class by name, and its constructor fills
            // the fields above from v.
            ButterKnife.bind(this, v);
        }
    }
}
