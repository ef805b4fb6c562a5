/*
 * Shows the offers of an OffersSearchResult as RecyclerView rows, one row per entry of its data
 * list. onCreateViewHolder inflates the row layout, and ViewHolder fills its view fields through
 * ButterKnife. onBindViewHolder then fills the title, locations, salary, contract, recruiter logo
 * and name, and the bookmark star from the offer at that position. Optional parts are hidden first
 * and shown only when the offer has them, because rows are reused. Star clicks go to the listener
 * given at construction, together with that row's offer.
 */
package fr.brisarix.jobdoe.candidat.search.listscreen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.pojo.Contract;
import fr.brisarix.jobdoe.candidat.util.pojo.Location;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.JobOffer;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.OffersSearchResult;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.Recruiter;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.Salary;

import java.util.ArrayList;

class SearchResultsRecyclerViewItemAdapter extends RecyclerView.Adapter<SearchResultsRecyclerViewItemAdapter.ViewHolder> {

    /**
     * btn is the clicked star view, sender is the click listener created in onBindViewHolder, and
     * jobOffer is the offer bound to that row.
     */
    public interface JobRecyclerViewItemAdapterListener {
        void onBookmarkBtnClicked(View btn, Object sender, JobOffer jobOffer);
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private JobRecyclerViewItemAdapterListener mCallback;
    /**
     * Every row reads from this; position indexes its data list directly.
     */
    private OffersSearchResult mOffersSearchResult;

    public SearchResultsRecyclerViewItemAdapter(Context context, JobRecyclerViewItemAdapterListener callback, OffersSearchResult offersSearchResult) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mCallback = callback;
        mOffersSearchResult = offersSearchResult;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { //нарисовать разметку для 1 элемента списка, создание ячеек
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed so the
        // layout params from the XML apply.
        final View v = mInflater.inflate(R.layout.search_results_item_job, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SearchResultsRecyclerViewItemAdapter.ViewHolder holder, int position) { //извлекается значение поля, и оно отображается в TextView

        final JobOffer jobOffer = mOffersSearchResult.getData().get(position); //привязываем данные к ячейкам

        holder.jobTitleTv.setText(jobOffer.getJob().getTitle());

        // Location full names are joined with a bare comma, e.g. Paris and Lyon give "Paris,Lyon";
        // an empty array gives empty text.
        ArrayList<String> locations = new ArrayList<>();
        Location[] jobLocations = jobOffer.getLocation();
        for (Location jobLocation : jobLocations) {
            locations.add(jobLocation.getFull_name());
        }
        holder.cityTv.setText(TextUtils.join(",", locations));

        // Hidden before the check so a reused row does not keep an earlier offer's salary when
        // this offer has none.
        holder.salaryTv.setVisibility(View.GONE); //вознаграждение во вьюхолдере
        Salary salaryInfo = jobOffer.getSalary();
        if (salaryInfo != null) {
            String salary = mContext.getString(R.string.salary_by_profile);
            // min and max are truncated to ints for the job_salary format, e.g. 32000.9 and
            // 40000.0 show as 32000 and 40000.
            if (!salaryInfo.byProfile())
                salary = String.format(mContext.getString(R.string.job_salary), salaryInfo.getMin().intValue(), salaryInfo.getMax().intValue());

            holder.salaryTv.setText(salary);
            holder.salaryTv.setVisibility(View.VISIBLE);
        }


        // Same hide-then-show pattern as the salary. The type and working time labels are joined
        // with comma and space, so "A" and "B" give "A, B".
        holder.contractTv.setVisibility(View.GONE);

        Contract contractInfo = jobOffer.getContract();
        if (contractInfo != null) {
            String contract = TextUtils.join(", ", new String[]{
                    contractInfo.getType().getLabel(),
                    contractInfo.getWorking_time().getLabel()
            });
            holder.contractTv.setText(contract);
            holder.contractTv.setVisibility(View.VISIBLE);
        }

        Recruiter recruiterInfo = jobOffer.getRecruiter(); //всё про работодателя во вьюхолдере
        // The previous offer's pending load is cancelled and the placeholder is set before any
        // load, so a recycled row does not keep or later get another recruiter's logo when this
        // offer has no image.
        Picasso.with(mContext).cancelRequest(holder.jobImageView);
        holder.jobImageView.setImageResource(R.drawable.ic_menu_gallery);
        // The name stays hidden when there is no recruiter or the recruiter is anonymous.
        holder.recruiterTv.setVisibility(View.GONE);
        if (recruiterInfo != null) {
            // Exceptions from reading the image or starting the load are only printed. The
            // placeholder stays, and the recruiter name below is still set.
            try {
                // A null or empty image leaves the placeholder set above.
                if (recruiterInfo.getImg() != null && !recruiterInfo.getImg().isEmpty()) {
                    String imgUrl = jobOffer.getRecruiter().getImg();

                    Picasso.with(mContext)
                            .load(imgUrl)
                            .into(holder.jobImageView);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            if (!recruiterInfo.isAnonymous()) {
                holder.recruiterTv.setText(recruiterInfo.getLabel());
                holder.recruiterTv.setVisibility(View.VISIBLE);
            }
        }

        final Drawable bookmarkDrawable; //иконка избранного во вьюхолдере
        // A filled star for bookmarked offers and an outline otherwise, chosen again on each bind.
        bookmarkDrawable = jobOffer.isBookmarked() ? mContext.getResources().getDrawable(R.drawable.ic_star) : mContext.getResources().getDrawable(R.drawable.ic_star_border);
        holder.bookmarkBtn.setImageDrawable(bookmarkDrawable);
        // Each bind replaces the listener from the row's earlier offer, so a click reports the
        // offer captured here.
        holder.bookmarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { //обработчик клика на иконку избранного

                // With no callback, a click does nothing.
                if (mCallback != null)
                    mCallback.onBookmarkBtnClicked(view, this, jobOffer);
            }
        });
    }



    @Override
    public int getItemCount() {
        // Positions passed to onBindViewHolder run from 0 to this size minus one.
        return mOffersSearchResult.getData().size();
    }

    /**
     * Holds one row's views so binding needs no repeated lookups. Fields are package-private so
     * the binding class can assign them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {  //RecyclerView.ViewHolder -определяем объекты View или TextView из разметки 1 элемента списка и хранем для каждого элемента

        @BindView(R.id.jobTitleTv)
        TextView jobTitleTv;

        @BindView(R.id.recruiterTv)
        TextView recruiterTv;

        @BindView(R.id.cityTv)
        TextView cityTv;

        @BindView(R.id.salaryTv)
        TextView salaryTv;

        @BindView(R.id.contractTv)
        TextView contractTv;

        @BindView(R.id.jobImageView)
        AppCompatImageView jobImageView;

        @BindView(R.id.bookmarkBtn)
        AppCompatImageView bookmarkBtn;

        ViewHolder(View view) {
            super(view);

            // Assigns every annotated field from view, throwing if a required id is missing.
            ButterKnife.bind(this, view);
        }
    }

    public OffersSearchResult getmOffersSearchResult() {
        return mOffersSearchResult;
    }

    /**
     * Only replaces the reference; rows already bound keep their content until they are bound
     * again.
     */
    public void setmOffersSearchResult(OffersSearchResult mOffersSearchResult) {
        this.mOffersSearchResult = mOffersSearchResult;
    }
}
