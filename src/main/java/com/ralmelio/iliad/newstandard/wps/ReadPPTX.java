/*
 * Renders the text of a .pptx as one HTML page in a WebView: onCreate takes the file path from the
 * Intent's data, and toHtml opens the zip, orders the slide entries by number and appends each
 * slide's text through FR.appendXmlText under a numbered heading. A missing path shows a toast and
 * closes the screen; an unreadable file gives a page with a single message.
 */
package com.ralmelio.iliad.newstandard.wps;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;

import java.io.File;
import java.util.Enumeration;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Shows the text of a PowerPoint .pptx (the file Uri in the Intent's data), slide by slide. A
 * .pptx is a zip whose slides are ppt/slides/slideN.xml.
 */
public class ReadPPTX extends InitActivity {

    /**
     * Only slide parts directly under ppt/slides match, and group 1 is the number, e.g.
     * ppt/slides/slide12.xml gives 12; layouts and ppt/slides/_rels entries do not match.
     */
    private static final Pattern SLIDE = Pattern.compile("ppt/slides/slide(\\d+)\\.xml");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.load_view_activity, getString(R.string.leaf_read_file), false, false, null);
        setProgressBarGone();
        WebView view = (WebView) findViewById(R.id.wv_view);
        view.getSettings().setBuiltInZoomControls(true);
        Uri data = getIntent().getData();
        // Without a path there is no file to open, so the screen closes before anything is loaded.
        if (data == null || data.getPath() == null) {
            showToast(R.string.download_file_not_found);
            finish();
            return;
        }
        File file = new File(data.getPath());
        setTitleBar(file.getName());
        view.loadDataWithBaseURL(null, toHtml(file), "text/html", "utf-8", null);
    }

    private String toHtml(File file) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width\"/></head><body>");
        try {
            // Any exception from opening or parsing, including a file that is not a zip, falls to
            // the catch below; slides already appended stay on the page above the message.
            ZipFile zip = new ZipFile(file);
            try {
                // Slides in their own order: slide2 before slide10.
                TreeMap<Integer, ZipEntry> slides = new TreeMap<Integer, ZipEntry>();
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    Matcher matcher = SLIDE.matcher(entry.getName());
                    if (matcher.matches()) {
                        slides.put(Integer.valueOf(matcher.group(1)), entry);
                    }
                }
                for (Integer number : slides.keySet()) {
                    html.append("<h3>").append(getString(R.string.leaf_slide_x, number)).append("</h3>");
                    // The entry's stream is not closed here; ZipFile.close in the finally block
                    // releases it.
                    FR.appendXmlText(zip.getInputStream(slides.get(number)), html);
                    html.append("<hr/>");
                }
            } finally {
                zip.close();
            }
        } catch (Exception e) {
            Log.e(BaseApplication.TAG, "can not read " + file, e);
            html.append("<p>").append(getString(R.string.leaf_file_unreadable)).append("</p>");
        }
        return html.append("</body></html>").toString();
    }
}
