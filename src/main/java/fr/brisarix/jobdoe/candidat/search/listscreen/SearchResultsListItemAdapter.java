/*
 * Turns an OffersSearchResult into list rows. Each row shows one JobOffer's title, location,
 * salary, contract, recruiter image and name, and a bookmark star. getView reuses recycled row
 * views through a ViewHolder kept in the view's tag, and it resets every optional part before
 * filling it, because a reused row still shows the previous offer. Bookmark taps go, together with
 * the offer, to the JobListItemAdapterListener given at construction.
 */
package fr.brisarix.jobdoe.candidat.search.listscreen;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

import com.squareup.picasso.Picasso;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.pojo.Contract;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.JobOffer;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.OffersSearchResult;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.Recruiter;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.Salary;

class SearchResultsListItemAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private OffersSearchResult mOffersSearchResult;
    /**
     * May be null, in which case bookmark taps do nothing.
     */
    private JobListItemAdapterListener mCallback;

    public SearchResultsListItemAdapter(Context c, JobListItemAdapterListener callback, OffersSearchResult offersSearchResult) {
        mContext = c;
        this.mInflater = LayoutInflater.from(c);
        this.mCallback = callback;
        mOffersSearchResult = offersSearchResult;
    }

    /**
     * Nombre d'éléments de la liste.
     */
    @Override
    public int getCount() {
        // A null result or a null data list counts as empty, so the list shows no rows until data
        // is set.
        return mOffersSearchResult != null && mOffersSearchResult.getData() != null ? mOffersSearchResult.getData().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mOffersSearchResult.getData().get(position);
    }

    /**
     * Récupération d'un id item : toujours 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Récupération de la vue d'une offre.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The list only asks for positions below getCount, so the result and its data are non-null
        // here.
        final JobOffer jobOffer = mOffersSearchResult.getData().get(position);
        SearchResultsListItemAdapter.ViewHolder holder;

        if (convertView != null) { //il n'est plus visible mais existe deja : on reutilise le holder deja cree
            holder = (SearchResultsListItemAdapter.ViewHolder) convertView.getTag();
        } else { //il n'est pas present : on lui cree un holder
            convertView = mInflater.inflate(R.layout.search_results_item_job, parent, false);
            holder = new SearchResultsListItemAdapter.ViewHolder(convertView);

            // The holder travels with the row view, so when this view is recycled its view lookups
            // are not repeated.
            convertView.setTag(holder);
        }

        try {
            holder.jobTitleTv.setText(jobOffer.getJob().getTitle());
            holder.cityTv.setText(jobOffer.getLocationCleanLabel(mContext));

            //Salary
            holder.salaryTv.setVisibility(View.GONE);
            // Salary starts hidden because the row may be recycled; without that step, an offer
            // with no salary would show the previous offer's text.
            Salary salary = jobOffer.getSalary();
            if (salary != null) {
                String salaryString = mContext.getString(R.string.salary_by_profile);
                // By-profile salaries show a fixed string; otherwise min and max go through
                // intValue, so 32000.5 and 40000 are shown as 32000 and 40000.
                if (!salary.byProfile())
                    salaryString = String.format(mContext.getString(R.string.job_salary),
                            salary.getMin().intValue(), salary.getMax().intValue());

                holder.salaryTv.setText(salaryString);
                holder.salaryTv.setVisibility(View.VISIBLE);
            }

            //Contract
            holder.contractTv.setVisibility(View.GONE);
            // The contract line also starts hidden and shows only when a contract exists; its type
            // and working-time labels are joined with ", ", so labels A and B give "A, B".
            Contract contract = jobOffer.getContract();
            if (contract != null) {
                String contractString = TextUtils.join(", ", new String[]{contract.getType().getLabel(), contract.getWorking_time().getLabel()});

                holder.contractTv.setText(contractString);
                holder.contractTv.setVisibility(View.VISIBLE);
            }

            //Job Image
            Recruiter recruiter = jobOffer.getRecruiter();
            // The previous offer's pending image load is cancelled and the placeholder is reset on
            // every bind, so a recycled row never keeps or later gets the previous recruiter's image.
            Picasso.with(mContext).cancelRequest(holder.jobImageView);
            // This placeholder stays in place when the recruiter has no image, or until the loaded
            // image replaces it.
            holder.jobImageView.setImageResource(R.drawable.ic_menu_gallery);

            // The recruiter name starts hidden for the same recycling reason and stays hidden for
            // anonymous recruiters and for offers with no recruiter.
            holder.recruiterTv.setVisibility(View.GONE);
            if (recruiter != null) {

                // A failure here, such as a null image name, is only logged, so the recruiter name
                // and bookmark below are still bound.
                try {
                    if (!jobOffer.getRecruiter().getImg().isEmpty()) {
                        String recruiterImgName = jobOffer.getRecruiter().getImg();
                        Picasso.with(mContext)
                                .load(recruiterImgName)
                                .into(holder.jobImageView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //Recruiter
                if (!recruiter.isAnonymous()) {
                    holder.recruiterTv.setText(recruiter.getLabel());
                    holder.recruiterTv.setVisibility(View.VISIBLE);
                }
            }

            // The star is chosen again on each bind, so a recycled row reflects this offer's
            // bookmark state.
            Drawable bookmarkDrawable = jobOffer.isBookmarked()
                    ? mContext.getResources().getDrawable(R.drawable.ic_star)
                    : mContext.getResources().getDrawable(R.drawable.ic_star_border);
            holder.bookmarkBtn.setImageDrawable(bookmarkDrawable);
            // A new listener is set on each bind so it captures this row's offer; the sender
            // passed on is the listener itself, not the adapter.
            holder.bookmarkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null)
                        mCallback.onBookmarkBtnClicked(v, this, jobOffer);
                }
            });

        } catch (Exception e) {
            // Any other failure is logged, and the row is returned with whatever was filled before
            // it.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Created only for a freshly inflated row in getView; ButterKnife.bind fills the annotated
     * fields, which stay package-visible so the binding class can assign them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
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
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives the tapped star view, the click listener and the row's offer.
     */
    public interface JobListItemAdapterListener {
        void onBookmarkBtnClicked(View view, Object sender, JobOffer jobOffer);
    }

    public OffersSearchResult getmOffersSearchResult() {
        return mOffersSearchResult;
    }

    /**
     * Only replaces the reference; the displayed rows change once notifyDataSetChanged is called
     * on this adapter.
     */
    public void setmOffersSearchResult(OffersSearchResult mOffersSearchResult) {
        this.mOffersSearchResult = mOffersSearchResult;
    }
}
