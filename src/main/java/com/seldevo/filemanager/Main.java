/*
 * Home screen activity that shows used and free space for device storage, an SD card and a USB
 * drive, live counts per file category, and opens FileManager either on a whole volume or on one
 * category search. Storage setup runs from checkForPermission or, after a permission request, from
 * onRequestPermissionsResult: initStorage locates volumes and fills their panels, then
 * FilesCounter updates the counter views keyed by category. Every launch passes the volume paths
 * and the current selection, and onActivityResult takes the selection back. An interstitial ad is
 * kept loaded for some categories, and back press shows an exit dialog unless the user opted out.
 */
package com.seldevo.filemanager;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Main extends Activity implements View.OnClickListener
{
	/**
	 * Selection carried across FileManager launches: sent as strings with every launch and
	 * replaced from the returned intent.
	 */
	ArrayList<File> selectedData = new ArrayList<>();
	/**
	 * Storage roots filled by initStorageParameters; each stays null when that volume is not
	 * found, and the null is still sent as an intent extra.
	 */
	String internalStorage = null;
	String externalStorage = null;
	String usbStorage = null;
	private InterstitialAd mInterstitialAd;
	/**
	 * Counter views keyed by the same filter strings FilteredSearch switches on; filled in
	 * initListener before counting starts.
	 */
	HashMap<String, TextView> countersTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_panel);

		mInterstitialAd = new InterstitialAd(Main.this);
		mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		// Reloading on close keeps an ad ready for the next category click that checks isLoaded.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});

		countersTextView = new HashMap<>();

		// Must run before checkForPermission, because counting reads countersTextView, which this
		// fills.
		initListener();

		checkForPermission();
	}

	/**
	 * Continues setup whatever the grant results hold; request code 1 is the only permission
	 * request this activity makes.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		initStorage();
		getFilesCategoryCounts();
	}

	/**
	 * Runtime permission is checked only from Marshmallow on; earlier versions set up storage at
	 * once. When not yet granted, setup waits for onRequestPermissionsResult. onCreate does not
	 * read the returned flag.
	 */
	private boolean checkForPermission()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			{
				initStorage();
				getFilesCategoryCounts();
				return true;

			}
			else
			{
				Log.v("P", "Permission is revoked");
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				return false;
			}
		}
		else
		{
			initStorage();
			getFilesCategoryCounts();

			Log.v("P", "Permission is granted");
			return true;
		}

	}

	/**
	 * Passes a null SD root when no card was found, and device storage as the second root.
	 */
	private void getFilesCategoryCounts()
	{
		File sdCard = null;
		if (externalStorage !=null)
			sdCard = new File(externalStorage);
		new FilesCounter(sdCard, new File(internalStorage), countersTextView).execute();
	}

	private void initListener()
	{
		// Records this activity as the current context, which FilteredSearch later uses to build
		// its adapter.
		UtilitiesFunctions.setCurrentContext(this);

		findViewById(R.id.device_storage).setOnClickListener(this);
		findViewById(R.id.sd_storage_layout).setOnClickListener(this);
		findViewById(R.id.usb_storage_layout).setOnClickListener(this);

		findViewById(R.id.mp3).setOnClickListener(this);
		findViewById(R.id.video).setOnClickListener(this);
		findViewById(R.id.pics).setOnClickListener(this);
		findViewById(R.id.docs).setOnClickListener(this);
		findViewById(R.id.zip).setOnClickListener(this);
		findViewById(R.id.apk).setOnClickListener(this);

		// Keys must match the filter strings sent by onClick and switched on in FilteredSearch.
		countersTextView.put("AUDIOS", findViewById(R.id.mp3_count));
		countersTextView.put("VIDEOS", findViewById(R.id.video_count));
		countersTextView.put("PHOTOS", findViewById(R.id.pics_count));
		countersTextView.put("DOCUMENTS", findViewById(R.id.docs_count));
		countersTextView.put("COMPRESSED_FILES", findViewById(R.id.zip_count));
		countersTextView.put("APKS", findViewById(R.id.apk_count));
	}

	/**
	 * Device storage is registered first, then mount entries from StorageHelper: the second entry
	 * is treated as a USB drive and the first as an SD card. Each is rebuilt as /storage/ plus its
	 * last path segment, so "/mnt/media_rw/CARD" becomes "/storage/CARD", and is registered only
	 * if that path exists.
	 */
	private void initStorage() throws NullPointerException
	{
		initStorageParameters("DEVICE_STORAGE", Environment.getExternalStorageDirectory().getAbsolutePath());

		ArrayList<String> externalDrivesMounts = StorageHelper.getExternalMounts();

		if (externalDrivesMounts.size() > 1)
		{
			File usb_storage = new File("/storage/"+new File(externalDrivesMounts.get(1)).getName());
			if (usb_storage.exists())
				initStorageParameters("USB_DRIVE", usb_storage.getAbsolutePath());
		}

		if (!externalDrivesMounts.isEmpty())
		{
			File sd_card = new File("/storage/"+new File(externalDrivesMounts.get(0)).getName());
			if (sd_card.exists())
				initStorageParameters("SD_CARD", sd_card.getAbsolutePath());
		}

	}

	/**
	 * Routes a path by key to its usage panel and its storage field; an unknown key changes
	 * nothing.
	 */
	private void initStorageParameters(String key, String value)
	{
		File file;
		if (key.equals("SD_CARD"))
		{
			file = new File(value);
			setStorageInformation(StorageHelper.getStorageMemoryInformation(file.getAbsolutePath()), "SD_CARD");
			externalStorage = value;
		}
		else if(key.equals("DEVICE_STORAGE"))
		{
			file = new File(value);
			setStorageInformation(StorageHelper.getStorageMemoryInformation(file.getAbsolutePath()), "DEVICE_STORAGE");
			internalStorage = value;
		}
		else if(key.equals("USB_DRIVE"))
		{
			file = new File(value);
			setStorageInformation(StorageHelper.getStorageMemoryInformation(file.getAbsolutePath()), "USB_DRIVE");
			usbStorage = value;
		}
	}

	/**
	 * Storage panels open FileManager on a whole volume with the filtered-search flag cleared;
	 * category tiles go through openActivityForSearch. Every branch uses request code 1, which
	 * onActivityResult checks.
	 */
	@Override
	public void onClick(View view)
	{
		Intent toActivity = new Intent(this, FileManager.class);
		toActivity.putExtra("DEVICE_STORAGE", internalStorage);
		toActivity.putExtra("SD_CARD", externalStorage);
		toActivity.putExtra("USB_DRIVE", usbStorage);

		if (view.equals(findViewById(R.id.device_storage)))
		{
			toActivity.putExtra("SEARCH_TYPE", "DEVICE_STORAGE");
			FileOperations.isFilteredSearchWindowOpen = false;
			toActivity.putStringArrayListExtra("selectedData", UtilitiesFunctions.convertFileToString(selectedData));
			startActivityForResult(toActivity, 1);

		}
		else if (view.equals(findViewById(R.id.sd_storage_layout)))
		{
			FileOperations.isFilteredSearchWindowOpen = false;
			toActivity.putExtra("SEARCH_TYPE", "SD_CARD");
			toActivity.putStringArrayListExtra("selectedData", UtilitiesFunctions.convertFileToString(selectedData));
			startActivityForResult(toActivity, 1);
		}
		else if (view.equals(findViewById(R.id.usb_storage_layout)))
		{
			FileOperations.isFilteredSearchWindowOpen = false;
			toActivity.putExtra("SEARCH_TYPE", "USB_DRIVE");
			toActivity.putStringArrayListExtra("selectedData", UtilitiesFunctions.convertFileToString(selectedData));
			startActivityForResult(toActivity, 1);
		}
		else if (view.equals(findViewById(R.id.mp3)))
		{
			openActivityForSearch("AUDIOS");
		}
		else if (view.equals(findViewById(R.id.video)))
		{

			// Shown only if already loaded; the search starts either way.
			if (mInterstitialAd.isLoaded())
				mInterstitialAd.show();

			openActivityForSearch("VIDEOS");
		}
		else if (view.equals(findViewById(R.id.pics)))
		{
			if (mInterstitialAd.isLoaded())
				mInterstitialAd.show();

			openActivityForSearch("PHOTOS");
		}
		else if (view.equals(findViewById(R.id.docs)))
		{

			openActivityForSearch("DOCUMENTS");
		}
		else if (view.equals(findViewById(R.id.apk)))
		{
			if (mInterstitialAd.isLoaded())
				mInterstitialAd.show();

			openActivityForSearch("APKS");
		}
		else if (view.equals(findViewById(R.id.zip)))
		{
			if (mInterstitialAd.isLoaded())
				mInterstitialAd.show();

			openActivityForSearch("COMPRESSED_FILES");
		}
	}
 
	/**
	 * Sets the static filtered-search flag before launching and, unlike the storage branches,
	 * sends no USB_DRIVE extra.
	 */
	private void openActivityForSearch(String filter)
	{
		Intent toActivity = new Intent(this,  FileManager.class);
		toActivity.putExtra("DEVICE_STORAGE", internalStorage);
		toActivity.putExtra("SD_CARD", externalStorage);
		FileOperations.isFilteredSearchWindowOpen = true;
		toActivity.putExtra("SEARCH_TYPE", filter);
		toActivity.putStringArrayListExtra("selectedData", UtilitiesFunctions.convertFileToString(selectedData));
		startActivityForResult(toActivity, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A null data intent raises the caught NullPointerException, which keeps
		// the previous selection and shows the message as a toast.
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			try{
				selectedData = UtilitiesFunctions.convertStringToFile(data.getStringArrayListExtra("selectedData"));
			}catch (NullPointerException e){
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Reads memoryStat as free, total and used at indices 0, 1 and 2, going by the labels each
	 * value is given. The used percentage is truncated by the int cast: 12.5 used of 32.0 total
	 * gives 39.06, shown as 39.
	 */
	private void setStorageInformation(double[] memoryStat, String key)
	{
		if (key.equals("DEVICE_STORAGE"))
		{
			View deviceStorageLayout = findViewById(R.id.device_storage);
			deviceStorageLayout.setVisibility(View.VISIBLE);

			TextView free = deviceStorageLayout.findViewById(R.id.dev_used_space);
			TextView used = findViewById(R.id.free_dev_storage);
			TextView total = findViewById(R.id.total_dev_storage);
			ProgressBar progressBar = findViewById(R.id.dev_storage_progress_bar);
			TextView percentageUsed = deviceStorageLayout.findViewById(R.id.device_storage_used_percentage);

			progressBar.setMax(100);
			int per = (int)((memoryStat[2]/memoryStat[1])*100);
			percentageUsed.setText(per+"% Used");
			progressBar.setProgress(per);

			free.setText("Free " + memoryStat[0] + "GB");
			used.setText("Used " + memoryStat[2] + "GB");
			total.setText("Total " + memoryStat[1] + "GB");

		}
		else if (key.equals("SD_CARD"))
		{
			View sdStorageLayout = findViewById(R.id.sd_storage_layout);
			sdStorageLayout.setVisibility(View.VISIBLE);

			TextView free = findViewById(R.id.sd_used_space);
			TextView used = findViewById(R.id.free_sd_storage);
			TextView total = findViewById(R.id.total_sd_storage);
			ProgressBar progressBar = findViewById(R.id.sd_storage_progress_bar);
			TextView percentageUsed = sdStorageLayout.findViewById(R.id.sd_storage_used_percentage);

			progressBar.setMax(100);
			int per = (int)((memoryStat[2]/memoryStat[1])*100);
			percentageUsed.setText(per+"% Used");
			progressBar.setProgress(per);
			
			used.setText("Used " + memoryStat[2] + "GB");
			total.setText("Total " + memoryStat[1] + "GB");
			free.setText("Free " + memoryStat[0] + "GB");

		}
		else if (key.equals("USB_DRIVE"))
		{
			View usbStorageLayout = findViewById(R.id.usb_storage_layout);
			usbStorageLayout.setVisibility(View.VISIBLE);

			TextView free = findViewById(R.id.usb_used_space);
			TextView used = findViewById(R.id.free_usb_storage);
			TextView total = findViewById(R.id.total_usb_storage);
			ProgressBar progressBar = findViewById(R.id.usb_storage_progress_bar);
			TextView percentageUsed = usbStorageLayout.findViewById(R.id.usb_storage_used_percentage);

			progressBar.setMax(100);
			int per = (int)((memoryStat[2]/memoryStat[1])*100);
			percentageUsed.setText(per+"% Used");
			progressBar.setProgress(per);
			
			used.setText("Used " + memoryStat[2] + "GB");
			total.setText("Total " + memoryStat[1] + "GB");
			free.setText("Free " + memoryStat[0] + "GB");
		}
	}

	/**
	 * IGNORE defaults to 0; only the value 1, written when the exit dialog is cancelled with its
	 * box ticked, skips the dialog.
	 */
	@Override
	public void onBackPressed()
	{
		ExitDialog exitDialog = new ExitDialog(this);
		SharedPreferences sharedPreferences = getSharedPreferences("MY_SETTINGS", Context.MODE_PRIVATE);
		int ignore = sharedPreferences.getInt("IGNORE", 0);

		if (ignore != 1)
			exitDialog.show();
		else finish();
	}
	
	/**
	 * Inner rather than static, so its cancel branch can finish the enclosing Main.
	 */
	public class ExitDialog extends Dialog implements View.OnClickListener
	{
		public ExitDialog(Context context){
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.exit_dialog);
			findViewById(R.id.cancel).setOnClickListener(this);
			findViewById(R.id.rate_me).setOnClickListener(this);	
		}

		@Override
		public void onClick(View view) 
		{
			switch (view.getId())
			{
			case R.id.rate_me:
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.filemanager");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				// If no activity handles the flagged intent, the fallback retries the same link
				// without flags, and says so when that fails too.
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				try {
					 getContext().startActivity(goToMarket);
		        } catch (ActivityNotFoundException e) {
		        	try {
		        	 getContext().startActivity(new Intent(Intent.ACTION_VIEW,
		                Uri.parse("https://play.google.com/store/apps/details?id=com.example.filemanager")));
		        	} catch (ActivityNotFoundException notFound) {
		        		Toast.makeText(getContext(), "No app can open the store link", Toast.LENGTH_LONG).show();
		        	}
		        }
				dismiss();
				break;
				
			case R.id.cancel:
				// Ticking the box stores IGNORE as 1, so later back presses finish without the
				// dialog; apply writes the change in the background.
				boolean isChecked = ((CheckBox)findViewById(R.id.rcheck)).isChecked();
				if(isChecked){
					SharedPreferences.Editor editor = getContext().getSharedPreferences("MY_SETTINGS", Context.MODE_PRIVATE).edit();
				    editor.putInt("IGNORE", 1);
					editor.apply();
				}   
				dismiss();
				// Cancel here means leave: the dialog closes and the activity finishes.
				Main.this.finish();
				break;
			}
		}
	}
}
