package com.ralmelio.iliad.newstandard.wps;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.util.FileUtil;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.hwpf.usermodel.Table;
import org.apache.poi.hwpf.usermodel.TableCell;
import org.apache.poi.hwpf.usermodel.TableRow;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Turns a Word file into an HTML page ("name.doc.html" in the app's "html" cache folder, not beside the
 * downloads, which are found by name) and gives the page's file Uri in returnPath. A .doc is read with
 * POI's HWPF (paragraphs and tables); a .docx, which is a zip of XML, is read from its word/document.xml.
 * A file that cannot be read gives a page that says so.
 */
public class FR {

    public String returnPath;

    public FR(String docPath) {
        File doc = new File(docPath);
        String body;
        try {
            body = isZip(doc) ? readDocx(doc) : readDoc(doc);
        } catch (Exception e) {
            Log.e(BaseApplication.TAG, "can not read " + docPath, e);
            body = "<p>文件无法读取</p>";
        }
        File html = new File(FileUtil.generateMyFilePath(BaseApplication.getInstance(), "html"), doc.getName() + ".html");
        Writer out = null;
        try {
            out = new OutputStreamWriter(new FileOutputStream(html), "UTF-8");
            out.write("<html><head><meta charset=\"utf-8\"/>"
                    + "<meta name=\"viewport\" content=\"width=device-width\"/></head><body>");
            out.write(body);
            out.write("</body></html>");
            returnPath = Uri.fromFile(html).toString();
        } catch (IOException e) {
            Log.e(BaseApplication.TAG, "", e);
            returnPath = "about:blank";
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.e(BaseApplication.TAG, "", e);
            }
        }
    }

    private static boolean isZip(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return in.read() == 'P' && in.read() == 'K';
        } finally {
            in.close();
        }
    }

    private static String readDoc(File doc) throws IOException {
        InputStream in = new FileInputStream(doc);
        try {
            Range range = new HWPFDocument(in).getRange();
            StringBuilder html = new StringBuilder();
            for (int i = 0; i < range.numParagraphs(); i++) {
                Paragraph paragraph = range.getParagraph(i);
                if (paragraph.isInTable()) {
                    Table table = range.getTable(paragraph);
                    html.append("<table border=\"1\" cellspacing=\"0\">");
                    for (int r = 0; r < table.numRows(); r++) {
                        TableRow row = table.getRow(r);
                        html.append("<tr>");
                        for (int c = 0; c < row.numCells(); c++) {
                            TableCell cell = row.getCell(c);
                            html.append("<td>").append(clean(cell.text())).append("</td>");
                        }
                        html.append("</tr>");
                    }
                    html.append("</table>");
                    i += table.numParagraphs() - 1;
                } else {
                    html.append("<p>").append(clean(paragraph.text())).append("</p>");
                }
            }
            return html.toString();
        } finally {
            in.close();
        }
    }

    /** Word's control marks (cell ends, field codes, page breaks) are dropped. */
    private static String clean(String text) {
        return TextUtils.htmlEncode(text.replaceAll("[\\u0000-\\u001f]", " ").trim());
    }

    private static String readDocx(File doc) throws Exception {
        ZipFile zip = new ZipFile(doc);
        try {
            ZipEntry entry = zip.getEntry("word/document.xml");
            StringBuilder html = new StringBuilder();
            appendXmlText(zip.getInputStream(entry), html);
            return html.toString();
        } finally {
            zip.close();
        }
    }

    /**
     * Appends the text of an Office Open XML part as HTML: its paragraphs (w:p, a:p) with their
     * runs' text, tabs (within runs, not tab stops) and breaks, and its tables (w:tbl, a:tbl). Shared with {@link ReadPPTX}.
     */
    static void appendXmlText(InputStream in, StringBuilder html) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, "UTF-8");
        boolean inRun = false;
        boolean inText = false;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                if ("p".equals(name)) {
                    html.append("<p>");
                } else if ("r".equals(name)) {
                    inRun = true;
                } else if ("t".equals(name)) {
                    inText = true;
                } else if ("tab".equals(name) && inRun) {
                    html.append("&#160;&#160;&#160;&#160;");
                } else if ("br".equals(name)) {
                    html.append("<br/>");
                } else if ("tbl".equals(name)) {
                    html.append("<table border=\"1\" cellspacing=\"0\">");
                } else if ("tr".equals(name)) {
                    html.append("<tr>");
                } else if ("tc".equals(name)) {
                    html.append("<td>");
                }
            } else if (event == XmlPullParser.END_TAG) {
                if ("p".equals(name)) {
                    html.append("</p>");
                } else if ("r".equals(name)) {
                    inRun = false;
                } else if ("t".equals(name)) {
                    inText = false;
                } else if ("tbl".equals(name)) {
                    html.append("</table>");
                } else if ("tr".equals(name)) {
                    html.append("</tr>");
                } else if ("tc".equals(name)) {
                    html.append("</td>");
                }
            } else if (event == XmlPullParser.TEXT && inText) {
                html.append(TextUtils.htmlEncode(parser.getText()));
            }
        }
    }
}
