package com.example.uploadheadpartraittoserver;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadPartraitToServerTest
{
	private byte[] upload(String username) throws Exception
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/index.aspx", exchange ->
		{
			exchange.getRequestBody().transferTo(body);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		view.setImageBitmap(Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888));
		Thread uploader = new UploadPartraitToServer(view, username, "127.0.0.1:" + server.getAddress().getPort());
		uploader.start();
		uploader.join();
		server.stop(0);
		return body.toByteArray();
	}

	@Test
	public void uploadsHeaderThenPng() throws Exception
	{
		byte[] sent = upload("bob");
		assertEquals("HEAD0007bob.png", new String(sent, 0, 15));
		Bitmap png = BitmapFactory.decodeByteArray(sent, 15, sent.length - 15);
		assertEquals(6, png.getWidth());
		assertEquals(4, png.getHeight());
	}

	@Test
	public void sendsNothingWithoutUsername() throws Exception
	{
		assertEquals(0, upload(null).length);
	}
}
