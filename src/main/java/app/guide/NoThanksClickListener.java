/*
 * Dialog click handler that, when an editor is supplied, stores dontshowagain as true, then logs a
 * select_item analytics event tagged No_Thanks through the application's analytics object.
 */
package app.guide;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.pelrano.games.kidsMathIta.KidsMathApp;

public final class NoThanksClickListener implements DialogInterface.OnClickListener {

    public final SharedPreferences.Editor editor;
    public final Bundle bundle;
    public final Context context;

    public NoThanksClickListener(SharedPreferences.Editor editor, Bundle bundle, Context context) {
    	this.editor = editor;
    	this.bundle = bundle;
    	this.context = context;
    }
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
	      // A null editor skips the preference write, but the event is still logged.
	      if (editor != null) {
	            editor.putBoolean("dontshowagain", true);
	            editor.apply();
	       }
	      // The bundle is shared, so each click overwrites its item_list_name.
	      bundle.putString("item_list_name", "No_Thanks");
	      ((KidsMathApp) context.getApplicationContext()).analytics.logEvent("select_item", bundle);

	}

}
