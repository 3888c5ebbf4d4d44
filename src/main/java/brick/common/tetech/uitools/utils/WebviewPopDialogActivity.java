package brick.common.tetech.uitools.utils;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import brick.common.tetech.uitools.R;

/**
 * Shows a web page in a pop-up screen: the page of the extra "urlFromCaller" under the title of
 * the extra "titleFromCaller".
 */
public class WebviewPopDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_pop_dialog);
        TextView title = findViewById(R.id.webviewPopTitle);
        title.setText(getIntent().getStringExtra("titleFromCaller"));
        WebView content = findViewById(R.id.webviewPopContent);
        String url = getIntent().getStringExtra("urlFromCaller");
        if (url != null) {
            content.loadUrl(url);
        }
    }
}
