/*
 * Shows this app's own log output on the main screen. onCreate inflates the layout, reads the
 * level colours from resources and then calls loadLogcat. loadLogcat dumps the device log once,
 * keeps the lines that mention this process ID and renders them as coloured HTML in one TextView.
 * loadLogcat reads the colour fields, so they must be set before it runs.
 */
package com.almeza;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class MainActivity extends AppCompatActivity {

    private TextView logcatView;

    private int errorColor;

    private int debugColor;

    private int warningColor;

    private int infoColor;

    private int verboseColor;

    private int consoleColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        logcatView=(TextView)findViewById(R.id.logcat);

        verboseColor = getResources().getColor(R.color.defaultVerboseColor);
        debugColor = getResources().getColor(R.color.defaultDebugColor);
        errorColor = getResources().getColor(R.color.defaultErrorColor);
        infoColor = getResources().getColor(R.color.defaultInfoColor);
        warningColor = getResources().getColor(R.color.defaultWarningColor);
        consoleColor = getResources().getColor(R.color.defaultConsoleColor);
        loadLogcat();
    }

    // Shows the logcat lines of this process, coloured by log level.
    private void loadLogcat() {
        // onCreate already runs on the UI thread, so runOnUiThread runs this Runnable at once: the
        // log is read and the text is set before onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String processIDString = Integer.toString(android.os.Process.myPid());
                    // "-d" dumps the buffered log and exits, so readLine reaches end of stream;
                    // "threadtime" puts the PID and a one-letter level between spaces on each
                    // line, and the contains checks below rely on that.
                    String[] command = new String[]{"logcat", "-d", "-v", "threadtime"};
                    Process process = Runtime.getRuntime().exec(command);
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(process.getInputStream()));
                    String line;

                    StringBuilder ss=new StringBuilder();
                    while ((line = bufferedReader.readLine()) != null) {
                        // A line is kept when the PID digits appear anywhere in it.
                        if (line.contains(processIDString)) {

                            // Levels are tested in the order I, E, D, W, so a line containing both
                            // " I " and " E " is coloured as info; a line matching none stays
                            // verbose.
                            int color = verboseColor;
                            if (line.contains(" I ")) {
                                color = infoColor;
                            } else if (line.contains(" E ")) {
                                color = errorColor;
                            } else if (line.contains(" D ")) {
                                color = debugColor;
                            } else if(line.contains(" W "))
                                color = warningColor;
                            // For an opaque colour such as 0xFF33AA00, toHexString gives
                            // "ff33aa00", and dropping the first two characters leaves "33AA00"
                            // for the font tag. htmlEncode escapes the log text so characters such
                            // as < show literally.
                            ss.append("<font color=\"#" +Integer.toHexString(color).toUpperCase().substring(2)+"\">" +TextUtils.htmlEncode(line)+"</font>"+"<br><br>");
                        }
                    }
                    logcatView.setText( Html.fromHtml(ss.toString()));

                } catch(Exception e) {
                    // Any failure, including a failed exec, is logged to Crashlytics and the view
                    // keeps its previous text.
                    FirebaseCrashlytics.getInstance().log("Logcat");

                    //Sending Exceptions to Crashlytics
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }
}
