package com.ralvirio.whatsappstickers;

import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.sticker.common.StickerPackStore;
import com.google.gson.Gson;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerKeyboard extends InputMethodService {

    /**
     * Assigned in onCreateInputView and stays null until then; notifyWebReady dereferences it.
     */
    public WebView webView;
    public View keyboardView;

    /**
     * Re-sends the full pack list to the page, so the page redraws from the store each time. It
     * runs when the page finishes loading, on each input start with an accepting editor, and after
     * a pack is deleted.
     */
    public final void notifyWebReady() {
        String stickerPackStringList = StickerPackStore.loadJson(getApplicationContext());
        // This base URI is passed to the page as the second argument of ready.
        Uri contentUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.ralvirio.whatsappstickers.stickercontentprovider")
                .appendPath("stickers_asset").build();

        // The JSON is passed as an escaped JavaScript string literal
        webView.loadUrl("javascript:ready(" + JSONObject.quote(String.valueOf(stickerPackStringList)) + ",'" + contentUri + "')");
    }

    /**
     * Returns to the input method used before this one, using the token of the keyboard's dialog
     * window. Any null along the way becomes an exception, so one catch logs the failure and
     * leaves the current keyboard in place.
     */
    public void switchToLastInputMethod() {
        try {
            getApplicationContext();
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager == null) {

                throw  new Exception();
            }
            Window window = this.getWindow().getWindow();
            if (window == null) {
                throw  new Exception();
            }

            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp == null) {
                throw  new Exception();
            }

            inputMethodManager.switchToLastInputMethod(lp.token);

        } catch (Throwable t) {
            Log.e("WSticker","cannot set the previous input method:");
        }
    }

    @Override
    public View onCreateInputView() {

        // Used to size the WebView to 45% of the screen height; for example, a 2000-pixel-tall
        // display gives a 900-pixel keyboard.
        final int heightPixels = this.getResources().getDisplayMetrics().heightPixels;

        keyboardView = getLayoutInflater().inflate(R.layout.keyboard_view, null);

        WebView.setWebContentsDebuggingEnabled(true);

        webView = (WebView) keyboardView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.getLayoutParams().height = (int) (heightPixels * 0.45);
        webView.setWebViewClient(new WebViewClient() {

            // Every completed page load pushes the data, so the page gets its packs only once
            // index.html is ready.
            @Override
            public void onPageFinished(WebView view, String url) {
                notifyWebReady();
            }

            // Returns true for every URL, including unrecognised ones, so the WebView never
            // navigates away from index.html and each URL is only read as a command.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("content://")) {

                    Uri uri = Uri.parse(url);
                    final int NO_FLAGS = 0;
                    // The description declares a single MIME type, the same resource string that
                    // onStartInputView matches against the editor's accepted types.
                    ClipDescription description = new ClipDescription("Sticker", new String[] { getString(R.string.mime_type) });

                    int flags = NO_FLAGS;
                    final InputContentInfoCompat inputContentInfoCompat;
                    if (Build.VERSION.SDK_INT >= 25) {
                        inputContentInfoCompat = new InputContentInfoCompat(uri, description, null);
                    } else {
                        inputContentInfoCompat = new InputContentInfoCompat(uri, description, null);
                    }

                    InputConnection ic = getCurrentInputConnection();
                    EditorInfo ei = getCurrentInputEditorInfo();

                    {
                        // The read grant lets the receiving app open the content URI while it
                        // handles the commit.
                        if (Build.VERSION.SDK_INT >= 25) {
                            flags |= InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
                        }

                        // On API 25 and later, the platform commitContent takes the unwrapped
                        // framework InputContentInfo directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                            ic.commitContent((InputContentInfo)inputContentInfoCompat.unwrap(), flags, null);
                        } else {
                            final int inputContentInfoVersion;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                                inputContentInfoVersion = 1;
                            } else {
                                inputContentInfoVersion = 0;
                            }

                            // On older systems the editor's extras show which compat library it
                            // declared content MIME types with. The androidx key alone gives 3,
                            // the older support key alone gives 2, both keys give 4, and neither
                            // key or no extras gives 0.
                            final int whichImplementation;
                            if (inputContentInfoVersion >= 1) {
                                whichImplementation = 1;
                            } else {
                                Bundle bundle = ei.extras;
                                if (bundle != null) {
                                    boolean supportLib1 = ei.extras.containsKey("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES");
                                    boolean supportLib2 = ei.extras.containsKey("android.support.v13.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES");

                                    if (supportLib1 && supportLib2) {
                                        whichImplementation = 4;
                                    } else if (supportLib1) {
                                        whichImplementation = 3;
                                    } else if (supportLib2) {
                                        whichImplementation = 2;
                                    } else {
                                        whichImplementation = 0;
                                    }
                                } else {
                                    whichImplementation = 0;
                                }
                            }

                            boolean isApi25 = false;


                            // Code 2 selects the older support-library key prefix, while codes 3
                            // and 4 select the androidx prefix. Any other code returns without
                            // committing anything.
                            if (whichImplementation == 2) {
                                isApi25 = true;
                            } else if (whichImplementation == 3 || whichImplementation == 4) {
                                isApi25 = false;
                            } else {
                                return true;
                            }

                            // Below API 25 the content has to be committed manually.
                            Bundle bundle = new Bundle();
                            // Each key and the command name must use the same prefix as the
                            // editor's library, because the private command and its extras are
                            // matched by their exact strings.
                            bundle.putParcelable(isApi25 ? "android.support.v13.view.inputmethod.InputConnectionCompat.CONTENT_URI" : "androidx.core.view.inputmethod.InputConnectionCompat.CONTENT_URI", inputContentInfoCompat.getContentUri());
                            bundle.putParcelable(isApi25 ? "android.support.v13.view.inputmethod.InputConnectionCompat.CONTENT_DESCRIPTION" : "androidx.core.view.inputmethod.InputConnectionCompat.CONTENT_DESCRIPTION", inputContentInfoCompat.getDescription());
                            bundle.putParcelable(isApi25 ? "android.support.v13.view.inputmethod.InputConnectionCompat.CONTENT_LINK_URI" : "androidx.core.view.inputmethod.InputConnectionCompat.CONTENT_LINK_URI", inputContentInfoCompat.getLinkUri());
                            bundle.putInt(isApi25 ? "android.support.v13.view.inputmethod.InputConnectionCompat.CONTENT_FLAGS" : "androidx.core.view.inputmethod.InputConnectionCompat.CONTENT_FLAGS", flags);
                            bundle.putParcelable(isApi25 ? "android.support.v13.view.inputmethod.InputConnectionCompat.CONTENT_OPTS" : "androidx.core.view.inputmethod.InputConnectionCompat.CONTENT_OPTS", null);
                            ic.performPrivateCommand(isApi25 ? "android.support.v13.view.inputmethod.InputConnectionCompat.COMMIT_CONTENT" : "androidx.core.view.inputmethod.InputConnectionCompat.COMMIT_CONTENT", bundle);
                        }
                    }
                } else if (url.startsWith("action://delete/")) {

                    String packName = url.replace("action://delete/", "");

                    Context context = getApplicationContext();
                    // The filtered list is written back as Gson JSON under the key JsonData in the
                    // private StickerJsonData preferences.
                    SharedPreferences spf = context.getSharedPreferences("StickerJsonData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = spf.edit();
                    String stickerPackStringList = StickerPackStore.loadJson(context);
                    List<StickerPack> stickerPackList = new ArrayList<StickerPack>();
                    try {
                        JSONArray jsonArray = new JSONArray(stickerPackStringList);

                        // Only packs whose identifier differs from packName are kept, so every
                        // pack with that identifier is dropped. If nothing matches, the same packs
                        // are written back.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            StickerPack stickerPack = new Gson().fromJson(jsonObj.toString(),StickerPack.class);

                            if (!stickerPack.identifier.equals(packName)) {
                                stickerPackList.add(stickerPack);
                            }
                        }

                        edit.putString("JsonData", new Gson().toJson(stickerPackList));
                        // commit writes synchronously before returning. On a JSONException nothing
                        // is written, but the page is still refreshed below.
                        edit.commit();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    notifyWebReady();

                } else if (url.equals("action://keyboard")){
                    switchToLastInputMethod();
                } else if (url.equals("src://image")) {
                    switchToLastInputMethod();
                }
                return true;
            }
        });
        // The page is loaded each time the input view is created; its finished load triggers
        // notifyWebReady through the client above.
        webView.loadUrl("file:///android_asset/index.html");

        return keyboardView;
    }

    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {

        // When the editor declares no content MIME types, this returns an empty array, so the loop
        // finds no match and the keyboard switches away.
        String[] mimeTypes = EditorInfoCompat.getContentMimeTypes(editorInfo);

        boolean accepteble = false;

        for (String mime : mimeTypes) {
            if (ClipDescription.compareMimeTypes(getString(R.string.mime_type), mime)) {
                accepteble = true;
            }
        }

        if (accepteble == false) {
            switchToLastInputMethod();
        } else {
            notifyWebReady();
        }
    }
}
