/*
 * Downloads a PDF over HTTP into a local file while a progress dialog is shown, then opens it in
 * an installed PDF viewer, or offers a market search when none is found. onPreExecute builds the
 * dialog on the UI thread. doInBackground streams the response to disk in 1024-byte chunks,
 * onProgressUpdate shows the percentage, and onPostExecute closes the dialog and opens the viewer.
 * The dialog's cancel button and the download loop share the volatile isCancelled flag, so a
 * cancel stops the loop before its next read.
 */
package com.talredex.Straxis.Utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * doInBackground never reads its Context arguments; the context comes from the constructor.
 */
public class DownloadPdfTask extends AsyncTask<Context, Integer, Integer>  {
		
		private String url_location = "";
		private String file_path = "";
		private Context context;
		private LayoutInflater layoutInflater;
		private RelativeLayout downloadDialogView;
		private ProgressBar progress;
		private TextView percentageText;
		private Dialog mDialog;
		/**
		 * It is written on the UI thread by the cancel button and read by the background loop, so
		 * it must be volatile for the loop to see the change.
		 */
		private volatile boolean isCancelled = false;
		
		static final int buffersize = 1024;
		public DownloadPdfTask(Context context, String url_location, String file_path) 
		{
			this.url_location = getProperPdfName(url_location);
			this.file_path = file_path;
			this.context = context;
			layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		protected void onPreExecute()
		{
			downloadDialogView = (RelativeLayout)layoutInflater.inflate(R.layout.download_dialog_main, null);
			progress = (ProgressBar)downloadDialogView.findViewById(R.id.download_progress);
			percentageText = (TextView)downloadDialogView.findViewById(R.id.download_percentage);
			
			ImageView cancel = (ImageView)downloadDialogView.findViewById(R.id.download_cancel);
			cancel.setOnClickListener(new View.OnClickListener()
	    	{
	    		public void onClick(View v)
	    		{
	    			// cancel(true) makes AsyncTask skip onPostExecute, so the dialog has to be
	    			// closed here.
	    			DownloadPdfTask.this.cancel(true);
	    			isCancelled = true;
	    			mDialog.cancel();
	    		}
	    	});
			
			mDialog = new Dialog(context);
			mDialog.setContentView(downloadDialogView);
			mDialog.setTitle("Downloading....");
			mDialog.show();
		}
		
		
		
		@Override
		protected Integer doInBackground(Context... params) {
			HttpClient httpClient = new DefaultHttpClient();
			InputStream in = null;
			FileOutputStream fos = null;
			boolean completed = false;
			
			try 
			{
			
				HttpGet httpGet = new HttpGet(url_location);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();

				// Only a 200 response with a body is saved; any other response leaves completed
				// false, so the result is 0.
				if (httpEntity != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					in = httpEntity.getContent();
					
				    File file = new File(file_path);
				    File parentFile = file.getParentFile();
				    // file_path must include a directory, because getParentFile returns null when
				    // it has none.
				    parentFile.mkdirs();
					
				    
					fos = new FileOutputStream(file_path);
					// This is -1 when the server sends no length, so no progress is shown then.
					long inSize = httpEntity.getContentLength();				
				
	    	        int downloadSize = 0;
	    	        if (inSize > 0) progress.setMax((int)inSize);
	    	        
	    	        int length;
	    	        byte[] buffer = new byte[buffersize];
	    	        
	    	        // isCancelled is checked before each read, so a cancel stops the loop after at
	    	        // most one more 1024-byte chunk.
	    	        while( (isCancelled != true) && ((length = in.read(buffer)) != -1)) {
	    	            fos.write(buffer,0,length);
	    	            downloadSize += length;
	    	            if (inSize > 0) progress.setProgress(downloadSize);
	                    // The 100L makes the product a long, so files larger than about 21 MB do
	                    // not overflow; 512000 of 1024000 bytes gives 51200000 / 1024000 = 50%.
	                    if (inSize > 0) publishProgress((int) ((downloadSize * 100L) / inSize));
	    	        }
	    	        
	    	        fos.close();
	    	        // This is also set when the loop ended because of a cancel; the isCancelled
	    	        // test below still deletes the file in that case.
	    	        completed = true;
				}

			}
			catch (MalformedURLException e) 
			{
				e.printStackTrace();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}

			finally
			{
				try
				{
					if (fos != null) fos.close();
					if (in != null) in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				// The connection manager is shut down on every path, including after an exception.
				httpClient.getConnectionManager().shutdown();
			}

			// After a cancel or a failed download, the partial file is deleted, so a later tap
			// downloads it again. After a cancel AsyncTask skips onPostExecute, so no viewer is
			// opened.
			if(isCancelled || !completed)
			{
				File file = new File(file_path);
				if(file.exists())
				{
					file.delete();
				}
			}
			
		    // The result is 1 only when the whole file was saved.
		    return completed ? 1 : 0;
			
		}
	    
		@Override 
		protected void onPostExecute(Integer i) 
		{
			// This runs whenever the task was not cancelled; the viewer is opened only when the
			// download completed.
			mDialog.dismiss();
			// A null or 0 result only closes the dialog.
			if (i == null || i != 1) return;
			File successfulPDF = new File(file_path);
		    checkPDFApp(successfulPDF);
		}  

		@Override
		protected void onProgressUpdate(Integer... progress) 
		{
			percentageText.setText(String.valueOf(progress[0])+"%");
		}
		
	    public void checkPDFApp(File pdfLocation) 
	    {	  
	    	Uri path = Uri.fromFile(pdfLocation);
		    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
		    pdfIntent.setDataAndType(path, "application/pdf");
		    pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		    try
		    {
		        context.startActivity(pdfIntent);
		    }
		    catch(ActivityNotFoundException e)
		    {
		    	// This is thrown when no installed app handles the application/pdf type.
		    	noPdfViewer();
		    }
	    }    
	    
	    public void noPdfViewer() 
	    {
	    	final Uri market = Uri.parse("market://search?q=pdf");
	    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    	// The "Get it" button is offered only when this check on the market search URI passes;
	    	// otherwise only a message is shown.
	    	if(Utils.isUriIntentAvailable(context, Intent.ACTION_VIEW, market))
	    	{
		        builder.setMessage(R.string.noPdfViewer)
		        .setPositiveButton("Get it", new DialogInterface.OnClickListener() {
		        	
		        	//Go to download, Reader
		        		public void onClick(DialogInterface dialog, int id) 
		        		{        		
		        				Intent marketIntent = new Intent(Intent.ACTION_VIEW, market);
		        				context.startActivity(marketIntent);
		        		}
		        });
	    	}
	    	else
	    	{
	    		builder.setMessage(R.string.noPdfNoMarket);
	    	}
	    	
	        // The dialog cannot be dismissed with the back button, only with the "OK" button.
	        builder.setCancelable(false)
	        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	            }
	        });
	    	AlertDialog alert = builder.create();
	        	
	        	 alert.show();
	    }
	    
	    public String getProperPdfName(String url)
	    {
	    	// The URL must contain a '/', because with none lastIndexOf returns -1 and the folder
	    	// substring throws.
	    	int lastIndexofSlash = url.lastIndexOf('/');
	    	
	    	String filename = url.substring(lastIndexofSlash + 1);
	    	String folder = url.substring(0,url.lastIndexOf('/'));
	    	
	    	filename = filename.replace(" ", "%20");
	    	
	    	return folder + "/" + filename;
	    }
		
		
	}
