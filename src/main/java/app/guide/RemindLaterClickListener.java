/*
 * Dialog click handler that only logs a select_item analytics event tagged Remind_Me_Later; it
 * leaves preferences untouched.
 */
package app.guide;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pelrano.games.kidsMathIta.KidsMathApp;

public final class RemindLaterClickListener implements DialogInterface.OnClickListener {

	public final Bundle bundle;
	public final Context context;

	public RemindLaterClickListener(Bundle bundle, Context context) {
		this.bundle = bundle;
		this.context = context;
	}
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
	        // The shared bundle's item_list_name is overwritten on each click.
	        bundle.putString("item_list_name", "Remind_Me_Later");
	        ((KidsMathApp) context.getApplicationContext()).analytics.logEvent("select_item", bundle);
	}

}
