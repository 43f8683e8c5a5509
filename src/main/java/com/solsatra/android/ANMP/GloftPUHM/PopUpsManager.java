/*
 * A lazily created singleton that owns the pop-up web view, along with the host activity and
 * layout it lives in. setHost and init must run before showPopUp, setViewSize or closeView. Error
 * and view states travel to native code as the int codes of the two enums.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.RelativeLayout;

public class PopUpsManager
{
    Activity activity;
    private RelativeLayout layout;
    ProgressDialog progressDialog;
    private int viewWidth = 0, viewHeight = 0;

    private PopUpWebViewController webView = null;

    private static PopUpsManager instance = null;

    private PopUpsManager()
    {
    }

    public static PopUpsManager GetInstance()
    {
        if (instance == null)
        {
            instance = new PopUpsManager();
        }

        return instance;
    }

    // Expone metodos necesarios por la implementacion

    public PopUpsManager.PopUpsError showPopUp(boolean fromFile, String path, String msgID)
    {
        PopUpsManager.PopUpsError popError = PopUpsManager.PopUpsError.E_UNDEFINED;

        // With no web view, E_FAILED_TO_CREATE_WEBVIEW (code 6) is sent to native code and also
        // returned.
        if (getWebView() == null)
        {
            popError = PopUpsManager.PopUpsError.E_FAILED_TO_CREATE_WEBVIEW;
            reportError(popError.getCode());
        } else
        {
            popError = getWebView().loadPopUp(fromFile, path, msgID);
        }

        return popError;
    }

    public void reportError(int error)
    {
        PopUpsBridgeClass.OnErrorMessage(error);
    }

    public void setViewSize(int x, int y, int width, int height)
    {
        getWebView().setBounds(x, y, width, height);
    }

    public void setHost(Activity parentActivity, RelativeLayout relativeLayout)
    {
        // A null activity or a null layout reports code -1 and leaves the previous host unchanged.
        if (parentActivity == null || relativeLayout == null)
        {
            reportError(PopUpsManager.PopUpsError.E_UNDEFINED.getCode());
        } else
        {
            activity = parentActivity;
            layout = relativeLayout;
        }
    }

    public void openUrl(String url)
    {
        // Null or empty URLs are ignored. A URL that no activity can handle throws inside the try
        // and is dropped.
        if (url == null || url.isEmpty())
            return;

        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception ex)
        {
        }
    }

    public void loadInView(String url, boolean loadFlag)
    {
        // Posts PopUpsProgressRunnable to the UI thread with the flag and the URL, so activity
        // must be set.
        activity.runOnUiThread(new PopUpsProgressRunnable(this, loadFlag, url));
    }

    // Metodos Internos
    public boolean init()
    {
        webView = new PopUpWebViewController(this);
        return (webView != null);
    }

    public void closeView()
    {
        getWebView().close();
    }

    /**
     * Returns -1, the code of E_VS_UNDEFINED, when no web view exists.
     */
    public int getViewState()
    {
        return (getWebView() != null) ? getWebView().getViewState() : PopUpsManager.ViewState.E_VS_UNDEFINED.getCode();
    }

    /**
     * The order matters here: loadInView still needs activity to post its runnable, so the
     * references are cleared only afterwards.
     */
    public void destroy()
    {
        webView.destroy();
        loadInView("", false);

        webView = null;
        layout = null;
        activity = null;
    }

    public PopUpWebViewController getWebView()
    {
        return webView;
    }
    
    public RelativeLayout getLayout()
    {
    	return layout;
    }
    
    public Activity getActivity()
    {
    	return activity;
    }

    /**
     * Codes sent to native code through OnErrorMessage, where -1 means undefined and 0 means
     * success.
     */
    public enum PopUpsError
    {
        E_UNDEFINED(-1), E_SUCCESSFUL(0), E_FILE_NOT_VALID(1), E_FILE_DOWNLONDING(2), E_FILE_DOWNLOND_FAILED(3), E_BRIDGE_CLASS_NEVER_INIT(4), E_UNZIP_FAILED(5), E_FAILED_TO_CREATE_WEBVIEW(6);

        private final int code;

        PopUpsError(int code)
        {
            this.code = code;
        }

        public int getCode()
        {
            return code;
        }
    }

    public enum ViewState
    {
        E_VS_UNDEFINED(-1), E_VS_NOT_DOWNLOAD(0), E_VS_INVISIBLE(1), E_VS_VISIBLE(2);
        private final int code;

        ViewState(int code)
        {
            this.code = code;
        }

        public int getCode()
        {
            return code;
        }
    }
}
