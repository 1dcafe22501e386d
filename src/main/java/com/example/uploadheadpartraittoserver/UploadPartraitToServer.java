/*
 * Sends the bitmap shown in an ImageView to a server as an HTTP POST on a background thread. The
 * constructor only stores the view, username and host, and run() builds the request body: a text
 * header followed by the image as PNG.
 */
package com.example.uploadheadpartraittoserver;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UploadPartraitToServer extends Thread 
{
	private ImageView view = null;
	private String username = null;
	private String server = null;
	
	public UploadPartraitToServer(ImageView view, String username, String server)
	{
		super();
		
		this.view = view;
		this.username = username;
		this.server = server;
	}
	
	@Override
	public void run()
	{
		// Returns quietly, so nothing is sent unless the view holds a BitmapDrawable with a
		// bitmap.
		if (this.view == null || this.username == null)
			return;
		if (!(this.view.getDrawable() instanceof BitmapDrawable))
			return;
		BitmapDrawable bd = (BitmapDrawable)this.view.getDrawable();
		Bitmap bitmap = bd.getBitmap();
		if (bitmap == null)
			return;

		String url = "http://" + this.server + "/index.aspx";
		try 
		{
			HttpURLConnection conn =(HttpURLConnection) new URL(url).openConnection();
            conn.setRequestProperty("Charaset", "utf-8");
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/from-data");
			conn.setDoOutput(true);
			
			OutputStream os = conn.getOutputStream();
			os.flush();
			// Header: "HEAD", the file name length as four digits, then the file name "<username>.png"
			String str = "HEAD" + String.format("%04d", this.username.length() + 4) + this.username + ".png";
			// For username "bob" the length field is 3+4=7, the 4 counting ".png", giving
			// "HEAD0007bob.png".
			os.write(str.getBytes());
			
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			
			conn.connect();
			// Reading the response code makes the request complete; the value itself is discarded.
			conn.getResponseCode();
		}
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
}
