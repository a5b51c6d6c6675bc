package nl.sybelix.common.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web flow (such as connecting an account) in a dialog. The flow ends on a page whose
 * address carries resultcode (and, on failure, message) as query parameters; those reach the
 * DialogResultListener.
 */
public class BrowserDialog extends Dialog {

    public interface DialogResultListener {
        void onDialogResult(int resultCode, String errorMessage);
    }

    private final String url;
    private DialogResultListener listener;

    public BrowserDialog(Activity activity, String url) {
        super(activity);
        this.url = url;
    }

    public void setDialogResultListener(DialogResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String address) {
                return reportResult(address);
            }
        });
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
    }

    /** True when the address ends the flow; its result goes to the listener. */
    private boolean reportResult(String address) {
        String resultCode = Uri.parse(address).getQueryParameter("resultcode");
        if (resultCode == null || !resultCode.matches("-?\\d+")) {
            return false;
        }
        if (listener != null) {
            listener.onDialogResult(Integer.parseInt(resultCode), Uri.parse(address).getQueryParameter("message"));
        }
        return true;
    }
}
