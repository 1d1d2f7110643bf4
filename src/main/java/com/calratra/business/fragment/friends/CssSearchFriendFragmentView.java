package com.calratra.business.fragment.friends;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calratra.business.activity.friend.SearchFriendsActivity;
import com.calratra.common.activity.fragment.CssFragmentActivity;
import com.calratra.edu.haitian2.R;

/**
 * Search box of the add-friend dialog: a keyword field and a search button. A search opens
 * SearchFriendsActivity with the keyword (extra "searchStr") for a result to the friends screen
 * (FriendFragmentActivity.ACTIVITY_CODE_ADD_FRIEND) and closes the dialog; an empty keyword only
 * shows a hint.
 */
public class CssSearchFriendFragmentView extends LinearLayout implements View.OnClickListener {
	/** Id under which FriendFragmentActivity shows the add-friend dialog holding this view. */
	private static final int DIALOG_ADD_FRIEND = 10203;

	private final CssFragmentActivity activity;
	private final EditText searchText;

	public CssSearchFriendFragmentView(CssFragmentActivity activity) {
		super(activity);
		this.activity = activity;
		LayoutInflater.from(activity).inflate(R.layout.v_search_friend, this);
		searchText = (EditText) findViewById(R.id.searchTextView);
		findViewById(R.id.searchButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimming makes a keyword of only spaces count as empty. It then shows the hint and
		// leaves the dialog open.
		String keyword = searchText.getText().toString().trim();
		if (keyword.length() == 0) {
			Toast.makeText(activity, R.string.no_keyword_search_user, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(activity, SearchFriendsActivity.class);
		intent.putExtra("searchStr", keyword);
		// The request code is the friends screen's, so the search result comes back to that
		// activity. The dialog is closed only after the search has been started.
		activity.startActivityForResult(intent, FriendFragmentActivity.ACTIVITY_CODE_ADD_FRIEND);
		activity.dismissCssFragmentDialog(DIALOG_ADD_FRIEND);
	}
}
