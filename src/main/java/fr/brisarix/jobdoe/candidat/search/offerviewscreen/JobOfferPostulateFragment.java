/*
 * Dialog in which a candidate applies to one job offer with a motivation text. The offer comes in
 * as a parcelable argument through newInstance. When the view is created, the dialog shows the job
 * title, then asks the REST service for the user's CV and prefills the motivation field from the
 * CV description or from a default string. Confirm posts the offer id and the edited text. The
 * outcome, like a cancel, reaches the host activity through OnJobOfferPostulateListener, which
 * onAttach requires the host to implement. Both requests use the session cookie jar and CSRF token
 * kept by the application object.
 */
package fr.brisarix.jobdoe.candidat.search.offerviewscreen;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;
import fr.brisarix.jobdoe.candidat.util.pojo.candidatures.ApplyForJobStatus;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.GetUserCvResult;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.JobOffer;
import fr.brisarix.jobdoe.candidat.util.text.DetectHtml;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class JobOfferPostulateFragment extends DialogFragment {
    /**
     * Key under which newInstance stores the offer and onCreate reads it back.
     */
    private static final String ARG_JOB_OFFER = "jobOffer";

    /**
     * Stays null when the fragment is built without arguments, yet onCreateView and applyForJob
     * dereference it, so instances must come from newInstance.
     */
    private JobOffer mJobOffer;
    /**
     * Set in onAttach and cleared in onDetach; the network callbacks check it for null because
     * they can complete after detach.
     */
    private OnJobOfferPostulateListener mCallback;
    /**
     * Last CV received from the server; null until the first successful response.
     */
    private GetUserCvResult mGetUserCvResult;

    /**
     * These views are filled by ButterKnife in commonSetup and are null before onCreateView.
     */
    @BindView(R.id.loaderIndicator) ProgressBar mLoadingIndicator;
    @BindView(R.id.motivationEditTxt) EditText mMotivationsEditTxt;
    @BindView(R.id.jobTitle) TextView mJobTitleTv;

    /**
     * Receives the outcome of an application attempt: success, error or cancellation by the user.
     */
    public interface OnJobOfferPostulateListener {
        void onJobApplySuccess();
        void onJobApplyError();
        void onJobApplyCancel();
    }

    /**
     * Storing the offer in the arguments bundle lets onCreate restore it when the system recreates
     * the fragment.
     */
    public static JobOfferPostulateFragment newInstance(JobOffer jobOffer) {
        JobOfferPostulateFragment fragment = new JobOfferPostulateFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_JOB_OFFER, jobOffer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mJobOffer = getArguments().getParcelable(ARG_JOB_OFFER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.job_offer_postulate_fragment, container, false);
        // Binding has to happen before the bound views are used on the following lines.
        commonSetup(v);

        mJobTitleTv.setText(mJobOffer.getJob().getTitle());
        _getUserCVMotivationWsQuery();
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Keeps the soft keyboard hidden when the dialog opens, even though the motivation field
        // can take focus.
        if(dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        return dialog;
    }

    private void commonSetup(View rootView) {
        ButterKnife.bind(this, rootView);

        // On configurations flagged portrait-only, the whole host activity is locked to portrait,
        // not just this dialog.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            if(getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /*
     * Get user's current resume last motivation, using REST web services.
     */
    private void _getUserCVMotivationWsQuery() {
        // Without an activity, the application object, and with it the session, cannot be reached.
        if(getActivity() == null) {
            return;
        }

        // The field is disabled while loading, so the user does not type text that the loaded
        // description would then overwrite.
        mLoadingIndicator.setVisibility(View.VISIBLE);
        mMotivationsEditTxt.setEnabled(false);

        LoginResponse loginResponse = ((JobDoeApp)getActivity().getApplication()).getUserSession();
        ClearableCookieJar cookieJar = ((JobDoeApp)getActivity().getApplication()).getSessionCookieJar();

        // A new client and Retrofit instance are built for each request; the shared cookie jar
        // carries the session cookies.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .build();
        RESTServices rest = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build()
                .create(RESTServices.class);

        String[] requestedFields = new String[] {"description"};
        // The CSRF token from the login session is sent along with the CV request.
        Call<GetUserCvResult> call = rest.getUserCVInfo(
                loginResponse.getCsrf_token(),
                GetUserCvResult.getMultiValuedQueryArgs(null)
        );
        call.enqueue(new Callback<GetUserCvResult>() {
            @Override
            public void onResponse(Call<GetUserCvResult> call, Response<GetUserCvResult> response) {
                // The dialog may have been dismissed while the request ran.
                if (!isAdded()) {
                    return;
                }
                mLoadingIndicator.setVisibility(View.GONE);
                mMotivationsEditTxt.setEnabled(true);
                // Only a successful response with a body fills the field; any other response
                // leaves its content as it was.
                if(response.isSuccessful() && response.body() != null) {
                    mGetUserCvResult = response.body();
                    _displayUserCVMotivation();
                } else {
                    try {
                        int code = response.code();
                        String messageProvidedByServer = "";
                        /*
                            The error body may be missing or not be JSON,
                            so NPE and JSON exceptions are ignored.
                        */

                        try {
                            ResponseBody errorBody = response.errorBody();
                            Objects.requireNonNull(errorBody);
                            // Reading the body can throw IOException, which the outer catch
                            // handles.
                            String errorStr = errorBody.string();
                            JSONObject jObjError = new JSONObject(errorStr);
                            // A JSON body without a message key throws JSONException, so the
                            // message stays empty.
                            messageProvidedByServer = jObjError.getString("message");
                        } catch (JSONException | NullPointerException e) {
                            // NOP cannot get error body
                        }
                        String msg = String.format(
                                Locale.getDefault(),
                                "%s (code %d : %s)",
                                getString(R.string.generic_error),
                                code,
                                messageProvidedByServer
                        );
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetUserCvResult> call, Throwable t) {
                // On a network failure the field is re-enabled without being filled, so the user
                // can write a motivation from scratch.
                mLoadingIndicator.setVisibility(View.GONE);
                mMotivationsEditTxt.setEnabled(true);
                t.printStackTrace();
            }
        });
    }

    private void _displayUserCVMotivation() {
        // Starts from the default motivation text, or from an empty string when no context is
        // attached, and keeps it unless the CV has a non-empty description.
        String desc = (getContext() != null ? getContext().getResources().getString(R.string.cv_default_motivation) : "");
        if(mGetUserCvResult != null) {
            if(mGetUserCvResult.getCv() != null) {
                desc = mGetUserCvResult.getCv().getDescription();
                if(desc == null || desc.isEmpty()) {
                    desc = (getContext() != null ? getContext().getResources().getString(R.string.cv_default_motivation) : "");
                } else if(DetectHtml.isHtml(desc)) {
                    // FROM_HTML_MODE_LEGACY on API 24 and above gives the same rendering as the
                    // older one-argument call, which is deprecated there.
                    Spanned spanned = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(desc);
                    mMotivationsEditTxt.setText(spanned);
                    // Returning here keeps the plain setText below from replacing the styled text.
                    return;
                }
            }
        }

        mMotivationsEditTxt.setText(desc);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            mCallback = (OnJobOfferPostulateListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.toString() + " must implement OnJobOfferPostulateListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps late network callbacks from calling into a detached
        // activity.
        mCallback = null;
    }

    @OnClick(R.id.cancelBtn)
    public void onCancelBtnClick() {
        // The dialog does not dismiss itself here; the host's handler removes it.
        mCallback.onJobApplyCancel();
    }

    @OnClick(R.id.confirmBtn)
    public void onConfirmBtnClick() {
        applyForJob();
    }

    /*
     * Now apply for job offer this motivation.
     */
    private void applyForJob() {
        if(getActivity() == null) {
            return;
        }

        // Unlike the CV load, the motivation field stays enabled during this request.
        mLoadingIndicator.setVisibility(View.VISIBLE);
        LoginResponse loginResponse = ((JobDoeApp)getActivity().getApplication()).getUserSession();
        ClearableCookieJar cookieJar = ((JobDoeApp)getActivity().getApplication()).getSessionCookieJar();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .build();
        RESTServices rest = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build()
                .create(RESTServices.class);

        // toString drops any HTML styling from the field, so the motivation is sent as plain text.
        HashMap<String, Object> applyParams = new HashMap<>();
        applyParams.put("offer_id", mJobOffer.get_id());
        applyParams.put("motivations", mMotivationsEditTxt.getText().toString());

        Call<ApplyForJobStatus> call = rest.applyForJob(
                loginResponse.getCsrf_token(),
                applyParams
        );

        call.enqueue(new Callback<ApplyForJobStatus>() {
            @Override
            public void onResponse(Call<ApplyForJobStatus> call, Response<ApplyForJobStatus> response) {
                // The dialog may have been dismissed while the request ran.
                if (!isAdded()) {
                    return;
                }
                mLoadingIndicator.setVisibility(View.GONE);

                // A success status counts as an applied offer only if the body reports it saved
                // with no error; a missing body is reported as an error.
                if(response.isSuccessful()) {
                    ApplyForJobStatus applyForJobStatus = response.body();

                    if(mCallback != null) {
                        if(applyForJobStatus != null && applyForJobStatus.isSaved() && !applyForJobStatus.hadError()) {
                            mCallback.onJobApplySuccess();
                        } else {
                            mCallback.onJobApplyError();
                        }
                    }
                } else {
                    try {
                        String messageProvidedByServer = "";
                        int code = response.code();
                        try {
                            /*
                                The error body may be missing or not be JSON,
                                so NPE and JSON exceptions are ignored.
                            */
                            ResponseBody errorBody = response.errorBody();
                            Objects.requireNonNull(errorBody);
                            String errorStr = errorBody.string();
                            JSONObject jObjError = new JSONObject(errorStr);
                            messageProvidedByServer = jObjError.getString("message");
                        } catch (JSONException | NullPointerException ignored) {}

                        // For example, a 403 whose body is {"message":"x"} shows the generic error
                        // text followed by "(code 403 : x)".
                        String msg = String.format(
                                Locale.getDefault(),
                                "%s (code %d : %s)",
                                getString(R.string.generic_error),
                                code,
                                messageProvidedByServer
                        );
                        // Non-success statuses only show this toast and do not notify the
                        // listener, so the dialog stays open.
                        Toast.makeText(JobOfferPostulateFragment.this.getActivity(), msg, Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApplyForJobStatus> call, Throwable t) {
                // A transport failure is reported to the listener as an error, which lets the host
                // close the dialog.
                mLoadingIndicator.setVisibility(View.GONE);
                if(mCallback != null) {
                    mCallback.onJobApplyError();
                }
                t.printStackTrace();
            }
        });
    }
}
