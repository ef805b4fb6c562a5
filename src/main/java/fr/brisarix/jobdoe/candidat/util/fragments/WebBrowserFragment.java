package fr.brisarix.jobdoe.candidat.util.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import fr.brisarix.jobdoe.candidat.R;

/**
 * Navigateur web intégré : affiche une URL dans une WebView, avec un bouton de fermeture qui
 * prévient l'activité hôte (OnWebBrowserFragmentListener).
 */
public class WebBrowserFragment extends Fragment {

    private static final String ARG_URL = "url";

    private OnWebBrowserFragmentListener mListener;

    /**
     * Must be implemented by the activity that hosts this fragment.
     */
    public interface OnWebBrowserFragmentListener {
        /**
         * The user asked to close the browser.
         */
        void onWebBrowserExit();
    }

    public WebBrowserFragment() {
        // Required empty public constructor
    }

    /**
     * @param url page à afficher
     * @return une nouvelle instance du fragment
     */
    public static WebBrowserFragment newInstance(String url) {
        WebBrowserFragment fragment = new WebBrowserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnWebBrowserFragmentListener) {
            mListener = (OnWebBrowserFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnWebBrowserFragmentListener");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_browser_fragment, container, false);

        WebView webView = view.findViewById(R.id.webView);
        final ProgressBar progressBar = view.findViewById(R.id.progressBar);

        view.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onWebBrowserExit();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this WebView, not in an outside browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

        webView.loadUrl(getArguments().getString(ARG_URL));

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
