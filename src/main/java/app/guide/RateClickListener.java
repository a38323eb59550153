/*
 * Dialog click handler that stores dontshowagain as true when an editor is given, logs a
 * select_item analytics event tagged Rate, then opens a store page for the app. The page is chosen
 * from KidsMathGame.store. Any store type not listed falls back to a market details page built
 * from KidsMathGame.packageName.
 */
package app.guide;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.pelrano.games.kidsMathIta.KidsMathApp;
import com.pelrano.games.kidsMathIta.KidsMathGame;

public final class RateClickListener implements DialogInterface.OnClickListener {

    public final SharedPreferences.Editor editor;
    public final Bundle bundle;
    public final Context context;

    public RateClickListener(SharedPreferences.Editor editor, Bundle bundle, Context context) {
    	this.editor = editor;
    	this.bundle = bundle;
    	this.context = context;
    }
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    if (editor != null) {
	        editor.putBoolean("dontshowagain", true);
	        editor.apply();
	     }
	     bundle.putString("item_list_name", "Rate");
	     ((KidsMathApp) context.getApplicationContext()).analytics.logEvent("select_item", bundle);
	     // Any failure to start the view activity, such as no installed app able to handle the
	     // address, is swallowed, and the click then does nothing further.
	     try {
	      if (KidsMathGame.store == KidsMathGame.StoreType.AMAZON)
	          context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + KidsMathGame.packageName)));
	    else if (KidsMathGame.store == KidsMathGame.StoreType.OPERA)
	          context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.opera.com/badge.php?a=c&v=dark_v2&did=YOUR_OPERA_ID")));
	    else if (KidsMathGame.store == KidsMathGame.StoreType.SAMSUNG)
	    	  context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://SellerDetail/YOUR_SELLER_ID")));
	    else
	          context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + KidsMathGame.packageName)));
	    } catch (Exception ignored) {}
	}
}
