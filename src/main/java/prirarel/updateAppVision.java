/*
 * Compares the installed version name with the VisionNum of the first "appVision" record, which is
 * fetched in the background. On a mismatch, it offers to download that record's appFile and
 * install it. Control runs from getAndMatchAppVision to showUpdataDialog, then to downLoadApk,
 * which shows a progress dialog, then to getFileFromBytes, which writes the package to external
 * storage, and finally to installApk, which fires a package-install view intent. isStart marks a
 * check made at launch: there an up-to-date result stays silent, while a manual check reports it
 * with a toast.
 */
package prirarel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetDataCallback;
import com.avos.avoscloud.ProgressCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class updateAppVision {
	boolean isStart;
	Activity activity;
	
	public updateAppVision(Activity activity,boolean isStart){
		this.activity  = activity;
		this.isStart = isStart;
	}
		public void getAndMatchAppVision(){
			
			AVQuery<AVObject> query = AVQuery.getQuery("appVision");
			// include asks the query to return the appFile pointer filled in, so getAVFile below
			// can read it from the same result.
			query.include("appFile");
			query.findInBackground(new FindCallback<AVObject>() {
			    public void done(List<AVObject> avObjects, AVException e) {
			        if (e == null) {
			           // Only the first record of the result is read, and the query sets no sort
			           // order.
			           String AppNewVision = avObjects.get(0).getString("VisionNum");
			        	String LocalVision =null;
						// If the package lookup fails, LocalVision stays null, which equals no
						// VisionNum, so the update dialog is offered.
						try {
							LocalVision = getVersionName();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						if (AppNewVision.equals(LocalVision)) {
				    		  Log.i("版本检查情况","版本号相同");
				    		  if(!isStart){
				    		  Toast.makeText(activity.getApplicationContext(), "当前版本是最新版本",Toast.LENGTH_LONG).show();
				    		  }
						}else if(!AppNewVision.equals(LocalVision)){
							  // Any difference counts, including a lower server version, because
							  // the names are compared as strings and not ordered.
							  AVFile appFile = avObjects.get(0).getAVFile("appFile");
							  showUpdataDialog(appFile);
						}
			        } else {
			           Log.d("aed", "查询错误: " + e.getMessage());
			        }
			    }
			});
		}
	private void showUpdataDialog(final AVFile appFile) {
		AlertDialog.Builder builer = new AlertDialog.Builder(activity);
		builer.setTitle("版本升级");
		builer.setMessage("检测到新版本，是否立即升级？");
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("版本情况", "下载apk,更新");
				downLoadApk(appFile);
			}
		});
		// Cancel only closes the dialog; no download starts.
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	private void downLoadApk(AVFile appFile) {
		final ProgressDialog pd;
		pd = new ProgressDialog(activity);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		// The ProgressCallback value goes straight into setProgress, so it is read on a 0 to 100
		// scale.
		pd.setMax(100);
		pd.show();
		appFile.getDataInBackground(new GetDataCallback() {
		    @Override
		    public void done(byte[] data, AVException e) {
		       // The dialog closes either way; only a package that was downloaded and written is installed.
		       pd.dismiss();
		       // The path is fixed under the external storage root, so each update overwrites the
		       // earlier download.
		       File myApp = e != null ? null : getFileFromBytes(data, Environment.getExternalStorageDirectory()+"/高考志愿通.apk");
		       if (myApp != null) {
		        installApk(myApp);
		       }

		        
		    }
		},new ProgressCallback(){
		      @Override
			public void done(Integer progress) {
				pd.setProgress(progress);
				
			}
		      
		});
		
	}
	private void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
		// The file Uri together with the package-archive MIME type sends this view intent to the
		// system package installer.
		activity.startActivity(intent);
	}
	private String getVersionName() throws Exception{//获取版本名
		// 读取当前应用包的信息
		PackageManager packageManager = activity.getPackageManager();  
		// Flag 0 asks only for basic package info; versionName is the string compared with
		// VisionNum.
		PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(),0);
		return packInfo.versionName;
}
		/** The written file, or null when it could not be written whole. */
		private static File getFileFromBytes(byte[] data, String outputFile) {
			File file = null;
			BufferedOutputStream bos = null;
			try {
				file = new File(outputFile);
				FileOutputStream fos = new FileOutputStream(file);
				bos = new BufferedOutputStream(fos);
				bos.write(data);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while opening or writing clears file, so the caller gets null rather
				// than a partial package.
				file = null;
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
						// close flushes the buffer, so a failed close may leave bytes unwritten
						// and is treated as a failure too.
						file = null;
					}
				}
			}
			return file;
		}
  }
