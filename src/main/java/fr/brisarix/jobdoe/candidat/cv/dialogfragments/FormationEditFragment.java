/*
 * Shows a dialog for creating, editing or deleting one CV education entry (label, level, date) and
 * sends the change to the server. newInstance opens it in edit mode with an existing Formation,
 * while the no-argument constructor leaves it in create mode with the delete section hidden.
 * onCreateView fills the label, the level spinner (from the app's Nomenclature) and the date
 * picker, and listener callbacks set a changed flag once the user touches the inputs. Save and
 * confirmed delete build a "cv_education" JSON payload and pass it to _performWsQuery. That method
 * posts it with the session cookies and CSRF token, then reports success to the host activity's
 * FormationEditListener and closes the dialog.
 */
package fr.brisarix.jobdoe.candidat.cv.dialogfragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.components.ItemSelectionSourceDetectableSpinner;
import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;
import fr.brisarix.jobdoe.candidat.util.pojo.Nomenclature;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.Formation;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.UpdateCVStatus;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FormationEditFragment extends EditDialogFragment
{
    // the fragment initialization parameters: the key of the formation and the formation itself
    private static final String ARG_KEY = "key";
    /**
     * Server-side key of the entry being edited; it is sent only in edit and delete requests,
     * never on create.
     */
    private int mKey;
    private static final String ARG_OBJECT = "object";
    private static final String ARG_EDIT_MODE = "edit_mode";
    /**
     * Entry shown when the dialog opens; it stays null in create mode, which the set* helpers
     * absorb by catching the resulting exceptions. It is also the object handed to the listener on
     * success.
     */
    private Formation mFormation;

    public interface FormationEditListener
    {
        void onFormationUpdateSuccess(Formation updatedFormation);
        void onFormationCreateSuccess(Formation createdFormation);
        void onFormationDeleteSuccess(Formation deletedFormation);
    }
    /**
     * Host activity set in onAttach and cleared in onDetach; response callbacks use it only after
     * checking isAdded.
     */
    private FormationEditListener mCallback;

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.datePicker) DatePicker mDatePicker;
    @BindView(R.id.libelleTv) EditText mLibelle;
    @BindView(R.id.levelSpinner) ItemSelectionSourceDetectableSpinner mLevelSpin;
    @BindView(R.id.deleteLayout) LinearLayout mDeleteLayout;
    @BindView(R.id.loaderIndicator) ProgressBar mLoaderIndicator;

    private Nomenclature mNomenclature;

    /**
     * Set only while fromUser is true, so the values put in by the set* helpers during
     * onCreateView never count as edits; cancelEdit reads it.
     */
    private boolean dataHasChanged = false;
    /**
     * Becomes true on the first focus of the label field or the first touch-down on the spinner,
     * and stays true from then on.
     */
    private boolean fromUser = false;

    /**
     * Decides between "update" and "create" in saveChangesAndDismiss and whether the delete
     * section is visible.
     */
    private boolean mEditMode = false;

    public FormationEditFragment()
    {}

    /**
     * Only newInstance uses this constructor, always with true; the flag is also stored in the
     * arguments because a fragment the framework rebuilds goes through the public constructor.
     */
    private FormationEditFragment(boolean editMode)
    {
        mEditMode = editMode;
    }

    /**
     * The key, formation and edit mode travel in the arguments Bundle and are read back in
     * onCreate, so a fragment rebuilt by the framework keeps them.
     */
    public static FormationEditFragment newInstance(int key, Formation formation)
    {
        FormationEditFragment fragment = new FormationEditFragment(true);
        Bundle args = new Bundle();
        args.putInt(ARG_KEY, key);
        args.putParcelable(ARG_OBJECT, formation);
        args.putBoolean(ARG_EDIT_MODE, fragment.mEditMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            mKey = getArguments().getInt(ARG_KEY);
            mFormation = getArguments().getParcelable(ARG_OBJECT);
            mEditMode = getArguments().getBoolean(ARG_EDIT_MODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.my_cv_edit_formation, container, false);
        // Binding registers the text, focus and selection listeners before the helpers below fill
        // the views, which is why the fromUser guard is needed.
        ButterKnife.bind(this, view);
        super.setupActionBar(mToolbar);
        mToolbar.setTitle(getString(R.string.formation));
        if (!mEditMode)
        {
            mDeleteLayout.setVisibility(View.GONE);
        }
        // initialize the fragment with the real data
        if (getActivity() != null)
        {
            mNomenclature = ((JobDoeApp) getActivity().getApplication()).getNomenclature();
        }
        setLabelInEditText();
        setLevelsInSpinner();
        setDateInDatePicker();
        return view;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host activity must implement FormationEditListener; any other host makes attaching
        // fail with a RuntimeException.
        if (context instanceof FormationEditListener)
        {
            mCallback = (FormationEditListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement FormationEditListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mCallback = null;
    }

    private void setLabelInEditText()
    {
        // add the label to the text box
        try
        {
            // In create mode mFormation is null; the NullPointerException is caught and the field
            // stays empty.
            mLibelle.setText(mFormation.getLabel());
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    private void setLevelsInSpinner()
    {
        // add the levels to the spinner
        String[] levelsArray = mNomenclature.getEducation_level();

        // add the hint to the list
        List<String> levelsList = new ArrayList<>();
        // Position 0 holds the prompt, so every level sits one position after its index;
        // _getSeletecLevel subtracts that offset again.
        levelsList.add(getString(R.string.make_your_choice));

        // then add the levels to the list
        Collections.addAll(levelsList, levelsArray);

        if (getContext() != null)
        {
            ArrayAdapter<String> levelsAdaper = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, levelsList);
            levelsAdaper.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
            mLevelSpin.setAdapter(levelsAdaper);

            try
            {
                // The level id string is parsed and shifted past the prompt: id "2" selects
                // position 3. A null formation or a non-numeric id is caught, leaving the prompt
                // selected.
                int currLevel = Integer.valueOf(mFormation.getLevel().getId());
                mLevelSpin.programmaticallySetPosition(currLevel + 1, true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void setDateInDatePicker()
    {
        try
        {
            // With no formation or no date the exception is caught and the picker keeps its
            // default date.
            Date date = mFormation.getDate().getDate();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            int year = cal.get(Calendar.YEAR);
            // Calendar months and DatePicker months both count from 0, so the value is passed
            // through unchanged.
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);

            mDatePicker.updateDate(year, month, day);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int _getSeletecLevel()
    {
        // Returns -1 when the prompt at position 0 is selected, which checkRequiredFields treats
        // as no choice.
        return (mLevelSpin.getSelectedItemPosition() - 1);
    }

    private String _getSelectedDate()
    {
        String day = String.format(Locale.FRENCH, "%02d", mDatePicker.getDayOfMonth());
        // DatePicker months start at 0, hence the +1. Day 5 with month index 2 gives "05" and
        // "03", and the result ends in "-03-05" after the year.
        String month = String.format(Locale.FRENCH, "%02d", (mDatePicker.getMonth()+1));
        int year = mDatePicker.getYear();
        return (String.valueOf(year) + "-" + month + "-" + day);
    }

    private boolean checkRequiredFields()
    {
        // Clears the previous error first, so a corrected label loses its error marker on the next
        // save.
        mLibelle.setError(null);
        boolean error = false;
        View focusView = null;

        int level = _getSeletecLevel();

        // check that the label is not empty
        if (mLibelle.getText().toString().isEmpty())
        {
            mLibelle.setError(getString(R.string.error_please_enter_value));
            error = true;
            focusView = mLibelle;
        }

        // check that the user chose a level in the spinner
        else if (level == -1)
        {
            Toast.makeText(getActivity(), R.string.error_select_formation_level, Toast.LENGTH_SHORT).show();
            error = true;
            focusView = mLevelSpin;
        }

        if (error)
        {
            // Moves focus to the first invalid input; both branches set focusView whenever error
            // is true.
            focusView.requestFocus();
            return false;
        }

        return true;
    }

    @OnClick(R.id.cancelBtn)
    public void onCancelBtnClick()
    {
        animatedDismiss();
    }

    @OnClick(R.id.saveBtn)
    public void onSaveBtnClick()
    {
        saveChangesAndDismiss();
    }

    @OnClick(R.id.deleteBtn)
    public void onDeleteBtnClick()
    {
        deleteAndDismiss();
    }

    @Override
    public void cancelEdit()
    {
        // Without user edits there is nothing to lose, so the dialog closes directly; otherwise
        // the parent's cancel handling runs.
        if (!dataHasChanged) // close the dialog right away
        {
            animatedDismiss();
        }
        else
        {
            super.cancelEdit();
        }
    }

    @Override
    public void saveChangesAndDismiss()
    {
        // check that all the required fields are filled before saving
        if (!checkRequiredFields())
        {
            // Invalid input keeps the dialog open, with the error already shown by
            // checkRequiredFields.
            return;
        }

        String action = (mEditMode ? "update" : "create");

        // prepare the json object to send to the RESTful server
        JsonObject jsonFormation = new JsonObject();
        JsonObject educationInfo = new JsonObject();
        JsonObject degreeObj = new JsonObject();

        JsonArray cvEducation = new JsonArray();
        HashMap<String, Object> query = new HashMap<>();

        if (mEditMode)
        {
            jsonFormation.addProperty("key", mKey);
        }

        // The level id is the spinner position minus one, which validation has already ensured is
        // not -1.
        degreeObj.addProperty("id", _getSeletecLevel());
        educationInfo.addProperty("label", mLibelle.getText().toString());
        educationInfo.addProperty("date", _getSelectedDate());
        educationInfo.add("level", degreeObj);

        jsonFormation.addProperty("action", action);
        jsonFormation.add("education_info", educationInfo);

        cvEducation.add(jsonFormation);
        // The payload sent is
        // {"cv_education":[{"key":k,"action":"update","education_info":{"label":…,"date":"yyyy-MM-dd","level":{"id":n}}}]},
        // and the key is left out on create.
        query.put("cv_education", cvEducation);

        // The action string is passed along so the response handler can choose which listener
        // method to call.
        _performWsQuery(action, query);
    }

    private void deleteAndDismiss()
    {
        if (getContext() != null)
        {
            AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
            alertDialog.setMessage(getString(R.string.prompt_confirm_delete));
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // we do nothing
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // prepare the json object to send to the RESTful server
                    JsonObject jsonFormation = new JsonObject();
                    JsonArray cvEducation = new JsonArray();
                    HashMap<String, Object> query = new HashMap<>();
                    // A delete request carries only the key and action, without education_info.
                    jsonFormation.addProperty("key", mKey);
                    jsonFormation.addProperty("action", "delete");
                    cvEducation.add(jsonFormation);
                    query.put("cv_education", cvEducation);

                    _performWsQuery("delete", query);

                }
            });
            alertDialog.show();
        }
    }

    @OnFocusChange(R.id.libelleTv)
    public void onFocusChange(View view, boolean hasFocus)
    {
        fromUser = true;
    }

    @OnTextChanged(R.id.libelleTv)
    public void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {
        // Ignores the setText done in setLabelInEditText, which fires before any user focus.
        if (fromUser)
        {
            dataHasChanged = true;
        }
    }

    @OnTouch(R.id.levelSpinner)
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            fromUser = true;
        }
        // Returning false lets the spinner still handle the touch and open its dropdown.
        return false;
    }

    @OnItemSelected(R.id.levelSpinner)
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
    {
        // The programmatic selection in setLevelsInSpinner also reaches this method, so it is
        // filtered out the same way.
        if (fromUser)
        {
            dataHasChanged = true;
        }
    }

    private void _performWsQuery(final String RESTAction, HashMap<String, Object> data)
    {
        if (getActivity() == null)
        {
            // Without an activity there is no application object to supply the session, so the
            // request is skipped silently.
            return;
        }

        mLoaderIndicator.setVisibility(View.VISIBLE);

        // Retrieve the CSRF token and the session cookies
        LoginResponse userSession = ((JobDoeApp) getActivity().getApplication()).getUserSession();
        // The cookie jar and CSRF token both come from the login session; the token travels as a
        // call parameter and the cookies through the HTTP client.
        ClearableCookieJar cookieJar = ((JobDoeApp) getActivity().getApplication()).getSessionCookieJar();

        // Setup the HTTP client with the session cookies
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .build();

        // Setup the Retrofit client
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        // Launch the REST query
        RESTServices services = retrofit.create(RESTServices.class);
        Call<UpdateCVStatus> call = services.updateUserCVInfo(userSession.getCsrf_token(), data);

        call.enqueue(new Callback<UpdateCVStatus>()
        {
            @Override
            public void onResponse(Call<UpdateCVStatus> call, Response<UpdateCVStatus> response)
            {
                // The response can arrive after the dialog was closed or detached; getString and
                // mCallback both need an attached fragment, so late responses are dropped.
                if (!isAdded())
                {
                    return;
                }
                mLoaderIndicator.setVisibility(View.GONE);

                // the web server returned a 2xx result code
                boolean success = response.isSuccessful();
                // if the request fails, there is another failure path in the onFailure method

                if (success)
                {
                    UpdateCVStatus result = response.body();
                    // A 2xx reply with a false status or an empty body only hides the loader and
                    // leaves the dialog open, with no message.
                    if (null != result && result.getStatus())
                    {
                        switch (RESTAction)
                        {
                            case "create":
                                mCallback.onFormationCreateSuccess(mFormation);
                                break;
                            case "update":
                                mCallback.onFormationUpdateSuccess(mFormation);
                                break;
                            case "delete":
                                mCallback.onFormationDeleteSuccess(mFormation);
                                break;
                        }
                        // The dialog closes only after the listener has been told, and only for a
                        // successful status.
                        animatedDismiss();
                    }
                }
                else //server response code is non-2xx. The error is stored in the "message" attribute of the JSon
                {
                    try
                    {
                        int code = response.code();
                        String jsonErr = "";
                        try {
                            // A body that is absent or not JSON with a "message" field leaves
                            // jsonErr empty; an IOException while reading it is caught by the
                            // outer try.
                            jsonErr = new JSONObject(Objects.requireNonNull(response.errorBody()).string()).getString("message");
                        }
                        // we could not retrieve the server error from the error body
                        catch (JSONException | NullPointerException e) {}
                        // For example a 400 reply with message "x" shows the generic error text
                        // followed by "(code 400 : x)".
                        String errMsg = String.format(Locale.getDefault(), "%s (code %d : %s)",
                                getString(R.string.generic_error), code, jsonErr);
                        Toast.makeText(getActivity(), errMsg, Toast.LENGTH_LONG).show();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateCVStatus> call, Throwable t)
            {
                if (!isAdded())
                {
                    return;
                }
                mLoaderIndicator.setVisibility(View.GONE);
                // Network or conversion failures get only the generic message; the dialog stays
                // open so the user can retry.
                Toast.makeText(getActivity(), getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                t.printStackTrace();
            }
        });
    }
}
