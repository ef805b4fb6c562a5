/*
 * Feeds the saved-offers ListView from a ListUserBookmarkedOffersResult that the hosting screen
 * fills, drawing each row's title and star. Star taps go to the BookmarkListItemAdapterListener,
 * which reports back through addTemporaryUnbookmarkedItem and deleteTemporaryUnbookmarkedItem
 * which offers should now show an empty star. getView consults that set every time a row is drawn,
 * so the icon holds across row recycling.
 */
package fr.brisarix.jobdoe.candidat.savedoffers;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import fr.brisarix.jobdoe.candidat.util.pojo.bookmarks.Bookmark;
import fr.brisarix.jobdoe.candidat.util.pojo.bookmarks.ListUserBookmarkedOffersResult;

import java.util.ArrayList;

public class SavedOffersListItemAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ListUserBookmarkedOffersResult mListUserBookmarkedOffersResult;
    private BookmarkListItemAdapterListener mCallback;

    /**
     * Ids of listed offers the user has just unsaved; their rows stay in the list but draw an
     * empty star.
     */
    private ArrayList<String> temporaryUnbookmarkedItems;


    /**
     * Implemented by the hosting screen to act on star taps; sender is the row's click listener
     * itself.
     */
    public interface BookmarkListItemAdapterListener {
        void onBookmarkBtnClicked(View v, Object sender, Bookmark bookmark);
    }

    public SavedOffersListItemAdapter(Context c, ListUserBookmarkedOffersResult listUserBookmarkedOffersResult, BookmarkListItemAdapterListener callback) {
        this.mContext = c;
        this.mInflater = LayoutInflater.from(c);
        this.mListUserBookmarkedOffersResult = listUserBookmarkedOffersResult;
        this.mCallback = callback;

        this.temporaryUnbookmarkedItems = new ArrayList<>();
    }

    /**
     * Counts the items of the shared result object, which the activity changes before calling
     * notifyDataSetChanged.
     */
    public int getCount() {
        return mListUserBookmarkedOffersResult.getItems().size();
    }

    public Object getItem(int position) {
        return mListUserBookmarkedOffersResult.getItems().get(position);
    }

    /**
     * Every row reports id 0, so callers identify rows by position.
     */
    public long getItemId(int position) {
        return 0;
    }

    // create or reuse a row view for each item referenced by the Adapter
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Bookmark bookmark = mListUserBookmarkedOffersResult.getItems().get(position);

        // A recycled row carries its ViewHolder in its tag; a new row is inflated and tagged so
        // later reuse skips the view lookups.
        SavedOffersListItemAdapter.ViewHolder holder = null;
        if (convertView != null) {
            holder = (SavedOffersListItemAdapter.ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.saved_offers_item_job, parent, false);
            holder = new SavedOffersListItemAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder.jobTitleTv.setText(bookmark.getTitle());

        // Empty star when the offer id is in temporaryUnbookmarkedItems, filled star otherwise.
        Drawable starIcon = temporaryUnbookmarkedItems.contains(bookmark.get_id()) ?
                mContext.getResources().getDrawable(R.drawable.ic_star_border) :
                mContext.getResources().getDrawable(R.drawable.ic_star);

        holder.bookmarkBtn.setImageDrawable(starIcon);

        // The listener is replaced on every bind so a recycled row reports the bookmark it now
        // shows, not the one it was first built for.
        holder.bookmarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send up the information to the listener
                if (mCallback != null) {
                    mCallback.onBookmarkBtnClicked(v, this, bookmark);
                }
            }
        });

        return convertView;


    }


    public void addTemporaryUnbookmarkedItem(String id) {
        temporaryUnbookmarkedItems.add(id);
    }

    /**
     * Removes entries equal to id, compared ignoring case.
     */
    public void deleteTemporaryUnbookmarkedItem(String id) {
        for (int i = 0; i < temporaryUnbookmarkedItems.size(); i++) {
            if (temporaryUnbookmarkedItems.get(i).equalsIgnoreCase(id)) {
                temporaryUnbookmarkedItems.remove(i);
            }
        }
    }

    /**
     * Holds a row's title and star views, filled by ButterKnife from the annotated fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.jobTitleTv)
        TextView jobTitleTv;
        @BindView(R.id.bookmarkBtn)
        AppCompatImageView bookmarkBtn;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public ListUserBookmarkedOffersResult getmListUserBookmarkedOffersResult() {
        return mListUserBookmarkedOffersResult;
    }

    public void setmListUserBookmarkedOffersResult(ListUserBookmarkedOffersResult mListUserBookmarkedOffersResult) {
        this.mListUserBookmarkedOffersResult = mListUserBookmarkedOffersResult;
    }
}
