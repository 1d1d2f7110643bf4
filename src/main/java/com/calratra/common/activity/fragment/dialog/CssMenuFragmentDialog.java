/*
 * Lists the menu strings stored under context_menu_items and reports the chosen row's index and
 * text to the target fragment.
 */
package com.calratra.common.activity.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.calratra.common.activity.fragment.CssFragment;
import com.calratra.common.util.logger;

public class CssMenuFragmentDialog extends CssFragmentDialog {

	public static CssMenuFragmentDialog newInstance(Bundle args){
		CssMenuFragmentDialog ret = new CssMenuFragmentDialog();
		ret.setArguments(args);
		return ret;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Saved state takes precedence over the arguments only when it holds the menu items;
		// otherwise the arguments are used.
		Bundle arg = savedInstanceState!=null&&savedInstanceState.containsKey("context_menu_items")? savedInstanceState: getArguments();
		final String[] menus = arg.getStringArray("context_menu_items");
		Dialog dialog = null;
		// With a null or empty array no dialog is built; the problem is logged and null is
		// returned.
		if(menus!=null&&menus.length>0){
			AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
			// Precondition: a target fragment must be set and must be a CssFragment; which is the
			// tapped row, so menus[which] is its label.
			ab.setItems(menus, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((CssFragment)getTargetFragment()).onMenuClick(which, menus[which]);
				}
			});
			dialog = ab.create();
		}else{
			logger.e("---please set the menu texts");
		}
		return dialog;
	}

}
