/*
 * Reads a web content string from resources and, only when it is non-empty, passes it with the
 * caller's context to WebViewLauncher.
 */
package com.mivorio.dev620048.app720850;

import android.content.Context;

public class Website448278 {

	public Website448278() {}
	
	public void runIntent(Context context) {

        Context ctx = context.getApplicationContext();
        String content = ctx.getResources().getString(R.string.Website448278_webview_content);

        if (content != null && !content.equals("")) {
            WebViewLauncher.launch(context, content);
        }

	}
}
