// Stand-in for HelloActivity, the account-chooser activity the app took from the Google Play
// services auth sample; its source is not in this tree. PlayService only names its extra key and
// the BACKGROUND type, so the stand-in is an activity that shows nothing.
package com.peldevia.utils.playService;

import android.app.Activity;

public class HelloActivity extends Activity {
	public static final String TYPE_KEY = "type";

	public enum Type {
		BACKGROUND
	}
}
