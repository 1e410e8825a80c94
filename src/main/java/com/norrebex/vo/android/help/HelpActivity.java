/*
 * Shows the help page in a WebView with JavaScript enabled, along with an app version label, and
 * records a screen view on every resume. Links inside the page that point to the help host stay in
 * the WebView, and links to any other host are handed to an external app through ACTION_VIEW.
 * menuItem marks Help as this screen's drawer entry.
 */
package com.norrebex.vo.android.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.NorrebexMenu;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexBuildConfig;

public class HelpActivity extends NorrebexBaseActivity {

	//FIELDS
	private WebView webView;
	private TextView appVersion;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_help_help);
        setActivityUpStyle(ActionBarActivityAction.ACTION_DRAWER_HOME);
        webView = (WebView)findViewById(R.id.help_webview);
        appVersion = (TextView)findViewById(R.id.help_app_version);
        
        renderWebPage(NorrebexBuildConfig.helpURL());
        setAppVersionLabel();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Tracking in onResume rather than onCreate counts each return to the screen, not just its
		// first creation.
		AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.HELP);
	}
	
	//
	// 
	//  Local
	//
	//
	
	private void setAppVersionLabel() {
    	// The label is assembled from literals, so it only changes when this line is edited.
    	String appVersionLabelText = "ver: 2.1.0 (" + Integer.toString(85) + ") release";
    	appVersion.setText(appVersionLabelText);
	}
	
	private void renderWebPage(String url) {
		WebSettings webSettings = this.webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		this.webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView not to load the URL because an external
				// activity takes it; returning false lets the WebView load it in place. A URL
				// whose host parses to null also stays in the WebView.
				Uri uri = Uri.parse(url);
				String host = uri.getHost();
				
				// Links to other hosts open in an external app
				if (host != null && !host.equals("www.carservice.example")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					
					return true;
				} else {
					return false;
				}
			}
		});
		
		this.webView.loadUrl(url);
	}
	
	//
	// 
	//  Overrides
	//
	//
	
	@Override
	public NorrebexMenu menuItem() {
		return NorrebexMenu.Help;
	}
}
