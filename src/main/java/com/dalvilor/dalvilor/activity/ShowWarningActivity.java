/*
 * Shows a single notice screen whose content depends on the "action_type" extra. The choices are a
 * title, an image loaded through Glide, both, or a web page in a WebView. Each chosen view is
 * revealed with ViewUtil.showView. The close button finishes the activity whatever the type.
 */
package com.dalvilor.dalvilor.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

public class ShowWarningActivity extends AppCompatActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_warning);

        TextView title = (TextView)findViewById(R.id.title);
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        WebView webView = (WebView)findViewById(R.id.webView);

        // The close listener is set before the type checks, so the screen can be dismissed even
        // when the type is missing or unknown.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowWarningActivity.this.finish();
            }
        });

        String actionType = getIntent().getStringExtra("action_type");

        // With no type nothing is revealed; the same holds for any type not matched below.
        if(actionType == null)
            return;

        if(actionType.equals("text-message")){
            title.setText(getIntent().getStringExtra("title"));
            ViewUtil.showView(title);
        } else if(actionType.equals("media-message")){
            GlideImageLoadingUtil.loadImage(this, getIntent().getStringExtra("image_url"), imageView);
            ViewUtil.showView(imageView);
        } else if(actionType.equals("text-and-media")){
            title.setText(getIntent().getStringExtra("title"));
            ViewUtil.showView(title);
            GlideImageLoadingUtil.loadImage(this, getIntent().getStringExtra("image_url"), imageView);
            ViewUtil.showView(imageView);
        } else if(actionType.equals("url")){
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // setMixedContentMode exists only from Lollipop; 0 is
            // WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, letting an HTTPS page load HTTP resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(0);
            }

            webView.loadUrl(getIntent().getStringExtra("webview_url"));
            ViewUtil.showView(webView);
        }

    }


}
