// Stand-in for MuPDF's PDF viewer activity (the muPDF Android viewer, not served by any registry): a renderer
// stand-in that renders nothing and shows which PDF (the Intent's data Uri, as a path when it is a file) it was handed.
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

public class MuPDFActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        String shown = uri == null ? "" : ("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
        TextView view = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(shown);
        setTitle(uri == null ? "" : uri.getLastPathSegment());
        setContentView(view);
    }
}
