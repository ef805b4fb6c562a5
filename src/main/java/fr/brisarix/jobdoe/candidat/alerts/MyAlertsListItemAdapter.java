package fr.brisarix.jobdoe.candidat.alerts;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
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
import fr.brisarix.jobdoe.candidat.util.pojo.alerts.Alert;
import fr.brisarix.jobdoe.candidat.util.pojo.alerts.AlertSearchKeys;
import fr.brisarix.jobdoe.candidat.util.pojo.alerts.ListUserAlertsResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MyAlertsListItemAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    private ListUserAlertsResult mListUserAlertsResult;
    private Map<String, String> mFrequencies;
    Nomenclature mNomenclature;

    /**
     * Constructeur
     * @param context, le contexte d'où l'adapter est appelé
     * @param listener, le callback pour gérer les événements sur les items de la liste
     * @param listUserAlertsResult, les éléments de la liste
     */
    public MyAlertsListItemAdapter(Context context, MyAlertsListItemListener listener, ListUserAlertsResult listUserAlertsResult, Nomenclature nomenclature) {
        // mCallback may stay null; both click handlers check it before dispatching.
        this.mContext = context;
        mCallback = listener;
        mInflater = LayoutInflater.from(context);
        mListUserAlertsResult = listUserAlertsResult;
        mNomenclature = nomenclature;

        // Charger la nomenclature des fréquences
        mFrequencies = Alert.getFrequenciesNomenclature();
    }

    @Override
    public int getCount() {
        // Count and items are read live from mListUserAlertsResult, so a list swapped through
        // setmListUserAlertsResult is picked up on the next layout pass.
        return mListUserAlertsResult.getAlerts().size();
    }

    @Override
    public Object getItem(int i) {
        return mListUserAlertsResult.getAlerts().get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell alerts apart; the callbacks get the position
        // and the Alert itself instead.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final Alert alert = mListUserAlertsResult.getAlerts().get(position);
        final ViewHolder holder;

        // Construction de la vue et du ViewHolder, pour le recyclage des vues
        if (convertView != null) {
            // The cast holds because every view this adapter inflates gets its ViewHolder as tag
            // just below.
            holder = (ViewHolder) convertView.getTag();
        } else {
            // attachToRoot is false because the ListView adds the row itself. Passing the parent
            // still gives the row its layout params.
            convertView = mInflater.inflate(R.layout.my_alerts_item, viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // Set alert label
        String alertLabelText = alert.getLabel();
        String advancedCriteriaChar = mContext.getResources().getString(R.string.has_advanced_criterias);
        // Append the advanced criterias marker to the label if the alert has advanced criterias
        if (alertLabelText != null) {
            // The marker is joined with one space. A label "Paris" becomes "Paris" + " " + the
            // has_advanced_criterias string.
            alertLabelText = alert.hasAdvancedSearchCriterias() ?
                TextUtils.join(" ", new String[]{alertLabelText, advancedCriteriaChar}) :
                alertLabelText;

            holder.alertLabelTv.setText(alertLabelText);
        }

        // Set alert freqency
        String alertFrequencyText = mFrequencies.get(alert.getPeriodicity());
        if (alertFrequencyText != null) {
            holder.frequencyTv.setText(alertFrequencyText);
        }

        // Hide criterias layout
        holder.criteriasLayout.setVisibility(View.GONE);
        // The view may be recycled from an alert with no criteria, where printSearchCriterias hid
        // this button. That method only ever hides it, so it must be made visible again on every
        // bind.
        holder.seeCriteriasBtn.setVisibility(View.VISIBLE);
        holder.seeCriteriasBtn.setText(mContext.getResources().getString(R.string.see_criterias));

        // Print search criterias
        // By default hide all layouts
        holder.wanted_salaray_tablerow.setVisibility(View.GONE);
        // Every row is reset to GONE before printSearchCriterias runs, because that method only
        // turns rows on. Without the reset, a recycled view would keep rows from the previous
        // alert.
        holder.contract_type_tablerow.setVisibility(View.GONE);
        holder.work_duration_tablerow.setVisibility(View.GONE);
        holder.activity_area_tablerow.setVisibility(View.GONE);
        holder.telecommuting_tablerow.setVisibility(View.GONE);
        holder.rqth_tablerow.setVisibility(View.GONE);
        holder.freshness_tablerow.setVisibility(View.GONE);
        if (alert.getKeys() != null) {
            printSearchCriterias(holder, alert.getKeys());
        }

        // Set listener
        // Click on edit button
        holder.alertEditBtn.setOnClickListener(new View.OnClickListener() {
            // Listeners are set again on every bind so that position and alert refer to this item,
            // not to the alert the recycled view last showed.
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onAlertEditBtnClicked(view, position, alert);
                }
            }
        });
        // Click on reDoSearch button
        holder.reDoSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onReDoSearchBtnClicked(view, position, alert);
                }
            }
        });
        // Click on see criterias button
        holder.seeCriteriasBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set view visibility
                int criteriasLayoutVisibility = (holder.criteriasLayout.getVisibility() == View.VISIBLE) ?
                        View.GONE : View.VISIBLE;
                // Both values are read from the visibility before it changes at the next line.
                // Setting the visibility first would invert the button text.
                int seeHideCriteriaResource = (holder.criteriasLayout.getVisibility() == View.VISIBLE) ?
                        R.string.see_criterias : R.string.hide_criterias;
                holder.criteriasLayout.setVisibility(criteriasLayoutVisibility);

                // Set button text
                String seeHideCriterias = mContext.getResources().getString(seeHideCriteriaResource);
                holder.seeCriteriasBtn.setText(seeHideCriterias);
            }
        });

        return convertView;
    }

    /**
     * Affichage/masquage des critères de recherche
     * @param holder, les liens vers les vues des critères de recherche
     * @param criterias, les critères de recherche
     */
    private void printSearchCriterias(final ViewHolder holder, AlertSearchKeys criterias) {
        // Each helper fills its own text view and returns whether its row should show. The "see
        // criterias" button stays only if at least one row is shown.
        boolean hasCriterias = false;

        // Salaire souhaité
        if (showWantedSalary(holder, criterias)) {
            hasCriterias = true;
            holder.wanted_salaray_tablerow.setVisibility(View.VISIBLE);
        }

        // Type de contrat
        if (showContractType(holder, criterias)) {
            hasCriterias = true;
            holder.contract_type_tablerow.setVisibility(View.VISIBLE);
        }

        // Durée du travail
        if (showWorkingTime(holder, criterias)) {
            hasCriterias = true;
            holder.work_duration_tablerow.setVisibility(View.VISIBLE);
        }

        // Secteur d'activité
        if (showActivityArea(holder, criterias)) {
            hasCriterias = true;
            holder.activity_area_tablerow.setVisibility(View.VISIBLE);
        }

        // Télécommuting
        if (showTelecommuting(holder, criterias)) {
            hasCriterias = true;
            holder.telecommuting_tablerow.setVisibility(View.VISIBLE);
        }

        // RQTH
        if (showRqth(holder, criterias)) {
            hasCriterias = true;
            holder.rqth_tablerow.setVisibility(View.VISIBLE);
        }

        // Ancienneté de l'offre
        if (showFreshness(holder, criterias)) {
            hasCriterias = true;
            holder.freshness_tablerow.setVisibility(View.VISIBLE);
        }

        // If no search criterias, hide "see criterias" button
        if (!hasCriterias) {
            holder.seeCriteriasBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Affichage du salaire souhaité
     * @param holder, les liens vers les vues des critères de recherche
     * @param criterias, les critères de recherche
     * @return boolean, visibilité du critère
     */
    private boolean showWantedSalary(final ViewHolder holder, AlertSearchKeys criterias) {
        // -1 means no wanted salary.
        if (criterias.getSalary() != -1) {
            // Wanted salary
            String wantedSalaryStr = String.format(Locale.FRENCH,"%1s €\u0020brut/an",
                    criterias.getSalary());
            holder.wantedSalaryTv.setText(wantedSalaryStr);

            return true;
        }

        return false;
    }

    /**
     * Affichage du type de contrat
     * @param holder, les liens vers les vues des critères de recherche
     * @param criterias, les critères de recherche
     * @return boolean, visibilité du critère
     */
    private boolean showContractType(final ViewHolder holder, AlertSearchKeys criterias) {
        Map<String, Integer> contract_type = criterias.getContract_type();

        // A null or empty map, or a missing nomenclature, keeps the row hidden.
        if (contract_type != null && !contract_type.isEmpty() && mNomenclature != null) {
            boolean hasCriterias = false;
            List<String> searchTermsList = new ArrayList<>();

            // Extract search terms and print on screen
            LinkedHashMap<String, String> contractTypeNomenclature =
                    mNomenclature.getContract_type();
            Set<Map.Entry<String, Integer>> entrySet = contract_type.entrySet();

            for (Map.Entry<String, Integer> entry : entrySet) {
                String key = entry.getKey();
                // Only entries whose value is 1 are listed, in the map's iteration order. A
                // non-empty map with no 1 values returns false, so the row stays hidden.
                if (entry.getValue() == 1) {
                    hasCriterias = true;
                    searchTermsList.add(contractTypeNomenclature.get(key));
                }
            }
            // The text is set even when nothing was selected; the row is hidden in that case.
            String contractTypeStr = TextUtils.join("\n", searchTermsList);
            holder.contractTypeTv.setText(contractTypeStr);

            return hasCriterias;
        }

        return false;
    }

    /**
     * Affichage de la durée du travail
     * @param holder, les liens vers les vues des critères de recherche
     * @param criterias, les critères de recherche
     * @return boolean, visibilité du critère
     */
    private boolean showWorkingTime(final ViewHolder holder, AlertSearchKeys criterias) {
        Map<String, Integer> working_time = criterias.getWorking_time();

        // Same rules as showContractType: only value 1 entries are listed, and a null nomenclature
        // hides the row.
        if (working_time != null && !working_time.isEmpty() && mNomenclature != null) {
            boolean hasWorkingTimeCriteria = false;
            List<String> searchTermsList = new ArrayList<>();

            // Extract search terms and print on screen
            LinkedHashMap<String, String> workingTimeNomenclature =
                    mNomenclature.getWorking_time();
            Set<Map.Entry<String, Integer>> entrySet = working_time.entrySet();

            for (Map.Entry<String, Integer> entry : entrySet) {
                String key = entry.getKey();
                if (entry.getValue() == 1) {
                    hasWorkingTimeCriteria = true;
                    searchTermsList.add(workingTimeNomenclature.get(key));
                }
            }
            String workingTimeStr = TextUtils.join("\n", searchTermsList);
            holder.workDurationTv.setText(workingTimeStr);

            return hasWorkingTimeCriteria;
        }

        return false;
    }

    /**
     * Affichage de la condition de télécommuting
     * @param holder, les liens vers les vues des critères de recherche
     * @param criterias, les critères de recherche
     * @return boolean, visibilité du critère
     */
    private boolean showTelecommuting(final ViewHolder holder, AlertSearchKeys criterias) {
        // Only the value 1 shows the row, with the "yes" label; no "no" label is ever displayed.
        if (criterias.getTelecommuting() == 1) {
            String teleCommutingStr = mContext.getResources().getString(R.string.yes);
            holder.telecommutingTv.setText(teleCommutingStr);

            return true;
        }

        return false;
    }

    /**
     * Affichage de la condition de RQTH
     * @param holder, les liens vers les vues des critères de recherche
     * @param criterias, les critères de recherche
     * @return boolean, visibilité du critère
     */
    private boolean showRqth(final ViewHolder holder, AlertSearchKeys criterias) {
        if (criterias.getRqth() == 1) {
            String rqthStr = mContext.getResources().getString(R.string.yes);
            holder.rqthTv.setText(rqthStr);

            return true;
        }

        return false;
    }

    /**
     * Affichage de l'ancienneté de l'offre
     * @param holder, les liens vers les vues des critères de recherche
     * @param criterias, les critères de recherche
     * @return boolean, visibilité du critère
     */
    private boolean showFreshness(final ViewHolder holder, AlertSearchKeys criterias) {
        // An empty freshness string counts as no criterion.
        if (criterias.getFreshness() != null && !criterias.getFreshness().isEmpty()) {
            String freshness = criterias.getFreshness();
            String freshnessStr = JobSearch.getPromotionLabelFromKey(mContext, freshness);
            holder.freshnessTv.setText(freshnessStr);

            return true;
        }

        return false;
    }

    /**
     * Affichage des secteurs d'activité
     * @param holder, les liens vers les vues des critères de recherche
     * @param criterias, les critères de recherche
     * @return boolean, visibilité du critère
     */
    private boolean showActivityArea(final ViewHolder holder, AlertSearchKeys criterias) {
        Map<String, Integer> activity_area = criterias.getActivity_area();

        // Unlike contract type and working time, keys here are indexes into an array, not map
        // keys.
        if (activity_area != null && !activity_area.isEmpty() && mNomenclature != null) {
            boolean hasCriterias = false;
            List<String> searchTermsList = new ArrayList<>();

            // Extract search terms and print on screen
            String[] activityAreasList = mNomenclature.getActivity_area();
            Set<Map.Entry<String, Integer>> entrySet = activity_area.entrySet();

            for (Map.Entry<String, Integer> entry : entrySet) {
                String key = entry.getKey();

                // Only value 1 entries are listed, as for contract type and working time
                if (entry.getValue().intValue() != 1) {
                    continue;
                }
                hasCriterias = true;
                try {
                    // The key is parsed as an index, so "3" shows activityAreasList[3].
                    // Non-numeric, null, negative or too-large keys are skipped by the catch
                    // below.
                    searchTermsList.add(activityAreasList[(Integer.valueOf(key))]);
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    // Ignore this search term and continue
                }
            }
            String activityAreasStr = TextUtils.join("\n", searchTermsList);
            holder.activityAreasTv.setText(activityAreasStr);

            return hasCriterias;
        }

        return false;
    }

    /**
     * The ViewHolder is stored as the row's tag, so view lookup runs once per inflated row, not on
     * every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.alertLabelTv)
        TextView alertLabelTv;

        @BindView(R.id.frequencyTv)
        TextView frequencyTv;

        @BindView(R.id.reDoSearchBtn)
        AppCompatButton reDoSearchBtn;

        @BindView(R.id.alertEditBtn)
        ImageButton alertEditBtn;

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

        ViewHolder(View itemView) {
            super(itemView);
            // Its fields are package-private because ButterKnife's binding class assigns them
            // directly; making them private breaks the binding.
            ButterKnife.bind(this, itemView);
        }
    }

    /* ---------------------------------------------- Callback ----------------------------------------------*/
    private MyAlertsListItemListener mCallback;

    /**
     * Interface de CallBack pour gérer les événements sur les boutons d'un item de la liste de mes
     * alertes
     */
    public interface MyAlertsListItemListener {
        void onAlertEditBtnClicked(View view, int position, Alert alert);
        void onReDoSearchBtnClicked(View view, int position, Alert alert);
    }

    public ListUserAlertsResult getmListUserAlertsResult() {
        return mListUserAlertsResult;
    }

    /**
     * The ListView only redraws with the new result after notifyDataSetChanged() is called on this
     * adapter.
     */
    public void setmListUserAlertsResult(ListUserAlertsResult mListUserAlertsResult) {
        this.mListUserAlertsResult = mListUserAlertsResult;
    }
}
