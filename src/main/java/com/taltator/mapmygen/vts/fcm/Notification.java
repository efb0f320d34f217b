/*
 * Lists the stored notifications from DatabaseHelper in a ListView and lets the user delete all of
 * them through a confirmation dialog. The list reloads on swipe-to-refresh and whenever
 * FirebaseMessegingReceiver broadcasts "com.mapgen.notoficationData" while the screen is resumed.
 * refreshNotification is the one reload path shared by onCreate, the receiver, the swipe and the
 * delete confirmation. It keeps arrayList and the adapter in step and inserts a "No new
 * Notification" placeholder row when the database is empty; the delete menu checks for that row.
 * The "fromPendingIntent" extra decides whether Up also opens MainActivity.
 */
package com.taltator.mapmygen.vts.fcm;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.activity.MainActivity;
import com.taltator.mapmygen.vts.adapter.NotificationAdapter;
import com.taltator.mapmygen.vts.database.DatabaseHelper;
import com.taltator.mapmygen.vts.extra.Constants;
import com.taltator.mapmygen.vts.model.NotificationItems;
import com.taltator.mapmygen.vts.widget.BaseActivity;

import java.util.ArrayList;

public class Notification extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	private Context mContext;
	ListView lv;
	NotificationAdapter adapter = null;
	ArrayList<NotificationItems> arrayList;
	SwipeRefreshLayout swipeRefresh;
	/**
	 * True when the screen was launched from the notification's PendingIntent; it is read in
	 * onCreate and read again in onNewIntent.
	 */
	private boolean isOpenFromPendingIntent;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		mContext=this;
		isOpenFromPendingIntent = getIntent().getBooleanExtra("fromPendingIntent", false);
		swipeRefresh = findViewById(R.id.swipeRefresh);
		if(swipeRefresh!=null) {
			swipeRefresh.setColorSchemeResources(R.color.blue, R.color.green, R.color.yellow, R.color.red);
			swipeRefresh.setOnRefreshListener(this);
		}
		// The dialog is built once here and reused; deleteNotification only attaches the button
		// handlers and shows it.
		dialogDelete = new Dialog(this);
		dialogDelete.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogDelete.setContentView(R.layout.dialog_delete);
		Toolbar toolbar =  findViewById(R.id.toolbar);
		arrayList=new ArrayList<>();
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Notification");
		Log.e("notification","In Activity Notification");
		adapter=new NotificationAdapter(getApplicationContext());
		lv= findViewById(R.id.listView2);
		refreshNotification();
	}
	@Override
	public void onResume(){
		super.onResume();
		// The receiver is registered only while the screen is resumed, so updates that arrive
		// while it is paused appear only after the next reload. This must stay paired with the
		// unregister call in onPause.
		registerReceiver(mMessageReceiver, new IntentFilter("com.mapgen.notoficationData"));
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(mMessageReceiver);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed so that getIntent returns the new intent's extras rather than those
		// of the launch that created the activity.
		setIntent(intent);
		isOpenFromPendingIntent = getIntent().getBooleanExtra("fromPendingIntent", false);

	}
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_notification, menu);
		return true;
	}
	Dialog dialogDelete;
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// When the screen was opened from a notification, Up sets Constants.isNotification
				// and starts MainActivity before finishing this screen.
				if(isOpenFromPendingIntent){
					Constants.isNotification=true;
					openNewActivity(MainActivity.class);
				}
				finish();
				break;
			case R.id.action_notificationdelete:
				if (arrayList.size()>0) {
					// A first row titled "No new Notification" is the placeholder that
					// refreshNotification adds for an empty database, so there is nothing to
					// delete.
					if (!arrayList.get (0).getTitle ().equalsIgnoreCase ("No new Notification")) {
						try {
							deleteNotification ();
						} catch (Exception e) {
							e.printStackTrace ();
						}
					} else {
						Toast.makeText (this, "No notification available", Toast.LENGTH_LONG).show ();
					}
				}

				break;


		}
		// Items handled above still fall through to the superclass, and its return value is what
		// this method returns.
		return super.onOptionsItemSelected(item);
	}

	public void deleteNotification(){
		Button btnOk = dialogDelete.findViewById(R.id.btnOk);
		Button btnCancel = dialogDelete.findViewById(R.id.btnCancle);
		// The handlers are set again on each call, replacing the previous ones on the same reused
		// dialog buttons.
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Detaching the adapter empties the view before the rows are deleted;
				// refreshNotification then reattaches it with the placeholder row.
				lv.setAdapter(null);
				DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
				db.deleteRecord();
				refreshNotification();
				dialogDelete.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDelete.dismiss();
			}
		});
		dialogDelete.show();
	}

	public void refreshNotification(){
		// Both the list and the adapter are cleared first, so if the load below throws, the screen
		// shows an empty list.
		arrayList.clear();
		adapter.clear();
		try {
			arrayList = DatabaseHelper.getInstance(getApplicationContext()).getNotificationData();
			int size=arrayList.size();
			if(arrayList.size()>0){
				// The loop walks from the last row to the first, so the adapter receives rows in
				// the reverse of the order getNotificationData returns. For example, with three
				// rows it adds index 2, then 1, then 0.
				for(int i = size;i>0;i--) {
					NotificationItems obj =arrayList.get(i-1);
					lv.setAdapter(adapter);
					adapter.addData(obj);
				}
			}else{
					// The placeholder is also added to arrayList so that the delete menu can
					// recognise the empty state.
					NotificationItems obj = new NotificationItems("No new Notification","");
					arrayList.add(obj);
					lv.setAdapter(adapter);
					adapter.addData(obj);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshNotification();
		}
	};

	@Override
	public void onRefresh() {
		refreshNotification();
		// The reload runs synchronously, so the spinner can be stopped right after it.
		swipeRefresh.setRefreshing(false);
	}
}
