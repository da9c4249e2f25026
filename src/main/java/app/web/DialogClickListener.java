/*
 * Handles the buttons of a dialog built by JsBridge, choosing the reaction from the action code.
 * Codes 0 and 2 dismiss the dialog and open AppConfig.updateUrl in an outside viewer.
 */
package app.web;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class DialogClickListener implements DialogInterface.OnClickListener {

	public final int action;
	public final JsBridge owner;

	public DialogClickListener(JsBridge owner,int action) {
		this.action = action;
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog,int which) {

		switch(action)
		{
		// Opens updateUrl without checking it, unlike case 2.
		case 0:
			dialog.dismiss();
			Uri uri = Uri.parse(AppConfig.updateUrl);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			owner.context.startActivity(it);
			break;
		case 1:
			dialog.dismiss();
			break;
		// Only opens the viewer when updateUrl is non-empty; otherwise it acts like a plain
		// dismiss.
		case 2:
			dialog.dismiss();
			if (!AppConfig.updateUrl.equals(""))
			{
				uri = Uri.parse(AppConfig.updateUrl);
				it = new Intent(Intent.ACTION_VIEW, uri);
				owner.context.startActivity(it);
			}
			break;
		default:
			dialog.dismiss();
			break;
		}
	}
}
